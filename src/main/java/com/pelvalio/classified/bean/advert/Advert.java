/*
 * Holds an advert's id, title, image, link and content as Serializable strings, each null until
 * its setter runs. ClassifiedItem carries one of these, so serializing that item writes its Advert
 * too.
 */
package com.pelvalio.classified.bean.advert;

import java.io.Serializable;

public class Advert implements Serializable {
    private String id;
    private String title;
    private String img;
    /**
     * link_url is stored as given; nothing here checks its form.
     */
    private String link_url;
    private String content;

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
