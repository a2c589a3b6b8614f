/*
 * Shows the company verification screen: it fetches the current verification record, fills and
 * locks the form according to the record's level, lets the user upload one business-license image,
 * and posts the form for review. loadAuthInfo stores the parsed record in authInfo, which every
 * later step reads. The upload callbacks write the uploaded image reference into authInfo's hint,
 * and submitAuthInfo sends that hint as the license. The level handled in loadAuthInfo also sets
 * submitFlag, which decides whether submitting asks for confirmation first, and fills menu, whose
 * entries the title bar's right icon shows.
 */
package com.pelvalio.classified.moudle.recruit.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.model.classified.ItemMeta;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.other.bean.ImageBean;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.classified.widget.common.KeyValuePopupWindow;
import com.pelvalio.classified.widget.common.LoadingLayout;
import com.pelvalio.classified.widget.common.MainTitleBar;
import com.pelvalio.classified.ui.widget.common.CustomProcessImageView;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.FormRequest;
import com.pelvalio.okhttp.request.JsonRequest;
import com.pelvalio.okhttp.request.RequestBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import com.pelvalio.classified.listener.CancelAuthHandler;

/**
 * 企业认证
 */
public class ComVerifyActivity extends BaseActivity implements View.OnClickListener, MainTitleBar.OnTitleIvRightListener {
    private MainTitleBar titleBar;
    private TextView statusTv;
    //拒绝原因
    private TextView rejectReasonTv;
    private TextView cancelBtn;
    private EditText companyNameEditText;
    private EditText companyNoEditText;
    private EditText LegalPersonNameEditText;
    private LinearLayout rootView;
    private TextView contact_service_tv;
    private TextView submitBtn;
    private CustomProcessImageView licenseIv;
    private ImageView uploadIv;
    private LinearLayout uploadErrorLayout;
    private LinearLayout statusLayout;
    private LoadingLayout loadingLayout;

    /**
     * These two menu entries are matched by their value text in onRightImageClick, so the text set
     * in initListeners and the case labels there must stay identical.
     */
    private KeyValueBean   contactService;
    private KeyValueBean   cancelAuth;
    /**
     * Filled by each load response with the entries allowed for the current level; onData appends
     * to it and never clears it.
     */
    private List<KeyValueBean> menu;

    /**
     * 为 true 时直接提交，否则先确认是否重新认证
     */
    private boolean submitFlag;

    /**
     * Record returned by the detail request, null until the first load succeeds; its level selects
     * the screen state, and its hint holds the license image reference, set from the server on
     * load and replaced after each successful upload.
     */
    private ItemMeta authInfo;

    /**
     * Spinner animation shown on uploadIv while the license uploads; created in findViews and
     * cancelled in onDestroy.
     */
    private Animation rotateAnim;

    @Override
    public void onPickerPrepare() {
        super.onPickerPrepare();
        allowCamera = false;

    }

    @Override
    public void onLoadData() {
        super.onLoadData();
        // Caps the base picker at one image; addSelectedPhotos reads only the first path anyway.
        this.maxImageCount = 1;
    }

    @Override
    public void initViews() {
        setContentView(R.layout.fragment_company_verify);
        findViews();

        // loadAuthInfo is started before initListeners, but its onData appends to menu and to the
        // two entries that initListeners creates, so those must exist by the time the response is
        // handled.
        loadAuthInfo();
        initListeners();
    }

