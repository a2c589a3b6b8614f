/*
 * Holds a video message's img, url, file and sec. There is no no-argument constructor, so every
 * instance starts with all four values and changes them later through setters.
 */
package com.pelvalio.classified.moudle.message.bean;

public class ChatMsgVideoInfo {
    private String file;
    private String img;
    private int sec;
    private String url;

    /**
     * The parameter order is img, url, file, sec, which differs from the field order, so callers
     * must follow this signature.
     */
    public ChatMsgVideoInfo(String img, String url, String file, int sec) {
        this.img = img;
        this.url = url;
        this.file = file;
        this.sec = sec;
    }

    public String getFile() {
        return this.file;
    }

    public String getImg() {
        return this.img;
    }

    public int getSec() {
        return this.sec;
    }

    public String getUrl() {
        return this.url;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setSec(int sec) {
        this.sec = sec;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
