/*
 * Holds one user's int id, nickname, avatar and two int values, state and verify, as a
 * Serializable value. Each setter stores its argument as given and each getter returns it, with no
 * checks.
 */
package com.pelvalio.classified.bean.User;

import java.io.Serializable;

public class User implements Serializable {
    private int user_id;
    private String nick_name;
    private String avatar;
    /**
     * state and verify read 0 until set, so a User built without them reports 0 for both.
     */
    private int state;
    private int verify;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getVerify() {
        return verify;
    }

    public void setVerify(int verify) {
        this.verify = verify;
    }
}
