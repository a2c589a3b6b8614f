/*
 * Holds the channel_id and rtc_content of an RTC chat message. The constructor sets only
 * rtc_content, so channel_id stays null until setChannel_id or a direct field write sets it.
 */
package com.pelvalio.classified.moudle.message.bean;

public class ChatMsgRtcInfo {
    public String channel_id;
    public String rtc_content;

    public ChatMsgRtcInfo(String rtc_content) {
        this.rtc_content = rtc_content;
    }

    public String getChannel_id() {
        return this.channel_id;
    }

    public String getRtc_content() {
        return this.rtc_content;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public void setRtc_content(String rtc_content) {
        this.rtc_content = rtc_content;
    }
}
