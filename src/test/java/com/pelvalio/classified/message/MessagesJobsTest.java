/*
 * Runs the messages features end to end on Robolectric: chats, unread counts, notices, broadcasts,
 * forum notices, blocking, following, reports, calls, and the card, photo, location and voice
 * messages. Each test signs user 2 in afresh, drives the real screens, and then checks two places:
 * the device database through the DAOs, and the server's stored rows through test/dump. Incoming
 * traffic is queued with test/push or test/seed and only reaches the app when deliverPushesUntil
 * runs the queued service starts. Most checks poll with TestServer.await, because server answers
 * arrive asynchronously. The static helpers find rows by their visible text, tap or long-press
 * them, and pick popup and dialog entries.
 */
package com.pelvalio.classified.message;

import static com.pelvalio.classified.AppStart.click;
import static com.pelvalio.classified.AppStart.idle;
import static com.pelvalio.classified.AppStart.login;
import static com.pelvalio.classified.AppStart.shown;
import static com.pelvalio.classified.AppStart.start;
import static com.pelvalio.classified.AppStart.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.MotionEvent;
import com.pelvalio.classified.plugin.voice.VoiceRecorder;
import java.lang.reflect.Method;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import com.pelvalio.classified.json.NotificationHelper;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import com.iflytek.cloud.SpeechRecognizer;
import com.pelvalio.classified.database.RtcChannelDao;
import com.pelvalio.classified.database.SystemNotificationDao;
import com.pelvalio.classified.moudle.message.bean.RTCAuthInfo;
import com.pelvalio.classified.moudle.message.ui.activity.BroadcastListActivity;
import com.pelvalio.classified.moudle.message.ui.activity.NotificationListActivity;
import com.pelvalio.classified.moudle.message.ui.activity.NotificationForumListActivity;
import com.pelvalio.classified.dialog.OptionDialog;
import com.pelvalio.classified.moudle.message.ui.activity.PersonListActivity;
import com.pelvalio.classified.moudle.message.ui.activity.PersonReportCauseActivity;
import com.pelvalio.classified.moudle.message.ui.activity.PersonReportContentActivity;
import com.pelvalio.classified.moudle.message.ui.activity.RtcChatActivity;
import com.pelvalio.classified.moudle.message.ui.activity.UserInfoActivity;
import com.pelvalio.classified.moudle.other.bean.Location;
import java.io.File;
import java.io.FileOutputStream;

