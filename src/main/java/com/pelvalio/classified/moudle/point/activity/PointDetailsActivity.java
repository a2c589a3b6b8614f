/*
 * Shows the point history as a paged list with pull-to-refresh and load-more. Initial setup,
 * onRefresh, onLoadMore, the loading layout's retry and onActivityResult all funnel into loadData,
 * which posts the current page number to the point-log endpoint. The page field and dataList are
 * shared across these calls: a reset request replaces dataList, a load-more request reuses it, and
 * refreshAdapter uses page to pick between a new adapter and an update.
 */
package com.pelvalio.classified.moudle.point.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.pay.model.Schedule;
import com.pelvalio.classified.points.adapter.PointRecordAdapter;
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
import com.pelvalio.okhttp.request.PostRequest;
import com.pelvalio.okhttp.request.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：积分明细
 */
@SuppressLint("Registered")
public class PointDetailsActivity extends BaseActivity implements XListView.XListViewListener {

    private LoadingLayout loadingLayout;
    private MainTitleBar titleBar;
    private XListView listView;
    private PointRecordAdapter adapter;

    /**
     * Next page to request, counted from 1; onLoadMore raises it before its request, and a failed
     * load-more lowers it again.
     */
    private int page;
    /**
     * Rows shown in the list; null until the first successful response, then replaced on reset
     * loads and passed again on load-more.
     */
    private List<Schedule> dataList;


    @Override
    public void initViews() {

        setContentView(R.layout.act_point_details);
        bindViews();
        setupViews();
    }

    // 绑定控件
    public void bindViews() {

        listView = (XListView) findViewById(R.id.listView);
        titleBar = (MainTitleBar) findViewById(R.id.titleBar);
        loadingLayout = (LoadingLayout) findViewById(R.id.loadingLayout);
    }

    // 添加控件
    private void setupViews() {

        titleBar.setTitle_text("积分明细");

        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(this);

        // Loads page 1 with the full-screen spinner shown (isShow) and a fresh list (isReset);
        // state 0 makes a failure show the full error view.
        page = 1;
        loadData(true, true, 0);

        loadingLayout.setOnRefreshListener(() -> loadData(true, true, 0));

    }

    @Override
    public void onLoadMore() {
        // Raised before loading so the request asks for the next page; isReset false keeps
        // existing rows, and state 2 sends failures to the list footer.
        page++;
        loadData(false, false, 2);
    }

    @Override
    public void onRefresh() {
        // Page resets at once, but the request runs 500 ms later through a Handler; isShow false
        // keeps the full-screen spinner hidden, and isReset true rebuilds the list.
        page = 1;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData(false, true, 1);
            }
        }, 500L);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned Intent, whatever the request code, reloads page 1; this covers a return
        // from the login screen that onInvalidToken starts with request code 201.
        if (data == null) return;

        page = 1;
        loadData(false, true, 0);
    }

    private void refreshAdapter() {
        // Page 1 means the list was reset, so a new adapter is built and attached; later pages
        // reuse the adapter, which must already exist from an earlier page-1 load.
        if (page == 1) {
            adapter = new PointRecordAdapter(this, dataList);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(dataList);
            adapter.notifyDataSetChanged();
        }
    }


    //TODO  -------------------------------------服务器接口请求-开始----------------------------------------------------------

    // state: 0 首次加载, 1 下拉刷新, 2 加载更多
    private void loadData(final boolean isShow, final boolean isReset, final int state) {
        RequestBuilder request = httpClient.post();
        request.url(AppConfig.walletPointLogPageUrl);
        PostRequest postRequest = (PostRequest) request;
        postRequest.addParam("page", String.valueOf(page));
        // Page size 20 must match the 20 checked below to decide whether more pages exist.
        postRequest.addParam("pageSize", "20");
        postRequest.execute(new BaseResponseHandler(this) {
                    @Override
                    public void onRequest(String url, boolean isCache) {
                        super.onRequest(url, isCache);
                        if (isShow) {
                            loadingLayout.showLoading();
                        }
                    }

                    @Override
                    public void onData(JSONObject data) {

                        loadingLayout.hideNullLayout();

                        try {

                            // A reset starts a new list before parsing, so first load and refresh
                            // drop old rows while load-more keeps them.
                            if (isReset) dataList = new ArrayList<>();

                            JSONArray array = data.getJSONArray("Rows");
                            // An empty page means either no records at all, shown as the empty
                            // view, or the end of a list that already has rows, shown as no more
                            // data.
                            if (array.length() == 0) {
                                if (dataList.size() == 0) {
                                    loadingLayout.showNullView();
                                } else {
                                    listView.setAutoLoadEnable(false);
                                    listView.setPullLoadEnable(false);
                                    listView.showNoMoreData();
                                }
                            } else {
                                loadingLayout.hideNullLayout();
                                // A short page ends paging: 45 records arrive as 20, 20 and 5, and
                                // the third response disables auto and pull loading. A full page
                                // of 20 re-enables them, since the next page may still hold rows.
                                if (array.length() < 20) {
                                    listView.setAutoLoadEnable(false);
                                    listView.setPullLoadEnable(false);
                                    listView.showNoMoreData();
                                } else {
                                    listView.setAutoLoadEnable(true);
                                    listView.setPullLoadEnable(true);
                                    listView.resetLoadMore();
                                }
                            }

                            ResponseParser.fillPointRecords(array, dataList);
                            refreshAdapter();

                        } catch (JSONException e) {
                            // A missing Rows array lands here before any view or adapter update,
                            // though a reset may already have replaced dataList.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int statusCode, String errorMsg) {
                        super.onError(statusCode, errorMsg);
                        // state chooses how a failure shows: 0 the error view, 1 a toast, 2 a
                        // failed footer.
                        switch (state) {
                            case 0:
                                loadingLayout.showError();
                                break;
                            case 1:
                                ToastUtil.show(PointDetailsActivity.this, "刷新失败", 1500L);
                                break;
                            case 2:
                                // Undoes onLoadMore's increment so the next attempt asks for the
                                // same page; the guard keeps page from dropping below 1.
                                if (page > 1) page--;
                                listView.loadMoreFailed();
                                break;
                        }
                    }

                    @Override
                    public void onInvalidToken() {
                        ActivityLauncher.startActivityForResult(PointDetailsActivity.this, UserActivity.class, 201);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        loadingLayout.hideLoading();
                        listView.stopRefresh();
                        listView.stopLoadMore();
                    }
                });

    }

    //TODO  -----------------------------------服务器接口请求-结束------------------------------------------------------------

}
