/*
 * Handles the response to an order-cancel request: success toasts, reloads the order through
 * loadOrderDetail and marks the activity's result RESULT_OK. On an invalid token, UserActivity is
 * started for a result with request code 0x00c9, so the outcome comes back to
 * MallOrderDetailActivity's onActivityResult.
 */
package com.pelvalio.classified.moudle.mall.activity;

import android.app.Activity;
import android.content.Context;

import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import org.json.JSONObject;

class CancelOrderLoginCallback extends BaseResponseHandler {

    final MallOrderDetailActivity activity;

    CancelOrderLoginCallback(MallOrderDetailActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onData(JSONObject jsonObject) {
        ToastUtil.showToast(activity, "取消订单成功", 1500L);
        activity.loadOrderDetail();
        activity.setResult(Activity.RESULT_OK, activity.getIntent());
    }

    @Override
    public void onInvalidToken() {
        ActivityLauncher.startForResult(activity, UserActivity.class, 0x00c9);
    }
}
