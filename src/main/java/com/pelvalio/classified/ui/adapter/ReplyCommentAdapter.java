package com.pelvalio.classified.ui.adapter;

import android.content.Context;

import com.pelvalio.classified.bean.comment.Comment;

import java.util.List;

/**
 * The replies under one comment: rows as in CommentAdapter2 (replies are type 1), with the
 * deletion of a reply reported as onReplyDeleted.
 */
public class ReplyCommentAdapter extends CommentAdapter2 {

    private CommentAdapterListener replyListener;

    public ReplyCommentAdapter(Context context, List<Comment> replies) {
        super(context, replies);
    }

    public void setCommentAdapterListener(CommentAdapterListener listener) {
        this.replyListener = listener;
    }

    @Override
    void onDeleted() {
        if (replyListener != null) {
            replyListener.onReplyDeleted();
        }
    }

    public interface CommentAdapterListener {
        void onReplyDeleted();
    }
}
