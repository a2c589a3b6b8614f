package com.pelvalio.classified.moudle.message.bean;

/**
 * Pairs an int msg_type with its content. This class does not define which msg_type values exist.
 */
public class ChatMsgData {
    private ChatMsgContent chatMsgContent;
    private int msg_type;

    public ChatMsgContent getChatMsgContent() {
        return this.chatMsgContent;
    }

    public int getMsg_type() {
        return this.msg_type;
    }

    public void setChatMsgContent(ChatMsgContent chatMsgContent) {
        this.chatMsgContent = chatMsgContent;
    }

    public void setMsg_type(int msg_type) {
        this.msg_type = msg_type;
    }
}
