/*
 * Shows each CategoryData's title with a marker image whose drawable is chosen by isSelected at
 * bind time, so a change of selection appears only once the row is bound again.
 */
package com.pelvalio.classified.adapter3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.moudle.other.bean.CategoryData;
import com.pelvalio.classified.json.ViewUtils;

import java.util.List;

public class CategoryAdapter extends BaseListAdapter<CategoryData> {

	public CategoryAdapter(Context context, List<CategoryData> list) {
		super(context, list);
	}

	@SuppressLint({ "InflateParams", "SetTextI18n" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(2131427658, null);
		}

		TextView title = (TextView) ViewUtils.findView(convertView, 2131232169);
		ImageView selected = (ImageView) ViewUtils.findView(convertView, 2131231281);
		
		CategoryData categoryData = items.get(position);
		
		title.setText(categoryData.getTitle());
		
		// Both branches set the drawable, so a recycled row never keeps the marker of the item it
		// showed before.
		if(categoryData.isSelected()) {
			selected.setImageResource(2131165895);
		}else {
			selected.setImageResource(2131165621);
		}
		
		return convertView;
	}

}
