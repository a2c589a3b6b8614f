/*
 * A mutable holder for ten publishing parameters, with a getter and setter for each one. The
 * second group of setters stores order and company values in those same fields instead of adding
 * new ones. For example, setOrderNo("A1") followed by getCityId() returns "A1". The alias names
 * have no getters, so code reading these values back must use the original getter of the field
 * each alias writes. Unset strings are null, and unset numbers are 0.
 */
package com.pelvalio.classified.publish;

public class PublishParams {
    private String categoryId;
    private String cityId;
    private String contact;
    private String description;
    private String phone;
    private String price;
    private String provinceId;
    /**
     * A long defaulting to 0; setTime and setStateTime both write it.
     */
    private long time;
    private String title;
    private int type;

    public String getTitle() { return this.title; }
    public String getProvinceId() { return this.provinceId; }
    public String getCategoryId() { return this.categoryId; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getPhone() { return this.phone; }
    public void setPrice(String price) { this.price = price; }
    public String getPrice() { return this.price; }
    public void setDescription(String description) { this.description = description; }
    public void setCityId(String cityId) { this.cityId = cityId; }
    public String getDescription() { return this.description; }
    public void setContact(String contact) { this.contact = contact; }
    public String getCityId() { return this.cityId; }
    public int getType() { return this.type; }
    public String getContact() { return this.contact; }
    public long getTime() { return this.time; }
    public void setTitle(String title) { this.title = title; }
    public void setProvinceId(String provinceId) { this.provinceId = provinceId; }
    public void setCategoryId(String categoryId) { this.categoryId = categoryId; }
    public void setType(int type) { this.type = type; }
    public void setTime(long time) { this.time = time; }

    /**
     * Writes description, so getDescription returns the company address and the later of this call
     * and setDescription wins.
     */
    public void setCompanyAddress(String companyAddress) {
        this.description = companyAddress;
    }

    public void setCompanyId(String companyId) {
        this.provinceId = companyId;
    }

    /**
     * Stores the name in categoryId, readable through getCategoryId.
     */
    public void setCompanyName(String companyName) {
        this.categoryId = companyName;
    }

    public void setContactMobile(String contactMobile) {
        this.price = contactMobile;
    }

    /**
     * Writes title; getTitle returns the contact name.
     */
    public void setContactName(String contactName) {
        this.title = contactName;
    }

    public void setEmployeeName(String employeeName) {
        this.phone = employeeName;
    }

    public void setOrderNo(String orderNo) {
        this.cityId = orderNo;
    }

    /**
     * Writes type, readable through getType, and replaces any value given to setType.
     */
    public void setState(int state) {
        this.type = state;
    }

    public void setStateReason(String stateReason) {
        // The reason text lands in contact and is read back through getContact.
        this.contact = stateReason;
    }

    public void setStateTime(long stateTime) {
        this.time = stateTime;
    }
}
