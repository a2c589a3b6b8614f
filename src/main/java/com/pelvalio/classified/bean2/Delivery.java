package com.pelvalio.classified.bean2;

import java.io.Serializable;

/**
 * Shipping details, with defaults of null, 0 and false until set. The getter is getFreeShipping
 * rather than isFreeShipping. trackingNo is kept separately from OrderInfo.trackingNo.
 */
public class Delivery implements Serializable {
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

    // An order's refund state arrives in these fields (parseOrder): whether a refund may be
    // asked for in freeShipping, the refund state in deliveryDays, its reason in trackingNo and
    // the refund number in carrierName. The order screens read them under these names.

    public String getLabel() {
        return trackingNo;
    }

    public String getName() {
        return trackingNo;
    }

    public String getRefundNo() {
        return carrierName;
    }

    public int getRefundStatus() {
        return deliveryDays;
    }

    public int getStatus() {
        return deliveryDays;
    }

    public int getType() {
        return deliveryDays;
    }

    public boolean isAvailable() {
        return freeShipping;
    }
}
