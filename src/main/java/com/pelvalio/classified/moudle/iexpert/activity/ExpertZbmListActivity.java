/*
 * Shows a paged expert list in a pull-to-refresh list, fetching twenty rows per page from the
 * expert platform list URL. Initial load, pull-down refresh, load-more and the retry button all go
 * through loadData with a mode of 0 (first load), 1 (refresh) or 2 (load more). The shared page
 * counter is advanced before a load-more request and rolled back if that request fails. Each reply
 * either replaces the item list and adapter (page 1) or appends to them, and a short or empty page
 * turns further paging off.
 */
package com.pelvalio.classified.moudle.iexpert.activity;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.adapter.ExpertListAdapter;
import com.pelvalio.classified.course.model.OrderBean;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.listener.SafeItemClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.widget.common.LoadingLayout;
import com.pelvalio.classified.widget.common.MainTitleBar;
import com.pelvalio.classified.ui.widget.pulltorefresh.XListView;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.FormRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 专家列表（分页加载）
 */
public class ExpertZbmListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener, LoadingLayout.OnRetryListener, XListView.XListViewListener {

    private XListView listView;
    /**
     * Next page number to request; onLoadMore increments it before loading, and onRefresh and
     * onRetry reset it to 1.
     */
    private int page;
    /**
     * Null until the first page-1 reply; page-1 replies replace it and later pages append to it.
     */
    private List<OrderBean> items;
    private LoadingLayout loadingLayout;
    private ExpertListAdapter adapter;

    public MainTitleBar titleBar;
    private TextView actionText;

    @Override
    public void initViews() {
        ToastUtil.setStatusBarColor(this, 2131034232);
        setContentView(R.layout.activity_expert_order_list);
        findViewById(2131231913);

        titleBar = (MainTitleBar) findViewById(R.id.titleBar);
        listView = (XListView) findViewById(R.id.listView);
        actionText = (TextView) findViewById(R.id.actionText);
        loadingLayout = (LoadingLayout) findViewById(R.id.loadingLayout);
        initListeners();

        page = 1;
        // Mode 0 with the overlay shown, so a failure here shows the full error view with its
        // retry action.
        loadData(true, true, 0);
    }

    private void initListeners() {
        titleBar.setTitle_back_drawable(androidx.core.content.ContextCompat.getColor(this, 2131034232));
        titleBar.setOnTitleTvRightOnClickListener(() -> openOrderList());//订单列表
        listView.setOnItemClickListener(new SafeItemClickListener(this));
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(this);
        actionText.setOnClickListener(new SafeClickListener(this));
        loadingLayout.setOnRefreshListener(this);
    }

    //订单列表
    private void openOrderList() {
        ActivityLauncher.startActivity(this, ExpertZbmOrderListActivity.class);
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request so loadData sends the new page number; onError rolls it
        // back if the request fails.
        page++;
        loadData(false, false, 2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Uses position minus one as the items index, so position 0 maps to no item; an
            // out-of-range index is caught and the tap does nothing.
            ActivityLauncher.startActivityForResultWithExtra(
                    this, ExpertZbmDetailActivity.class,
                    "detail_id", items.get(position - 1).getOrderShop(), 0);
        } catch (IndexOutOfBoundsException e) {

        }
    }

    @Override
    public void onRefresh() {
        // Waits 500 ms, then reloads page 1 in mode 1 without the overlay; the pull-down spinner
        // is stopped in onComplete once the reply arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                loadData(true, false, 1);
            }
        }, 500L);
    }

    /**
     * 加载数据
     * mode：0 首次加载，1 下拉刷新，2 加载更多
     */
    private void loadData(final boolean refresh, boolean showLoading, final int mode) {
        FormRequest request = (FormRequest) httpClient.formRequest();
        request.url(AppConfig.expertPlatformListUrl);
        // Captures the page now, because a refresh or another load-more can change page before the
        // reply arrives; the handlers compare against this copy.
        final int requestPage = page;
        request.addParam("page", String.valueOf(requestPage));
        request.addParam("pageSize", "20");
        request.execute(new BaseResponseHandler(this) {
            @Override
            public void onData(JSONObject data) {
                try {
                    // On the first load items is still null, so nothing is cleared and the list is
                    // created further down.
                    if (refresh && items != null) {
                        items.clear();
                    }
                    JSONArray rowsArray = ResponseParser.getRowsArray(data);
                    // An empty page during load-more means the end was reached, so paging is
                    // switched off; an empty first load or refresh shows the empty view instead.
                    if (rowsArray.length() == 0) {
                        if (mode == 2) {
                            //最后一页
                            listView.setVisibility(View.VISIBLE);
                            listView.setAutoLoadEnable(false);
                            listView.setPullLoadEnable(false);
                            listView.showNoMoreData();
                        } else {
                            loadingLayout.showNullView();
                        }
                    } else {
                        loadingLayout.hideNullLayout();
                        // With pageSize 20, a page of 7 rows disables auto and pull loading, while
                        // exactly 20 rows keeps it enabled so the next page is tried.
                        if (rowsArray.length() < 20) {
                            listView.setAutoLoadEnable(false);
                            listView.setPullLoadEnable(false);
                            listView.showNoMoreData();
                        } else {
                            listView.setAutoLoadEnable(true);
                            listView.setPullLoadEnable(true);
                            listView.resetLoadMore();
                        }
                    }

                    // Later pages append to the list and notify the existing adapter, so they rely
                    // on an earlier page-1 reply having created both.
                    if (requestPage == 1) {
                        items = ResponseParser.parseExpertList(data);
                        adapter = new ExpertListAdapter(ExpertZbmListActivity.this, items);
                        listView.setAdapter(adapter);
                    } else {
                        List<OrderBean> lists = ResponseParser.parseExpertList(data);
                        items.addAll(lists);
                        adapter.setData(items);
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequest(String url, boolean hasJson) {
                super.onRequest(url, hasJson);
                if (showLoading) loadingLayout.showLoading();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Runs after success or failure, clearing the overlay, the refresh spinner and the
                // load-more footer in every mode.
                loadingLayout.hideLoading();
                listView.stopRefresh();
                listView.stopLoadMore();
            }

            @Override
            public void onError(int errno, String error) {
                super.onError(errno, error);
                // A refresh failure (mode 1) gets no extra handling beyond onComplete's cleanup.
                if (mode == 0) {
                    loadingLayout.showError();
                } else if (mode == 2) {
                    // Rolls back only if page is unchanged: a failed page 3 with page still 3 sets
                    // it to 2, so the next load-more asks for page 3 again.
                    if (page == requestPage) page--;
                    listView.showLoadError();
                }
            }

            @Override
            public void onApiError(JSONObject json, String result) {
                super.onApiError(json, result);
                loadingLayout.showNullView();
            }

            @Override
            public void onInvalidToken() {
                ActivityLauncher.startActivity(ExpertZbmListActivity.this, UserActivity.class);
                finish();
            }
        });
    }

    @Override
    public void onRetry() {
        page = 1;
        loadData(true, true, 0);
    }
}
