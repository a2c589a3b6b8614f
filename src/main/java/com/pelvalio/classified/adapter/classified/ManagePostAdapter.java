/*
 * Binds each of a user's own posts into a management row and wires the row's actions to server
 * requests. getView fills the texts from the ItemDetail at the position. It picks which controls
 * show from the getReplyCount value and from getTop. Top, refresh and publish each first request
 * the remaining points and pass the reply to TopUpCallback, RefreshCallback or PublishCallback.
 * Pause opens a confirm dialog whose confirm runs SuspendCallback. Those classes keep a reference
 * to this adapter and use its context, httpClient, sessionHelper and actionListener.
 */
package com.pelvalio.classified.adapter.classified;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.TimeUtils;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.bean.ItemDetail;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.classified.dialog.ShareDialog;
import com.pelvalio.okhttp.callback.ResponseListener;
import com.pelvalio.okhttp.request.FormRequest;
import com.pelvalio.okhttp.request.JsonRequest;

import java.util.List;

public class ManagePostAdapter extends BaseListAdapter<ItemDetail> {

	/**
	 * Package-private and read directly by the callback classes in this package, which send it a
	 * Status.OK PluginResult after a top, refresh, publish or pause request succeeds.
	 */
	PluginResultCallback actionListener;

	public ManagePostAdapter(Context context, List<ItemDetail> items, PluginResultCallback actionListener) {
		super(context, items);
		this.actionListener = actionListener;
	}

