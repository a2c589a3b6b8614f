/*
 * Handles the reply to an add-favorite request from NewsDetailsActivity. Success marks the
 * activity's newsBean as collected, shows a toast and swaps the title bar's left icon; an invalid
 * token opens UserActivity instead.
 */
package com.pelvalio.classified.moudle.info.activity;

import android.content.Context;

import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import org.json.JSONObject;

class NewsDetailsFavoriteAddCallback extends BaseResponseHandler {

    final NewsDetailsActivity activity;

    NewsDetailsFavoriteAddCallback(NewsDetailsActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onInvalidToken() {
        ActivityLauncher.startActivity(activity, UserActivity.class);
    }

    @Override
    public void onData(JSONObject data) {
        activity.newsBean.setCollected(true);
        ToastUtil.showToast(activity, "已收藏", 1000L);
        // This icon and the one set in NewsDetailsFavoriteCancelCallback are the two states the
        // title bar shows for the favorite flag.
        activity.titleBar.setTitle_left_image(2131165717);
    }
}
