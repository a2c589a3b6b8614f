/*
 * Carries the body of one chat message as five optional parts: text, picture, voice, coordinates
 * and product. Each part is a public field and also has a getter and setter. Nothing in the class
 * ties the parts together, so any combination may be set or left null. Implementing Serializable
 * lets the whole object be serialized, provided the referenced part types are serializable too.
 */
package com.pelvalio.classified.bean.chatmsg;

import com.pelvalio.classified.moudle.message.bean.ChatMsgCoordInfo;
import com.pelvalio.classified.moudle.message.bean.ChatMsgPicInfo;
import com.pelvalio.classified.moudle.message.bean.ChatMsgProductInfo;
import com.pelvalio.classified.moudle.message.bean.ChatMsgTextInfo;
import com.pelvalio.classified.moudle.message.bean.ChatMsgVoiceInfo;

import java.io.Serializable;

public class ChatMsgContent implements Serializable {
    /**
     * Fields are public, so callers may bypass the setters; the getters return exactly what was
     * assigned either way.
     */
    public ChatMsgTextInfo info;
    public ChatMsgPicInfo pic;
    public ChatMsgVoiceInfo voice;
    public ChatMsgCoordInfo coord;
    public ChatMsgProductInfo product;

    public ChatMsgTextInfo getInfo() {
        return info;
    }

    public void setInfo(ChatMsgTextInfo info) {
        this.info = info;
    }

    public ChatMsgPicInfo getPic() {
        return pic;
    }

    public void setPic(ChatMsgPicInfo pic) {
        this.pic = pic;
    }

    public ChatMsgVoiceInfo getVoice() {
        return voice;
    }

    public void setVoice(ChatMsgVoiceInfo voice) {
        this.voice = voice;
    }

    public ChatMsgCoordInfo getCoord() {
        return coord;
    }

    public void setCoord(ChatMsgCoordInfo coord) {
        this.coord = coord;
    }

    public ChatMsgProductInfo getProduct() {
        return product;
    }

    public void setProduct(ChatMsgProductInfo product) {
        this.product = product;
    }
}
