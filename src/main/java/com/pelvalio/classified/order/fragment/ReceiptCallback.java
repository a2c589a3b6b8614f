package com.pelvalio.classified.order.fragment;

import android.content.Context;

import com.pelvalio.classified.moudle.mall.activity.MallOrderListActivity;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import org.json.JSONObject;

/**
 * Handles the confirmReceipt response. On success the fragment must be attached to a
 * MallOrderListActivity for the cast in onData.
 */
class ReceiptCallback extends BaseResponseHandler {
    final MallOrderListFragment fragment;

    ReceiptCallback(MallOrderListFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void onData(JSONObject data) {
        if (fragment.getActivity() == null) {
            return;
        }
        ToastUtil.show(fragment.getActivity(), "已签收", 1500L);
        ((MallOrderListActivity) fragment.getActivity()).setupPager();
    }

    @Override
    public void onInvalidToken() {
        ActivityLauncher.start(fragment.getActivity(), UserActivity.class, 201);

    }
}
