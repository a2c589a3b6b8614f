/*
 * Holds one record for the job and resume lists in a single flat bean. Most fields are plain
 * values behind getters and setters, and several are lists of Listing itself (educationList,
 * workList, children, related), so one record can carry nested records of the same class. The
 * adapters read title, type, image, remark, industry, salary, workYears, tags, price, company and
 * the two timestamps to build their rows. A few setters are overloaded, so a String or int
 * argument lands in a different field or is converted first.
 */
package com.pelvalio.classified.ui.bean;

import com.pelvalio.classified.moudle.message.bean.ChatBox;
import com.pelvalio.classified.moudle.other.bean.CategoryData;
import com.pelvalio.classified.moudle.other.bean.City;
import com.pelvalio.classified.moudle.other.bean.Location;

import java.io.Serializable;
import java.util.List;

/**
 * Every field is non-transient, so Java serialization writes all of them, including the nested
 * lists and the CategoryData, City, Location and ChatBox values. Those types must then be
 * serializable too, or writing fails with NotSerializableException.
 */
public class Listing implements Serializable {
    private String authSign;
    private String birthYear;
    private String coverImage;
    private String descriptionText;
    private String educationId;
    /**
     * educationList, workList, children and related hold Listing objects, so each nested record
     * can carry nested lists of its own.
     */
    private List<Listing> educationList;
    private String educationName;
    private int expId;
    private int id;
    private String intro;
    private String jobName;
    private String major;
    private String name;
    private String priceText;
    /**
     * resumeId is kept as text; setResumeId accepts either a String or an int, and the int is
     * converted on the way in.
     */
    private String resumeId;
    private String salaryTitle;
    private String school;
    private String timeFrom;
    private String timeTo;
    private String workStateTitle;
    private boolean vip;
    /**
     * areaText is written by setAreaText and by the String overload of setCities.
     */
    private String areaText;
    private String avatar;
    private List<CategoryData> categoryList;
    private boolean deleted;
    private long downTime;
    private String educationTitle;
    private String educationValue;
    private List<String> features;
    private String keywords;
    private String maritalId;
    private String maritalName;
    private String maritalValue;
    private int number;
    private String phoneNumber;
    private String phoneSign;
    private int progress;
    private int resumeTotal;
    private String salaryId;
    private boolean selected;
    private int sex;
    private int sexId;
    private String sexName;
    private String source;
    private long time;
    private long updateTime;
    private boolean verified;
    private List<Listing> workList;
    private int workState;
    private String address;
    private String region;
    private String district;
    private String salaryRange;
    private String education;
    /**
     * createTime and publishTime are formatted through TimeUtils.format by JobAdapter and
     * ResumeAdapter respectively; as long fields they are 0 when never set.
     */
    private long createTime;
    private int viewCount;
    private int visitCount;
    private int level;
    private long publishTime;
    /**
     * The setters of the is-prefixed booleans drop the prefix, as with setTop for isTop, while the
     * getters keep it.
     */
    private boolean isTop;
    private boolean isHot;
    private boolean isUrgent;
    private boolean isRecommend;
    /**
     * JobAdapter shows at most the first three entries of tags, and hides all tag views when the
     * list is null or empty.
     */
    private List<String> tags;
    private List<Listing> children;
    private List<Listing> related;
    private List<CategoryData> categories;
    private List<City> cities;
    private Location location;
    private ChatBox chatBox;
    private int sortIndex;
    private int priority;
    /**
     * JobAdapter loads image as a URL; null and the empty string both fall back to a drawable
     * picked by type.
     */
    private String image;
    private String company;
    private String title;
    /**
     * type defaults to 0, and both adapters only tell 1 apart from every other value when choosing
     * the gender icon and the fallback avatar.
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
     * salary is shown as text: JobAdapter skips "0", and ResumeAdapter appends "/月" unless the
     * text is "面议".
     */
    private String salary;
    private String province;
    private String benefit;
    private String remark;
    private String extra;
    /**
     * price stays text; ResumeAdapter hides it only for null or "0".
     */
    private String price;
    private String requirement;
    /**
     * Both adapters parse workYears with Integer.parseInt and subtract it from the current year,
     * so it needs to be a whole-number year string or empty.
     */
    private String workYears;
    private String qq;
    private String nickname;
    private String hostName;
    private String website;
    /**
     * age defaults to 0, and setAge(int) is its only writer in this class.
     */
    private int age;

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Stored unchecked; both adapters later run Integer.parseInt on non-empty values, so
     * non-numeric text surfaces there as a NumberFormatException.
     */
    public void setWorkYears(String workYears) {
        this.workYears = workYears;
    }

