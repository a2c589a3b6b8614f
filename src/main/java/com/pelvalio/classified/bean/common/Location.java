/*
 * Holds a place: name, address, city id and name, province and coordinates, as a Serializable
 * value with plain accessors.
 */
package com.pelvalio.classified.bean.common;

import java.io.Serializable;

public class Location implements Serializable {
    private String place_name;
    private String addr;
    /**
     * cityId and cityName are set separately, and nothing keeps them matching.
     */
    private String cityId;
    private String cityName;
    private String province;
    /**
     * lat and lng are doubles that read 0.0 until set, so these fields alone cannot tell an unset
     * Location apart from one at 0,0.
     */
    private double lat;
    private double lng;

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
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

    public void setPlace_name(String place_name) {
        this.place_name = place_name;
    }
}
