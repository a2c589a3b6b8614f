/*
 * Handles the server reply to the add-member request made from YellowPageAddMemberActivity. A
 * successful reply shows a toast, returns RESULT_OK with the activity's own launching intent and
 * closes the activity. A rejected token opens UserActivity instead and leaves the activity open.
 */
package com.pelvalio.classified.moudle.yellowpage.activity;

import android.app.Activity;
import android.content.Context;

import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import org.json.JSONObject;

class AddMemberCallback extends BaseResponseHandler {
    final YellowPageAddMemberActivity activity;

    AddMemberCallback(YellowPageAddMemberActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onInvalidToken() {

        ActivityLauncher.startActivity(activity, UserActivity.class);
    }

    @Override
    public void onData(JSONObject jsonObject) {
        ToastUtil.show(activity, "提交成功", 1500L);
        // The caller gets back the same intent that started the screen, with no extras added here.
        activity.setResult(Activity.RESULT_OK, activity.getIntent());
        activity.finish();
    }

}
