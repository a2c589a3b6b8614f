/*
 * Shows OrderInfo2 entries as customer rows: the order number in the first name field, the phone,
 * the product name and the address of the entry's location. Tapping the update area opens
 * UpdateCustomerActivity for a result with request code 0, passing the entry under the extra key
 * "customer". This requires the context to be an Activity.
 */
package com.pelvalio.classified.adapter3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvalio.classified.bean2.OrderInfo2;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.moudle.mall.activity.UpdateCustomerActivity;
import com.pelvalio.classified.json.ActivityUtils;
import com.pelvalio.classified.json.ViewUtils;

import java.util.List;

/** 
 * 客户信息
 */
public class CustomerAdapter extends BaseListAdapter<OrderInfo2> {
	
	public CustomerAdapter(Context context,List<OrderInfo2> list) {
		super(context,list);
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(2131427594, null);
		}
		TextView userName = (TextView) ViewUtils.findView(convertView, 2131232197);
		TextView userPhone = (TextView) ViewUtils.findView(convertView, 2131232238);
		TextView cName = (TextView) ViewUtils.findView(convertView, 2131232236);
		TextView locations = (TextView) ViewUtils.findView(convertView, 2131232018);
		
		ImageView center = (ImageView) ViewUtils.findView(convertView, 2131231303);
		
		FrameLayout updateLayout = (FrameLayout) ViewUtils.findView(convertView, 2131231397);
		
		
		OrderInfo2 order = items.get(position);
		
		userName.setText(order.getOrderNo());//收货人
		userPhone.setText(order.getPhone());//电话
		cName.setText(order.getProductName());
		// getLocation() is dereferenced directly, so each entry needs a location.
		locations.setText(order.getLocation().getAddress());
		
		// The listener is set again on every bind, so a recycled row opens the entry it now shows,
		// not the one it was first inflated for.
		updateLayout.setOnClickListener(new SafeClickListener(v-> {
			ActivityUtils.startActivityForResultWithExtra((Activity) context, UpdateCustomerActivity.class, "customer", order, 0);
		}));
		
		return convertView;
	}
}
