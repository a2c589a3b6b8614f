/*
 * Binds each of the current user's comments with the nickname stored in preferences rather than a
 * name from the comment. The delete button opens a confirmation dialog. Its confirm step posts the
 * comment id to one of two URLs, chosen by the comment's type, and hands over a step that only
 * notifies the listener; the list itself is not changed here. The context must be an Activity,
 * because the dialog casts it.
 */
package com.pelvalio.classified.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.bean.comment.Comment;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.ui.widget.dialog.ConfirmDialog;

import java.util.List;

/**
 * The user's own comments (type 0) and replies (type 1), each under the title of the listing it
 * was left on (summary). Delete asks first, sends the id to the my-comment or my-reply delete URL
 * and then tells the listener, which reloads the list.
 */
public class CommentAdapter extends BaseListAdapter<Comment> {

    private OnChangedListener changedListener;

    public CommentAdapter(Context context, List<Comment> comments) {
        super(context, comments);
    }

    public void setOnChangedListener(OnChangedListener listener) {
        this.changedListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_my_comment, parent, false);
        }
        ImageView avatar = ViewUtils.findViewCached(convertView, R.id.iv_avatar);
        TextView nickname = ViewUtils.findViewCached(convertView, R.id.tv_nickname);
        TextView time = ViewUtils.findViewCached(convertView, R.id.tv_time);
        TextView content = ViewUtils.findViewCached(convertView, R.id.tv_content);
        TextView source = ViewUtils.findViewCached(convertView, R.id.tv_source);
        TextView delete = ViewUtils.findViewCached(convertView, R.id.tv_delete);

        final Comment comment = items.get(position);
        // Any type other than 1 is treated as a comment, and this flag picks the prefix, the
        // dialog text and the delete URL.
        final boolean reply = comment.getType() == 1;
        imageLoader.loadAvatar100(comment.getAvatar(), avatar);
        nickname.setText(prefs.getString("nickName", ""));
        // AdapterActions.age turns the stored time into the row's age text.
        time.setText(AdapterActions.age(comment.getTime()));
        content.setText((reply ? "回复：" : "评论：") + comment.getContent());
        source.setText(comment.getSummary());
        delete.setOnClickListener(v -> new ConfirmDialog((Activity) context, true,
                reply ? "确定删除回复吗？" : "确定删除评论吗？", new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                AdapterActions.send(context, reply ? AppConfig.DELETE_MY_REPLY_URL : AppConfig.DELETE_MY_COMMENT_URL,
                        () -> {
                            // The listener is optional; without one the deletion is still sent,
                            // but the list keeps showing the old row.
                            if (changedListener != null) changedListener.onChanged();
                        }, "id", comment.getId());
            }

            @Override
            public void onCancel() {
            }
        }).show());
        return convertView;
    }

    public interface OnChangedListener {
        void onChanged();
    }
}