import com.pelvalio.classified.AppStart;
import com.pelvalio.classified.R;
import com.pelvalio.classified.TestServer;
import com.pelvalio.classified.aliyunpush.MyMessageIntentService;
import com.pelvalio.classified.database.ChatBoxDao;
import com.pelvalio.classified.database.ChatMsgDao;
import com.pelvalio.classified.message.list.ChatListFragment;
import com.pelvalio.classified.moudle.home.activity.MainActivity;
import com.pelvalio.classified.moudle.message.bean.ChatBox;
import com.pelvalio.classified.moudle.message.bean.ChatMsg;
import com.pelvalio.classified.moudle.message.bean.ChatMsgVoiceInfo;
import com.pelvalio.classified.moudle.message.ui.activity.MessageChatActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The messages part's jobs, each through the screens the way the app reaches them, against the API server
 * replacement and the push and call stand-ins. User 2 (李四) is signed in; user 1 (张三) writes to them.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobsTest {

    /**
     * Runs after every test, whether it passed or failed.
     */
    @org.junit.After
    public void settle() throws Exception {   // a chat's answers that come after a test would run in the next one
        AppStart.settle();
    }

    static Application app() {
        return ApplicationProvider.getApplicationContext();
    }

    /** A message from one user to another through the server's test path; the server queues its push. */
    static JSONObject push(int to, int from, String content) throws Exception {
        // The content is URL-encoded because it travels in the query string and is usually
        // non-ASCII text. The Data object of the answer is returned, and its fields are not
        // checked here.
        String answer = TestServer.post("test/push?to=" + to + "&from=" + from + "&content="
                + URLEncoder.encode(content, "UTF-8"), "{}");
        return new JSONObject(answer).getJSONObject("Data");
    }

    static JSONArray dump(String kind) throws Exception {
        // The body is an empty JSON object, so no page or pageSize is sent. The Rows array of the
        // named collection is returned.
        return new JSONObject(TestServer.post("test/dump?kind=" + kind, "{}")).getJSONArray("Rows");
    }

    /** The push stand-in takes the queued pushes from the server; the system runs the push service with each. */
    static void deliverPushesUntil(BooleanSupplier condition) throws Exception {
        // Each poll drains the whole queue of started services. getNextStartedService removes each
        // intent it returns, so any service that is not the push service is taken off the queue
        // and never run. Each push service intent is run once through create and startCommand, and
        // then the condition is checked. The poll repeats until the condition holds.
        TestServer.await(() -> {
            for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) {
                if (MyMessageIntentService.class.getName().equals(i.getComponent().getClassName())) {
                    Robolectric.buildService(MyMessageIntentService.class, i).create().startCommand(0, 1);
                }
            }
            return condition.getAsBoolean();
        });
    }

    /** User 2 signed in, with the permissions a chat asks for granted. */
    static void signIn() throws Exception {
        // freshApp comes first so that login starts from a reset app. Permissions are granted
        // afterwards, so the chat screens opened later find them already held.
        AppStart.freshApp();
        login("13800000002");
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** The main screen, as the launcher chain opens it. */
    static MainActivity signedIn() throws Exception {
        signIn();
        // setup() takes the activity through create, start, resume and visible, like a real
        // launch.
        return Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class)).setup().get();
    }

    /** The chat with one user, opened the way the chat list opens it (its ChatBox, flagged, as "user_data"). */
    static MessageChatActivity chatWith(int uid, String nickname) {
        // The box is built by hand with user 2 as the owner side and the other user as f_uid. No
        // server call is made to build it.
        ChatBox box = new ChatBox();
        box.setUser_id(2);
        box.setF_uid(uid);
        box.setF_nickname(nickname);
        box.setFlag(true);
        Intent intent = new Intent(app(), MessageChatActivity.class).putExtra("user_data", box);
        return Robolectric.buildActivity(MessageChatActivity.class, intent).setup().get();
    }

    static ListView chatTab(MainActivity main) {
        // The cast fails with ClassCastException if the tab click did not leave the chat list
        // fragment shown.
        click(main.findViewById(R.id.tab_chat));
        return ((ChatListFragment) shown(main)).getView().findViewById(R.id.list_chat);
    }

    /**
     * Each row is inflated fresh with getView(i, null, list) and its texts are searched; the first
     * match wins. When the list has headers, positions include them, because a ListView with
     * headers hands out the wrapping adapter.
     */
    static int rowOf(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, (ViewGroup) list)).contains(text)) return i;
        }
        throw new AssertionError("no row with " + text + " in " + texts(list));
    }

    static void tapRow(AdapterView<?> list, int position) {
        idle(1000);
        // The view passed in is a freshly built one, not the row on screen, and the position is
        // reused as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, (ViewGroup) list), position, position);
        idle(0);
    }

    static void longPress(AdapterView<?> list, int position) {
        View row = list.getAdapter().getView(position, null, (ViewGroup) list);
        // The long-click listener is called directly, so a list without one throws
        // NullPointerException.
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
        idle(0);
    }

    /** Taps the entry of the popup menu shown last. */
    static void menu(String item) {
        // Entries are found by exact text, so labels that end in full-width spaces, such as the
        // mark-read entry, must be passed with those spaces.
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        click(withText(popup.getContentView(), item));
    }

    static View withText(View view, String text) {
        // Searches depth first and returns the first TextView whose whole text equals the given
        // text. It returns null when none does.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void confirm() {
        // Only the most recent dialog is used, so call this right after the action that opened it.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
    }

    /** The messages stored on this device between the signed-in user and another. */
    static List<String> stored(int userId, int other) {
        List<String> out = new ArrayList<>();
        // Only each message's content is kept, in the order loadChatMsgs returns them.
        for (ChatMsg m : new ChatMsgDao(app()).loadChatMsgs(userId, other, 1000, 1)) out.add(m.getMsg_content());
        return out;
    }

    /**
     * The message with that text that the user sent last to the other (found by its text: the chat's history from the
     * server, with what other tests sent, may be stored after it).
     */
    static ChatMsg sent(int userId, int other, String text) {
        ChatMsg last = null;
        for (ChatMsg m : new ChatMsgDao(app()).loadChatMsgs(userId, other, 1000, 1)) {
            // Matching uses contains, not equals, so a file name or key can be found inside a
            // card's or voice's content. Later matches overwrite earlier ones, so the last one in
            // load order wins.
            if (m.getFromMe() == 1 && m.getMsg_content() != null && m.getMsg_content().contains(text)) last = m;
        }
        return last;
    }

    /** The state of that message, -1 while it is not stored. */
    static int state(int userId, int other, String text) {
        ChatMsg m = sent(userId, other, text);
        // Tests wait for 2 once a send has gone through, and for 3 in the refused case, where the
        // refusal toast shows.
        return m == null ? -1 : m.getState();
    }

    static MessageChatActivity openChat(MainActivity main, String nickname) {
        ListView list = chatTab(main);
        tapRow(list, rowOf(list, nickname));
        // Takes the chat activity that tapping the row asked to start.
        return start(MessageChatActivity.class);
    }

    static List<String> shownMessages(MessageChatActivity chat) {
        return texts(chat.findViewById(R.id.messageList));
    }

    @Test
    public void chatListShowsPushedChatsWithUnreadCountsMarksThemReadAndDeletesThem() throws Exception {
        // Two pushes from user 1 raise the local unread count for that chat to exactly 2. The list
        // row then shows the latest text with that count.
        MainActivity main = signedIn();
        push(2, 1, "你好");
        push(2, 1, "在吗");
        deliverPushesUntil(() -> new ChatBoxDao(app()).queryUnread(2, 1) == 2);

        ListView list = chatTab(main);
        List<String> row = texts(list.getAdapter().getView(rowOf(list, "张三"), null, list));
        assertTrue(row.toString(), row.contains("在吗") && row.contains("2"));
        assertEquals(View.VISIBLE, main.unreadBadge.getVisibility());

        longPress(list, rowOf(list, "张三"));
        menu("标记已读　");
        assertEquals(0, new ChatBoxDao(app()).queryUnread(2, 1));
        // The mark-read has to reach the server too. This polls the chatbox rows until user 2's
        // box with user 1 has unread 0. If that box is missing, the result is false and the
        // polling goes on. Checked exceptions are rethrown as AssertionError, because the lambda
        // cannot throw them.
        TestServer.await(() -> {
            try {
                for (int i = 0; i < dump("chatbox").length(); i++) {
                    JSONObject box = dump("chatbox").getJSONObject(i);
                    if (box.getInt("user_id") == 2 && box.getInt("f_uid") == 1) return box.getInt("unread") == 0;
                }
                return false;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        longPress(list, rowOf(list, "张三"));
        menu("删除该聊天");
        confirm();
        assertFalse(texts(list).contains("张三"));
        // After the only unread chat is deleted, the main screen's badge is hidden as INVISIBLE,
        // not GONE.
        assertEquals(View.INVISIBLE, main.unreadBadge.getVisibility());
    }

    @Test
    public void backFromAChatTheChatListShowsItRead() throws Exception {
        signIn();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class)).setup();
        push(2, 1, "看完再回来");
        deliverPushesUntil(() -> new ChatBoxDao(app()).queryUnread(2, 1) > 0);
        MessageChatActivity chat = openChat(screen.get(), "张三");
        // The main screen is stopped while the chat is in front, as it would be on a device. The
        // read state is then set while the chat is open, before going back.
        screen.pause().stop();
        TestServer.await(() -> new ChatBoxDao(app()).queryUnread(2, 1) == 0);
        click(chat.findViewById(R.id.backButton));
        // Restart and resume let the chat list rebuild from the local database. The unread view of
        // the row must then be GONE.
        screen.restart().resume();
        ListView list = ((ChatListFragment) shown(screen.get())).getView().findViewById(R.id.list_chat);
        View row = list.getAdapter().getView(rowOf(list, "张三"), null, list);
        assertEquals(View.GONE, row.findViewById(R.id.tv_unread).getVisibility());
    }

    @Test
    public void chatSendsTextThroughTheServerAndShowsTheReplyPushedBack() throws Exception {
        signIn();
        // The push is queued before the chat opens, and no push is delivered here. The chat's own
        // load from the server is what must store and show this text.
        push(2, 1, "今天有货吗");
        MessageChatActivity chat = chatWith(1, "张三");
        TestServer.await(() -> String.join("", stored(2, 1)).contains("今天有货吗"));
        assertTrue(shownMessages(chat).contains("今天有货吗"));

        ((EditText) chat.findViewById(R.id.messageInput)).setText("有的，二十头");
        click(chat.findViewById(R.id.sendButton));
        // The send only counts once the stored message reaches state 2 and the text is in the
        // server's chat_msg rows.
        TestServer.await(() -> state(2, 1, "有的，二十头") == 2);
        assertTrue(dump("chat_msg").toString().contains("有的，二十头"));

        push(2, 1, "明天来拉");
        // The reply arrives while the chat is open, so it has to show up live in the list as well
        // as be stored.
        deliverPushesUntil(() -> shownMessages(chat).contains("明天来拉"));
        assertTrue(String.join("", stored(2, 1)).contains("明天来拉"));
    }

    @Test
    public void aMessageToSomeoneWhoBlockedYouShowsTheServersRefusal() throws Exception {
        signIn();
        // A new user is seeded and their id is read from the first element of Data. That user then
        // blocks user 2 through a blacklist row, in which user 2 is f_uid.
        int blocker = new JSONObject(TestServer.post("test/seed?kind=user",
                "{\"nickname\":\"王五\",\"mobile\":\"13800000095\",\"password\":\"123456\"}"))
                .getJSONArray("Data").getJSONObject(0).getInt("id");
        TestServer.post("test/seed?kind=blacklist", "{\"user_id\":" + blocker + ",\"f_uid\":\"2\"}");
        MessageChatActivity chat = chatWith(blocker, "王五");

        ((EditText) chat.findViewById(R.id.messageInput)).setText("为什么");
        click(chat.findViewById(R.id.sendButton));
        // State 3 marks the message as sent but refused. The toast gives the server's refusal
        // text.
        TestServer.await(() -> state(2, blocker, "为什么") == 3);
        assertEquals("消息已发出，但被对方拒收了", ShadowToast.getTextOfLatestToast());
    }

    /** A text message that came without its text: a long press on its bubble offers nothing to copy, and the chat opens again. */
    @Test
    public void aTextMessageWithoutItsTextIsLongPressedAndTheChatOpensAgain() throws Exception {
        signIn();
        // A user of its own keeps this chat's odd message apart from the chats the other tests
        // check.
        int from = TestServer.newUser(new JSONObject()).getInt("id");   // a chat of its own: the other tests' chats stay as they are
        MessageChatActivity chat = chatWith(from, "空消息");
        ListView list = chat.findViewById(R.id.messageList);
        // The push carries an empty msgContent, so the text message arrives without any text.
        TestServer.post("test/push?to=2&from=" + from, "{\"msgContent\":{}}");
        // A one-element array lets the lambda record the position. The last ChatMsg row wins,
        // because headers and footers hold other items.
        int[] row = {-1};
        deliverPushesUntil(() -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if (list.getAdapter().getItem(i) instanceof ChatMsg) row[0] = i;
            }
            return row[0] >= 0;
        });
        // A long press on the bubble must not crash the chat, even though there is no text to
        // offer.
        list.getAdapter().getView(row[0], null, list).findViewById(R.id.rl_info).performLongClick();
        idle(0);
        assertFalse(chat.isFinishing());
        // The second chat is built from the messages stored on the device. The first item after
        // the headers must be the stored message.
        ListView again = chatWith(from, "空消息").findViewById(R.id.messageList);   // from the messages stored on the device
        assertTrue(again.getAdapter().getItem(again.getHeaderViewsCount()) instanceof ChatMsg);
        texts(again);   // each row is drawn
    }

    /** Logs a seeded user in at the server and answers their token (a second party in a call). */
    static String tokenOf(String mobile) throws Exception {
        // The password is sent as the fixed string shown here. The token is read from
        // Data.authorize.
        String answer = TestServer.post("account/login", "{\"username\":\"" + mobile
                + "\",\"password\":\"e14fcd72fc01736928c70c08a0328de5\"}");
        return new JSONObject(answer).getJSONObject("Data").getJSONObject("authorize").getString("token");
    }

    static void menuItem(MessageChatActivity chat, String label) {
        AdapterView<?> grid = chat.findViewById(R.id.menuGrid);
        // The grid's entries are matched by their visible label through rowOf, and then tapped
        // like list rows.
        tapRow(grid, rowOf(grid, label));
    }

    @Test
    public void aVideoCallGoesOutThroughTheCallStandInAndItsEndIsKeptInTheChat() throws Exception {
        signIn();
        MessageChatActivity chat = chatWith(1, "张三");
        menuItem(chat, "视频通话");
        // The call type sheet offers both options, and the film button starts the video call.
        click(sheet().findViewById(R.id.film));
        TestServer.await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent asked = shadowOf(app()).getNextStartedActivity();
        assertEquals(RtcChatActivity.class.getName(), asked.getComponent().getClassName());
        RtcChatActivity call = Robolectric.buildActivity(RtcChatActivity.class, asked).setup().get();
        assertEquals(call.getString(R.string.rtc_waiting_accept), ((TextView) call.findViewById(R.id.text_status)).getText().toString());
        // The channel id comes from the RTCAuthInfo extra. It must also be in the server's
        // rtc_channel rows, which shows the call was set up through the server.
        String channel = ((RTCAuthInfo) asked.getSerializableExtra("rtcAuthInfo")).data.channel_id;
        assertTrue(dump("rtc_channel").toString().contains(channel));

        // Cancelling before an answer finishes the call screen, but keeps the channel id in the
        // local RtcChannelDao.
        click(call.findViewById(R.id.cancel_call_button));
        assertTrue(call.isFinishing());
        assertTrue(new RtcChannelDao(app()).getChannelIds().contains(channel));
        // The call's result intent is handed back to the chat by hand. From it, the chat writes
        // the cancelled entry into its list.
        shadowOf(chat).receiveResult(asked, Activity.RESULT_OK, shadowOf(call).getResultIntent());
        assertTrue(shownMessages(chat).contains("已取消"));
    }

    @Test
    public void anIncomingCallPushOpensTheCallScreenAndADeclineIsKeptInTheChat() throws Exception {
        signIn();
        // ShadowMediaPlayer needs media info registered for each data source it is given. The
        // default ringtone is registered here so the ringing call can play it.
        Uri ringtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);   // the device has one
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), ringtone), new ShadowMediaPlayer.MediaInfo());
        // User 1 asks the server for a call token aimed at user 2. The server then queues a push,
        // and delivering it opens the ringing screen.
        TestServer.post("chat/rtc/token?token=" + tokenOf("13800000001"),
                "{\"msgid\":\"1\",\"f_uid\":2,\"rtc_type\":7,\"rtc_status\":1,\"rtc_channel\":\"\"}");
        deliverPushesUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent ringing = shadowOf(app()).getNextStartedActivity();
        assertEquals(RtcChatActivity.class.getName(), ringing.getComponent().getClassName());
        RtcChatActivity call = Robolectric.buildActivity(RtcChatActivity.class, ringing).setup().get();
        // The hint shows the audio invite text, and the caller's nickname is taken from the push.
        assertEquals(call.getString(R.string.rtc_invite_audio), ((TextView) call.findViewById(R.id.tv_hint)).getText().toString());
        assertEquals("张三", ((TextView) call.findViewById(R.id.remote_name)).getText().toString());

        click(call.findViewById(R.id.decline_call_button));
        assertTrue(call.isFinishing());
        // A declined call is written into the local chat with user 1.
        assertTrue(String.join("", stored(2, 1)).contains("已拒绝"));
    }

    @Test
    public void aPushedSystemNoticeIsListedOpensFromTheListAndIsDeleted() throws Exception {
        signIn();
        // A push from user id -4 is handled as a system notice. Its body rows are key-value pairs.
        TestServer.post("test/push?to=2&from=-4", "{\"title\":\"发布审核通过\",\"template_id\":\"1\",\"url\":\"\","
                + "\"body\":[{\"key\":\"标题\",\"value\":\"出售仔猪\"}]}");
        Intent intent = new Intent(app(), NotificationListActivity.class).putExtra("chat_title", "系统消息");
        NotificationListActivity notices = Robolectric.buildActivity(NotificationListActivity.class, intent).setup().get();
        ListView list = notices.findViewById(R.id.lv_content);
        TestServer.await(() -> list.getAdapter() != null && texts(list).contains("发布审核通过"));

        longPress(list, rowOf(list, "发布审核通过"));
        menu(notices.getString(R.string.delete_text));
        confirm();
        assertFalse(texts(list).contains("发布审核通过"));
        // Deleting removes the notice from the list and from SystemNotificationDao for user 2.
        assertTrue(new SystemNotificationDao(app()).queryByUserId(2).isEmpty());
    }

    @Test
    public void pushedBroadcastsAreListedAndDeleted() throws Exception {
        signIn();
        // Pushes from user id -3 are listed as broadcasts.
        TestServer.post("test/push?to=2&from=-3", "{\"title\":\"春季仔猪交易会\",\"content\":\"三月开幕\",\"url\":\"\"}");
        Intent intent = new Intent(app(), BroadcastListActivity.class).putExtra("chat_title", "系统广播");
        BroadcastListActivity broadcasts = Robolectric.buildActivity(BroadcastListActivity.class, intent).setup().get();
        ListView list = broadcasts.findViewById(R.id.lv_content);
        TestServer.await(() -> list.getAdapter() != null && texts(list).contains("春季仔猪交易会"));

        longPress(list, rowOf(list, "春季仔猪交易会"));
        menu(broadcasts.getString(R.string.delete_text));
        confirm();
        assertFalse(texts(list).contains("春季仔猪交易会"));
    }

    @Test
    public void aBroadcastWithoutContentStillShowsItsTitle() throws Exception {
        signIn();
        // The content is empty, and the check is that the title row stays visible anyway.
        TestServer.post("test/push?to=2&from=-3", "{\"title\":\"秋季种猪拍卖会\",\"content\":\"\",\"url\":\"\"}");
        Intent intent = new Intent(app(), BroadcastListActivity.class).putExtra("chat_title", "系统广播");
        BroadcastListActivity broadcasts = Robolectric.buildActivity(BroadcastListActivity.class, intent).setup().get();
        ListView list = broadcasts.findViewById(R.id.lv_content);
        TestServer.await(() -> list.getAdapter() != null && texts(list).contains("秋季种猪拍卖会"));
        View title = list.getAdapter().getView(rowOf(list, "秋季种猪拍卖会"), null, list).findViewById(R.id.tv_title);
        assertEquals(View.VISIBLE, title.getVisibility());
    }

    @Test
    public void blockingFromTheChatListsTheUserInTheBlacklistWhereTheBlockIsLifted() throws Exception {
        signIn();
        MessageChatActivity chat = chatWith(1, "张三");
        click(chat.findViewById(R.id.moreButton));
        // Blocking runs from the chat's more popup. The chat then shows a notice line saying the
        // user is blocked.
        click(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.layout_option_black_1));
        TestServer.await(() -> shownMessages(chat).contains("该用户已被屏蔽，无法接受消息"));

        // The extra person=1 opens the person list as the blacklist, whose remove button reads
        // "取消拉黑".
        Intent intent = new Intent(app(), PersonListActivity.class).putExtra("person", 1);
        PersonListActivity blacklist = Robolectric.buildActivity(PersonListActivity.class, intent).setup().get();
        ListView list = blacklist.findViewById(R.id.lv_content);
        TestServer.await(() -> list.getAdapter() != null && texts(list).contains("张三"));
        View row = list.getAdapter().getView(rowOf(list, "张三"), null, list);
        assertEquals("取消拉黑", ((TextView) row.findViewById(R.id.tv_remove)).getText().toString());
        click(row.findViewById(R.id.tv_remove));
        confirm();
        TestServer.await(() -> {
            try {
                // The trailing comma in the match keeps user_id 2 apart from ids such as 21. Any
                // remaining row with user_id 2 keeps the polling going.
                return !dump("blacklist").toString().contains("\"user_id\":2,");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void aReportNeedsContentWhichVoiceInputCanFillAndIsSent() throws Exception {
        signIn();
        MessageChatActivity chat = chatWith(1, "张三");
        click(chat.findViewById(R.id.moreButton));
        click(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.layout_option_report));
        // The report flow runs from the chat's more popup, to the cause list, and then to the
        // content form.
        PersonReportCauseActivity causes = start(PersonReportCauseActivity.class);
        ListView list = causes.findViewById(R.id.lv_content);
        tapRow(list, rowOf(list, "骚扰"));
        PersonReportContentActivity form = start(PersonReportContentActivity.class);

        // An empty report is rejected with a toast asking for content.
        click(form.findViewById(R.id.btn_submit_content));
        assertEquals("请填写举报内容", ShadowToast.getTextOfLatestToast());

        EditText content = form.findViewById(R.id.inform_content);
        content.requestFocus();
        // The text is fed before the input panel is clicked, and the recognizer fills the field
        // that has focus.
        SpeechRecognizer.feedText("他一直发广告");
        click(form.findViewById(R.id.a_input_panel));
        assertEquals("他一直发广告", content.getText().toString());

        click(form.findViewById(R.id.btn_submit_content));
        // Success is signalled by the toast, and the text must be stored in the server's feedback
        // rows.
        TestServer.await(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dump("feedback").toString().contains("他一直发广告"));
    }

    @Test
    public void aPickedPlaceGoesOutAsALocationMessage() throws Exception {
        signIn();
        MessageChatActivity chat = chatWith(1, "张三");
        menuItem(chat, "位置");
        // The place picker is only asked for. Its answer is handed back by hand with a Location
        // under location_data.
        Intent asked = shadowOf(app()).getNextStartedActivity();
        Location place = new Location();
        place.setLat(30.27);
        place.setLng(120.15);
        place.setName("杭州种猪场");
        place.setAddress("杭州市西湖区文三路1号");
        shadowOf(chat).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("location_data", place));
        // The place name is part of the message content, so state() can find the sent location
        // message by it.
        TestServer.await(() -> state(2, 1, "杭州种猪场") == 2);
        assertTrue(dump("chat_msg").toString().contains("杭州种猪场"));
    }

    @Test
    public void aPickedPhotoIsUploadedAndGoesOutAsAPictureMessage() throws Exception {
        signIn();
        MessageChatActivity chat = chatWith(1, "张三");
        menuItem(chat, "相册");
        Intent asked = shadowOf(app()).getNextStartedActivity();
        // The album's answer is faked with a real PNG file, so the upload has a file to send.
        shadowOf(chat).receiveResult(asked, Activity.RESULT_OK, picked("pig.png"));
        TestServer.await(() -> state(2, 1, "pig.png") == 2);
        // Message type 2 is the picture message, and its content holds the uploaded file name.
        assertEquals(2, sent(2, 1, "pig.png").getChatMsgData().getMsg_type());
        assertTrue(dump("chat_msg").toString().contains("pig.png"));
    }

    /** The album's answer: one photo picked, saved on the device under that name. */
    static Intent picked(String name) throws Exception {
        // An 8×8 bitmap is written as PNG into the app's cache directory. The path goes in a
        // one-element list under SELECTED_PHOTOS.
        File photo = new File(app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(List.of(photo.getPath())));
    }

    /** Holds a recorder button for a second and a half while the microphone writes its file, then lets go. */
    static void holdToTalk(View button) throws Exception {
        // The touch-down comes before the long click, and the release after the wait, so the
        // recorder sees a full press.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.performLongClick();
        long spoken = System.currentTimeMillis() + 1500;
        // Polls until one and a half seconds of wall time have passed, which gives the recording a
        // length.
        TestServer.await(() -> System.currentTimeMillis() > spoken);   // talks for a second and a half
        // getFilePath is private on VoiceRecorder and is reached by reflection. The file at that
        // path gets the AMR file header, so the upload finds a recording to send.
        Method path = VoiceRecorder.class.getDeclaredMethod("getFilePath");
        path.setAccessible(true);
        try (FileOutputStream out = new FileOutputStream((String) path.invoke(VoiceRecorder.getInstance(null)))) {
            out.write("#!AMR\n".getBytes());   // what the microphone wrote
        }
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void aPostPickedOnTheUserPageGoesOutAsAProductCard() throws Exception {
        signIn();
        // A unique suffix makes the title this test's own, so rowOf and state() find this post and
        // no other.
        String job = "招聘饲养员" + TestServer.unique();   // the newest post of user 1, whose page other tests' posts fill too
        TestServer.post("test/seed?kind=recruit", "{\"biztype\":\"recruit\",\"title\":\"" + job + "\",\"content\":\"负责育肥舍日常饲养。\",\"summary\":\"负责育肥舍日常饲养。\","
                + "\"pub_time\":1797308579,\"areas\":{\"province\":\"8\",\"city\":\"87\",\"city_name\":\"杭州\",\"addr\":\"杭州市\",\"location\":{\"lat\":30.27,\"lng\":120.15}},"
                + "\"categories\":{\"category\":\"3\",\"subcate\":\"301\"},\"cover_image\":\"\",\"albums\":[],\"click\":0,\"state\":0,\"user_id\":1,"
                + "\"contact\":\"张三\",\"phone\":\"13800000001\",\"comment\":{\"count\":0,\"is_nocomment\":false},\"num\":3,"
                + "\"salary\":{\"value\":\"3\",\"title\":\"5000-8000\"},\"xueli\":{\"value\":\"2\",\"title\":\"高中\"},\"workyears\":{\"value\":\"2\",\"title\":\"1-3年\"},"
                + "\"fuli\":[{\"value\":\"1\",\"title\":\"包吃\"}],\"sex\":\"0\",\"comp_id\":1,"
                + "\"company\":{\"comp_id\":1,\"comp_name\":\"杭州示范猪场\",\"cover_image\":\"\",\"auth_state\":1,\"recruit_contact\":{\"name\":\"张三\",\"mobile\":\"13800000001\"}}}");
        MessageChatActivity chat = chatWith(1, "张三");
        menuItem(chat, "我的发布");
        Intent asked = shadowOf(app()).getNextStartedActivity();
        UserInfoActivity page = Robolectric.buildActivity(UserInfoActivity.class, asked).setup().get();
        // The post list lives inside the page's view pager, so it is looked up from the pager.
        ListView posts = ((ViewGroup) page.findViewById(R.id.vp_pager)).findViewById(R.id.lv_post_list);
        TestServer.await(() -> posts.getAdapter() != null && texts(posts).contains(job));
        View row = posts.getAdapter().getView(rowOf(posts, job), null, posts);
        // The chat button on a post closes the user page with the picked post as its result.
        click(row.findViewById(R.id.tv_chat));
        TestServer.await(() -> page.isFinishing());

        shadowOf(chat).receiveResult(asked, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        TestServer.await(() -> state(2, 1, job) == 2);
        // Message type 504 is the product card built from the post.
        assertEquals(504, sent(2, 1, job).getChatMsgData().getMsg_type());
        assertTrue(dump("chat_msg").toString().contains(job));
    }

    @Test
    public void forumNoticesComeFromTheServerAndAreDeletedThere() throws Exception {
        signIn();
        // Forum notices are seeded straight into the server. The list loads them from there, not
        // from a push.
        TestServer.post("test/seed?kind=forum_message", "{\"user_id\":2,\"s_user\":{\"nickname\":\"张三\",\"avatar\":\"\"},"
                + "\"time\":1797300000,\"msgContent\":{\"topic\":{\"id\":1,\"title\":\"仔猪腹泻怎么办\"},"
                + "\"comment\":{\"id\":5,\"content\":\"试试补液盐\",\"user_nickname\":\"张三\"}}}");
        Intent intent = new Intent(app(), NotificationForumListActivity.class).putExtra("chat_title", "论坛通知");
        NotificationForumListActivity forum = Robolectric.buildActivity(NotificationForumListActivity.class, intent).setup().get();
        ListView list = forum.findViewById(R.id.lvListActivity_listView);
        TestServer.await(() -> texts(list).contains("试试补液盐"));

        longPress(list, rowOf(list, "试试补液盐"));
        menu(forum.getString(R.string.delete_text));
        confirm();
        // Deleting goes through the server, so the list and the server rows both lose the comment.
        TestServer.await(() -> !texts(list).contains("试试补液盐"));
        assertFalse(dump("forum_message").toString().contains("试试补液盐"));
    }

    @Test
    public void aReusedForumNoticeRowShowsOnlyItsOwnComment() throws Exception {
        signIn();
        String[] titles = {"补液问题", "电解质问题"};
        // Only the first notice carries a target_reply. Binding the first notice's view to the
        // second one then shows whether old reply text is left behind.
        String[] targets = {"\"target_reply\":{\"id\":7,\"content\":\"同问\",\"user_nickname\":\"王五\"},", ""};
        for (int i = 0; i < 2; i++) {
            TestServer.post("test/seed?kind=forum_message", "{\"user_id\":2,\"s_user\":{\"nickname\":\"张三\",\"avatar\":\"\"},"
                    + "\"time\":1797300000,\"msgContent\":{\"topic\":{\"id\":1,\"title\":\"" + titles[i] + "\"}," + targets[i]
                    + "\"comment\":{\"id\":5,\"content\":\"多喂水" + i + "\",\"user_nickname\":\"张三\"},"
                    + "\"comment_reply\":{\"id\":6,\"content\":\"有用\",\"user_nickname\":\"李四\"}}}");
        }
        Intent intent = new Intent(app(), NotificationForumListActivity.class).putExtra("chat_title", "论坛通知");
        NotificationForumListActivity forum = Robolectric.buildActivity(NotificationForumListActivity.class, intent).setup().get();
        ListView list = forum.findViewById(R.id.lvListActivity_listView);
        TestServer.await(() -> texts(list).containsAll(java.util.Arrays.asList(titles)));
        int[] rows = {rowOf(list, titles[0]), rowOf(list, titles[1])};
        // Each row is first bound into a new view. The same row is then bound into the view made
        // for the other row. The comment text must be the same both ways.
        for (int i = 0; i < 2; i++) {   // each row bound again into the other's used view, as the list reuses it
            String own = ((TextView) list.getAdapter().getView(rows[i], null, list).findViewById(R.id.tv_context)).getText().toString();
            View reused = list.getAdapter().getView(rows[i], list.getAdapter().getView(rows[1 - i], null, list), list);
            assertEquals(own, ((TextView) reused.findViewById(R.id.tv_context)).getText().toString());
        }
    }

    @Test
    public void aResumePickedInTheChatGoesOutAsAResumeCard() throws Exception {
        signIn();
        TestServer.post("test/seed?kind=resume", "{\"user_id\":2,\"is_public\":true,\"resume_time\":1797300000,"
                + "\"basic\":{\"name\":\"李四\",\"sex\":0,\"birth_year\":\"1990\",\"work_year\":\"3\"},"
                + "\"career\":{\"categories\":[{\"subcate_title\":\"饲养员\"}],\"salary\":{\"title\":\"5000-8000\"},"
                + "\"areas\":[{\"city_name\":\"杭州\"}]}}");
        MessageChatActivity chat = chatWith(1, "张三");
        menuItem(chat, "简历");
        // The resume picker is an option sheet that opens once the resume list has loaded.
        TestServer.await(() -> sheet() != null);
        ListView resumes = sheet().findViewById(R.id.mListView);
        tapRow(resumes, 0);
        // The card's content holds the salary title, so state() can find the sent resume card by
        // it.
        TestServer.await(() -> state(2, 1, "5000-8000") == 2);
        // Message type 505 is the resume card.
        assertEquals(505, sent(2, 1, "5000-8000").getChatMsgData().getMsg_type());
        assertTrue(dump("chat_msg").toString().contains("5000-8000"));
    }

    /** The option sheet (OptionDialog) showing, e.g. the call type or resume picker. */
    static OptionDialog sheet() {
        // Returns the first shown OptionDialog that is still showing, or null when there is none.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof OptionDialog && d.isShowing()) return (OptionDialog) d;
        return null;
    }

    @Test
    public void aUserFollowedFromTheChatListIsInTheFollowListWhereTheyAreUnfollowed() throws Exception {
        MainActivity main = signedIn();
        push(2, 1, "关注我吧");
        // The chat box only has to exist locally before the chat list can offer the follow entry.
        deliverPushesUntil(() -> new ChatBoxDao(app()).queryChatBoxId(2, 1) > 0);
        ListView list = chatTab(main);
        longPress(list, rowOf(list, "张三"));
        menu("关注　　　");
        TestServer.await(() -> "已关注".equals(ShadowToast.getTextOfLatestToast()));

        ChatListFragment chats = (ChatListFragment) shown(main);
        click(chats.getView().findViewById(R.id.btn_add));
        // The follow list is opened from the chat list's add button popup.
        click(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.layout_option_follow));
        PersonListActivity follows = start(PersonListActivity.class);
        ListView people = follows.findViewById(R.id.lv_content);
        TestServer.await(() -> people.getAdapter() != null && texts(people).contains("张三"));
        View row = people.getAdapter().getView(rowOf(people, "张三"), null, people);
        assertEquals("取消关注", ((TextView) row.findViewById(R.id.tv_remove)).getText().toString());
        click(row.findViewById(R.id.tv_remove));
        confirm();
        // The list may lose its adapter once the last person is gone. A null adapter therefore
        // counts as removed too.
        TestServer.await(() -> people.getAdapter() == null || !texts(people).contains("张三"));
    }

    @Test
    public void aTappedNoticeNotificationOpensTheNoticeListWhileTheAppRuns() throws Exception {
        MainActivity main = signedIn();
        // A running task with MainActivity on top is faked, so the notification's tap sees the app
        // as running.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app(), MainActivity.class);
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
        ChatBox notice = new ChatBox();
        notice.setF_uid(-4);
        NotificationHelper.showNotification(main, "系统消息", "发布审核通过", "", notice, -4);
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification's pending intent is sent, and then the main looper runs.
        shadowOf(manager).getAllNotifications().get(0).contentIntent.send();
        idle(0);
        assertEquals(NotificationListActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void twoChatNotificationsEachOpenTheirOwnSendersChat() throws Exception {
        signedIn();
        int other = TestServer.newUser(new JSONObject().put("nickname", "王五")).getInt("id");
        push(2, 1, "你好");
        push(2, other, "在吗");
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Both pushes have to produce a separate notification before either one is tapped.
        deliverPushesUntil(() -> shadowOf(manager).getAllNotifications().size() == 2);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app(), MainActivity.class);
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
        // Only the notification titled with the second user's nickname is tapped. The chat it
        // starts must carry that user's id as f_uid.
        for (android.app.Notification n : shadowOf(manager).getAllNotifications()) {
            if ("王五".equals(n.extras.getString(android.app.Notification.EXTRA_TITLE))) n.contentIntent.send();
        }
        idle(0);
        assertEquals(other, ((ChatBox) shadowOf(app()).getNextStartedActivity().getSerializableExtra("user_data")).getF_uid());
    }

    @Test
    public void aRecordedVoiceIsUploadedAndGoesOutAsAVoiceMessage() throws Exception {
        signIn();
        MessageChatActivity chat = chatWith(1, "张三");
        // The voice toggle swaps the text input for the hold-to-talk button.
        click(chat.findViewById(R.id.voiceToggle));
        View button = chat.findViewById(R.id.audioRecorder);
        assertEquals(View.VISIBLE, button.getVisibility());
        holdToTalk(button);
        // The stored content of a voice message holds a "voice" key, which is what state() matches
        // here.
        TestServer.await(() -> state(2, 1, "\"voice\"") == 2);
        // Message type 3 is the voice message.
        assertEquals(3, sent(2, 1, "\"voice\"").getChatMsgData().getMsg_type());
        assertTrue(dump("chat_msg").toString().contains("\"voice\""));
    }

    @Test
    public void aVoicePlayedBeforeAnotherPlaysAgainWhenTappedAgain() throws Exception {
        signIn();
        // Each URL is made unique, so the media info registered for it and the bubble found for it
        // belong to this test alone.
        String[] urls = {TestServer.baseUrl() + "files/voice-a-" + TestServer.unique() + ".amr",
                TestServer.baseUrl() + "files/voice-b-" + TestServer.unique() + ".amr"};
        for (String url : urls) {
            // Each voice URL is registered with ShadowMediaPlayer as 60000 ms long with no prepare
            // delay, so playback is still running while the taps happen.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
            TestServer.post("test/push?to=2&from=1", "{\"msgType\":3,\"msgContent\":{\"voice\":{\"url\":\"" + url + "\",\"sec\":2}}}");
        }
        MessageChatActivity chat = chatWith(1, "张三");
        ListView list = chat.findViewById(R.id.messageList);
        View[] bubbles = new View[2];
        TestServer.await(() -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);   // the list's header and footer hold no message
                // Only ChatMsg items are checked, and a bubble is matched to its URL through the
                // voice info in its content.
                ChatMsgVoiceInfo voice = item instanceof ChatMsg ? ((ChatMsg) item).getChatMsgData().getChatMsgContent().getVoice() : null;
                for (int k = 0; k < 2; k++) {
                    if (voice != null && urls[k].equals(voice.getUrl())) bubbles[k] = list.getAdapter().getView(i, null, list);
                }
            }
            return bubbles[0] != null && bubbles[1] != null;
        });
        click(bubbles[0].findViewById(R.id.rl_voice));
        click(bubbles[1].findViewById(R.id.rl_voice));
        // The first bubble must animate again, and the second must stop animating once the first
        // one is played again.
        click(bubbles[0].findViewById(R.id.rl_voice));   // the first voice again
        assertTrue(bubbles[0].findViewById(R.id.vw_voice).getBackground() instanceof android.graphics.drawable.AnimationDrawable);
        assertFalse(bubbles[1].findViewById(R.id.vw_voice).getBackground() instanceof android.graphics.drawable.AnimationDrawable);
    }
}
