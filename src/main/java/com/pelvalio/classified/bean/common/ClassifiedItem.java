/*
 * Holds one listing as shown in lists: ids and type strings, title and pictures, place and
 * distance, date, price and job details, state with reasons, a Classify, an optional Advert and a
 * key-value list. The accessors store and return fields unchanged. compareTo orders items by the
 * distance field alone, so sorting a list of these items puts smaller distances first. Distance is
 * only read here; it holds whatever a caller last passed to setDistance.
 */
package com.pelvalio.classified.bean.common;

import com.pelvalio.classified.bean.advert.Advert;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;
import java.util.List;
import java.io.Serializable;

public class ClassifiedItem implements Serializable, Comparable<ClassifiedItem> {
    private String id;
    private String title;
    private String type;
    private String publishType;
    private String bizType;
    private String listType;
    private String image;
    /**
     * videoImg and image are separate strings; neither falls back to the other here.
     */
    private String videoImg;
    private String location;
    /**
     * lat and lng are Strings here, unlike Location's doubles, so callers parse them before doing
     * any arithmetic.
     */
    private String lat;
    private String lng;
    /**
     * distance is the only field compareTo reads. It stays 0.0 until set, so an item without a
     * distance sorts as if it were nearest.
     */
    private double distance;
    /**
     * date is a long and price a double, both 0 until set; no conversion or format is applied
     * here.
     */
    private long date;
    private double price;
    private String unit;
    private String salary;
    /**
     * welfare is a List of Strings here, while PublishBean holds welfare as one String.
     */
    private List<String> welfare;
    private String comName;
    private String poster;
    private String click;
    /**
     * state is an int that reads 0 until set. stateReason and reason are separate strings, and
     * nothing here picks between them.
     */
    private int state;
    private String stateReason;
    private String reason;
    private boolean top;
    private String jobProvince;
    private String jobCity;
    private String jobSummary;
    private Classify classify;
    /**
     * advert is null unless setAdvert is called, so callers check it before reading the Advert's
     * fields.
     */
    private Advert advert;
    /**
     * getKeyValueBeans returns the same list object, so edits made through it change this item's
     * list.
     */
    private List<KeyValueBean> keyValueBeans;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPublishType() {
        return publishType;
    }

    public void setPublishType(String publishType) {
        this.publishType = publishType;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getListType() {
        return listType;
    }

    public void setListType(String listType) {
        this.listType = listType;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getVideoImg() {
        return videoImg;
    }

    public void setVideoImg(String videoImg) {
        this.videoImg = videoImg;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public List<String> getWelfare() {
        return welfare;
    }

    public void setWelfare(List<String> welfare) {
        this.welfare = welfare;
    }

    public String getComName() {
        return comName;
    }

    public void setComName(String comName) {
        this.comName = comName;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getClick() {
        return click;
    }

    public void setClick(String click) {
        this.click = click;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getStateReason() {
        return stateReason;
    }

    public void setStateReason(String stateReason) {
        this.stateReason = stateReason;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public String getJobProvince() {
        return jobProvince;
    }

    public void setJobProvince(String jobProvince) {
        this.jobProvince = jobProvince;
    }

    public String getJobCity() {
        return jobCity;
    }

    public void setJobCity(String jobCity) {
        this.jobCity = jobCity;
    }

    public String getJobSummary() {
        return jobSummary;
    }

    public void setJobSummary(String jobSummary) {
        this.jobSummary = jobSummary;
    }

    public Classify getClassify() {
        return classify;
    }

    public void setClassify(Classify classify) {
        this.classify = classify;
    }

    public Advert getAdvert() {
        return advert;
    }

    public void setAdvert(Advert advert) {
        this.advert = advert;
    }

    public List<KeyValueBean> getKeyValueBeans() {
        return keyValueBeans;
    }

    public void setKeyValueBeans(List<KeyValueBean> keyValueBeans) {
        this.keyValueBeans = keyValueBeans;
    }

    /** Lists of companies sort nearest first. */
    @Override
    public int compareTo(ClassifiedItem other) {
        // Double.compare gives ascending order. For distances 2.5 and 0.8 it returns a positive
        // value, so the 0.8 item sorts first, and NaN sorts after every number. Two different
        // items with equal distance compare as 0, so a sorted set would keep only one of them. A
        // null other throws NullPointerException.
        return Double.compare(distance, other.distance);
    }
}
