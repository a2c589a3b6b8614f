/*
 * Builds an RTCAuthInfo from a JSON reply. parseAuthInfo reads the "Data" object and its nested
 * "rtc_token" object into local variables that start at zero or empty values. It then copies those
 * locals into a fresh data object, adds a turn object with blank credentials, and sets the state
 * fields on the outer object. The setters run after the try block, so a failed parse still returns
 * a fully built object holding whatever was read before the failure.
 */
package com.pelvalio.classified.rtc.auth;

import com.pelvalio.classified.moudle.message.bean.RTCAuthInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthInfoParser {
    /**
     * Never returns null. A missing "Data" or "rtc_token" object makes getJSONObject throw
     * JSONException, which is caught, so every field not yet read keeps its default.
     */
    public static RTCAuthInfo parseAuthInfo(String json) {
        RTCAuthInfo rtcAuthInfo = new RTCAuthInfo();
        RTCAuthInfo.RTCAuthInfo_Data rtcAuthInfoData = new RTCAuthInfo.RTCAuthInfo_Data();
        RTCAuthInfo.RTCAuthInfo_Data.RTCAuthInfo_Data_Turn rtcAuthInfoDataTurn = new RTCAuthInfo.RTCAuthInfo_Data.RTCAuthInfo_Data_Turn();

        // These defaults are what the caller sees for any key that is absent or that was never
        // reached: 0 for numbers and "" for text.
        int userId = 0;
        int flow_uid = 0;
        int state = 0;
        String state_reason = "";
        String flow_nickname = "";
        String flow_avatar = "";
        String channel_id = "";
        String appid = "";
        String nonce = "";
        long timestamp = 0;
        String token = "";

        // Values read before a parse error are kept; the rest keep their defaults.
        try {
            JSONObject root = new JSONObject(json);
            JSONObject data = root.getJSONObject("Data");
            // optInt returns 0 and optString returns "" when a key is missing, so these lines
            // never abort the parse because of an absent key.
            userId = data.optInt("user_id");
            flow_uid = data.optInt("f_uid");
            flow_nickname = data.optString("f_nickname");
            flow_avatar = data.optString("f_avatar");
            state = data.optInt("state");
            state_reason = data.optString("state_reason");


            JSONObject rtcToken = data.getJSONObject("rtc_token");
            // The has() checks turn a missing key into "" instead of an exception, so an absent
            // key here does not stop the reading of later keys.
            channel_id = rtcToken.has("channel_id") ? rtcToken.getString("channel_id") : "";

            appid = rtcToken.has("appid") ? rtcToken.getString("appid") : "";
            nonce = rtcToken.has("nonce") ? rtcToken.getString("nonce") : "";
            // expire_time is stored through setTimestamp. getLong throws when the value is present
            // but not numeric, and that skips token and gslb.
            timestamp = rtcToken.has("expire_time") ? rtcToken.getLong("expire_time") : 0;

            token = rtcToken.has("token") ? rtcToken.getString("token") : "";
            List<String> gslbEduList = new ArrayList<>();
            if (rtcToken.has("gslb")) {
                JSONArray jsonArray = rtcToken.getJSONArray("gslb");
                for (int i = 0; i < jsonArray.length(); i++) {
                    gslbEduList.add(jsonArray.getString(i));
                }
            }


        } catch (JSONException e) {
            // The failure is only printed, so the caller cannot tell a malformed reply from one
            // whose values are really empty.
            e.printStackTrace();
        }

        rtcAuthInfoData.setUser_id(userId);
        rtcAuthInfoData.setF_uid(flow_uid);
        rtcAuthInfoData.setF_avatar(flow_avatar);
        rtcAuthInfoData.setF_name(flow_nickname);

        rtcAuthInfoData.setAppId(appid);
        rtcAuthInfoData.setNonce(nonce);
        rtcAuthInfoData.setTimestamp(timestamp);

        rtcAuthInfoData.setToken(token);
        rtcAuthInfoData.setChannel_id(channel_id);

        // The parsed gslb list is not used; a fixed server is set instead.
        List<String> gslbList = new ArrayList<String>();
        gslbList.add("https://rgslb.rtc.aliyuncs.com");
        rtcAuthInfoData.setGslb(gslbList.toArray(new String[0]));

        // The turn username and password are set to empty strings on every call, whatever the
        // reply holds.
        rtcAuthInfoDataTurn.setUsername("");
        rtcAuthInfoDataTurn.setPassword("");
        rtcAuthInfoData.setTurn(rtcAuthInfoDataTurn);


        // state and state_reason go on the outer object, while every other value goes on the
        // nested data object.
        rtcAuthInfo.setState(state);
        rtcAuthInfo.setState_reason(state_reason);
        rtcAuthInfo.setData(rtcAuthInfoData);
        return rtcAuthInfo;

    }
}
