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

import com.pelvalio.classified.AppStart;
import com.pelvalio.classified.R;
import com.pelvalio.classified.TestServer;
import com.pelvalio.classified.aliyunpush.MyMessageIntentService;
import com.pelvalio.classified.database.ChatBoxDao;
import com.pelvalio.classified.database.ChatMsgDao;
import com.pelvalio.classified.message.list.ChatListFragment;
import com.pelvalio.classified.moudle.home.activity.MainActivity;
import com.pelvalio.classified.moudle.message.bean.ChatMsg;
import com.pelvalio.classified.moudle.message.ui.activity.MessageChatActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The messages part's jobs, each through the screens the way the app reaches them, against the API server
 * replacement and the push and call stand-ins. User 2 (李四) is signed in; user 1 (张三) writes to them.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobsTest {

    static Application app() {
        return ApplicationProvider.getApplicationContext();
    }

    /** A message from one user to another through the server's test path; the server queues its push. */
    static JSONObject push(int to, int from, String content) throws Exception {
        String answer = TestServer.post("test/push?to=" + to + "&from=" + from + "&content="
                + URLEncoder.encode(content, "UTF-8"), "{}");
        return new JSONObject(answer).getJSONObject("Data");
    }

    static JSONArray dump(String kind) throws Exception {
        return new JSONObject(TestServer.post("test/dump?kind=" + kind, "{}")).getJSONArray("Rows");
    }

    /** The push stand-in takes the queued pushes from the server; the system runs the push service with each. */
    static void deliverPushes(int count) throws Exception {
        int[] done = {0};
        TestServer.await(() -> {
            for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) {
                if (MyMessageIntentService.class.getName().equals(i.getComponent().getClassName())) {
                    Robolectric.buildService(MyMessageIntentService.class, i).create().startCommand(0, 1);
                    done[0]++;
                }
            }
            return done[0] >= count;
        });
    }

    /** The signed-in user on the main screen (as the launcher opens it), with a chat's permissions granted. */
    static MainActivity signedIn() throws Exception {
        AppStart.freshApp();
        login("13800000002");
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        return Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class)).setup().get();
    }

    static ListView chatTab(MainActivity main) {
        click(main.findViewById(R.id.tab_chat));
        return ((ChatListFragment) shown(main)).getView().findViewById(R.id.list_chat);
    }

    static int rowOf(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, (ViewGroup) list)).contains(text)) return i;
        }
        throw new AssertionError("no row with " + text + " in " + texts(list));
    }

    static void tapRow(AdapterView<?> list, int position) {
        idle(1000);
        list.performItemClick(list.getAdapter().getView(position, null, (ViewGroup) list), position, position);
        idle(0);
    }

    static void longPress(AdapterView<?> list, int position) {
        View row = list.getAdapter().getView(position, null, (ViewGroup) list);
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
        idle(0);
    }

    /** Taps the entry of the popup menu shown last. */
    static void menu(String item) {
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        click(withText(popup.getContentView(), item));
    }

    static View withText(View view, String text) {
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
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
    }

    /** The messages stored on this device between the signed-in user and another. */
    static List<String> stored(int userId, int other) {
        List<String> out = new ArrayList<>();
        for (ChatMsg m : new ChatMsgDao(app()).loadChatMsgs(userId, other, 1000, 1)) out.add(m.getMsg_content());
        return out;
    }

    static ChatMsg lastStored(int userId, int other) {
        List<ChatMsg> all = new ChatMsgDao(app()).loadChatMsgs(userId, other, 1000, 1);
        return all.get(all.size() - 1);
    }

    static MessageChatActivity openChat(MainActivity main, String nickname) {
        ListView list = chatTab(main);
        tapRow(list, rowOf(list, nickname));
        return start(MessageChatActivity.class);
    }

    static List<String> shownMessages(MessageChatActivity chat) {
        return texts(chat.findViewById(R.id.messageList));
    }

    @Test
    public void chatListShowsPushedChatsWithUnreadCountsMarksThemReadAndDeletesThem() throws Exception {
        MainActivity main = signedIn();
        push(2, 1, "你好");
        push(2, 1, "在吗");
        deliverPushes(2);

        ListView list = chatTab(main);
        List<String> row = texts(list.getAdapter().getView(rowOf(list, "张三"), null, list));
        assertTrue(row.toString(), row.contains("在吗") && row.contains("2"));
        assertEquals(View.VISIBLE, main.unreadBadge.getVisibility());

        longPress(list, rowOf(list, "张三"));
        menu("标记已读　");
        assertEquals(0, new ChatBoxDao(app()).queryUnread(2, 1));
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
        assertEquals(View.INVISIBLE, main.unreadBadge.getVisibility());
    }

    @Test
    public void chatSendsTextThroughTheServerAndShowsTheReplyPushedBack() throws Exception {
        MainActivity main = signedIn();
        push(2, 1, "今天有货吗");
        deliverPushes(1);
        MessageChatActivity chat = openChat(main, "张三");
        TestServer.await(() -> String.join("", stored(2, 1)).contains("今天有货吗"));
        assertTrue(shownMessages(chat).contains("今天有货吗"));

        ((EditText) chat.findViewById(R.id.messageInput)).setText("有的，二十头");
        click(chat.findViewById(R.id.sendButton));
        TestServer.await(() -> lastStored(2, 1).getState() == 2);
        assertTrue(dump("chat_msg").toString().contains("有的，二十头"));

        push(2, 1, "明天来拉");
        deliverPushes(1);
        assertTrue(shownMessages(chat).contains("明天来拉"));
        assertTrue(String.join("", stored(2, 1)).contains("明天来拉"));
    }

    @Test
    public void aMessageToSomeoneWhoBlockedYouShowsTheServersRefusal() throws Exception {
        MainActivity main = signedIn();
        int blocker = new JSONObject(TestServer.post("test/seed?kind=user",
                "{\"nickname\":\"王五\",\"mobile\":\"13800000095\",\"password\":\"123456\"}"))
                .getJSONArray("Data").getJSONObject(0).getInt("id");
        TestServer.post("test/seed?kind=blacklist", "{\"user_id\":" + blocker + ",\"f_uid\":\"2\"}");
        push(2, blocker, "别再发了");
        deliverPushes(1);
        MessageChatActivity chat = openChat(main, "王五");

        ((EditText) chat.findViewById(R.id.messageInput)).setText("为什么");
        click(chat.findViewById(R.id.sendButton));
        TestServer.await(() -> lastStored(2, blocker).getState() == 3);
        assertEquals("消息已发出，但被对方拒收了", lastStored(2, blocker).getError_msg());
    }
}
