/*
 * Shows payment order history rows built from Schedule items, each with an update time, amount and
 * status label. getView reuses item_pay_order views and sets all three text fields on every call,
 * so recycled rows never keep earlier values.
 */
package com.pelvalio.classified.adapter2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.TimeUtils;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.pay.model.Schedule;
import com.pelvalio.classified.moudle.base.BaseListAdapter;

import java.util.List;

public class OrderRecordAdapter extends BaseListAdapter<Schedule>
{
    
    public OrderRecordAdapter(Context context, List<Schedule> list)
    {
        super(context, list);
    }
    
    @SuppressLint({"SetTextI18n", "InflateParams"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.item_pay_order, null);
        }
        TextView tv_date = ViewUtils.get(convertView, R.id.tv_date);
        TextView tv_status = ViewUtils.get(convertView, R.id.tv_status);
        TextView tv_price = ViewUtils.get(convertView, R.id.tv_amount);
        
        Schedule schedule = items.get(position);
        // updatedAt is formatted down to seconds.
        tv_date.setText(TimeUtils.format(schedule.getUpdatedAt(), "yyyy-MM-dd HH:mm:ss"));
        // The amount is max price divided by 100, followed by the yuan unit. For example, 1500
        // shows as 15 before formatting.
        tv_price.setText(StringUtils.formatDecimal(schedule.getMaxPrice() / 100) + "元");
        // 10 means applying, 2 completed, 11 transferring and 1 cancelled. Other codes clear
        // the text, so a recycled row does not keep the previous row's status.
        switch (schedule.getStatus())
        {
            case 10:
                tv_status.setText("申请中");
                break;
            case 2: // 完成订单
                tv_status.setText("已完成");
                break;
            case 11:
                tv_status.setText("转账中");
                break;
            case 1:
                tv_status.setText("已取消");
                break;
            default:
                tv_status.setText("");
                break;
        }
        return convertView;
    }
}
