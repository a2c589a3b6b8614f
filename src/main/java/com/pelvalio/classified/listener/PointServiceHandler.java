package com.pelvalio.classified.listener;

import android.app.Activity;

import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import org.json.JSONObject;

/**
 * Answer to spending a point on a post (top-up or re-shelf): on success it says so and reloads
 * the page, which then shows the post's new state. A lapsed sign-in is handed to the handler
 * that offered the point.
 */
public class PointServiceHandler extends BaseResponseHandler {
    private final BaseResponseHandler offer;
    private final Activity activity;

    public PointServiceHandler(BaseResponseHandler offer, Activity activity) {
        super(activity);
        this.offer = offer;
        this.activity = activity;
    }

    @Override
    public void onData(JSONObject data) {
        ToastUtil.show(activity, "操作成功", 1500L);
        activity.setResult(Activity.RESULT_OK);
        activity.recreate();
    }

    @Override
    public void onInvalidToken() {
        if (offer != null) offer.onInvalidToken();
    }
}
