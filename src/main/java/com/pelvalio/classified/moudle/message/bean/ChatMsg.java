/*
 * Holds one chat message: a parsed ChatMsgData, the text in msg_content, image width and height,
 * msg_time, error_code and error_msg, a direction and display flags, plus avatar, nickname, unread
 * and last_msg. Two sets of setters write the same fields, one named after the fields and one
 * using the older names, so the standard getters return the value whichever set was used.
 */
package com.pelvalio.classified.moudle.message.bean;

import java.io.Serializable;

public class ChatMsg implements Serializable {
    /**
     * Stored in a single field: getChatMsgData and getData return it, and setChatMsgData and
     * setData replace it.
     */
    private ChatMsgData chatMsgData;
    private String error_code;
    private String error_msg;
    private int f_uid;
    /**
     * fromMe is an int, not a boolean, and is written by both setFromMe and setIsFromMe without
     * any check on its value.
     */
    private int fromMe;
    private int id;
    private int image_height;
    private int image_width;
    private String msg_content;
    /**
     * msg_time is a long; setTime fills it by parsing a string.
     */
    private long msg_time;
    private String service_id;
    private int state;
    private int user_id;
    /**
     * isSend is kept apart from fromMe; nothing in this class derives one from the other.
     */
    private boolean isSend;
    /**
     * isShowtime is an int that its getter returns unchanged. setLast_time sets it to 1, and only
     * setShowtime changes it afterwards.
     */
    private int isShowtime;
    private String avatar;
    public String nickname;
    /**
     * type is public and has a getter but no setter, so it changes only through direct writes to
     * the field.
     */
    public int type;
    private int unread;
    private String last_msg;

    public ChatMsgData getChatMsgData() {
        return this.chatMsgData;
    }

    public String getError_code() {
        return this.error_code;
    }

    public String getError_msg() {
        return this.error_msg;
    }

    public int getF_uid() {
        return this.f_uid;
    }

    public int getFromMe() {
        return this.fromMe;
    }

    public int getId() {
        return this.id;
    }

    public int getImage_height() {
        return this.image_height;
    }

    public int getImage_width() {
        return this.image_width;
    }

    public String getMsg_content() {
        return this.msg_content;
    }

    public long getMsg_time() {
        return this.msg_time;
    }

    public String getService_id() {
        return this.service_id;
    }

    public int getState() {
        return this.state;
    }

    public int getUser_id() {
        return this.user_id;
    }

    public boolean isSend() {
        return this.isSend;
    }

    public int isShowtime() {
        return this.isShowtime;
    }

    public void setChatMsgData(ChatMsgData chatMsgData) {
        this.chatMsgData = chatMsgData;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public void setF_uid(int f_uid) {
        this.f_uid = f_uid;
    }

    public void setFromMe(int fromMe) {
        this.fromMe = fromMe;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage_height(int image_height) {
        this.image_height = image_height;
    }

    public void setImage_width(int image_width) {
        this.image_width = image_width;
    }

    public void setMsg_content(String msg_content) {
        this.msg_content = msg_content;
    }

    public void setMsg_time(long msg_time) {
        this.msg_time = msg_time;
    }

    public void setSend(boolean send) {
        this.isSend = send;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }

    public void setShowtime(int isShowtime) {
        this.isShowtime = isShowtime;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    // The older chat screens use these names: data is chatMsgData, isFromMe is fromMe, jsonData is
    // msg_content, error is error_msg, time is msg_time as a string of milliseconds, and a set
    // last_time marks the message to show its time.

    public ChatMsgData getData() {
        return chatMsgData;
    }

    public void setData(ChatMsgData data) {
        this.chatMsgData = data;
    }

    public void setIsFromMe(int isFromMe) {
        this.fromMe = isFromMe;
    }

    public void setJsonData(String jsonData) {
        this.msg_content = jsonData;
    }

    public void setError(String error) {
        this.error_msg = error;
    }

    public void setTime(String time) {
        // "1234" becomes 1234L. A null or non-numeric string throws NumberFormatException and
        // leaves msg_time unchanged.
        this.msg_time = Long.parseLong(time);
    }

    public void setLast_time(String last_time) {
        // The argument is never read, so any call, including one with null, sets isShowtime to 1.
        this.isShowtime = 1;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getType() {
        return type;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public String getLast_msg() {
        return last_msg;
    }

    public void setLast_msg(String last_msg) {
        this.last_msg = last_msg;
    }
}
