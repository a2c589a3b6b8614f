/*
 * Serializable record for a classified listing that also carries company profile values. The
 * company-named accessors read and write the listing fields, so getCompanyName and getPhone, for
 * example, return the same field. Writing through either name changes what the other returns, so a
 * record cannot hold both a listing's and a company's value for the same field.
 */
package com.pelvalio.classified.model.classified;

import com.pelvalio.classified.moudle.other.bean.ImageBean;
import com.pelvalio.classified.moudle.other.bean.Location;

import java.io.Serializable;
import java.util.List;

public class ClassifiedDetail implements Serializable
{
    private String scale;
    private String thumbnail;
    private int type;
    private int refreshCount;
    private int publishCount;
    /**
     * Shared with the verify state, so setAuthState(1) makes getMinPrice() return 1.
     */
    private int minPrice;
    private long timestamp;
    private String status;
    private String remark;
    private String title;
    private String extra;
    private String contact;
    private String address;
    private String city;
    private String email;
    private String qrCode;
    private String ownerName;
    private String phone;
    private String wechat;
    private String createTime;
    private String tag;
    private List<ImageBean> images;
    private Location location;
    /**
     * The company owner's user id (refreshCount holds the company id).
     */
    private int refreshCount2;
    private int weekTopCount;
    private int refreshPackCount;
    private int infoDownCount;
    private String videoImage;
    /**
     * These two start as empty strings rather than null.
     */
    private String workYears = "";
    private String education = "";

    /**
     * Leaves every other field at its Java default, so object getters return null and numbers
     * return 0 until a setter runs.
     */
    public ClassifiedDetail() {

    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPublishCount(int publishCount) {
        this.publishCount = publishCount;
    }

    /**
     * For a company record this returns the company name, because setCompName and setName write
     * the same field.
     */
    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getContact() {
        return contact;
    }

    public String getEmail() {
        return email;
    }

    public int getType() {
        return type;
    }

    /**
     * For a company this holds the logo or cover image URL written by setCoverImage.
     */
    public String getTitle() {
        return title;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * After setRecruitMobile this returns the contact mobile instead of the listing's extra text.
     */
    public String getExtra() {
        return extra;
    }

    public String getRemark() {
        return remark;
    }

    public int getPublishCount() {
        return publishCount;
    }

    public int getMinPrice() {
        return minPrice;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Returns the same value as getId and getCompanyId.
     */
    public int getRefreshCount() {
        return refreshCount;
    }

    /**
     * After setRecruitName this returns the contact name.
     */
    public String getStatus() {
        return status;
    }

    public String getTag() {
        return tag;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * Holds the category title for a company, which getCategory and getIndustry return.
     */
    public String getWechat() {
        return wechat;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public List<ImageBean> getImages() {
        return images;
    }

    public Location getLocation() {
        return location;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setMinPrice(int minPrice) {
        this.minPrice = minPrice;
    }

    public void setRefreshCount(int refreshCount) {
        this.refreshCount = refreshCount;
    }

    public void setImages(List<ImageBean> images) {
        this.images = images;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void onIndexSet(int code) {

    }

    public void discardText(String text) {

    }

    public void discardCode(int code) {

    }

    public void discardValue(int value) {

    }

    // A company's values are kept in the fields above under other names; the parsers fill them
    // and the screens read them through these names: id and company id in refreshCount, the
    // owner's user id in refreshCount2, name in phone, logo in title, verify state in minPrice,
    // category title in wechat, subcategory title in ownerName, company type title in email,
    // staff scale title in city, introduction in createTime, contact name in status and contact
    // mobile in extra.

    public int getId() {
        // getId and getCompanyId return the same field, and setId and setCompId both write it, so
        // a listing's refresh count and a company id cannot be kept together.
        return refreshCount;
    }

    public int getCompanyId() {
        return refreshCount;
    }

    public void setCompId(int compId) {
        this.refreshCount = compId;
    }

    public int getUserId() {
        return refreshCount2;
    }

    public void setUserId(int userId) {
        this.refreshCount2 = userId;
    }

    public String getName() {
        return phone;
    }

    public String getCompanyName() {
        return phone;
    }

    public void setCompName(String compName) {
        this.phone = compName;
    }

    public String getLogo() {
        return title;
    }

    public String getLogoUrl() {
        return title;
    }

    public void setCoverImage(String coverImage) {
        this.title = coverImage;
    }

    public int getVerifyState() {
        return minPrice;
    }

    public int getVerifyStatus() {
        return minPrice;
    }

    public void setAuthState(int authState) {
        this.minPrice = authState;
    }

    /**
     * Returns a String, unlike CategoryItem.getCategory, which returns a CategoryData.
     */
    public String getCategory() {
        return wechat;
    }

    public String getIndustry() {
        return wechat;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.wechat = categoryTitle;
    }

    public String getSubCategory() {
        return ownerName;
    }

    public void setSubcateTitle(String subcateTitle) {
        this.ownerName = subcateTitle;
    }

    public String getNature() {
        return email;
    }

    public void setCompType(String compType) {
        this.email = compType;
    }

    /**
     * Reads city, not the separate scale field that getScale and setScale use.
     */
    public String getStaffScale() {
        return city;
    }

    public void setCompSize(String compSize) {
        this.city = compSize;
    }

    /**
     * No company-named setter exists for this value; it is filled through setCreateTime.
     */
    public String getIntroduction() {
        return createTime;
    }

    public String getContactName() {
        return status;
    }

    /**
     * Overwrites status, so getStatus afterwards returns the contact name.
     */
    public void setRecruitName(String recruitName) {
        this.status = recruitName;
    }

    public void setRecruitMobile(String recruitMobile) {
        this.extra = recruitMobile;
    }

    public void setWeekTopCount(int weekTopCount) {
        this.weekTopCount = weekTopCount;
    }

    public void setRefreshPackCount(int refreshPackCount) {
        this.refreshPackCount = refreshPackCount;
    }

    public void setInfoDownCount(int infoDownCount) {
        this.infoDownCount = infoDownCount;
    }

    public void setVideoImage(String videoImage) {
        this.videoImage = videoImage;
    }

    /**
     * A separate field from the staff scale, which is kept in city.
     */
    public String getScale() {
        return scale;
    }

    public void setScale(String scale) {
        this.scale = scale;
    }

    /**
     * Writes the same field as setCompId and setRefreshCount, so the last call wins: setId(5) then
     * setCompId(9) leaves getId() at 9.
     */
    public void setId(int id) {
        this.refreshCount = id;
    }

    /**
     * Writes the same field as setCompName and setPhone.
     */
    public void setName(String name) {
        this.phone = name;
    }
}
