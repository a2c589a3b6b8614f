package com.pelvalio.classified.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.json.TimeUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.okhttp.ParamSigner;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * What the list adapters of this package share: the row actions (delete, withdraw, approve, ...),
 * sent as the action's URL with the signed parameters and the user's token through CircleApi, where
 * a reply with Success true runs the adapter's follow-up and any other reply shows its Message; and
 * the age and keyword texts of rows.
 */
final class AdapterActions {

    private AdapterActions() {
    }

    /** Shows text in view, or hides the view when there is no text. */
    static void show(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    /** The label of a listing's state: 0 and 11 online, 1 offline, 10 under review, 12 refused. */
    static String stateText(int state) {
        switch (state) {
            case 1:
                return "已下线";
            case 10:
                return "审核中";
            case 12:
                return "审核未通过";
            default:
                return "在线中";
        }
    }

    /** A time the server sent as epoch seconds in a string, shown as its age; other text as it is. */
    static String age(String time) {
        if (time == null || !time.matches("\\d{1,12}")) {
            return time != null ? time : "";
        }
        return TimeUtils.getTimeAgo(Long.parseLong(time));
    }

    /** A time the server sent as epoch seconds in a string, as a date and time; other text as it is. */
    static String date(String time) {
        if (time == null || !time.matches("\\d{1,12}")) {
            return time != null ? time : "";
        }
        return TimeUtils.format(Long.parseLong(time), "yyyy-MM-dd HH:mm");
    }

    /** The text with each occurrence of keyword in orange; without a keyword the text as it is. */
    static CharSequence highlight(String text, String keyword) {
        if (text == null || keyword == null || keyword.isEmpty()) {
            return text;
        }
        SpannableString spanned = new SpannableString(text);
        for (int i = text.indexOf(keyword); i >= 0; i = text.indexOf(keyword, i + keyword.length())) {
            spanned.setSpan(new ForegroundColorSpan(Color.rgb(0xFF, 0x8C, 0x00)), i, i + keyword.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanned;
    }

    /** Whether a reply JSON says Success true. */
    static boolean succeeded(Object reply) {
        try {
            return new JSONObject(String.valueOf(reply)).optBoolean("Success");
        } catch (JSONException e) {
            return false;
        }
    }

    /** keyValues alternates parameter names and values. */
    static void send(Context context, String url, Runnable onSuccess, String... keyValues) {
        Map<String, String> params = ParamSigner.createParams();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        params.put("token", MyApplication.getPreferences().getString("token", ""));
        CircleApi.sendRequest((Activity) context, url + "?" + ParamSigner.buildQuery(params), result -> {
            if (result.getStatus() == Status.Error) {
                ToastUtil.show(context, "网络错误，请稍后再试", 1500L);
            } else if (result.getStatus() == Status.OK) {
                try {
                    JSONObject reply = new JSONObject(String.valueOf(result.getMessage()));
                    if (reply.optBoolean("Success")) {
                        onSuccess.run();
                    } else {
                        ToastUtil.show(context, reply.optString("Message", "操作失败"), 1500L);
                    }
                } catch (JSONException e) {
                    ToastUtil.show(context, "操作失败", 1500L);
                }
            }
        });
    }
}
