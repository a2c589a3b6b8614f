/*
 * Handles the server reply to an unbind request from WorkOrderListActivity. On success it shows a
 * toast, removes the employee flag from the activity's preferences, then returns RESULT_OK and
 * closes the screen. An invalid token sends the user to UserActivity.
 */
package com.pelvalio.classified.moudle.yellowpage.activity;

import android.app.Activity;
import android.content.Context;

import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import org.json.JSONObject;

class UnbindCallback extends BaseResponseHandler {
    final WorkOrderListActivity activity;

    UnbindCallback(WorkOrderListActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onInvalidToken() {

        ActivityLauncher.startActivity(activity, UserActivity.class);
    }

    @Override
    public void onData(JSONObject jsonObject) {

        ToastUtil.show(activity, "已解绑", 1500L);

        activity.prefsEditor.remove("isCompanyemployee");
        // commit writes synchronously, so the flag is already gone from storage before the result
        // reaches the caller.
        activity.prefsEditor.commit();

        activity.setResult(Activity.RESULT_OK, activity.getIntent());
        activity.finish();
    }

}
