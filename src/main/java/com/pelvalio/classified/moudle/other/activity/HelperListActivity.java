/*
 * Lists the help entries of one subcategory and opens a clicked entry in HelperDetailsActivity.
 * The incoming "data" extra gives the subcategory key sent with the request and the title bar
 * text. loadList posts the request, and showList fills the shared items list through
 * ResponseParser and binds a fresh adapter. The LoadingLayout tracks the request as in the details
 * screen, and its retry reloads the list.
 */
package com.pelvalio.classified.moudle.other.activity;

import android.widget.ListView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.adapter2.FilterItemAdapter;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.listener.SafeItemClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;
import com.pelvalio.classified.widget.common.LoadingLayout;
import com.pelvalio.classified.widget.common.MainTitleBar;
import com.pelvalio.okhttp.request.FormRequest;
import com.pelvalio.okhttp.request.PostRequest;
import com.pelvalio.okhttp.request.RequestBuilder;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HelperListActivity extends BaseActivity implements LoadingLayout.OnRetryListener {

    private LoadingLayout loadingLayout;
    private MainTitleBar titleBar;
    /**
     * Created in initList before any request and filled by ResponseParser in showList. The click
     * listener reads it and passes the clicked entry as the "data" extra that
     * HelperDetailsActivity expects.
     */
    private List<KeyValueBean> items;
    private FilterItemAdapter adapter;
    private ListView listView;
    private String key, title;


    private void loadList() {
        RequestBuilder builder = httpClient.post();
        builder.url(AppConfig.helpsPageUrl);
        FormRequest request = (PostRequest) builder;
        request.addParams("subcate", key);
        // Only page 1, with a page size of 10, is requested; no further pages are fetched here.
        request.addParams("page", "1");
        request.addParams("pageSize", "10");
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
                        loadingLayout.hideNullLayout();
                        showList(response);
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

    private void initList() {
        items = new ArrayList<>();
        // The entry is looked up at click time, so it reflects the list as last filled.
        listView.setOnItemClickListener(new SafeItemClickListener((adapterView, view, position, id) -> ActivityLauncher.startActivityWithExtra(this, HelperDetailsActivity.class, "data", items.get(position))));
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_helper_list);
        findViews();
        loadingLayout.setOnRefreshListener(this);
        loadList();

    }

    public void findViews() {
        titleBar = this.findViewById(R.id.titleBar);
        listView = this.findViewById(R.id.listView);
        loadingLayout = this.findViewById(R.id.loadingLayout);
        // 初始化
        KeyValueBean data = (KeyValueBean) getIntent().getSerializableExtra("data");
        key = data.getKey();
        title = data.getValue();
        titleBar.setTitle_text(title);
        // Called from findViews, so the list and click listener exist before initViews starts the
        // first request.
        initList();

    }

    @Override
    public void onRetry() {
        loadList();
    }

    /**
     * Runs only from onData, after the loading layout has hidden its empty view.
     */
    private void showList(JSONObject jsonObject) {
        //取出数据
        ResponseParser.fillKeyValues(jsonObject, items);

        //加载数据
        adapter = new FilterItemAdapter(this, items, -1, 0, 0);
        // A new adapter is bound on every successful response, including one that follows a retry.
        listView.setAdapter(adapter);

    }
}
