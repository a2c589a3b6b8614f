/*
 * Drives the older message and person screens under Robolectric against the test server. Each test
 * signs in, seeds the server with TestServer posts or pushes, builds an activity and clicks
 * through its views. It then polls with TestServer.await until the server's chat_msg dump or an
 * on-screen list shows the expected text. The chat tests share olderChat, which opens the chat
 * from a "msg_data" row and puts it at the top of the shadow task list, and messagesIn, which
 * reads that chat's rows. Results from the picker, camera, map and product screens are passed back
 * with receiveResult.
 */
package com.pelvalio.classified.message;

import static com.pelvalio.classified.AppStart.click;
import static com.pelvalio.classified.AppStart.idle;
import static com.pelvalio.classified.AppStart.shown;
import static com.pelvalio.classified.AppStart.start;
import static com.pelvalio.classified.AppStart.texts;
import static com.pelvalio.classified.message.MessagesJobsTest.app;
import static com.pelvalio.classified.message.MessagesJobsTest.dump;
import static com.pelvalio.classified.message.MessagesJobsTest.deliverPushesUntil;
import static com.pelvalio.classified.message.MessagesJobsTest.holdToTalk;
import static com.pelvalio.classified.message.MessagesJobsTest.picked;
import static com.pelvalio.classified.message.MessagesJobsTest.signIn;
import static com.pelvalio.classified.message.MessagesJobsTest.state;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import com.pelvalio.classified.moudle.message.bean.ChatMsg;
import com.pelvalio.classified.moudle.message.bean.ChatMsgData;
import com.pelvalio.classified.plugin.baidumap.BaiduMapLocationActivity;
import com.pelvalio.classified.ui.activity.publish.ChatProductActivity;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.pelvalio.classified.R;
import com.pelvalio.classified.TestServer;
import com.pelvalio.classified.ui.activity.common.MainActivity;
import com.pelvalio.classified.ui.activity.my.MessageChatActivity;
import com.pelvalio.classified.ui.fragment.message.ChatFragment;
import com.pelvalio.classified.ui.fragment.message.NotificationFragment;
import com.pelvalio.classified.ui.activity.person.PersonActivity;
import com.pelvalio.classified.ui.activity.person.PersonCenterActivity;
import com.pelvalio.classified.ui.fragment.friend.PersonCenterInfoFragment;
import com.pelvalio.classified.ui.fragment.friend.FansFragment;
import com.pelvalio.classified.ui.fragment.friend.FriendsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The messages part's jobs on the older (ui) generation of screens. */
@RunWith(RobolectricTestRunner.class)
public class MessagesOlderScreensTest {

    @org.junit.After
    public void settle() throws Exception {   // a chat's answers that come after a test would run in the next one
        com.pelvalio.classified.AppStart.settle();
    }

