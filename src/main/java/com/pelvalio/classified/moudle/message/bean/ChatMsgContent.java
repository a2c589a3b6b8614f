/*
 * Groups the possible payloads of one chat message: location, text, picture, RTC, video and voice
 * objects, and five product kinds kept as raw Gson JsonObjects. Each field stays null unless it is
 * set. ChatMsgData.setMsgContent fills info, pic and voice, fills coord when one is present, and
 * fills at most one product field.
 */
package com.pelvalio.classified.moudle.message.bean;

import com.google.gson.JsonObject;

import java.io.Serializable;

public class ChatMsgContent implements Serializable {
    /**
     * coord is built by ChatMsgData.setMsgContent from a Location plus an address.
     */
    private ChatMsgLocationInfo coord;
    private ChatMsgTextInfo info;
    private ChatMsgPicInfo pic;
    /**
     * The product fields carry no typed schema. setMsgContent puts the keys id, title, pic and
     * price into them, and readers must look values up by those keys.
     */
    private JsonObject product_buy;
    private JsonObject product_pigtrade;
    private JsonObject product_recruit;
    private JsonObject product_resume;
    private JsonObject product_sale;
    /**
     * rtc and video are never filled by setMsgContent; they are set only through their own
     * setters.
     */
    private ChatMsgRtcInfo rtc;
    private ChatMsgVideoInfo video;
    private ChatMsgVoiceInfo voice;

    public ChatMsgLocationInfo getCoord() {
        return this.coord;
    }

    public ChatMsgTextInfo getInfo() {
        return this.info;
    }

    public ChatMsgPicInfo getPic() {
        return this.pic;
    }

    /**
     * The getters return the stored JsonObject itself, so changes a caller makes to it also change
     * this content.
     */
    public JsonObject getProduct_buy() {
        return this.product_buy;
    }

    public JsonObject getProduct_pigtrade() {
        return this.product_pigtrade;
    }

    public JsonObject getProduct_recruit() {
        return this.product_recruit;
    }

    public JsonObject getProduct_resume() {
        return this.product_resume;
    }

    public JsonObject getProduct_sale() {
        return this.product_sale;
    }

    public ChatMsgRtcInfo getRtc() {
        return this.rtc;
    }

    public ChatMsgVideoInfo getVideo() {
        return this.video;
    }

    public ChatMsgVoiceInfo getVoice() {
        return this.voice;
    }

    public void setCoord(ChatMsgLocationInfo coord) {
        this.coord = coord;
    }

    public void setInfo(ChatMsgTextInfo info) {
        this.info = info;
    }

    public void setPic(ChatMsgPicInfo pic) {
        this.pic = pic;
    }

    public void setProduct_buy(JsonObject product_buy) {
        this.product_buy = product_buy;
    }

    public void setProduct_pigtrade(JsonObject product_pigtrade) {
        this.product_pigtrade = product_pigtrade;
    }

    public void setProduct_recruit(JsonObject product_recruit) {
        this.product_recruit = product_recruit;
    }

    public void setProduct_resume(JsonObject product_resume) {
        this.product_resume = product_resume;
    }

    public void setProduct_sale(JsonObject product_sale) {
        this.product_sale = product_sale;
    }

    public void setRtc(ChatMsgRtcInfo rtc) {
        this.rtc = rtc;
    }

    public void setVideo(ChatMsgVideoInfo video) {
        this.video = video;
    }

    public void setVoice(ChatMsgVoiceInfo voice) {
        this.voice = voice;
    }
}
