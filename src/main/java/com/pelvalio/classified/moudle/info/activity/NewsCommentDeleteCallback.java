/*
 * Handles the server reply to a comment delete from NewsCommentActivity. On success it shows a
 * short toast, hands the launching intent back as the result and closes the screen.
 */
package com.pelvalio.classified.moudle.info.activity;

import android.app.Activity;
import android.content.Context;

import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import org.json.JSONObject;

class NewsCommentDeleteCallback extends BaseResponseHandler {

    final NewsCommentActivity activity;

    NewsCommentDeleteCallback(NewsCommentActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    /**
     * Left empty, so an invalid token here opens no UserActivity, unlike the favorite and publish
     * handlers.
     */
    @Override
    public void onInvalidToken() {
    }

    @Override
    public void onData(JSONObject data) {
        ToastUtil.showToast(activity, "已删除", 1500L);
        // Returns RESULT_CANCELED with the launching intent before closing.
        activity.setResult(Activity.RESULT_CANCELED, activity.getIntent());
        activity.finish();
    }
}