    public String getWorkplace() {
        return workplace;
    }

    public String getSalary() {
        return salary;
    }

    /**
     * Returns 0 for a record whose type was never set, which the adapters treat like any value
     * other than 1.
     */
    public int getType() {
        return type;
    }

    public String getIcon() {
        return icon;
    }

    public int getViewCount() {
        return viewCount;
    }

    /**
     * ResumeAdapter formats this value as the row date, not createTime.
     */
    public long getPublishTime() {
        return publishTime;
    }

    public String getRegion() {
        return region;
    }

    public String getDistrict() {
        return district;
    }

    /**
     * ResumeAdapter passes this straight to setText, and a TextView shows null as empty text.
     */
    public String getCompany() {
        return company;
    }

    public int getVisitCount() {
        return visitCount;
    }

    public String getHostName() {
        return hostName;
    }

    /**
     * Returns the nested list reference itself, or null if it was never set.
     */
    public List<Listing> getChildren() {
        return children;
    }

    public int getAge() {
        return age;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Returns the raw start-year text; turning it into a count of years is left to the caller.
     */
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

    /**
     * Returns the stored list itself, so a caller that changes it changes this record's tags.
     */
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

    /**
     * Both adapters show this as the row title.
     */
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

    /**
     * Returns the raw long value; JobAdapter formats it as yyyy-MM-dd through TimeUtils.
     */
    public long getCreateTime() {
        return createTime;
    }

    public int getPriority() {
        return priority;
    }

    public void setChatBox(ChatBox chatBox) {
        this.chatBox = chatBox;
    }

    /**
     * The List overload writes cities, while the String overload writes areaText.
     */
    public void setCities(List<City> cities) {
        this.cities = cities;
    }

    public void setHot(boolean hot) {
        isHot = hot;
    }

    /**
     * Keeps the caller's list reference without copying it, so later changes to that list show up
     * here.
     */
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

    /**
     * This is the int overload; a String argument selects the other setAge, which sets birthYear
     * and leaves age alone.
     */
    public void setAge(int age) {
        this.age = age;
    }

    public String getExtra() {
        return extra;
    }

    public List<Listing> getRelated() {
        return related;
    }

    /**
     * Returns the price text unconverted; "0" is a plain string here, not a number.
     */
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

    /**
     * Returns null or empty for some records; JobAdapter checks for both before loading.
     */
    public String getImage() {
        return image;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    /**
     * Any int is accepted; only the value 1 changes what the adapters draw.
     */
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

    /**
     * Accepts any long with no range check; 0 is also the value when it is never called.
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * JobAdapter puts this first in the summary line when it has text.
     */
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

    /**
     * Returns null when unset; both adapters hide the remark view for null and for the empty
     * string.
     */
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

    public String getAuthSign() {
        return authSign;
    }

    public void setAuthSign(String authSign) {
        this.authSign = authSign;
    }

    public String getBirthYear() {
        return birthYear;
    }

    public void setBirthYear(String birthYear) {
        this.birthYear = birthYear;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getDescriptionText() {
        return descriptionText;
    }

    public String getEducationId() {
        return educationId;
    }

    public void setEducationId(String educationId) {
        this.educationId = educationId;
    }

    public List<Listing> getEducationList() {
        return educationList;
    }

    public String getEducationName() {
        return educationName;
    }

    public void setEducationName(String educationName) {
        this.educationName = educationName;
    }

    public int getExpId() {
        return expId;
    }

    /**
     * id is an int and defaults to 0, while resumeId is kept as a String.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIntro() {
        return intro;
    }

    public String getJobName() {
        return jobName;
    }

    public String getMajor() {
        return major;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPriceText() {
        return priceText;
    }

    public String getResumeId() {
        return resumeId;
    }

    /**
     * The String overload stores the text as given.
     */
    public void setResumeId(String resumeId) {
        this.resumeId = resumeId;
    }

    /**
     * The int overload stores the value as its decimal text, so setResumeId(42) makes getResumeId
     * return "42".
     */
    public void setResumeId(int resumeId) {
        this.resumeId = String.valueOf(resumeId);
    }

    public String getSalaryTitle() {
        return salaryTitle;
    }

    public void setSalaryTitle(String salaryTitle) {
        this.salaryTitle = salaryTitle;
    }

    public String getSchool() {
        return school;
    }

    public String getTimeFrom() {
        return timeFrom;
    }

    public void setTimeFrom(String timeFrom) {
        this.timeFrom = timeFrom;
    }

    public String getTimeTo() {
        return timeTo;
    }

    public void setTimeTo(String timeTo) {
        this.timeTo = timeTo;
    }

    public String getWorkStateTitle() {
        return workStateTitle;
    }

    public void setWorkStateTitle(String workStateTitle) {
        this.workStateTitle = workStateTitle;
    }

    public boolean isVip() {
        return vip;
    }

    public void setAreaText(String areaText) {
        this.areaText = areaText;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCategoryList(List<CategoryData> categoryList) {
        this.categoryList = categoryList;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setDownTime(long downTime) {
        this.downTime = downTime;
    }

    public void setEducationTitle(String educationTitle) {
        this.educationTitle = educationTitle;
    }

    public void setEducationValue(String educationValue) {
        this.educationValue = educationValue;
    }

    public void setFeatures(List<String> features) {
        this.features = features;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setMaritalId(String maritalId) {
        this.maritalId = maritalId;
    }

    public void setMaritalName(String maritalName) {
        this.maritalName = maritalName;
    }

    public void setMaritalValue(String maritalValue) {
        this.maritalValue = maritalValue;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneSign() {
        return phoneSign;
    }

    public void setPhoneSign(String phoneSign) {
        this.phoneSign = phoneSign;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setResumeTotal(int resumeTotal) {
        this.resumeTotal = resumeTotal;
    }

    public void setSalaryId(String salaryId) {
        this.salaryId = salaryId;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setSexId(int sexId) {
        this.sexId = sexId;
    }

    public void setSexName(String sexName) {
        this.sexName = sexName;
    }

    /**
     * Stores any text unchecked, and getSource returns exactly what was set here.
     */
    public void setSource(String source) {
        this.source = source;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    /**
     * Replaces the reference to the nested list of Listing records without copying it.
     */
    public void setWorkList(List<Listing> workList) {
        this.workList = workList;
    }

    public void setWorkState(int workState) {
        this.workState = workState;
    }

    /**
     * The resume lists give the birth year where the age would stand.
     */
    public void setAge(String birthYear) {
        // Java picks this overload only when the argument's static type is String, so a birth year
        // passed as an int goes to age instead.
        this.birthYear = birthYear;
    }

    /**
     * The resume lists give the wanted cities as one text, which is shown as the area text.
     */
    public void setCities(String cities) {
        // Only areaText is written; the cities list set by the List overload stays as it was.
        this.areaText = cities;
    }

    /** "work" or "edu" for a resume's experience entries. */
    public String getSource() {
        return source;
    }
}
