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
 * The users the user blocked: avatar and nickname, with remove. A removed user leaves the list and
 * the callback is told.
 */
public class UserBlackListAdapter extends BaseListAdapter<User> {

    private final ResultCallback callback;

    public UserBlackListAdapter(Context context, List<User> users, ResultCallback callback) {
        super(context, users);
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
        final User user = items.get(position);
        imageLoader.loadAvatar100(user.getAvatar(), avatar);
        name.setText(user.getNick_name());
        verified.setVisibility(View.GONE);
        action.setText("移除");
        action.setOnClickListener(v -> CircleApi.removeBlacklist((Activity) context, user.getUser_id(), result -> {
            if (result.getStatus() == Status.OK) {
                items.remove(user);
                notifyDataSetChanged();
                if (callback != null) callback.onResult(new PluginResult(Status.OK, user.getUser_id()));
            }
        }));
        return convertView;
    }
}
