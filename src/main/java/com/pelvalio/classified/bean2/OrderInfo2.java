package com.pelvalio.classified.bean2;

import com.pelvalio.classified.moudle.other.bean.Location;

import java.io.Serializable;

/**
 * Serializable so instances can travel in intents or bundles. A non-null location must itself be
 * serializable, or writing the object throws at runtime.
 */
public class OrderInfo2  implements Serializable {
    private int memberId;
    private String name;
    private String accountNumber;
    private String accountType;
    private String companyName;
    private int shopId;
    /**
     * The fields are public as well as having accessors, so direct writes bypass the setters.
     */
    public int orderId;
    public int status;
    public String orderNo;
    public String productName;
    public String buyerName;
    public String phone;
    public String remark;
    public String title;
    public Location location;

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getOrderId() {
        return orderId;
    }

    public Location getLocation() {
        return location;
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public String getPhone() {
        return phone;
    }

    public int getStatus() {
        return status;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public String getRemark() {
        return remark;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getProductName() {
        return productName;
    }

    public String getTitle() {
        return title;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getMemberId() {
        return memberId;
    }

    public String getName() {
        return name;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }
}
