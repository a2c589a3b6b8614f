/*
 * Shows the details of an OptionItem passed in the intent under "baike", fetching the full record
 * and filling eleven optional sections. initViews looks up each text view and its wrapping layout,
 * reads the item, and starts loadDetail. bindViews then sets the title, registers the activity as
 * the retry listener and makes attrLayout open BaiKeDiseaseAttrActivity. On success the parsed
 * record replaces diseaseBean, the name and summary are always set, and each optional field either
 * fills its text view or hides its layout. onRetry runs loadDetail again.
 */
package com.pelvalio.classified.moudle.baike.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.list.option.OptionItem;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.widget.common.LoadingLayout;
import com.pelvalio.classified.widget.common.MainTitleBar;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import org.json.JSONObject;

public class BaiKeDiseaseDetailActivity extends BaseActivity implements LoadingLayout.OnRetryListener {

    private MainTitleBar titleBar;
    private LinearLayout attrLayout;
    private LoadingLayout loadingLayout;
    /**
     * Each layout wraps the matching text view and its label, and is hidden when that field comes
     * back empty.
     */
    private LinearLayout tipLayout, alertLayout, featureLayout, diagnosisLayout, noteLayout, careLayout, treatmentLayout, preventionLayout, symptomLayout, causeLayout, aliasLayout;
    private TextView tipText, alertText, featureText, diagnosisText, noteText, careText, treatmentText, preventionText, symptomText, causeText, aliasText, summaryText, nameText;
    private OptionItem diseaseBean;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_baike_disease_detail);

        titleBar = findViewById(R.id.title);
        attrLayout = findViewById(R.id.attrLayout);
        loadingLayout = findViewById(R.id.loadingLayout);


        nameText = findViewById(R.id.nameText);
        aliasText = findViewById(R.id.aliasText);
        causeText = findViewById(R.id.causeText);
        summaryText = findViewById(R.id.summaryText);
        symptomText = findViewById(R.id.symptomText);
        preventionText = findViewById(R.id.preventionText);
        treatmentText = findViewById(R.id.treatmentText);
        careText = findViewById(R.id.careText);
        noteText = findViewById(R.id.noteText);
        diagnosisText = findViewById(R.id.diagnosisText);
        featureText = findViewById(R.id.featureText);
        alertText = findViewById(R.id.alertText);
        tipText = findViewById(R.id.tipText);

        aliasLayout = findViewById(R.id.aliasLayout);
        causeLayout = findViewById(R.id.causeLayout);
        // Looked up but kept only as a local, so nothing else in this class uses it.
        LinearLayout extraLayout = findViewById(R.id.extraLayout);
        symptomLayout = findViewById(R.id.symptomLayout);
        preventionLayout = findViewById(R.id.preventionLayout);
        treatmentLayout = findViewById(R.id.treatmentLayout);
        careLayout = findViewById(R.id.careLayout);
        noteLayout = findViewById(R.id.noteLayout);
        diagnosisLayout = findViewById(R.id.diagnosisLayout);
        featureLayout = findViewById(R.id.featureLayout);
        alertLayout = findViewById(R.id.alertLayout);
        tipLayout = findViewById(R.id.tipLayout);


        // Must be read before loadDetail and bindViews, since both dereference it.
        diseaseBean = (OptionItem) getIntent().getSerializableExtra("baike");
        loadDetail();
        bindViews();
    }

    private void bindViews() {
        titleBar.setTitle_text(diseaseBean.getTitle());
        loadingLayout.setOnRefreshListener(this);
        // The lambda reads the diseaseBean field at click time, so after a successful load the
        // attribute screen receives the parsed record, not the intent's item.
        attrLayout.setOnClickListener(new SafeClickListener(v -> ActivityLauncher.startActivityWithExtra(BaiKeDiseaseDetailActivity.this, BaiKeDiseaseAttrActivity.class, "baike", diseaseBean)));
    }

    private void loadDetail() {
        httpClient.newRequest()
                .setUrl(AppConfig.baikeDiseaseDetailUrl)
                .addParam("id", diseaseBean.getPhone())
                .addParam("hasAttr", "0")
                .execute(new BaseResponseHandler(this) {
                    @Override
                    public void onData(JSONObject data) {
                        // Replacing the field means a later retry sends the parsed record's
                        // getPhone() value instead of the intent item's.
                        diseaseBean = ResponseParser.parseInfoDetail(data);

                        nameText.setText(diseaseBean.getName());
                        // The summary view shows getTitle(), the same value bindViews puts in the
                        // title bar.
                        summaryText.setText(diseaseBean.getTitle());

                        // A field equal to the empty string hides its whole section, label
                        // included; GONE also removes the section's space. The next ten checks
                        // follow the same pattern.
                        if (!diseaseBean.getAlias().equals("")) {
                            aliasText.setText(diseaseBean.getAlias());
                        } else {
                            aliasLayout.setVisibility(View.GONE);
                        }
                        if (!diseaseBean.getCause().equals("")) {
                            causeText.setText(diseaseBean.getCause());
                        } else {
                            causeLayout.setVisibility(View.GONE);
                        }
                        if (!diseaseBean.getSymptom().equals("")) {
                            symptomText.setText(diseaseBean.getSymptom());
                        } else {
                            symptomLayout.setVisibility(View.GONE);
                        }
                        if (!diseaseBean.getPrevention().equals("")) {
                            preventionText.setText(diseaseBean.getPrevention());
                        } else {
                            preventionLayout.setVisibility(View.GONE);
                        }
                        if (!diseaseBean.getTreatment().equals("")) {
                            treatmentText.setText(diseaseBean.getTreatment());
                        } else {
                            treatmentLayout.setVisibility(View.GONE);
                        }
                        if (!diseaseBean.getCare().equals("")) {
                            careText.setText(diseaseBean.getCare());
                        } else {
                            careLayout.setVisibility(View.GONE);
                        }
                        if (!diseaseBean.getNote().equals("")) {
                            noteText.setText(diseaseBean.getNote());
                        } else {
                            noteLayout.setVisibility(View.GONE);
                        }
                        if (!diseaseBean.getDiagnosis().equals("")) {
                            diagnosisText.setText(diseaseBean.getDiagnosis());
                        } else {
                            diagnosisLayout.setVisibility(View.GONE);
                        }
                        if (!diseaseBean.getFeature().equals("")) {
                            featureText.setText(diseaseBean.getFeature());
                        } else {
                            featureLayout.setVisibility(View.GONE);
                        }
                        if (!diseaseBean.getAlert().equals("")) {
                            alertText.setText(diseaseBean.getAlert());
                        } else {
                            alertLayout.setVisibility(View.GONE);
                        }
                        if (!diseaseBean.getTip().equals("")) {
                            tipText.setText(diseaseBean.getTip());
                        } else {
                            tipLayout.setVisibility(View.GONE);
                        }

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

                    // onApiError is not overridden here, unlike in the attribute screen, so API
                    // errors get only the base handler's behaviour.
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
        loadDetail();
    }
}
