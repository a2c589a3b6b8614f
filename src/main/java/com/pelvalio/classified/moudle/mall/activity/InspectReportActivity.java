/*
 * Fetches the inspection report files for the order number in the intent and lists them in a
 * ListView through ReportFileAdapter. initViews makes the status bar translucent before inflating
 * the layout. It then binds views, starts the request, and wires the refresh listener and title
 * bar. Each successful load replaces the reports list and installs a new adapter. Transport errors
 * show the error view and API errors show the empty view.
 */
package com.pelvalio.classified.moudle.mall.activity;

import com.pelvalio.okhttp.HttpRequests;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.adapter3.ReportFileAdapter;
import com.pelvalio.classified.bean2.ExtraInfo;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.widget.common.LoadingLayout;
import com.pelvalio.classified.widget.common.MainTitleBar;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.FormRequest;
import com.pelvalio.okhttp.request.PostRequest;

import java.util.List;

import org.json.JSONObject;

public class InspectReportActivity extends BaseActivity {

    private ListView reportListView;
    private LoadingLayout loadingLayout;
    private MainTitleBar titleBar;
    /**
     * Replaced, not appended to, on every successful load.
     */
    private List<ExtraInfo> reports;
    private View statusBarView;

    private void bindListeners() {
        // A refresh on the LoadingLayout repeats the whole request with the same order number.
        loadingLayout.setOnRefreshListener(() -> loadReports());
        // The spacer takes the status bar height because the status bar is
        // translucent.
        statusBarView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ToastUtil.getStatusBarHeight(this)));
        titleBar.setTitle_back_drawable(ContextCompat.getColor(this, R.color.back_yellow));
    }

    private void loadReports() {
        FormRequest request = HttpRequests.post();
        request.url(AppConfig.orderExtInspectListUrl);
        PostRequest postRequest = (PostRequest) request;
        // order_no is sent exactly as read from the intent, with no default.
        postRequest.addParam("order_no", getIntent().getStringExtra("order_no"));
        postRequest.execute(new BaseResponseHandler(this) {
            @Override
            public void onRequest(String url, boolean isRefresh) {
                super.onRequest(url, isRefresh);
                // Starting a request only clears a previous empty view; no loading indicator is
                // shown.
                loadingLayout.hideNullLayout();
            }

            @Override
            public void onData(JSONObject jsonObject) {
                reports = ResponseParser.parseFileList(jsonObject);
                // A new adapter is built for each load, so a refresh redraws the list entirely
                // from the fresh data.
                ReportFileAdapter adapter = new ReportFileAdapter(InspectReportActivity.this, reports);
                reportListView.setAdapter(adapter);
                loadingLayout.hideNullLayout();
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                loadingLayout.showError();
            }

            @Override
            public void onApiError(JSONObject jsonObject, String error) {
                super.onApiError(jsonObject, error);
                loadingLayout.showNullView();
            }

            @Override
            public void onInvalidToken() {
                // An invalid token sends the user to UserActivity and closes this screen, without
                // calling super.
                ActivityLauncher.startActivity(InspectReportActivity.this, UserActivity.class);
                InspectReportActivity.this.finish();
            }
        });
    }

    @Override
    public void initViews() {
        ToastUtil.setTranslucentStatusBar(this, true);
        setContentView(R.layout.activity_inspect_report);
        bindViews();
        loadReports();
        bindListeners();
    }

    public void bindViews() {
        reportListView = findViewById(R.id.order_report_list_view);
        loadingLayout = findViewById(R.id.loading_layout);
        titleBar = findViewById(R.id.title_bar);
        statusBarView = findViewById(R.id.action_view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results that carry data cause the list to be fetched again.
        if (data == null) return;
        loadReports();
    }
}
