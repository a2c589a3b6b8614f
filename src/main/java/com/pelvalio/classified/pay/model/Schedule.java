/*
 * Serializable data holder for a schedule record, with plain fields behind getters and setters.
 * ScheduleAdapter reads its title, start and end times, status and items list to draw a row. A
 * handful of accessors under other names read or write the same fields: amount and account type
 * for a withdrawal, add time, change amount and course. A value written under one name is
 * therefore seen under the other.
 */
package com.pelvalio.classified.pay.model;

import com.pelvalio.classified.course.model.CourseBean;
import com.pelvalio.classified.bean.SearchQuery;

import java.io.Serializable;
import java.util.List;

public class Schedule implements Serializable {
    private int id;
    private String title;
    private String subtitle;
    private String remark;
    private String desc;
    private String imageUrl;
    private String linkUrl;
    private String iconUrl;
    /**
     * ScheduleAdapter treats 1 as active and any other value as inactive.
     */
    private int status;
    private boolean visible;
    /**
     * The adapter passes startTime and endTime as long values to TimeUtils.format and shows them
     * as dates.
     */
    private long startTime;
    private long endTime;
    private int code;
    private int total;
    private int score;
    private int size;
    private int type;
    private long updatedAt;
    private int rank;
    /**
     * Also holds a withdrawal amount in yuan, written by setChangeMoney and converted by getMoney.
     */
    private double maxPrice;
    private double minPrice;
    private int sortOrder;
    private int level;
    private CourseBean category;
    /**
     * Entries drawn by ScheduleAdapter, which shows at most the first four and reads each one's
     * keyword, pageIndex and pageSize. The adapter needs this list to be non-null.
     */
    private List<SearchQuery> items;
    private int count;
    private double rate;
    private String tag;

    /**
     * index and pageNo are stored and returned exactly as given; nothing here ties them to the
     * items list or checks their range.
     */
    private int index;
    private int pageNo;

    public int getType() {
        return type;
    }

    public int getCode() {
        return code;
    }

    public int getId() {
        return id;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setItems(List<SearchQuery> items) {
        this.items = items;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getIndex() {
        return index;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getRate() {
        return rate;
    }

    public int getPageNo() {
        return pageNo;
    }

    public double getMinPrice() {
        return minPrice;
    }

    public double getMaxPrice() {
        return maxPrice;
    }

    public String getTitle() {
        return title;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public int getCount() {
        return count;
    }

    public int getScore() {
        return score;
    }

    public int getTotal() {
        return total;
    }

    public int getRank() {
        return rank;
    }

    public int getSize() {
        return size;
    }

    public String getDesc() {
        return desc;
    }

    public List<SearchQuery> getItems() {
        return items;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getStatus() {
        return status;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public int getLevel() {
        return level;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTag() {
        return tag;
    }

    public String getRemark() {
        return remark;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setMaxPrice(double maxPrice) {
        this.maxPrice = maxPrice;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public CourseBean getCategory() {
        return category;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setCategory(CourseBean category) {
        this.category = category;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /** A withdrawal's amount (maxPrice, in yuan) in fen, as the withdrawal request sends it. */
    public String getMoney() {
        // Math.round instead of a cast keeps binary fractions from losing a fen: 0.29 * 100 is
        // 28.999999999999996 as a double, which a cast would cut to 28 but rounding turns into 29.
        return String.valueOf(Math.round(maxPrice * 100));
    }

    /** A withdrawal's account type: 1 Alipay, 2 WeChat (kept in id). */
    public int getPayType() {
        return id;
    }

    /**
     * Stores the add time in updatedAt, so getUpdatedAt() returns it and setUpdatedAt overwrites
     * it.
     */
    public void setAddTime(long addTime) {
        this.updatedAt = addTime;
    }

    /**
     * Writes maxPrice, so a later getMoney() returns this amount in fen and getMaxPrice() returns
     * it unchanged.
     */
    public void setChangeMoney(double changeMoney) {
        this.maxPrice = changeMoney;
    }

    /**
     * Has the same effect as setCategory, because both write the category field that getCategory()
     * returns.
     */
    public void setCourse(CourseBean course) {
        this.category = course;
    }
}
