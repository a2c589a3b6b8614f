/*
 * Holds one selectable row: id and selected id, type, title, content, time, a phone string and two
 * booleans, checked and show. Its accessors store and return fields unchanged.
 */
package com.pelvalio.classified.bean.common;

import java.io.Serializable;

public class ItemBean implements Serializable {
    private String id;
    /**
     * selectId is stored apart from id; nothing here compares them or keeps them equal.
     */
    private String selectId;
    private String type;
    private String title;
    private String content;
    private String time;
    private String phone;
    /**
     * checked and show start false. setChecked on one ItemBean does not touch any other, so
     * keeping a single choice across a list is up to the caller.
     */
    private boolean checked;
    private boolean show;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSelectId() {
        return selectId;
    }

    public void setSelectId(String selectId) {
        this.selectId = selectId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
