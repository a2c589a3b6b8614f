package com.pelvalio.classified.database;

import android.content.Context;

import com.google.gson.Gson;
import com.pelvalio.classified.moudle.message.bean.ChatMsg;
import com.pelvalio.classified.moudle.message.bean.ChatMsgData;

import java.util.List;

/**
 * The name the older chat screen uses for the chat stores: the conversation rows of ChatBoxDao
 * and, through ChatMsgDao, the messages of a conversation.
 */
public class ChatHelper extends ChatBoxDao {
    private final ChatMsgDao msgDao;

    public ChatHelper(Context context) {
        super(context);
        msgDao = new ChatMsgDao(context);
    }

    /**
     * Stores the message between its data's sender and receiver, with its content as JSON, and
     * gives it the new row id.
     */
    public long insertMessage(ChatMsg msg) {
        ChatMsgData data = msg.getChatMsgData();
        if (data != null) {
            if (msg.getUser_id() == 0) {
                msg.setUser_id(data.getS_uid());
            }
            if (msg.getF_uid() == 0) {
                msg.setF_uid(data.getR_uid());
            }
            if (data.getChatMsgContent() != null) {
                msg.setMsg_content(new Gson().toJson(data.getChatMsgContent()));
            }
        }
        long id = msgDao.insertChatMsg(msg);
        msg.setId((int) id);
        return id;
    }

    /**
     * Writes the message's state and error to its row (the id insertMessage gave it); the chat
     * screen's second argument is the conversation's id.
     */
    public void updateMessage(ChatMsg msg, int conversationId) {
        msgDao.updateMsgState(msg.getState(), msg.getId(), msg.getError_code(), msg.getError_msg());
    }

    /**
     * Every message between the two users, oldest first.
     */
    public List<ChatMsg> queryMessages(int user_id, int f_uid) {
        return msgDao.loadChatMsgs(user_id, f_uid, Integer.MAX_VALUE, 1);
    }

    public int queryConversationId(int user_id, int f_uid) {
        return queryChatBoxId(user_id, f_uid);
    }
}
