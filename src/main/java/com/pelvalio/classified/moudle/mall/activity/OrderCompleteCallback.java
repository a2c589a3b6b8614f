/*
 * Handles the response to a complete-order request from MallOrderDetailActivity. On success it
 * toasts, reloads the order with loadOrderDetail and sets RESULT_OK with the activity's intent so
 * the caller learns the order changed. An invalid token sends the user to UserActivity without a
 * request code.
 */
package com.pelvalio.classified.moudle.mall.activity;

import android.app.Activity;
import android.content.Context;

import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import org.json.JSONObject;

class OrderCompleteCallback extends BaseResponseHandler {

    final MallOrderDetailActivity activity;

    OrderCompleteCallback(MallOrderDetailActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onData(JSONObject jsonObject) {
        ToastUtil.showToast(activity, "订单已完成", 1500L);
        activity.loadOrderDetail();
        activity.setResult(Activity.RESULT_OK, activity.getIntent());
    }

    @Override
    public void onInvalidToken() {
        ActivityLauncher.start(activity, UserActivity.class);
    }
}
