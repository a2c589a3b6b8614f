package com.pelvalio.classified.json;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.database.BadgeManager;
import com.pelvalio.classified.database.ChatHelper;
import com.pelvalio.classified.file.FileUtils;
import com.pelvalio.classified.moudle.message.bean.ChatBox;
import com.pelvalio.classified.moudle.message.bean.ChatMsg;
import com.pelvalio.classified.moudle.message.bean.ChatMsgPicInfo;
import com.pelvalio.classified.moudle.message.bean.ChatMsgProductInfo;
import com.pelvalio.classified.moudle.message.bean.ChatMsgTextInfo;
import com.pelvalio.classified.moudle.message.bean.ChatMsgVoiceInfo;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the older pages read from the bundled data files and the located region, and how they
 * build and store chat messages.
 * <p>
 * Data files are assets. A tree file (data_area.json, the category files, data_news.json) is
 * {"Rows": [{"id", "title", "childs": [...]}, ...]}; data_customenum.json is
 * {"Rows": {"name": [{"value", "title"}, ...], ...}}. Items come back as KeyValueBean with the id
 * (or value) as key and the title as value; a missing file or entry gives an empty list.
 */
public class RegionUtil {

    /** Told to the app when it comes to the front (1) or goes to the back (0). */
    public static class AppStateEvent {
        public final int state;

        AppStateEvent(int state) {
            this.state = state;
        }
    }

    public static AppStateEvent createEvent(int state) {
        return new AppStateEvent(state);
    }

    // ---- data files ----

    public static String readAsset(Context context, String fileName) {
        return FileUtils.readAssetFile(context, fileName);
    }

    public static String readAssetFile(Context context, String fileName) {
        return readAsset(context, fileName);
    }

    public static String readJson(Context context, String fileName) {
        return readAsset(context, fileName);
    }

    private static JSONArray rows(Context context, String fileName) {
        try {
            String json = readAsset(context, fileName);
            return json == null ? new JSONArray() : new JSONObject(json).optJSONArray("Rows");
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private static List<KeyValueBean> items(JSONArray array, String keyName) {
        List<KeyValueBean> items = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object == null) continue;
            KeyValueBean item = new KeyValueBean();
            item.setKey(object.optString(keyName));
            item.setValue(object.optString("title"));
            items.add(item);
        }
        return items;
    }

