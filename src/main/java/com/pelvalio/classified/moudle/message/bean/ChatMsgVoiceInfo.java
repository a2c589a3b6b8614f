/*
 * Holds a voice message's url and its length in sec. sec is public and has no setter, and getSec
 * truncates it.
 */
package com.pelvalio.classified.moudle.message.bean;

public class ChatMsgVoiceInfo {
    public float sec;
    public String url;

    public ChatMsgVoiceInfo(String url, float sec) {
        this.url = url;
        this.sec = sec;
    }

    // whole seconds only
    public float getSec() {
        // A stored 4.8 comes back as 4.0, while the field itself keeps 4.8.
        return (int) this.sec;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
