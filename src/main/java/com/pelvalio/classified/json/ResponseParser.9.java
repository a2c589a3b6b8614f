package com.pelvalio.classified.json;

import android.content.Context;

import com.google.gson.Gson;
import com.pelvalio.classified.model.classified.ClassifiedDetail;
import com.pelvalio.classified.bean.ItemDetail;
import com.pelvalio.classified.list.option.OptionItem;
import com.pelvalio.classified.pay.model.Schedule;
import com.pelvalio.classified.ui.bean.Listing;
import com.pelvalio.classified.moudle.message.bean.ChatBox;
import com.pelvalio.classified.moudle.message.bean.ChatMsg;
import com.pelvalio.classified.moudle.message.bean.ChatMsgContent;
import com.pelvalio.classified.moudle.message.bean.ChatMsgData;
import com.pelvalio.classified.moudle.message.bean.ChatMsgLocationInfo;
import com.pelvalio.classified.moudle.message.bean.ChatMsgPicInfo;
import com.pelvalio.classified.moudle.message.bean.ChatMsgRtcInfo;
import com.pelvalio.classified.moudle.message.bean.ChatMsgTextInfo;
import com.pelvalio.classified.moudle.message.bean.ChatMsgVideoInfo;
import com.pelvalio.classified.moudle.message.bean.ChatMsgVoiceInfo;
import com.pelvalio.classified.moudle.other.bean.City;
import com.pelvalio.classified.moudle.other.bean.CustomConfig;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;
import com.pelvalio.classified.moudle.other.bean.Location;
import com.pelvalio.classified.moudle.other.bean.Province;
import com.pelvalio.classified.database.ChatBoxDao;
import com.pelvalio.classified.database.KeyValueDao;
import com.pelvalio.classified.file.FileUtils;
import com.pelvalio.okhttp.config.CertDao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that turn server JSON into app beans. Most parsers catch JSONException, print it
 * and return what was built up to the failing row.
 */
public class ResponseParser {

    /**
     * 解析收藏列表
     */
    public static List<ItemDetail> parseCollectList(JSONArray rows, String biztype){
        // An unknown biztype matches no case and returns an empty list. Rows parsed before a
        // JSONException stay in the list.
        List<ItemDetail> itemDetails = new ArrayList<>();
        try {
            switch (biztype){
                case "info": {
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject json = rows.getJSONObject(i);
                        String id = json.optString("id");
                        String rid = json.optString("rid");
                        String biztype1 = json.optString("biztype");
                        // Under "info", rows whose own biztype is "jobwant" are left out.
                        if (biztype1.equals("jobwant")){continue;}
                        String intro = json.optString("intro");
                        String title = json.optString("title");
                        long add_time = json.optLong("add_time");
                        ItemDetail item = new ItemDetail();
                        // Values go into setters whose names differ from the keys: rid to avatar,
                        // id to share URL, title to seller name, biztype to order id, intro to
                        // city name.
                        item.setAvatar(rid);
                        item.setShareUrl(id);
                        item.setSellerName(title);
                        item.setOrderId(biztype1);
                        item.setCityName(intro);
                        item.setCreatedAt(add_time);
                        itemDetails.add(item);
                    }
                }
                break;
                case "recruit_collect": {
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject json = rows.getJSONObject(i);
                        // "data" is required: a row without it throws and ends the loop, so later
                        // rows are dropped too.
                        JSONObject dataObj = json.getJSONObject("data");
                        String comp_name = dataObj.optString("comp_name");
                        JSONObject salaryObj = dataObj.optJSONObject("salary");
                        String salaryTitle = "";
                        // Salary is optional; without it the email field gets "".
                        if (salaryObj != null){
                            salaryTitle = salaryObj.optString("title");
                        }
                        String id = json.optString("id");
                        String rid = json.optString("rid");
                        String title = json.optString("title");
                        long add_time = json.optLong("add_time");
                        ItemDetail item = new ItemDetail();
                        item.setAvatar(rid);
                        item.setShareUrl(id);
                        item.setSellerName(title);
                        item.setCreatedAt(add_time);
                        item.setCityName(comp_name);
                        item.setEmail(salaryTitle);
                        itemDetails.add(item);
                    }
                }
                break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return itemDetails;
    }

