package com.pelvalio.classified.bean2;

import java.io.Serializable;

/**
 * 地址信息
 */
public class Address implements Serializable {
    /**
     * The fields are public and also have setters, so both routes change the same state.
     */
    public String receiverName;
    public String mobile;
    /**
     * addressType and regionId default to 0.
     */
    public int addressType;
    /**
     * The parts are kept separately, and no combined address string is built here.
     */
    public String province;
    public String city;
    public String district;
    public String street;
    public int regionId;

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    public void setAddressType(int addressType) {
        this.addressType = addressType;
    }

    public String getMobile() {
        return mobile;
    }

    public int getRegionId() {
        return regionId;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public int getAddressType() {
        return addressType;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setReserved(String e) {
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setStreet(String street) {
        this.street = street;
    }
}
