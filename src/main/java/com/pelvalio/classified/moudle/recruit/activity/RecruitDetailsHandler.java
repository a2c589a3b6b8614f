/*
 * Response callback for RecruitDetailsActivity. Once the server accepts the request, it syncs the
 * top marker and status display with the activity's recruit object and sets result code 1006. An
 * invalid token opens UserActivity for a result.
 */
package com.pelvalio.classified.moudle.recruit.activity;

import android.content.Context;
import android.view.View;

import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import org.json.JSONObject;

class RecruitDetailsHandler extends BaseResponseHandler {
    final RecruitDetailsActivity activity;
    RecruitDetailsHandler(RecruitDetailsActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }
    @Override
    public void onData(JSONObject data) {
        // The response body is unused. Visibility follows recruit.getTop() as held by the activity.
        if (activity.recruit.getTop()) {
            activity.tle_top_tv2.setVisibility(View.VISIBLE);
        } else {
            activity.tle_top_tv2.setVisibility(View.GONE);
        }
        activity.showStatus(11, activity.recruit.getTop());
        // Reports code 1006 to the launching screen, passing back the intent this activity was
        // started with.
        activity.setResult(1006, activity.getIntent());
    }

    public void onInvalidToken() {
        ActivityLauncher.startActivityForResult(activity, UserActivity.class, 0x000000c9);
    }
}
