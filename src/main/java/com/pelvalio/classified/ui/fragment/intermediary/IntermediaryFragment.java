/*
 * Shows a paged list of talent records from one of three endpoints, chosen by the "agency"
 * argument. requestData sends each request, and handleResult parses the "Rows" array through
 * parseRecruits into recruitList and then calls updateAdapter. There are three entry points:
 * loadData or the LoadingLayout retry (page 1, full-screen loading), pull refresh (page 1 after
 * 500 ms, failures only toasted) and load more (next page, rolled back on failure). Clicking a
 * record in state 12 opens it for editing. A long click asks for confirmation and deletes the
 * record on the server before removing its row.
 */
package com.pelvalio.classified.ui.fragment.intermediary;

import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.bean.common.Recruit;
import com.pelvalio.classified.ui.activity.intermediary.AddTalentActivity;
import com.pelvalio.classified.ui.adapter.TalentAdapter;
import com.pelvalio.classified.ui.base.BaseLazyFragment;
import com.pelvalio.classified.ui.widget.common.LoadingLayout;
import com.pelvalio.classified.ui.widget.dialog.ConfirmDialog;
import com.pelvalio.classified.ui.widget.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe:中介页面--人才中介页面箱体
 */
public class IntermediaryFragment extends BaseLazyFragment implements LoadingLayout.OnRefreshListener, XListView.OnXListViewListener {

	private XListView listView;
	private TalentAdapter adapter;
	/**
	 * Null until the first OK response, then replaced on reset and appended otherwise; the click
	 * handlers subtract one from the list position to index it.
	 */
	private List<Recruit> recruitList;
	/**
	 * The switch has no default, so an "agency" value other than 0, 1 or 2 leaves this unchanged.
	 */
	private String requestUrl;
	private int pageNum;

	@Override
	protected void initData() {
	}

	@Override
	protected void loadData() {
		Bundle args = getArguments();
		int position = args.getInt("agency", 0);
		switch (position) {
			case 0:
				requestUrl = AppConfig.baseUrl + "v2/TalentPoolAgency/AllList?";
				break;
			case 1:
				requestUrl = AppConfig.baseUrl + "v2/TalentPoolAgency/OnlineList?";
				break;
			case 2:
				requestUrl = AppConfig.baseUrl + "v2/TalentPoolAgency/OfflineList?";
				break;
		}
		pageNum = 1;
		// errorAction 0 makes a failure replace the whole layout with the connect-fail view.
		requestData(true, true, 0);
	}

	@Override
	protected void onInvisible() {

	}

