/*
 * Shows one user's posts as a paged list inside a header view pager, reading the user id from the
 * "userId" argument. loadData requests page 1 with a reset, and onLoadMore requests the next page
 * and appends to it. The request callback reacts to Loading, Error, OK and Finish statuses. On OK
 * it parses the "Rows" array into DataBean items in dataList, then updateAdapter either binds a
 * new adapter or refreshes the existing one. A page shorter than 20 rows switches further loading
 * off, and pull-to-refresh is disabled.
 */
package com.pelvalio.classified.ui.fragment.friend;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.bean.common.DataBean;
import com.pelvalio.classified.moudle.other.bean.ImageBean;
import com.pelvalio.classified.ui.adapter.DynamicAdapter;
import com.pelvalio.classified.ui.widget.common.LoadingLayout;
import com.pelvalio.classified.ui.widget.pulltorefresh.XListView;
import com.pelvalio.classified.ui.widget.viewpager.HeaderViewPagerFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe:个人中心--个人动态
 */
public class PersonCenterInfoFragment extends HeaderViewPagerFragment implements
		LoadingLayout.OnRefreshListener, XListView.OnXListViewListener {

	private int userId;
	private XListView listView;
	private LoadingLayout loadingLayout;
	private DynamicAdapter adapter;
	/**
	 * One-based page being requested; the value 1 makes updateAdapter build a fresh adapter
	 * instead of refreshing the old one.
	 */
	private int pageNum;
	/**
	 * Stays null until the first OK response, and the Error branch relies on that to choose
	 * between a full-screen failure and a footer error.
	 */
	private List<DataBean> dataList;

	@Override
	protected void initData() {

	}

	@Override
	protected void onInvisible() {

	}

	@Override
	protected void loadData() {
		// Bundle.getInt returns 0 when "userId" is absent, so arguments must carry it.
		userId = getArguments().getInt("userId");
		pageNum = 1;
		requestData(true, true);
	}

	@Override
	protected View createView(LayoutInflater inflater,
							  @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_listview, container, false);
		initViews();
		return rootView;
	}

	/**
	 * 初始化View
	 */
	private void initViews() {
		listView = (XListView) findView(rootView, R.id.listView);
		loadingLayout = (LoadingLayout) findView(rootView, R.id.loadingLayout);
		// With the header hidden and pull refresh off, only the load-more footer and the
		// LoadingLayout retry can start requests, which is why onPullRefresh is empty.
		listView.hideHeader();
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
		loadingLayout.setOnRefreshListener(this);
	}

	/**
	 * 停止下拉刷新和加载更多
	 */
	private void stopLoading() {
		listView.stopLoadMore();
		listView.stopRefresh();
	}

	/**
	 * 下载数据
	 *
	 * @param showLoading 是否显示load
	 */
	private void requestData(boolean showLoading, final boolean reset) {
		CircleApi.requestPersonDynamics(getActivity(), showLoading, pageNum, userId, new ResultCallback() {
			@Override
			public void onResult(PluginResult result) {
				// Runs for every status the callback reports, including Loading, so any pending
				// footer or header spinner is stopped first.
				stopLoading();
				switch (result.getStatus()) {
					case Loading:
						loadingLayout.showLoading();
						break;

					case Error:
						// A null list means nothing has ever loaded, so the whole layout shows the
						// failure; otherwise the loaded items stay visible and only the footer
						// reports the error.
						if (dataList == null)
							loadingLayout.showConnectFail();
						else
							listView.showLoadError();
						if (!reset)
							pageNum--;
						break;

					case OK:
						loadingLayout.hideLoadingView();
						// Only a reset replaces the list; a load-more response appends to the
						// existing list.
						if (reset)
							dataList = new ArrayList<>();
						try {
							JSONObject object = new JSONObject(result.getMessage()
									.toString());
							JSONArray jsonArray = object.getJSONArray("Rows");
							// An empty page never reaches parseDynamics, so the adapter is not
							// touched; with no items the empty-state text is shown, otherwise
							// loading more is switched off.
							if (jsonArray.length() == 0) {
								if (dataList.size() == 0) {
									loadingLayout.showNullInfo();
									loadingLayout.setTv_info_null("暂无动态");
								} else {
									listView.setPullLoadEnable(false);
									listView.setAutoLoadEnable(false);
									listView.setFooterText("没有更多了");
								}
							} else {
								// A page with fewer than 20 rows is taken as the last one: for 35
								// posts, page 1 brings 20 rows and keeps load-more on, page 2
								// brings 15 and shows "没有更多了".
								if (jsonArray.length() < 20) {
									listView.setFooterText("没有更多了");
									listView.setPullLoadEnable(false);
									listView.setAutoLoadEnable(false);
								} else {
									listView.resetFooter();
									listView.setPullLoadEnable(true);
									listView.setAutoLoadEnable(true);
								}
								parseDynamics(jsonArray);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;

					case Finish:
						loadingLayout.stopLoadingAnim();
						break;
				}
			}
		});
	}

	/**
	 * 刷新适配器
	 */
	private void updateAdapter() {
		if (pageNum == 1) {
			// The callback passed to the adapter shows the empty state whenever it reports back
			// and dataList has become empty.
			adapter = new DynamicAdapter(getActivity(), dataList, new ResultCallback() {

				@Override
				public void onResult(PluginResult result) {
					if (dataList.size() == 0)
						loadingLayout.showNullInfo();
				}
			});
			listView.setAdapter(adapter);
		} else {
			adapter.setData(dataList);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 解析数据
	 */
	private void parseDynamics(JSONArray newArray) {
		// Each row has its own try, so a malformed row is skipped while the others are still
		// added.
		for (int i = 0; i < newArray.length(); i++) {
			try {
				JSONObject comObject = newArray.getJSONObject(i);
				String id = comObject.getString("id");
				String city_name = "";
				boolean showLocation = comObject.optBoolean("is_showaddr");
				if (showLocation) {
					// "areas" is read only when is_showaddr is true, and then it is required;
					// otherwise the city stays an empty string.
					JSONObject areas = comObject.getJSONObject("areas");
					city_name = areas.optString("city_name");
				}
				String content = comObject.optString("content");
				//获取图片
				JSONArray array = comObject.getJSONArray("albums");
				List<ImageBean> browserList = new ArrayList<>();
				for (int j = 0; j < array.length(); j++) {
					JSONObject object = array.getJSONObject(j);
					String img = object.optString("img");
					if (!img.isEmpty()) {
						ImageBean imageBean = new ImageBean();
						imageBean.setUploadUrl(img);
						imageBean.setImageSize("_640_480");
						browserList.add(imageBean);
					}
				}
				JSONObject videoObject = comObject.getJSONObject("voice");
				String videoImage = videoObject.optString("img");
				String videoUrl = videoObject.optString("url");
				int like_num = comObject.optInt("like_count");
				boolean isLiked = comObject.optBoolean("is_like");
				String time = comObject.optString("add_time");
				DataBean data = new DataBean();
				data.setId(id);
				data.setCityName(city_name);
				data.setContent(content);
				data.setBrowserList(browserList);
				data.setLike_num(like_num);
				data.setLiked(isLiked);
				data.setTime(time);
				data.setVideoImg(videoImage);
				data.setVideoUrl(videoUrl);
				// The flag is true only when the listed user matches the stored "loginId", which
				// falls back to 0.
				if (userId == MyApplication.getPrefs().getInt("loginId", 0))
					data.setFlag(true);
				else
					data.setFlag(false);
				dataList.add(data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The adapter is updated once, after all rows are appended.
		updateAdapter();
	}

	@Override
	public void onRefresh() {
		// The LoadingLayout retry starts again from page 1 with a full reset.
		loadData();
	}

	@Override
	public void onLoadMore() {
		// The page number is raised before the request and is rolled back if the request
		// fails.
		pageNum++;
		requestData(false, false);
	}

	@Override
	public void onPullRefresh() {

	}

	@Override
	public View getScrollableView() {
		return listView;
	}

}