	@SuppressLint({"InflateParams", "SetTextI18n"})
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row still holds the previous item's texts and listeners, so every view below
		// is rebound and every listener replaced on each call; otherwise a click could act on the
		// item this row showed before.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.bbt_job_mgr_items, null);
		}

		TextView nameTv = (TextView) ViewUtils.findViewById(convertView, R.id.bbt_job_title);
		TextView heigthTv = (TextView) ViewUtils.findViewById(convertView, R.id.bbt_publiction_height);
		TextView dateTv = (TextView) ViewUtils.findViewById(convertView, R.id.bbt_publiction_text_date);
		TextView timeTv = (TextView) ViewUtils.findViewById(convertView, R.id.bbt_publiction_text_time);
		TextView pagesTv = (TextView) ViewUtils.findViewById(convertView, R.id.bbt_publiction_text_pages);
		TextView priceTv = (TextView) ViewUtils.findViewById(convertView, R.id.bbt_publiction_text_price);
		TextView halttv = (TextView) ViewUtils.findViewById(convertView, R.id.bbt_job_intern);
		TextView publishMsg = (TextView) ViewUtils.findViewById(convertView, R.id.bbt_publiction_msg);
		TextView topbtn = (TextView) ViewUtils.findViewById(convertView, R.id.bbt_job_top_set);
		TextView button = (TextView) ViewUtils.findViewById(convertView, R.id.bbt_job_refresh);
		TextView shareTv = (TextView) ViewUtils.findViewById(convertView, R.id.bbt_publiction_share);
		TextView upTv = (TextView) ViewUtils.findViewById(convertView, R.id.bbt_job_top_cancel);
		TextView stateTv = (TextView) ViewUtils.findViewById(convertView, R.id.bbt_job_state);
		LinearLayout actionLayout = (LinearLayout) ViewUtils.findViewById(convertView, R.id.bbt_layout_up);

		// Captured final so each click lambda acts on the post bound at this position when getView
		// ran.
		final ItemDetail item = items.get(position);
		nameTv.setText(item.getSellerName());
		dateTv.setText(TimeUtils.format(item.getCreatedAt(), "yyyy-MM-dd"));
		timeTv.setText(String.valueOf(item.getViewCount()));
		pagesTv.setText(String.valueOf(item.getLikeCount()));
		// getPriceInfo() must not return null here, because getPrice() is called on it directly.
		priceTv.setText(String.valueOf(item.getPriceInfo().getPrice()));
		if (item.getReplyCount() == 11) {
			halttv.setVisibility(View.GONE);
		} else {
			halttv.setVisibility(View.GONE);
		}
		// This block sets halttv's visibility on every bind: it and the action layout show only
		// when getReplyCount() is 11 and are hidden for every other value.
		if (item.getReplyCount()== 11) {
			halttv.setVisibility(View.VISIBLE);
			actionLayout.setVisibility(View.VISIBLE);
		} else {
			halttv.setVisibility(View.GONE);
			actionLayout.setVisibility(View.GONE);
		}
		// The publish prompt shows only for value 1, which the switch below labels offline.
		if (item.getReplyCount() == 1) {
			publishMsg.setVisibility(View.VISIBLE);
		} else {
			publishMsg.setVisibility(View.GONE);
		}
		// getReplyCount() is read as a status code: 0 and 11 both show online, 1 offline, 10 under
		// review and 12 review failed. Any other value sets no text, so a recycled row keeps the
		// label of the item it showed before.
		int status = item.getReplyCount();
		switch (status) {
		case 0:
			stateTv.setText("在线中");
			break;
		case 1:
			stateTv.setText("已下线");
			break;
		case 10:
			stateTv.setText("审核中");
			break;
		case 11:
			stateTv.setText("在线中");
			break;
		case 12:
			stateTv.setText("审核未通过");
			break;
		default:
			break;
		}
		// Exactly one of the top button and the cancel control is visible: a topped post shows the
		// cancel control instead of the top button.
		if (item.getTop()) {
			topbtn.setVisibility(View.GONE);
			upTv.setVisibility(View.VISIBLE);
		} else {
			topbtn.setVisibility(View.VISIBLE);
			upTv.setVisibility(View.GONE);
		}

		// Each paid action first asks for the remaining service points of its subcategory
		topbtn.setOnClickListener(new SafeClickListener(v -> {
			// TopUpCallback also receives this row's top button, so it can change that button's
			// visibility once the top request succeeds.
			FormRequest request = (FormRequest) httpClient.newFormRequest();
			request.setUrl(AppConfig.servicePackTotalQuantityUrl);
			request.addParam("category", "52");
			request.addParam("subcate", "19");
			request.execute(new TopUpCallback(ManagePostAdapter.this, context, item, topbtn));
		}));

		// RefreshCallback reads the returned count and either offers the refresh or offers a
		// purchase.
		button.setOnClickListener(new SafeClickListener(v -> {
			FormRequest request = (FormRequest) httpClient.newFormRequest();
			request.setUrl(AppConfig.servicePackTotalQuantityUrl);
			request.addParam("category", "52");
			request.addParam("subcate", "13");
			request.execute(new RefreshCallback(ManagePostAdapter.this, context, item));
		}));

		// Pausing makes no points query first; cancelling the dialog sends nothing, and only its
		// confirm runs SuspendCallback.
		halttv.setOnClickListener(new SafeClickListener(v -> {
			ChoiceDialog.Builder dialog = new ChoiceDialog.Builder(context);
			dialog.setPosition("main");
			dialog.setContentView(DialogUtils.createMessageView(context, "确定暂停本信息吗？", null, null, null));
			dialog.setDividerHidden(true);
			dialog.setConfirmListener(new SuspendCallback(ManagePostAdapter.this, item));
			dialog.create().show();
		}));

		// Follows the same points-then-confirm flow as refresh, ending in PublishCallback.
		publishMsg.setOnClickListener(new SafeClickListener(v -> {
			FormRequest request = (FormRequest) httpClient.newFormRequest();
			request.setUrl(AppConfig.servicePackTotalQuantityUrl);
			request.addParam("category", "52");
			request.addParam("subcate", "14");
			request.execute(new PublishCallback(ManagePostAdapter.this, context, item));
		}));

		shareTv.setOnClickListener(new SafeClickListener(v -> {
			// Runs with the ShareDialog's result and reports a Point_Share task to the server; no
			// listener is given, so nothing here reacts to the reply.
			ShareDialog dialog = new ShareDialog(context, result -> {
				JsonRequest request = (JsonRequest) httpClient.newJsonRequest();
				request.setUrl(AppConfig.userSetPointTaskUrl);
				request.addParam("type", "Point_Share");
				request.execute((ResponseListener) null);
			});
			// The share content comes from the same captured item as the rest of the row.
			dialog.setShareInfo(item);
			dialog.show();
		}));
		return convertView;
	}
}
