/*
 * Response callback for CompanyMediaEditActivity's save request. Success shows a toast, returns
 * RESULT_OK with the activity's incoming intent and closes the editor; an invalid token opens
 * UserActivity.
 */
package com.pelvalio.classified.moudle.recruit.activity;

import android.app.Activity;
import android.content.Context;

import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import org.json.JSONObject;

class SaveMediaHandler extends BaseResponseHandler {
    final CompanyMediaEditActivity activity;
    SaveMediaHandler(CompanyMediaEditActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onData(JSONObject data) {
        ToastUtil.show(activity, "保存成功", 1500L);
        activity.setResult(Activity.RESULT_OK, activity.getIntent());
        activity.finish();
    }

    @Override
    public void onInvalidToken() {
        // Unlike the success path, the editor is not finished here and stays open underneath.
        ActivityLauncher.startActivity(activity, UserActivity.class);
    }
}
