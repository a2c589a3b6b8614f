package com.pelvalio.classified.bean;

import com.pelvalio.classified.feature.price.bean.PriceInfo;
import com.pelvalio.classified.feature.user.bean.UserInfo;
import com.pelvalio.classified.moudle.message.bean.ChatBox;
import com.pelvalio.classified.moudle.other.bean.ImageBean;
import com.pelvalio.classified.moudle.other.bean.Location;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable. When an instance is written, every non-null reference field must be of a
 * serializable type, including the nested ChatBox, Location, PriceInfo, UserInfo, Option and
 * ImageBean objects.
 */
public class ItemDetail implements Serializable {
    private String      sellerId;
    private String      sellerName;
    private int         sort;
    private String      nickname;
    private String      avatar;
    private String      province;
    private String      city;
    /**
     * tags and images keep the exact list passed to their setters. Later changes made through the
     * caller's list show up here, and the getters hand out that same list.
     */
    private List<String> tags;
    private String      address;
    /**
     * location is a plain string kept apart from locationInfo, and setting one never updates the
     * other.
     */
    private String      location;
    private String      cityCode;
    private boolean     vip;
    /**
     * updateTime and createdAt are longs that read 0 until set. createTime is a separate String,
     * and none of the three is derived from another.
     */
    private long        updateTime;
    private Option      option;
    private int         viewCount;
    private int         likeCount;
    /**
     * Counters are plain ints starting at 0. Setters store any value unchanged, and an int tops
     * out at 2147483647.
     */
    private int         replyCount;
    private String      areaCode;
    private String      districtCode;
    private String      cityName;
    private String      districtName;
    /**
     * Flags default to false, so an unset reported, favorite, sold, top, hot or vip reads as false
     * rather than unknown.
     */
    private boolean     reported;
    private String      shopName;
    private String      remark;
    private ChatBox     chatBox;
    private String      id;
    private Location    locationInfo;
    private String      type;
    /**
     * priceInfo is an object kept alongside the numeric price field, and neither is computed from
     * the other.
     */
    private PriceInfo   priceInfo;
    private String      title;
    private boolean     favorite;
    private String      summary;
    private boolean     sold;
    private String      content;
    private String      orderId;
    private String      description;
    private UserInfo    userInfo;
    private String      categoryId;
    private String      category;
    private List<ImageBean> images;
    private String      typeName;
    private String      typeCode;
    private String      thumbUrl;
    private String      imageUrl;
    private String      shareTitle;
    private String      shareUrl;
    /**
     * status here is a String, whereas Listing keeps its status as an int. The two are not
     * converted between.
     */
    private String      status;
    private long        createdAt;
    /**
     * price is a binary double, so decimal amounts are approximate: 0.1 + 0.2 gives
     * 0.30000000000000004. Totals or equality checks on prices need rounding first.
     */
    private double      price;
    /**
     * phone and mobile are independent fields, and setting one leaves the other unchanged.
     */
    private String      phone;
    private int         count;
    private int         subCount;
    private String      mobile;
    private String      contactName;
    private String      createTime;
    private boolean     top;
    private boolean     hot;

    public int getSubCount() {
        return subCount;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public PriceInfo getPriceInfo() {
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

    public String getLocation() {
        return location;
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

    public UserInfo getUserInfo() {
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

    public void setUserInfo(UserInfo userInfo) {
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

    public void setLocation(String location) {
        this.location = location;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPriceInfo(PriceInfo priceInfo) {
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
}
