/*
 * Shows a paged list of stock change records for one stock id from a fixed endpoint, filtered by
 * an operate type taken from the arguments. Page 1 replaces the rows and creates the adapter, and
 * later pages append to the same adapter. Tapping a row opens the order detail with isSettle set
 * to false. A result from request 0 or 1 that returns an intent triggers a reload from page 1.
 */
package com.pelvalio.classified.order.fragment;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.list.fragment.PagedListFragment;
import com.pelvalio.classified.adapter3.PointsRecordAdapter;
import com.pelvalio.classified.moudle.mall.activity.MallOrderDetailActivity;

import java.util.Objects;

import org.json.JSONObject;

public class StockListFragment extends PagedListFragment {
	private PointsRecordAdapter adapter;

	@Override
	public void onDataParsed(JSONObject data) {
		// Page 1 must load first, because later pages reuse the adapter created here.
		if (page == 1) {

			items = ResponseParser.parseOrderRows(data);
			adapter = new PointsRecordAdapter(getActivity(), items);
			listView.setAdapter(adapter);
		} else {

			items.addAll(ResponseParser.parseOrderRows(data));
			adapter.setItems(items);
			adapter.notifyDataSetChanged();
		}
	}



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 没有数据传回
		if (data == null) {
			return;
		}
		// For request 0, OK reloads from page 1 and CANCELED finishes the host activity. Request 1
		// reloads for any result code.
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
		loadingLayout2.setLoadNullText("您还没有库存记录");
	}

	@Override
	public void setupAdapter() {
		/*** 组装请求地址 ***/
		url = AppConfig.orgMallProductStockLogPageUrl;
	}

	@Override
	public void prepareParams() {
		super.prepareParams();

		// stock_id defaults to 0 when the argument is absent, and operate_type is passed through
		// as given.
		params.put("stock_id", String.valueOf(getArguments().getInt("stock_id", 0)));
		params.put("operate_type", getArguments().getString("operate_type"));
	}

	/**
	 * The row is taken from items at position - 1, so a click at position 3 opens items[2].
	 * Request code 0 routes the detail result back to onActivityResult.
	 */
	@Override
	public void onListItemClick(AdapterView l, int position) {

		/** 进入对应订单详情 **/
		ActivityLauncher.startFragmentActivityForResultWithExtras(this, MallOrderDetailActivity.class, "order",
				items.get(position - 1), "isSettle", false, 0);

	}
}
