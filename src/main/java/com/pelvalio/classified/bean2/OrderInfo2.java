package com.pelvalio.classified.bean2;

import com.pelvalio.classified.moudle.other.bean.Location;

import java.io.Serializable;

/**
 * Serializable so instances can travel in intents or bundles. A non-null location must itself be
 * serializable, or writing the object throws at runtime.
 */
public class OrderInfo2  implements Serializable {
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

    // A customer (parseShops) is a member by its id, named by its company; a shop's account
    // (parseAccountInfo) keeps the shop id in status, the company in orderNo, the account type in
    // remark and the account number in title, as the shop info screen shows them.

    public int getMemberId() {
        return orderId;
    }

    public String getName() {
        return orderNo;
    }

    public void setAccountNumber(String accountNumber) {
        this.title = accountNumber;
    }

    public void setAccountType(String accountType) {
        this.remark = accountType;
    }

    public void setCompanyName(String companyName) {
        this.orderNo = companyName;
    }

    public void setShopId(int shopId) {
        this.status = shopId;
    }
}
