/*
 * Pairs a menu item's text with an optional resource id.
 */
package com.pelvalio.classified.moudle.other.bean;

/**
 * 描述：对于某个item的MenuItem项
 */
public class MenuItem {
    private String item;
    /**
     * Starts at -1 rather than 0 until setItemResId is called.
     */
    private int itemResId = -1;

    public String getItem() {
        return item;
    }

    public int getItemResId() {
        return itemResId;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public void setItemResId(int itemResId) {
        this.itemResId = itemResId;
    }
}
