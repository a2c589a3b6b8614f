/*
 * Carries one page of Listing results with its total, pageIndex and pageSize as independent
 * values; nothing here checks that the list size or index agrees with them.
 */
package com.pelvalio.classified.ui.bean;

import java.util.List;

public class PageData {
    /**
     * These fields are package-private, so other classes in ui.bean can read and write them
     * directly, bypassing the accessors.
     */
    int total;
    int pageIndex;
    int pageSize;
    List<Listing> items;

    public List<Listing> getItems() {
        return items;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotal() {
        return total;
    }

    public void setItems(List<Listing> items) {
        this.items = items;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /** The same page of listings as getItems (callers use both names). */
    public List<Listing> getList() {
        return items;
    }
}
