/*
 * Serializable order detail holding the order number, status and pay status, counts, money
 * amounts, times, delivery type and tracking number. It also holds the Address, ShopInfo, Delivery
 * and ShopOrder.OrderItem lines of the order. Values are set one by one through setters, and each
 * getter returns the stored field or reference as it is.
 */
package com.pelvalio.classified.bean2;

import java.io.Serializable;
import java.util.List;

/**
 * 订单详情
 */
public class OrderInfo implements Serializable {
    private boolean changed;
    private int refundingCount;
    private String orderNo;
    private int status;
    private int payStatus;
    private int totalCount;
    private int itemCount;
    /**
     * Amounts are doubles stored exactly as given. Nothing here adds goods, freight and discount
     * into finalAmount, so whoever calls the setters must keep these values consistent.
     */
    private double goodsAmount;
    private double freight;
    private double discountAmount;
    private double finalAmount;
    private double refundAmount;
    private double payAmount;
    private String remark;
    /**
     * Times are longs set as received, and this class does not convert them.
     */
    private long orderTime;
    private long payTime;
    private long expireTime;
    private int deliveryType;
    private String trackingNo;
    private Address address;
    private ShopInfo shop;
    private Delivery delivery;
    /**
     * The order lines reuse the cart's ShopOrder.OrderItem type, so the field aliases of that type
     * apply to them too.
     */
    private List<ShopOrder.OrderItem> items;

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    public void setGoodsAmount(double goodsAmount) {
        this.goodsAmount = goodsAmount;
    }

    public void setTrackingNo(String trackingNo) {
        this.trackingNo = trackingNo;
    }

    public long getPayTime() {
        return payTime;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public void setDiscountAmount(double discountAmount) {
        this.discountAmount = discountAmount;
    }

    public Address getAddress() {
        return address;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public int getDeliveryType() {
        return deliveryType;
    }

    public double getPayAmount() {
        return payAmount;
    }

    public List<ShopOrder.OrderItem> getItems() {
        // Returns the stored list itself, so changes made through it change this order.
        return items;
    }

    public int getStatus() {
        return status;
    }

    public Delivery getDelivery() {
        return delivery;
    }

    public double getFinalAmount() {
        return finalAmount;
    }

    public double getRefundAmount() {
        return refundAmount;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public String getTrackingNo() {
        return trackingNo;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * Both setReserved overloads ignore their argument.
     */
    public void setReserved(int i) {
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setReserved(String e) {
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setRefundAmount(double refundAmount) {
        this.refundAmount = refundAmount;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItems(List<ShopOrder.OrderItem> items) {
        // Keeps the given list reference, not a copy.
        this.items = items;
    }

    public void setDeliveryType(int deliveryType) {
        this.deliveryType = deliveryType;
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
    }

    public void setFinalAmount(double finalAmount) {
        this.finalAmount = finalAmount;
    }

    public String getRemark() {
        return remark;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setDelivery(Delivery delivery) {
        this.delivery = delivery;
    }

    public ShopInfo getShop() {
        return shop;
    }

    public void setPayAmount(double payAmount) {
        this.payAmount = payAmount;
    }

    public double getFreight() {
        return freight;
    }

    public double getGoodsAmount() {
        return goodsAmount;
    }

    public void setFreight(double freight) {
        this.freight = freight;
    }

    public void setShop(ShopInfo shop) {
        this.shop = shop;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRefundingCount(int refundingCount) {
        this.refundingCount = refundingCount;
    }

    /** The order a refund record belongs to; the refund screens hold the order itself. */
    public OrderInfo getOrderInfo() {
        return this;
    }

    /** Marks the order as changed on this screen, so the caller reloads it. */
    public void setChanged(boolean changed) {
        this.changed = changed;
    }
}
