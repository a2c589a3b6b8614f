/*
 * Serializable order record that the order list and detail screens use, holding order number,
 * status, prices, times, contacts and media. Several methods are alternate names for the same
 * field, so data supplied under different key names ends up in one place. For example,
 * setPayableMoney and setTotalPrice both write totalPrice, which getTotalPrice and getPrice then
 * both return. Whichever alias is called last wins.
 */
package com.pelvalio.classified.course.model;

import com.pelvalio.classified.moudle.other.bean.ImageBean;

import java.io.Serializable;
import java.util.List;

public class OrderInfo implements Serializable {
    private String imageUrl;
    private String videoUrl;
    private String content;
    private String remark;
    /**
     * Amounts are plain doubles with no rounding or currency handling in this class.
     */
    private double refundedMoney;
    private int paymentType;
    private String stateReason;
    private String serviceMobile;

    private String orderNo;
    /**
     * Numeric status code, written by setStatus or setState. orderStatus is a separate text field,
     * and neither one updates the other.
     */
    private int status;
    private String payType;
    private String productName;
    private String contactName;
    private String sellerName;
    private String orderStatus;
    private int count;
    /**
     * Despite the name, setPaymentMoney also writes here, so this may hold the amount paid rather
     * than a per-item price.
     */
    private double unitPrice;
    private double totalPrice;
    /**
     * Times are longs kept as given; the unit is whatever the caller passes.
     */
    private long createTime;
    private long payTime;
    /**
     * Stored and returned as the same list reference, not a copy.
     */
    private List<ImageBean> images;


    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Used by the order list fragment as the extra it passes when opening the order detail screen.
     */
    public String getOrderNo() {
        return orderNo;
    }

    public int getStatus() {
        return status;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setTypeCode(int typeCode) {
    }

    public long getPayTime() {
        return payTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getPayType() {
        return payType;
    }

    public int getCount() {
        return count;
    }

    public String getContactName() {
        return contactName;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getProductName() {
        return productName;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public String getSellerName() {
        return sellerName;
    }

    public void setDiscount(double discount) {

    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setImages(List<ImageBean> images) {
        this.images = images;
    }

    public List<ImageBean> getImages() {
        return images;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRemark() {
        return remark;
    }

    public double getRefundedMoney() {
        return refundedMoney;
    }

    public void setRefundedMoney(double refundedMoney) {
        this.refundedMoney = refundedMoney;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public String getStateReason() {
        return stateReason;
    }

    public void setStateReason(String stateReason) {
        this.stateReason = stateReason;
    }

    public String getServiceMobile() {
        return serviceMobile;
    }

    public void setServiceMobile(String serviceMobile) {
        this.serviceMobile = serviceMobile;
    }

    /**
     * Alias for setImageUrl: both write imageUrl.
     */
    public void setImage(String image) {
        this.imageUrl = image;
    }

    public void setOrderType(int orderType) {
        setTypeCode(orderType);
    }

    /**
     * Alias writing totalPrice. For example, setTotalPrice(10.0) followed by setPayableMoney(8.0)
     * leaves getTotalPrice() and getPrice() both returning 8.0.
     */
    public void setPayableMoney(double payableMoney) {
        this.totalPrice = payableMoney;
    }

    /**
     * Alias writing unitPrice, so it replaces any value set through setUnitPrice; getPaidPrice and
     * getUnitPrice then return it.
     */
    public void setPaymentMoney(double paymentMoney) {
        this.unitPrice = paymentMoney;
    }

    /**
     * Alias for setPayTime, writing the same payTime field.
     */
    public void setPaymentTime(long paymentTime) {
        this.payTime = paymentTime;
    }

    /**
     * Alias writing createTime, read back through getCreateTime.
     */
    public void setPubTime(long pubTime) {
        this.createTime = pubTime;
    }

    /**
     * Alias for setStatus, writing the same int status field.
     */
    public void setState(int state) {
        this.status = state;
    }

    /**
     * Returns totalPrice, the same value getTotalPrice gives.
     */
    public double getPrice() {
        return totalPrice;
    }

    /**
     * Returns unitPrice, which setUnitPrice or setPaymentMoney last wrote.
     */
    public double getPaidPrice() {
        return unitPrice;
    }

    /**
     * Returns stateReason, so it reflects setStateReason rather than either status field.
     */
    public String getStatusText() {
        return stateReason;
    }

    /**
     * Returns serviceMobile, the same value getServiceMobile gives.
     */
    public String getSellerPhone() {
        return serviceMobile;
    }
}
