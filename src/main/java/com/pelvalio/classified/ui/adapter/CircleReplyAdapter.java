/*
 * Binds answers or replies on item_circle_reply. Each row's like state and count live on the
 * Circle objects in the shared items list. These are changed in place after the server answers,
 * and the list then redraws. Likes, unlikes and deletes go through HttpRequest with the reply's
 * id, and a delete first asks for confirmation in a ConfirmDialog. The single optional listener
 * hears avatar taps and completed deletions.
 */
package com.pelvalio.classified.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.HttpRequest;
import com.pelvalio.classified.bean.circle.Circle;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.ui.widget.dialog.ConfirmDialog;

import java.util.List;

/**
 * Answers under a circle topic, or the replies under an answer: avatar, name (the topic's author
 * marked 楼主, lz holding the author's id), age, text, the count of replies labelled with label
 * ("回答" or "交流") and likes, which toggle. The writer may delete a row, which then leaves the list
 * and is reported; tapping an avatar reports the user.
 */
public class CircleReplyAdapter extends BaseListAdapter<Circle> {

    /**
     * Appended after the reply count, so the same layout serves both answers and replies.
     */
    private final String label;
    private OnEditItemClickListener listener;

    public CircleReplyAdapter(Context context, List<Circle> replies, String label) {
        super(context, replies);
        this.label = label;
    }

    public void setOnEditItemClickListener(OnEditItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_circle_reply, parent, false);
        }
        ImageView avatar = ViewUtils.findViewCached(convertView, R.id.iv_avatar);
        TextView name = ViewUtils.findViewCached(convertView, R.id.tv_name);
        TextView time = ViewUtils.findViewCached(convertView, R.id.tv_time);
        TextView content = ViewUtils.findViewCached(convertView, R.id.tv_content);
        TextView comments = ViewUtils.findViewCached(convertView, R.id.tv_comment_num);
        ImageView likeIcon = ViewUtils.findViewCached(convertView, R.id.iv_like);
        TextView likeNum = ViewUtils.findViewCached(convertView, R.id.tv_like_num);
        TextView delete = ViewUtils.findViewCached(convertView, R.id.tv_delete);

        final Circle reply = items.get(position);
        imageLoader.loadAvatar100(reply.getAvatar(), avatar);
        // A row is marked 楼主 when its writer's id equals getLz.
        name.setText(reply.getUserId() == reply.getLz() ? reply.getUserName() + "  楼主" : reply.getUserName());
        time.setText(AdapterActions.age(reply.getVisitTime()));
        // replyName "abc" with content "hi" gives "回复 @abc：hi". A null or empty replyName shows
        // the content alone.
        content.setText(reply.getReplyName() != null && !reply.getReplyName().isEmpty()
                ? "回复 @" + reply.getReplyName() + "：" + reply.getContent() : reply.getContent());
        // For example, 4 with label 回答 gives "4回答".
        comments.setText(reply.getComment_num() + label);
        likeIcon.setImageResource(reply.getLike_state() == 1 ? R.drawable.liked : R.drawable.like);
        // A count of zero shows 赞 instead of a number.
        likeNum.setText(reply.getLike_num() > 0 ? String.valueOf(reply.getLike_num()) : "赞");
        avatar.setOnClickListener(v -> {
            if (listener != null) listener.onAvatarClick(reply.getUserId());
        });
        // The like area is looked up with findViewById on every bind, not through the cached
        // lookup.
        convertView.findViewById(R.id.layout_like).setOnClickListener(v -> {
            // The state is captured at tap time, so the callback flips what was sent.
            final boolean liked = reply.getLike_state() == 1;
            ResultCallback done = result -> {
                // OK flips the state and adjusts the count. Error shows a toast. Any other status
                // leaves the row unchanged and silent.
                if (result.getStatus() == Status.OK) {
                    reply.setLike_state(liked ? 0 : 1);
                    // For example, unliking at 5 likes leaves 4.
                    reply.setLike_num(reply.getLike_num() + (liked ? -1 : 1));
                    notifyDataSetChanged();
                } else if (result.getStatus() == Status.Error) {
                    ToastUtil.show(context, "网络异常", 1500L);
                }
            };
            if (liked) {
                HttpRequest.unlikeAnswer((Activity) context, reply.getId(), done);
            } else {
                HttpRequest.likeAnswer((Activity) context, reply.getId(), done);
            }
        });
        // Delete is shown only on the logged-in user's own rows. loginId falls back to 0 when
        // unset.
        delete.setVisibility(reply.getUserId() == prefs.getInt("loginId", 0) ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(v -> new ConfirmDialog((Activity) context, true, "确定删除此回复吗？",
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // The row leaves the list only on an OK result.
                        HttpRequest.deleteAnswer((Activity) context, reply.getId(), result -> {
                            if (result.getStatus() == Status.OK) {
                                items.remove(reply);
                                notifyDataSetChanged();
                                // The listener is told after the redraw, so the host sees the list
                                // without the deleted row.
                                if (listener != null) listener.onItemDeleted();
                            } else if (result.getStatus() == Status.Error) {
                                ToastUtil.show(context, "网络异常", 1500L);
                            }
                        });
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show());
        return convertView;
    }

    public interface OnEditItemClickListener {
        void onAvatarClick(int userId);

        void onItemDeleted();
    }
}
