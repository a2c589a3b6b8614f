/*
 * Reuses the UserListAdapter row for blocked users, replacing the verified mark and follow action
 * with a remove action. A successful server call drops the user from the list, redraws it and
 * passes OK with that user's id to the callback.
 */
package com.pelvalio.classified.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.bean.User.User;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;

import java.util.List;

/**
 * The users the user blocked: avatar and nickname, with remove. A removed user leaves the list and
 * the callback is told.
 */
public class UserBlackListAdapter extends UserListAdapter {

    /**
     * The callback is set here so it is in place before any row is bound.
     */
    public UserBlackListAdapter(Context context, List<User> users, ResultCallback callback) {
        super(context, users);
        setCallback(callback);
    }

    @Override
    protected void bind(final User user, TextView verified, TextView action) {
        verified.setVisibility(View.GONE);
        action.setText("移除");
        // Only an OK result changes anything; on any other status the row stays and the callback
        // is not called.
        action.setOnClickListener(v -> CircleApi.removeBlacklist((Activity) context, user.getUser_id(), result -> {
            if (result.getStatus() == Status.OK) {
                items.remove(user);
                notifyDataSetChanged();
                // Unlike the parent, which reports 1, the payload here is the removed user's id.
                if (callback != null) callback.onResult(new PluginResult(Status.OK, user.getUser_id()));
            }
        }));
    }
}
