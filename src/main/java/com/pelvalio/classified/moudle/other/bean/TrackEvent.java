/*
 * Tracked-event record holding an encode string, a click count, view_sec and the acting user's id.
 * The fields are public, so code can set them directly as well as through the setters.
 */
package com.pelvalio.classified.moudle.other.bean;

public class TrackEvent {
    public String encode;
    public int click_count; //事件点击次数
    public int view_sec;
    public int user_id; //事件操作者ID

    public int getClick_count() {
        return click_count;
    }

    public String getEncode() {
        return encode;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setClick_count(int click_count) {
        this.click_count = click_count;
    }

    public void setEncode(String encode) {
        this.encode = encode;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
