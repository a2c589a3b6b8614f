/*
 * Confirm-dialog listener that withdraws a refund application from RefundHistoryListActivity. On
 * confirm it uses the activity's httpClient to send a JSON POST to the refund-cancel URL with the
 * order number from the activity's refundInfo. On success it toasts, flags the refund's order info
 * as changed, sets RESULT_OK and finishes the screen. An invalid token opens UserActivity.
 */
package com.pelvalio.classified.moudle.mall.activity;

import android.app.Activity;

import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.dialog.ConfirmListener;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.JsonRequest;
import com.pelvalio.okhttp.request.RequestBuilder;

import org.json.JSONObject;

class RevokeRefundAction implements ConfirmListener {

    final RefundHistoryListActivity activity;

    RevokeRefundAction(RefundHistoryListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        RequestBuilder requestBuilder = activity.httpClient.postJson();
        requestBuilder.url(AppConfig.orderRefundApplyCancelUrl);
        // postJson yields a builder that is also a JsonRequest, so the cast gives access to
        // addParam and execute.
        JsonRequest params = (JsonRequest) requestBuilder;
        params.addParam("order_no", activity.refundInfo.getOrderNo());
        params.execute(new BaseResponseHandler(activity) {
            @Override
            public void onData(JSONObject jsonObject) {
                ToastUtil.showToast(activity, "已撤销", 1500L);
                activity.refundInfo.getOrderInfo().setChanged(true);
                activity.setResult(Activity.RESULT_OK, activity.getIntent());
                activity.finish();
            }

            @Override
            public void onInvalidToken() {
                ActivityLauncher.start(activity, UserActivity.class);
            }
        });
    }
}
