/*
 * Serializable province entry: a name and an id string, a longitude and latitude pair, and a list
 * of City entries, plus isAdd and isSelected booleans for list state. Every accessor reads or
 * writes one field directly.
 */
package com.pelvalio.classified.moudle.other.bean;

import java.io.Serializable;
import java.util.List;

public class Province implements Serializable {
    private boolean isAdd;
    private boolean isSelected;
    private String provinceName;
    private String provinceId; // 省id
    /**
     * lng and lat are plain doubles that default to 0.0, so a province whose coordinates were
     * never set reads as the point 0,0 rather than as missing.
     */
    private double lng;  //经纬度
    private double lat;  //经纬度
    /**
     * Null until setCityList is called; the getter hands back the same list object that was
     * stored.
     */
    private List<City> cityList;

    public List<City> getCityList() {
        return cityList;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setAdd(boolean isAdd) {
        this.isAdd = isAdd;
    }

    public void setCityList(List<City> cityList) {
        this.cityList = cityList;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
