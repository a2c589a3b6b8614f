/*
 * ListView adapter for point and money records: each row shows the title, the update time as
 * yyyy-MM-dd HH:mm:ss and an amount whose unit depends on status. Status 1 shows getPageNo as
 * points, and any other status shows getMaxPrice as yuan.
 */
package com.pelvalio.classified.points.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.TimeUtils;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.pay.model.Schedule;

import java.util.List;

public class PointRecordAdapter extends BaseListAdapter<Schedule> {
    public PointRecordAdapter(Context context, List<Schedule> items) {
        super(context, items);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Schedule schedule = items.get(position);
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.listitem_point_raw, null);
        }
        TextView title = convertView.findViewById(R.id.tv_record_title);
        TextView updateAt = convertView.findViewById(R.id.tv_udpate_at);
        TextView amount = convertView.findViewById(R.id.tv_record_amount);
        title.setText(schedule.getTitle());
        updateAt.setText(TimeUtils.formatTime(schedule.getUpdatedAt(), "yyyy-MM-dd HH:mm:ss"));
        // Only positive amounts get a "+"; negative values keep the minus sign of the number
        // itself and zero shows bare, as in "0积分".
        if (schedule.getStatus() == 1) {
            if (schedule.getPageNo() > 0) {
                amount.setText("+" + schedule.getPageNo() + "积分");
            } else {
                amount.setText(schedule.getPageNo() + "积分");
            }
        } else {
            if (schedule.getMaxPrice() > 0) {
                // getMaxPrice counts hundredths of a yuan: 1250 / 100D gives 12.5, which
                // StringUtils.formatNumber formats and which is shown with a leading "+" and a
                // trailing "元".
                amount.setText("+" + StringUtils.formatNumber(schedule.getMaxPrice() / 100D) + "元");
            } else {
                amount.setText(StringUtils.formatNumber(schedule.getMaxPrice() / 100D) + "元");
            }
        }
        return convertView;
    }
}
