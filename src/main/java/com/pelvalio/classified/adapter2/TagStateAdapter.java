/*
 * Renders each KeyValueBean as a tag chip showing its value. State true gives white text on
 * tag_select_btn, and false gives body-text color on tag_non_select_btn. Both branches set both
 * the color and the background, so a recycled row never keeps the previous tag's selection look.
 */
package com.pelvalio.classified.adapter2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;

import java.util.List;

/**
 * 标签状态数据
 */
public class TagStateAdapter extends BaseListAdapter<KeyValueBean> {
	public TagStateAdapter(Context context, List<KeyValueBean> items) {
		super(context, items);
	}
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView;
		if (convertView == null) {
			// The layout is inflated only when the list offers no view to reuse.
			rowView = inflater.inflate(R.layout.tag_state_data, null);
		} else {
			rowView = convertView;
		}
		TextView textView = (TextView) ViewUtils.findView(rowView, R.id.tag_state_data);
		KeyValueBean keyValueBean = items.get(position);
		textView.setText(keyValueBean.getValue());
		if (keyValueBean.isState()){
			textView.setTextColor(Color.WHITE);
			textView.setBackgroundResource(R.drawable.tag_select_btn);
		}else {
			textView.setTextColor(ContextCompat.getColor(context, R.color.body_text_1));
			textView.setBackgroundResource(R.drawable.tag_non_select_btn);
		}

		return rowView;
	}
}
