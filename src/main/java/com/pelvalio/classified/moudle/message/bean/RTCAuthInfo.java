/*
 * Carries the RTC authorisation data for a call: rtc_type, state and state_reason, an isFromMe
 * flag, and a nested RTCAuthInfo_Data. That nested class holds appId, channel_id, f_avatar,
 * f_name, f_uid, gslb, nonce, timestamp, token and user_id, plus an RTCAuthInfo_Data_Turn with a
 * username and password. The fields are public and also have getters and setters, and both routes
 * reach the same storage. All three classes are Serializable and hold only primitives, Strings, a
 * String array and one another, so a whole instance can be serialized, for example into an Intent
 * extra.
 */
package com.pelvalio.classified.moudle.message.bean;

import java.io.Serializable;

public class RTCAuthInfo implements Serializable {
    public RTCAuthInfo_Data data;
    public int rtc_type;
    public int state;
    public String state_reason;
    /**
     * isFromMe is a boolean here, read through isFromMe() and written through setFromMe.
     */
    public boolean isFromMe;

    public RTCAuthInfo_Data getData() {
        return this.data;
    }

    public int getRtc_type() {
        return this.rtc_type;
    }

    public int getState() {
        return this.state;
    }

    public String getState_reason() {
        return this.state_reason;
    }

    public boolean isFromMe() {
        return this.isFromMe;
    }

    public void setData(RTCAuthInfo_Data data) {
        this.data = data;
    }

    public void setFromMe(boolean fromMe) {
        this.isFromMe = fromMe;
    }

    public void setRtc_type(int rtc_type) {
        this.rtc_type = rtc_type;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setState_reason(String state_reason) {
        this.state_reason = state_reason;
    }

    /**
     * Being static, it can be created without an RTCAuthInfo instance; data stays null until it is
     * set.
     */
    public static class RTCAuthInfo_Data implements Serializable {
        public String appId;
        public String channel_id;
        public String f_avatar;
        public String f_name;
        public int f_uid;
        /**
         * getGslb and setGslb hand over the array reference itself, so changes to its elements
         * show up in this object.
         */
        public String[] gslb;
        public String nonce;
        public long timestamp;
        public String token;
        /**
         * turn stays null until setTurn or a direct field write sets it.
         */
        public RTCAuthInfo_Data_Turn turn;
        public int user_id;

        public String getAppId() {
            return this.appId;
        }

        public String getChannel_id() {
            return this.channel_id;
        }

        public String getF_avatar() {
            return this.f_avatar;
        }

        public String getF_name() {
            return this.f_name;
        }

        public int getF_uid() {
            return this.f_uid;
        }

        public String[] getGslb() {
            return this.gslb;
        }

        public String getNonce() {
            return this.nonce;
        }

        public long getTimestamp() {
            return this.timestamp;
        }

        public String getToken() {
            return this.token;
        }

        public RTCAuthInfo_Data_Turn getTurn() {
            return this.turn;
        }

        public int getUser_id() {
            return this.user_id;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setChannel_id(String channel_id) {
            this.channel_id = channel_id;
        }

        public void setF_avatar(String f_avatar) {
            this.f_avatar = f_avatar;
        }

        public void setF_name(String f_name) {
            this.f_name = f_name;
        }

        public void setF_uid(int f_uid) {
            this.f_uid = f_uid;
        }

        public void setGslb(String[] gslb) {
            this.gslb = gslb;
        }

        public void setNonce(String nonce) {
            this.nonce = nonce;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setTurn(RTCAuthInfo_Data_Turn turn) {
            this.turn = turn;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        /**
         * Holds only the username and password pair and is nested inside the data class.
         */
        public static class RTCAuthInfo_Data_Turn implements Serializable {
            public String password;
            public String username;

            public String getPassword() {
                return this.password;
            }

            public String getUsername() {
                return this.username;
            }

            public void setPassword(String password) {
                this.password = password;
            }

            public void setUsername(String username) {
                this.username = username;
            }
        }
    }
}
