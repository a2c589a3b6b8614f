/*
 * Shows one user per row with avatar and nickname, then hands the verified mark and action button
 * to the overridable bind. A follow call that returns OK updates the user object in place and
 * redraws the list instead of reloading it. The optional callback hears each successful follow.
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
import com.pelvalio.classified.bean.User.User;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;

import java.util.List;

/**
 * Fans or friends: avatar, nickname, a verified mark (verify 1) and the follow state. A user the
 * viewer does not follow back (state 0) can be followed from the row; the row then shows followed
 * and the callback gets 1.
 */
public class UserListAdapter extends BaseListAdapter<User> {

    /**
     * Protected so subclasses report through the same callback, and set through setCallback.
     */
    protected ResultCallback callback;

    public UserListAdapter(Context context, List<User> users) {
        super(context, users);
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_user_row, parent, false);
        }
        ImageView avatar = ViewUtils.findViewCached(convertView, R.id.iv_avatar);
        TextView name = ViewUtils.findViewCached(convertView, R.id.tv_name);
        TextView verified = ViewUtils.findViewCached(convertView, R.id.tv_verified);
        TextView action = ViewUtils.findViewCached(convertView, R.id.tv_action);
        User user = items.get(position);
        imageLoader.loadAvatar100(user.getAvatar(), avatar);
        name.setText(user.getNick_name());
        // Subclasses override bind to change only the verified mark and action; the avatar and
        // name are always filled here.
        bind(user, verified, action);
        return convertView;
    }

    protected void bind(final User user, TextView verified, TextView action) {
        verified.setVisibility(user.getVerify() == 1 ? View.VISIBLE : View.GONE);
        // Compares with the loginId kept in prefs, read as 0 when absent. The viewer's own row
        // hides the action.
        boolean self = user.getUser_id() == prefs.getInt("loginId", 0);
        action.setVisibility(self ? View.GONE : View.VISIBLE);
        action.setText(user.getState() == 0 ? "关注" : "已关注");
        // Only state 0 leaves the button enabled, so an already followed user cannot be followed
        // again from the row.
        action.setEnabled(user.getState() == 0);
        action.setOnClickListener(v -> CircleApi.follow((Activity) context, user.getUser_id(), result -> {
            if (result.getStatus() == Status.OK) {
                // The state is set to 1 locally, so after the redraw the row reads 已关注 and its
                // button is disabled, with no reload.
                user.setState(1);
                notifyDataSetChanged();
                if (callback != null) callback.onResult(new PluginResult(Status.OK, 1));
            }
        }));
    }
}
