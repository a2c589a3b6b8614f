/*
 * Shows the signed-in user's comments and replies as rows and lets one be deleted after a confirm.
 * getView fills each row from its Listing and sets a fresh delete handler on every bind. The
 * handler builds a ChoiceDialog whose confirm calls delete, which posts the id and, once the
 * server accepts, tells the listener. Nothing is removed from the list here.
 */
package com.pelvalio.classified.adapter2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.bean.Listing;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.classified.json.TimeUtils;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.RequestBuilder;

import org.json.JSONObject;

import java.util.List;

/**
 * The user's own comments and replies. Each Listing carries the user's avatar (title), the text
 * (name), the comment or reply id (note), the title of the listing it was left on (code), the time
 * and status 0 for a comment, 1 for a reply. Delete asks first, sends the id to the my-comment or
 * my-reply delete URL and then tells the listener, which reloads the list.
 */
public class CommentAdapter extends BaseListAdapter<Listing> {

    /**
     * May stay null; a deletion then still succeeds on the server, but no one is told.
     */
    private OnCommentDeleteListener deleteListener;

    public CommentAdapter(Context context, List<Listing> items) {
        super(context, items);
    }

    public void setOnDeleteListener(OnCommentDeleteListener listener) {
        this.deleteListener = listener;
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

        // Kept final so the click and confirm lambdas can hold this row's item.
        final Listing item = items.get(position);
        imageLoader.loadAvatar100(item.getTitle(), avatar);
        // Every row shows the same nickname, the signed-in user's from prefs, or an empty one if
        // none is stored.
        nickname.setText(prefs.getString("nickName", ""));
        time.setText(TimeUtils.getTimeAgo(item.getCreateTime()));
        // Status 1 labels the text as a reply; any other value, 0 included, labels it as a
        // comment.
        content.setText((item.getStatus() == 1 ? "回复：" : "评论：") + item.getName());
        source.setText(item.getCode());
        // The handler is set again on each bind, so a recycled row deletes the item it now shows
        // and not one it showed earlier.
        delete.setOnClickListener(v -> {
            ChoiceDialog.Builder dialog = new ChoiceDialog.Builder(context);
            dialog.setPosition("main");
            dialog.setContentView(DialogUtils.createMessageView(context,
                    item.getStatus() == 1 ? "确定删除回复吗？" : "确定删除评论吗？", null, null, null));
            dialog.setDividerHidden(true);
            // Only the confirm action calls delete, with the item captured when the row was bound.
            dialog.setConfirmListener(() -> delete(item));
            dialog.create().show();
        });
        return convertView;
    }

    private void delete(Listing item) {
        RequestBuilder request = httpClient.json();
        // The same status test chooses both the label and the URL, so a row shown as a reply is
        // always deleted through the reply URL.
        request.url(item.getStatus() == 1 ? AppConfig.DELETE_MY_REPLY_URL : AppConfig.DELETE_MY_COMMENT_URL);
        // The comment or reply id travels in the Listing's note.
        request.addParam("id", item.getNote());
        request.execute(new BaseResponseHandler(context) {
            @Override
            public void onData(JSONObject data) {
                // Only a successful answer reaches the listener; other outcomes stay with the
                // handler's own behaviour, and a lapsed token does nothing here.
                if (deleteListener != null) {
                    deleteListener.onDeleted();
                }
            }

            @Override
            public void onInvalidToken() {
            }
        });
    }

    public interface OnCommentDeleteListener {
        void onDeleted();
    }
}
