/*
 * Serializable holder for a receiver's address: name, mobile, province, city, district, street, a
 * region id and an address type. Plain getters and setters read and write each field. Further
 * accessors expose the same fields under other names, so one instance can carry organization or
 * shop data instead of an address.
 */
package com.pelvalio.classified.bean2;

import java.io.Serializable;

/**
 * 地址信息
 */
public class Address implements Serializable {
    public String receiverName;
    public String mobile;
    public int addressType;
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

    /**
     * Takes a value and keeps nothing, so a parser can call it without changing the object.
     */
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

    // The parsers and screens reach the fields above under these names too: the organization
    // (or shop) title is receiverName, its id regionId, its shop id addressType and its cover
    // image mobile; an organization's contact card keeps the contact in province, the address
    // in city and the remark in district.

    public String getDiscountAmount() {
        // getDiscountAmount, getLocation and getName all return receiverName, so each of them
        // reads back a value stored through setReceiverName or setTitle.
        return receiverName;
    }

    public String getImageUrl() {
        return mobile;
    }

    public String getLocation() {
        return receiverName;
    }

    public String getName() {
        return receiverName;
    }

    public int getOrgId() {
        return regionId;
    }

    public int getOrganizationId() {
        return regionId;
    }

    public int getShopId() {
        return addressType;
    }

    public void setShopId(int shopId) {
        this.addressType = shopId;
    }

    public int getStoreId() {
        // getStoreId and getShopId both read addressType, the same field that setAddressType and
        // setShopId write.
        return addressType;
    }

    public void setAddress(String address) {
        this.city = address;
    }

    public void setContact(String contact) {
        this.province = contact;
    }

    public void setId(int id) {
        // setId and setRegionId write the same field, so the later call wins.
        this.regionId = id;
    }

    public void setRemark(String remark) {
        this.district = remark;
    }

    public void setTitle(String title) {
        this.receiverName = title;
    }
}
