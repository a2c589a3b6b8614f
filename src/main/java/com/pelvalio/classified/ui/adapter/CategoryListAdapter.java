/*
 * Fills one ListView row per CategoryData. The row shows the id as its title, an optional remark
 * line, and a checkbox that mirrors the item's selected flag. The inflater and items come from
 * BaseListAdapter.
 */
package com.pelvalio.classified.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.moudle.other.bean.CategoryData;

import java.util.List;

public class CategoryListAdapter extends BaseListAdapter<CategoryData> {

    public CategoryListAdapter(Context context, List<CategoryData> items) {
        super(context, items);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A recycled row is reused as is. Inflating with a null parent means the layout's root
        // layout params are not applied.
        if (view == null)
            view = inflater.inflate(2131427583, null);
        TextView title = (TextView) ViewUtils.findView(view, R.id.title);
        TextView remark = (TextView) ViewUtils.findView(view, R.id.remark);
        CheckBox checkBox = (CheckBox) ViewUtils.findView(view, R.id.checkbox);
        CategoryData cs = items.get(position);
        // Both branches show the id as the title. An empty remark hides the remark view with GONE
        // so that it takes no space.
        if (!cs.getRemark().equals("")) {
            title.setText(cs.getId());
            remark.setText(cs.getRemark());
            remark.setVisibility(View.VISIBLE);
        } else {
            title.setText(cs.getId());
            remark.setVisibility(View.GONE);
        }
        // This is set on every bind because a recycled row still holds the previous item's
        // checkbox state.
        checkBox.setChecked(cs.isSelected());
        return view;
    }
}
