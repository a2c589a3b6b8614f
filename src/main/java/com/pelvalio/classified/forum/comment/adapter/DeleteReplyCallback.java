/*
 * Handles the reply to a JSON delete request from ForumCommentAdapter's confirm dialog, used for
 * every kind code other than 1 and 2 (so kinds 21 and 22). It takes the same steps as
 * DeleteCommentCallback: a 1.5-second toast, then an update through the adapter's package-private
 * fields.
 */
package com.pelvalio.classified.forum.comment.adapter;

import android.content.Context;

import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import org.json.JSONObject;

class DeleteReplyCallback extends BaseResponseHandler {

    final Object item;
    final ForumCommentAdapter adapter;

    DeleteReplyCallback(ForumCommentAdapter adapter, Context context, Object item) {
        super(context);
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onData(JSONObject data) {
        ToastUtil.show(adapter.context, "已删除", 1500L);
        // Removes the row's item captured at bind, refreshes, then calls the listener,
        // which must be set.
        adapter.items.remove(item);
        adapter.notifyDataSetChanged();
        adapter.commentListener.onCommentDeleted();
    }

    @Override
    public void onInvalidToken() {
    }
}
