/*
 * Shows OrderSummary entries as points records: an icon picked by payStatus, the address as the
 * title and the creation time as a yyyy-MM-dd date. The orderStatus value is shown as the points
 * change, and the buyerId value fills a second number field.
 */
package com.pelvalio.classified.adapter3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvalio.classified.bean2.OrderSummary;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.json.TimeUtils;
import com.pelvalio.classified.json.ViewUtils;

import java.util.List;

/**
 * 积分记录
 */
public class PointsRecordAdapter extends BaseListAdapter<OrderSummary>{
	public PointsRecordAdapter(Context context, List<OrderSummary> list) {
		super(context, list);
	}
	
	

	@SuppressLint({ "InflateParams", "SetTextI18n" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(2131427674, null);
		}
		
		ImageView image = (ImageView) ViewUtils.findView(convertView, 2131231231);
		TextView itemTitle = (TextView) ViewUtils.findView(convertView, 2131232348);
		TextView itemDate = (TextView) ViewUtils.findView(convertView, 2131232116);
		TextView itemPoint = (TextView) ViewUtils.findView(convertView, 2131232109);
		TextView ydItemPoint = (TextView) ViewUtils.findView(convertView, 2131232322);
		
		OrderSummary order = items.get(position);
		
		// A payStatus of 11 gets one icon; every other value gets the other.
		if(order.getPayStatus() == 11) {
			image.setImageResource(2131165587);
		}else {
			image.setImageResource(2131165597);
		}
		
		itemTitle.setText(order.getAddress());
		itemDate.setText(TimeUtils.formatTime(order.getCreateTime(), "yyyy-MM-dd"));
		// Only positive values get an explicit sign: 20 shows "+20", while -5 shows "-5" and 0
		// shows "0".
		if(order.getOrderStatus() > 0) {
			itemPoint.setText("+"+order.getOrderStatus());
		}else {
			itemPoint.setText(String.valueOf(order.getOrderStatus()));
		}
		ydItemPoint.setText(String.valueOf(order.getBuyerId()));
		
		return convertView;
	}

}
