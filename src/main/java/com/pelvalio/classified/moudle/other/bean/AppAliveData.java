/*
 * Holds one app-alive message: a message id string, a type string and a nested AppAliveMsgData
 * payload. The payload is read and written through getAppAliveMsgData and setAppAliveMsgData,
 * which use the field named data.
 */
package com.pelvalio.classified.moudle.other.bean;

public class AppAliveData {

    private String msgid;
    private String type;
    private AppAliveMsgData data;

    public AppAliveMsgData getAppAliveMsgData() {
        return data;
    }

    public String getMsgId() {
        return msgid;
    }

    public String getType() {
        return type;
    }

    public void setAppAliveMsgData(AppAliveMsgData appAliveMsgData) {
        this.data = appAliveMsgData;
    }

    public void setMsgId(String msgid) {
        this.msgid = msgid;
    }

    public void setType(String type) {
        this.type = type;
    }
}
