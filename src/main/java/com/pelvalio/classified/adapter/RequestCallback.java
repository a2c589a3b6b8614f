/*
 * Handles the response to an order action posted from OrderListAdapter. A successful response
 * shows the action's result text for 1.5 seconds and notifies the adapter's listener, and an
 * invalid token opens the user screen.
 */
package com.pelvalio.classified.adapter;

import android.app.Activity;
import android.content.Context;

import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import org.json.JSONObject;

class RequestCallback extends BaseResponseHandler {

    final OrderListAdapter adapter;

    final String message;

    RequestCallback(OrderListAdapter adapter, Context context, String message) {
        super(context);
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void onData(JSONObject json) {
        ToastUtil.show(adapter.context, message, 1500L);
        if (adapter.listener != null) {
            adapter.listener.onAction();
        }
    }

    @Override
    public void onInvalidToken() {
        // Casting the adapter's context to Activity requires the adapter to have been built with
        // an Activity context.
        ActivityLauncher.startActivity((Activity) adapter.context, UserActivity.class);
    }

}