    public void findViews() {
        this.titleBar = findViewById(R.id.titleBar);
        this.statusTv = findViewById(R.id.statusTv);
        this.rejectReasonTv = findViewById(R.id.reason_tv);
        this.cancelBtn = findViewById(R.id.cancelBtn);
        this.companyNameEditText = findViewById(R.id.et_name);
        this.companyNoEditText = findViewById(R.id.et_no);
        this.LegalPersonNameEditText = findViewById(R.id.et_persion);
        this.rootView = findViewById(R.id.fm_com_verify_tj);
        this.contact_service_tv = findViewById(R.id.tv_service);
        this.submitBtn = findViewById(R.id.tv_submit);
        this.licenseIv = findViewById(R.id.image_iv_license);
        this.uploadIv = findViewById(R.id.fm_trade_pick_rotate);
        this.uploadErrorLayout = findViewById(R.id.fm_trade_pick_upload_error);
        this.loadingLayout = findViewById(R.id.loading_data);
        this.statusLayout = findViewById(R.id.ll_verify_prompt);
        // Starts the license view at progress 100; the upload callbacks later set it to 1 on
        // success and 0 on failure.
        licenseIv.setProgress(100);
        rotateAnim = ToastUtil.createRotateAnimation(this);
        // Default is direct submit; only levels 11 and 12 in loadAuthInfo switch it to
        // confirm-first.
        submitFlag = true;
        // The retry action after a failed load reruns the same detail request.
        this.loadingLayout.setOnRefreshListener(() -> loadAuthInfo());
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initListeners() {
        submitBtn.setText("提交");
        submitBtn.setOnClickListener(new SafeClickListener(this));
        cancelBtn.setOnClickListener(new SafeClickListener(this));
        // Any touch on the form area hides the keyboard; returning false leaves the touch
        // unconsumed so child views still receive it.
        rootView.setOnTouchListener((v, event) -> {
            ToastUtil.hideKeyboard(ComVerifyActivity.this);
            return false;
        });
        this.titleBar.setOnTitleIvRightOnClickListener(this);
        menu = new ArrayList<>();
        contactService = new KeyValueBean();
        cancelAuth = new KeyValueBean();
        contactService.setValue("联系客服");
        cancelAuth.setValue("关闭认证");
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit: //提交
                //企业名称
                if (companyNameEditText.getText().toString().length() < 2) {
                    ToastUtil.showToast(this, "企业名称不得低于两个字", 1000L);
                    return;
                }
                //企业注册号
                if (companyNoEditText.getText().toString().trim().length() == 0) {
                    ToastUtil.showToast(this, "请填写企业注册号", 1000L);
                    return;
                }
                //企业法人姓名
                if (LegalPersonNameEditText.getText().toString().trim().length() < 2) {
                    ToastUtil.showToast(this, "企业法人姓名不得低于两个字", 1000L);
                    return;
                }
                //上传营业执照
                if (authInfo.getHint() == null || "".equals(authInfo.getHint())) {
                    ToastUtil.showToast(this, "请上传营业执照", 1000L);
                    return;
                }
                // At levels 11 and 12 the user must confirm re-verification in a dialog, and
                // confirming runs the same submitAuthInfo.
                if (submitFlag) {
                    submitAuthInfo();
                } else {
                    ChoiceDialog.Builder builder = new ChoiceDialog.Builder(this);
                    builder.setPosition("main");
                    builder.setContentView(DialogUtils.createMessageView(this, "是否重新认证？", null, null, null));
                    builder.setDividerHidden(true);
                    builder.setConfirmListener(this::submitAuthInfo);
                    builder.create().show();
                }
                break;
            case R.id.cancelBtn:
                // This button calls the base class's onAddClick except while the record is at
                // level 10; loadAuthInfo also hides it at levels 10 and 11.
                if (authInfo != null && authInfo.getLevel() != 10) {
                    onAddClick();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 加载认证信息
     */
    private void loadAuthInfo() {
        // GET request with auth_type 0; the builder is cast to FormRequest to add the parameter,
        // so httpClient.get() must return a FormRequest.
        RequestBuilder builder = httpClient.get();
        builder.url(AppConfig.userVerifiedDetailUrl);
        FormRequest request = (FormRequest) builder;
        request.addParam("auth_type", "0");
        request.execute(new BaseResponseHandler(this) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onData(JSONObject response) {
                // Replaces authInfo on every load; all later reads of level and hint use this
                // object.
                authInfo = ResponseParser.parseCompanyAuth(response).getData();
                // Levels 10 and 11 make the three text fields non-focusable so they cannot be
                // edited, while 12 and 0 leave them editable; any other level changes no views
                // here, but the fields are still filled below.
                switch (authInfo.getLevel()) {
                    case 10://已提交,审核中
                        companyNoEditText.setFocusable(false);
                        companyNoEditText.setFocusableInTouchMode(false);
                        LegalPersonNameEditText.setFocusable(false);
                        LegalPersonNameEditText.setFocusableInTouchMode(false);
                        companyNameEditText.setFocusable(false);
                        companyNameEditText.setFocusableInTouchMode(false);
                        cancelBtn.setVisibility(View.GONE);
                        statusTv.setText("审核中");
                        statusTv.setTextColor(ContextCompat.getColor(ComVerifyActivity.this, R.color.blue));
                        statusLayout.setVisibility(View.GONE);
                        rejectReasonTv.setVisibility(View.GONE);
                        // Under review: only the contact entry is offered and the submit button
                        // stays visible.
                        menu.add(contactService);
                        contact_service_tv.setVisibility(View.VISIBLE);
                        break;
                    case 11://认证通过
                        companyNoEditText.setFocusable(false);
                        companyNoEditText.setFocusableInTouchMode(false);
                        LegalPersonNameEditText.setFocusable(false);
                        LegalPersonNameEditText.setFocusableInTouchMode(false);
                        companyNameEditText.setFocusable(false);
                        companyNameEditText.setFocusableInTouchMode(false);
                        statusTv.setText("已认证");
                        statusTv.setTextColor(ContextCompat.getColor(ComVerifyActivity.this, R.color.deep_orange));
                        submitBtn.setVisibility(View.GONE);
                        cancelBtn.setVisibility(View.GONE);
                        rejectReasonTv.setVisibility(View.GONE);
                        // Verified: the submit button is hidden, and the menu also offers closing
                        // verification.
                        submitFlag = false;
                        menu.add(contactService);
                        menu.add(cancelAuth);
                        contact_service_tv.setVisibility(View.GONE);
                        break;
                    case 12://审核拒绝
                        statusTv.setText("审核拒绝");
                        statusTv.setTextColor(ContextCompat.getColor(ComVerifyActivity.this, R.color.colorAccent));
                        // The reject reason is shown only when the summary is non-empty.
                        if (authInfo.getSummary() == null || authInfo.getSummary().isEmpty()) {
                            rejectReasonTv.setVisibility(View.GONE);
                        } else {
                            rejectReasonTv.setVisibility(View.VISIBLE);
                            rejectReasonTv.setText(authInfo.getSummary());
                        }
                        submitBtn.setText("重新认证");
                        submitFlag = false;
                        menu.add(contactService);
                        contact_service_tv.setVisibility(View.VISIBLE);
                        break;
                    case 0://未提交
                        statusTv.setText("未认证");
                        statusTv.setTextColor(ContextCompat.getColor(ComVerifyActivity.this, R.color.deep_orange));
                        submitBtn.setText("提交");
                        menu.add(contactService);
                        contact_service_tv.setVisibility(View.VISIBLE);
                        rejectReasonTv.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
                // Each field is overwritten only when the server value is non-empty, so an empty
                // value keeps whatever the field already holds; name fills the company name, unit
                // the legal person and code the registration number.
                if (authInfo.getName() != null && !"".equals(authInfo.getName())) {
                    companyNameEditText.setText(authInfo.getName());
                }
                if (authInfo.getUnit() != null && !"".equals(authInfo.getUnit())) {
                    LegalPersonNameEditText.setText(authInfo.getUnit());
                }
                if (authInfo.getCode() != null && !"".equals(authInfo.getCode())) {
                    companyNoEditText.setText(authInfo.getCode());
                }
                if (authInfo.getHint() != null && !"".equals(authInfo.getHint())) {
                    appConfig.loadImage(authInfo.getHint(), R.mipmap.ic_default, licenseIv);
                }
                // The loading overlay is hidden only after a successful parse; the error callbacks
                // below show the error layout instead.
                loadingLayout.hideNullLayout();

            }

            @Override
            public void onError(int statusCode, String message) {
                super.onError(statusCode, message);
                loadingLayout.showError();
            }

            @Override
            public void onApiError(JSONObject json, String errorMessage) {
                super.onApiError(json, errorMessage);
                loadingLayout.showError();
            }

            @Override
            public void onInvalidToken() {
                // On an invalid token this screen opens UserActivity and finishes itself.
                ActivityLauncher.startActivity(ComVerifyActivity.this, UserActivity.class);
                ComVerifyActivity.this.finish();
            }
        });
    }

    /**
     * 提交审核信息
     */
    private void submitAuthInfo() {
        // The body combines the trimmed field text with authInfo's hint; is_reauth is true only
        // when the loaded level is 11. A JSONException is only printed, and the request is still
        // sent with whatever was put.
        JSONObject itemJson = new JSONObject();
        try {
            itemJson.put("is_reauth", authInfo.getLevel() == 11);
            itemJson.put("company_name", companyNameEditText.getText().toString().trim());
            itemJson.put("company_no", companyNoEditText.getText().toString().trim());
            itemJson.put("company_img_license", authInfo.getHint());
            itemJson.put("legalperson_name", LegalPersonNameEditText.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // POST with a JSON body; the builder must be a JsonRequest for the casts below.
        RequestBuilder builder = httpClient.post();
        builder.url(AppConfig.userVerifiedCompanyLicenseUrl);
        ((JsonRequest) builder).jsonBody(itemJson);
        ((JsonRequest) builder).execute(new BaseResponseHandler(this) {
            @Override
            public void onData(JSONObject response) {
                ToastUtil.showToast(ComVerifyActivity.this, "申请成功，请等待审核", 1500L);
                // Returns the submitted company name to the caller in its own intent, with result
                // code 1.
                getIntent().putExtra("company_name", companyNameEditText.getText().toString().trim());
                setResult(1, getIntent());
                finish();
            }

            @Override
            public void onInvalidToken() {
                // Unlike loadAuthInfo, an invalid token here opens UserActivity without finishing
                // this screen.
                ActivityLauncher.startActivity(ComVerifyActivity.this, UserActivity.class);
            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the upload spinner animation when the screen is destroyed.
        if (rotateAnim != null) {
            rotateAnim.cancel();
        }
    }

    /**
     * 上传单张图片作为营业执照
     */
    @Override
    public void addCapturedPhoto(String path) {
        // Shows the local file in licenseIv at once and starts the spinner, then uploads under
        // "image" and "cert"; authInfo's hint changes only when the upload reports OK.
        super.addCapturedPhoto(path);
        uploadIv.setVisibility(View.VISIBLE);
        if (rotateAnim != null) {
            uploadIv.setAnimation(rotateAnim);
        }
        uploadErrorLayout.setVisibility(View.GONE);
        appConfig.loadFile(new File(path), licenseIv);
        uploadManager.upload(new File(path), "image", "cert", new PluginResultCallback() {

            @Override
            public void onResult(PluginResult result) {
                // Loading re-shows the spinner; OK stops it and stores the uploaded image
                // reference, which submit validation then accepts; Error stops it and shows the
                // error layout, leaving the previous hint in place.
                switch (result.getStatus()) {
                    case Loading:
                        uploadIv.setVisibility(View.VISIBLE);
                        if (rotateAnim != null) {
                            uploadIv.setAnimation(rotateAnim);
                        }
                        uploadErrorLayout.setVisibility(View.GONE);
                        break;
                    case OK:
                        ImageBean imageBean = (ImageBean) result.getMessage();
                        uploadIv.clearAnimation();
                        uploadIv.setVisibility(View.GONE);
                        licenseIv.setProgress(1);
                        // This hint is what submitAuthInfo later sends as company_img_license.
                        authInfo.setHint(imageBean.getUploadImage());
                        break;
                    case Error:
                        uploadIv.clearAnimation();
                        uploadIv.setVisibility(View.GONE);
                        uploadErrorLayout.setVisibility(View.VISIBLE);
                        licenseIv.setProgress(0);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 上传所选的第一张图片作为营业执照
     */
    @Override
    public void addSelectedPhotos(List<String> paths) {
        // Same flow as addCapturedPhoto applied to the first selected path only; paths must hold
        // at least one entry, or get(0) throws.
        super.addSelectedPhotos(paths);
        uploadIv.setVisibility(View.VISIBLE);
        if (rotateAnim != null) {
            uploadIv.setAnimation(rotateAnim);
        }
        uploadErrorLayout.setVisibility(View.GONE);
        appConfig.loadFile(new File(paths.get(0)), licenseIv);
        uploadManager.upload(new File(paths.get(0)), "image", "cert",
                new PluginResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        switch (result.getStatus()) {
                            case Loading:
                                uploadIv.setVisibility(View.VISIBLE);
                                if (rotateAnim != null) {
                                    uploadIv.setAnimation(rotateAnim);
                                }
                                uploadErrorLayout.setVisibility(View.GONE);
                                break;
                            case OK:
                                ImageBean imageBean = (ImageBean) result.getMessage();
                                uploadIv.clearAnimation();
                                uploadIv.setVisibility(View.GONE);
                                licenseIv.setProgress(1);
                                authInfo.setHint(imageBean.getUploadImage());

                                break;
                            case Error:
                                uploadIv.clearAnimation();
                                uploadIv.setVisibility(View.GONE);
                                uploadErrorLayout.setVisibility(View.VISIBLE);
                                licenseIv.setProgress(0);
                                break;
                            default:
                                break;
                        }
                    }
                });
    }


    @Override
    public void onRightImageClick() {
        // Builds the popup from menu as filled by the loads so far; the list is empty if no load
        // has succeeded.
        KeyValuePopupWindow popupWindow = new KeyValuePopupWindow(this, menu);
        popupWindow.setOnItemClick((parent, view, position, id) -> {
            // Dispatch is by the entry's display text, which must match the values set in
            // initListeners.
            switch (menu.get(position).getValue()) {
                case "联系客服":
                    // Shows a dialog asking whether to call customer service, passing a fixed
                    // phone number.
                    DialogUtils.showLoginGatedDialog(this, new ChoiceDialog.Builder(this), false,
                            "0000-00000000", "是否拨打人工客服电话", null);
                    break;
                case "关闭认证":
                    ChoiceDialog.Builder builder = new ChoiceDialog.Builder(this);
                    builder.setPosition("main");
                    builder.setContentView(DialogUtils.createMessageView(this, "是否确定关闭认证\n认证关闭后将无法使用招聘服务", null, null, null));
                    builder.setDividerHidden(true);
                    // Confirming posts to the cancel URL with no body, and CancelAuthHandler,
                    // given this activity twice, handles the response.
                    builder.setConfirmListener(() -> {
                        RequestBuilder cancelRequest = httpClient.post();
                        cancelRequest.url(AppConfig.userVerifiedCancelCompanyLicenseUrl);
                        ((JsonRequest) cancelRequest).execute(new CancelAuthHandler(ComVerifyActivity.this, ComVerifyActivity.this));
                    });
                    builder.create().show();
                    break;
                default:
                    break;
            }
            // The popup closes after any tap, including entries that match no case.
            popupWindow.dismiss();
        });
        // Shows or hides the popup, anchored to the title bar's right icon.
        popupWindow.toggle(this.titleBar.getTitle_iv_right());
    }
}
