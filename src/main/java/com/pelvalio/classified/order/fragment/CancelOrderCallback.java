package com.pelvalio.classified.order.fragment;

import android.content.Context;

import com.pelvalio.classified.list.fragment.PagedListFragment;
import com.pelvalio.classified.moudle.mall.activity.MallOrderListActivity;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import org.json.JSONObject;

/**
 * Handles the close-order response. On success the fragment must still be attached to a
 * MallOrderListActivity, because onData casts it to rebuild the pager.
 */
class CancelOrderCallback extends BaseResponseHandler {
    final PagedListFragment fragment;

    CancelOrderCallback(PagedListFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void onData(JSONObject data) {
        if (fragment.getActivity() == null) {
            return;
        }
        ToastUtil.show(fragment.getActivity(), "取消订单成功", 1500L);
        ((MallOrderListActivity) fragment.getActivity()).setupPager();
    }

    @Override
    public void onInvalidToken() {
        ActivityLauncher.start(fragment.getActivity(), UserActivity.class, 201);
    }
}
