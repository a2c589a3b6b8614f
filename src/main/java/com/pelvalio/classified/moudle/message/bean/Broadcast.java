/*
 * Serializable holder of one broadcast message's fields (ids, title, content, url, img and time),
 * so a whole message can be put into an Intent extra. It has plain getters and setters with no
 * checks. Strings stay null and numbers stay 0 until they are set.
 */
package com.pelvalio.classified.moudle.message.bean;

import java.io.Serializable;

public class Broadcast implements Serializable {
    private int id;
    private String service_id;
    private int user_id;
    private int f_uid;
    private String title;
    private String content;
    private String url;
    private String img;
    /**
     * Kept as a raw long; nothing here fixes its unit.
     */
    private long time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getService_id() {
        return service_id;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getF_uid() {
        return f_uid;
    }

    public void setF_uid(int f_uid) {
        this.f_uid = f_uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