    /** The entry with this id anywhere in the tree, or null. */
    private static JSONObject find(JSONArray array, String id) {
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object == null) continue;
            if (object.optString("id").equals(id)) return object;
            JSONObject inChild = find(object.optJSONArray("childs"), id);
            if (inChild != null) return inChild;
        }
        return null;
    }

    /** The first level of a tree file. */
    public static List<KeyValueBean> getList(Context context, String fileName) {
        return items(rows(context, fileName), "id");
    }

    public static List<KeyValueBean> loadList(Context context, String fileName) {
        return getList(context, fileName);
    }

    public static List<KeyValueBean> readRegions(Context context, String fileName) {
        return getList(context, fileName);
    }

    /** The children of the entry parentId of a tree file. */
    public static List<KeyValueBean> getSubList(Context context, String parentId, String fileName) {
        JSONObject parent = find(rows(context, fileName), parentId);
        return items(parent == null ? null : parent.optJSONArray("childs"), "id");
    }

    public static List<KeyValueBean> loadChildren(Context context, String parentId, String fileName) {
        return getSubList(context, parentId, fileName);
    }

    public static List<KeyValueBean> readKeyValues(Context context, String parentId, String fileName) {
        return getSubList(context, parentId, fileName);
    }

    /** The news categories (first level of data_news.json). */
    public static List<KeyValueBean> getNewsTypes(Context context) {
        return getList(context, "data_news.json");
    }

    public static List<KeyValueBean> getSubCategories(Context context, String newsType) {
        return getSubList(context, newsType, "data_news.json");
    }

    /** The list name of an enumeration file. */
    public static List<KeyValueBean> getEnumList(Context context, String fileName, String name) {
        try {
            String json = readAsset(context, fileName);
            JSONObject all = json == null ? null : new JSONObject(json).optJSONObject("Rows");
            return items(all == null ? null : all.optJSONArray(name), "value");
        } catch (JSONException e) {
            return new ArrayList<>();
        }
    }

    public static List<KeyValueBean> loadEnum(Context context, String fileName, String name) {
        return getEnumList(context, fileName, name);
    }

    public static List<KeyValueBean> loadKeyValues(Context context, String fileName, String name) {
        return getEnumList(context, fileName, name);
    }

    /** {first city id, province title} of the province provinceId in an area file. */
    public static String[] getCityInfo(Context context, int provinceId, String fileName) {
        JSONObject province = find(rows(context, fileName), String.valueOf(provinceId));
        if (province == null) return new String[]{"", ""};
        JSONArray cities = province.optJSONArray("childs");
        JSONObject first = cities == null ? null : cities.optJSONObject(0);
        return new String[]{first == null ? "" : first.optString("id"), province.optString("title")};
    }

    // ---- the located or chosen region (preferences) ----

    private static SharedPreferences prefs() {
        return MyApplication.getPreferences();
    }

    /** The province chosen for the home page, else the located one, else 8 (浙江). */
    public static String getProvinceCode() {
        return prefs().getString("main_province", getProvince());
    }

    public static String getProvince() {
        return prefs().getString("locationProvince", "8");
    }

    public static String defaultProvince() {
        return getProvince();
    }

    public static String getAreaContent() {
        return getProvince();
    }

    public static String getCityId() {
        return prefs().getString("locationCity", "");
    }

    public static String getCurrentCity() {
        return getCityId();
    }

    // ---- chat messages ----

    public static ChatMsgTextInfo createTextInfo(String text) {
        return new ChatMsgTextInfo(text);
    }

    public static ChatMsgVoiceInfo createVoiceInfo(String url, int seconds) {
        return new ChatMsgVoiceInfo(url, seconds);
    }

    public static ChatMsgPicInfo createPicInfo(String url) {
        return new ChatMsgPicInfo(url);
    }

    /**
     * The message bodies sent to the server, as JSON (the chat screen handles a JSONException), each
     * under its kind (info, pic, voice, coord) as the receiving side reads them.
     */
    public static String buildTextJson(String text) throws JSONException {
        return new Gson().toJson(Map.of("info", createTextInfo(text)));
    }

    public static String buildPicJson(String url) throws JSONException {
        return new Gson().toJson(Map.of("pic", createPicInfo(url)));
    }

    public static String buildVoiceJson(String url, float seconds) throws JSONException {
        return new Gson().toJson(Map.of("voice", new ChatMsgVoiceInfo(url, seconds)));
    }

    public static String buildCoordJson(double lat, double lng, String address) throws JSONException {
        Map<String, Object> coord = new LinkedHashMap<>();
        coord.put("location", Map.of("lat", lat, "lng", lng));
        coord.put("address", address);
        return new Gson().toJson(Map.of("coord", coord));
    }

    public static String buildProductJson(String id, String biztype, String title, String pic, double price) throws JSONException {
        ChatMsgProductInfo product = new ChatMsgProductInfo();
        product.setId(id);
        product.setType(biztype);
        product.setTitle(title);
        product.setPic(pic);
        product.setPrice(price);
        return new Gson().toJson(product);
    }

    /** Writes the conversation row (new or updated) of a sent message. */
    public static void saveConversation(ChatMsg msg, BadgeManager store) {
        ChatBox box = new ChatBox();
        box.setUser_id(msg.getUser_id());
        box.setF_uid(msg.getF_uid());
        box.setF_nickname(msg.getNickname());
        box.setF_avatar(msg.getAvatar());
        box.setLast_msg(msg.getLast_msg());
        box.setLast_time(msg.getMsg_time() > 0 ? msg.getMsg_time() : System.currentTimeMillis());
        save(store, box);
    }

    /** Writes the conversation row of a conversation listed by the server. */
    public static void saveConversation(String avatar, String nickname, int userId, int partnerId, String lastMsg,
                                        String time, int unread, BadgeManager store) {
        ChatBox box = new ChatBox();
        box.setUser_id(userId);
        box.setF_uid(partnerId);
        box.setF_avatar(avatar);
        box.setF_nickname(nickname);
        box.setLast_msg(lastMsg);
        box.setLast_time(millis(time));
        box.setUnread(unread);
        save(store, box);
    }

    /**
     * Writes a system message as the latest of its channel, kept as a conversation with the
     * partner -category (BadgeManager.getNotifications), and counts it unread.
     */
    public static void saveSystemMessage(JSONObject message, String category, BadgeManager store) {
        int userId = prefs().getInt("loginId", 0);
        int channel = -Math.abs(Integer.parseInt(category));
        ChatBox box = new ChatBox();
        box.setUser_id(userId);
        box.setF_uid(channel);
        box.setF_nickname(message.optString("title"));
        box.setLast_msg(message.optString("content", message.optString("body")));
        box.setLast_time(millis(message.optString("time")));
        box.setUnread(store.queryUnread(userId, channel) + 1);
        save(store, box);
    }

    /** Stores a received chat message between userId and partnerId. */
    public static void saveChatMessage(JSONObject message, ChatHelper store, int userId, int partnerId) {
        ChatMsg msg = new ChatMsg();
        msg.setUser_id(userId);
        msg.setF_uid(partnerId);
        msg.setMsg_content(message.optString("content"));
        msg.setMsg_time(millis(message.optString("time")));
        msg.setFromMe(message.optInt("s_uid") == userId ? 1 : 0);
        msg.setState(2);
        store.insertMessage(msg);
    }

    private static void save(BadgeManager store, ChatBox box) {
        if (store.queryChatBoxId(box.getUser_id(), box.getF_uid()) > 0) {
            store.updateChatBox(box);
        } else {
            store.insertChatBox(box);
        }
    }

    /** A server time (seconds or ms) in ms; now when it is missing or not a number. */
    private static long millis(String time) {
        try {
            long t = Long.parseLong(time.trim());
            return t < 10000000000L ? t * 1000 : t;
        } catch (RuntimeException e) {
            return System.currentTimeMillis();
        }
    }
}
