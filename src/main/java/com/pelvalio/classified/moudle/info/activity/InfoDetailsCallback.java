/*
 * Reacts to a successful details request by showing or hiding the owner's top-time label, showing
 * both title-bar icons, showing section 11 with the info's top flag and setting result code 1006;
 * an invalid-token reply opens the user activity instead.
 */
package com.pelvalio.classified.moudle.info.activity;

import android.content.Context;
import android.view.View;

import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import org.json.JSONObject;

class InfoDetailsCallback extends BaseResponseHandler {

    final InfoDetailsActivity owner;

    InfoDetailsCallback(InfoDetailsActivity owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public void onData(JSONObject data) {
        if (owner.info.isTop()) {
            owner.topTimeText.setVisibility(View.VISIBLE);
        } else {
            owner.topTimeText.setVisibility(View.GONE);
        }
        owner.titleBar.setTitle_iv_leftVisibility(View.VISIBLE);
        owner.titleBar.setTitle_iv_rightVisibility(View.VISIBLE);

        owner.showSectionByType(11, owner.info.isTop());

        // Hands back the owner's own launching intent, so the caller receives the extras it sent
        // together with code 1006.
        owner.setResult(1006, owner.getIntent() );
    }

    @Override
    public void onInvalidToken() {
        ActivityLauncher.startActivity(owner, UserActivity.class);
    }
}