	@Override
	protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_listview, container, false);
		initViews();
		return rootView;
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		listView = (XListView) findView(rootView, R.id.listView);
		loadingLayout = (LoadingLayout) findView(rootView, R.id.loadingLayout);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		loadingLayout.setOnRefreshListener(this);
		setListeners();
	}

	/**
	 * 请求网络数据
	 */
	public void requestData(boolean beginLoading, final boolean reset, final int errorAction) {
		CircleApi.requestTalentList(getActivity(), beginLoading, requestUrl, pageNum, new ResultCallback() {
			@Override
			public void onResult(PluginResult result) {
				handleResult(result, reset, errorAction);
			}
		});
	}

	@Override
	public void onRefresh() {
		loadData();
	}

	@Override
	public void onPullRefresh() {
		// The page is reset at once, but the request waits 500 ms; a failure only shows a toast,
		// so the current rows stay.
		pageNum = 1;
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				requestData(false, true, 1);
			}
		}, 500);
	}

	@Override
	public void onLoadMore() {
		// Raised before the request; the errorAction 2 branch undoes it so a retry asks for the
		// same page.
		pageNum++;
		requestData(false, false, 2);
	}

	/**
	 * 处理网络请求的结果
	 *
	 * @param result      请求结果
	 * @param reset       是否重置list
	 * @param errorAction 错误请求后的行为
	 */
	public void handleResult(PluginResult result, boolean reset, int errorAction) {
		// Runs for every status, including Loading, so both the header and the footer spinners
		// stop.
		stopLoading();
		switch (result.getStatus()) {
			case Loading:
				loadingLayout.showLoading();
				break;
			case Error:
				switch (errorAction) {
					case 0:
						loadingLayout.showConnectFail();
						break;
					case 1:
						ToastUtil.show(getActivity(), "刷新失败", 1500L);
						break;
					case 2:
						pageNum--;
						listView.showLoadError();
						break;
				}
				break;
			case OK:
				if (reset)
					recruitList = new ArrayList<>();
				JSONArray jsonArray = parseJsonArray(result.getMessage().toString());
				// A body that fails to parse, or one without "Rows", is handled like an empty
				// page.
				if (jsonArray == null) jsonArray = new JSONArray();
				if (jsonArray.length() == 0) {
					// On an empty page the adapter is not updated; with no records at all the
					// empty state shows, otherwise loading more is switched off.
					if (recruitList.size() == 0) loadingLayout.showNullInfo();
					else {
						listView.setPullLoadEnable(false);
						listView.setAutoLoadEnable(false);
						listView.setFooterText("没有更多了");
					}
				} else {
					loadingLayout.hideLoadingView();
					// A page with fewer than 20 rows is the last one: 45 records come as 20, 20
					// and 5 rows, and only the third shows "没有更多了".
					if (jsonArray.length() < 20) {
						listView.setFooterText("没有更多了");
						listView.setPullLoadEnable(false);
						listView.setAutoLoadEnable(false);
					} else {
						listView.resetFooter();
						listView.setPullLoadEnable(true);
						listView.setAutoLoadEnable(true);
					}
					try {
						// A JSONException stops parsing at the bad row. Rows already added stay in
						// recruitList and are shown by the updateAdapter call in the catch.
						parseRecruits(jsonArray);
					} catch (JSONException e) {
						e.printStackTrace();
						updateAdapter(recruitList);
					}
				}
				break;
			case Finish:
				loadingLayout.stopLoadingAnim();
				break;
		}
	}

	/**
	 * 解析JSONArray
	 *
	 * @param jsonString 返回的JSON串
	 * @return JSONArray，解析失败时为null
	 */
	public JSONArray parseJsonArray(String jsonString) {
		// Returns null when the body is not a JSON object or has no "Rows" array.
		JSONArray jsonArray = null;
		try {
			JSONObject object = new JSONObject(jsonString);
			jsonArray = object.getJSONArray("Rows");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonArray;
	}

	/**
	 * 更新adapter显示
	 *
	 * @param list recruitList
	 */
	public void updateAdapter(List<Recruit> list) {
		// Page 1, including a pull refresh, binds a new adapter; later pages pass the same list to
		// the existing adapter and notify it.
		if (pageNum == 1) {
			adapter = new TalentAdapter(getActivity(), list);
			listView.setAdapter(adapter);
		} else {
			adapter.setData(list);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 停止下拉刷新和加载更多
	 */
	public void stopLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	/**
	 * 设置监听器
	 */
	public void setListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// The catch turns any lookup failure, such as an index past the end, into a
					// silent no-op.
					if (recruitList.size() == 0) return;
					Recruit recruit = recruitList.get(position - 1);
					// Only records in state 12 open AddTalentActivity, with the record under
					// "agency_data".
					if (recruit.getState() != 12) return;
					ActivityNavigator.startActivity(getActivity(), AddTalentActivity.class, "agency_data", recruit, 0);
				} catch (Exception e) {
					return;
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				// Position size + 1 is the row after the last record, so no dialog is shown there.
				if (position == (recruitList.size() + 1)) return false;
				new ConfirmDialog(getActivity(), true, "删除后无法恢复，确认删除吗？",
						new ConfirmDialog.ConfirmListener() {

							@Override
							public void onConfirm() {
								// The record is deleted on the server by id, and the local row is
								// removed only in the OK branch below.
								CircleApi.deleteTalent(getActivity(), recruitList.get(position - 1).getId(), new ResultCallback() {
									@Override
									public void onResult(PluginResult result) {
										if (result.getStatus() != Status.OK) return;   // the row goes once the server deleted it
										recruitList.remove(position - 1);
										adapter.notifyDataSetChanged();
										if (recruitList.size() == 0) loadingLayout.showNullInfo();
									}
								});
							}

							@Override
							public void onCancel() {

							}
						}).show();
				// Returning true consumes the long click, so the normal item click does not also
				// fire.
				return true;
			}
		});
	}

	/**
	 * 解析人才列表
	 */
	private void parseRecruits(JSONArray jsonArray) throws JSONException {
		// Unlike the per-row catch in other lists, any JSONException here ends the whole loop, and
		// updateAdapter at the end is then skipped.
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject tagObject = jsonArray.getJSONObject(i);
			String id = tagObject.optString("id");
			String name = tagObject.optString("name");
			String phoneNumber = tagObject.optString("mobile");
			// "categories" and "workyears" are required; a missing one throws and stops parsing at
			// that row.
			JSONArray jobArray = tagObject.getJSONArray("categories");
			List<String> jobCateKey = new ArrayList<>();
			List<String> jobSubKey = new ArrayList<>();
			List<String> job = new ArrayList<>();
			// The three lists are filled in step, so the same index describes one category entry
			// in each.
			for (int j = 0; j < jobArray.length(); j++) {
				JSONObject jobObject = jobArray.getJSONObject(j);
				String jobKey = jobObject.optString("category");
				String nowJobCateTitle = jobObject.optString("category_title");
				String jobSub = jobObject.optString("subcate");
				String nowJob = jobObject.optString("subcate_title");
				jobCateKey.add(jobKey);
				jobSubKey.add(jobSub);
				job.add(nowJob);
			}
			int sex = tagObject.optInt("sex");
			JSONObject expObject = tagObject.getJSONObject("workyears");
			String expValue = expObject.optString("value");
			String expTitle = expObject.optString("title");
			int number = tagObject.optInt("num");
			int state = tagObject.optInt("state");
			int status = tagObject.optInt("work_state");
			// The amount is divided by 100 before formatting, e.g. 350000 becomes 3500.0; a
			// missing key gives NaN from optDouble.
			double salary = tagObject.optDouble("work_pay_money") / 100.0;
			String reason=tagObject.optString("state_reason");
			Recruit recruit = new Recruit();
			recruit.setId(id);
			recruit.setName(name);
			recruit.setPhoneNum(phoneNumber);
			recruit.setJobCateKey(jobCateKey);
			recruit.setJobSubKey(jobSubKey);
			// The same titles are joined two ways, e.g. ["a","b"] gives "a b" for the job and
			// "a,b" for the job title.
			recruit.setJob(StringUtils.join(job, " "));
			recruit.setJobTitle(StringUtils.join(job, ","));
			recruit.setSex(sex);
			recruit.setExpValue(expTitle);
			recruit.setExp(expValue);
			recruit.setNum(number);
			recruit.setState(state);
			recruit.setStatus(status);
			recruit.setSalary(StringUtils.formatNumber(salary));
			recruit.setReason(reason);
			recruitList.add(recruit);
		}
		// The adapter is refreshed once per page, after every row has been added.
		updateAdapter(recruitList);
	}

}
