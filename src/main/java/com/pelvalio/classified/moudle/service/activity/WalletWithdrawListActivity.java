/*
 * Displays the user's withdrawal records as a paged list of 20 per request, with pull-to-refresh,
 * automatic load-more and a full-screen loading, empty or error state. pageIndex is shared state:
 * every path that starts over (first open, retry, refresh, a result from another screen) sets it
 * to 1 before calling requestRecords. Load-more increments it and rolls it back on failure.
 * requestRecords parses each JSON row into a Schedule and appends it to records, and refreshList
 * either builds a new adapter for page 1 or pushes the grown list into the existing one. Tapping a
 * record opens WithdrawScheduleActivity with that record's id.
 */
package com.pelvalio.classified.moudle.service.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.pelvalio.classified.R;
import com.pelvalio.classified.adapter2.OrderRecordAdapter;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.listener.SafeItemClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.pay.model.Schedule;
import com.pelvalio.classified.widget.common.LoadingLayout;
import com.pelvalio.classified.widget.common.MainTitleBar;
import com.pelvalio.classified.ui.widget.pulltorefresh.XListView;
import com.pelvalio.okhttp.request.FormRequest;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("Registered")
public class WalletWithdrawListActivity extends BaseActivity implements XListView.XListViewListener {
    private MainTitleBar titleBar;
    private XListView listView;
    private LoadingLayout loadingLayout;
    private OrderRecordAdapter adapter;

    /**
     * This is the 1-based page sent to the server. requestRecords reads it when building the
     * request, so it must be set before each call.
     */
    private int pageIndex;

    /**
     * Rows accumulated across pages. The list is replaced by a new one when a request made with
     * reset is answered; otherwise new rows are appended.
     */
    private List<Schedule> records;

    private void setupViews() {
        titleBar.setTitleText("提现记录");

        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(this);

        pageIndex = 1;
        requestRecords(true, true, 0);

        loadingLayout.setOnRefreshListener(new LoadingLayout.OnRetryListener() {
            @Override
            public void onRetry() {
                pageIndex = 1;
                requestRecords(true, true, 0);
            }
        });

        // List positions are offset by one, so position 1 opens records index 0, and the remark
        // field carries the record id. A position with no matching record throws
        // IndexOutOfBoundsException, which is ignored.
        listView.setOnItemClickListener(new SafeItemClickListener((parent, view, position, id) -> {
            try {
                ActivityLauncher.startActivityWithExtra(WalletWithdrawListActivity.this,
                        WithdrawScheduleActivity.class, "detail_id",
                        records.get(position - 1).getRemark());
            } catch (IndexOutOfBoundsException ignored) {}
        }));
    }

    /**
     * The branch depends on pageIndex rather than reset: page 1 always gets a fresh adapter over
     * the current list, and later pages reuse the existing adapter.
     */
    private void refreshList() {
        if (pageIndex == 1) {
            adapter = new OrderRecordAdapter(WalletWithdrawListActivity.this, records);
            listView.setAdapter(adapter);
        } else {
            adapter.setItems(records);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_order_record_card);

        findViews();
        setupViews();
    }

    public void findViews() {
        titleBar = (MainTitleBar) findViewById(R.id.title_bar);
        listView = (XListView) findViewById(R.id.list_view);
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
    }

    @Override
    public void onLoadMore() {
        // Load-more passes mode 2, so a failure undoes this increment. For example, page 3 fails,
        // pageIndex drops back to 2, and the next load-more asks for page 3 again.
        pageIndex++;
        requestRecords(false, false, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When the returning screen supplied an Intent, the list reloads from page 1 without the
        // full-screen progress view.
        if (data != null) {
            pageIndex = 1;
            requestRecords(true, false, 0);
        }
    }

    @Override
    public void onRefresh() {
        // The reload is posted 500 ms later through a Handler on the current thread. Mode 1 gets
        // no extra error handling beyond the base handler, so a failed refresh only stops the
        // refresh indicator in onComplete.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pageIndex = 1;
                requestRecords(true, false, 1);
            }
        }, 500);
    }

    /**
     * reset replaces records when the response arrives, and showProgress shows the full-screen
     * loading view on request. mode selects the error handling: 0 shows the error view, 2 reverts
     * pageIndex and shows a load-more failure, and any other value gets only the base handler's
     * behavior.
     */
    private void requestRecords(final boolean reset, final boolean showProgress, final int mode) {
        FormRequest request = (FormRequest) httpClient.newRequest();
        request.url(AppConfig.walletMoneyWithdrawPageUrl);
        request.addParam("page", String.valueOf(pageIndex));
        request.addParam("pageSize", "20");
        request.addParam("state", "0");
        request.execute(new BaseResponseHandler(this) {
            @Override
            public void onData(JSONObject response) {
                loadingLayout.showContent();
                try {
                    // The list is replaced only once data arrives, so a failed reload keeps the
                    // old records on screen.
                    if (reset) {
                        records = new ArrayList<>();
                    }

                    JSONArray rows = response.getJSONArray("Rows");
                    // An empty page means the list is empty if nothing has been loaded yet.
                    // Otherwise it means the end has been reached, and load-more is turned off.
                    if (rows.length() == 0) {
                        if (records.size() == 0) {
                            loadingLayout.showEmpty();
                        } else {
                            listView.setAutoLoadEnable(false);
                            listView.setPullLoadEnable(false);
                            listView.setNoMore();
                        }
                    } else {
                        loadingLayout.showContent();
                        // A page shorter than the 20-row page size is treated as the last one.
                        // With 45 records, pages 1 and 2 return 20 rows and keep load-more on,
                        // while page 3 returns 5 and calls setNoMore. A full last page leads to
                        // one more request, which returns zero rows.
                        if (rows.length() < 20) {
                            listView.setAutoLoadEnable(false);
                            listView.setPullLoadEnable(false);
                            listView.setNoMore();
                        } else {
                            listView.setAutoLoadEnable(true);
                            listView.setPullLoadEnable(true);
                            listView.resetLoadMore();
                        }

                        for (int i = 0; i < rows.length(); i++) {
                            JSONObject data = rows.getJSONObject(i);
                            String id = data.optString("id");
                            // Missing fields fall back to the opt* defaults, so a malformed row
                            // does not fail the whole page.
                            double applyMoney = data.optDouble("apply_money");
                            long applyTime = data.optLong("apply_time");
                            int state = data.optInt("state");

                            Schedule schedule = new Schedule();
                            schedule.setStatus(state);
                            schedule.setRemark(id);
                            schedule.setMaxPrice(applyMoney);
                            schedule.setUpdatedAt(applyTime);
                            records.add(schedule);
                        }
                    }
                    refreshList();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequest(String message, boolean showDialog) {
                super.onRequest(message, showDialog);
                if (showProgress) {
                    loadingLayout.showLoading();
                }
            }

            // This runs after both success and failure, so both list indicators are stopped
            // whichever action started the request.
            @Override
            public void onComplete() {
                super.onComplete();
                loadingLayout.hideLoading();
                listView.stopRefresh();
                listView.stopLoadMore();
            }

            @Override
            public void onError(int statusCode, String error_msg) {
                super.onError(statusCode, error_msg);
                switch (mode) {
                    case 0:
                        loadingLayout.showError();
                        break;

                    case 2:
                        pageIndex--;
                        listView.showLoadFailed();
                        break;
                }
            }

            @Override
            public void onInvalidToken() {
                ActivityLauncher.startActivity(WalletWithdrawListActivity.this,
                        UserActivity.class);
                WalletWithdrawListActivity.this.finish();
            }
        });
    }
}
