/*
 * Plain serializable record of a few strings, a long time, an int status and a link to one
 * ItemDetail, read and written only through getters and setters.
 */
package com.pelvalio.classified.bean;

import java.io.Serializable;

public class Listing implements Serializable{

    private String title;
    private String name;
    private String note;
    /**
     * Serializing a Listing also serializes this ItemDetail and everything reachable from it.
     */
    private ItemDetail detail;
    private String code;
    private long createTime;
    /**
     * Primitive, so an unset status reads as 0.
     */
    private int status;

    public void setDetail(ItemDetail detail) {
        this.detail = detail;
    }

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }

    public ItemDetail getDetail() {
        return detail;
    }

    public String getCode() {
        return code;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
