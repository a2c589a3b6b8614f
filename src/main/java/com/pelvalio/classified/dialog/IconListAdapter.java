/*
 * Renders KeyValueBean rows for the dialog lists as a text label with an optional icon, reusing
 * row views the ListView passes back.
 */
package com.pelvalio.classified.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;
import com.pelvalio.classified.json.ViewUtils;

import java.util.List;

public class IconListAdapter extends BaseListAdapter<KeyValueBean> {

	public IconListAdapter(Context context, List<KeyValueBean> items) {
		super(context, items);
	}

	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A passed-back row is reused as it is, so every field below is reset for the current
		// item.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_text_icon, null);
		}
		TextView text = (TextView) ViewUtils.findView(convertView, R.id.text);
		ImageView icon= (ImageView) ViewUtils.findView(convertView, R.id.icon);
		FrameLayout icon_layout=(FrameLayout) ViewUtils.findView(convertView, R.id.icon_layout);
		KeyValueBean item = items.get(position);
		text.setText(item.getValue());
		// The flag is used as a drawable resource id, and 0 means no icon. Hiding the frame in
		// that case stops a reused row from showing a previous item's icon.
		if(item.getFlag()!=0){
			icon_layout.setVisibility(View.VISIBLE);
			icon.setImageResource(item.getFlag());
		}else{
			icon_layout.setVisibility(View.GONE);
		}
		return convertView;
	}

}
