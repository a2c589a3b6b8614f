package com.pelvalio.classified.listener;

import android.app.Activity;
import android.content.Context;

import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import org.json.JSONObject;

/**
 * Answer to closing the company verification: on success it says so and reloads the page, which
 * then shows the verification as closed.
 */
public class CancelAuthHandler extends BaseResponseHandler {
    private final Activity activity;

    public CancelAuthHandler(Context context, Activity activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onData(JSONObject data) {
        ToastUtil.show(activity, "认证已关闭", 1500L);
        activity.recreate();
    }

    @Override
    public void onInvalidToken() {
    }
}
