package com.pelvalio.classified.json;

import android.annotation.SuppressLint;
import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.course.model.OrderBean;
import com.pelvalio.classified.publish.PublishDraft;
import com.pelvalio.classified.publish.PublishParams;
import com.pelvalio.classified.ui.bean.Listing;
import com.pelvalio.classified.moudle.message.bean.Broadcast;
import com.pelvalio.classified.moudle.message.bean.ChatBox;
import com.pelvalio.classified.moudle.message.bean.SystemNotification;
import com.pelvalio.classified.moudle.other.bean.City;
import com.pelvalio.classified.moudle.other.bean.ImageBean;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;
import com.pelvalio.classified.moudle.other.bean.Location;
import com.pelvalio.classified.moudle.other.bean.Province;
import com.pelvalio.classified.moudle.other.bean.Vote;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns server JSON into UI beans. Parsers catch only JSONException, printing it and returning
 * what was built up to the failure. Other runtime exceptions reach the caller.
 */
public class ResponseParser {

    @SuppressLint("NewApi")
    public static List<Listing> parseResumeList2(JSONObject j, String keywords) {

        List<Listing> rows = new ArrayList<Listing>();
        // A JSONException on any row ends the loop. Rows parsed before it are still returned, and
        // later rows are dropped.
        try {
            JSONArray array = j.getJSONArray("Rows");
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);

                // A row takes one of three shapes. A "resume" object is used first. Otherwise a
                // non-null "data" object is parsed the same way. With neither, only a title-only
                // Listing is added. A "data" value that is present but not an object throws, and
                // that stops the loop.
                JSONObject rs = obj.optJSONObject("resume");
                if (rs == null) {
                    // isNull is true both for a missing key and for an explicit JSON null.
                    if (!obj.isNull("data")) {
                        rs = obj.getJSONObject("data");
                    } else {
                        int rid = obj.optInt("rid");
                        String title = obj.optString("title");
                        long add_time = obj.optLong("add_time");
                        Listing bean = new Listing();
                        // In this short form, priority carries "rid". In the full form below it
                        // carries "down_id".
                        bean.setPriority(rid);
                        bean.setTitle(title);
                        bean.setTime(add_time);
                        rows.add(bean);
                    }

                }

                if (rs != null) {
                    int id = rs.optInt("id");
                    int user_id = rs.optInt("user_id");
                    //基本信息
                    JSONObject basic = rs.getJSONObject("basic");
                    String phone = basic.optString("phone");
                    String name = basic.optString("name");
                    String cover_image = basic.optString("cover_image");
                    int sex = basic.optInt("sex");
                    String birth_year = basic.optString("birth_year");


                    //根据出生年月算出年龄
                    Calendar cd = Calendar.getInstance();
                    int age = cd.get(Calendar.YEAR);
                    String age_text = "";
                    // An empty string or "0" means no birth year, and age_text stays "". Any other
                    // text must start with four digits, or Integer.parseInt throws
                    // NumberFormatException, which is not caught here and leaves this method.
                    if (!birth_year.equals("0") && !birth_year.isEmpty()) {
                        // Only the first four characters are used when the value is longer than
                        // five: "1984-02-03" keeps "1984". Shorter values such as "1990" are
                        // parsed whole.
                        if (birth_year.length() > 5) {

                            // 去除1984-02-03 的月和日期 ，只留1984
                            String birth_year_end = birth_year.substring(0, 4);
                            // The age is only the current calendar year minus the birth year;
                            // month and day are ignored. "1984" gives the current year minus 1984,
                            // followed by "岁".
                            age_text = age - Integer.parseInt(birth_year_end) + "岁";
                        } else {
                            age_text = age - Integer.parseInt(birth_year) + "岁";
                        }


                    }

                    String work_year = basic.optString("work_year");
                    JSONObject xueli = basic.getJSONObject("xueli");
                    String xueli_text = xueli.optString("title");

                    //求职期望
                    JSONObject career = rs.getJSONObject("career");
                    //期望待遇
                    JSONObject dh = career.getJSONObject("salary");
                    String dh_text = dh.optString("title");
                    // Both "0-0" and an empty title are shown as "面议".
                    if (dh_text.equals("0-0") || dh_text.equals("")) {
                        dh_text = "面议";
                    }
                    //期望地

                    JSONArray dq = career.getJSONArray("areas");

                    List<String> dq_list = new ArrayList<String>();
                    // Empty city names are still joined, unlike empty category titles below, which
                    // are skipped.
                    for (int j1 = 0; j1 < dq.length(); j1++) {
                        JSONObject tmp = dq.getJSONObject(j1);
                        String city_text = tmp.optString("city_name");
                        dq_list.add(city_text);

                    }

                    //目标职位
                    JSONArray zw = career.getJSONArray("categories");

                    List<String> zw_list = new ArrayList<String>();
                    for (int j1 = 0; j1 < zw.length(); j1++) {
                        JSONObject tmp = zw.getJSONObject(j1);
                        String zw_text = tmp.optString("subcate_title");
                        if (!zw_text.isEmpty()) {
                            zw_list.add(zw_text);
                        }

                    }


                    long resume_time = rs.optLong("resume_time");
                    // down_time, down_id and is_chat are read from the outer row, not from the
                    // resume object.
                    long down_time = obj.optLong("down_time");
                    int down_id = obj.optInt("down_id");
                    int list_id = rs.optInt("user_id");
                    boolean is_chat = obj.optBoolean("is_chat");


                    ChatBox bean = new ChatBox();
                    // The chat box pairs the logged-in user with the resume owner. With no stored
                    // "loginId", the user id is 0.
                    bean.setUser_id(MyApplication.getPreferences().getInt("loginId", 0));
                    bean.setF_uid(list_id);
                    bean.setF_nickname(name);


                    Listing tmp = new Listing();
                    tmp.setId(id);
                    tmp.setPriority(down_id);
                    tmp.setTitle(name);
                    tmp.setSex(sex);
                    // For areas ["A","B"] the text is "A、B". With no areas it is "".
                    tmp.setAreaText(StringUtils.join(dq_list, "、"));
                    tmp.setCategories(zw_list);
                    tmp.setSalary(dh_text);
                    tmp.setWorkYears(work_year);
                    tmp.setAge(age_text);
                    tmp.setDownTime(down_time);
                    tmp.setTime(resume_time);
                    tmp.setPhone(phone);
                    tmp.setCoverImage(cover_image);
                    tmp.setEducation(xueli_text);
                    tmp.setKeywords(keywords);

                    tmp.setChatBox(bean);
                    tmp.setRecommend(is_chat);
                    rows.add(tmp);


                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rows;
    }

    public static Vote parseVote(JSONObject j) {
        Vote vote = new Vote();
        try {
            // Without a "Data" object every count stays at the Vote default. A missing single
            // count reads as 0.
            JSONObject o = j.getJSONObject("Data");
            int up_count = o.optInt("up_count");
            int flat_count = o.optInt("flat_count");
            int down_count = o.optInt("down_count");
            vote.setUp_count(up_count);
            vote.setFlat_count(flat_count);
            vote.setDown_count(down_count);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return vote;
    }

    public static List<PublishDraft> parseCompanyList(JSONObject j, String keywords) {

        List<PublishDraft> rows = new ArrayList<PublishDraft>();
        try {
            JSONArray array = j.getJSONArray("Rows");
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);

                // id, comp_name, cover_image and albums are required. If one is missing, this row
                // and every later row are skipped.
                String id = obj.getString("id");
                String comp_name = obj.getString("comp_name");

                JSONObject categories = obj.getJSONObject("categories");
                String parent = categories.optString("category");
                String parent_title = categories.optString("category_title");
                String subcate = categories.optString("subcate");
                String subcate_title = categories.optString("subcate_title");


                // comp_size is optional. Without it, the size id and title are "", never null.
                JSONObject comp_size = obj.optJSONObject("comp_size");
                String subcate_size = "";
                String subcate_size_title = "";
                if (comp_size != null) {
                    subcate_size = comp_size.optString("subcate");
                    subcate_size_title = comp_size.optString("subcate_title");
                }

                String cover_image = obj.getString("cover_image");

                //相册集
                JSONArray albums = obj.getJSONArray("albums");
                List<ImageBean> albumList = new ArrayList<ImageBean>();
                for (int j1 = 0; j1 < albums.length(); j1++) {
                    JSONObject tmp = albums.getJSONObject(j1);
                    String image = tmp.optString("img");
                    ImageBean bean = new ImageBean();
                    bean.setUploadImage(image);
                    // Every album image gets the "_640_480" size suffix.
                    bean.setImageSize("_640_480");
                    albumList.add(bean);
                }

                //地理位置
                JSONObject areas = obj.getJSONObject("areas");


                JSONObject location = areas.getJSONObject("location");
                // A missing lat or lng becomes NaN through optDouble, not 0. The same holds for
                // distance.
                double lat = location.optDouble("lat");
                double lng = location.optDouble("lng");


                String addr = areas.optString("addr");
                String province = areas.optString("province");
                String province_name = areas.optString("province_name");
                String city = areas.optString("city");
                String city_name = areas.optString("city_name");

                // distance is read from the row itself, not from "areas".
                double distance = obj.optDouble("distance");


                //联系人
                JSONObject contact = obj.getJSONObject("contact");
                String position = contact.optString("position");
                String contact_name = contact.optString("name");
                String mobile = contact.optString("mobile");

                //地区
                Location areaBean = new Location();
                //地区对象
                Province provinceBean = new Province();
                provinceBean.setProvinceId(province);
                provinceBean.setProvinceName(province_name);
                City cityBean = new City();
                cityBean.setCityId(city);
                cityBean.setCityName(city_name);
                areaBean.setProvince(provinceBean);
                areaBean.setCity(cityBean);
                areaBean.setAddress(addr);
                areaBean.setLat(lat);
                areaBean.setLng(lng);
                areaBean.setDistance(distance);

                PublishDraft tmp = new PublishDraft();
                tmp.setLocation(areaBean);
                tmp.setId(id);
                tmp.setCompanyName(comp_name);
                tmp.setCategory(parent);
                tmp.setCategoryTitle(parent_title);
                tmp.setSubcate(subcate);
                tmp.setSubcateTitle(subcate_title);
                tmp.setSizeId(subcate_size);
                tmp.setSizeTitle(subcate_size_title);
                tmp.setContactPosition(position);
                tmp.setContactName(contact_name);
                tmp.setContactMobile(mobile);
                tmp.setCoverImage(cover_image);
                tmp.setAlbums(albumList);
                rows.add(tmp);


            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rows;
    }

    public static List<PublishParams> parseOrderList(JSONObject j) {

        List<PublishParams> rows = new ArrayList<PublishParams>();
        try {
            JSONArray array = getRowsArray(j);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                String order_no = obj.optString("order_no");
                String comp_name = obj.optString("comp_name");
                String comp_id = obj.optString("comp_id");
                String comp_address = obj.optString("comp_address");
                String contact_name = obj.optString("contact_name");
                String contact_mobile = obj.optString("contact_mobile");
                String employee_name = obj.optString("employee_name");
                // "state" must be an object. Without it, the JSONException ends parsing of this
                // and all later rows.
                JSONObject state_text = obj.getJSONObject("state");
                int state = state_text.optInt("state");
                String state_reason = state_text.optString("state_reason");
                long state_time = state_text.optLong("state_time");


                PublishParams tmp = new PublishParams();
                tmp.setOrderNo(order_no);
                tmp.setCompanyId(comp_id);
                tmp.setCompanyName(comp_name);
                tmp.setCompanyAddress(comp_address);
                tmp.setContactName(contact_name);
                tmp.setContactMobile(contact_mobile);
                tmp.setEmployeeName(employee_name);
                tmp.setState(state);
                tmp.setStateReason(state_reason);
                tmp.setStateTime(state_time);
                rows.add(tmp);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rows;
    }


    public static SystemNotification parseSystemNotification(String text) {
        SystemNotification m = new SystemNotification();
        try {

            // Unparseable text yields an empty SystemNotification rather than null.
            JSONObject j = new JSONObject(text);
            String id = j.optString("id");
            int s_uid = j.optInt("s_uid");
            int r_uid = j.optInt("r_uid");
            long time = j.optLong("time");
            String template_id = j.optString("template_id");
            String title = j.optString("title");
            String url = j.optString("url");
            // A missing or non-array "body" makes requireNonNull throw NullPointerException, which
            // the JSONException handler below does not catch, so it escapes to the caller. Through
            // parseSystemNotificationList it discards every row already parsed.
            String body = Objects.requireNonNull(j.optJSONArray("body")).toString();

            m.setService_id(id);
            // The receiver "r_uid" becomes user_id, and the sender "s_uid" becomes f_uid.
            m.setUser_id(r_uid);
            m.setF_uid(s_uid);
            m.setTime(time);
            m.setTemplate_id(template_id);
            m.setTitle(title);
            m.setUrl(url);
            m.setBody(body);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return m;
    }

    public static PublishDraft parseCompany(JSONObject j) {
        PublishDraft result = new PublishDraft();
        try {
            // If "Data" is missing or malformed, the returned draft keeps only the fields set
            // before the failure.
            JSONObject obj = j.getJSONObject("Data");

            String id = obj.getString("id");
            String comp_name = obj.getString("comp_name");

            JSONObject categories = obj.getJSONObject("categories");
            String parent = categories.optString("category");
            String parent_title = categories.optString("category_title");
            String subcate = categories.optString("subcate");
            String subcate_title = categories.optString("subcate_title");


            JSONObject comp_size = obj.optJSONObject("comp_size");
            String subcate_size = "";
            String subcate_size_title = "";
            if (comp_size != null) {
                subcate_size = comp_size.optString("subcate");
                subcate_size_title = comp_size.optString("subcate_title");
            }
            String cover_image = obj.getString("cover_image");

            //相册集
            JSONArray albums = obj.getJSONArray("albums");
            List<ImageBean> albumList = new ArrayList<>();
            for (int j1 = 0; j1 < albums.length(); j1++) {
                JSONObject tmp = albums.getJSONObject(j1);
                String image = tmp.optString("img");
                ImageBean bean = new ImageBean();
                bean.setUploadImage(image);
                bean.setImageSize("_640_480");
                // Unlike parseCompanyList, album images here also get process 1 and notify true.
                bean.setProcess(1);
                bean.setNotify(true);
                albumList.add(bean);
            }

            //地理位置
            JSONObject areas = obj.getJSONObject("areas");


            JSONObject location = areas.getJSONObject("location");
            double lat = location.optDouble("lat");
            double lng = location.optDouble("lng");


            String addr = areas.optString("addr");
            String province = areas.optString("province");
            String province_name = areas.optString("province_name");
            String city = areas.optString("city");
            String city_name = areas.optString("city_name");

            double distance = obj.optDouble("distance");


            //联系人
            JSONObject contact = obj.getJSONObject("contact");
            String position = contact.optString("position");
            String contact_name = contact.optString("name");
            String mobile = contact.optString("mobile");

            //地区
            Location areaBean = new Location();
            //地区对象
            Province provinceBean = new Province();
            provinceBean.setProvinceId(province);
            provinceBean.setProvinceName(province_name);
            City cityBean = new City();
            cityBean.setCityId(city);
            cityBean.setCityName(city_name);
            areaBean.setProvince(provinceBean);
            areaBean.setCity(cityBean);
            areaBean.setAddress(addr);
            areaBean.setLat(lat);
            areaBean.setLng(lng);
            areaBean.setDistance(distance);
            result.setLocation(areaBean);
            result.setId(id);
            result.setCompanyName(comp_name);
            result.setCategory(parent);
            result.setCategoryTitle(parent_title);
            result.setSubcate(subcate);
            result.setSubcateTitle(subcate_title);
            result.setSizeId(subcate_size);
            result.setSizeTitle(subcate_size_title);
            result.setContactPosition(position);
            result.setContactName(contact_name);
            result.setContactMobile(mobile);
            result.setCoverImage(cover_image);
            result.setAlbums(albumList);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static List<Broadcast> parseBroadcastList(String text) {

        List<Broadcast> rows = new ArrayList<>();
        try {
            JSONObject j = new JSONObject(text);
            JSONArray array = j.getJSONArray("Rows");
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);

                // Each row is handed over as text because parseBroadcast takes a string.
                Broadcast tmp = parseBroadcast(obj.toString());
                rows.add(tmp);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reversing makes the result run opposite to the server order: [a,b,c] becomes [c,b,a].
        // This also applies to the partial list left after a parse error.
        Collections.reverse(rows);
        return rows;
    }


    /**
     * Summary rows carry a title, a count and a location, with no distance. "areas" and its
     * "location" are required per row.
     */
    public static List<PublishDraft> parseCompanySummaryList(JSONObject j) {

        List<PublishDraft> rows = new ArrayList<PublishDraft>();
        try {
            JSONArray array = j.getJSONArray("Rows");
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);

                String title = obj.optString("title");
                int count = obj.optInt("count");

                JSONObject areas = obj.getJSONObject("areas");
                String province = areas.optString("province");
                String province_name = areas.optString("province_name");

                String city = areas.optString("city");
                String city_name = areas.optString("city_name");
                String addr = areas.optString("addr");

                JSONObject location = areas.getJSONObject("location");
                double lat = location.optDouble("lat");
                double lng = location.optDouble("lng");


                PublishDraft obj2 = new PublishDraft();
                obj2.setTitle(title);
                obj2.setCount(count);
                //地理位置
                Location location1 = new Location();

                Province provinceBean = new Province();
                provinceBean.setProvinceId(province);
                provinceBean.setProvinceName(province_name);
                City cityBean = new City();
                cityBean.setCityId(city);
                cityBean.setCityName(city_name);
                location1.setProvince(provinceBean);
                location1.setCity(cityBean);
                location1.setAddress(addr);
                location1.setLat(lat);
                location1.setLng(lng);

                obj2.setLocation(location1);
                rows.add(obj2);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rows;
    }

    public static List<SystemNotification> parseSystemNotificationList(String text) {

        List<SystemNotification> rows = new ArrayList<SystemNotification>();
        try {
            JSONObject j = new JSONObject(text);
            JSONArray array = j.getJSONArray("Rows");
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);

                // Each row is serialized again and re-parsed by the single-item parser, so a body
                // missing from any row throws out of this method.
                SystemNotification tmp = parseSystemNotification(obj.toString());
                rows.add(tmp);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Same reversal as parseBroadcastList: the server order is returned backwards.
        Collections.reverse(rows);
        return rows;
    }

    public static OrderBean parseExpert(JSONObject j) {
        OrderBean tmp = new OrderBean();

        try {

            JSONObject data = j.getJSONObject("Data");
            String id = data.optString("id");
            JSONObject expert_user = data.optJSONObject("expert_user");
            String expert_name = expert_user.optString("expert_name");
            String expert_avatar = expert_user.optString("expert_avatar");


            JSONObject areas = data.getJSONObject("areas");

            Location location = new Location();
            location.setAddress(areas.optString("addr"));

            Province province = new Province();
            province.setProvinceId(areas.optString("province"));

            City city = new City();
            city.setCityId(areas.optString("city"));
            city.setCityName(areas.optString("city_name"));
            location.setProvince(province);
            location.setCity(city);

            //坐标信息
            JSONObject location_json = areas.getJSONObject("location");

            double lat = location_json.optDouble("lat");
            double lng = location_json.optDouble("lng");
            location.setLat(lat);
            location.setLng(lng);

            String work_year = data.optString("work_year");
            String tags = data.optString("tags");
            String company = data.optString("company");
            String content_expert = data.optString("content_expert");
            String content_intro = data.optString("content_intro");
            int comment_count = data.optInt("comment_count");
            int comment_score = data.optInt("comment_score");

            //相册
            JSONArray albums = data.optJSONArray("albums");
            List<ImageBean> images = new ArrayList<>();
            if (albums != null) {
                for (int j1 = 0; j1 < albums.length(); j1++) {
                    JSONObject m = albums.getJSONObject(j1);
                    ImageBean image = new ImageBean();
                    String img = m.optString("img");
                    image.setUploadImage(img);
                    image.setProcess(1);
                    images.add(image);
                }
            }
            //视频
            JSONObject video = data.optJSONObject("video");
            String video_url = null;
            String video_img = null;
            if (video != null) {
                video_url = video.optString("url");
                video_img = video.optString("img");
                ImageBean image = new ImageBean();
                image.setUploadImage(video_img);
                image.setVideo(true);
                image.setVideoUrl(video_url);
                // Index 0 puts the video entry before all album images. Without a "video" object,
                // video_url and video_img stay null, not "".
                images.add(0, image);

            }


            tmp.setId(id);
            tmp.setExpertName(expert_name);
            tmp.setExpertAvatar(expert_avatar);
            tmp.setWorkYear(work_year);
            tmp.setTags(tags);
            tmp.setCompany(company);
            tmp.setContentExpert(content_expert);
            tmp.setContentIntro(content_intro);
            tmp.setImages(images);
            tmp.setVideoUrl(video_url);
            tmp.setVideoImage(video_img);
            tmp.setCommentCount(comment_count);
            tmp.setCommentScore(comment_score);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tmp;
    }

    public static List<KeyValueBean> buildMenuItems(String uid) {
        // Items are added in a fixed order, and the deletion item, when present, is always last.
        List<KeyValueBean> m = new ArrayList<>();
        KeyValueBean data = new KeyValueBean();
        data.setValue("清除缓存");
        m.add(data);
        KeyValueBean data1 = new KeyValueBean();
        data1.setValue("检查更新");
        m.add(data1);
        KeyValueBean data2 = new KeyValueBean();
        data2.setValue("使用说明");
        m.add(data2);
        KeyValueBean data3 = new KeyValueBean();
        data3.setValue("关于我们");
        m.add(data3);

        KeyValueBean data4 = new KeyValueBean();
        data4.setValue("人工帮助");
        m.add(data4);
        KeyValueBean data5 = new KeyValueBean();
        data5.setValue("意见反馈");
        m.add(data5);

        KeyValueBean data6 = new KeyValueBean();
        data6.setValue("隐私政策");
        m.add(data6);
        KeyValueBean data8 = new KeyValueBean();
        data8.setValue("用户协议");
        m.add(data8);

        // The account-deletion item is added for any uid other than "", including null, because
        // "".equals(null) is false. Its key holds the warning text, and the other items have no
        // key.
        if (!"".equals(uid)) {
            KeyValueBean data7 = new KeyValueBean();
            data7.setValue("注销账号");
            data7.setKey("注销后账户无法恢复，请谨慎操作");
            m.add(data7);
        }


        return m;
    }

    public static List<OrderBean> parseExpertList(JSONObject j) {

        List<OrderBean> rows = new ArrayList<OrderBean>();
        try {
            JSONArray array = getRowsArray(j);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                String id = obj.optString("id");
                // expert_user is required per row here, while parseExpert reads it with
                // optJSONObject.
                JSONObject expert_user = obj.getJSONObject("expert_user");
                String expert_name = expert_user.optString("expert_name");
                String expert_avatar = expert_user.optString("expert_avatar");
                String tags = obj.optString("tags");
                String work_year = obj.optString("work_year");
                String company = obj.optString("company");
                String content_expert = obj.optString("content_expert");
                int comment_count = obj.optInt("comment_count");
                int comment_score = obj.optInt("comment_score");

                OrderBean tmp = new OrderBean();
                tmp.setId(id);
                tmp.setExpertName(expert_name);
                tmp.setExpertAvatar(expert_avatar);
                tmp.setTags(tags);
                tmp.setWorkYear(work_year);
                tmp.setCompany(company);
                tmp.setContentExpert(content_expert);
                tmp.setCommentCount(comment_count);
                tmp.setCommentScore(comment_score);
                rows.add(tmp);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rows;
    }


}
