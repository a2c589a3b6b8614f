/*
 * Applies the result of sending one chat message to both the stored message and the visible list.
 * An Error result sets state 3 with error code "-1" and the result text. An OK result sets state 2
 * and clears the error fields. Each of these is written to ChatMsgDao as well as to the in-memory
 * ChatMsg. Any other status leaves the message as it was, but the adapter row at the saved
 * position is refreshed in every case.
 */
package com.pelvalio.classified.message.chat;

import android.widget.ListView;

import com.pelvalio.classified.database.ChatMsgDao;
import com.pelvalio.classified.chat.adapter.ChatMessageAdapter;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.moudle.message.bean.ChatMsg;
import com.pelvalio.classified.moudle.other.bean.PluginResult;

public class MessageSendCallback implements PluginResultCallback {
    private ChatMsg chatMsg;
    private ChatMsgDao messageStore;
    private ChatMessageAdapter adapter;
    private int position;
    private ListView listView;

    public MessageSendCallback(ChatMsg chatMsg, int position, ListView listView, ChatMsgDao messageStore,
                               ChatMessageAdapter adapter) {
        this.chatMsg = chatMsg;
        this.messageStore = messageStore;
        this.adapter = adapter;
        this.position = position;
        this.listView = listView;
    }

    @Override
    public void onResult(PluginResult data) {
        switch (data.getStatus()) {
            case Error:
                String message = null;
                // When the result has no message, the in-memory error code and text are left as
                // they were, while the stored row still gets code "-1" and a null text.
                chatMsg.setState(3);
                if (data.getMessage() != null) {
                    message = data.getMessage().toString();
                    chatMsg.setError_code("-1");
                    chatMsg.setError_msg(message);
                }
                messageStore.updateMsgState(3, chatMsg.getId(), "-1", message);
                break;
            case OK:
                chatMsg.setState(2);
                messageStore.updateMsgState(2, chatMsg.getId(), null, null);
                chatMsg.setError_code(null);
                chatMsg.setError_msg(null);
                break;
            default:
                break;
        }
        // This runs for every status, so the row always shows the message's current state.
        adapter.updateItem(position, listView, chatMsg);
    }
}
