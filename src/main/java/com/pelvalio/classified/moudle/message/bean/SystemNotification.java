/*
 * Holds one system notification: a title and body, a url, template_id and service_id strings, a
 * time, the notification id, f_uid and user_id. It has only private fields with matching getters
 * and setters, and no checks or derived values.
 */
package com.pelvalio.classified.moudle.message.bean;

public class SystemNotification {
    private String body;
    private int f_uid;
    private int id;
    private String service_id;
    private String template_id;
    /**
     * time is a long stored as given; nothing here converts it.
     */
    private long time;
    private String title;
    /**
     * The url is kept as a plain string; nothing here parses or validates it.
     */
    private String url;
    private int user_id;

    public String getBody() {
        return this.body;
    }

    public int getF_uid() {
        return this.f_uid;
    }

    public int getId() {
        return this.id;
    }

    public String getService_id() {
        return this.service_id;
    }

    public String getTemplate_id() {
        return this.template_id;
    }

    public long getTime() {
        return this.time;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUrl() {
        return this.url;
    }

    public int getUser_id() {
        return this.user_id;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setF_uid(int f_uid) {
        this.f_uid = f_uid;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }

    public void setTemplate_id(String template_id) {
        this.template_id = template_id;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
