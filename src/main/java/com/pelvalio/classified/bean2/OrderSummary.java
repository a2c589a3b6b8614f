package com.pelvalio.classified.bean2;

public class OrderSummary {
    private int changeValue;
    private String coverImage;
    private int endValue;
    private boolean lastSku;
    private int operateTypeId;
    private String productTitle;
    private String skuAttrs;
    private int stockId;
    private int stockQuantity;
    private long time;
    private String title;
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

    public void setChangeValue(int changeValue) {
        this.changeValue = changeValue;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public void setEndValue(int endValue) {
        this.endValue = endValue;
    }

    public void setLastSku(boolean lastSku) {
        this.lastSku = lastSku;
    }

    public void setOperateTypeId(int operateTypeId) {
        this.operateTypeId = operateTypeId;
    }

    public void setProductTitle(String productTitle) {
        this.productTitle = productTitle;
    }

    public void setSkuAttrs(String skuAttrs) {
        this.skuAttrs = skuAttrs;
    }

    public void setStockId(int stockId) {
        this.stockId = stockId;
    }

    public void setStockQuantity(int stockQuantity) {
        this.stockQuantity = stockQuantity;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
