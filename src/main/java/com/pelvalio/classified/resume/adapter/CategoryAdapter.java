/*
 * Turns each CategoryData into a grid cell that shows its title. A selected item is drawn in white
 * on a rounded blue background, and any other item in the circle_tab color with a gray border. The
 * item list, inflater and context come from BaseListAdapter, and a recycled cell passed in by the
 * list is reused instead of inflating a new one.
 */
package com.pelvalio.classified.resume.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelvalio.classified.R;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.moudle.other.bean.CategoryData;
import com.pelvalio.classified.json.ViewUtils;

import java.util.List;

public class CategoryAdapter extends BaseListAdapter<CategoryData> {
    public CategoryAdapter(Context context, List<CategoryData> list) {
        super(context, list);
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View view, ViewGroup viewGroup) {
        View itemView;
        if (view == null) {
            itemView = this.inflater.inflate(R.layout.item_select_category_grid, (ViewGroup)null);
        } else {
            itemView = view;
        }

        TextView tvName = (TextView)ViewUtils.findView(itemView, R.id.tv_title);
        CategoryData data = this.items.get(position);
        tvName.setText(data.getTitle());
        // Both branches set the text color and the background, because a reused cell still carries
        // the style of the item it showed last.
        if (data.isSelected()) {
            tvName.setTextColor(ContextCompat.getColor(this.context, R.color.white));
            tvName.setBackgroundResource(R.drawable.bg_round_blue_5);
        } else {
            tvName.setTextColor(ContextCompat.getColor(this.context, R.color.circle_tab));
            tvName.setBackgroundResource(R.drawable.bg_border_gray_r5);
        }

        return itemView;
    }
}
