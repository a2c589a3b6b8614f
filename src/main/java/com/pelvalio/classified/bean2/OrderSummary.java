package com.pelvalio.classified.bean2;

public class OrderSummary {
    /**
     * Statuses and ids are kept as raw integers with no range checks, and they read 0 until set.
     */
    private int payStatus, sellerId, orderStatus, buyerId, count;

    /**
     * orderNo, shippingNo, address and remark stay null until their setters run.
     */
    private String orderNo;
    /**
     * Kept exactly as supplied, with no unit conversion.
     */
    private long createTime;
    private String shippingNo;
    private String address;
    private String remark;
    private boolean settled;

    public int getOrderStatus() {
        return orderStatus;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public int getSellerId() {
        return sellerId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getBuyerId() {
        return buyerId;
    }

    public String getShippingNo() {
        return shippingNo;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getAddress() {
        return address;
    }

    public boolean isSettled() {
        return settled;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public void setSellerId(int sellerId) {
        this.sellerId = sellerId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getCount() {
        return count;
    }

    public void setBuyerId(int buyerId) {
        this.buyerId = buyerId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setShippingNo(String shippingNo) {
        this.shippingNo = shippingNo;
    }

    public void setNote(String note) {
        // The value is not stored.
    }

    public String getRemark() {
        return remark;
    }

    public void setSettled(boolean settled) {
        this.settled = settled;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
