/*
 * Handles the server's reply to a clear request made from ForumPersonActivity. On success it shows
 * a short "cleared" toast and reloads the topic list in the activity's first fragment; on an
 * invalid token it opens UserActivity instead.
 */
package com.pelvalio.classified.moudle.forum.activity;

import android.content.Context;

import com.pelvalio.classified.forum.fragment.ForumTopicListFragment;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import org.json.JSONObject;

class ForumPersonClearCallback extends BaseResponseHandler {

    final ForumPersonActivity activity;

    ForumPersonClearCallback(ForumPersonActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onData(JSONObject response) {
        ToastUtil.showToast(activity, "已清除", 1500L);
        // Index 0 of the activity's fragment list is cast to ForumTopicListFragment, and calling
        // initViews on it rebuilds the list.
        ForumTopicListFragment currentFragment = (ForumTopicListFragment) activity.fragments.get(0);
        if (currentFragment != null) {
            currentFragment.initViews();
        }
    }

    @Override
    public void onInvalidToken() {
        ActivityLauncher.startActivity(activity, UserActivity.class);
    }
}
