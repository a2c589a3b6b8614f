package com.pelvalio.classified.bean2;

public class OrderItem {
    private double originalPrice;
    private int skuId;
    private String specName;
    private int itemId;
    private String itemName;
    private int quantity;
    private double price;
    /**
     * Stored apart from price and quantity and never recomputed here, so a caller that changes
     * either must set it again.
     */
    private double totalPrice;

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public double getPrice() {
        return price;
    }

    public int getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public int getSkuId() {
        return skuId;
    }

    public String getSpecName() {
        return specName;
    }

    public void setSpecName(String specName) {
        this.specName = specName;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }

    public void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }
}
