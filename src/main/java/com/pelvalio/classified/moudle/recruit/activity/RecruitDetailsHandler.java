package com.pelvalio.classified.moudle.recruit.activity;

import android.content.Context;
import android.view.View;

import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import org.json.JSONObject;

/**
 * Handles the response to a top action in RecruitDetailsActivity. It updates the top time and
 * status, then sets result code 1006 for the caller without closing the screen.
 */
class RecruitDetailsHandler extends BaseResponseHandler {
    final RecruitDetailsActivity.TopActionCallback holder;
    RecruitDetailsHandler(RecruitDetailsActivity.TopActionCallback holder, Context context) {
        super(context);
        this.holder = holder;
    }
    @Override
    public void onData(JSONObject data) {
        // The response body is unused. Visibility follows recruit.isTop() as held by the activity.
        if (holder.activity.recruit.isTop()) {
            holder.activity.topTimeText.setVisibility(View.VISIBLE);
        } else {
            holder.activity.topTimeText.setVisibility(View.GONE);
        }
        holder.activity.showStatus(11, holder.activity.recruit.isTop());
        holder.activity.setResult(1006, holder.activity.getIntent());
    }

    public void onInvalidToken() {
        // An expired login opens the user screen for a result with this request code and keeps the
        // details screen open.
        ActivityLauncher.startActivityForResult(holder.activity, UserActivity.class, 0x000000c9);
    }
}
