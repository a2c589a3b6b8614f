/*
 * Serializable shop profile with name, logo, description, contact, mobile, a verified flag,
 * region, opening time, banner, website, a Location, key/value attributes and a CategoryData list.
 * Plain getters and setters read and write each field. A second set of accessors reuses these
 * fields for delivery addresses and express data by calling the plain accessors rather than
 * touching the fields.
 */
package com.pelvalio.classified.bean2;

import com.pelvalio.classified.moudle.other.bean.CategoryData;
import com.pelvalio.classified.moudle.other.bean.Location;

import java.io.Serializable;
import java.util.List;

/**
 * 店铺信息
 */
public class ShopInfo implements Serializable {
    private String shopName;
    private String shopLogo;
    private String description;
    private String contact;
    private String mobile;
    private boolean verified;
    private String region;
    private String openTime;
    private String banner;
    private String website;
    private Location location;
    /**
     * Attribute pairs are set only as a whole list, through setAttributes.
     */
    private List<Attribute> attributes;
    private List<CategoryData> categories;

    /**
     * Ignores its argument.
     */
    public void setReserved(int e) {
    }

    public String getRegion() {
        return region;
    }

    public String getOpenTime() {
        return openTime;
    }

    public String getBanner() {
        return banner;
    }

    public String getWebsite() {
        return website;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setShopLogo(String shopLogo) {
        this.shopLogo = shopLogo;
    }

    public String getShopName() {
        return shopName;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getShopLogo() {
        return shopLogo;
    }

    public String getDescription() {
        return description;
    }

    public String getContact() {
        return contact;
    }

    public String getMobile() {
        return mobile;
    }

    public boolean getVerified() {
        return verified;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public List<Attribute> getAttributes() {
        return attributes;
    }

    public List<CategoryData> getCategories() {
        return categories;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Location getLocation() {
        return location;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setCategories(List<CategoryData> categories) {
        this.categories = categories;
    }

    public void setAttributes(List<Attribute> attributes) {
        this.attributes = attributes;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * Key/value pair set once in the constructor. Its fields are private and it has only getters,
     * so an Attribute cannot change after it is built.
     */
    public static class Attribute {
        public Attribute(String key, String value) {
            this.key = key;
            this.value = value;
        }

        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }

    // The address and express screens read the fields above under their own names: a delivery
    // address keeps its contact in shopLogo, its mobile in contact, its label in mobile, its id
    // in shopName and its default flag in verified; an order's express data keeps the company
    // code in openTime, the company name in banner, the waybill number in website and the
    // receiver's address in region.

    public String getExpressCode() {
        // The alias accessors go through the plain getters and setters, so they read and write
        // exactly what those accessors do.
        return getOpenTime();
    }

    public void setExpressCode(String expressCode) {
        setOpenTime(expressCode);
    }

    public List<CategoryData> getExpressCompanies() {
        // The express company list is kept in categories, the same list that getCategories returns
        // and setCategories replaces.
        return getCategories();
    }

    public void setExpressCompanies(List<CategoryData> expressCompanies) {
        setCategories(expressCompanies);
    }

    public void setConfirmAddress(String confirmAddress) {
        setRegion(confirmAddress);
    }

    public void setConfirmContact(String confirmContact) {
        setShopLogo(confirmContact);
    }

    public void setConfirmMobile(String confirmMobile) {
        setContact(confirmMobile);
    }

    public void setDefault(boolean isDefault) {
        // setDefault and setVerified write the same flag, and getVerified reads it back.
        setVerified(isDefault);
    }

    public void setExpressCompany(String expressCompany) {
        setBanner(expressCompany);
    }

    public void setExpressNo(String expressNo) {
        setWebsite(expressNo);
    }

    public void setId(String id) {
        // setId and setShopName share shopName, so the later call wins.
        setShopName(id);
    }

    public void setLabel(String label) {
        setMobile(label);
    }
}
