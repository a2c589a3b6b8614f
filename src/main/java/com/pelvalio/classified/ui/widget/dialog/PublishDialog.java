/*
 * Builds a title-and-list dialog whose rows are read by tap index from three parallel arrays. A
 * tap first checks for a stored login token. A logged-in tap on a row without a post type opens
 * its screen at once. Any other logged-in tap first asks CircleApi for publish info and only opens
 * the screen from that asynchronous reply.
 */
package com.pelvalio.classified.ui.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.moudle.other.bean.Status;

import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.ui.activity.my.LoginActivity;
import com.pelvalio.classified.ui.activity.publish.DynamicPublishActivity;
import com.pelvalio.classified.ui.activity.publish.IWantToJobActivity;
import com.pelvalio.classified.ui.activity.publish.PigTradePublishActivity;
import com.pelvalio.classified.ui.activity.publish.SupplyActivity;
import com.pelvalio.classified.ui.activity.publish.WantedBuyActivity;
import com.pelvalio.classified.ui.activity.recruit.RecruitMainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The main screen's publish menu: one row per publish screen. Without a login the row opens the
 * login screen instead. A post form gets "pub_data": its type and today's free and paid post counts.
 */
public class PublishDialog {
    /**
     * NAMES, SCREENS and TYPES are all read at the tapped index, so they must keep the same length
     * and order.
     */
    private static final String[] NAMES = {"发布供应", "发布求购", "发布生猪交易", "发布招聘", "发布求职", "发布动态"};
    private static final Class<?>[] SCREENS = {SupplyActivity.class, WantedBuyActivity.class,
            PigTradePublishActivity.class, RecruitMainActivity.class, IWantToJobActivity.class, DynamicPublishActivity.class};
    /**
     * A null type marks a screen that opens with no fetch and no pub_data, here the recruit and
     * dynamic rows.
     */
    private static final String[] TYPES = {"sale", "buy", "pigtrade", null, "wantjob", null};
    private final AlertDialog dialog;

    public PublishDialog(Activity activity) {
        dialog = new AlertDialog.Builder(activity).setTitle("发布").setItems(NAMES, (d, which) -> {
            // A token that is missing or stored as an empty string counts as logged out.
            boolean loggedIn = !MyApplication.getPreferences().getString("token", "").equals("");
            if (!loggedIn || TYPES[which] == null) {
                // Logged out, every row leads to LoginActivity and the chosen screen is not opened
                // afterwards.
                activity.startActivity(new Intent(activity, loggedIn ? SCREENS[which] : LoginActivity.class));
                return;
            }
            CircleApi.getPublishInfo(activity, MyApplication.getPreferences().getString("token", ""), result -> {
                // Any status other than OK opens nothing and shows nothing.
                if (result.getStatus() != Status.OK) return;
                try {
                    // The reply's "Data" object must hold a "day" object with "all_count" and a
                    // top-level "paid_count". If any is missing, the JSONException is only printed
                    // and no screen opens.
                    JSONObject data = new JSONObject(result.getMessage().toString()).getJSONObject("Data");
                    Bundle bundle = new Bundle();
                    bundle.putString("pub_type", TYPES[which]);
                    bundle.putInt("pub_count", data.getJSONObject("day").getInt("all_count"));
                    bundle.putInt("paid_count", data.getInt("paid_count"));
                    activity.startActivity(new Intent(activity, SCREENS[which]).putExtra("pub_data", bundle));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
        }).create();
    }

    /**
     * The dialog is built once in the constructor, so show can be called again on the same
     * instance.
     */
    public void show() {
        dialog.show();
    }
}
