/*
 * Edits a company's recruiting contact: name, position and mobile number. findViews reads the
 * "company_data" extra, and initData fills the three fields from the record's getStatus, getRemark
 * and getExtra values and wires both submit triggers. submit validates the input and posts the
 * record id and the three fields to the recruit-staff update URL; on success it returns RESULT_OK
 * to the caller and finishes.
 */
package com.pelvalio.classified.moudle.recruit.activity;

import android.annotation.SuppressLint;
import android.widget.EditText;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.model.classified.ClassifiedDetail;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.widget.common.BottomClickButton;
import com.pelvalio.classified.widget.common.MainTitleBar;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.JsonRequest;
import com.pelvalio.okhttp.request.RequestBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 招聘联系人编辑
 */
@SuppressLint("Registered")
public class CompanyRecruitStaffEditActivity extends BaseActivity implements BottomClickButton.OnButtonClickListener, MainTitleBar.OnTitleRightClickListener {
    private EditText nameEdit;
    private EditText positionEdit;
    private EditText mobileEdit;

    private BottomClickButton submitButton;
    private MainTitleBar titleBar;

    /**
     * initData and submit read this record directly, so the screen expects a "company_data" extra.
     */
    private ClassifiedDetail companyData;

    private void initData() {
        nameEdit.setText(companyData.getStatus());                    // 联系人
        positionEdit.setText(companyData.getRemark());                // 职务
        mobileEdit.setText(companyData.getExtra());                // 手机号码
        // The title bar's right text and the bottom button both call submit.
        titleBar.setOnTitleTvRightOnClickListener(this);
        submitButton.setOnButtonOnClickListener(this);
    }

    private void submit() {
        // Name and position are checked after trimming, so text made only of spaces is rejected.
        if (nameEdit.getText().toString().trim().length() == 0) {
            ToastUtil.showToast(CompanyRecruitStaffEditActivity.this, "请输入联系人姓名", 1500L);
            return;
        }
        if (positionEdit.getText().toString().trim().length() == 0) {
            ToastUtil.showToast(CompanyRecruitStaffEditActivity.this, "请输入职位/身份", 1500L);
            return;
        }
        // The mobile number is checked untrimmed: it must be exactly 11 characters and start with
        // "1". For example "13800000000" passes, while the 10-character "1380000000" fails.
        if (!(mobileEdit.getText().toString().length() == 11 && mobileEdit.getText().toString().startsWith("1"))) {
            ToastUtil.showToast(CompanyRecruitStaffEditActivity.this, "请输入正确的手机号码", 1500L);
            return;
        }

        // 配置数据
        JSONObject jsonObject = new JSONObject();
        // Fields are sent as typed, untrimmed; a JSONException is only logged and the request is
        // still sent.
        try {
            jsonObject.put("id", companyData.getId());
            jsonObject.put("name", nameEdit.getText().toString());
            jsonObject.put("position", positionEdit.getText().toString());
            jsonObject.put("mobile", mobileEdit.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBuilder builder = httpClient.newRequest();
        builder.setUrl(AppConfig.userEnterpriseUpdateRecruitStaffUrl);
        ((JsonRequest) builder).setBody(jsonObject);
        ((JsonRequest) builder).setCallback(new BaseResponseHandler(CompanyRecruitStaffEditActivity.this) {
            @Override
            public void onData(JSONObject data) {
                ToastUtil.showToast(CompanyRecruitStaffEditActivity.this, "保存成功", 1500L);
                setResult(RESULT_OK, getIntent());
                finish();
            }

            @Override
            public void onInvalidToken() {
                // An invalid session sends the user to UserActivity without saving.
                ActivityLauncher.startActivity(CompanyRecruitStaffEditActivity.this, UserActivity.class);
            }
        });
    }


    @Override
    public void initViews() {
        setContentView(R.layout.activity_company_recruitstaff_edit);
        // findViews must come first so initData has the views and the record to fill them from.
        findViews();
        initData();
    }

    public void findViews() {
        nameEdit = findViewById(R.id.name);
        positionEdit = findViewById(R.id.position);
        mobileEdit = findViewById(R.id.mobile);
        submitButton = findViewById(R.id.company_contact_submit_btn);
        titleBar = findViewById(R.id.company_contact_edit_title_bar);
        companyData = (ClassifiedDetail) getIntent().getSerializableExtra("company_data");
    }

    @Override
    public void onRightTextClick() {
        submit();
    }

    @Override
    public void onClick2() {
        submit();
    }
}
