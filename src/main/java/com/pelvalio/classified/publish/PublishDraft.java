/*
 * A serializable bean for a listing draft. It holds text fields, an image list, counters, a
 * creation time and a start and end location. Two View references are transient, so serialization
 * skips them. The company-style accessors further down add no storage of their own; each one reads
 * or writes one of the draft fields. A value written under one name is therefore read back under
 * another, and it overwrites whatever the plain setter stored there. For example,
 * setCompanyName("X") makes both getName() and getInfo() return "X".
 */
package com.pelvalio.classified.publish;

import android.view.View;

import com.pelvalio.classified.moudle.other.bean.ImageBean;
import com.pelvalio.classified.moudle.other.bean.Location;

import java.io.Serializable;
import java.util.List;

public class PublishDraft implements Serializable {
    /**
     * Transient, so this reference is not written when the draft is serialized and is null on a
     * deserialized copy; it must be set again after restoring.
     */
    private transient View anchorView;
    private String id;
    private String title;
    private String content;
    private String category;
    private String area;
    private String subArea;
    private String address;
    private String phone;
    private String contactName;
    private String price;
    private String email;
    private String tag;
    private boolean featured;
    /**
     * setImages and setAlbums both assign this same reference, so the later call replaces the
     * earlier list.
     */
    private List<ImageBean> images;
    /**
     * Primitive counters start at 0 until set, so a draft that was never filled in reports status,
     * viewCount and level as 0.
     */
    private int status;
    private int viewCount;
    private int level;
    private long createTime;
    private String name;
    /**
     * Also transient; like anchorView, it does not survive serialization.
     */
    private transient View view;
    private Location startLocation;
    private Location endLocation;

    public void setViewCount(int viewCount) { this.viewCount = viewCount; }
    public String getArea() { return this.area; }
    public void setLevel(int level) { this.level = level; }
    public void setAddress(String address) { this.address = address; }
    public String getAddress() { return this.address; }
    public String getPhone() { return this.phone; }
    public void setTag(String tag) { this.tag = tag; }
    public String getTag() { return this.tag; }
    public int getViewCount() { return this.viewCount; }
    public void setPrice(String price) { this.price = price; }
    public void setContactName(String contactName) { this.contactName = contactName; }
    public void setSubArea(String subArea) { this.subArea = subArea; }
    public String getEmail() { return this.email; }
    public String getPrice() { return this.price; }
    public String getContactName() { return this.contactName; }
    public int getStatus() { return this.status; }
    public String getSubArea() { return this.subArea; }
    public long getCreateTime() { return this.createTime; }
    public String getContent() { return this.content; }
    public int getLevel() { return this.level; }
    public View getView() { return this.view; }
    public boolean isFeatured() { return this.featured; }
    public void setImages(List<ImageBean> images) { this.images = images; }
    public void setArea(String area) { this.area = area; }
    public Location getEndLocation() { return this.endLocation; }
    public String getName() { return this.name; }
    public void setPhone(String phone) { this.phone = phone; }
    public void setTitle(String title) { this.title = title; }
    public String getTitle() { return this.title; }
    public void setId(String id) { this.id = id; }
    public void setEmail(String email) { this.email = email; }
    public String getId() { return this.id; }
    public List<ImageBean> getImages() { return this.images; }
    public Location getStartLocation() { return this.startLocation; }
    public void setContent(String content) { this.content = content; }
    public String getCategory() { return this.category; }
    public void setStatus(int status) { this.status = status; }
    public void setName(String name) { this.name = name; }
    public void setCategory(String category) { this.category = category; }
    public void setStartLocation(Location startLocation) { this.startLocation = startLocation; }
    public void setView(View view) { this.view = view; }
    public void setEndLocation(Location endLocation) { this.endLocation = endLocation; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }
    public void setFeatured(boolean featured) { this.featured = featured; }

    // Accepts the value without storing it.
    public void ignoreRemark(String remark) {}

    public View getAnchorView() {
        return anchorView;
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    // The company parsers and screens name the fields above this way: the company is name at
    // startLocation (a check-in's own position is endLocation), category is the category title
    // and address its id, area the subcategory and title its title, subArea and price the size id
    // and title, phone the contact's position, email the contact's mobile, tag the cover image,
    // status the kind of report, level a map area's count; on a date header row category is the
    // date.

    public String getBusinessScope() {
        // Reads title, which setTitle and setSubcateTitle both write; whichever ran last decides
        // the result.
        return title;
    }

    public String getBusinessType() {
        // Returns category, the same field getCategory and getTime return, so setCategory,
        // setCategoryTitle and any date stored there all come back through all three getters.
        return category;
    }

    public String getContact() {
        return contactName;
    }

    public String getInfo() {
        return name;
    }

    public String getIntroduce() {
        return content;
    }

    public Location getLocation() {
        // Shares startLocation with getStartLocation; setLocation, setStartLocation and
        // setCompanyLocation all overwrite that one field.
        return startLocation;
    }

    public void setLocation(Location location) {
        this.startLocation = location;
    }

    public String getLogo() {
        return tag;
    }

    public String getRemark() {
        // Always null, whatever was passed to ignoreRemark, because no field holds a remark.
        return null;
    }

    public String getTime() {
        return category;
    }

    public void setActionType(int actionType) {
        // Writes status, so the value comes back through getStatus and replaces any earlier
        // setStatus value.
        this.status = actionType;
    }

    public void setAlbums(List<ImageBean> albums) {
        this.images = albums;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.category = categoryTitle;
    }

    public void setCompanyLocation(Location companyLocation) {
        this.startLocation = companyLocation;
    }

    public void setCompanyName(String companyName) {
        // Writes name, which getName and getInfo both return.
        this.name = companyName;
    }

    public void setContactMobile(String contactMobile) {
        // Stores into email, so getEmail returns the mobile number set here.
        this.email = contactMobile;
    }

    public void setContactPosition(String contactPosition) {
        // Stores into phone; getPhone reads it back.
        this.phone = contactPosition;
    }

    public void setCount(int count) {
        // Stores into level, read back through getLevel.
        this.level = count;
    }

    public void setCoverImage(String coverImage) {
        // Writes tag, so getLogo and getTag both return the cover image value.
        this.tag = coverImage;
    }

    public void setSizeId(String sizeId) {
        // Writes subArea; getSubArea returns it.
        this.subArea = sizeId;
    }

    public void setSizeTitle(String sizeTitle) {
        // Writes price; getPrice returns it.
        this.price = sizeTitle;
    }

    public void setSubcate(String subcate) {
        this.area = subcate;
    }

    public void setSubcateTitle(String subcateTitle) {
        // Writes title, the field that getTitle and getBusinessScope return.
        this.title = subcateTitle;
    }
}