    /**
     * Appends to the caller's list rather than building a new one.
     */
    public static void fillPointRecords(JSONArray rows, List<Schedule> items) {
        for (int i = 0; i < rows.length(); i++) {
            JSONObject json = null;
            try {
                json = rows.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String remark = json.optString("remark");
            int change_point = json.optInt("change_point");
            long add_time = json.optLong("add_time");
            Schedule schedule = new Schedule();
            schedule.setTitle(remark);
            // The point change is kept in the page-number field and the remark in the title.
            schedule.setPageNo(change_point);
            schedule.setUpdatedAt(add_time);
            // Every record gets status 1.
            schedule.setStatus(1);
            items.add(schedule);
        }
    }

    /**
     * Null input gives an empty list. Expects an array whose first element has provinces under
     * "childs", each with cities under its own "childs". A missing key stops parsing: provinces
     * already added stay, and the one being read is dropped.
     */
    public static List<Province> parseRegions(String regionData) {
        List<Province> provinceList = new ArrayList<>();
        if (regionData != null) {
            try {
                JSONArray rootArray = new JSONArray(regionData);
                JSONObject root = rootArray.getJSONObject(0);
                JSONArray proChildArray = root.getJSONArray("childs");
                for (int j = 0; j < proChildArray.length(); j++) {
                    JSONObject provinceJson = proChildArray.getJSONObject(j);
                    String province_id = provinceJson.getString("id");
                    String province_title = provinceJson.getString("title");
                    // The value is unused, but a missing "spell" still throws and stops parsing.
                    provinceJson.getString("spell");
                    double province_lat = provinceJson.getDouble("center_lat");
                    double province_lng = provinceJson.getDouble("center_lng");
                    Province province = new Province();
                    province.setProvinceId(province_id);
                    province.setProvinceName(province_title);
                    province.setLat(province_lat);
                    province.setLng(province_lng);

                    JSONArray cityChildArray = provinceJson.getJSONArray("childs");
                    List<City> cityList = new ArrayList<>();
                    for (int i = 0; i < cityChildArray.length(); i++) {
                        JSONObject cityJson = cityChildArray.getJSONObject(i);
                        String city_id = cityJson.getString("id");
                        String city_title = cityJson.getString("title");
                        String city_adcode = cityJson.getString("adcode");
                        String city_spell = cityJson.getString("spell");
                        String city_title_full = cityJson.getString("title_full");
                        double city_lat = cityJson.getDouble("center_lat");
                        double city_lng = cityJson.getDouble("center_lng");
                        City city = new City();
                        // Each city carries its province id and name, so it can be used without
                        // its Province.
                        city.setProvinceId(province_id);
                        city.setProvinceName(province_title);
                        city.setCityId(city_id);
                        city.setCityName(city_title);
                        city.setLat(city_lat);
                        city.setLng(city_lng);
                        city.setSpell(city_spell);
                        city.setAdcode(city_adcode);
                        city.setCityFullName(city_title_full);
                        cityList.add(city);
                    }
                    province.setCityList(cityList);
                    provinceList.add(province);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return provinceList;
    }

    /**
     * Every box gets the user_id argument; the rows carry only the other party's id.
     */
    public static List<ChatBox> parseChatBoxes(JSONObject json, int user_id) {
        List<ChatBox> chatBoxes = new ArrayList<>();
        try {
            JSONArray rows = json.getJSONArray("Rows");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject box = rows.getJSONObject(i);
                int unread = box.optInt("unread");
                int f_uid = box.optInt("f_uid");
                String f_nickname = box.optString("f_nickname");
                String f_avatar = box.optString("f_avatar");
                String content = box.optString("content");
                long time = box.optLong("time");
                int state = box.optInt("state");
                ChatBox chatBox = new ChatBox();
                chatBox.setUnread(unread);
                chatBox.setUser_id(user_id);
                chatBox.setF_uid(f_uid);
                chatBox.setF_nickname(f_nickname);
                chatBox.setF_avatar(f_avatar);
                chatBox.setLast_msg(content);
                chatBox.setLast_time(time);
                chatBox.setState(state);
                chatBoxes.add(chatBox);
            }
        } catch (JSONException e){
            e.printStackTrace();
        }

        return chatBoxes;
    }

    /**
     * Returns null for an empty string or malformed JSON. Missing fields fall back to opt defaults
     * (0 or "").
     */
    public static ChatBox parseChatBox(String data, int uid, ChatBoxDao chatBoxDao) {
        ChatBox box = null;
        try {
            if (!data.isEmpty()) {
                JSONObject jsonObj = new JSONObject(data);
                int f_uid = jsonObj.optInt("f_uid");
                long time = jsonObj.optLong("time");
                String content = jsonObj.optString("content");
                String f_nickname = jsonObj.optString("f_nickname");
                String f_avatar = jsonObj.optString("f_avatar");
                int state = jsonObj.optInt("state");
                int rtc_type = jsonObj.optInt("rtc_type");
                String rtc_channel = jsonObj.optString("rtc_channel");
                int unread = 0;
                box = new ChatBox();
                box.setUser_id(uid);
                box.setF_uid(f_uid);
                box.setLast_time(time);
                box.setLast_msg(content);
                box.setF_nickname(f_nickname);
                box.setF_avatar(f_avatar);
                box.setState(state);
                box.setRtc_type(rtc_type);
                box.setRtc_channel(rtc_channel);
                // The unread count is set only when a DAO is given: the stored count plus one for
                // this message. Stored 2 gives 3. With no DAO it keeps ChatBox's own default.
                if (chatBoxDao != null){
                    unread = chatBoxDao.queryUnread(uid, f_uid) + 1;
                    box.setUnread(unread);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return box;
    }

    /**
     * Returns null only for empty input. The ChatMsg is created before parsing, so malformed JSON
     * returns an empty ChatMsg rather than null. r_uid becomes user_id and s_uid becomes f_uid, so
     * the local user is taken as the receiver.
     */
    public static ChatMsg parseChatMsg(String input, ChatBoxDao chatBoxDao) {
        ChatMsg newMsg = null;
        if (!input.isEmpty()) {
            try {
                newMsg = new ChatMsg();
                ChatMsgData chatMsgData = new ChatMsgData();
                ChatMsgContent content = new ChatMsgContent();
                JSONObject jsonObj = new JSONObject(input);
                String service_id = jsonObj.optString("id");
                // Always 0, so every message parsed here is treated as received, never sent.
                int fromMe = 0;
                int user_id = jsonObj.optInt("r_uid");
                int f_uid = jsonObj.optInt("s_uid");
                int msgType = jsonObj.optInt("msgType");
                long time = jsonObj.optLong("time");
                newMsg.setService_id(service_id);
                newMsg.setUser_id(user_id);
                newMsg.setF_uid(f_uid);
                newMsg.setMsg_time(time);
                chatMsgData.setMsg_type(msgType);

                JSONObject msg_contentObj = jsonObj.optJSONObject("msgContent");
                JSONObject infoObj = msg_contentObj.optJSONObject("info");
                // Each part of msgContent is optional and parsed on its own, so one message can
                // carry several parts at once.
                if (infoObj != null) {
                    String txt = infoObj.optString("content");
                    ChatMsgTextInfo textInfo = new ChatMsgTextInfo(txt);
                    content.setInfo(textInfo);
                }
                JSONObject picObj = msg_contentObj.optJSONObject("pic");
                if (picObj != null) {
                    String url = picObj.optString("url");
                    ChatMsgPicInfo picInfo = new ChatMsgPicInfo(url);
                    content.setPic(picInfo);
                }
                JSONObject voiceObj = msg_contentObj.optJSONObject("voice");
                if (voiceObj != null) {
                    String url = voiceObj.optString("url");
                    // sec is read as an int and then widened to float, so fractions are dropped:
                    // 3.7 becomes 3.0.
                    float sec = voiceObj.optInt("sec");
                    ChatMsgVoiceInfo voiceInfo = new ChatMsgVoiceInfo(url, sec);
                    content.setVoice(voiceInfo);
                }
                JSONObject videoObj = msg_contentObj.optJSONObject("video");
                if (videoObj != null) {
                    String img = videoObj.optString("img");
                    String url = videoObj.optString("url");
                    int sec = videoObj.optInt("sec");
                    ChatMsgVideoInfo videoInfo = new ChatMsgVideoInfo(img, url, null, sec);
                    content.setVideo(videoInfo);
                }
                JSONObject coordObj = msg_contentObj.optJSONObject("coord");
                if (coordObj != null) {
                    String address = coordObj.optString("address");
                    JSONObject positionObj = coordObj.optJSONObject("location");
                    // Without a "location" object the coordinates stay 0, 0. If the object exists
                    // but lacks lat or lng, optDouble gives NaN instead.
                    double lat = 0;
                    double lng = 0;
                    if (positionObj != null) {
                        lat = positionObj.optDouble("lat");
                        lng = positionObj.optDouble("lng");
                    }
                    Location location = new Location();
                    location.setLat(lat);
                    location.setLng(lng);
                    ChatMsgLocationInfo locationInfo = new ChatMsgLocationInfo(location, address);
                    content.setCoord(locationInfo);
                }
                JSONObject rtcObj = msg_contentObj.optJSONObject("rtc");
                if (rtcObj != null) {
                    String channel_id = rtcObj.optString("channel_id");
                    // Only 12 and 13 get a close text; any other close_state leaves it null.
                    int rtc_type = rtcObj.optInt("close_state");
                    String rtcClose = null;
                    switch (rtc_type) {
                        case 12:
                            rtcClose = "连接超时";
                            break;
                        case 13:
                            rtcClose = "对方已取消";
                            break;
                    }
                    ChatMsgRtcInfo chatRtcInfo = new ChatMsgRtcInfo(rtcClose);
                    chatRtcInfo.setChannel_id(channel_id);
                    content.setRtc(chatRtcInfo);
                }
                chatMsgData.setChatMsgContent(content);
                newMsg.setChatMsgData(chatMsgData);
                // The raw msgContent JSON is stored as well as the parsed parts.
                newMsg.setMsg_content(msg_contentObj.toString());
                newMsg.setFromMe(fromMe);
                // Whether to show a time stamp depends on the stored conversation between this
                // pair, looked up through chatBoxDao.
                boolean isShowTime = TimeUtils.shouldShowTime(user_id, f_uid, chatBoxDao, time);
                if (isShowTime) newMsg.setShowtime(1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return newMsg;
    }

    /**
     * Like parseChatBoxes but from a string. Unread count, last message and time are not read.
     * Malformed data gives an empty list.
     */
    public static List<ChatBox> parseChatBoxList(String data, int user_id) {
        List<ChatBox> chatBoxes = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(data);
            JSONArray rows = json.getJSONArray("Rows");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject rowObj = rows.getJSONObject(i);
                int f_uid = rowObj.optInt("f_uid");
                String f_nickname = rowObj.optString("f_nickname");
                String f_avatar = rowObj.optString("f_avatar");
                int state = rowObj.optInt("state");

                ChatBox box = new ChatBox();
                box.setUser_id(user_id);
                box.setF_uid(f_uid);
                box.setF_nickname(f_nickname);
                box.setF_avatar(f_avatar);
                box.setState(state);
                chatBoxes.add(box);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return chatBoxes;
    }

    /**
     * Always returns a non-null item. On a JSONException the fields set so far stay and the rest
     * keep their defaults.
     */
    public static ItemDetail parseProductDetail(String data, String categoryPath) {
        ItemDetail item = new ItemDetail();

        try {
            JSONObject rootObj = new JSONObject(data);
            JSONObject dataObj = null;
            if (categoryPath == null) {
                dataObj = rootObj.getJSONObject("Data");
            } else {
                switch (categoryPath) {
                    case "sale":
                        dataObj = rootObj.getJSONObject("product_sale");
                        break;
                    case "buy":
                        dataObj = rootObj.getJSONObject("product_buy");
                        break;
                    case "pigtrade":
                        dataObj = rootObj.getJSONObject("product_pigtrade");
                        break;
                    case "recruit":
                        dataObj = rootObj.getJSONObject("product_recruit");
                        break;
                    case "resume":
                        dataObj = rootObj.getJSONObject("product_resume");
                        break;
                }
            }
            // The payload may be wrapped in one more "Data" object; only one level is unwrapped.
            if(!dataObj.isNull("Data")){
                dataObj = dataObj.optJSONObject("Data");
            }
            String id = dataObj.optString("id");
            String title = dataObj.optString("title");
            String desc = dataObj.optString("summary");
            String province = dataObj.optString("province");
            String city = dataObj.optString("city");
            String seller = dataObj.optString("pic");
            String type = dataObj.optString("subtype");
            String production_date = dataObj.optString("price_unit");
            double amount = dataObj.optDouble("price");
            String iwant = dataObj.optString("salary");
            String fuliTag = dataObj.optString("fuli");
            String phone = dataObj.optString("company");
            String zwm = dataObj.optString("name");
            int sex = dataObj.optInt("sex");
            String age = dataObj.optString("age");
            String work_age = dataObj.optString("workyears");
            String xueli = dataObj.optString("xueli");
            String tag_ids = dataObj.optString("categories");
            String auth_sign = dataObj.optString("authsign");
            // Values land in setters whose names differ from the keys: id goes to avatar, title to
            // seller name, summary to city name, pic to nickname, subtype to shop name, price_unit
            // to summary, salary to email, company to the detail's phone.
            item.setAvatar(id);
            item.setSellerName(title);
            item.setCityName(desc);
            Location location = new Location();
            Province prov = new Province();
            prov.setProvinceName(province);
            City city1 = new City();
            city1.setCityName(city);
            location.setProvince(prov);
            location.setCity(city1);
            item.setLocation(location);
            item.setNickname(seller);
            item.setShopName(type);
            item.setSummary(production_date);
            item.setPrice(amount);
            item.setEmail(iwant);
            // Commas are removed, not replaced: "a,b,c" becomes "abc".
            item.setOrderId(StringUtils.replace(fuliTag, ",", ""));
            ClassifiedDetail detail = new ClassifiedDetail();
            detail.setPhone(phone);
            Listing info = new Listing();
            // id must be a decimal integer string. Otherwise NumberFormatException propagates to
            // the caller, because only JSONException is caught.
            info.setId(Integer.parseInt(id));
            info.setName(zwm);
            info.setAvatar(seller);
            info.setSex(sex);
            info.setAge(age);
            info.setWorkYears(work_age);
            info.setEducation(xueli);
            info.setEmail(tag_ids);
            info.setSalary(iwant);
            info.setAuthSign(auth_sign);
            item.setListing(info);
            item.setClassifiedDetail(detail);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * True when config.json enables the guide and either no GUIDE_ID record exists, or its version
     * differs from the current version code, or has_looked is false. Stored version 5 with
     * has_looked true and current version 6 gives true. False when the guide is off or the stored
     * record lacks a field.
     */
    public static boolean shouldShowGuide(Context context, KeyValueDao keyValueDao) {

        try {
            String json = FileUtils.readText(context, "config.json");
            CustomConfig customConfig = new Gson().fromJson(json, CustomConfig.class);
            if (customConfig.isGuide()){
                String guide_str = keyValueDao.getValue("GUIDE_ID");
                if (guide_str != null){
                    JSONObject jsonObj = new JSONObject(guide_str);
                    // getInt and getBoolean throw when the key is missing, which ends in the final
                    // false.
                    int version = jsonObj.getInt("version");
                    boolean has_looked = jsonObj.getBoolean("has_looked");
                    int cur_version = NetworkUtils.getVersionCode(context);
                    return version != cur_version || !has_looked;
                } else {
                    return true;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Five fixed entries in this order; only the value is set on each.
     */
    public static List<KeyValueBean> statusOptions() {
        List<KeyValueBean> items = new ArrayList<>();
        KeyValueBean bean = new KeyValueBean();
        bean.setValue("不限");
        KeyValueBean bean1 = new KeyValueBean();
        bean1.setValue("在线中");
        KeyValueBean bean2 = new KeyValueBean();
        bean2.setValue("已下线");
        KeyValueBean bean5 = new KeyValueBean();
        bean5.setValue("审核中");
        KeyValueBean bean6 = new KeyValueBean();
        bean6.setValue("审核未通过");
        items.add(bean);
        items.add(bean1);
        items.add(bean2);
        items.add(bean5);
        items.add(bean6);
        return items;
    }

    /**
     * Each row gives a title and content; missing keys become "".
     */
    public static List<OptionItem> parseNotices(JSONObject json) {
        List<OptionItem> items = new ArrayList<>();
        try {
            JSONArray rows = json.getJSONArray("Rows");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject rowObj = rows.getJSONObject(i);
                String title = rowObj.optString("title");
                String content = rowObj.optString("content");
                OptionItem item = new OptionItem();
                item.setTitle(title);
                item.setContent(content);
                items.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * Stores each row's certificate with its id as serial number, start_time and end_time.
     */
    public static void importCertificates(Context context, JSONObject json) {
        CertDao certDao = new CertDao(context);
        try {
            JSONArray rows = json.getJSONArray("Rows");
            // Current time in epoch seconds, so end_time is compared as epoch seconds.
            long timestamp = System.currentTimeMillis() / 1000;
            for (int i = 0; i < rows.length(); i++) {
                JSONObject box = rows.getJSONObject(i);
                String serialno = box.optString("id");
                // The PEM header, footer and CRLF breaks are stripped, so only the base64 body is
                // stored. A bare LF inside the body is kept; trim removes only outer whitespace.
                String cert_base64 = box.optString("cert_base64")
                        .replace("\r\n", "")
                        .replace("-----BEGIN CERTIFICATE-----","")
                        .replace("-----END CERTIFICATE-----","")
                        .trim();
                long create_time = box.optLong("start_time");
                long end_time = box.optLong("end_time");
                // only certificates that have not yet expired are stored
                if (!serialno.isEmpty() && end_time > timestamp) {
                    certDao.insert(serialno, cert_base64, create_time, end_time);
                }
            }
            certDao.close();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
