/*
 * Binds a list of CategoryData items to rows that each hold a single text label, and styles each
 * row by whether its item is selected. Rows that the list hands back are reused, so each bind sets
 * both colour and background.
 */
package com.pelvalio.classified.adapter2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.moudle.other.bean.CategoryData;

import java.util.List;

public class CategoryAdapter extends BaseListAdapter<CategoryData> {
	public CategoryAdapter(Context context, List<CategoryData> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.category_view, null);
		}

		final TextView tv_name = (TextView) ViewUtils.findView(view, R.id.category_name);
		final CategoryData item = items.get(position);
		// Both branches set text colour and background together, so a reused row never keeps the
		// other state's look.
		if (item.isSelected()) {
			tv_name.setTextColor(ContextCompat.getColor(context, R.color.btn_normal));
			tv_name.setBackgroundResource(R.drawable.holo_blue);
		} else {
			tv_name.setTextColor(ContextCompat.getColor(context, R.color.btn_confirm));
			tv_name.setBackgroundResource(R.drawable.common_category_item);
		}
		tv_name.setText(item.getTitle());
		return view;
	}
}
