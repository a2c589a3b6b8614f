/*
 * Binds comment rows and handles two actions that change an item in place. A like request goes to
 * the comment or reply endpoint according to the type. Only an OK result marks the comment liked,
 * adds one to its count, records it in CommentLikeDao and redraws the list. Delete is offered to
 * the logged-in user when the ids match. After confirmation it goes through CircleApi for comments
 * or AdapterActions.send for replies, and both paths end in the same removal step. The context
 * must be an Activity, because the API calls and the dialog cast it.
 */
package com.pelvalio.classified.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.bean.comment.Comment;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.database.CommentLikeDao;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.ui.widget.dialog.ConfirmDialog;

import java.util.List;

/**
 * Comments under a listing (type 0) or replies under a comment (type 1): avatar, nickname, age,
 * content ("回复 @name：" before a reply to someone), reply count and likes. A like goes one way and
 * is remembered locally; the author of a comment, or the publisher it was left for, may delete it,
 * after which the row leaves the list and the listener is told.
 */
public class CommentAdapter2 extends BaseListAdapter<Comment> {

    private CommentAdapterListener listener;
    /**
     * Created with the adapter's context. Each successful like inserts the comment's id and type.
     */
    private final CommentLikeDao likeDao;

    public CommentAdapter2(Context context, List<Comment> comments) {
        super(context, comments);
        likeDao = new CommentLikeDao(context);
    }

    public void setCommentAdapterListener(CommentAdapterListener listener) {
        this.listener = listener;
    }

    public void setComments(List<Comment> comments) {
        // Replaces the whole data set through BaseListAdapter.setData.
        setData(comments);
    }

    /** Tells the listener that a row was deleted. */
    void onDeleted() {
        if (listener != null) {
            listener.onCommentDeleted();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_comment_row, parent, false);
        }
        ImageView avatar = ViewUtils.findViewCached(convertView, R.id.iv_avatar);
        TextView nickname = ViewUtils.findViewCached(convertView, R.id.tv_nickname);
        TextView time = ViewUtils.findViewCached(convertView, R.id.tv_time);
        TextView content = ViewUtils.findViewCached(convertView, R.id.tv_content);
        TextView replies = ViewUtils.findViewCached(convertView, R.id.tv_reply_count);
        final TextView likeNum = ViewUtils.findViewCached(convertView, R.id.tv_like_num);
        final ImageView likeIcon = ViewUtils.findViewCached(convertView, R.id.iv_like);
        TextView delete = ViewUtils.findViewCached(convertView, R.id.tv_delete);

        final Comment comment = items.get(position);
        imageLoader.loadAvatar100(comment.getAvatar(), avatar);
        nickname.setText(comment.getNickname());
        time.setText(AdapterActions.age(comment.getTime()));
        String replyName = comment.getReplyName();
        content.setText(replyName != null && !replyName.isEmpty()
                ? "回复 @" + replyName + "：" + comment.getContent() : comment.getContent());
        // The count text is set even while hidden, so a zero count simply shows nothing.
        replies.setVisibility(comment.getReplyCount() > 0 ? View.VISIBLE : View.GONE);
        replies.setText(comment.getReplyCount() + "条回复");
        likeNum.setText(String.valueOf(comment.getLikeCount()));
        likeIcon.setImageResource(comment.isLiked() ? R.drawable.liked : R.drawable.like);

        convertView.findViewById(R.id.layout_like).setOnClickListener(v -> {
            // Liking only goes one way: an already liked comment gets a toast and no request is
            // sent.
            if (comment.isLiked()) {
                ToastUtil.show(context, "您已经赞过", 1000L);
                return;
            }
            com.pelvalio.classified.listener.ResultCallback liked = result -> {
                if (result.getStatus() == Status.OK) {
                    comment.setLiked(true);
                    comment.setLikeCount(comment.getLikeCount() + 1);
                    likeDao.insertLike(comment.getId(), comment.getType());
                    notifyDataSetChanged();
                }
            };
            // Type 0 is a comment; any other type is sent as a reply like.
            if (comment.getType() == 0) {
                CircleApi.likeComment(comment.getId(), (Activity) context, liked);
            } else {
                CircleApi.likeReply(comment.getId(), (Activity) context, liked);
            }
        });

        // A stored id of 0 counts as not logged in. The delete button then stays hidden, even if
        // the comment's ids are also 0.
        int me = prefs.getInt("loginId", 0);
        // The button shows when the stored id equals the comment's user id or its getAnInt value.
        boolean mayDelete = me != 0 && (comment.getUserId() == me || comment.getAnInt() == me);
        delete.setVisibility(mayDelete ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(v -> new ConfirmDialog((Activity) context, true, "确定要删除此评论吗？",
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        delete(comment);
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show());
        return convertView;
    }

    private void delete(final Comment comment) {
        // Shared by both delete paths. It removes the comment by object, so positions that shifted
        // after binding cannot cause the wrong row to go, and then it tells the listener.
        Runnable removed = () -> {
            items.remove(comment);
            notifyDataSetChanged();
            onDeleted();
        };
        if (comment.getType() == 0) {
            CircleApi.deleteComment(comment.getId(), prefs.getString("token", ""), result -> {
                boolean ok = result.getStatus() == Status.OK;
                // An OK status is not enough: the message must also pass AdapterActions.succeeded.
                // An OK with a failing message, or an Error status, shows the failure toast, and
                // any other status does nothing here.
                if (ok && AdapterActions.succeeded(result.getMessage())) {
                    removed.run();
                } else if (ok || result.getStatus() == Status.Error) {
                    ToastUtil.show(context, "删除失败", 1000L);
                }
            }, (Activity) context);
        } else {
            // Replies are deleted by id through the generic sender, which is given the shared
            // removal step.
            AdapterActions.send(context, AppConfig.DELETE_REPLY_URL, removed, "id", comment.getId());
        }
    }

    public interface CommentAdapterListener {
        void onCommentDeleted();
    }
}
