/*
 * Wraps a message's type number, its ChatMsgContent and the s_uid and r_uid ids. It also converts
 * content from the older chat screens' ChatMsgContent class into this package's ChatMsgContent.
 */
package com.pelvalio.classified.moudle.message.bean;

import com.google.gson.JsonObject;
import com.pelvalio.classified.moudle.other.bean.Location;

import java.io.Serializable;

public class ChatMsgData implements Serializable {
    private ChatMsgContent chatMsgContent;
    /**
     * msg_type is written by both setMsg_type and setMsgType.
     */
    private int msg_type;
    /**
     * Sender and receiver ids, as the older chat screens set them.
     */
    private int s_uid;
    private int r_uid;

    public ChatMsgContent getChatMsgContent() {
        return this.chatMsgContent;
    }

    public int getMsg_type() {
        return this.msg_type;
    }

    public void setChatMsgContent(ChatMsgContent chatMsgContent) {
        this.chatMsgContent = chatMsgContent;
    }

    public void setMsg_type(int msg_type) {
        this.msg_type = msg_type;
    }

    public void setMsgType(int msgType) {
        this.msg_type = msgType;
    }

    public int getS_uid() {
        return s_uid;
    }

    public void setS_uid(int s_uid) {
        this.s_uid = s_uid;
    }

    public int getR_uid() {
        return r_uid;
    }

    public void setR_uid(int r_uid) {
        this.r_uid = r_uid;
    }

    /**
     * Takes the content as the older chat screens build it and keeps it as a ChatMsgContent: a
     * coordinate becomes a location, and a product is kept under product_ plus its biztype.
     */
    public void setMsgContent(com.pelvalio.classified.bean.chatmsg.ChatMsgContent msgContent) {
        // A new content object is built and assigned only at the end, so any earlier
        // chatMsgContent is replaced in full. video, rtc and any unmatched product fields stay
        // null. A null msgContent throws NullPointerException on the next line.
        ChatMsgContent content = new ChatMsgContent();
        // info, pic and voice are passed across as the same objects, not copied.
        content.setInfo(msgContent.getInfo());
        content.setPic(msgContent.getPic());
        content.setVoice(msgContent.getVoice());
        ChatMsgCoordInfo coord = msgContent.getCoord();
        if (coord != null) {
            Location location = new Location();
            // When the coordinate has no location, lat and lng keep the defaults of a new Location
            // and only the address is carried over.
            if (coord.getLocation() != null) {
                location.setLat(coord.getLocation().getLat());
                location.setLng(coord.getLocation().getLng());
            }
            content.setCoord(new ChatMsgLocationInfo(location, coord.address));
        }
        ChatMsgProductInfo product = msgContent.getProduct();
        if (product != null) {
            JsonObject object = new JsonObject();
            object.addProperty("id", product.id);
            object.addProperty("title", product.title);
            object.addProperty("pic", product.pic);
            object.addProperty("price", product.price);
            // The equals calls are made on the literals, so a null biztype falls through without
            // throwing. "pigtrade" goes to product_pigtrade, while "sale", null or any unlisted
            // value goes to product_sale.
            if ("buy".equals(product.biztype)) {
                content.setProduct_buy(object);
            } else if ("pigtrade".equals(product.biztype)) {
                content.setProduct_pigtrade(object);
            } else if ("recruit".equals(product.biztype)) {
                content.setProduct_recruit(object);
            } else if ("resume".equals(product.biztype)) {
                content.setProduct_resume(object);
            } else {
                content.setProduct_sale(object);
            }
        }
        this.chatMsgContent = content;
    }
}
