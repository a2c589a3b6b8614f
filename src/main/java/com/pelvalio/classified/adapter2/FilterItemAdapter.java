/*
 * Turns a mixed list of Province, City, CategoryData, KeyValueBean or String entries into rows of
 * one layout. Each getView call first reduces the entry to a title, a selection flag and, for
 * KeyValueBean only, a key. It then styles the row with the constructor's rr value, which picks
 * one of eight branches. The meaning of backgroundColor depends on that branch, so the constructor
 * arguments have to agree with each other.
 */
package com.pelvalio.classified.adapter2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.moudle.other.bean.CategoryData;
import com.pelvalio.classified.moudle.other.bean.City;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;
import com.pelvalio.classified.moudle.other.bean.Province;

import java.util.List;

public class FilterItemAdapter extends BaseListAdapter {

	/**
	 * In styles 0, 1, 2, 4 and 5, backgroundColor goes to setBackgroundColor, so it must be a
	 * color int. In styles 6 and 7 it goes to setBackgroundResource, so it must be a drawable
	 * resource id. Style 3 ignores it. An rr outside 0–7 styles nothing beyond the default text
	 * color.
	 */
	private int backgroundColor,rr;
	private int imageResId;

	public FilterItemAdapter(Context context, List items, int backgroundColor, int imageResId,int rr) {
		super(context, items);
		this.backgroundColor = backgroundColor;
		this.imageResId = imageResId;
		this.rr = rr;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView;
		if (convertView == null) {
			// convertView is reused whenever the list supplies one, so every view touched below
			// must be reset on each bind.
			rowView = inflater.inflate(R.layout.listview, null);
		} else {
			rowView = convertView;
		}
		TextView text = (TextView) ViewUtils.findView(rowView, R.id.text1);
		TextView teText = (TextView) ViewUtils.findView(rowView, R.id.tv_ses_del_date);
		ImageView imageView = (ImageView) ViewUtils.findView(rowView, R.id.select_icon);
		// sign is the item's selection flag. Only KeyValueBean supplies key, and only style 7 shows
		// it.
		boolean sign;
		String key = null;
		String title = null;
		if (items.get(position) instanceof Province) {
			Province province = (Province) items.get(position);
			title = province.getProvinceName();
			sign = province.isSelected();
		} else if (items.get(position) instanceof City) {
			City city = (City) items.get(position);
			title = city.getCityName();
			sign = city.isSelected();
		} else if (items.get(position) instanceof CategoryData) {
			CategoryData category = (CategoryData) items.get(position);
			title = category.getTitle();
			sign = category.isSelected();
		} else if(items.get(position) instanceof KeyValueBean){
			KeyValueBean keyValueBean = (KeyValueBean)items.get(position);
			title = keyValueBean.getValue();
			key = keyValueBean.getKey();
			sign = keyValueBean.isState();
		}else if (items.get(position) instanceof String) {
			title = (String) items.get(position);
			sign = false;
		} else {
			// Any other type leaves title null, so setText clears the recycled row's text.
			sign = false;
		}
		text.setText(title);
		// The default color is set first. Styles 1 to 4 then override it, while the other styles
		// keep it.
		text.setTextColor(ContextCompat.getColor(context, R.color.body_text_1));
		switch (rr){
			case 0:
				rowView.setBackgroundColor(backgroundColor);
				break;
			case 1:
				rowView.setBackgroundColor(backgroundColor);
				// Style 1 shows the imageResId icon only on selected rows and hides it on the
				// others. This resets recycled rows in both directions.
				if (sign) {
					text.setTextColor(ContextCompat.getColor(context, R.color.navigation_orange_primary));
					imageView.setVisibility(View.VISIBLE);
				} else {
					text.setTextColor(ContextCompat.getColor(context, R.color.body_text_1));
					imageView.setVisibility(View.GONE);
				}
				imageView.setImageResource(imageResId);
				break;
			// Styles 2 and 4 render identically. The backgroundColor set below is always
			// overwritten: selected rows get item_background_color and the others get white.
			case 2:
			case 4:
				rowView.setBackgroundColor(backgroundColor);
				if (sign) {
					text.setTextColor(ContextCompat.getColor(context, R.color.navigation_orange_primary));
					rowView.setBackgroundColor(ContextCompat.getColor(context, R.color.item_background_color));
				} else {
					text.setTextColor(ContextCompat.getColor(context, R.color.body_text_1));
					rowView.setBackgroundColor(Color.WHITE);
				}
				break;
			case 3:
				rowView.setBackgroundColor(ContextCompat.getColor(context, R.color.item_background_color));
				if (sign) {
					text.setTextColor(ContextCompat.getColor(context, R.color.navigation_orange_primary));
				} else {
					text.setTextColor(ContextCompat.getColor(context, R.color.body_text_1));
				}
				break;
			// Styles 5 to 7 always show the icon, whatever the selection flag.
			case 5:
				rowView.setBackgroundColor(backgroundColor);
				imageView.setVisibility(View.VISIBLE);
				imageView.setImageResource(imageResId);
				break;
			case 6:
				rowView.setBackgroundResource(backgroundColor);
				imageView.setVisibility(View.VISIBLE);
				imageView.setImageResource(imageResId);
				break;
			case 7:
				rowView.setBackgroundResource(backgroundColor);
				imageView.setVisibility(View.VISIBLE);
				imageView.setImageResource(imageResId);
				// key is null for every type except KeyValueBean, so those rows get an empty
				// second text.
				teText.setText(key);
				break;
		}


		return rowView;
	}
}
