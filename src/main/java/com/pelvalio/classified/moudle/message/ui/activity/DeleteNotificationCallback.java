/*
 * Handles the server reply to deleting a forum notification. On data it drops the item at position
 * - 1, the same index ForumNotificationDeleteListener read the id from. It then refreshes the
 * adapter and shows the empty state once the list is empty.
 */
package com.pelvalio.classified.moudle.message.ui.activity;

import android.content.Context;

import com.pelvalio.okhttp.callback.BaseResponseHandler;

import org.json.JSONObject;

class DeleteNotificationCallback extends BaseResponseHandler {

    final ForumNotificationDeleteListener outer;

    final int position;

    DeleteNotificationCallback(ForumNotificationDeleteListener outer, Context context, int position) {
        super(context);
        this.outer = outer;
        this.position = position;
    }

    @Override
    public void onData(JSONObject data) {
        outer.activity.forumNotifications.remove(position - 1);
        outer.activity.adapter.notifyDataSetChanged();
        if (outer.activity.forumNotifications.size() == 0) {
            outer.activity.loadingLayout.showEmpty();
        }
    }

    @Override
    public void onInvalidToken() {

    }

}
