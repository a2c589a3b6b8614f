/*
 * Shows a paged list of mall orders and carries out the actions requested from each order card.
 * The paged base class supplies url, params, page and items. setupAdapter takes the url from the
 * arguments, prepareParams adds the order type, and onDataParsed replaces the list on page 1 or
 * appends to it on later pages. Card actions show a confirmation dialog before posting order_no to
 * the matching endpoint. Detail and tracking-number screens are started for a result, and
 * onActivityResult reloads from page 1 when they return data. Order type 173 adds user_type 22 to
 * the list, cancel and delivery requests.
 */
package com.pelvalio.classified.order.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AdapterView;

import androidx.core.content.ContextCompat;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.list.fragment.PagedListFragment;
import com.pelvalio.classified.adapter3.OrderCardAdapter;
import com.pelvalio.classified.moudle.mall.activity.CheckoutCounterActivity;
import com.pelvalio.classified.moudle.mall.activity.ExpressDetailActivity;
import com.pelvalio.classified.moudle.mall.activity.InspectReportActivity;
import com.pelvalio.classified.moudle.mall.activity.MallOrderDetailActivity;
import com.pelvalio.classified.moudle.mall.activity.UploadExpressNoActivity;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.ConfirmListener;
import com.pelvalio.classified.dialog.DialogUtils;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class MallOrderListFragment2 extends PagedListFragment implements OrderCardAdapter.OrderActionListener {
	private OrderCardAdapter adapter;
	/**
	 * Set from the "order_type" argument in prepareParams and 0 until then, so an action before
	 * the first load never sends user_type 22.
	 */
	private int orderType;

	@Override
	public void onDataParsed(JSONObject data) {
		// Page 1 creates a new adapter and registers this fragment as its action listener. Later
		// pages append to the items and reuse that adapter, so page 1 must have loaded before any
		// later page.
		if (page == 1) {

			items = ResponseParser.parseMallOrderList(data);
			adapter = new OrderCardAdapter(getActivity(), items);
			adapter.setListener(this);
			listView.setAdapter(adapter);
		} else {
			items.addAll(ResponseParser.parseMallOrderList(data));
			adapter.setItems(items);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void cancelOrder(int position, String order_no) {
		ChoiceDialog.Builder builder = new ChoiceDialog.Builder(getActivity());
		builder.setPosition("main");//控制消息显示位置
		builder.setContentView(DialogUtils.createMessageView(getActivity(),
				"取消订单后，客户支付的货款将原路退回，该笔订单的佣金会被取消", null,
				null, null));
		builder.setCancelTextColor(ContextCompat.getColor(getActivity(), R.color.font5));
		builder.setConfirmTextColor(ContextCompat.getColor(getActivity(), R.color.red));
		builder.setDividerHidden(true);
		builder.setConfirmListener(new ConfirmListener() {

			@Override
			public void onConfirm() {
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("order_no", order_no);
					// For order type 173 user_type "22" is added; for any other type the field is
					// left out.
					if (orderType == 173) {
						jsonObj.put("user_type", "22");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Result handling lives in CancelOrderCallback, which receives this fragment and
				// its activity.
				httpClient.post().url(AppConfig.orderRefundApplyUrl).jsonBody(jsonObj).execute(new CancelOrderCallback(MallOrderListFragment2.this, getActivity()));
			}
		});
		builder.create().show();
	}

	@Override
	public void confirmReceipt(String order_no, int position) {
		ChoiceDialog.Builder builder = new ChoiceDialog.Builder(getActivity());
		builder.setPosition("main");//控制消息显示位置
		builder.setContentView(DialogUtils.createMessageView(getActivity(), "是否确认签收", null,
				null, null));
		builder.setDividerHidden(true);
		builder.setConfirmListener(new ConfirmListener() {

			@Override
			public void onConfirm() {
				httpClient.post().url(AppConfig.confirmOrderUrl).addParam("order_no", order_no)
						.execute(new ReceiptSettleCallback(MallOrderListFragment2.this, getActivity()));
			}
		});
		builder.create().show();
	}

	@Override
	public void pay(int position, String order_no) {
		// Opens checkout for the order and then finishes the host activity, so the order list is
		// closed when checkout opens.
		ActivityLauncher.startActivityWithExtras(getActivity(), CheckoutCounterActivity.class, "number", order_no,
				"order_type", position);
		Objects.requireNonNull(getActivity()).finish();
	}

	@Override
	public void closeOrder(int position, String order_no) {
		ChoiceDialog.Builder builder = new ChoiceDialog.Builder(getActivity());
		builder.setPosition("main");//控制消息显示位置
		builder.setContentView(DialogUtils.createMessageView(getActivity(), "确定取消该订单吗？", null,
				null, null));
		builder.setDividerHidden(true);
		builder.setConfirmListener(new ConfirmListener() {

			@Override
			public void onConfirm() {
				httpClient.post().url(AppConfig.closeOrderUrl).addParam("order_no", order_no)
						.execute(new CancelOrderSettleCallback(MallOrderListFragment2.this, getActivity()));

			}
		});
		builder.create().show();
	}

	@Override
	public void checkReport(String order_no) {
		ActivityLauncher.startActivityWithExtra(getActivity(), InspectReportActivity.class, "order_no", order_no);
	}

	@Override
	public void viewLogistics(String number) {
		ActivityLauncher.startActivityWithExtra(getActivity(), ExpressDetailActivity.class, "order_no", number);
	}

	@Override
	public void completeDelivery(int position, String order_no) {//确认送达
		ChoiceDialog.Builder builder = new ChoiceDialog.Builder(getActivity());
		builder.setPosition("main");//控制消息显示位置
		builder.setContentView(DialogUtils.createMessageView(getActivity(),
				"请确认商品已经送达客户指定地点，请勿提前点击，以免影响贵店信誉", null,
				null, null));
		builder.setDividerHidden(true);
		builder.setCancelTextColor(ContextCompat.getColor(getActivity(), R.color.font5));
		builder.setConfirmTextColor(ContextCompat.getColor(getActivity(), R.color.red));
		builder.setConfirmListener(new ConfirmListener() {

			@Override
			public void onConfirm() {
				// user_type is "22" for order type 173 and "0" otherwise, whereas cancelOrder
				// leaves the field out entirely.
				httpClient.post().url(AppConfig.sendGoodsOrderUrl).addParam("order_no", order_no)//
						.addParam("user_type", (orderType == 173) ? "22" : "0")//
						.execute(new CompleteSettleCallback(MallOrderListFragment2.this, getActivity()));
			}
		});
		builder.create().show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 没有数据传回
		if (data == null) {
			return;
		}
		// Request 0 comes from the detail screen: OK reloads from page 1 and CANCELED finishes the
		// host activity. Request 1 comes from the tracking-number screen and reloads for any
		// result code.
		if (requestCode == 0) {
			switch (resultCode) {
				case Activity.RESULT_OK:
					page = 1;
					loadData(false, true, 0);
					break;
				case Activity.RESULT_CANCELED:
					Objects.requireNonNull(getActivity()).finish();
					break;
			}
		} else if (requestCode == 1) {
			page = 1;
			loadData(false, true, 0);
		}
	}

	@Override
	public void loadIfReady() {
		super.loadIfReady();
		loadingLayout2.setLoadNullImage(R.drawable.image_click_for_details);
		// This reads the argument directly rather than the orderType field. Type 137 selects the
		// scan-order empty text, and every other type gets the delivery text.
		int order_type = getArguments().getInt("order_type");
		if (order_type == 137) {
			loadingLayout2.setLoadNullText(R.string.no_scan_order);
		} else {
			loadingLayout2.setLoadNullText(R.string.no_delivery);
		}
	}

	@Override
	public void setupAdapter() {
		// The list endpoint is taken entirely from the "url" argument.
		url = getArguments().getString("url");
	}

	@Override
	public void prepareParams() {
		super.prepareParams();

		Bundle bundle = getArguments();
		// Without arguments, orderType keeps its previous value, which is 0 on the first load.
		if (bundle != null) {
			orderType = bundle.getInt("order_type");
		}
		params.put("order_type", String.valueOf(orderType));
		params.put("hasProducts", "1");
		if (orderType == 173) {
			params.put("user_type", "22");
		}
	}

	@Override
	public void onListItemClick(AdapterView l, int position) {
		// This handler indexes items with position - 1, while onOrderClick uses position as is.
		// Request code 0 routes the result to onActivityResult.
		ActivityLauncher.startFragmentActivityForResultWithExtra(this, MallOrderDetailActivity.class, "order",
				items.get(position - 1), 0);
	}

	@Override
	public void onOrderClick(int position) {
		ActivityLauncher.startActivityForResultWithExtra(this, MallOrderDetailActivity.class, "order",
				items.get(position), 0);
	}

	/**
	 * Request code 1 makes onActivityResult reload the list from page 1 when this screen returns
	 * an intent.
	 */
	@Override
	public void updateTrackingNumber(String order_no, String type) {
		//跳转到输入物流单号界面
		ActivityLauncher.startFragmentActivityForResultWithExtras(this, UploadExpressNoActivity.class,
				"order_no", order_no, "type", type, 1);
	}
}
