/*
 * Fetches one page of up to 100 items and shows them in a PinnedSectionListView, opening
 * BaiKeDiseaseDetailActivity when an item is tapped. initViews starts loadDiseases and then
 * bindListeners. onData parses the response with parseKnowledgeCategories into diseases and wraps
 * that list in DiseaseAdapter. A tap passes the chosen OptionItem under "baike". onRetry reloads
 * the same page.
 */
package com.pelvalio.classified.moudle.baike.activity;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.list.option.OptionItem;
import com.pelvalio.classified.list.section.DiseaseAdapter;
import com.pelvalio.classified.listener.SafeItemClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.widget.common.LoadingLayout;
import com.pelvalio.classified.widget.scroll.PinnedSectionListView;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import java.util.List;

import org.json.JSONObject;

public class BaiKeDiseaseListActivity extends BaseActivity implements LoadingLayout.OnRetryListener {

    private PinnedSectionListView listView;
    private List<OptionItem> diseases;
    private DiseaseAdapter adapter;
    private LoadingLayout loadingLayout;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_baike_lib_list);
        listView = findViewById(R.id.listView);
        loadingLayout = findViewById(R.id.loadingLayout);

        loadDiseases();
        bindListeners();
    }

    private void bindListeners() {
        loadingLayout.setOnRefreshListener(this);
        // Rows exist only after onData has set the adapter, and diseases is assigned before that,
        // so a tap always finds the list filled. The list has no header views, so position indexes
        // diseases directly.
        listView.setOnItemClickListener(new SafeItemClickListener((parent, view, position, id) -> {
            // Rows whose type is 0 open nothing.
            if (diseases.get(position).getType() == 0) {
                return;
            }
            ActivityLauncher.startActivityWithExtra(BaiKeDiseaseListActivity.this, BaiKeDiseaseDetailActivity.class, "baike", diseases.get(position));
        }));
    }

    private void loadDiseases() {
        httpClient.newRequest()
                .setUrl(AppConfig.baikeDiseasePageByCategoryUrl)
                .addParam("page", "1")
                .addParam("pageSize", "100")
                .execute(new BaseResponseHandler(this) {
                    @Override
                    public void onData(JSONObject data) {

                        diseases = ResponseParser.parseKnowledgeCategories(data);
                        adapter = new DiseaseAdapter(BaiKeDiseaseListActivity.this, diseases);
                        listView.setAdapter(adapter);
                        // Clears any earlier empty view once the list is shown.
                        loadingLayout.hideNullLayout();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        loadingLayout.hideLoading();
                    }

                    @Override
                    public void onRequest(String url, boolean hasParams) {
                        super.onRequest(url, hasParams);
                        loadingLayout.showLoading();
                    }

                    @Override
                    public void onError(int errorCode, String e) {
                        super.onError(errorCode, e);
                        loadingLayout.showError();
                    }

                    @Override
                    public void onInvalidToken() {
                    }
                });
    }

    @Override
    public void onRetry() {
        loadDiseases();
    }
}
