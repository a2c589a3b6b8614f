/*
 * Handles the response to a confirm-receipt request from MallOrderDetailActivity. Success starts
 * loadOrderDetail before the toast, then sets RESULT_OK with the activity's own intent so the
 * opening screen can refresh. An invalid token opens UserActivity.
 */
package com.pelvalio.classified.moudle.mall.activity;

import android.app.Activity;
import android.content.Context;

import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import org.json.JSONObject;

class ReceiptConfirmCallback extends BaseResponseHandler {

    final MallOrderDetailActivity activity;

    ReceiptConfirmCallback(MallOrderDetailActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onData(JSONObject jsonObject) {
        activity.loadOrderDetail();
        ToastUtil.showToast(activity, "已签收", 1500L);
        activity.setResult(Activity.RESULT_OK, activity.getIntent());
    }

    @Override
    public void onInvalidToken() {
        ActivityLauncher.start(activity, UserActivity.class);
    }
}
