/*
 * Screen for entering or updating the express company and tracking number of the order named by
 * the "order_no" intent extra. The load fills expressInfo and prefills the form. The company row
 * opens DataDialog, whose pick returns through onActivityResult with request code 0. The title
 * bar's right text validates the form and posts the tracking data, finishing with RESULT_OK on
 * success.
 */
package com.pelvalio.classified.moudle.mall.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.bean.SearchFilter;
import com.pelvalio.classified.bean2.ShopInfo;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.info.dialog.DataDialog;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.widget.common.LoadingLayout;
import com.pelvalio.classified.widget.common.MainTitleBar;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.FormRequest;
import com.pelvalio.okhttp.request.JsonRequest;
import com.pelvalio.okhttp.request.RequestBuilder;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传快递单号
 */
public class UploadExpressNoActivity extends BaseActivity {

    private MainTitleBar titleBar;
    private View contentView;
    private LinearLayout expressCompanyLayout;
    private TextView expressCompanyText;
    private TextView receiverNameText;
    private TextView receiverPhoneText;
    private TextView receiverAddressText;
    private EditText expressNoInput;
    private LoadingLayout loadingLayout;

    /**
     * Set only by the load response; the company picker, the submit handler and onActivityResult
     * all read it.
     */
    private ShopInfo expressInfo;

    @Override
    public void initViews() {
        ToastUtil.setStatusBar(this, true);
        setContentView(R.layout.activity_upload_express_no);
        // bindViews runs first because the load callback and the listeners use the bound view
        // fields.
        bindViews();
        loadExpressInfo();
        setListeners();
    }

    private void setListeners() {
        // A view as tall as the status bar is sized at runtime from getStatusBarHeight.
        contentView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ToastUtil.getStatusBarHeight(this)));
        titleBar.setTitle_back_drawable(ContextCompat.getColor(this, R.drawable.title_back_white));
        // The picker receives the current code, a title and the company list; request code 0
        // routes its result to onActivityResult.
        expressCompanyLayout.setOnClickListener(new SafeClickListener(v -> {
            SearchFilter expressFilter = new SearchFilter(expressInfo.getExpressCode(), "快递公司", expressInfo.getExpressCompanies());
            ActivityLauncher.startWithData(UploadExpressNoActivity.this, DataDialog.class, "dialog_data", expressFilter, 0);
        }));
        titleBar.setOnTitleTvRightOnClickListener(new MainTitleBar.OnTitleRightClickListener() {
            @Override
            public void onRightTextClick() {
                // Both fields are checked after trimming; a blank company or number shows a toast
                // and sends nothing.
                if (expressCompanyText.getText().toString().trim().length() == 0) {
                    ToastUtil.showToast(UploadExpressNoActivity.this, "请选择快递公司", 1500L);
                    return;
                }
                if (expressNoInput.getText().toString().trim().length() == 0) {
                    ToastUtil.showToast(UploadExpressNoActivity.this, "请填写快递单号", 1500L);
                    return;
                }
                // Payload holds the order number from the intent, the company code from
                // expressInfo and the trimmed tracking number. If a put throws, the exception is
                // printed and the request still goes out with the keys added before it.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("order_no", getIntent().getStringExtra("order_no"));
                    jsonObject.put("express_ecode", expressInfo.getExpressCode());
                    jsonObject.put("express_eno", expressNoInput.getText().toString().trim());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestBuilder builder = httpClient.postJson();
                builder.url(AppConfig.setExpressNoUrl);
                JsonRequest params = (JsonRequest) builder;
                params.json(jsonObject);
                params.execute(new BaseResponseHandler(UploadExpressNoActivity.this) {
                    @Override
                    public void onData(JSONObject jsonObject) {
                        ToastUtil.showToast(UploadExpressNoActivity.this, "提交成功", 1500L);
                        // Success returns RESULT_OK with the original intent and closes the
                        // screen; an invalid token opens UserActivity and leaves this screen open.
                        setResult(RESULT_OK, getIntent());
                        finish();
                    }

                    @Override
                    public void onInvalidToken() {
                        ActivityLauncher.start(UploadExpressNoActivity.this, UserActivity.class);
                    }
                });
            }
        });
    }

    /**
     * Form POST keyed on the order number; ResponseParser.parseExpressInfo turns the response into
     * a ShopInfo whose getters fill the form.
     */
    private void loadExpressInfo() {
        RequestBuilder builder = httpClient.postForm();
        builder.url(AppConfig.expressNoUrl);
        FormRequest params = (FormRequest) builder;
        params.addParam("order_no", getIntent().getStringExtra("order_no"));
        params.execute(new BaseResponseHandler(UploadExpressNoActivity.this) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onData(JSONObject jsonObject) {
                expressInfo = ResponseParser.parseExpressInfo(jsonObject);
                expressNoInput.setText(expressInfo.getWebsite());
                // The cursor moves to the end of the prefilled number, so typing appends.
                expressNoInput.setSelection(expressNoInput.getText().length());
                expressCompanyText.setText(expressInfo.getBanner());
                receiverNameText.setText(expressInfo.getShopLogo());
                receiverPhoneText.setText(expressInfo.getContact());
                receiverAddressText.setText("地址：" + expressInfo.getRegion());

                // The loading layer is hidden only after the fields are filled.
                loadingLayout.hideNullLayout();
            }

            @Override
            public void onInvalidToken() {
                // Unlike the submit path, a token failure here also finishes this screen.
                ActivityLauncher.start(UploadExpressNoActivity.this, UserActivity.class);
                finish();
            }
        });
    }

    public void bindViews() {
        titleBar = findViewById(R.id.title_bar);
        contentView = findViewById(R.id.content_view);
        expressCompanyLayout = findViewById(R.id.express_company_layout);
        expressCompanyText = findViewById(R.id.express_company_text);
        receiverNameText = findViewById(R.id.receiver_name_text);
        receiverPhoneText = findViewById(R.id.receiver_phone_text);
        receiverAddressText = findViewById(R.id.receiver_address_text);
        expressNoInput = findViewById(R.id.express_no_input);
        loadingLayout = findViewById(R.id.loading_layout);

        // Objects.equals tolerates a missing "type" extra, which selects the update title.
        if (Objects.equals(getIntent().getStringExtra("type"), "upload")) {
            titleBar.setTitleText("上传快递单号");
        } else {
            titleBar.setTitleText("更新快递单号");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result intent is ignored, so only a returned pick changes anything.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 0:
                // Request code 0 is the company picker: its "id" extra is stored through
                // setOpenTime and its "title" through setBanner, which also becomes the shown
                // company name.
                expressInfo.setOpenTime(data.getStringExtra("id"));
                expressInfo.setBanner(data.getStringExtra("title"));
                expressCompanyText.setText(expressInfo.getBanner());
                break;
        }
    }
}
