/*
 * Shows the user's clock-in records as a paged list of 20 per page, with pageIndex as the shared
 * page counter. initViews and onRetry load page 1 with the full-screen spinner. Pull-to-refresh
 * resets to page 1 after a 500 ms delay, and load-more advances the counter and appends. Each
 * caller passes a condition code that loadRecords uses to choose between an empty view and a "no
 * more" footer. Tapping a record whose view count is 1 opens it on a map in
 * YellowPageClockInShowActivity.
 */
package com.pelvalio.classified.moudle.yellowpage.activity;

import android.os.Handler;
import android.view.View;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.adapter4.SectionedNearbyAdapter;
import com.pelvalio.classified.publish.PublishDraft;
import com.pelvalio.classified.listener.SafeItemClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.widget.common.LoadingLayout;
import com.pelvalio.classified.ui.widget.pulltorefresh.XListView;
import com.pelvalio.classified.widget.scroll.XPinnedSectionListView;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打卡记录
 */
public class YellowPageClockInRecordActivity extends BaseActivity implements LoadingLayout.OnRetryListener, XListView.XListViewListener {
    private XPinnedSectionListView listView;
    private LoadingLayout loadingLayout;
    private SectionedNearbyAdapter recordAdapter;
    private List<PublishDraft> records;
    /**
     * 1-based page number, read when loadRecords builds its request; 1 means the list and adapter
     * are rebuilt, anything higher means rows are appended.
     */
    private int pageIndex;

    private void bindListeners() {
        loadingLayout.setOnRefreshListener(this);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new SafeItemClickListener((parent, view, position, id) -> {
            // position is offset by one for the list header
            if (records.get(position - 1).getViewCount() == 1) {
                // The whole PublishDraft goes to the show screen as the yellowPage extra.
                ActivityLauncher.startActivityWithExtra(this, YellowPageClockInShowActivity.class, "yellowPage", records.get(position - 1));
            }
        }));
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_yellowpage_clockin_records);
        listView = findViewById(R.id.lv_nearby_list);
        loadingLayout = findViewById(R.id.loading);
        pageIndex = 1;
        loadRecords(true, true, 0);
        bindListeners();
    }

    @Override
    public void onLoadMore() {
        // The counter moves before the request, so the request asks for the next page.
        pageIndex++;
        loadRecords(false, false, 2);
    }

    @Override
    public void onRefresh() {
        // After the 500 ms delay the counter resets to 1, so the response replaces the list rather
        // than appending to it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pageIndex = 1;
                loadRecords(false, true, 1);
            }
        }, 500);
    }

    @Override
    public void onRetry() {
        loadRecords(true, true, 0);
    }

    /**
     * isLoading shows the full-screen spinner, isChange clears the current records first, and
     * condition names the caller: 0 for the first load or retry, 1 for refresh, 2 for load-more.
     */
    private void loadRecords(final boolean isLoading, final boolean isChange, final int condition) {
        httpClient.request()
                .url(AppConfig.orgEmployeeCheckinPageUrl)
                .addParam("page", "1")
                .addParam("page", String.valueOf(pageIndex))
                .addParam("pageSize", "20")
                .execute(new BaseResponseHandler(this) {
                    @Override
                    public void onRequest(String url, boolean fromCache) {
                        super.onRequest(url, fromCache);
                        if (isLoading) {
                            loadingLayout.showLoading();
                        }
                    }

                    @Override
                    public void onData(JSONObject json) {
                        loadingLayout.hideNullLayout();
                        try {
                            if (isChange && records != null) {
                                records.clear();
                            }
                            JSONArray jsonArray = ResponseParser.getRowsArray(json);
                            // An empty load-more page keeps the list and shows the "no more"
                            // footer; an empty first page or refresh shows the empty view instead.
                            if (jsonArray.length() == 0) {

                                if (condition == 2) {
                                    listView.setVisibility(View.VISIBLE);
                                    listView.setAutoLoadEnable(false);
                                    listView.setPullLoadEnable(false);
                                    listView.showNoMore();
                                } else {
                                    loadingLayout.showNullView();
                                }
                            } else {
                                loadingLayout.hideNullLayout();
                                // A short page ends paging. With 45 records the pages hold 20, 20
                                // and 5, and the third one turns load-more off. A last page of
                                // exactly 20 keeps it on, so the next, empty page ends it through
                                // the condition-2 branch.
                                if (jsonArray.length() < 20) {
                                    listView.setAutoLoadEnable(false);
                                    listView.setPullLoadEnable(false);
                                    listView.showNoMore();
                                } else {
                                    listView.setAutoLoadEnable(true);
                                    listView.setPullLoadEnable(true);
                                    listView.showLoadMore();
                                }

                            }
                            // records is null until the first page-1 response, so this check
                            // applies only to later loads.
                            if (records != null && records.size() == 0 && jsonArray.length() == 0) {
                                if (condition == 0) {
                                    loadingLayout.showNullView();
                                }
                            }
                            // Page 1 replaces the list and builds a new adapter; later pages
                            // append to records, which therefore must already have been set by a
                            // page-1 load.
                            if (pageIndex == 1) {
                                records = ResponseParser.parseNearbyCompanies(json);
                                recordAdapter = new SectionedNearbyAdapter(YellowPageClockInRecordActivity.this, records);
                                listView.setAdapter(recordAdapter);
                            } else {
                                records.addAll(ResponseParser.parseNearbyCompanies(json));
                                recordAdapter.setData(records);
                                recordAdapter.notifyDataSetChanged();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        loadingLayout.hideLoading();
                        // Both refresh and load-more indicators are stopped on every completion,
                        // whichever one started the request.
                        listView.stopRefresh();
                        listView.stopLoadMore();
                    }

                    @Override
                    public void onError(int status, String message) {
                        super.onError(status, message);
                        loadingLayout.showError();
                    }

                    @Override
                    public void onInvalidToken() {

                    }
                });
    }

}
