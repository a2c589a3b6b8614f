/*
 * Shows one help article. The item passed in as the "data" extra supplies the id to fetch and the
 * title; loadDetail posts the id, and showContent renders the returned HTML in a WebView. The
 * LoadingLayout follows the request: it shows loading on request, the error view on failure, and
 * hides loading on completion. Its retry calls loadDetail again.
 */
package com.pelvalio.classified.moudle.other.activity;

import android.annotation.SuppressLint;
import android.webkit.WebView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;
import com.pelvalio.classified.widget.common.LoadingLayout;
import com.pelvalio.classified.widget.common.MainTitleBar;
import com.pelvalio.okhttp.request.FormRequest;
import com.pelvalio.okhttp.request.PostRequest;
import com.pelvalio.okhttp.request.RequestBuilder;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import org.json.JSONObject;

public class HelperDetailsActivity extends BaseActivity implements LoadingLayout.OnRetryListener {

    private LoadingLayout loadingLayout;
    private WebView webView;
    /**
     * The help item's key, sent as the "id" parameter.
     */
    private String key;


    private void loadDetail() {
        RequestBuilder builder = httpClient.post();
        builder.url(AppConfig.helpsDetailUrl);
        FormRequest request = (PostRequest) builder;
        request.addParams("id", key);
        ((PostRequest) request).enqueue(new BaseResponseHandler(this) {

                    @Override
                    public void onRequest(String url, boolean onCache) {
                        super.onRequest(url, onCache);
                        loadingLayout.showLoading();
                    }

                    @Override
                    public void onInvalidToken() {
                    }

                    @Override
                    public void onData(JSONObject response) {
                        // The empty-state view is hidden before drawing, so a previous empty or
                        // error view does not cover the content.
                        loadingLayout.hideNullLayout();
                        showContent(response);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        loadingLayout.hideLoading();
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        super.onError(errorCode, msg);
                        loadingLayout.showError();
                    }
                });
    }


    @Override
    public void initViews() {
        setContentView(R.layout.activity_helper_details);
        findViews();
        // Registers this activity for the layout's retry, which comes back through onRetry.
        loadingLayout.setOnRefreshListener(this);
        loadDetail();

    }

    public void findViews() {
        MainTitleBar titleBar = this.findViewById(R.id.titleBar);
        webView = this.findViewById(R.id.webView);
        loadingLayout = this.findViewById(R.id.loadingLayout);
        // 初始化
        KeyValueBean data = (KeyValueBean) getIntent().getSerializableExtra("data");
        key = data.getKey();
        titleBar.setTitle_text(data.getValue());
    }

    @Override
    public void onRetry() {
        loadDetail();
    }

    /**
     * The style placed before the content caps images at the view width while keeping their aspect
     * ratio.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void showContent(JSONObject response) {
        //取出数据
        String content = ResponseParser.parseDetailContent(response);
        //加载数据
        webView.loadDataWithBaseURL(null, "<style>img{max-width:100%;height:auto;}</style>" + content, "text/html", "utf-8", null);
        // JavaScript is enabled after the load call, on the same settings object.
        webView.getSettings().setJavaScriptEnabled(true);
    }
}
