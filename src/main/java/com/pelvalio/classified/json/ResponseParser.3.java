package com.pelvalio.classified.json;
import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.callback.ActionCallback;
import com.pelvalio.classified.model.classified.ClassifiedDetail;
import com.pelvalio.classified.model.classified.ConfigHolder;
import com.pelvalio.classified.model.classified.ItemMeta;
import com.pelvalio.classified.bean.ItemDetail;
import com.pelvalio.classified.bean.Option;
import com.pelvalio.classified.ui.bean.Listing;
import com.pelvalio.classified.ui.bean.PageData;
import com.pelvalio.classified.resume.model.ResumeBean;
import com.pelvalio.classified.moudle.message.bean.ChatBox;
import com.pelvalio.classified.moudle.other.bean.CategoryData;
import com.pelvalio.classified.moudle.other.bean.City;
import com.pelvalio.classified.moudle.other.bean.Location;
import com.pelvalio.classified.moudle.other.bean.Province;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析后台数据
 */
public class ResponseParser {

    /**
     * 解析招聘/求职信息列表
     */
    public static List<ItemDetail> parseInfoList(JSONObject response, String url) {
        // Any JSONException ends the whole loop, and the rows already parsed are still returned. A
        // missing "Rows" array therefore gives an empty list, and a bad row drops itself and every
        // row after it.
        List<ItemDetail> items = new ArrayList<>();
        try {
            JSONArray array = response.getJSONArray("Rows");
            for (int i = 0; i < array.length(); i++) {
                ItemDetail item;
                JSONObject object = array.getJSONObject(i);
                // optBoolean gives false when is_ad is absent or not a boolean, so such rows take
                // the normal listing branch below.
                if (object.optBoolean("is_ad")) {    // 广告
                    JSONObject adObject = object.optJSONObject("ad_data");
                    // Ad rows carry only an Option. Title, image URL, link URL and content go into
                    // key, type, code and value, and no other ItemDetail field is filled.
                    String id = adObject.optString("id", "");
                    String title = adObject.optString("title", "");
                    String imgUrl = adObject.optString("img_url", "");
                    String linkUrl = adObject.optString("link_url", "");
                    String content = adObject.optString("content", "");
                    Option option = new Option();
                    option.setId(id);
                    option.setKey(title);
                    option.setType(imgUrl);
                    option.setCode(linkUrl);
                    option.setValue(content);
                    item = new ItemDetail();
                    item.setOption(option);
                } else {
                    String id = object.optString("id", "");
                    String cateId = object.optString("biztype", "");
                    String title = object.optString("title", "");
                    String summary = object.optString("summary", "");
                    long textTime = object.optLong("add_time", 0);
                    JSONObject locations = object.optJSONObject("areas");
                    String cityname = "";
                    String address = "";
                    double lat = 0;
                    double lng = 0;
                    // When areas is present, location with numeric lat and lng is required.
                    // getJSONObject and getDouble throw otherwise, ending the list parse. Without
                    // areas, the coordinates stay at 0.
                    if (locations != null) {
                        cityname = locations.optString("city_name");
                        address = locations.optString("addr", "");
                        JSONObject positionObject = locations.getJSONObject("location");
                        lat = positionObject.getDouble("lat");
                        lng = positionObject.getDouble("lng");
                    }
                    JSONObject category = object.optJSONObject("categories");
                    String category_title = "";
                    String subcate_id = "";
                    String subcate_title = "";
                    if (category != null) {
                        category.optString("category");
                        category_title = category.optString("category_title");
                        subcate_id = category.optString("subcate");
                        subcate_title = category.optString("subcate_title");
                    }
                    String coverImage = object.optString("cover_image", "");
                    String imageUrl = "";
                    JSONObject voice = object.optJSONObject("voice");
                    if (voice != null) {
                        imageUrl = voice.optString("img");
                    }
                    JSONObject sortObj = object.optJSONObject("sort");
                    boolean isTop = false;
                    if (sortObj != null) {
                        // Only a positive top_sort marks the row as top. An absent value, 0 or a
                        // negative value all leave it false.
                        isTop = sortObj.optInt("top_sort", 0) > 0;
                    }
                    JSONObject shareObj = object.optJSONObject("poster_type");
                    String shareTitle = "";
                    if (shareObj != null) {
                        shareTitle = shareObj.optString("title", "");
                    }

                    // Without a fallback, optDouble returns NaN when price is absent or not
                    // numeric, so the stored price can be NaN rather than 0.
                    double price = object.optDouble("price");
                    String icon = object.optString("price_unit");
                    int numView = object.optInt("click");
                    int numLike = object.optInt("chat_count");
                    String cityName = "";
                    String content = "";
                    JSONObject xueli = object.optJSONObject("xueli");
                    if (xueli != null) {
                        cityName = xueli.optString("title", "");
                    }
                    JSONObject workyears = object.optJSONObject("workyears");
                    if (workyears != null) {
                        content = workyears.optString("title", "");
                    }
                    JSONObject salary = object.optJSONObject("salary");
                    String email = "";
                    if (salary != null) {
                        email = salary.optString("title", "");
                    }
                    List<String> tags = new ArrayList<>();
                    JSONArray jsonArray = object.optJSONArray("fuli");
                    // Each fuli entry must be an object with a "value" key, since getString throws
                    // and ends the parse. Empty values are skipped.
                    if (jsonArray != null && jsonArray.length() != 0) {
                        for (int j = 0; j < jsonArray.length(); j++) {
                            String tag = jsonArray.getJSONObject(j).getString("value");
                            if (!"".equals(tag)) {
                                tags.add(tag);
                            }
                        }
                    }
                    //公司信息
                    String phone = "";
                    String cityId = "";
                    List<String> album = new ArrayList<>();
                    JSONObject companyObject = object.optJSONObject("company");
                    if (companyObject != null) {
                        phone = companyObject.optString("comp_name", "");//公司名称
                        cityId = companyObject.optString("cover_image", "");//公司头像
                        // isNull is true both when albums is absent and when it is JSON null, so
                        // both cases leave album empty. A present value that is not an array
                        // throws.
                        if (!companyObject.isNull("albums")) {
                            JSONArray albumArray = companyObject.getJSONArray("albums");
                            for (int j = 0; j < albumArray.length(); j++) {
                                album.add(albumArray.getJSONObject(j).optString("img"));
                            }
                        }
                    }
                    int status = object.optInt("state");
                    String reason = object.optString("state_reason", "");
                    // shopName starts from the top-level subtype. When pigtrade is present, both
                    // shopName and shareTitle are replaced by the values inside it, overriding
                    // poster_type read above.
                    String shopName = object.optString("subtype");
                    JSONObject shop = object.optJSONObject("pigtrade");
                    if (shop != null) {
                        shopName = shop.optString("subtype");
                        shareTitle = shop.optJSONObject("poster_type").optString("title");
                    }
                    String ITM = object.optString("source", "");
                    JSONObject recruits = object.optJSONObject("recruit");
                    Listing listing = new Listing();
                    // With no recruit object, the Listing stays freshly constructed. With one,
                    // salary, xueli and workyears are all required through getJSONObject, and a
                    // missing one throws.
                    if (recruits != null) {
                        JSONObject jsonSalary = recruits.getJSONObject("salary");
                        String requirement = jsonSalary.optString("title", "");
                        int number = recruits.optInt("num");
                        JSONObject education = recruits.getJSONObject("xueli");
                        String educationValue = education.optString("value");
                        String educationTitle = education.optString("title", "");
                        JSONObject district = recruits.getJSONObject("workyears");
                        String districtValue = district.optString("value", "");
                        String districtTitle = district.optString("title", "");
                        jsonArray = recruits.optJSONArray("fuli");
                        List<String> fuli = new ArrayList<>();
                        if (jsonArray != null) {
                            for (int j = 0; j < jsonArray.length(); j++) {
                                String label = jsonArray.getJSONObject(j).getString("value");
                                // 跳过值为 "1" 和空的福利
                                if (!label.equals("1") && !label.equals("")) {
                                    fuli.add(label);
                                }
                            }
                        }
                        int sex = recruits.optInt("sex");
                        int resumeCount = recruits.optInt("resumeall_count");
                        recruits.optInt("resumeable_count");
                        // Integer.parseInt throws NumberFormatException when id is empty or not a
                        // decimal integer. That exception is not a JSONException, so it escapes
                        // this method instead of ending the loop quietly.
                        listing.setSortIndex(Integer.parseInt(id));
                        listing.setWebsite(title);
                        listing.setTop(isTop);
                        listing.setBenefit(subcate_id);
                        listing.setEmail(subcate_title);
                        listing.setType(status);
                        listing.setEducation(reason);
                        listing.setPublishTime(textTime);
                        listing.setResumeTotal(resumeCount);
                        listing.setProgress(resumeCount);
                        listing.setRequirement(requirement);
                        listing.setFeatures(fuli);
                        listing.setNumber(number);
                        listing.setSex(sex);
                        listing.setEducationValue(educationValue);
                        listing.setEducationTitle(educationTitle);
                        // A workyears value of "0" is shown as "不限" instead of the server title.
                        listing.setDistrict(districtValue.equals("0")?"不限":districtTitle);
                    }
                    JSONObject userObject = object.optJSONObject("user");
                    int userId = 0;
                    String userAvatar = "";
                    String userNickname = "";
                    if (userObject != null) {
                        userId = userObject.optInt("id");
                        userAvatar = userObject.optString("avatar");
                        userNickname = userObject.optString("nickname");
                    }
                    ChatBox chatBox = new ChatBox();
                    // The current user id defaults to 0 when no loginId is stored, so the chat box
                    // then has user 0 on its own side.
                    chatBox.setUser_id(MyApplication.getPreferences().getInt("loginId", 0));
                    chatBox.setF_uid(userId);
                    chatBox.setF_nickname(userNickname);
                    chatBox.setF_avatar(userAvatar);
                    boolean isChat = object.optBoolean("is_chat");

                    item = new ItemDetail();
                    item.setOrderId(cateId);
                    item.setMobile(category_title);
                    item.setTitle(subcate_title);
                    item.setAvatar(id);
                    item.setSellerName(title);
                    item.setCityName(summary);
                    item.setCreatedAt(textTime);
                    Location location = new Location();
                    location.setAddress(address);
                    City city = new City();
                    city.setCityName(cityname);
                    location.setCity(city);
                    location.setLat(lat);
                    location.setLng(lng);
                    item.setLocation(location);
                    item.setNickname(coverImage);
                    item.setTop(isTop);
                    item.setShopName(shopName);
                    item.setShareTitle(shareTitle);
                    item.setPrice(price);
                    item.setSummary(icon);
                    item.setViewCount(numView);
                    item.setLikeCount(numLike);
                    item.setEmail(email);
                    item.setTags(tags);
                    item.setCity(cityName);
                    item.setContent(content);
                    ClassifiedDetail classifiedDetail = new ClassifiedDetail();
                    classifiedDetail.setPhone(phone);//公司名称
                    classifiedDetail.setTitle(cityId);//公司头像
                    item.setClassifiedDetail(classifiedDetail);
                    item.setStatus(ITM);
                    // Only a non-empty voice image is passed to setContactName; otherwise that
                    // setter is not called for this item.
                    if (!"".equals(imageUrl) && imageUrl != null) {
                        item.setContactName(imageUrl);
                    }
                    // Every non-ad item receives the same url argument passed by the caller, not a
                    // value from the row.
                    item.setImageUrl(url);
                    item.setReplyCount(status);
                    item.setThumbUrl(reason);
                    item.setListing(listing);
                    item.setChatBox(chatBox);
                    item.setHot(isChat);
                }
                items.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * Data, wallet and statis_inspectorder are all required. All setters run after every read, so
     * any JSONException returns a model with none of them set. money is NaN when absent.
     */
    public static ResumeBean parseWallet(JSONObject response) {
        ResumeBean model = new ResumeBean();
        try {
            JSONObject data = response.getJSONObject("Data");
            // wallet
            JSONObject walletObject = data.getJSONObject("wallet");
            int point = walletObject.optInt("point");
            double money = walletObject.optDouble("money");
            // statis_inspectorder
            JSONObject hotObject = data.getJSONObject("statis_inspectorder");
            int views = hotObject.optInt("working");
            int level = data.optInt("forum_unread_count");
            model.setCount(point);
            model.setDistance(money);
            model.setViews(views);
            model.setLevel(level);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * 解析简历列表
     */
    public static PageData parseResumeList(JSONObject response, String type) {
        // Unlike parseInfoList, the list and page fields are set only after the loop completes.
        // One bad resume discards all rows and returns a PageData with nothing set.
        PageData data = new PageData();
        try {
            JSONObject object = response.getJSONObject("Data");
            JSONArray array = object.getJSONArray("resumes");
            List<Listing> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                int id = item.optInt("id");
                JSONObject basicObject = item.getJSONObject("basic");
                String name = basicObject.optString("name");
                int sex = basicObject.optInt("sex");
                String imageUrl = basicObject.optString("cover_image", "");
                JSONObject careerObject = item.getJSONObject("career");
                // Each resume needs a career object with categories, salary and areas, and each
                // category needs subcate_title. getJSONObject, getJSONArray and getString throw
                // otherwise.
                JSONArray subCategoryArrays = careerObject.getJSONArray("categories");
                List<String> features = new ArrayList<>();
                if (subCategoryArrays.length() != 0) {
                    for (int j = 0; j < subCategoryArrays.length(); j++) {
                        JSONObject objectTemp = subCategoryArrays.getJSONObject(j);
                        String feature = objectTemp.getString("subcate_title");
                        features.add(feature);
                    }
                }
                String age = basicObject.optString("birth_year");// 年龄
                int year = Calendar.getInstance().get(Calendar.YEAR);
                // birth_year must be "0" (shown as no age), a plain year, or a string longer than
                // 5 characters starting with a four-digit year. An absent key gives "", which
                // reaches parseInt and throws NumberFormatException past the catch.
                if (!age.equals("0")) {
                    // Only the year is used and month and day are ignored. A birth year 30 below
                    // the current calendar year yields "30岁", whether it comes as a bare year or a
                    // longer date string.
                    if (age.length() > 5) {
                        age = year - Integer.parseInt(age.substring(0, 4)) + "岁";
                    } else {
                        age = year - Integer.parseInt(age) + "岁";
                    }
                } else {
                    age = "";
                }

                String workYear = basicObject.optString("work_year", "");
                JSONObject objectTemp = careerObject.getJSONObject("salary");
                String salary = objectTemp.optString("title", "");
                // A salary title of "0-0" or an empty one is shown as "面议".
                if (salary.equals("0-0") || salary.equals("")) {
                    salary = "面议";
                }
                String educationTitle = "";
                JSONObject xueli = basicObject.optJSONObject("xueli");
                if (xueli != null) {
                    xueli.optString("value", "");
                    educationTitle = xueli.optString("title", "");
                }
                JSONArray citiesArray = careerObject.getJSONArray("areas");
                List<String> cities = new ArrayList<>();
                for (int j = 0; j < citiesArray.length(); j++) {
                    JSONObject cityObj = citiesArray.getJSONObject(j);
                    String cityName = cityObj.optString("city_name");
                    cities.add(cityName);
                }
                boolean isPublic = item.optBoolean("is_public");
                int workState = item.optInt("work_state");
                long timeCreated = item.optLong("resume_time");
                int progress = item.optInt("complete_rate");
                Listing listing = new Listing();
                listing.setSortIndex(id);
                listing.setName(name);
                listing.setImage(imageUrl);
                listing.setVerified(isPublic);
                listing.setWorkState(workState);
                listing.setPublishTime(timeCreated);
                listing.setUpdateTime(timeCreated);
                listing.setSex(sex);
                listing.setProgress(progress);
                listing.setAge(age);
                listing.setEducationTitle(educationTitle);
                listing.setWorkYears(workYear);
                // City names and category titles are each joined with "、" into single display
                // strings.
                listing.setResumeId(StringUtils.join(cities, "、"));
                listing.setEmail(StringUtils.join(features, "、"));
                // The first category title doubles as benefit, and benefit is only set when at
                // least one category exists.
                if (features.size() > 0) {
                    listing.setBenefit(features.get(0));
                }
                listing.setSalary(salary);
                listing.setProvince(type);
                list.add(listing);
            }
            int index = object.optInt("stat_downed_count");
            int size = object.optInt("stat_post_count");
            int total = object.optInt("stat_favorite_count");
            data.setItems(list);
            data.setPageIndex(index);
            data.setPageSize(size);
            data.setTotal(total);
            return data;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 解析联系人列表
     */
    public static List<ResumeBean> parseContactList(JSONObject response) {
        List<ResumeBean> items = new ArrayList<>();
        try {
            JSONArray array = getRowsArray(response);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                String name = object.optString("name", "");
                String address = object.optString("position", "");
                String tel = object.optString("mobile", "");
                // Every contact row needs a user object, since getJSONObject throws and stops the
                // loop, and rows parsed so far are kept.
                String imageUrl = object.getJSONObject("user").optString("avatar");
                ResumeBean item = new ResumeBean();
                item.setJobTitle(name);
                item.setSubtitle(tel);
                item.setImageUrl(imageUrl);
                item.setAddress(address);
                items.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * 简历
     */
    public static Listing parseResume(JSONObject response, String type) {
        // On any JSONException the partly filled listing is returned. Fields set before the
        // failing read keep their values, later ones stay unset.
        Listing listing = new Listing();
        try {
            // 这几种类型的简历数据嵌套在 resume 字段中
            JSONObject data = response.getJSONObject("Data");
            JSONObject object;
            // type must not be null because equals is called on it. For these four types the
            // resume sits under Data.resume, and for every other type Data itself is the resume.
            if (type.equals("PublicResume") || type.equals("PostResume") || type.equals("ChatProductResume") || type.equals("MyChatResume")) {
                object = data.getJSONObject("resume");
            } else {
                object = response.getJSONObject("Data");
            }
            int id = object.optInt("id");
            listing.setSortIndex(id);
            listing.setPublishTime(object.optLong("resume_time"));
            // basic resume
            JSONObject basicObject = object.getJSONObject("basic");
            listing.setName(basicObject.optString("name"));
            listing.setSex(basicObject.optInt("sex"));
            listing.setImage(basicObject.optString("cover_image"));
            // birth_year is stored as received here, unlike parseResumeList, which turns it into
            // an age string.
            listing.setAge(basicObject.optString("birth_year"));
            listing.setWorkYears(basicObject.optString("work_year"));
            JSONObject education = basicObject.getJSONObject("xueli");
            String educationValue = education.optString("value", "");
            String educationTitle = education.optString("title", "");
            listing.setEducationValue(educationValue);
            listing.setEducationTitle(educationTitle);
            // basic contact
            String phone = basicObject.optString("phone");
            // Marital value and title stay null, not "", when marital is absent.
            String maritalValue = null;
            String maritalTitle = null;
            JSONObject marital = basicObject.optJSONObject("marital");
            if (marital != null) {
                maritalValue = marital.optString("value");
                maritalTitle = marital.optString("title");
            }
            listing.setPhoneNumber(phone);
            listing.setMaritalValue(maritalValue);
            listing.setContact(maritalTitle);
            Location location = new Location();
            JSONObject locationObj = basicObject.optJSONObject("live_area");
            if (locationObj != null) {
                String city = locationObj.optString("city_name");
                String province = locationObj.optString("province_name");
                City cityModel = new City();
                cityModel.setCityName(city);
                Province provinceModel = new Province();
                provinceModel.setProvinceName(province);
                location.setCity(cityModel);
                location.setProvince(provinceModel);
                listing.setPhone(city);
            }
            listing.setLocation(location);
            // career
            JSONObject careerObject = object.getJSONObject("career");
            JSONObject salaryModel = careerObject.getJSONObject("salary");
            String requirementValue = salaryModel.optString("value");
            String requirementTitle = salaryModel.optString("title");
            listing.setRequirement(requirementValue);
            listing.setSalary(requirementTitle);
            List<CategoryData> colleges = new ArrayList<>();
            JSONArray collegeArray = careerObject.getJSONArray("categories");
            for (int i = 0; i < collegeArray.length(); i++) {
                JSONObject data2 = collegeArray.getJSONObject(i);
                String categoryId = data2.optString("category");
                String subcateId = data2.optString("subcate");
                String subcateValue = data2.optString("subcate_title");
                // A category is kept only when both its category id and its subcate_title are
                // non-empty.
                if (!categoryId.isEmpty() && !subcateValue.isEmpty()) {
                    CategoryData categoryModel = new CategoryData();
                    categoryModel.setId(subcateId);
                    categoryModel.setTitle(subcateValue);
                    categoryModel.setParent_id(categoryId);
                    colleges.add(categoryModel);
                }
            }
            listing.setCategoryList(colleges);
            List<City> cityList = new ArrayList<>();
            JSONArray cityArray = careerObject.getJSONArray("areas");
            for (int i = 0; i < cityArray.length(); i++) {
                JSONObject data2 = cityArray.getJSONObject(i);
                String provinceId = data2.optString("province");
                String cityId = data2.optString("city");
                String cityName = data2.optString("city_name");
                City cityModel = new City();
                cityModel.setCityId(cityId);
                cityModel.setCityName(cityName);
                cityModel.setProvinceId(provinceId);
                cityList.add(cityModel);
            }
            listing.setCities(cityList);
            String introduction = careerObject.optString("intro", "");
            // Newlines become <br> so the intro keeps its line breaks when shown as HTML, for
            // example "a\nb" becomes "a<br>b".
            String titleWithHTML = introduction.replace("\n", "<br>"); // html标签
            listing.setTitle(titleWithHTML);
            // work experience
            List<Listing> workExperiences = new ArrayList<>();
            JSONArray workArray = object.getJSONArray("work_list");
            for (int i = 0; i < workArray.length(); i++) {
                JSONObject data2 = workArray.getJSONObject(i);
                int idTemp = data2.optInt("id");
                String timeFrom = data2.optString("time_from");
                String timeTo = data2.optString("time_to");
                String company = data2.optString("company");
                String position = data2.optString("job");
                String details = data2.optString("intro", "");
                Listing workExperience = new Listing();
                workExperience.setResumeId(listing.getResumeId());
                workExperience.setPriority(idTemp);
                workExperience.setTimeFrom(timeFrom);
                workExperience.setTimeTo(timeTo);
                workExperience.setExtra(company);
                workExperience.setBenefit(position);
                workExperience.setTitle(details);
                workExperience.setProvince(type);
                // The source "work" here and "edu" below tell the two kinds of experience apart.
                // Both store the resume type in the province field.
                workExperience.setSource("work");
                workExperiences.add(workExperience);
            }
            listing.setWorkList(workExperiences);
            // education experience
            List<Listing> educationExperiences = new ArrayList<>();
            JSONArray eduArrays = object.optJSONArray("edu_list");
            for (int i = 0; i < eduArrays.length(); i++) {
                JSONObject data2 = eduArrays.getJSONObject(i);
                int idTemp = data2.optInt("id");
                String timeFrom = data2.optString("time_from");
                String timeTo = data2.optString("time_to");
                String school = data2.optString("school");
                String eduTitle = data2.optString("major", "");
                JSONObject eduJobj = data2.getJSONObject("xueli");
                String educationValue2 = eduJobj.optString("value", "");
                String educationTitle2 = eduJobj.optString("title", "");
                Listing educationExperience = new Listing();
                educationExperience.setResumeId(listing.getResumeId());
                educationExperience.setPriority(idTemp);
                educationExperience.setTimeFrom(timeFrom);
                educationExperience.setTimeTo(timeTo);
                educationExperience.setExtra(school);
                educationExperience.setEducationValue(educationValue2);
                educationExperience.setEducationTitle(educationTitle2);
                educationExperience.setPrice(eduTitle);
                educationExperience.setProvince(type);
                educationExperience.setSource("edu");
                educationExperiences.add(educationExperience);
            }
            listing.setRelated(educationExperiences);
            //is_collect 是否收藏
            JSONObject extend = response.optJSONObject("Extend");
            boolean isCollect = false;
            if (extend != null) {
                isCollect = extend.optBoolean("is_collect");
            }
            listing.setUrgent(isCollect);
            listing.setVerified(object.optBoolean("is_public"));
            listing.setWorkState(object.optInt("work_state"));
            // state and is_chat are read from Data, not from the nested resume object, so for the
            // four nested types they come from the outer level.
            listing.setType(data.optInt("state"));
            int userId = object.optInt("user_id");
            listing.setRecommend(data.optBoolean("is_chat"));
            ChatBox chatBox = new ChatBox();
            // As in parseInfoList, the chat box pairs the stored loginId (0 when unset) with the
            // resume owner's user_id. The owner's name is used as the nickname.
            chatBox.setUser_id(MyApplication.getPreferences().getInt("loginId", 0));
            chatBox.setF_uid(userId);
            chatBox.setF_nickname(listing.getName());
            listing.setChatBox(chatBox);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listing;
    }

    /**
     * 解析认证信息
     */
    public static ConfigHolder parseAuthInfo(JSONObject response) {
        // Only a missing Data throws JSONException here, and that returns a holder with no meta or
        // status callback set.
        ConfigHolder model = new ConfigHolder();
        try {
            JSONObject data = response.getJSONObject("Data");
            JSONObject idcardObj = data.optJSONObject("idcard");
            int idcardStatus = idcardObj.optInt("state");
            String idcardName = idcardObj.optString("idcard_name");
            String idcardNumber = idcardObj.optString("idcard_no");
            JSONObject companyObj = data.optJSONObject("company_license");
            int companyLicenseStatus = companyObj.optInt("state");
            String companyName = companyObj.optString("company_name");
            String companyLicenseNumber = companyObj.optString("company_no");
            String ownerName = companyObj.optString("legalperson_name");
            String companyLicenseUrl = companyObj.optString("company_img_license");
            String summary = companyObj.optString("state_reason");
            ActionCallback idcardModel = new ActionCallback();
            // The ActionCallback instance is filled through its callback methods with the id-card
            // state, number and name, then handed to the holder via onStatusCallback.
            idcardModel.onPositionSelected(idcardStatus);
            idcardModel.onTextChanged(idcardNumber);
            idcardModel.onTextSubmitted(idcardName);
            ItemMeta meta = new ItemMeta();
            meta.setName(companyName);
            meta.setCode(companyLicenseNumber);
            meta.setUnit(ownerName);
            meta.setHint(companyLicenseUrl);
            meta.setLevel(companyLicenseStatus);
            meta.setSummary(summary);
            model.onStatusCallback(idcardModel);
            model.setMeta(meta);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return model;
    }


}
