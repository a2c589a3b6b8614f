/*
 * Binds member rows in two steps: getView inflates the row and loads the avatar, then the
 * overridable bind sets the texts and the action. confirmThenSend is the shared path. A tap opens
 * a ConfirmDialog. A confirm sends baseUrl plus path with group_id and user_id through
 * AdapterActions.send. That request's runnable applies the change, redraws and tells the callback.
 * The short constructor leaves groupId and callback null.
 */
package com.pelvalio.classified.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.bean.circle.Circle;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.ui.widget.dialog.ConfirmDialog;

import java.util.List;

/**
 * Members of a circle: avatar and name. On the circle's blacklist (state 1) a row can be taken off
 * the blacklist, on its muted list (state 2) unmuted; after the server agrees the row leaves the
 * list and the callback is told.
 */
public class CircleMemberAdapter extends BaseListAdapter<Circle> {

    /**
     * This value is sent as group_id in every request this adapter or a subclass makes.
     */
    private final String groupId;
    /**
     * When this is null, a successful change still updates and redraws the list but is reported to
     * no one.
     */
    private final ResultCallback callback;

    public CircleMemberAdapter(Context context, List<Circle> members) {
        this(context, members, null, null);
    }

    public CircleMemberAdapter(Context context, List<Circle> members, String groupId, ResultCallback callback) {
        super(context, members);
        this.groupId = groupId;
        this.callback = callback;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_circle_member, parent, false);
        }
        ImageView avatar = ViewUtils.findViewCached(convertView, R.id.iv_avatar);
        TextView name = ViewUtils.findViewCached(convertView, R.id.tv_name);
        TextView info = ViewUtils.findViewCached(convertView, R.id.tv_info);
        TextView action = ViewUtils.findViewCached(convertView, R.id.tv_action);
        Circle member = items.get(position);
        imageLoader.loadAvatar100(member.getAvatar(), avatar);
        // bind runs on every getView, so a recycled row never keeps another member's text or
        // action.
        bind(member, name, info, action);
        return convertView;
    }

    protected void bind(final Circle member, TextView name, TextView info, TextView action) {
        name.setText(member.getUserName());
        // Info is hidden here. A subclass that uses the line must make it visible again.
        info.setVisibility(View.GONE);
        final boolean blacklisted = member.getState() == 1;
        // Any state other than 1 or 2 hides the action. Its text and listener are still set, but a
        // GONE view cannot be tapped.
        action.setVisibility(blacklisted || member.getState() == 2 ? View.VISIBLE : View.GONE);
        action.setText(blacklisted ? "移出黑名单" : "解除禁言");
        confirmThenSend(action, blacklisted ? "确定将TA移出黑名单吗？" : "确定解除TA的禁言吗？",
                blacklisted ? "circle/group/black/remove" : "circle/group/mute/remove", member, () -> items.remove(member));
    }

    /**
     * A tap on action asks the question; once the server agrees to path for this member, change runs,
     * the list redraws and the callback is told.
     */
    protected void confirmThenSend(View action, String question, final String path, final Circle member, final Runnable change) {
        // The listener is replaced on every bind, so a recycled row acts only on the member it
        // shows now.
        action.setOnClickListener(v -> new ConfirmDialog((Activity) context, true, question, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                AdapterActions.send(context, AppConfig.baseUrl + path,
                        () -> {
                            // The change runs before notifyDataSetChanged so the redraw reflects
                            // it. The callback comes last.
                            change.run();
                            notifyDataSetChanged();
                            // The result carries Status.OK and the member's user id, for example
                            // 42 for member 42.
                            if (callback != null) callback.onResult(new PluginResult(Status.OK, member.getUserId()));
                        }, "group_id", groupId, "user_id", String.valueOf(member.getUserId()));
            }

            @Override
            public void onCancel() {
            }
        }).show());
    }
}
