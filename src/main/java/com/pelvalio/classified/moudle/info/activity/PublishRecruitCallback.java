/*
 * Handles the reply to a recruit-publish request. A successful response lets
 * PublishRecruitActivity close itself through finishAfterPublish; an invalid token opens
 * UserActivity and leaves the publish screen open.
 */
package com.pelvalio.classified.moudle.info.activity;

import android.content.Context;

import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import org.json.JSONObject;

class PublishRecruitCallback extends BaseResponseHandler {

    final PublishRecruitActivity activity;

    PublishRecruitCallback(PublishRecruitActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onInvalidToken() {
        ActivityLauncher.startActivity(activity, UserActivity.class);
    }

    @Override
    public void onData(JSONObject data) {
        activity.finishAfterPublish();
    }
}
