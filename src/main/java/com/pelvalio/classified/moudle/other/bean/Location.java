/*
 * Serializable place: name, address and point, the Province and City it lies in, a distance, a
 * change state, pinyin strings, info text and a type. CityHelper fills province and city for its
 * lookups, and name, address, lat and lng for the map page.
 */
package com.pelvalio.classified.moudle.other.bean;

import java.io.Serializable;

public class Location implements Serializable {
    private String name;
    private String address;
    private double lat;
    private double lng;
    /**
     * Null unless set; CityHelper's findCity sets province and city together.
     */
    private Province province;
    private City city;
    /**
     * 0 until set; nothing here fixes its unit.
     */
    private double distance;
    private int changeState;
    private String firstPinYin;
    private String pinYin;
    private String info;
    /**
     * Has a setter but no getter in this class.
     */
    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public Province getProvince() {
        return province;
    }

    public void setProvince(Province province) {
        this.province = province;
    }

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getChangeState() {
        return changeState;
    }

    public void setChangeState(int changeState) {
        this.changeState = changeState;
    }

    public String getFirstPinYin() {
        return firstPinYin;
    }

    public void setFirstPinYin(String firstPinYin) {
        this.firstPinYin = firstPinYin;
    }

    public String getPinYin() {
        return pinYin;
    }

    public void setPinYin(String pinYin) {
        this.pinYin = pinYin;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setType(String type) {
        this.type = type;
    }
}
