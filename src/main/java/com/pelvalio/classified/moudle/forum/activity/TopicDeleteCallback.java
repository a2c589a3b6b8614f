/*
 * Handles the reply to a topic delete request from ForumTopicDetailActivity. On success it shows a
 * "deleted" toast, returns RESULT_OK with the activity's starting intent and closes the detail
 * screen. An invalid token does nothing.
 */
package com.pelvalio.classified.moudle.forum.activity;

import android.app.Activity;
import android.content.Context;

import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import org.json.JSONObject;

class TopicDeleteCallback extends BaseResponseHandler {

    final ForumTopicDetailActivity activity;

    TopicDeleteCallback(ForumTopicDetailActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onData(JSONObject response) {
        ToastUtil.showToast(activity, "已删除", 1500L);
        activity.setResult(Activity.RESULT_OK, activity.getIntent());
        activity.finish();
    }

    @Override
    public void onInvalidToken() {

    }
}
