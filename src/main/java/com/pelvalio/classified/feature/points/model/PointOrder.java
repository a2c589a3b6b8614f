package com.pelvalio.classified.feature.points.model;

import com.pelvalio.classified.post.model.PostDetail;

/**
 * One point exchange order as the exchange list shows it through PointDeductAdapter: the product
 * name, the payment time and the points paid are the PostDetail fields that adapter reads.
 */
public class PointOrder extends PostDetail {
    private String id;
    private int quantity;

    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public void setProductName(String productName) {
        setName(productName);
    }

    public void setPaymentTime(long paymentTime) {
        setTimestamp(paymentTime);
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
