/*
 * Binds each MerchantItem to a list row: an image loaded from the item's name, a certified or
 * uncertified badge chosen by areaId, a flow of tag chips built by TagAdapter, the address, an
 * optional status line, and a phone icon. Tapping the icon passes the item's phone to
 * DialogUtils.showLoginGatedDialog with a new ChoiceDialog builder, so the adapter keeps no dialog
 * state of its own.
 */
package com.pelvalio.classified.tag.flow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelvalio.classified.merchant.bean.MerchantItem;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.classified.json.ImageUtils;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.widget.flowlayout.DataFoldLayout;
import com.pelvalio.classified.widget.flowlayout.FlowListView;

import java.util.List;

public class ConnectionAdapter extends BaseListAdapter<MerchantItem> {
	
	public ConnectionAdapter(Context context, List<MerchantItem> connects) {
		super(context, connects);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Recycled rows are reused as they are; the badge, tags, listener, address and status are
		// all set again on every call.
		if (convertView == null) {
			convertView = inflater.inflate(2131427592, null);
		}
		
		ImageView img = (ImageView) ViewUtils.findView(convertView, 2131231192);
		ImageView ivAuthentication = (ImageView) ViewUtils.findView(convertView, 2131231287);
		ImageView call_phone = (ImageView) ViewUtils.findView(convertView, 2131231254);
		TextView address = (TextView) ViewUtils.findView(convertView, 2131232197);
		TextView authentication = (TextView) ViewUtils.findView(convertView, 2131232311);
		TextView status = (TextView) ViewUtils.findView(convertView, 2131232103);
		// The view is cast to DataFoldLayout and held as its FlowListView supertype.
		FlowListView listView = (DataFoldLayout) ViewUtils.findView(convertView, 2131231634);

		final MerchantItem item = items.get(position);

		// The image path is the item's name with "_100_100" added by
		// ImageUtils.addSuffixToFileName.
		imageLoader.loadWithTransforms(context, ImageUtils.addSuffixToFileName(item.getName(), "_100_100"), img, 5, false
				,false, false, false, 2131165973);

		// areaId 11 gives the certified text, icon and color; any other value, including the
		// default 0 when setStatus(int) never ran, gives the uncertified ones.
		if (item.getAreaId() == 11) {
			authentication.setText("示例网认证");
			ivAuthentication.setImageResource(2131165392);
			authentication.setTextColor(ContextCompat.getColor(context, 2131034229));
		} else {
			authentication.setText("未认证");
			ivAuthentication.setImageResource(2131165393);
			authentication.setTextColor(ContextCompat.getColor(context, 2131034220));
		}

		// A new TagAdapter is made on each bind, so the chip colors follow this item's own tag
		// positions.
		TagAdapter adapter = new TagAdapter(context);
		adapter.setData(item.getTags());
		listView.setAdapter(adapter);

		// The handler captures this row's item, so a recycled view dials the current item's phone.
		call_phone.setOnClickListener(new SafeClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ChoiceDialog.Builder builder = new ChoiceDialog.Builder(context);
				DialogUtils.showLoginGatedDialog(context, builder, true, item.getPhone(),"是否拨打电话",
						null);
			}
		}));


		address.setText(item.getAddress());
		// getStatus must be non-null: an empty string hides the status line, and any other text is
		// shown through StringUtils.format.
		if (item.getStatus().equals("")) {
			status.setVisibility(View.GONE);
		} else {
			status.setVisibility(View.VISIBLE);
			status.setText(StringUtils.format(item.getStatus()));
		}
		return convertView;
	}
}
