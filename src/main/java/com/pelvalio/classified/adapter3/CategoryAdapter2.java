/*
 * Binds category rows for a list view, showing each MenuItem2's name and a count badge and
 * highlighting one selected row. setSelectedPosition stores the highlighted index and redraws the
 * list, and getView compares each row's position against that index to pick the background colour.
 */
package com.pelvalio.classified.adapter3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelvalio.classified.R;
import com.pelvalio.classified.bean2.MenuItem2;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.json.ViewUtils;

import java.util.List;

/**
 * 商品分类适配器
 */
public class CategoryAdapter2 extends BaseListAdapter<MenuItem2> {
    /**
     * Starts at 0, so the first row is highlighted until setSelectedPosition picks another.
     */
    private int selectedPosition;

    public CategoryAdapter2(Context context, List<MenuItem2> items) {
        super(context, items);
    }

    public void setSelectedPosition(int position) {
        // Calling again with the same position does nothing, which avoids a full redraw.
        if (position != selectedPosition) {
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    @SuppressLint({"InflateParams", "SetTextI18n"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_category, null);
        }
        TextView tvName = ViewUtils.findView(convertView, R.id.name);
        TextView tvCount = ViewUtils.findView(convertView, R.id.quantity);
        MenuItem2 menuItem = items.get(position);
        tvName.setText(menuItem.getName());
        // A count of 0 or below hides the badge. A count of 5 shows "5". A count of 150 first
        // writes "150", which is then replaced with "99+".
        if (menuItem.count > 0) {
            tvCount.setVisibility(View.VISIBLE);
            tvCount.setText(String.valueOf(menuItem.getCount()));
            if (menuItem.count > 99) {
                tvCount.setText("99+");
            }
        } else {
            tvCount.setVisibility(View.GONE);
        }

        // Both branches set a colour because a recycled convertView keeps the background of the
        // row it showed before.
        if (selectedPosition == position) {
            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.cl_fa));
        } else {
            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.cl_white));
        }
        return convertView;
    }
}
