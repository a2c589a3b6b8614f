/*
 * Binds each OrderBean to a recycled or newly inflated item_foot_mark row, showing an avatar,
 * title, job title, remark and one line that combines pay time with years in the field. Rows are
 * reused when the list passes back a convertView, so every branch sets the pay-time line's
 * visibility again instead of relying on the previous row's state.
 */
package com.pelvalio.classified.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.course.model.OrderBean;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.moudle.base.BaseListAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Calendar;
import java.util.List;

/**
 * 专家列表适配器
 */
public class ExpertListAdapter extends BaseListAdapter<OrderBean> {

    public ExpertListAdapter(Context context, List<OrderBean> items) {
        super(context, items);
    }

    @SuppressLint({"InflateParams", "SetTextI18n"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_foot_mark, null);
        }
        CircleImageView image = (CircleImageView) ViewUtils.get(convertView, R.id.img_avatar);
        TextView name = (TextView) ViewUtils.get(convertView, R.id.name);
        TextView payTime = (TextView) ViewUtils.get(convertView, R.id.payTime);
        TextView title = (TextView) ViewUtils.get(convertView, R.id.title);
        TextView remark = (TextView) ViewUtils.get(convertView, R.id.text_shopNo);
        OrderBean orderBean = items.get(position);
        imageLoader.loadAvatar(orderBean.getShopName(), image);
        name.setText(orderBean.getOrderTitle());
        // The work-years value is parsed as an integer and subtracted from the current calendar
        // year. An empty or non-numeric value makes Integer.parseInt throw NumberFormatException,
        // so the value must be numeric even when it is "0".
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int years = year - Integer.parseInt(orderBean.getWorkYears());
        // A difference of zero, meaning work years equal to the current year, is shown as 1 year
        // rather than 0.
        if (years == 0) years = 1;
        // When both parts are missing the line is hidden; when both are present they are joined
        // with four spaces.
        if ("".equals(orderBean.getPayTime()) && orderBean.getWorkYears().equals("0")) {
            payTime.setVisibility(View.GONE);
        } else if (!"".equals(orderBean.getPayTime()) && !orderBean.getWorkYears().equals("0")) {
            payTime.setVisibility(View.VISIBLE);
            payTime.setText(orderBean.getPayTime() + "    " + "从业" + years + "年");
        } else {
            payTime.setVisibility(View.VISIBLE);
            if (!orderBean.getWorkYears().equals("0")) {
                payTime.setText("从业" + years + "年");
            }
            if (!"".equals(orderBean.getPayTime())) {
                payTime.setText(orderBean.getPayTime());
            }
        }
        title.setText(orderBean.getJobTitle());
        remark.setText(StringUtils.formatText(orderBean.getRemark()));
        return convertView;
    }
}
