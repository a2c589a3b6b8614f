/*
 * Shows tracking for the order whose order_no comes in the intent. loadExpress posts it to
 * wuliuTrackUrl and fills the company, number and status texts and a list of trace entries from
 * the parsed LogisticsInfo. The LoadingLayout shows progress during the request, an empty view on
 * API errors and an error view on transport errors. Its refresh action runs loadExpress again. An
 * invalid token opens UserActivity and closes this page.
 */
package com.pelvalio.classified.moudle.mall.activity;

import android.annotation.SuppressLint;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.data.mall.adapter.ExpressAdapter;
import com.pelvalio.classified.data.mall.bean.LogisticsInfo;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.widget.common.LoadingLayout;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.FormRequest;
import com.pelvalio.okhttp.request.RequestBuilder;

import org.json.JSONObject;

/**
 * 快递单详情
 */
@SuppressLint("Registered")
public class ExpressDetailActivity extends BaseActivity{


    private ListView expressList;
    private LoadingLayout loadingLayout;
    /**
     * Rebuilt on every successful load around the new trace list.
     */
    private ExpressAdapter expressAdapter;
    private TextView companyText, numberText, statusText;

    /**
     * 快递单
     */
    private void loadExpress() {
        RequestBuilder request = httpClient.newFormRequest();
        request.setUrl(AppConfig.wuliuTrackUrl);
        ((FormRequest) request).addParam("order_no", getIntent().getStringExtra("order_no"));
        ((FormRequest) request).execute(new BaseResponseHandler(this) {

            @Override
            public void onRequest(String url, boolean cache) {
                super.onRequest(url, cache);
                loadingLayout.showLoading();
            }

            @Override
            public void onData(JSONObject json) {
                // Each successful reply replaces the adapter and all three texts together, so a
                // retry never mixes old and new data.
                LogisticsInfo logisticsInfo = ResponseParser.parseLogistics(json);
                // 展示界面
                expressAdapter = new ExpressAdapter(ExpressDetailActivity.this, logisticsInfo.getTraces());
                expressList.setAdapter(expressAdapter);
                companyText.setText(logisticsInfo.getCompany());
                numberText.setText(logisticsInfo.getNumber());
                statusText.setText(logisticsInfo.getStatus());
                // The loading indicator itself is hidden separately in onComplete.
                loadingLayout.hideNullLayout();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                loadingLayout.hideLoading();
            }

            @Override
            public void onApiError(JSONObject json, String info) {
                super.onApiError(json, info);
                loadingLayout.showNullView();
            }

            @Override
            public void onError(int statusCode, String error) {
                super.onError(statusCode, error);
                loadingLayout.showError();
            }

            @Override
            public void onInvalidToken() {
                ActivityLauncher.startActivity(ExpressDetailActivity.this,
                        UserActivity.class);
                finish();
            }
        });
    }

    @Override
    public void initViews() {
        // findViews must run first, because it binds the views that loadExpress's callbacks write
        // to and sets the retry listener.
        setContentView(R.layout.activity_express_detail);
        findViews();
        loadExpress();
    }

    public void findViews() {
        expressList = (ListView) findViewById(2131231596);
        loadingLayout = (LoadingLayout) findViewById(2131231615);
        companyText = (TextView) findViewById(R.id.activity_mall_express_company);
        numberText = (TextView) findViewById(R.id.activity_mall_express_number);
        statusText = (TextView) findViewById(R.id.activity_mall_express_status);
        // Retry repeats the same request for the same order_no, including the loading overlay.
        loadingLayout.setOnRefreshListener(() ->
                loadExpress());
    }

}
