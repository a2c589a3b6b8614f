/*
 * Shows an attribute list for an OptionItem passed in the intent under the extra "baike".
 * initViews inflates the layout and a header, reads the item, starts loadAttrs, and then lets
 * bindData set the title, the header text and a refresh listener that calls loadAttrs again. The
 * response is parsed with parseNotices into the rows that AttrAdapter shows below the header.
 * LoadingLayout switches between loading, content, empty and error states as the handler callbacks
 * fire.
 */
package com.pelvalio.classified.moudle.baike.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.list.option.OptionItem;
import com.pelvalio.classified.list.section.AttrAdapter;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.widget.common.LoadingLayout;
import com.pelvalio.classified.widget.common.MainTitleBar;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import java.util.List;

import org.json.JSONObject;

public class BaiKeDiseaseAttrActivity extends BaseActivity {

    private ListView listView;
    private MainTitleBar titleBar;
    private OptionItem diseaseBean;
    private AttrAdapter adapter;
    private List<OptionItem> diseases;
    private LoadingLayout loadingLayout;

    private View headerView;
    private TextView headerText;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_baike_disease_attr);
        listView = findViewById(R.id.listView);
        titleBar = findViewById(R.id.titleBar);
        loadingLayout = findViewById(R.id.loadingLayout);


        // The header is inflated with no parent, because ListView attaches it itself through
        // addHeaderView.
        headerView = View.inflate(this, R.layout.header_baike_disease_attr, null);
        headerText = headerView.findViewById(R.id.headerText);

        // Read before loadAttrs and bindData, since both dereference it.
        diseaseBean = (OptionItem) getIntent().getSerializableExtra("baike");

        loadAttrs();
        bindData();
    }

    private void bindData() {
        titleBar.setTitleText(diseaseBean.getTitle());
        headerText.setText(StringUtils.formatText(diseaseBean.getName()));
        loadingLayout.setOnRefreshListener(() -> loadAttrs());
    }

    private void loadAttrs() {
        httpClient.newRequest()
                .setUrl(AppConfig.baikeDiseaseDetailAttrUrl)
                .addParam("baike_id", diseaseBean.getPhone())
                .execute(new BaseResponseHandler(this) {
                    @Override
                    public void onData(JSONObject data) {
                        diseases = ResponseParser.parseNotices(data);

                        // The header is added before setAdapter, since older ListView versions
                        // reject addHeaderView after an adapter is set.
                        listView.addHeaderView(headerView);
                        adapter = new AttrAdapter(BaiKeDiseaseAttrActivity.this, diseases);
                        listView.setAdapter(adapter);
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
                    public void onApiError(JSONObject data, String msg) {
                        super.onApiError(data, msg);
                        // An API-level error shows the empty view, while a transport failure in
                        // onError shows the error view instead.
                        loadingLayout.showNullView();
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

}