    /**
     * Returns the first child fragment of host that is an instance of type, so subclasses match as
     * well. It fails the test with an AssertionError naming the type when no such child is
     * attached yet, for example before its tab has been shown.
     */
    static Fragment child(Fragment host, Class<?> type) {
        for (Fragment f : host.getChildFragmentManager().getFragments()) if (type.isInstance(f)) return f;
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void theOlderMessageTabListsChatsAndNoticesAndItsChatSendsThroughTheServer() throws Exception {
        signIn();
        MessagesJobsTest.push(2, 1, "老版本你好");
        // The notice goes through the test server's push endpoint to user 2 from sender -4, so it
        // should land in the notification list rather than among the chats.
        TestServer.post("test/push?to=2&from=-4", "{\"title\":\"认证通过\",\"content\":\"企业认证已通过\"}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class)).setup().get();
        // Clicking the message entry switches MainActivity to the message tab, which shown(main)
        // then returns as the visible fragment hosting the chat and notification children.
        click(main.findViewById(R.id.ll_message));
        Fragment tab = shown(main);
        ListView chats = child(tab, ChatFragment.class).getView().findViewById(R.id.listView);
        // The list has no adapter until the server answers, so the null check comes first; the
        // poll ends once a row holds the sender's nickname.
        TestServer.await(() -> chats.getAdapter() != null && texts(chats).contains("张三"));
        // The NotificationFragment is looked up only after this click, because child throws if the
        // fragment is not attached.
        click(tab.getView().findViewById(R.id.message_tab_notification));
        ListView notices = child(tab, NotificationFragment.class).getView().findViewById(R.id.listView);
        TestServer.await(() -> notices.getAdapter() != null && texts(notices).contains("认证通过"));

        click(tab.getView().findViewById(R.id.message_tab_chat));
        // After switching back to the chat sub-tab, idle(1000) runs pending UI work before the row
        // is clicked, so the click lands on a settled list.
        idle(1000);
        // rowOf finds the position of the row whose texts contain the nickname; clicking that
        // position launches the chat, which start returns.
        chats.performItemClick(null, MessagesJobsTest.rowOf(chats, "张三"), 0);
        MessageChatActivity chat = start(MessageChatActivity.class);
        ((EditText) chat.findViewById(R.id.et_chat)).setText("老版本也能发");
        click(chat.findViewById(R.id.chat_send));
        // The test passes only once the stored chat_msg records contain the typed text. Any
        // exception thrown while dumping is rethrown as an AssertionError, so it fails inside the
        // poll.
        TestServer.await(() -> {
            try {
                return dump("chat_msg").toString().contains("老版本也能发");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** The older chat with 张三, opened with the row its chat list sends as "msg_data", on top of the task. */
    static MessageChatActivity olderChat() {
        // Builds a row like the one the chat list sends: data with s_uid 2 and r_uid 1, plus the
        // nickname, passed as the "msg_data" extra.
        ChatMsg row = new ChatMsg();
        ChatMsgData data = new ChatMsgData();
        data.setS_uid(2);
        data.setR_uid(1);
        row.setData(data);
        row.setNickname("张三");
        Intent intent = new Intent(app(), MessageChatActivity.class).putExtra("msg_data", row);
        MessageChatActivity chat = Robolectric.buildActivity(MessageChatActivity.class, intent).setup().get();
        // A RunningTaskInfo whose topActivity is this chat is set as the shadow ActivityManager's
        // only task, so any check of the running tasks finds the chat on top.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = chat.getComponentName();
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
        return chat;
    }

    /**
     * Returns the texts of the chat_lv rows; tests use it to look for the failure label and for
     * received or product messages.
     */
    static List<String> messagesIn(MessageChatActivity chat) {
        return texts(chat.findViewById(R.id.chat_lv));
    }

    @Test
    public void theOlderChatShowsItsTextAsSentAndAReplyPushedWhileItIsOpen() throws Exception {
        signIn();
        MessageChatActivity chat = olderChat();
        ((EditText) chat.findViewById(R.id.et_chat)).setText("老版本发出");
        click(chat.findViewById(R.id.chat_send));
        // Waits until state reports 2 for the message with this text, then checks that no row
        // shows "发送失败".
        TestServer.await(() -> state(2, 1, "老版本发出") == 2);
        assertFalse(messagesIn(chat).contains("发送失败"));
        assertTrue(dump("chat_msg").toString().contains("{\"info\":{\"content\":\"老版本发出\"}}"));   // as the other side reads it
        // A reply pushed while the chat is open is delivered by deliverPushesUntil, which keeps
        // delivering until the reply text appears among the chat's rows.
        MessagesJobsTest.push(2, 1, "老版本收到");
        deliverPushesUntil(() -> messagesIn(chat).contains("老版本收到"));
    }

    @Test
    public void theOlderChatSendsAPickedPhoto() throws Exception {
        signIn();
        MessageChatActivity chat = olderChat();
        // The add button shows the extra panel; its picture entry starts a picker, whose Intent is
        // answered with RESULT_OK and the data from picked("older.png").
        click(chat.findViewById(R.id.chat_add));
        click(chat.findViewById(R.id.chat_picture));
        shadowOf(chat).receiveResult(shadowOf(app()).getNextStartedActivity(), Activity.RESULT_OK, picked("older.png"));
        // The photo message is matched by its file name older.png in the sent record.
        TestServer.await(() -> state(2, 1, "older.png") == 2);
        assertFalse(messagesIn(chat).contains("发送失败"));
    }

    @Test
    public void theOlderChatSendsAPhotoTakenWithTheCamera() throws Exception {
        signIn();
        // A camera activity with an ACTION_IMAGE_CAPTURE filter in the default category is
        // registered with the shadow package manager, so the chat's capture intent resolves to an
        // activity.
        android.content.ComponentName cameraApp = new android.content.ComponentName("com.android.camera", "com.android.camera.Camera");
        android.content.IntentFilter capture = new android.content.IntentFilter(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);   // the device's camera
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(cameraApp);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(cameraApp, capture);
        MessageChatActivity chat = olderChat();
        click(chat.findViewById(R.id.chat_add));
        click(chat.findViewById(R.id.chat_camera));
        Intent camera = shadowOf(app()).getNextStartedActivity();   // the camera writes to EXTRA_OUTPUT and returns no Intent
        // Writes an 8x8 PNG to the Uri the chat put in EXTRA_OUTPUT, so the file has content when
        // the result arrives.
        try (java.io.OutputStream out = app().getContentResolver().openOutputStream(
                (android.net.Uri) camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT))) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        // The sent photo is matched by the "_c.jpg" part of its file name, not by a name the test
        // chose.
        TestServer.await(() -> state(2, 1, "_c.jpg") == 2);
    }

    @Test
    public void theOlderChatSendsThePlacePickedOnTheMap() throws Exception {
        signIn();
        // The property is set before the map screen starts so that screen can read it; System
        // properties persist, so it stays set for later tests in the same JVM.
        System.setProperty("baidu.location", "30.27,120.15");
        MessageChatActivity chat = olderChat();
        click(chat.findViewById(R.id.chat_add));
        click(chat.findViewById(R.id.chat_location));
        // Waits until the location button has started an activity before start builds the map
        // screen from it.
        TestServer.await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        BaiduMapLocationActivity map = start(BaiduMapLocationActivity.class);
        click(map.findViewById(R.id.bt_refer_location));
        // The map's own result code and Intent, set when its confirm button is clicked, are
        // delivered to the chat as that activity's result.
        shadowOf(chat).receiveResult(map.getIntent(), shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        // The location message is found by its "coord" key in the stored JSON, both through state
        // and in the full dump.
        TestServer.await(() -> state(2, 1, "\"coord\"") == 2);
        assertTrue(dump("chat_msg").toString().contains("\"coord\""));
    }

    @Test
    public void theOlderChatSendsAHeldVoice() throws Exception {
        signIn();
        MessageChatActivity chat = olderChat();
        // The mic button switches the input to the hold button bt_chat, which holdToTalk then
        // works; the voice message is found by its "voice" key.
        click(chat.findViewById(R.id.chat_mic));
        holdToTalk(chat.findViewById(R.id.bt_chat));
        TestServer.await(() -> state(2, 1, "\"voice\"") == 2);
        assertTrue(dump("chat_msg").toString().contains("\"voice\""));
    }

    @Test
    public void theOlderChatSendsAPublishedPostAsAProduct() throws Exception {
        signIn();
        // unique() makes the title differ on every run, so the list check cannot match a post
        // seeded by another test.
        String title = "老版本出售仔猪" + TestServer.unique();
        // Seeds a sale post owned by user 2 with state 0, price 100, no albums, and category "1"
        // with subcate "101".
        TestServer.post("test/seed?kind=sale", new JSONObject().put("biztype", "sale").put("title", title).put("state", 0)
                .put("user_id", 2).put("price", 100).put("albums", new JSONArray())
                .put("categories", new JSONObject().put("category", "1").put("subcate", "101")).toString());
        MessageChatActivity chat = olderChat();
        click(chat.findViewById(R.id.chat_add));
        click(chat.findViewById(R.id.chat_product));
        // The product button opens a dialog held by chat.dialogManager; its product_published
        // entry starts ChatProductActivity listing the posts.
        click(chat.dialogManager.contentView.findViewById(R.id.product_published));
        ChatProductActivity mine = start(ChatProductActivity.class);
        ListView posts = mine.findViewById(R.id.xlv_myPublish);
        TestServer.await(() -> posts.getAdapter() != null && texts(posts).contains(title));
        // Clicking the seeded post sets ChatProductActivity's result, which is then handed back to
        // the chat as that activity's result.
        posts.performItemClick(null, MessagesJobsTest.rowOf(posts, title), 0);
        shadowOf(chat).receiveResult(mine.getIntent(), shadowOf(mine).getResultCode(), shadowOf(mine).getResultIntent());
        TestServer.await(() -> state(2, 1, title) == 2);
        // The chat shows a product message as its title prefixed with "[产品] ".
        assertTrue(messagesIn(chat).contains("[产品] " + title));
    }

    @Test
    public void theOlderPersonPageShowsPostsAndOpensWhomTheUserFollowsAndWhoFollowsThem() throws Exception {
        signIn();
        // Two following rows with state 1 make users 1 and 2 follow each other, so the user
        // appears in both the friends list and the fans list.
        TestServer.post("test/seed?kind=following", "[{\"user_id\":1,\"f_uid\":\"2\",\"state\":1},{\"user_id\":2,\"f_uid\":\"1\",\"state\":1}]");
        TestServer.post("test/seed?kind=circle_question", "{\"user_id\":1,\"content\":\"今天出栏三十头\",\"albums\":[],"
                + "\"voice\":{\"url\":\"\",\"img\":\"\"}}");
        // user_id is passed as a String, not an int.
        Intent intent = new Intent(app(), PersonCenterActivity.class).putExtra("user_id", "1");   // as the circle pages open it
        PersonCenterActivity page = Robolectric.buildActivity(PersonCenterActivity.class, intent).setup().get();
        TestServer.await(() -> "张三".equals(((TextView) page.findViewById(R.id.tv_nickname)).getText().toString()));
        // The fragment manager is searched again on every poll, because the
        // PersonCenterInfoFragment or its view may not exist yet; the poll returns false until
        // both do.
        TestServer.await(() -> {
            for (Fragment f : page.getSupportFragmentManager().getFragments()) {
                if (f instanceof PersonCenterInfoFragment && f.getView() != null) {
                    ListView posts = f.getView().findViewById(R.id.listView);
                    return posts.getAdapter() != null && texts(posts).contains("今天出栏三十头");
                }
            }
            return false;
        });

        click(page.findViewById(R.id.person_follow));
        PersonActivity people = start(PersonActivity.class);
        ViewPager pager = people.findViewById(R.id.viewPager);
        // Page 1 is taken as the fans tab and page 0 as the friends tab. idle(0) lets the pager
        // attach the page before the manager is searched, and the last matching fragment wins.
        for (Class<?> tabType : new Class<?>[]{FriendsFragment.class, FansFragment.class}) {
            pager.setCurrentItem(tabType == FansFragment.class ? 1 : 0);
            idle(0);
            Fragment tab = null;
            for (Fragment f : people.getSupportFragmentManager().getFragments()) if (tabType.isInstance(f)) tab = f;
            // tab stays null when no fragment of that type is attached, and this line then fails
            // with a NullPointerException.
            ListView list = tab.getView().findViewById(R.id.listView);
            TestServer.await(() -> list.getAdapter() != null && texts(list).contains("李四"));
        }
    }

    @Test
    public void theOlderFriendsListTakesALongPressOnItsFooter() throws Exception {
        signIn();
        TestServer.post("test/seed?kind=following", "[{\"user_id\":1,\"f_uid\":\"2\",\"state\":1},{\"user_id\":2,\"f_uid\":\"1\",\"state\":1}]");
        Intent intent = new Intent(app(), PersonCenterActivity.class).putExtra("user_id", "1");
        PersonCenterActivity page = Robolectric.buildActivity(PersonCenterActivity.class, intent).setup().get();
        TestServer.await(() -> "张三".equals(((TextView) page.findViewById(R.id.tv_nickname)).getText().toString()));
        click(page.findViewById(R.id.person_follow));
        PersonActivity people = start(PersonActivity.class);
        idle(0);
        Fragment tab = null;
        for (Fragment f : people.getSupportFragmentManager().getFragments()) if (f instanceof FriendsFragment) tab = f;
        ListView list = tab.getView().findViewById(R.id.listView);
        TestServer.await(() -> list.getAdapter() != null && texts(list).contains("李四"));
        int footer = list.getCount() - 1;   // the load-more row below the friends
        // The long-click listener gets the footer as both position and id, and must return true,
        // meaning it consumed the press.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(footer, null, list), footer, footer));
    }
}
