/*
 * Handles the response to a request made for ComVerifyActivity. On success it shows a toast,
 * returns result code 1 with the activity's own intent and closes the screen; an invalid token is
 * ignored.
 */
package com.pelvalio.classified.moudle.recruit.activity;

import android.content.Context;

import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import org.json.JSONObject;

class CloseVerifyHandler extends BaseResponseHandler {
    final ComVerifyActivity activity;
    CloseVerifyHandler(ComVerifyActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onData(JSONObject data) {
        ToastUtil.show(activity, "已关闭认证", 1500L);
        activity.setResult(1, activity.getIntent());
        activity.finish();
    }

    @Override
    public void onInvalidToken() {

    }
}
