package com.pelvalio.classified.order.fragment;

import android.content.Context;

import com.pelvalio.classified.moudle.mall.activity.MallOrderListActivity;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import org.json.JSONObject;

/**
 * Handles the receipt response for MallOrderListFragment2. It reloads this list from page 1, then
 * asks the host to refresh all orders only while an activity is attached.
 */
class ReceiptSettleCallback extends BaseResponseHandler {
    final MallOrderListFragment2 fragment;

    ReceiptSettleCallback(MallOrderListFragment2 fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void onData(JSONObject data) {
        fragment.page = 1;
        fragment.loadData(false, true, 0);
        ToastUtil.show(fragment.getActivity(), "已签收", 1500L);
        MallOrderListActivity activity = ((MallOrderListActivity) fragment.getActivity());
        if (activity != null) {
            activity.refreshAllOrders();
        }
    }

    @Override
    public void onInvalidToken() {
        // Unlike the cancel handlers, this call passes no 201 request code.
        ActivityLauncher.start(fragment.getActivity(), UserActivity.class);
    }
}
