/*
 * Handles the server reply to a request for a resume's phone number on behalf of
 * ResumeDetailsActivity. It writes the phone into that activity's resumeBean and marks it viewed.
 * It then swaps the download button for the call button and sets the activity's result.
 */
package com.pelvalio.classified.moudle.talent.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class PhoneDownloadCallback extends BaseResponseHandler {

    final ResumeDetailsActivity detailsActivity;

    PhoneDownloadCallback(ResumeDetailsActivity activity, Context context) {
        super(context);

        this.detailsActivity = activity;
    }

    @Override
    public void onData(JSONObject jsonObject) {
        try {
            // A reply without "Data" throws here and is only logged, but the button swap, toast
            // and result below still run.
            JSONObject contactJson = jsonObject.getJSONObject("Data");
            detailsActivity.resumeBean.setPhone(contactJson.optString("phone"));
            detailsActivity.resumeBean.setViewCount(1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        detailsActivity.downloadButton.setVisibility(View.GONE);
        detailsActivity.callButton.setVisibility(View.VISIBLE);
        ToastUtil.show(detailsActivity, "下载成功", 1500L);
        // The result is RESULT_CANCELED, and the launching intent is passed back unchanged.
        detailsActivity.setResult(Activity.RESULT_CANCELED, detailsActivity.getIntent());
    }

    @Override
    public void onInvalidToken() {
        ActivityLauncher.startActivity(detailsActivity, UserActivity.class);
    }
}
