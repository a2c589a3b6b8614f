/*
 * Serializable model of an item, with a code, name, description, price, level, count, enabled flag
 * and timestamp held in plain fields behind getters and setters. Some accessors are aliases for
 * these fields under other names. Writing through one name is therefore visible through the other.
 */
package com.pelvalio.classified.pay.model;

import java.io.Serializable;

public class Commodity implements Serializable {
    private String code;
    private String name;
    private String description;
    private double price;
    private int level;
    private int count;
    private boolean enabled;
    private long timestamp;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getCode() {
        return code;
    }

    public int getLevel() {
        return level;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The remark is discarded: no field stores it, so it can never be read back.
     */
    public void setRemark(String remark) {
    }

    public int getCount() {
        return count;
    }

    public double getPrice() {
        return price;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Returns count widened to double, so a count of 3 reads as an amount of 3.0; price plays no
     * part.
     */
    public double getAmount() {
        return count;
    }

    /**
     * Gives the same value as getName() and getId(), so changing the name also changes the coupon
     * id and the id.
     */
    public String getCouponId() {
        return name;
    }

    public String getId() {
        return name;
    }

    /**
     * Writes the same field as setEnabled, so selecting or deselecting also changes what
     * isEnabled() returns.
     */
    public void setSelected(boolean selected) {
        this.enabled = selected;
    }
}
