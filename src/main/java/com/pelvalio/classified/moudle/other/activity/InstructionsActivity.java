/*
 * Shows a list of help entries fetched from the server and opens HelperListActivity for the tapped
 * entry. initViews builds the views, and findViews also wires the click and retry listeners. Only
 * then does loadData send the request. A successful response is parsed into the items list and
 * bound through a new adapter. The click listener reads the same list, so its positions line up
 * with the rows shown. LoadingLayout shows the spinner, error and empty states, and its retry hook
 * sends the request again.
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
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class InstructionsActivity extends BaseActivity implements LoadingLayout.OnRetryListener {

    private MainTitleBar titleBar;
    private ListView listView;
    private LoadingLayout loadingLayout;
    private FilterItemAdapter adapter;
    private List<KeyValueBean> items;


    @Override
    public void initViews() {
        setContentView(R.layout.activity_instructions);
        // findViews also runs initEvents, which creates items, so this must come before loadData;
        // otherwise bindList and the click listener would meet a null list.
        findViews();
        loadData();
    }

    private void loadData() {
        FormRequest fr = (FormRequest) httpClient.builder();
        fr.setUrl(AppConfig.helpsCategoryListUrl);
        fr.addParam("parent_encode", "help_shiyongshuoming");
        fr.execute(new BaseResponseHandler(this) {
            @Override
            public void onRequest(String url, boolean hasCache) {
                super.onRequest(url, hasCache);
                // The spinner appears each time a request starts, including the ones sent again by
                // onRetry.
                loadingLayout.showLoading();
            }

            @Override
            public void onData(JSONObject json) {
                // The empty or error overlay is cleared before rows are bound, so a successful
                // retry after a failure shows the list again.
                loadingLayout.hideNullLayout();
                bindList(json);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                loadingLayout.hideLoading();
            }

            @Override
            public void onError(int statusCode, String errorMsg) {
                super.onError(statusCode, errorMsg);
                loadingLayout.showError();
            }

            @Override
            public void onInvalidToken() {

            }
        });
    }


    private void initEvents() {
        titleBar.setTitle_text("使用说明");
        items = new ArrayList<>();
        listView.setOnItemClickListener(new SafeItemClickListener((parent, view, position, id) -> {
            // position indexes items directly because that is the list the adapter was built over,
            // and the tapped KeyValueBean travels to HelperListActivity under the "data" extra.
            ActivityLauncher.startActivityWithExtra(this, HelperListActivity.class, "data", items.get(position));
        }));
        loadingLayout.setOnRefreshListener(this);
    }

    public void findViews() {
        titleBar = findViewById(R.id.mtbInstructionsActivity_bar);
        listView = findViewById(R.id.lvInstructionsActivity_list);
        loadingLayout = findViewById(R.id.laLoadingLayout);
        initEvents();
    }

    @Override
    public void onRetry() {
        // A retry sends the identical request, with the same fixed parent parameter, through the
        // same callbacks.
        loadData();
    }

    private void bindList(JSONObject json) {
        // items is the instance created in initEvents; it is handed to fillKeyValues and then to
        // the adapter, and it is the list the click listener reads.
        ResponseParser.fillKeyValues(json, items);
        adapter = new FilterItemAdapter(this, items, -1, R.color.text_darkgray, 5);
        // A fresh adapter is set on each successful load instead of notifying the old one.
        listView.setAdapter(adapter);
    }
}
