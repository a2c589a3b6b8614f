/*
 * Collects the fields of one item being published: type and flag, title and content, category and
 * sub-category, province, city, address and coordinates, contact details, poster, price, quantity
 * and weight, images and video, and job fields such as company, salary, working time, years,
 * education, sex and welfare. It is a plain Serializable holder: setters store and getters return
 * fields, with no checks. Several values come in pairs of a shown text and an id or value, and the
 * caller sets both halves.
 */
package com.pelvalio.classified.bean.common;

import com.pelvalio.classified.moudle.other.bean.ImageBean;
import java.util.List;
import java.io.Serializable;

public class PublishBean implements Serializable {
    private String id;
    private String type;
    private int flag;
    private String title;
    private String content;
    /**
     * category goes with cateValue and subcate with subValue. The setters are independent, so
     * changing the category without its value leaves the pair mismatched.
     */
    private String category;
    private String cateValue;
    private String subcate;
    private String subValue;
    /**
     * province and city are paired with provinceName and cityName in the same way: each is stored
     * alone, and nothing derives one from the other.
     */
    private String province;
    private String provinceName;
    private String city;
    private String cityName;
    private String address;
    /**
     * lat and lng are doubles here, unlike ClassifiedItem's strings. They read 0.0 until set, so
     * an unset place looks like 0,0.
     */
    private double lat;
    private double lng;
    private String phone;
    private String contact;
    private String email;
    private String qq;
    /**
     * chatOnly defaults to false; nothing here clears phone, email or qq when it is set.
     */
    private boolean chatOnly;
    private String poster;
    private String posterType;
    /**
     * price is a double, and quantity and weight are ints; all read 0 until set, and no setter
     * rejects negatives.
     */
    private double price;
    private int quantity;
    private int weight;
    private String time;
    /**
     * getImages returns the same list object, so adding pictures through it changes this bean, and
     * it is null until setImages runs. Writing a PublishBean also writes each ImageBean, which
     * throws NotSerializableException if ImageBean is not Serializable.
     */
    private List<ImageBean> images;
    /**
     * videoUrl and videoImg are separate strings; setting one does not fill the other.
     */
    private String videoUrl;
    private String videoImg;
    private String comName;
    /**
     * company_state is an int that reads 0 until set; comName is stored apart from it.
     */
    private int company_state;
    /**
     * salary, workTime, workYear, edu and sex each pair with an Id field. Both halves are strings
     * stored separately, so a screen that shows one and sends the other must set both.
     */
    private String salary;
    private String salaryId;
    /**
     * personNum is an int with no bound; it reads 0 until set.
     */
    private int personNum;
    private String workTime;
    private String workTimeId;
    private String workYear;
    private String workYearId;
    private String edu;
    private String eduId;
    private String sex;
    private String sexId;
    /**
     * welfare is one String here, while ClassifiedItem holds welfare as a list, so moving values
     * between the two needs a conversion by the caller.
     */
    private String welfare;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCateValue() {
        return cateValue;
    }

    public void setCateValue(String cateValue) {
        this.cateValue = cateValue;
    }

    public String getSubcate() {
        return subcate;
    }

    public void setSubcate(String subcate) {
        this.subcate = subcate;
    }

    public String getSubValue() {
        return subValue;
    }

    public void setSubValue(String subValue) {
        this.subValue = subValue;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public boolean isChatOnly() {
        return chatOnly;
    }

    public void setChatOnly(boolean chatOnly) {
        this.chatOnly = chatOnly;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getPosterType() {
        return posterType;
    }

    public void setPosterType(String posterType) {
        this.posterType = posterType;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<ImageBean> getImages() {
        return images;
    }

    public void setImages(List<ImageBean> images) {
        this.images = images;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoImg() {
        return videoImg;
    }

    public void setVideoImg(String videoImg) {
        this.videoImg = videoImg;
    }

    public String getComName() {
        return comName;
    }

    public void setComName(String comName) {
        this.comName = comName;
    }

    public int getCompany_state() {
        return company_state;
    }

    public void setCompany_state(int company_state) {
        this.company_state = company_state;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getSalaryId() {
        return salaryId;
    }

    public void setSalaryId(String salaryId) {
        this.salaryId = salaryId;
    }

    public int getPersonNum() {
        return personNum;
    }

    public void setPersonNum(int personNum) {
        this.personNum = personNum;
    }

    public String getWorkTime() {
        return workTime;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    public String getWorkTimeId() {
        return workTimeId;
    }

    public void setWorkTimeId(String workTimeId) {
        this.workTimeId = workTimeId;
    }

    public String getWorkYear() {
        return workYear;
    }

    public void setWorkYear(String workYear) {
        this.workYear = workYear;
    }

    public String getWorkYearId() {
        return workYearId;
    }

    public void setWorkYearId(String workYearId) {
        this.workYearId = workYearId;
    }

    public String getEdu() {
        return edu;
    }

    public void setEdu(String edu) {
        this.edu = edu;
    }

    public String getEduId() {
        return eduId;
    }

    public void setEduId(String eduId) {
        this.eduId = eduId;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSexId() {
        return sexId;
    }

    public void setSexId(String sexId) {
        this.sexId = sexId;
    }

    public String getWelfare() {
        return welfare;
    }

    public void setWelfare(String welfare) {
        this.welfare = welfare;
    }
}
