package com.pelvalio.classified.order.fragment;

import android.content.Context;

import com.pelvalio.classified.moudle.mall.activity.MallOrderListActivity;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import org.json.JSONObject;

/**
 * Handles the completeDelivery response. On success the fragment must be attached to a
 * MallOrderListActivity for the cast in onData.
 */
class CompleteOrderCallback extends BaseResponseHandler {
    final MallOrderListFragment fragment;

    CompleteOrderCallback(MallOrderListFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void onData(JSONObject data) {
        if (fragment.getActivity() == null) {
            return;
        }
        ToastUtil.show(fragment.getActivity(), "订单已完成", 1500L);
        ((MallOrderListActivity) fragment.getActivity()).setupPager();
    }

    @Override
    public void onInvalidToken() {
        // Unlike the cancel and receipt handlers, this call passes no 201 request code.
        ActivityLauncher.start(fragment.getActivity(), UserActivity.class);

    }
}
