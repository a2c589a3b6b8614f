/*
 * Shows one help article. The launching intent carries a KeyValueBean under data, whose key is the
 * article id and whose value becomes the title. loadDetails requests that id from CircleApi and
 * maps each result status onto the LoadingLayout. On OK, the Data.content string from the JSON
 * body gets a CSS prefix and is loaded into the WebView. Refresh requests from the LoadingLayout
 * call loadDetails again.
 */
package com.pelvalio.classified.ui.activity.common;

import android.webkit.WebView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.common.LoadingLayout;
import com.pelvalio.classified.ui.widget.common.MainTitleBar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用说明-帮助详情
 */
public class HelperDetailsActivity extends BaseActivity implements LoadingLayout.OnRefreshListener {

    /**
     * 标题栏
     */
    private MainTitleBar titleBar;
    /**
     * 咨询详情
     */
    private WebView webView;

    /**
     * css样式+空行的组合
     */
    private String html = "<style>img{max-width:100%;height:auto;}</style>";
    private String spaceData = "<p><br/></p>";

    /**
     * 帮助id
     */
    private String helperId;
    /**
     * 帮助名字
     */
    private String helperTitle;
    /**
     * loading
     */
    private LoadingLayout loadingLayout;

    @Override
    public void initView() {
        activityName = "HelperDetailsActivity";
    }

    @Override
    public void initListeners() {
        setContentView(R.layout.activity_helper);
        initViews();
        // The listener and the first load come after initViews because loadDetails needs helperId
        // and loadingLayout, both assigned there.
        loadingLayout.setOnRefreshListener(this);
        loadDetails();
    }

    /**
     * 加载帮助详情
     */
    private void loadDetails() {
        CircleApi.loadHelperDetail(new ResultCallback() {
            @Override
            public void onResult(PluginResult result) {

                // There is no default branch, so any other status leaves the layout as it is.
                switch (result.getStatus()) {
                    case Loading:
                        loadingLayout.showLoading();
                        break;
                    case OK:
                        loadingLayout.hideLoadingView();
                        // String.valueOf turns a null message into the text "null", which then
                        // fails JSON parsing in showDetails and is only logged.
                        showDetails(String.valueOf(result.getMessage()));
                        break;
                    case Error:
                        loadingLayout.showConnectFail();
                        break;
                    case Finish:
                        loadingLayout.stopLoadingAnim();
                        break;
                }
            }
        }, helperId);
    }

    public void initViews() {
        titleBar = (MainTitleBar) findView(R.id.title_news);
        webView = (WebView) findView(R.id.news_webView);
        loadingLayout = (LoadingLayout) findView(R.id.loadingLayout);

        // The caller must put a KeyValueBean under the data extra; both the id sent to the server
        // and the title bar text come from it.
        KeyValueBean bean = (KeyValueBean) getIntent().getSerializableExtra("data");
        helperId = bean.getKey();
        helperTitle = bean.getValue();
        titleBar.setTitle_text(helperTitle);
    }

    @Override
    public void onRefresh() {
        loadDetails();
    }

    /**
     * 展示详情
     */
    private void showDetails(String string) {
        try {
            // A body without Data or content throws here; the error is printed and the WebView
            // keeps its previous page.
            JSONObject object = new JSONObject(string);
            JSONObject dataObject = object.getJSONObject("Data");
            String content = dataObject.getString("content");
            //将数据显示到WebView中，内容支持html
            webView.loadDataWithBaseURL(null, html + content, "text/html", "utf-8", null);
            webView.getSettings().setJavaScriptEnabled(true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
