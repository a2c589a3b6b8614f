/*
 * Loads one organization's detail from the server and shows its name, code, phone, contact and
 * address, with buttons that copy the code, phone or contact to the clipboard. initViews binds
 * views first, because both the request callbacks and the click wiring use them, then sends the
 * request and attaches listeners. The response handler drives the LoadingLayout: a loading view
 * while the request runs, an error view on transport failure, an empty view on an API error, and
 * the login screen on an invalid token. A result that comes back with data triggers a reload.
 */
package com.pelvalio.classified.moudle.mall.activity;

import com.pelvalio.okhttp.HttpRequests;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.bean2.Address;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.NetworkUtils;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.widget.common.LoadingLayout;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.FormRequest;
import com.pelvalio.okhttp.request.PostRequest;

import org.json.JSONObject;

public class InspectOrgDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView nameText, codeText, phoneText, contactText, addressText, copyCodeView, copyPhoneView, copyContactView;
    private LoadingLayout loadingLayout;

    /**
     * Each copy view is wrapped in a SafeClickListener that forwards to this activity's onClick.
     * The name and address have no copy button.
     */
    private void bindClickListeners() {
        copyCodeView.setOnClickListener(new SafeClickListener(this));
        copyPhoneView.setOnClickListener(new SafeClickListener(this));
        copyContactView.setOnClickListener(new SafeClickListener(this));
    }

    private void loadOrgDetail() {
        FormRequest request = HttpRequests.post();
        request.url(AppConfig.organizationDetailUrl);
        PostRequest postRequest = (PostRequest) request;
        // A missing org_id extra is sent as "0". org_type is always sent as the fixed string "12".
        postRequest.addParam("org_id", String.valueOf(getIntent().getIntExtra("org_id", 0)));
        postRequest.addParam("org_type", "12");
        postRequest.execute(new BaseResponseHandler(this) {
            @Override
            public void onRequest(String url, boolean isRefresh) {
                super.onRequest(url, isRefresh);
                loadingLayout.showLoading();
            }

            @Override
            public void onData(JSONObject jsonObject) {
                // The org detail arrives in an Address bean whose fields are reused: district is
                // the code, mobile the phone, province the contact, city the address. Keep this
                // mapping in step with parseContactInfo.
                Address organization = ResponseParser.parseContactInfo(jsonObject);
                nameText.setText(organization.getReceiverName());
                codeText.setText(organization.getDistrict());
                phoneText.setText(organization.getMobile());
                contactText.setText(organization.getProvince());
                addressText.setText(organization.getCity());
                // Clears any empty view left by an earlier API error, for example when
                // onActivityResult reloads.
                loadingLayout.hideNullLayout();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                loadingLayout.hideLoading();
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                loadingLayout.showError();
            }

            @Override
            public void onApiError(JSONObject jsonObject, String error) {
                super.onApiError(jsonObject, error);
                loadingLayout.showNullView();
            }

            @Override
            public void onInvalidToken() {
                // Does not call super. It sends the user to UserActivity and closes this screen
                // instead of showing an error state.
                ActivityLauncher.startActivity(InspectOrgDetailActivity.this, UserActivity.class);
                InspectOrgDetailActivity.this.finish();
            }
        });
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_organization__detail);
        bindViews();
        loadOrgDetail();
        bindClickListeners();
    }

    public void bindViews() {
        nameText = findViewById(R.id.name_text);
        // The code field is the view with id login_name_text.
        codeText = findViewById(R.id.login_name_text);
        phoneText = findViewById(R.id.phone_text);
        contactText = findViewById(R.id.contact_text);
        addressText = findViewById(R.id.address_text);
        copyCodeView = findViewById(R.id.copy_code_view);
        copyPhoneView = findViewById(R.id.copy_phone_view);
        copyContactView = findViewById(R.id.copy_contact_view);
        loadingLayout = findViewById(R.id.loading_layout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data, such as a plain back press from the launched activity, does not
        // reload the detail.
        if (data == null) return;
        loadOrgDetail();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.copy_code_view:
                // Copies whatever the text view currently shows, so before the detail loads it
                // copies the layout's initial text. Each copy shows a "copied" toast for 1500 ms.
                NetworkUtils.copyText(this, codeText.getText().toString());
                ToastUtil.show(this, "复制成功", 1500L);
                break;
            case R.id.copy_phone_view:
                NetworkUtils.copyText(this, phoneText.getText().toString());
                ToastUtil.show(this, "复制成功", 1500L);
                break;
            case R.id.copy_contact_view:
                NetworkUtils.copyText(this, contactText.getText().toString());
                ToastUtil.show(this, "复制成功", 1500L);
                break;
        }
    }
}
