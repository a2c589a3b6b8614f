package com.pelvalio.classified.ui.bean;

import com.pelvalio.classified.moudle.message.bean.ChatBox;
import com.pelvalio.classified.moudle.other.bean.CategoryData;
import com.pelvalio.classified.moudle.other.bean.City;
import com.pelvalio.classified.moudle.other.bean.Location;

import java.io.Serializable;
import java.util.List;

/**
 * One classified entry shared by job and resume lists. The adapters treat empty strings and "0" in
 * several String fields as absent.
 */
public class Listing implements Serializable {
    private String address;
    private String region;
    private String district;
    private String salaryRange;
    private String education;
    private long createTime;
    private int viewCount;
    private int visitCount;
    private int level;
    private long publishTime;
    private boolean isTop;
    private boolean isHot;
    private boolean isUrgent;
    private boolean isRecommend;
    /**
     * JobAdapter shows only the first three entries. Null or empty hides all tag views.
     */
    private List<String> tags;
    /**
     * children and related nest Listings of the same type. Serializing a Listing writes the whole
     * reachable graph, so those lists must be serializable too.
     */
    private List<Listing> children;
    private List<Listing> related;
    private List<CategoryData> categories;
    private List<City> cities;
    /**
     * Location and ChatBox are serialized with the listing. Their classes must implement
     * Serializable, or writing a Listing fails.
     */
    private Location location;
    private ChatBox chatBox;
    private int sortIndex;
    private int priority;
    /**
     * A null or empty image makes JobAdapter load a default drawable chosen by type.
     */
    private String image;
    private String company;
    private String title;
    /**
     * The adapters pick the male icon and drawables only when type is 1. Every other value gets
     * the female ones.
     */
    private int type;
    private String icon;
    private String description;
    private String email;
    private String contact;
    private String phone;
    private String industry;
    private String workplace;
    /**
     * Resume rows append a per-month suffix unless this is exactly "面议".
     */
    private String salary;
    private String province;
    private String benefit;
    /**
     * Both adapters hide the remark view when this is null or empty.
     */
    private String remark;
    private String extra;
    /**
     * Kept as text. The adapters hide it when it is "0", and the job row also hides it when it is
     * empty.
     */
    private String price;
    private String requirement;
    /**
     * Stored as a start year in decimal text, not a count of years. The adapters subtract it from
     * the current year, and empty or "0" means none.
     */
    private String workYears;
    private String qq;
    private String nickname;
    private String hostName;
    private String website;
    private int age;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setWorkYears(String workYears) {
        this.workYears = workYears;
    }

    public String getWorkplace() {
        return workplace;
    }

    public String getSalary() {
        return salary;
    }

    public int getType() {
        return type;
    }

    public String getIcon() {
        return icon;
    }

    public int getViewCount() {
        return viewCount;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public String getRegion() {
        return region;
    }

    public String getDistrict() {
        return district;
    }

    public String getCompany() {
        return company;
    }

    public int getVisitCount() {
        return visitCount;
    }

    public String getHostName() {
        return hostName;
    }

    public List<Listing> getChildren() {
        return children;
    }

    public int getAge() {
        return age;
    }

    public String getAddress() {
        return address;
    }

    public String getWorkYears() {
        return workYears;
    }

    public boolean isRecommend() {
        return isRecommend;
    }

    public boolean isUrgent() {
        return isUrgent;
    }

    public boolean isHot() {
        return isHot;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setRecommend(boolean recommend) {
        isRecommend = recommend;
    }

    public void setUrgent(boolean urgent) {
        isUrgent = urgent;
    }

    public void setRelated(List<Listing> related) {
        this.related = related;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public ChatBox getChatBox() {
        return chatBox;
    }

    public List<CategoryData> getCategories() {
        return categories;
    }

    public List<City> getCities() {
        return cities;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setBenefit(String benefit) {
        this.benefit = benefit;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEducation() {
        return education;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public List<String> getTags() {
        return tags;
    }

    public int getLevel() {
        return level;
    }

    public String getBenefit() {
        return benefit;
    }

    public String getEmail() {
        return email;
    }

    public Location getLocation() {
        return location;
    }

    public String getPhone() {
        return phone;
    }

    public String getDescription() {
        return description;
    }

    public String getContact() {
        return contact;
    }

    public String getTitle() {
        return title;
    }

    public String getQq() {
        return qq;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getWebsite() {
        return website;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getPriority() {
        return priority;
    }

    public void setChatBox(ChatBox chatBox) {
        this.chatBox = chatBox;
    }

    public void setCities(List<City> cities) {
        this.cities = cities;
    }

    public void setHot(boolean hot) {
        isHot = hot;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setRequirement(String requirement) {
        this.requirement = requirement;
    }

    public void setChildren(List<Listing> children) {
        this.children = children;
    }

    public void setVisitCount(int visitCount) {
        this.visitCount = visitCount;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getExtra() {
        return extra;
    }

    public List<Listing> getRelated() {
        return related;
    }

    public String getPrice() {
        return price;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getProvince() {
        return province;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setWorkplace(String workplace) {
        this.workplace = workplace;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getNickname() {
        return nickname;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public void setCategories(List<CategoryData> categories) {
        this.categories = categories;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getImage() {
        return image;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getRequirement() {
        return requirement;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getIndustry() {
        return industry;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public String getSalaryRange() {
        return salaryRange;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getRemark() {
        return remark;
    }

    public void setSalaryRange(String salaryRange) {
        this.salaryRange = salaryRange;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setDisplayName(String displayName) {
    }

    public void setSortOrder(int sortOrder) {
    }

    public void setTagList(List<String> tagList) {
    }

    public void setCode(String code) {
    }
}
