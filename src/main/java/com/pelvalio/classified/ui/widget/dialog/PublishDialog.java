package com.pelvalio.classified.ui.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.ui.activity.my.LoginActivity;
import com.pelvalio.classified.ui.activity.publish.DynamicPublishActivity;
import com.pelvalio.classified.ui.activity.publish.IWantToJobActivity;
import com.pelvalio.classified.ui.activity.publish.PigTradePublishActivity;
import com.pelvalio.classified.ui.activity.publish.SupplyActivity;
import com.pelvalio.classified.ui.activity.publish.WantedBuyActivity;
import com.pelvalio.classified.ui.activity.recruit.RecruitMainActivity;

/**
 * The main screen's publish menu: one row per publish screen. Without a login the row opens the
 * login screen instead.
 */
public class PublishDialog {
    private static final String[] NAMES = {"发布供应", "发布求购", "发布生猪交易", "发布招聘", "发布求职", "发布动态"};
    private static final Class<?>[] SCREENS = {SupplyActivity.class, WantedBuyActivity.class,
            PigTradePublishActivity.class, RecruitMainActivity.class, IWantToJobActivity.class, DynamicPublishActivity.class};
    private final AlertDialog dialog;

    public PublishDialog(Activity activity) {
        dialog = new AlertDialog.Builder(activity).setTitle("发布").setItems(NAMES, (d, which) -> {
            boolean loggedIn = !MyApplication.getPreferences().getString("token", "").equals("");
            activity.startActivity(new Intent(activity, loggedIn ? SCREENS[which] : LoginActivity.class));
        }).create();
    }

    public void show() {
        dialog.show();
    }
}
