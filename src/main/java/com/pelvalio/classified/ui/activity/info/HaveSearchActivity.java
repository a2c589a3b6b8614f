/*
 * Shows a keyword search's results grouped by category and lets the user open one group. The
 * keyword arrives as the "data" string extra. initData wires the list-click and refresh listeners
 * and then calls searchRecords. That callback drives the LoadingLayout states and, on success,
 * passes the response text to showResults. showResults parses the JSON into DataBean rows kept in
 * dataList, which backs both the adapter and the click handler, so list positions match dataList
 * indexes. A tapped row goes to NextSearchActivity with the keyword stored in its data field.
 */
package com.pelvalio.classified.ui.activity.info;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.bean.common.DataBean;
import com.pelvalio.classified.ui.adapter.SearchResultAdapter2;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.common.LoadingLayout;
import com.pelvalio.classified.ui.widget.common.MainTitleBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已选择搜索分类
 */
public class HaveSearchActivity extends BaseActivity implements LoadingLayout.OnRefreshListener {

	private MainTitleBar titleBar;
	private Intent intent;
	private String keyword;
	private TextView recordCountView;
	/**
	 * Backs the adapter and the click lookup; each successful non-empty parse clears and refills
	 * it.
	 */
	private List<DataBean> dataList;
	private ListView listView;
	private LoadingLayout loadingLayout;

	@Override
	public void initView() {
		activityName = "HaveSearchActivity";
	}

	@Override
	public void initListeners() {
		// The layout is set before findViews so the view lookups run against this screen's layout.
		setContentView(R.layout.activity_have_search);
		findViews();
		initData();
	}

	public void findViews() {
		titleBar = (MainTitleBar) findView(R.id.have_search_title);
		listView = (ListView) findView(R.id.lv_have_search);
		recordCountView = (TextView) findView(R.id.record_count);
		loadingLayout = (LoadingLayout) findView(R.id.loadingLayout);
	}

	private void initData() {
		dataList = new ArrayList<>();
		intent = getIntent();
		// Read once here; refreshes reuse the same keyword, and it is copied into every result
		// bean.
		keyword = intent.getStringExtra("data");
		titleBar.setTitle_text("\"" + keyword + "\"搜索");
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes dataList directly because the adapter is built from that same
				// list.
				DataBean bean = dataList.get(position);
				ActivityNavigator.launch(HaveSearchActivity.this, NextSearchActivity.class, "data", bean);
			}
		});
		loadingLayout.setOnRefreshListener(this);
		searchRecords(); // 请求数据
	}

	private void searchRecords() {
		CircleApi.search(new ResultCallback() {
			@Override
			public void onResult(PluginResult pluginResult) {
				// Loading shows the spinner, OK hides it and parses the message, Finish only stops
				// the animation, and Error shows the connection-failure view.
				switch (pluginResult.getStatus()) {// 根据网络返回数据来刷新UI
					case Loading:
						loadingLayout.showLoading();
						break;
					case OK:
						loadingLayout.hideLoadingView();
						// String.valueOf turns a null message into "null", which fails JSON
						// parsing and lands in the catch in showResults.
						showResults(String.valueOf(pluginResult.getMessage()));
						break;
					case Finish:
						loadingLayout.stopLoadingAnim();
						// 控件停止转动
						break;
					case Error:
						loadingLayout.showConnectFail();
						break;
				}
			}
		}, keyword);
	}

	@Override
	public void onRefresh() {
		// Re-runs the search with the same keyword; showResults clears dataList first, so rows are
		// not duplicated.
		searchRecords();
	}

	private void showResults(String msg) {
		try {
			// Expects an object with Page.RecordCount and a Rows array; a missing key throws
			// JSONException, which is only logged, leaving any rows parsed so far in dataList.
			JSONObject jsonObject = new JSONObject(msg);
			JSONObject page = jsonObject.getJSONObject("Page");
			int recordCount = page.getInt("RecordCount");
			// A zero count hides the list and shows the empty-search view; dataList and the
			// adapter are left as they were.
			if (recordCount == 0) {
				listView.setVisibility(View.GONE);
				loadingLayout.showNullInfo();
				loadingLayout.showSearchNull();
			} else {
				listView.setVisibility(View.VISIBLE);
				recordCountView.setText("共" + recordCount + "条搜索结果，请选择类别查看");
				JSONArray rows = jsonObject.getJSONArray("Rows");
				dataList.clear();
				for (int i = 0; i < rows.length(); i++) {
					JSONObject row = rows.getJSONObject(i);
					String bizTitle = null;
					String biz_type = row.getString("biztype");
					// Maps the biztype code to a display label; any other code leaves bizTitle
					// null, so the content reads "title-null".
					if (biz_type.equals("recruit")) {
						bizTitle = "招聘";
					} else if (biz_type.equals("buy")) {
						bizTitle = "求购";
					} else if (biz_type.equals("sale")) {
						bizTitle = "供应";
					} else if (biz_type.equals("jobwant")) {
						bizTitle = "求职";
					}
					String parentId = row.getString("category");
					String id = row.getString("subcate");
					String cateTitle = row.getString("subcate_title");
					// optInt falls back to 0 when count is absent, unlike the getString calls
					// above, which throw.
					int like_num = row.optInt("count");
					DataBean dataBean = new DataBean();
					// For example, subcate_title "Phones" with biztype "buy" gives "Phones-求购".
					dataBean.setContent(cateTitle + "-" + bizTitle);
					dataBean.setLike_num(like_num);
					dataBean.setParent_id(parentId);
					dataBean.setId(id);
					dataBean.setData(keyword);
					dataBean.setTitle(bizTitle);
					dataList.add(dataBean);
					SearchResultAdapter2 adapter = new SearchResultAdapter2(HaveSearchActivity.this, dataList);
					listView.setAdapter(adapter);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
