/*
 * Holds one chat box entry: f_avatar, f_nickname and f_uid, the last message with its time, an RTC
 * channel name and type, a state, an unread count, a flag and user_id. It is a plain holder of
 * private fields with getter and setter pairs; nothing validates or derives values. It is
 * Serializable, and every field is a primitive or a String, so default Java serialization covers
 * the whole object, for example when it is put into an Intent extra.
 */
package com.pelvalio.classified.moudle.message.bean;

import java.io.Serializable;

public class ChatBox implements Serializable {
    private String f_avatar;
    private String f_nickname;
    private int f_uid;
    /**
     * The boolean flag is read through isFlag rather than a get-prefixed getter.
     */
    private boolean flag;
    private int id;
    private String last_msg;
    /**
     * last_time is a long stored exactly as given; nothing here converts or checks it.
     */
    private long last_time;
    private String rtc_channel;
    private int rtc_type;
    private int state;
    /**
     * unread is not bounded, so a negative count is accepted as it is.
     */
    private int unread;
    private int user_id;
    public String getF_avatar() {
        return f_avatar;
    }

    public String getF_nickname() {
        return f_nickname;
    }

    public int getF_uid() {
        return f_uid;
    }

    public int getId() {
        return id;
    }

    public String getLast_msg() {
        return last_msg;
    }

    public long getLast_time() {
        return last_time;
    }

    public String getRtc_channel() {
        return rtc_channel;
    }

    public int getRtc_type() {
        return rtc_type;
    }

    public int getState() {
        return state;
    }

    public int getUnread() {
        return unread;
    }

    public int getUser_id() {
        return user_id;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setF_avatar(String f_avatar) {
        this.f_avatar = f_avatar;
    }

    public void setF_nickname(String f_nickname) {
        this.f_nickname = f_nickname;
    }

    public void setF_uid(int f_uid) {
        this.f_uid = f_uid;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLast_msg(String last_msg) {
        this.last_msg = last_msg;
    }

    public void setLast_time(long last_time) {
        this.last_time = last_time;
    }

    public void setRtc_channel(String rtc_channel) {
        this.rtc_channel = rtc_channel;
    }

    public void setRtc_type(int rtc_type) {
        this.rtc_type = rtc_type;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
