/*
 * Serializable city entry: the city's and its province's ids and names, the map city code
 * (adcode), a spell string, a point and a selected flag. CityHelper's findCity matches a query
 * against cityId first and then against adcode.
 */
package com.pelvalio.classified.moudle.other.bean;

import java.io.Serializable;

public class City implements Serializable {
    private String cityId;
    private String cityName;
    private String cityFullName;
    private String provinceId;
    private String provinceName;
    /**
     * The map's city code; CityHelper.resolveCityCode returns "" when it is null.
     */
    private String adcode;
    private String spell;
    /**
     * lat and lng stay 0 when the source gives no point.
     */
    private double lat;
    private double lng;
    /**
     * A selection flag carried with the data; nothing here resets it, so whoever sets it must
     * clear it too.
     */
    private boolean selected;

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

    public String getCityFullName() {
        return cityFullName;
    }

    public void setCityFullName(String cityFullName) {
        this.cityFullName = cityFullName;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getAdcode() {
        return adcode;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public String getSpell() {
        return spell;
    }

    public void setSpell(String spell) {
        this.spell = spell;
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

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
