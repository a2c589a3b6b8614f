package com.pelvalio.classified.bean2;

import java.io.Serializable;

/**
 * 地址信息
 */
public class Address implements Serializable {
    private String discountAmount;
    private String imageUrl;
    private String location;
    private String name;
    private int orgId;
    private int organizationId;
    private int shopId;
    private int storeId;
    private String address;
    private String contact;
    private int id;
    private String remark;
    private String title;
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

    public String getDiscountAmount() {
        return discountAmount;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLocation() {
        return location;
    }

    public String getName() {
        return name;
    }

    public int getOrgId() {
        return orgId;
    }

    public int getOrganizationId() {
        return organizationId;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
