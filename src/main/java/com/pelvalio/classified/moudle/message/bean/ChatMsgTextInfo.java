/*
 * Serializable text payload of a chat message; the content is set in the constructor and may be
 * null.
 */
package com.pelvalio.classified.moudle.message.bean;

import java.io.Serializable;

public class ChatMsgTextInfo implements Serializable {
    public String content;

    public ChatMsgTextInfo(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
