/*
 * Single-page view. With a "type" extra of agreement or private, it fetches HTML from the
 * agreement endpoint and renders it inline; with no type, it loads the "url" extra directly and
 * keeps link clicks inside the WebView. findViews must run first because loadContent reads the
 * type it stores. The loading layout's refresh action reruns loadContent, repeating the request or
 * the URL load.
 */
package com.pelvalio.classified.moudle.other.activity;

import android.annotation.SuppressLint;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.widget.common.LoadingLayout;
import com.pelvalio.classified.widget.common.MainTitleBar;
import com.pelvalio.okhttp.request.FormRequest;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import java.util.Objects;

import org.json.JSONObject;

/**
 * 单页
 */
@SuppressLint("Registered")
public class WebViewActivity extends BaseActivity {


    private WebView webView;
    private MainTitleBar titleBar;
    private LoadingLayout loadingLayout;
    private String type;

    @Override
    public void initViews() {

        setContentView(R.layout.activity_detail);
        findViews();

        bindRefresh();
    }

    private void bindRefresh() {
        loadContent();
        loadingLayout.setOnRefreshListener(this::loadContent);
    }

    private void loadContent() {
        // A non-null type other than the two handled cases makes no request and only sets the
        // title from the extra.
        if (type != null) {
            switch (type) {
                case "agreement":
                case "private":
                    FormRequest fRequest = (FormRequest) httpClient.newRequest();
                    fRequest.url(AppConfig.agreementDetailUrl);
                    // The type string is sent as the encode parameter, so the same value selects
                    // which document the server returns.
                    fRequest.addParam("encode", type);
                    fRequest.execute(new BaseResponseHandler(this) {

                        @Override
                        public void onRequest(String method, boolean isLoading) {
                            super.onRequest(method, isLoading);
                            loadingLayout.showLoading();
                        }

                        @Override
                        public void onData(JSONObject response) {
                            // The base URL is empty. The content is followed by a style that lets
                            // long words wrap and by an empty paragraph that adds a blank line at
                            // the end.
                            webView.loadDataWithBaseURL("", ResponseParser.parseContent(response) + "<style>p{word-wrap:break-word;}</style>" + "<p><br/></p>", "text/html", "utf-8", null);
                            loadingLayout.hideNullLayout();
                        }

                        // Loading is shown in onRequest and hidden in onComplete; onApiError shows
                        // the empty view and onError the error view, each after the base handling.
                        @Override
                        public void onComplete() {
                            super.onComplete();
                            loadingLayout.hideLoading();
                        }

                        @Override
                        public void onApiError(JSONObject response, String e) {
                            super.onApiError(response, e);
                            loadingLayout.showNullView();
                        }

                        @Override
                        public void onError(int status, String msg) {
                            super.onError(status, msg);
                            loadingLayout.showError();
                        }

                        @Override
                        public void onInvalidToken() {
                        }
                    });
            }
            titleBar.setTitleText(getIntent().getStringExtra("title"));
        } else {
            titleBar.setTitleText("详情");
            // requireNonNull throws if the url extra is missing, so callers that pass no type must
            // supply a url.
            loadingLayout.hideNullLayout();
            //使用WebView加载显示url
            webView.loadUrl(Objects.requireNonNull(getIntent().getStringExtra("url")));

            //覆写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    //如果不需要其他对点击链接事件的处理返回true，否则返回false
                    view.loadUrl(url);
                    // Returning true tells WebView the app has handled the URL, which this code
                    // does by loading it in the same view.
                    return true;
                }
            });

        }
    }


    /**
     * 控件绑定
     */

    public void findViews() {
        webView = findViewById(R.id.webView);
        titleBar = findViewById(R.id.titleBar);
        loadingLayout = findViewById(R.id.loadingLayout);
        // Read here so loadContent can branch on it; null selects the URL path.
        type = getIntent().getStringExtra("type");
    }
}
