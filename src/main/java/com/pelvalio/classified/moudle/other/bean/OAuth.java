/*
 * Serializable holder for a third-party login: the provider type as an int, its access token, open
 * id, expiry and timestamp, plus a uuid, an ip address and a uutype int. All values are stored and
 * returned exactly as given, with no parsing or checks. Expiry and timestamp are kept as strings,
 * so a caller that compares times must parse them first.
 */
package com.pelvalio.classified.moudle.other.bean;

import java.io.Serializable;

public class OAuth implements Serializable {
    private int oauth_type;
    // 第三方登陆Access_Token
    private String oauth_access_token;
    // 第三方登录的Open_ID
    private String oauth_openid;
    // 第三方登录的过期时间
    private String oauth_expires_in;
    private String uuid;
    private String ip;
    // 第三方登录的时间戳
    private String timestamp;
    /**
     * A second int type, separate from oauth_type; both read as 0 when never set.
     */
    private int uutype;

    public String getIp() {
        return ip;
    }

    public String getOauth_access_token() {
        return oauth_access_token;
    }

    public String getOauth_expires_in() {
        return oauth_expires_in;
    }

    public String getOauth_openid() {
        return oauth_openid;
    }

    public int getOauth_type() {
        return oauth_type;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getUuid() {
        return uuid;
    }

    public int getUutype() {
        return uutype;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setOauth_access_token(String oauth_access_token) {
        this.oauth_access_token = oauth_access_token;
    }

    public void setOauth_expires_in(String oauth_expires_in) {
        this.oauth_expires_in = oauth_expires_in;
    }

    public void setOauth_openid(String oauth_openid) {
        this.oauth_openid = oauth_openid;
    }

    public void setOauth_type(int oauth_type) {
        this.oauth_type = oauth_type;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setUutype(int uutype) {
        this.uutype = uutype;
    }
}
