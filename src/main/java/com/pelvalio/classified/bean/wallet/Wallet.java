/*
 * Holds one wallet entry as mutable fields: order and product ids, a service id, product name,
 * price and original amounts as strings, time, info, result text, an int state, a selection flag
 * and an attached PublishBean. Amounts are kept as text, so any parsing or arithmetic happens in
 * callers. Nothing here validates or derives a value.
 */
package com.pelvalio.classified.bean.wallet;

import com.pelvalio.classified.bean.common.PublishBean;
import java.io.Serializable;

public class Wallet implements Serializable {
    private String orderId;
    private String productId;
    private int serviceId;
    private String product;
    /**
     * Price and original are plain strings; no numeric format is enforced.
     */
    private String price;
    private String original;
    private String time;
    private String info;
    private String result;
    private int state;
    /**
     * Defaults to false until setSelected runs.
     */
    private boolean selected;
    /**
     * The attached PublishBean is stored by reference and is null until setBean is called.
     */
    private PublishBean bean;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOriginal() {
        return original;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public PublishBean getBean() {
        return bean;
    }

    public void setBean(PublishBean bean) {
        this.bean = bean;
    }
}
