/*
 * Binds each ItemDetail into a list row showing seller name, email, address, content and city,
 * putting a fixed label in place of placeholder or blank values.
 */
package com.pelvalio.classified.adapter.classified;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.bean.ItemDetail;
import com.pelvalio.classified.moudle.base.BaseListAdapter;

import java.util.List;

public class PostListAdapter extends BaseListAdapter<ItemDetail> {

	public PostListAdapter(Context context, List<ItemDetail> items) {
		super(context, items);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_items_site, null);
		}
		TextView nameview = (TextView) ViewUtils.findViewById(convertView, R.id.bbt_job_title);
		TextView emailView = (TextView) ViewUtils.findViewById(convertView, R.id.email);
		TextView phoneView = (TextView) ViewUtils.findViewById(convertView, R.id.phone);
		TextView levelView = (TextView) ViewUtils.findViewById(convertView, R.id.level);
		TextView cityView = (TextView) ViewUtils.findViewById(convertView, R.id.city);
		ItemDetail vp = items.get(position);
		nameview.setText(vp.getSellerName());
		// An email of "0" shows the label meaning negotiable instead. getEmail() must not be null,
		// because equals is called on it.
		if (vp.getEmail().equals("0"))
			emailView.setText("面议");
		else
			emailView.setText(vp.getEmail());
		// getLocation() must not be null; its address fills the view whose id is phone.
		phoneView.setText(vp.getLocation().getAddress());
		// Null or empty content falls back to the label meaning unrestricted, and the city check
		// below does the same.
		if (vp.getContent() != null && !"".equals(vp.getContent()))
			levelView.setText(vp.getContent());
		else
			levelView.setText("不限");
		if (vp.getCity() != null && !"".equals(vp.getCity()))
			cityView.setText(vp.getCity());
		else
			cityView.setText("不限");
		return convertView;
	}
}
