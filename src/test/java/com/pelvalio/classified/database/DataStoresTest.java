package com.pelvalio.classified.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.pelvalio.classified.bean.ItemDetail;
import com.pelvalio.classified.bean.common.ItemBean;
import com.pelvalio.classified.moudle.message.bean.ChatBox;
import com.pelvalio.classified.moudle.message.bean.ChatMsg;
import com.pelvalio.classified.util.account.AccountStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The stores the screens keep their data in: account values, chat boxes, call history and likes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataStoresTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void accountStoreKeepsValuesUntilTheyLapseOrAreCleared() {
        AccountStore store = AccountStore.getInstance(context);
        store.put("HomeTopBanner", "[1]");
        store.putCache("LaunchScreen", "a.png", 7 * 24 * 3600);
        store.putCache("Expired", "b.png", -1);

        assertEquals("[1]", store.get("HomeTopBanner"));
        assertEquals("a.png", store.getCache("LaunchScreen"));
        assertNull(store.getCache("Expired"));

        store.clearCache();
        assertNull(store.get("HomeTopBanner"));
        assertNull(store.getCache("LaunchScreen"));
    }

    @Test
    public void badgeManagerListsChatsApartFromSystemChannels() {
        BadgeManager badges = new BadgeManager(context);
        badges.insertChatBox(box(1, 2, 3));
        badges.insertChatBox(box(1, -4, 5));

        List<ChatMsg> chats = badges.getChatList(1);
        assertEquals(1, chats.size());
        assertEquals(2, chats.get(0).getData().getR_uid());
        assertEquals(3, chats.get(0).getUnread());

        List<ChatMsg> channels = badges.getNotifications(1);
        assertEquals(1, channels.size());
        assertEquals(-4, channels.get(0).getType());

        badges.clearUnread(-4, 1);
        assertEquals(0, badges.getNotifications(1).get(0).getUnread());
        assertTrue(badges.hasUnread(1));
    }

    @Test
    public void callHistoryKeepsOneRecordPerItemForBothKindsOfScreen() {
        com.pelvalio.classified.core.db.dao.CallHistoryDao calls =
                new com.pelvalio.classified.core.db.dao.CallHistoryDao(context);
        calls.insert(call("7", "招聘信息"));
        calls.insert(call("7", "招聘信息"));

        List<ItemDetail> details = new CallHistoryDao(context).queryAll();
        assertEquals(1, details.size());
        assertEquals("7", details.get(0).getAvatar());
        assertEquals("招聘信息", details.get(0).getDescription());
        assertEquals("13800000000", details.get(0).getNameEn());

        calls.deleteById("7");
        assertTrue(calls.queryAll().isEmpty());
    }

    @Test
    public void likeStoreFindsALikeByIdAndType() {
        LikeStore likes = new LikeStore(context);
        likes.insert("12", 0);

        assertNotNull(likes.query("12", 0));
        assertNull(likes.find("12", 1));
        assertNull(likes.findLike("13", 0));
    }

    private static ChatBox box(int userId, int friendId, int unread) {
        ChatBox box = new ChatBox();
        box.setUser_id(userId);
        box.setF_uid(friendId);
        box.setUnread(unread);
        box.setLast_time(System.currentTimeMillis());
        return box;
    }

    private static ItemBean call(String id, String type) {
        ItemBean item = new ItemBean();
        item.setId(id);
        item.setTitle("招工");
        item.setType(type);
        item.setTime(String.valueOf(System.currentTimeMillis()));
        item.setPhone("13800000000");
        return item;
    }
}
