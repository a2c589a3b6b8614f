/*
 * Fills system notification rows with a title, a formatted body, a timestamp and a link marker,
 * all taken from the SystemNotification at the given position. Every field is reset on each bind,
 * so a recycled row carries nothing over from its last item.
 */
package com.pelvalio.classified.chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.json.TimeUtils;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.moudle.message.bean.SystemNotification;

import java.util.List;

public class SystemNotificationAdapter extends BaseListAdapter<SystemNotification> {
    public SystemNotificationAdapter(Context context, List<SystemNotification> items) {
        super(context, items);
        // Sets the adapter's inflater from the given context, overwriting whatever value it had
        // before.
        this.inflater = LayoutInflater.from(context);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SystemNotification notification = items.get(position);
        // The layout is inflated only when there is no view to recycle.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.item_system_notification, null);
        }

        TextView tvTime = (TextView) ViewUtils.findView(convertView, R.id.tv_time);
        TextView tvTitle = (TextView) ViewUtils.findView(convertView, R.id.tv_title);
        TextView tvBody = (TextView) ViewUtils.findView(convertView, R.id.tv_content);
        LinearLayout llLink = (LinearLayout) ViewUtils.findView(convertView, R.id.ll_link);

        tvTitle.setText(notification.getTitle());
        // The body goes through ResponseParser.formatKeyValues before it is shown, and is not
        // displayed as it arrives.
        tvBody.setText(ResponseParser.formatKeyValues(notification.getBody()));
        // The time uses the same "yyyy-MM-dd HH:mm" pattern as the broadcast rows.
        tvTime.setText(TimeUtils.formatDate(notification.getTime(), "yyyy-MM-dd HH:mm"));
        // A null or empty URL hides the link row. Any other value shows it.
        if (notification.getUrl() == null || notification.getUrl().isEmpty()) {
            llLink.setVisibility(View.GONE);
        } else {
            llLink.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
