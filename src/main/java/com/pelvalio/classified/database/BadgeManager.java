package com.pelvalio.classified.database;

import android.content.Context;

import com.pelvalio.classified.moudle.message.bean.ChatBox;
import com.pelvalio.classified.moudle.message.bean.ChatMsg;
import com.pelvalio.classified.moudle.message.bean.ChatMsgData;

import java.util.ArrayList;
import java.util.List;

/**
 * The name the older screens use for ChatBoxDao, which keeps one row per conversation with its
 * unread count. Conversations with a user have a positive partner id; the system channels
 * (broadcasts, notifications, forum) have negative ones.
 */
public class BadgeManager extends ChatBoxDao {

    public BadgeManager(Context context) {
        super(context);
    }

    /**
     * The user's conversations with other users, newest first, each as a ChatMsg whose data
     * holds the user as sender and the partner as receiver.
     */
    public List<ChatMsg> getChatList(int user_id) {
        List<ChatMsg> list = new ArrayList<>();
        for (ChatBox box : loadChatBoxes(user_id)) {
            if (box.getF_uid() > 0) {
                list.add(toChatMsg(user_id, box));
            }
        }
        return list;
    }

    /**
     * The user's system channels, each as a ChatMsg whose type is the channel id.
     */
    public List<ChatMsg> getNotifications(int user_id) {
        List<ChatMsg> list = new ArrayList<>();
        for (ChatBox box : loadChatBoxes(user_id)) {
            if (box.getF_uid() < 0) {
                ChatMsg msg = toChatMsg(user_id, box);
                msg.type = box.getF_uid();
                list.add(msg);
            }
        }
        return list;
    }

    public void updateBadge(int user_id, int f_uid, int unread) {
        updateUnread(user_id, f_uid, unread);
    }

    public void clearUnread(int type, int user_id) {
        updateUnread(user_id, type, 0);
    }

    private static ChatMsg toChatMsg(int user_id, ChatBox box) {
        ChatMsg msg = new ChatMsg();
        ChatMsgData data = new ChatMsgData();
        data.setS_uid(user_id);
        data.setR_uid(box.getF_uid());
        msg.setData(data);
        msg.setUser_id(user_id);
        msg.setF_uid(box.getF_uid());
        msg.setNickname(box.getF_nickname());
        msg.setAvatar(box.getF_avatar());
        msg.setLast_msg(box.getLast_msg());
        msg.setMsg_time(box.getLast_time());
        msg.setUnread(box.getUnread());
        msg.setState(box.getState());
        return msg;
    }
}
