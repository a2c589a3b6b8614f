/*
 * Serializable order record that also carries expert-profile and video fields, with an image list
 * of ImageBean entries and contact, address and payment-time strings. Each accessor only copies a
 * value in or out; nothing is computed or checked. Several fields can be written but not read back
 * through this class, and some can be read but never set here.
 */
package com.pelvalio.classified.course.model;

import com.pelvalio.classified.moudle.other.bean.ImageBean;

import java.io.Serializable;
import java.util.List;

public class OrderBean implements Serializable {
    /**
     * Profile text fields. getIntro, getJobTitle and getName read fields that no setter in this
     * class assigns.
     */
    private String intro;
    private String jobTitle;
    private String name;
    private String orderTitle;
    /**
     * startYear, workYears and workYear are three separate fields: setWorkYear writes only
     * workYear, so it never changes what getWorkYears returns.
     */
    private String startYear;
    private String workYears;
    private int commentCount;
    private int commentScore;
    private String company;
    private String contentExpert;
    private String contentIntro;
    private String expertAvatar;
    private String expertName;
    /**
     * id, tags and the video fields can only be written through this class.
     */
    private String id;
    private String tags;
    private String videoImage;
    private String videoUrl;
    private String workYear;

    /**
     * orderShop has both accessors, while shopName only has a getter, so setOrderShop does not
     * affect getShopName.
     */
    private String orderShop;
    /**
     * Times are kept as strings exactly as received, with no parsing or time-zone handling.
     */
    private String orderTime;
    private String status;
    /**
     * getImages returns the stored list reference itself, so changes made through it also change
     * this bean, and it is null until setImages is called.
     */
    private List<ImageBean> images;
    private String remark; //备注
    private String address; //地址
    private String shopName;
    private String contact;//联系人信息
    private String payTime;//支付时间

    public String getShopName() {
        return shopName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setQuantity(int quantity) {
    }

    public void setTotalCount(int totalCount) {
    }

    public void setDeliveryNote(String deliveryNote) {
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCustomerName(String customerName) {
    }

    public String getOrderShop() {
        return orderShop;
    }

    public void setOrderShop(String orderShop) {
        this.orderShop = orderShop;
    }

    public List<ImageBean> getImages() {
        return images;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setOrderTitle(String orderTitle) {
        this.orderTitle = orderTitle;
    }

    public void setImages(List<ImageBean> images) {
        this.images = images;
    }

    public String getIntro() {
        return intro;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getName() {
        return name;
    }

    public String getOrderTitle() {
        return orderTitle;
    }

    public String getStartYear() {
        return startYear;
    }

    public String getWorkYears() {
        return workYears;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setCommentScore(int commentScore) {
        this.commentScore = commentScore;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setContentExpert(String contentExpert) {
        this.contentExpert = contentExpert;
    }

    public void setContentIntro(String contentIntro) {
        this.contentIntro = contentIntro;
    }

    public void setExpertAvatar(String expertAvatar) {
        this.expertAvatar = expertAvatar;
    }

    public void setExpertName(String expertName) {
        this.expertName = expertName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setVideoImage(String videoImage) {
        this.videoImage = videoImage;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setWorkYear(String workYear) {
        this.workYear = workYear;
    }
}
