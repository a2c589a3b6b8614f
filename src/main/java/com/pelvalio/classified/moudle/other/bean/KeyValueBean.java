/*
 * Serializable key/value pair with extra tags: a boolean state, an int id and flag, and a type
 * string. It has only getters and setters, so callers decide what state and flag mean.
 */
package com.pelvalio.classified.moudle.other.bean;

import java.io.Serializable;

public class KeyValueBean implements Serializable {
    private String key;
    private String value;
    /**
     * false until set, just as id and flag start at 0 and the strings at null.
     */
    private boolean state;
    private int id;
    private String type;
    private int flag;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
