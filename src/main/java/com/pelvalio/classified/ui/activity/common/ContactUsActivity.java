/*
 * Fetches contact-us content through CircleApi and renders it as HTML in a WebView, with a
 * LoadingLayout showing each stage of the request. The first load and every refresh use the same
 * status switch. Loading shows the spinner, OK hides it and passes the result to handleResult,
 * Error shows the connection-failure view, and Finish stops the animation. handleResult expects a
 * JSON object whose Data object holds a content string.
 */
package com.pelvalio.classified.ui.activity.common;

import android.webkit.WebView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.common.LoadingLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系我们
 */
public class ContactUsActivity extends BaseActivity implements LoadingLayout.OnRefreshListener {

    private String content;
    /**
     * CSS placed before the server content: paragraphs get bottom spacing and a two-character
     * indent, and images are capped at the view width with a negative left margin that cancels
     * that indent.
     */
    private String html = "<style>p{margin-bottom: 15px;text-indent: 2em;}img{max-width:100%;height:auto; margin-left: -2em;}</style>";
    /**
     * An empty paragraph appended after the content, leaving a blank line at the bottom.
     */
    private String spaceData = "<p><br/></p>";
    private WebView webView;
    private LoadingLayout loadingLayout;

    @Override
    public void initView() {
        activityName = "ContactUsActivity";
    }

    @Override
    public void initListeners() {
        setContentView(R.layout.activity_contactus);
        initViews();
        initData();
    }

    public void initViews() {
        webView = (WebView) findView(R.id.webView_us);
        loadingLayout = (LoadingLayout) findView(R.id.loadingLayout);
    }

    private void initData() {
        loadingLayout.setOnRefreshListener(this);
        CircleApi.loadContactUs(new ResultCallback() {
            @Override
            public void onResult(PluginResult result) {
                switch (result.getStatus()) {
                    case Loading:
                        loadingLayout.showLoading();
                        break;
                    case OK:
                        loadingLayout.hideLoadingView();
                        handleResult(result);
                        break;
                    case Error:
                        loadingLayout.showConnectFail();
                        break;
                    case Finish:
                        loadingLayout.stopLoadingAnim();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Same request and callback as initData, so any change to status handling has to be made
        // in both places.
        CircleApi.loadContactUs(new ResultCallback() {
            @Override
            public void onResult(PluginResult result) {
                switch (result.getStatus()) {
                    case Loading:
                        loadingLayout.showLoading();
                        break;
                    case OK:
                        loadingLayout.hideLoadingView();
                        handleResult(result);
                        break;
                    case Error:
                        loadingLayout.showConnectFail();
                        break;
                    case Finish:
                        loadingLayout.stopLoadingAnim();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void handleResult(PluginResult result) {
        try {
            // The message is turned into text and parsed; a body without a Data object or content
            // string throws JSONException, which is only printed, and the WebView keeps whatever
            // it showed before.
            JSONObject rowObject = new JSONObject(result.getMessage().toString());
            JSONObject dataObject = rowObject.getJSONObject("Data");
            content = dataObject.getString("content");
            // The page is the CSS, then the server content, then the trailing blank paragraph,
            // loaded with a null base URL.
            webView.loadDataWithBaseURL(null, html + content + spaceData, "text/html", "utf-8", null);
            webView.getSettings().setJavaScriptEnabled(true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
