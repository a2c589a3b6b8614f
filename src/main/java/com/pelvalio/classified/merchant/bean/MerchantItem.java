/*
 * Serializable row record for the results list, filled by setters whose names differ from the
 * fields they write. setTitle writes address, setContent writes status, and setStatus(int) writes
 * areaId, which ConnectionAdapter compares with 11 to pick the certified badge. ConnectionAdapter
 * reads name as an image file name, address as the row text, status as the optional line and phone
 * for the call prompt.
 */
package com.pelvalio.classified.merchant.bean;

import java.io.Serializable;
import java.util.List;

public class MerchantItem implements Serializable {
    private String areaName;
    private String category;
    private List<String> services;

    private String name;

    private String address;

    private String phone;

    private String status;

    private List<String> tags;

    private int areaId;

    public String getStatus() {
        return status;
    }

    /**
     * setStatus(int) stores its value through this method.
     */
    public void assignAreaId(int areaId) {
        this.areaId = areaId;
    }

    /**
     * ConnectionAdapter loads the row image from this name after adding a size suffix to the file
     * name.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setTagItems(List<String> tagItems) {
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setNote(String note) {
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * ConnectionAdapter hands this number to the call prompt when the phone icon is tapped.
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Shares the status field with setContent; status must not be null, because ConnectionAdapter
     * calls equals on it.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setRemark(String remark) {
    }

    public void setAreaId(int areaId) {

    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /** The introduction is the row's info line. */
    public void setContent(String content) {
        this.status = content;
    }

    public void setServices(List<String> services) {
        this.services = services;
    }

    /** The title is the row's name line. */
    public void setTitle(String title) {
        this.address = title;
    }

    /** The record's state: 11 marks a certified entry (see areaId). */
    public void setStatus(int status) {
        assignAreaId(status);
    }
}
