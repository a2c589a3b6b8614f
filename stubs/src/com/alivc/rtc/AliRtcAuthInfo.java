// Stand-in for AliRTC's AliRtcAuthInfo (not served by any registry): the credentials of a join.
package com.alivc.rtc;

/**
 * AliRtcEngine reads only conferenceId from this; the token and other credentials go unchecked.
 */
public class AliRtcAuthInfo {
    String appId, nonce, userId, token, conferenceId;
    long timestamp;
    String[] gslb;

    public void setAppid(String appId) {
        this.appId = appId;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setGslb(String[] gslb) {
        this.gslb = gslb;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setConferenceId(String conferenceId) {
        this.conferenceId = conferenceId;
    }
}
