/*
 * Shows one column of a price report as a list, with a header line giving the report date and the
 * unit. loadData reads the column index and unit from the arguments, posts the report request and,
 * in onData, picks one of five lists from the parsed result by that index. The shared
 * loadingLayout3 shows loading, empty or error states, and its retry calls loadData again.
 */
package com.pelvalio.classified.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.adapter2.BalanceRecordAdapter;
import com.pelvalio.classified.bean.ItemStats;
import com.pelvalio.classified.moudle.base.LazyFragment;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.json.TimeUtils;
import com.pelvalio.classified.widget.common.LoadingLayout;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.PostRequest;
import com.pelvalio.okhttp.request.RequestBuilder;

import java.util.List;

import org.json.JSONObject;

public class PriceListFragment extends LazyFragment implements LoadingLayout.OnRetryListener {

	private ListView priceList;
	private BalanceRecordAdapter adapter;
	private List<ItemStats.Coordinate> prices;
	private TextView priceText;
	private LoadingLayout loadingLayout3;
	private int type;
	/**
	 * Only wires the retry listener; createView must have found loadingLayout3 first.
	 */
	private void loadIfReady() {
		loadingLayout3.setOnRefreshListener(this);
	}

	@Override
	protected void loadData() {
		if (getArguments() != null) {
			// type picks the list in onData (0 to 4) and unit is appended to the header text; both
			// keep their old values when there are no arguments.
			type = getArguments().getInt("type");
			unit = getArguments().getString("unit");
		}
		RequestBuilder builder = httpClient.post();
		builder.url(AppConfig.pigPriceStatDataUrl);
		PostRequest request = (PostRequest) builder;
		// The request always asks for province "0", so the province is fixed here rather than
		// passed in.
		request.addParam("province", "0");
		request.execute(new BaseResponseHandler(getActivity()) {
			@Override
			public void onRequest(String url, boolean hasCache) {
				super.onRequest(url, hasCache);
				loadingLayout3.showLoading();
			}

			@SuppressLint("SetTextI18n")
			@Override
			public void onData(JSONObject data) {
					ItemStats result = ResponseParser.parsePriceReport(data);
					// Index mapping: 0 auditing, 1 published, 2 sold, 3 expired, 4 withdrawn; any
					// other value leaves prices as it was.
					switch (type) {
						case 0: {
							prices = result.getAuditing();
							break;
						}
						case 1: {
							prices = result.getPublished();
							break;
						}
						case 2: {
							prices = result.getSold();
							break;
						}
						case 3: {
							prices = result.getExpired();
							break;
						}
						case 4: {
							prices = result.getWithdrawn();
							break;
						}
					}
					// A leading "全国" row is dropped only when it comes first. An empty list
					// shows the empty view.
					if (prices.isEmpty()) {
						loadingLayout3.showNullView();
						return;
					}
					if (prices.get(0).getName().equals("全国")) {
						prices.remove(0);
					}
					adapter = new BalanceRecordAdapter(getActivity(), prices);
					priceList.setAdapter(adapter);
					// The header is the report's total value formatted as a "MM月dd日" date, then
					// "价格(", the unit from the arguments and ")".
					priceText.setText(TimeUtils.formatDate(result.getTotal(), "MM月dd日") + "价格(" + unit + ")");
					loadingLayout3.hideNullLayout();
			}

			@Override
			public void onApiError(JSONObject resultJson, String error) {
				super.onApiError(resultJson, error);
				// An API-level error shows the empty view, while a network error in onError shows
				// the error view with retry.
				loadingLayout3.showNullView();
			}

			@Override
			public void onComplete() {
				super.onComplete();
				loadingLayout3.hideLoading();
			}

			@Override
			public void onError(int code, String error) {
				super.onError(code, error);
				loadingLayout3.showError();
			}

			@Override
			public void onInvalidToken() {
			}
		});
	}

	/**
	 * Unit label from the arguments, used only in the header text.
	 */
	private String unit;

	@Override
	@SuppressLint("InflateParams")
	protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated without a parent, so the root layout's own layout params are not applied.
		rootView = inflater.inflate(R.layout.layout_pig_balance_record, null);
		priceText = (TextView) findView(rootView, R.id.balance_text_total);
		priceList = (ListView) findView(rootView, R.id.index_list_news_list);
		loadingLayout3 = (LoadingLayout) findView(rootView, R.id.index_loading_news);
		loadIfReady();
		return rootView;
	}

	@Override
	public void onRetry() {
		loadData();
	}
	@Override
	protected void onInvisible() {

	}

}
