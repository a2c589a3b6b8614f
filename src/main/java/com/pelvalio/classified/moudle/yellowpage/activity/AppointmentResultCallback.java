/*
 * Handles the server reply to an appointment submitted from AppointmentServiceActivity: on data it
 * shows a toast, sets RESULT_OK with the activity's incoming intent and finishes that activity.
 */
package com.pelvalio.classified.moudle.yellowpage.activity;

import android.app.Activity;
import android.content.Context;

import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import org.json.JSONObject;

class AppointmentResultCallback extends BaseResponseHandler {
    final AppointmentServiceActivity activity;

    AppointmentResultCallback(AppointmentServiceActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onInvalidToken() {

    }

    @Override
    public void onData(JSONObject jsonObject) {

        // The response body is not read, so any reply that reaches onData counts as a booked
        // appointment.
        ToastUtil.show(activity, "预约成功", 1500L);
        activity.setResult(Activity.RESULT_OK, activity.getIntent());
        activity.finish();
    }

}
