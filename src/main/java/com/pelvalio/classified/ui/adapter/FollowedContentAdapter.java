/*
 * Binds each followed topic to a reused item_followed_content row and wires its unfollow button to
 * CircleApi.unfollowQuestion. The topic is removed from the shared items list only when that call
 * reports Status.OK; the list is then redrawn and the optional callback gets a PluginResult
 * carrying the topic's id. On any other status the row stays as it is.
 */
package com.pelvalio.classified.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.bean.circle.Circle;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;

import java.util.List;

/**
 * The topics the user follows: the topic (content), the circle it is in (title) and when it was
 * followed (visitTime). Unfollowing drops the row and tells the callback.
 */
public class FollowedContentAdapter extends BaseListAdapter<Circle> {

    /**
     * Optional; when it is null, a successful unfollow only updates this list.
     */
    private ResultCallback callback;

    public FollowedContentAdapter(Context context, List<Circle> topics) {
        super(context, topics);
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_followed_content, parent, false);
        }
        TextView content = ViewUtils.findViewCached(convertView, R.id.tv_content);
        TextView info = ViewUtils.findViewCached(convertView, R.id.tv_info);
        TextView unfollow = ViewUtils.findViewCached(convertView, R.id.tv_unfollow);
        // Final, so the click lambda keeps this row's topic even after the recycled view is bound
        // to another position.
        final Circle topic = items.get(position);
        content.setText(topic.getContent());
        info.setText("来自" + topic.getTitle() + "  " + AdapterActions.age(topic.getVisitTime()) + "关注");
        // The context must be an Activity, or this cast throws a ClassCastException when the
        // button is tapped.
        unfollow.setOnClickListener(v -> CircleApi.unfollowQuestion((Activity) context, topic.getId(), result -> {
            if (result.getStatus() == Status.OK) {
                // Removed by object rather than by position, so the right topic goes even if the
                // list shifted while the request was pending.
                items.remove(topic);
                notifyDataSetChanged();
                if (callback != null) callback.onResult(new PluginResult(Status.OK, topic.getId()));
            }
        }));
        return convertView;
    }
}
