/*
 * Handles the server reply to a point exchange request sent from PointProductDetailActivity. On
 * success it shows a toast, opens the success screen with the order data and marks the detail
 * screen's result as OK. On an invalid token it opens the user screen.
 */
package com.pelvalio.classified.moudle.point.activity;

import android.app.Activity;
import android.content.Context;

import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import org.json.JSONObject;

class ExchangeResultCallback extends BaseResponseHandler {

    final PointProductDetailActivity activity;

    ExchangeResultCallback(PointProductDetailActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onData(JSONObject response) {
        ToastUtil.showToast(activity, "兑换成功", 1500L);
        ActivityLauncher.startActivityWithExtras(activity, PointExchangeSuccessActivity.class,
                "point_order", response.optString("Data"),
                "point_from", Boolean.valueOf(true));
        // Returning the detail activity's own non-null intent with RESULT_OK lets
        // PointMallActivity.onActivityResult pass the success on to its caller. The detail
        // activity is not finished here.
        activity.setResult(Activity.RESULT_OK, activity.getIntent());
    }

    @Override
    public void onInvalidToken() {
        ActivityLauncher.startActivity(activity, UserActivity.class);// 跳转个人界面
    }
}
