/*
 * Picture payload of a chat message: a url and an optional local File, both of which can be
 * replaced later through their setters.
 */
package com.pelvalio.classified.moudle.message.bean;

import java.io.File;
import java.io.Serializable;

public class ChatMsgPicInfo implements Serializable {
    private String url;
    private File file;

    /**
     * With this constructor, file stays null until setFile is called.
     */
    public ChatMsgPicInfo(String url) {
        this.url = url;
    }

    public ChatMsgPicInfo(String url, File file) {
        this.url = url;
        this.file = file;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
