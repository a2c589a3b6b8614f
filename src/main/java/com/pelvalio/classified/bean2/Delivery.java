package com.pelvalio.classified.bean2;

import java.io.Serializable;

/**
 * Shipping details, with defaults of null, 0 and false until set. The getter is getFreeShipping
 * rather than isFreeShipping. trackingNo is kept separately from OrderInfo.trackingNo.
 */
public class Delivery implements Serializable {
    private String label;
    private String name;
    private String refundNo;
    private int refundStatus;
    private int status;
    private int type;
    private boolean available;
    private String carrierName;
    private String trackingNo;
    private int deliveryDays;
    private boolean freeShipping;

    public String getCarrierName() {
        return carrierName;
    }

    public int getDeliveryDays() {
        return deliveryDays;
    }

    public String getTrackingNo() {
        return trackingNo;
    }

    public boolean getFreeShipping() {
        return freeShipping;
    }

    public void setCarrierName(String carrierName) {
        this.carrierName = carrierName;
    }

    public void setTrackingNo(String trackingNo) {
        this.trackingNo = trackingNo;
    }

    public void setDeliveryDays(int deliveryDays) {
        this.deliveryDays = deliveryDays;
    }

    public void setFreeShipping(boolean freeShipping) {
        this.freeShipping = freeShipping;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    public String getRefundNo() {
        return refundNo;
    }

    public int getRefundStatus() {
        return refundStatus;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public boolean isAvailable() {
        return available;
    }
}
