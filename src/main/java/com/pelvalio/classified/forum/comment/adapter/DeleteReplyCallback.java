package com.pelvalio.classified.forum.comment.adapter;

import android.content.Context;

import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import org.json.JSONObject;

class DeleteReplyCallback extends BaseResponseHandler {

    final int position;
    final ForumCommentAdapter adapter;

    DeleteReplyCallback(ForumCommentAdapter adapter, Context context, int position) {
        super(context);
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onData(JSONObject data) {
        ToastUtil.show(adapter.context, "已删除", 1500L);
        // Removes the row at the position captured at bind, refreshes, then calls the listener,
        // which must be set.
        adapter.items.remove(position);
        adapter.notifyDataSetChanged();
        adapter.commentListener.onCommentDeleted();
    }

    /**
     * Empty: an invalid token gets no redirect here.
     */
    @Override
    public void onInvalidToken() {
    }
}
