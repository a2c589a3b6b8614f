/*
 * Lets the user edit a company description and save it: the starting text comes from the
 * ClassifiedDetail passed in the intent and is decoded for display, then encoded again and posted
 * with the record's id. findViews must run before initListeners, because it reads companyData,
 * which initListeners uses to fill the editor. The title bar's right text and the bottom button
 * both save the same way, and success returns RESULT_OK and closes the screen.
 */
package com.pelvalio.classified.moudle.recruit.activity;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.model.classified.ClassifiedDetail;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.widget.common.BottomClickButton;
import com.pelvalio.classified.widget.common.MainTitleBar;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.JsonRequest;
import com.pelvalio.okhttp.request.RequestBuilder;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("Registered")
public class CompanyDescEditActivity extends BaseActivity implements MainTitleBar.OnTitleRightClickListener, BottomClickButton.OnButtonClickListener {

    private EditText descEt;
    private TextView numTv;
    private MainTitleBar tBCompanyDescEdit;
    private BottomClickButton saveData;
    /**
     * Read from the "company_data" intent extra; its create time supplies the starting text, and
     * its id identifies the record on save.
     */
    private ClassifiedDetail companyData;

    @SuppressLint("SetTextI18n")
    private void initListeners() {
        // The stored text is decoded for editing; saveDesc applies encodeContent before sending.
        descEt.setText(StringUtils.decodeContent(companyData.getCreateTime()));
        // The counter shows the character length over 1000, so 12 characters read "12/1000"; the
        // watcher below refreshes it after every edit.
        numTv.setText(descEt.getText().toString().length() + "/1000");
        saveData.setOnButtonOnClickListener(this);
        tBCompanyDescEdit.setOnTitleTvRightOnClickListener(this);
        descEt.addTextChangedListener(new TextWatcher() {
            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable s) {
                numTv.setText(descEt.getText().toString().length() + "/1000");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

        });
    }

    @Override
    public void onClick2() {
        saveDesc();
    }

    @Override
    public void onRightTextClick() {
        saveDesc();
    }

    /**
     * Posts id and encoded content as JSON; on a JSONException the request is still sent with
     * whatever fields were put.
     */
    private void saveDesc() {
        JSONObject itemJson = new JSONObject();
        try {
            // The record id is taken from companyData.getId().
            itemJson.put("id", companyData.getId());
            itemJson.put("content", StringUtils.encodeContent(descEt.getText().toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBuilder builder = httpClient.post();
        builder.url(AppConfig.userEnterpriseUpdateContentUrl);
        ((JsonRequest) builder).jsonBody(itemJson);
        ((JsonRequest) builder).execute(new BaseResponseHandler(this) {
            @Override
            public void onData(JSONObject response) {
                ToastUtil.showToast(CompanyDescEditActivity.this, "保存成功", 1500L);
                // The caller gets its own intent back with no extras added.
                setResult(RESULT_OK, getIntent());
                finish();
            }
            @Override
            public void onInvalidToken() {
                // An invalid token opens UserActivity and leaves this screen open.
                ActivityLauncher.startActivity(CompanyDescEditActivity.this, UserActivity.class);
            }
        });
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_company_desc_tj);
        findViews();
        initListeners();
    }

    public void findViews() {
        descEt = findViewById(R.id.et_com_desc);
        numTv = findViewById(R.id.tv_word);
        tBCompanyDescEdit = findViewById(R.id.titleBar);
        saveData = findViewById(R.id.fm_desc_save_bottom);
        // Cast to ClassifiedDetail, so the caller must put a Serializable of that type under
        // "company_data".
        companyData = (ClassifiedDetail) getIntent().getSerializableExtra("company_data");
    }
}
