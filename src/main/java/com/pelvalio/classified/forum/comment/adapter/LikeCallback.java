/*
 * Paints a comment row's liked state after the like request from ForumCommentAdapter succeeds. It
 * also records the like in the adapter's CommentLikeDao and marks the bean. It works on the icon
 * and count views captured when the row was bound. An invalid token opens UserActivity instead.
 */
package com.pelvalio.classified.forum.comment.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelvalio.classified.R;
import com.pelvalio.classified.forum.bean.ForumTopicBean;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import org.json.JSONObject;

class LikeCallback extends BaseResponseHandler {

    final ImageView likeIconView;
    final TextView likeCountView;
    final ForumTopicBean comment;
    final ForumCommentAdapter adapter;

    LikeCallback(ForumCommentAdapter adapter, Context context, ImageView likeIconView, TextView likeCountView, ForumTopicBean comment) {
        super(context);
        this.adapter = adapter;
        this.likeIconView = likeIconView;
        this.likeCountView = likeCountView;
        this.comment = comment;
    }

    @Override
    public void onData(JSONObject data) {
        likeIconView.setImageResource(R.drawable.cm_like);
        likeCountView.setTextColor(ContextCompat.getColor(adapter.context, R.color.theme_color));
        likeCountView.setVisibility(View.VISIBLE);
        // Shows the bean's count plus one without changing the bean's own count; for example,
        // getFavorites() of 4 displays 5.
        likeCountView.setText("" + (comment.getFavorites() + 1));
        // The key is getType() for kind 1 and getCount() for any other kind, the same id the
        // request sent. It is stored with the kind code.
        adapter.likeManager.insertLike(String.valueOf(comment.getComments() == 1 ? comment.getType() : comment.getCount()), comment.getComments());
        // The adapter's click handler checks isPinned(), so later taps on this bean show a toast
        // instead of sending again.
        comment.setPinned(true);
    }

    @Override
    public void onInvalidToken() {
        // adapter.context must be an Activity, or this cast throws ClassCastException.
        ActivityLauncher.startActivity((Activity) adapter.context, UserActivity.class);
    }
}
