package com.pelvalio.classified.model.classified;

import com.pelvalio.classified.moudle.other.bean.ImageBean;
import com.pelvalio.classified.moudle.other.bean.Location;

import java.io.Serializable;
import java.util.List;

/**
 * Detail record of one listing. Because it is Serializable, the images list and location must also
 * be serializable, or writing it fails at runtime with NotSerializableException.
 */
public class ClassifiedDetail implements Serializable
{
    private String thumbnail;
    /**
     * Any int is accepted for type; there is no range check.
     */
    private int type;
    private int refreshCount;
    private int publishCount;
    /**
     * minPrice is stored as given, with no range check, so negative values pass through.
     */
    private int minPrice;
    /**
     * timestamp and createTime are separate fields and neither is derived from the other here, so
     * both must be set for them to agree.
     */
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
     * Leaves every field at its default: strings, images and location are null, and the counts,
     * price and timestamp are zero. Callers must handle those values before use.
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

    public String getTitle() {
        return title;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStatus(String status) {
        this.status = status;
    }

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

    public int getRefreshCount() {
        return refreshCount;
    }

    public String getStatus() {
        return status;
    }

    public String getTag() {
        return tag;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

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

    /**
     * Returns the stored list itself, so changes made by the caller alter this object.
     */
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

    /**
     * Keeps the passed list without copying it, so later changes by the caller show through
     * getImages.
     */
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
}
