package com.pelvalio.classified.moudle.message.bean;

import java.io.Serializable;

/**
 * A product card sent in chat. biztype is the publish type of the product (sale, buy, ...).
 */
public class ChatMsgProductInfo implements Serializable {
    public String id;
    public String biztype;
    public String title;
    public String pic;
    public double price;

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String biztype) {
        this.biztype = biztype;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
