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

    // The stock screens fill the fields above under these names. A stock row (parseProductSkus)
    // is a product header holding its title in orderNo, or a SKU with its stock id in sellerId,
    // image in remark, attributes in shippingNo, quantity in count, last purchase in createTime
    // and the last SKU of its product marked settled. A stock log row (parseOrderRows) keeps the
    // operation type in payStatus, its title in address, the change in orderStatus and the
    // stock after it in buyerId.

    public void setChangeValue(int changeValue) {
        this.orderStatus = changeValue;
    }

    public void setCoverImage(String coverImage) {
        this.remark = coverImage;
    }

    public void setEndValue(int endValue) {
        this.buyerId = endValue;
    }

    public void setLastSku(boolean lastSku) {
        this.settled = lastSku;
    }

    public void setOperateTypeId(int operateTypeId) {
        this.payStatus = operateTypeId;
    }

    public void setProductTitle(String productTitle) {
        this.orderNo = productTitle;
    }

    public void setSkuAttrs(String skuAttrs) {
        this.shippingNo = skuAttrs;
    }

    public void setStockId(int stockId) {
        this.sellerId = stockId;
    }

    public void setStockQuantity(int stockQuantity) {
        this.count = stockQuantity;
    }

    public void setTime(long time) {
        this.createTime = time;
    }

    public void setTitle(String title) {
        this.address = title;
    }
}
