/*
 * Holds product search criteria: keywords, page number and size, brand, category and tag lists of
 * MPAndroidChart Entry objects, and a price range. A second set of setters writes the same fields
 * for shop statistics, so one instance carries either search criteria or chart data, not both.
 * Unlike the other beans here, it is not Serializable.
 */
package com.pelvalio.classified.bean2;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

/**
 * 商品搜索条件
 */
public class ProductFilter {
    private List<String> keywords;               // 搜索关键词
    private int pageNo;                             // 页码
    private int pageSize;                           // 每页数量
    /**
     * Lists are stored and returned as the same references, with no copying.
     */
    private List<Entry> brands;                  // 品牌筛选
    private List<Entry> categories;              // 分类筛选
    private double minPrice;                      // 最小价格
    private double maxPrice;                      // 最大价格
    private List<Entry> tags;

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageSize() {
        return pageSize;
    }

    public List<Entry> getBrands() {
        return brands;
    }

    public int getPageNo() {
        return pageNo;
    }

    public List<Entry> getTags() {
        return tags;
    }

    public double getMinPrice() {
        return minPrice;
    }

    public List<Entry> getCategories() {
        return categories;
    }

    public double getMaxPrice() {
        return maxPrice;
    }

    public void setMinPrice(double minPrice) {
        this.minPrice = minPrice;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setTags(List<Entry> tags) {
        this.tags = tags;
    }

    public void setCategories(List<Entry> categories) {
        this.categories = categories;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public void setMaxPrice(double maxPrice) {
        this.maxPrice = maxPrice;
    }

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }

    public void setBrands(List<Entry> brands) {
        this.brands = brands;
    }

    // The shop statistics (parseOrderStatistics) arrive under these names: the chart dates are
    // keywords, the order-count series brands, the payment series tags, the commission series
    // categories, the largest count pageSize, and the totals pageNo, minPrice and maxPrice.

    public void setMaxOrderCount(int maxOrderCount) {
        // Each statistics setter overwrites a search field. Calling setMaxOrderCount after
        // setPageSize replaces the page size with the count.
        this.pageSize = maxOrderCount;
    }

    public void setMonths(List<String> months) {
        this.keywords = months;
    }

    public void setOrderCount(int orderCount) {
        this.pageNo = orderCount;
    }

    public void setOrderCountEntries(List<Entry> orderCountEntries) {
        this.brands = orderCountEntries;
    }

    public void setPaymentEntries(List<Entry> paymentEntries) {
        this.tags = paymentEntries;
    }

    public void setPaymentMoney(double paymentMoney) {
        // setPaymentMoney and setMinPrice share minPrice, and setSettleMoney and setMaxPrice share
        // maxPrice, so the later call wins.
        this.minPrice = paymentMoney;
    }

    public void setSettleEntries(List<Entry> settleEntries) {
        this.categories = settleEntries;
    }

    public void setSettleMoney(double settleMoney) {
        this.maxPrice = settleMoney;
    }
}
