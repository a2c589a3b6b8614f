/*
 * Binds delivery-record rows of ItemDetail. Each row shows the add time as yyyy-MM-dd, the company
 * name, the title and the salary. The verify label is always shown and the delete checkbox is
 * always hidden. A recycled convertView is reused when given; otherwise the row layout is inflated
 * without a parent.
 */
package com.pelvalio.classified.resume.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.bean.ItemDetail;
import com.pelvalio.classified.json.TimeUtils;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.moudle.base.BaseListAdapter;

import java.util.List;

public class DeliveryRecordAdapter extends BaseListAdapter<ItemDetail> {


    public DeliveryRecordAdapter(Context context, List<ItemDetail> items) {
        super(context, items);
    }

    @SuppressLint({"InflateParams", "SetTextI18n"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        View v = convertView;

        // A null convertView means there is no recycled row, so the layout is inflated fresh;
        // otherwise the old row's children are overwritten below.
        if (v == null) {
            v = inflater.inflate(R.layout.resume_item_deliver_record, null);
        }

        ItemDetail itemDetail = items.get(position);

        TextView       dateTextView     = ViewUtils.findView(v, R.id.date);
        TextView       cityTextView     = ViewUtils.findView(v, R.id.city);
        TextView       verifiedTextView = ViewUtils.findView(v, R.id.verify);
        TextView       titleTextView    = ViewUtils.findView(v, R.id.title);
        TextView       emailTextView    = ViewUtils.findView(v, R.id.tv_expect_wage);
        CheckBox deleteCheck      = ViewUtils.findView(v, R.id.cb_delete);

        dateTextView.setText(TimeUtils.format(itemDetail.getAddTime(), "yyyy-MM-dd"));
        // The company name goes into the view whose id is city.
        cityTextView.setText(itemDetail.getCompanyName());
        // Visibility is set on every bind, so a recycled row never keeps a different setting for
        // these two views.
        verifiedTextView.setVisibility(View.VISIBLE);
        titleTextView.setText(itemDetail.getTitle());
        // The view with id tv_expect_wage carries the salary in this row.
        emailTextView.setText(itemDetail.getSalary());
        deleteCheck.setVisibility(View.GONE);

        return v;
    }
}
