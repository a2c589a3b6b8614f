/*
 * Mutable holder for one post's values, read and written as a plain get/set bean whose fields
 * start at Java defaults (null, 0, false) until a setter runs. Many setters are aliases that write
 * a field another setter also writes, such as setSex, setSexText and setGenderTitle all landing in
 * genderTitle, so inputs under different key names end up in one slot and whichever call runs last
 * wins. Several getters likewise read one field under two names. The only computed value is
 * getDetailType, which prefers orderId and falls back to description. It implements Serializable,
 * and none of its fields is transient.
 */
package com.pelvalio.classified.bean;

import com.pelvalio.classified.model.classified.ClassifiedDetail;
import com.pelvalio.classified.moudle.message.bean.ChatBox;
import com.pelvalio.classified.moudle.other.bean.ImageBean;
import com.pelvalio.classified.moudle.other.bean.Location;
import com.pelvalio.classified.ui.bean.Listing;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class's members; adding or
 * removing a field or method changes it, and serialized copies stored before the change no longer
 * deserialize.
 */
public class ItemDetail implements Serializable {
    /**
     * Same type as the enclosing class, so one post can carry another nested inside it; only
     * getArticle reads it and no setter here writes it.
     */
    private ItemDetail article;
    private int headcount;
    private String listType;
    private String pubType;
    private String region;
    private String videoCover;
    /**
     * There is no setVideoPath; setVoicePath is the only writer in this class, and getVideoPath
     * reads it back.
     */
    private String videoPath;
    private String email;
    private String infoId;
    private String tradeType;
    private String poster;
    /**
     * Written by both setPosterType and setPosterTypeValue; posterTypeTitle below is kept apart
     * and has its own setter.
     */
    private String posterType;
    private String posterTypeTitle;
    private String companyName;
    private String contact;
    private String cansaleTime;
    /**
     * A second image list, separate from images; setting one leaves the other unchanged.
     */
    private List<ImageBean> albums;
    private int quantity;
    private int weight;
    /**
     * setVideoImage and setVoiceImg both write here, just as setVideoUrl and setVoiceUrl both
     * write videoUrl below.
     */
    private String videoImage;
    private String videoUrl;
    private String priceUnit;
    /**
     * setSubtype and setSubType differ only in one capital letter and write this same field.
     */
    private String subtype;
    /**
     * Two forms of the same data live side by side: setWelfare(List) fills welfare and
     * setWelfare(String) fills welfareText, and neither clears the other. A literal call
     * setWelfare(null) does not compile, since both overloads accept null.
     */
    private List<String> welfare;
    private String welfareText;
    private String categoryTitle;
    /**
     * Three setters write this id (setSubcate, setSubcateId, setSubcategoryId) and two getters
     * read it (getSubcateId, getSubcategoryId).
     */
    private String subcateId;
    /**
     * Read by getSubcateTitle and getSubcategoryTitle and written by their two matching setters.
     */
    private String subcateTitle;
    /**
     * Written by setEducationId, setEducationValue and setEdu; educationTitle is written by
     * setEducationTitle and setXueli.
     */
    private String educationId;
    private String educationTitle;
    /**
     * setGenderId and setSexValue write the id; setGenderTitle, setSex and setSexText write
     * genderTitle. For example, setSex("A") followed by setSexText("B") leaves genderTitle as "B".
     */
    private String genderId;
    private String genderTitle;
    /**
     * setSalaryId and setSalaryValue write the id; setSalary and setSalaryTitle write salaryTitle,
     * which getSalary and getSalaryTitle both return.
     */
    private String salaryId;
    private String salaryTitle;
    /**
     * The same id and title pairing again: setWorkYearsValue also writes workYearsId, and
     * setWorkYears also writes workYearsTitle.
     */
    private String workYearsId;
    private String workYearsTitle;
    /**
     * A long time value kept apart from createdAt, updateTime and the String createTime; each has
     * its own setter and none is derived from another.
     */
    private long addTime;
    private String bizType;
    private boolean chat;
    private boolean chatOnly;
    private int clickCount;
    private int commentCount;
    private String coverImage;
    private int expireDay;
    private boolean noComment;
    private int num;
    private String recruitId;
    private String source;
    private long topEndTime;
    private String      sellerId;
    private String      sellerName;
    private int         sort;
    private String      nickname;
    private String      avatar;
    private String      province;
    private String      city;
    private List<String> tags;
    private String      address;
    /**
     * Plain text location from setLocation(String); no getter here returns it, because getLocation
     * reads locationInfo instead.
     */
    private String      location;
    private String      cityCode;
    private boolean     vip;
    private long        updateTime;
    /**
     * Returned by both getOption and getAd; setOption is its only writer.
     */
    private Option      option;
    private int         viewCount;
    private int         likeCount;
    private int         replyCount;
    private String      areaCode;
    private String      districtCode;
    private String      cityName;
    private String      districtName;
    private boolean     reported;
    /**
     * Separate from companyName; no setter writes both.
     */
    private String      shopName;
    private String      remark;
    private ChatBox     chatBox;
    private String      id;
    /**
     * Written by setLocationInfo and by the setLocation(Location) overload, and read by
     * getLocationInfo and getLocation. A literal call setLocation(null) does not compile, because
     * both overloads take a reference type.
     */
    private Location    locationInfo;
    private String      type;
    /**
     * Typed by the Listing imported from the ui.bean package: a single-type import takes
     * precedence over the Listing class in this package, so setListing and setPriceInfo also take
     * that imported type.
     */
    private Listing   priceInfo;
    private String      title;
    /**
     * Three setters share this flag (setFavorite, setCollect, setCollected), and isFavorite and
     * getFavorite both read it.
     */
    private boolean     favorite;
    private String      summary;
    private boolean     sold;
    private String      content;
    /**
     * Also consulted by getDetailType, where a non-null orderId hides description.
     */
    private String      orderId;
    private String      description;
    /**
     * setUserInfo, setClassifiedDetail, setCompany and setCompanyInfo all replace this one
     * reference; getUserInfo, getClassifiedDetail and getCompany return it.
     */
    private ClassifiedDetail    userInfo;
    private String      categoryId;
    private String      category;
    /**
     * getImages hands back the same list object that setImages received, so the caller and this
     * bean share it.
     */
    private List<ImageBean> images;
    private String      typeName;
    private String      typeCode;
    private String      thumbUrl;
    private String      imageUrl;
    private String      shareTitle;
    private String      shareUrl;
    private String      status;
    /**
     * Also returned by getPublishTime.
     */
    private long        createdAt;
    /**
     * A primitive double, so an unset price reads as 0.0 and cannot be told apart from a price of
     * zero.
     */
    private double      price;
    /**
     * Shared with the nameEn accessors: setNameEn overwrites the phone and getNameEn returns it.
     * The mobile field below is separate.
     */
    private String      phone;
    private int         count;
    private int         subCount;
    private String      mobile;
    private String      contactName;
    /**
     * Text form of a time, separate from the long createdAt that getPublishTime returns; setting
     * one never updates the other.
     */
    private String      createTime;
    /**
     * Read by isTop and getTop alike.
     */
    private boolean     top;
    private boolean     hot;

