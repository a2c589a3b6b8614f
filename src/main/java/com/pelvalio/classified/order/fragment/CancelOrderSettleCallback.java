package com.pelvalio.classified.order.fragment;

import android.content.Context;

import com.pelvalio.classified.moudle.mall.activity.MallOrderListActivity;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import org.json.JSONObject;

/**
 * Handles a cancel response for MallOrderListFragment2. This list reloads from page 1 first, then
 * the host refreshes all orders; only that refresh is skipped when the fragment has no activity.
 */
class CancelOrderSettleCallback extends BaseResponseHandler {
    final MallOrderListFragment2 fragment;

    CancelOrderSettleCallback(MallOrderListFragment2 fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void onData(JSONObject data) {
        fragment.page = 1;
        fragment.loadData(false, true, 0);
        ToastUtil.show(fragment.getActivity(), "取消订单成功", 1500L);
        MallOrderListActivity activity = ((MallOrderListActivity) fragment.getActivity());
        if (activity != null) {
            activity.refreshAllOrders();
        }
    }

    @Override
    public void onInvalidToken() {
        ActivityLauncher.start(fragment.getActivity(), UserActivity.class, 201);
    }
}
