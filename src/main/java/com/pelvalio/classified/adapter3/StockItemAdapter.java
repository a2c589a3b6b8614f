/*
 * Shows OrderSummary entries as stock rows. A non-null order number selects the header layout,
 * which shows the number, in place of nLayout. isSettled picks nLayout's background and hides or
 * shows a marker view, and a nonzero creation time adds a last-restock date. The shipping number,
 * the count and a thumbnail from the remark path fill the rest of the row.
 */
package com.pelvalio.classified.adapter3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelvalio.classified.bean2.OrderSummary;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.json.ImageUtils;
import com.pelvalio.classified.json.TimeUtils;
import com.pelvalio.classified.json.ViewUtils;

import java.util.List;

/**
 * 库存适配器
 */
public class StockItemAdapter extends BaseListAdapter<OrderSummary>{


	public StockItemAdapter(Context context, List<OrderSummary> list) {
		super(context, list);
	}

	@SuppressLint({ "InflateParams", "SetTextI18n" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(2131427673, null);
		}
		
		ImageView image = (ImageView) ViewUtils.findView(convertView, 2131231263);
		
		TextView tName = (TextView) ViewUtils.findView(convertView, 2131232309);		
		
		TextView tTitle = (TextView) ViewUtils.findView(convertView, 2131232251);		
		
		TextView tDate = (TextView) ViewUtils.findView(convertView, 2131232116);		
		
		TextView tCount = (TextView) ViewUtils.findView(convertView, 2131232314);		
		
		LinearLayout sLayout = (LinearLayout) ViewUtils.findView(convertView, 2131231487);
		
		LinearLayout nLayout = (LinearLayout) ViewUtils.findView(convertView, 2131231537);
		
		View viewType = ViewUtils.findView(convertView, 2131232430);
		
		OrderSummary order =  items.get(position);
		
		// Both layouts are set in each branch, so a recycled row shows exactly one of them.
		if(order.getOrderNo() != null) {
			sLayout.setVisibility(View.VISIBLE);
			nLayout.setVisibility(View.GONE);
			tTitle.setText(order.getOrderNo());
		}else {
			sLayout.setVisibility(View.GONE);
			nLayout.setVisibility(View.VISIBLE);
		}
		
		// A settled entry gets a drawable background and no marker; an unsettled one gets a plain
		// color and the marker.
		if(order.isSettled()) {
			nLayout.setBackgroundResource(2131166034);
			viewType.setVisibility(View.GONE);
		}else {
			nLayout.setBackgroundColor(ContextCompat.getColor(context, 2131034366));
			viewType.setVisibility(View.VISIBLE);
		}
		
		// A creation time of 0 hides the date, using INVISIBLE so the row keeps its height.
		// Otherwise the text is "最近进货 | " followed by the yyyy-MM-dd date.
		if(order.getCreateTime() != 0) {
			tDate.setText("最近进货" +" "+"|"+ " " +TimeUtils.formatTime(order.getCreateTime(), "yyyy-MM-dd"));
			tDate.setVisibility(View.VISIBLE);
		}else {
			tDate.setVisibility(View.INVISIBLE);
		}
		
		tName.setText(order.getShippingNo());
		tCount.setText(String.valueOf(order.getCount()));
		appConfig.loadWithTransforms(context,ImageUtils.addSuffixToFileName(order.getRemark(),"_180_180"), image, 6, false, false, false, false, 2131165722);
		
		return convertView;
	}

}