    public int getSubCount() {
        return subCount;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Listing getPriceInfo() {
        return priceInfo;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getShopName() {
        return shopName;
    }

    public int getReplyCount() {
        return replyCount;
    }

    /**
     * Returns locationInfo, the same object getLocationInfo gives, and never the String passed to
     * setLocation(String).
     */
    public Location getLocation() {
        return locationInfo;
    }

    public String getDescription() {
        return description;
    }

    public String getSummary() {
        return summary;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getAddress() {
        return address;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getStatus() {
        return status;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public int getCount() {
        return count;
    }

    /**
     * Returns the list reference itself, so changes made by the caller show up here.
     */
    public List<String> getTags() {
        return tags;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }

    public boolean isTop() {
        return top;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isReported() {
        return reported;
    }

    public String getType() {
        return type;
    }

    public boolean isHot() {
        return hot;
    }

    public void setSubCount(int subCount) {
        this.subCount = subCount;
    }

    public boolean isSold() {
        return sold;
    }

    public void setSold(boolean sold) {
        this.sold = sold;
    }

    public boolean isVip() {
        return vip;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public ChatBox getChatBox() {
        return chatBox;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public ClassifiedDetail getUserInfo() {
        return userInfo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getId() {
        return id;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public Location getLocationInfo() {
        return locationInfo;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getContactName() {
        return contactName;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public double getPrice() {
        return price;
    }

    public String getPhone() {
        return phone;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDistrictCode() {
        return districtCode;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getSellerName() {
        return sellerName;
    }

    public String getSellerId() {
        return sellerId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDistrictName() {
        return districtName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setUserInfo(ClassifiedDetail userInfo) {
        this.userInfo = userInfo;
    }

    public String getRemark() {
        return remark;
    }

    public void setReported(boolean reported) {
        this.reported = reported;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getCategory() {
        return category;
    }

    public List<ImageBean> getImages() {
        return images;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public int getSort() {
        return sort;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getTypeName() {
        return typeName;
    }

    /**
     * Only the String overload reaches this field; passing a Location selects the other overload.
     */
    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * The parsers give the location as an object; it is kept as locationInfo.
     */
    public void setLocation(Location location) {
        this.locationInfo = location;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPriceInfo(Listing priceInfo) {
        this.priceInfo = priceInfo;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setLocationInfo(Location locationInfo) {
        this.locationInfo = locationInfo;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public String getContent() {
        return content;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public void setChatBox(ChatBox chatBox) {
        this.chatBox = chatBox;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public Option getOption() {
        return option;
    }

    public void setOption(Option option) {
        this.option = option;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public void setImages(List<ImageBean> images) {
        this.images = images;
    }

    // 该值不保存
    public void setState(int state) {
    }

    /**
     * Same value as getOption; there is no separate field behind it.
     */
    public Option getAd() {
        return option;
    }

    /** List rows keep the type in orderId; history and comment rows (ScanHistoryDao, my comments) in description. */
    public String getDetailType() {
        // With orderId null and description "job", this returns "job". An empty orderId still
        // wins, because only null is tested.
        return orderId != null ? orderId : description;
    }

    /**
     * Returns createdAt unchanged, so it is 0 until setCreatedAt runs; updateTime and addTime play
     * no part.
     */
    public long getPublishTime() {
        return createdAt;
    }

    public String getNameEn() {
        return phone;
    }

    /**
     * Overwrites whatever setPhone stored; the later of the two calls wins.
     */
    public void setNameEn(String nameEn) {
        this.phone = nameEn;
    }

    /**
     * A get-style twin of isFavorite. getReported and getTop below mirror their is-methods the
     * same way, each reading the same field.
     */
    public boolean getFavorite() {
        return favorite;
    }

    public boolean getReported() {
        return reported;
    }

    public boolean getTop() {
        return top;
    }

    /**
     * Same effect as setPriceInfo.
     */
    public void setListing(Listing listing) {
        this.priceInfo = listing;
    }

    public ClassifiedDetail getClassifiedDetail() {
        return userInfo;
    }

    public ClassifiedDetail getCompany() {
        return userInfo;
    }

    public void setClassifiedDetail(ClassifiedDetail classifiedDetail) {
        this.userInfo = classifiedDetail;
    }

    /**
     * Replaces the reference given earlier to setUserInfo or setClassifiedDetail; the object is
     * stored as given, not copied.
     */
    public void setCompany(ClassifiedDetail company) {
        this.userInfo = company;
    }

    public void setCompanyInfo(ClassifiedDetail companyInfo) {
        this.userInfo = companyInfo;
    }

    public ItemDetail getArticle() {
        return article;
    }

    public int getHeadcount() {
        return headcount;
    }

    public String getListType() {
        return listType;
    }

    public void setListType(String listType) {
        this.listType = listType;
    }

    public String getPubType() {
        return pubType;
    }

    public void setPubType(String pubType) {
        this.pubType = pubType;
    }

    public String getRegion() {
        return region;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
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

    public void setPosterTypeTitle(String posterTypeTitle) {
        this.posterTypeTitle = posterTypeTitle;
    }

    /**
     * Overwrites any value setPosterType stored before it, and setPosterType likewise overwrites
     * this.
     */
    public void setPosterTypeValue(String posterTypeValue) {
        this.posterType = posterTypeValue;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getCansaleTime() {
        return cansaleTime;
    }

    public void setCansaleTime(String cansaleTime) {
        this.cansaleTime = cansaleTime;
    }

    public List<ImageBean> getAlbums() {
        return albums;
    }

    public void setAlbums(List<ImageBean> albums) {
        this.albums = albums;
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

    public String getVideoImage() {
        return videoImage;
    }

    public void setVideoImage(String videoImage) {
        this.videoImage = videoImage;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Overwrites videoImage, so any image set earlier through setVideoImage is replaced.
     */
    public void setVoiceImg(String voiceImg) {
        this.videoImage = voiceImg;
    }

    public void setVoicePath(String voicePath) {
        this.videoPath = voicePath;
    }

    /**
     * Replaces whatever setVideoUrl stored.
     */
    public void setVoiceUrl(String voiceUrl) {
        this.videoUrl = voiceUrl;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
    }

    public String getSubtype() {
        return subtype;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public void setSubType(String subType) {
        this.subtype = subType;
    }

    public List<String> getWelfare() {
        return welfare;
    }

    public void setWelfare(List<String> welfare) {
        this.welfare = welfare;
    }

    /**
     * The welfare ids as one string, as the publish form sends them back.
     */
    public void setWelfare(String welfareText) {
        this.welfareText = welfareText;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }

    /**
     * Stores into the id, not the title.
     */
    public void setSubcate(String subcate) {
        this.subcateId = subcate;
    }

    public String getSubcateId() {
        return subcateId;
    }

    public void setSubcateId(String subcateId) {
        this.subcateId = subcateId;
    }

    public String getSubcateTitle() {
        return subcateTitle;
    }

    public void setSubcateTitle(String subcateTitle) {
        this.subcateTitle = subcateTitle;
    }

    /**
     * Same value as getSubcateId.
     */
    public String getSubcategoryId() {
        return subcateId;
    }

    public void setSubcategoryId(String subcategoryId) {
        this.subcateId = subcategoryId;
    }

    public String getSubcategoryTitle() {
        return subcateTitle;
    }

    public void setSubcategoryTitle(String subcategoryTitle) {
        this.subcateTitle = subcategoryTitle;
    }

    public String getEducationId() {
        return educationId;
    }

    public void setEducationId(String educationId) {
        this.educationId = educationId;
    }

    public String getEducationTitle() {
        return educationTitle;
    }

    public void setEducationTitle(String educationTitle) {
        this.educationTitle = educationTitle;
    }

    public void setEducationValue(String educationValue) {
        this.educationId = educationValue;
    }

    public void setEdu(String edu) {
        this.educationId = edu;
    }

    /**
     * Fills the title, unlike setEdu and setEducationValue, which fill the id.
     */
    public void setXueli(String xueli) {
        this.educationTitle = xueli;
    }

    public String getGenderId() {
        return genderId;
    }

    public void setGenderId(String genderId) {
        this.genderId = genderId;
    }

    public String getGenderTitle() {
        return genderTitle;
    }

    public void setGenderTitle(String genderTitle) {
        this.genderTitle = genderTitle;
    }

    /**
     * Goes to the title, while setSexValue goes to genderId.
     */
    public void setSex(String sex) {
        this.genderTitle = sex;
    }

    public void setSexText(String sexText) {
        this.genderTitle = sexText;
    }

    public void setSexValue(String sexValue) {
        this.genderId = sexValue;
    }

    /**
     * Returns the title, not salaryId.
     */
    public String getSalary() {
        return salaryTitle;
    }

    public void setSalary(String salary) {
        this.salaryTitle = salary;
    }

    public String getSalaryId() {
        return salaryId;
    }

    public void setSalaryId(String salaryId) {
        this.salaryId = salaryId;
    }

    public String getSalaryTitle() {
        return salaryTitle;
    }

    public void setSalaryTitle(String salaryTitle) {
        this.salaryTitle = salaryTitle;
    }

    public void setSalaryValue(String salaryValue) {
        this.salaryId = salaryValue;
    }

    /**
     * Writes the title; the id is set only by setWorkYearsId or setWorkYearsValue.
     */
    public void setWorkYears(String workYears) {
        this.workYearsTitle = workYears;
    }

    public String getWorkYearsId() {
        return workYearsId;
    }

    public void setWorkYearsId(String workYearsId) {
        this.workYearsId = workYearsId;
    }

    public String getWorkYearsTitle() {
        return workYearsTitle;
    }

    public void setWorkYearsTitle(String workYearsTitle) {
        this.workYearsTitle = workYearsTitle;
    }

    public void setWorkYearsValue(String workYearsValue) {
        this.workYearsId = workYearsValue;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void setChat(boolean chat) {
        this.chat = chat;
    }

    public void setChatOnly(boolean chatOnly) {
        this.chatOnly = chatOnly;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    /**
     * Writes favorite, so a later setFavorite(false) undoes setCollect(true).
     */
    public void setCollect(boolean collect) {
        this.favorite = collect;
    }

    public void setCollected(boolean collected) {
        this.favorite = collected;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public void setExpireDay(int expireDay) {
        this.expireDay = expireDay;
    }

    public void setNoComment(boolean noComment) {
        this.noComment = noComment;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    public void setRecruitId(String recruitId) {
        this.recruitId = recruitId;
    }

    public String getRecruitId() {
        return recruitId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTopEndTime(long topEndTime) {
        this.topEndTime = topEndTime;
    }

    // Read by the detail screens; parseItemDetail fills them.
    public String getBizType() {
        return bizType;
    }

    public long getAddTime() {
        return addTime;
    }

    public int getClickCount() {
        return clickCount;
    }

    /**
     * chat and chatOnly are two independent flags, and setting one does not change the other.
     */
    public boolean isChat() {
        return chat;
    }

    public boolean isChatOnly() {
        return chatOnly;
    }

    public long getTopEndTime() {
        return topEndTime;
    }

    public String getSource() {
        return source;
    }

    public String getPosterTypeTitle() {
        return posterTypeTitle;
    }
}
