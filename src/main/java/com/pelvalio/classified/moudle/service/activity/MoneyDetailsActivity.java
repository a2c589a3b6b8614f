/*
 * Shows the wallet's money change records in a pull-to-refresh list, fetched 20 at a time by page
 * number. loadRecords is the single request path. Its refresh flag decides whether the list
 * restarts, showLoading whether the full-screen loading view appears, and loadType which error
 * feedback is shown. currentPage is shared state: the first load, pull refresh and a returned
 * result reset it to 1, load more increments it before the request, and a failed load more takes
 * it back.
 */
package com.pelvalio.classified.moudle.service.activity;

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

@SuppressLint("Registered")
public class MoneyDetailsActivity extends BaseActivity implements XListView.XListViewListener {
    private MainTitleBar titleBar;
    private XListView listView;
    private LoadingLayout loadingLayout;
    private PointRecordAdapter recordAdapter;
    /**
     * One-based page number sent with each request; updateList also uses it to choose between a
     * new adapter and an update.
     */
    private int currentPage;
    /**
     * Replaced by a new list whenever a load is a refresh; otherwise later pages append to it.
     */
    private List<Schedule> records;

    private void setupView() {
        titleBar.setTitleText("资金明细");
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(this);
        currentPage = 1;
        // Both the first load and the empty or error view's retry show the full-screen loading
        // view and use loadType 0.
        loadRecords(true, true, 0);
        loadingLayout.setOnRefreshListener(() -> loadRecords(true, true, 0));
    }

    private void updateList() {
        // Page 1 builds a new adapter over the current list; later pages hand the same list to the
        // existing adapter.
        if (currentPage == 1) {
            recordAdapter = new PointRecordAdapter(this, records);
            listView.setAdapter(recordAdapter);
        } else {
            recordAdapter.setList(records);
            recordAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_point_record);
        findViews();
        setupView();
    }

    public void findViews() {
        titleBar = (MainTitleBar) findViewById(R.id.main_titleBar);
        listView = (XListView) findViewById(R.id.list_view);
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request. onError with loadType 2 takes it back, so a
        // retry asks for the same page.
        currentPage++;
        loadRecords(false, false, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned result that carries data reloads from page 1 without the loading view, but
        // errors still use the full-screen error state.
        if (data != null) {
            currentPage = 1;
            loadRecords(true, false, 0);
        }
    }

    @Override
    public void onRefresh() {
        // Waits 500 ms before reloading page 1; a failure here only shows a toast and keeps the
        // current list.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                currentPage = 1;
                loadRecords(true, false, 1);
            }
        }, 500);
    }

    /**
     * 加载资金明细
     *
     * @param refresh     是否刷新
     * @param showLoading 加载时是否显示加载框
     */
    private void loadRecords(final boolean refresh, final boolean showLoading, final int loadType) {
        RequestBuilder b = httpClient.post();
        b.url(AppConfig.walletMoneyLogPageUrl);
        FormRequest request = (PostRequest) b;
        request.addParam("page", String.valueOf(currentPage));
        request.addParam("pageSize", "20");
        ((PostRequest) request).execute(new BaseResponseHandler(this) {
            @Override
            public void onRequest(String url, boolean cache) {
                super.onRequest(url, cache);
                if (showLoading)
                    loadingLayout.showLoading();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Stops all three indicators on every completion, whichever one this load started.
                loadingLayout.stopLoading();
                listView.stopRefresh();
                listView.stopLoadMore();
            }

            @Override
            public void onData(JSONObject resp) {
                loadingLayout.showContent();
                try {
                    if (refresh)
                        records = new ArrayList<>();
                    JSONArray rows = resp.getJSONArray("Rows");
                    // An empty page means there are no records at all when the list is empty, or
                    // the end of the data when earlier pages exist.
                    if (rows.length() == 0) {
                        if (records.size() == 0)
                            loadingLayout.showEmpty();
                        else {
                            listView.setAutoLoadEnable(false);
                            listView.setPullLoadEnable(false);
                            listView.showNoMore();
                        }
                    } else {
                        loadingLayout.showContent();
                        // A short page is treated as the last one. For example, 13 rows stop
                        // further loads, while exactly 20 keeps load more on, and the next request
                        // may then come back empty.
                        if (rows.length() < 20) {
                            listView.setAutoLoadEnable(false);
                            listView.setPullLoadEnable(false);
                            listView.showNoMore();
                        } else {
                            listView.setAutoLoadEnable(true);
                            listView.setPullLoadEnable(true);
                            listView.showLoadMore();
                        }

                        for (int i = 0; i < rows.length(); i++) {
                            JSONObject object = rows.getJSONObject(i);
                            String remark = object.optString("remark");
                            // optDouble yields NaN and optLong yields 0 when a field is missing,
                            // so the record is still added.
                            double change_money = object.optDouble("change_money");
                            long add_time = object.optLong("add_time");
                            Schedule schedule = new Schedule();
                            schedule.setTitle(remark);
                            schedule.setChangeMoney(change_money);
                            schedule.setAddTime(add_time);
                            records.add(schedule);
                        }
                    }
                    updateList();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int statusCode, String reason) {
                super.onError(statusCode, reason);
                // loadType 0 replaces the screen with the error view, 1 only shows a toast, and 2
                // marks the list footer as failed.
                switch (loadType) {
                    case 0:
                        loadingLayout.showError();
                        break;
                    case 1:
                        ToastUtil.showToast(MoneyDetailsActivity.this, "刷新失败", 1500L);
                        break;
                    case 2:
                        currentPage--;
                        listView.showLoadError();
                        break;
                }
            }

            @Override
            public void onInvalidToken() {
                ActivityLauncher.startActivity(MoneyDetailsActivity.this, UserActivity.class);
                finish();
            }
        });
    }
}
