/*
 * Handles the reply to a cancel-favorite request from NewsDetailsActivity. Success restores the
 * title bar's other left icon, clears newsBean's collected flag and shows a toast; an invalid
 * token opens UserActivity instead.
 */
package com.pelvalio.classified.moudle.info.activity;

import android.content.Context;

import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import org.json.JSONObject;

class NewsDetailsFavoriteCancelCallback extends BaseResponseHandler {

    final NewsDetailsActivity activity;

    NewsDetailsFavoriteCancelCallback(NewsDetailsActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onInvalidToken() {
        ActivityLauncher.startActivity(activity, UserActivity.class);
    }

    @Override
    public void onData(JSONObject data) {
        activity.titleBar.setTitle_left_image(2131165718);
        // The flag is cleared only after a successful reply, so a failed request leaves the bean
        // still marked as collected.
        activity.newsBean.setCollected(false);
        ToastUtil.showToast(activity, "已取消", 1000L);
    }
}
