/*
 * Shows a pull-to-refresh, paged news list for the category, subcategory and keyword passed in the
 * fragment arguments, and opens a detail screen when a row is tapped. loadData, onRefresh and
 * onLoadMore each set pageNumber and then call loadNews, which posts the request for 20 rows. Its
 * onData uses the row count to decide whether more pages can be loaded, and showNews either builds
 * or extends the adapter. pageNumber is shared state: showNews reads it to choose between
 * replacing and appending, and a failed load-more steps it back.
 */
package com.pelvalio.classified.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.listener.SafeItemClickListener;
import com.pelvalio.classified.adapter2.ProductImageAdapter;
import com.pelvalio.classified.bean.ItemDetail;
import com.pelvalio.classified.moudle.base.LazyFragment;
import com.pelvalio.classified.moudle.info.activity.NewsDetailsActivity;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.widget.common.LoadingLayout;
import com.pelvalio.classified.ui.widget.pulltorefresh.XListView;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.PostRequest;
import com.pelvalio.okhttp.request.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsListFragment extends LazyFragment implements XListView.XListViewListener, LoadingLayout.OnRetryListener {
	protected ProductImageAdapter adapter;
	protected List<ItemDetail> newsList;
	private String category;
	private String subcategory;
	protected XListView listView;
	private String keyword;
	protected int pageNumber;


	/**
	 * Called from createView, so every view is looked up in the freshly inflated rootView before
	 * the click listener is set.
	 */
	private void initViews() {
		listView = (XListView) findView(rootView, R.id.index_list_news_list);
		loadingLayout = (LoadingLayout) findView(rootView, R.id.index_loading_news);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		loadingLayout.setOnRefreshListener(this);
		loadIfReady();
	}


	@Override
	public void onLoadMore() {
		// The page is advanced before the request; onError with loadCfg 2 steps it back so a retry
		// asks for the same page.
		pageNumber++;
		loadNews(false, false, 2);
	}

	@Override
	protected void loadData() {
		// The arguments are read again on every full load, and pageNumber goes back to 1 so
		// showNews replaces the list rather than appending to it.
		category = getArguments().getString("newsCategory");
		subcategory = getArguments().getString("newsSubcate");
		keyword = getArguments().getString("newsKey");
		pageNumber = 1;
		loadNews(true, true, 0);
	}


	@Override
	protected void onInvisible() {

	}

	public void loadIfReady() {
		// Position is shifted down by one before indexing, so row 1 opens newsList[0]; taps are
		// ignored while the list is empty.
		listView.setOnItemClickListener(new SafeItemClickListener((parent, view, position, id) -> {
			try {
				if (newsList.size() != 0) {
					ItemDetail news = newsList.get(position - 1);
					ActivityLauncher.startActivityForResultWithExtra(getActivity(), NewsDetailsActivity.class, "detail_id", news.getAvatar(), 1);
				}
			} catch (Exception e) {
			}
		}));
	}

	@Override
	public void onRefresh() {
		// The page is reset at once, but the request goes out 500 ms later, with no loading
		// overlay and with the list reset.
		pageNumber = 1;
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				loadNews(false, true, 1);
			}
		}, 500);
	}

	@Override
	public void onRetry() {
		loadData();
	}


	@Override
	protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_news_list, container, false);
		initViews();
		return rootView;
	}


	// loadCfg：0 首次加载，1 下拉刷新，2 加载更多
	public void loadNews(boolean isShowLoad, boolean resetCfg, int loadCfg) {
		RequestBuilder builder = httpClient.post();
		builder.url(AppConfig.newsPageUrl);
		PostRequest request = (PostRequest) builder;
		request.addParam("category", category);
		request.addParam("subcate", subcategory);
		request.addParam("key", keyword);
		request.addParam("page", String.valueOf(pageNumber));
		// Page size here is 20, the same value onData checks to decide whether a further page
		// exists.
		request.addParam("pageSize", "20");
		request.execute(new BaseResponseHandler(getActivity()) {
			@Override
			public void onRequest(String url, boolean hasCache) {
				super.onRequest(url, hasCache);
				if (isShowLoad) {
					loadingLayout.showLoading();
				}
			}

			@Override
			public void onData(JSONObject data) {
					// A new empty list is created first, so the size checks below see 0 on a full
					// reload even when rows were loaded before.
					if (resetCfg) {
						newsList = new ArrayList<>();
					}

					JSONArray jsonArray = null;
					try {
						jsonArray = ResponseParser.getRowsArray(data);
					} catch (JSONException e) {
						e.printStackTrace();
						return;
					}


					// No rows on a first or reset load shows the empty view; no rows after earlier
					// pages only turns off loading more.
					if (jsonArray.length() == 0) {
						if (newsList.size() == 0) {
							loadingLayout.showNullView();
						} else {
							listView.setPullLoadEnable(false);
							listView.setAutoLoadEnable(false);
							listView.showNoMore();
						}

					} else {
						loadingLayout.hideNullLayout();
						// Example: 7 rows means this is the last page and load-more is turned off,
						// while 20 rows keeps it on and resets its footer.
						if (jsonArray.length() < 20) {
							listView.showNoMore();
							listView.setPullLoadEnable(false);
							listView.setAutoLoadEnable(false);
						} else {
							listView.resetLoadMore();
							listView.setPullLoadEnable(true);
							listView.setAutoLoadEnable(true);

						}
						showNews(data);
					}

			}



			@Override
			public void onComplete() {
				// Runs after both success and error, so the loading overlay and both pull
				// indicators are always cleared here.
				super.onComplete();
				loadingLayout.hideLoading();
				listView.stopRefresh();
				listView.stopLoadMore();
			}

			@Override
			public void onError(int code, String error) {
				super.onError(code, error);
				switch (loadCfg) {
					case 0:
						loadingLayout.showError();
						break;
					case 1:
						ToastUtil.show(getActivity(), "刷新失败", 1500);
						break;
					case 2:
						pageNumber--;
						listView.showLoadMoreError();
						break;
					default:
						break;
				}
			}

			@Override
			public void onInvalidToken() {
			}
		});
	}




	private void showNews(JSONObject serverData) {
			// Page 1 builds a new list and adapter from the response; later pages append to
			// newsList and refresh the existing adapter, which must already exist from page 1.
			if (pageNumber == 1) {
				newsList = ResponseParser.parseInfoList(serverData, (String) null);
				adapter = new ProductImageAdapter(getActivity(), newsList);
				listView.setAdapter(adapter);
			} else {
				newsList.addAll(ResponseParser.parseInfoList(serverData, (String) null));
				adapter.setList(newsList);
				adapter.notifyDataSetChanged();


			}
	}
}
