/*
 * Shows one resume and lets the viewer favorite it, share it, download it, call or chat.
 * bindListeners reads the id, mode and auth sign from the intent and calls loadResume. In
 * "MyResume" mode the resume comes from the intent itself; otherwise it is fetched by POST.
 * bindData then stores the result in resumeBean and fills every view from it. The title-bar and
 * button handlers all act on resumeBean, so they depend on a finished load.
 */
package com.pelvalio.classified.moudle.talent.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.TimeUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.bean.ItemDetail;
import com.pelvalio.classified.resume.adapter.WorkExperienceAdapter;
import com.pelvalio.classified.ui.bean.Listing;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.listener.TrackedClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.message.ui.activity.MessageChatActivity;
import com.pelvalio.classified.moudle.other.bean.CategoryData;
import com.pelvalio.classified.moudle.other.bean.City;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.recruit.activity.RecruitVipActivity;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.ConfirmListener;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.classified.dialog.ShareDialog;
import com.pelvalio.classified.widget.common.ExpandableTextHelper;
import com.pelvalio.classified.widget.common.LoadingLayout;
import com.pelvalio.classified.widget.common.MainTitleBar;
import com.pelvalio.classified.widget.common.MyListView;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.callback.ResponseListener;
import com.pelvalio.okhttp.request.JsonRequest;
import com.pelvalio.okhttp.request.PostRequest;
import com.pelvalio.okhttp.request.RequestBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ResumeDetailsActivity extends BaseActivity implements LoadingLayout.OnRetryListener,
        View.OnClickListener, MainTitleBar.OnTitleIvLeftListener, MainTitleBar.OnTitleIvRightListener {
    private LoadingLayout loadingLayout;
    private ImageView avatarView;
    private TextView nameText, genderText, ageText, salaryText, categoryText, cityText,
            locationText, salaryDetailText;
    private MyListView companyList;
    private TextView companyHeader;
    private View companyDivider;
    private MyListView projectList;
    private TextView projectHeader;
    private View projectDivider;
    private TextView dateText;
    private TextView statusText;
    private ScrollView scrollView;
    Button downloadButton;
    Button callButton;
    private Button vipButton;
    private LinearLayout bottomBar;
    private MainTitleBar titleBar;
    /**
     * Stays null until loadResume binds it. The two title-icon handlers check for null before
     * using it.
     */
    Listing resumeBean;
    private ExpandableTextHelper textToggler;
    /**
     * Taken from the "resume_data" bundle or the "detail_id" extra, which defaults to 0. It is
     * sent as resume_id when loading and downloading, and as rid in favorite requests.
     */
    private int detailId;
    /**
     * Sent as the mode parameter. "MyResume" skips the network, and both "MyResume" and
     * "MyChatResume" hide the bottom bar and the title icons.
     */
    private String resumeMode;
    /**
     * Set only when the intent carries the "resume_data" bundle; otherwise it stays null when sent
     * as authsign.
     */
    private String authSign;
    @Override
    public void initViews() {
        setContentView(R.layout.activity_resume_detail);
        findViews();
        bindListeners();
    }

    public void findViews() {
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        avatarView = (ImageView) findViewById(R.id.user_image_tv);
        nameText = (TextView) findViewById(R.id.text_view_1);
        genderText = (TextView) findViewById(R.id.text_view_7);
        ageText = (TextView) findViewById(R.id.text_view_3);
        salaryText = (TextView) findViewById(R.id.text_view_8);
        categoryText = (TextView) findViewById(R.id.text_view_5);
        cityText = (TextView) findViewById(R.id.expect_text);
        locationText = (TextView) findViewById(R.id.text_view_2);
        companyList = (MyListView) findViewById(R.id.company_list);
        companyDivider = findViewById(R.id.divider2);
        companyHeader = (TextView) findViewById(R.id.company_info_header);
        projectList = (MyListView) findViewById(R.id.project_list);
        projectDivider = findViewById(R.id.divider3);
        projectHeader = (TextView) findViewById(R.id.project_info_header);
        statusText = (TextView) findViewById(R.id.status_text);
        dateText = (TextView) findViewById(R.id.lately_text);
        downloadButton = (Button) findViewById(R.id.download_button);
        callButton = (Button) findViewById(R.id.mobile_dialog_button);
        vipButton = (Button) findViewById(R.id.label_vip);
        salaryDetailText = (TextView) findViewById(R.id.salary_text);
        bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
        scrollView = findViewById(R.id.scroll_view);
        titleBar = findViewById(R.id.resume_detail_title);

        // Built here from the location and salary-detail views, but setup runs only in bindData,
        // after locationText has its text.
        textToggler = new ExpandableTextHelper(locationText, salaryDetailText, 4);
    }

    @Override
    public void onRightImageClick() {
        if (resumeBean != null) {
            RequestBuilder requestBuilder = httpClient.formRequest();
            requestBuilder.setUrl(AppConfig.resumeShareAuthSignUrl);
            PostRequest postRequest = (PostRequest) requestBuilder;
            postRequest.addParam("resume_id", String.valueOf(resumeBean.getId()));
            postRequest.addParam("resume_time", String.valueOf(resumeBean.getPublishTime()));
            postRequest.execute(new BaseResponseHandler(this){

                @Override
                public void onData(JSONObject rootJson) {
                    // The share data is carried in ItemDetail fields: orderId is "resume",
                    // nickname holds the image, sellerName the title, remark the returned sign
                    // string, and avatar the resume id.
                    ItemDetail itemDetail = new ItemDetail();
                    itemDetail.setOrderId("resume");
                    itemDetail.setNickname(resumeBean.getImage());
                    itemDetail.setSellerName(resumeBean.getTitle());
                    itemDetail.setRemark(ResponseParser.parseDataString(rootJson));
                    itemDetail.setDistrictName("");
                    itemDetail.setAvatar(String.valueOf(resumeBean.getId()));
                    ShareDialog shareDialog = new ShareDialog(ResumeDetailsActivity.this, new PluginResultCallback() {
                        @Override
                        public void onResult(PluginResult result) {
                            // The result object is not inspected. Any result from a logged-in user
                            // (non-empty token) reports a Point_Share task.
                            if (!userSession.getToken().equals("")) {
                                RequestBuilder requestBuilder = httpClient.jsonRequest();
                                requestBuilder.setUrl(AppConfig.userSetPointTaskUrl);
                                JsonRequest jsonRequest = (JsonRequest) requestBuilder;
                                jsonRequest.addParam("type", "Point_Share");
                                // Passing a null listener means the task response is ignored.
                                jsonRequest.execute((ResponseListener) null);
                            }
                        }
                    });
                    shareDialog.setShareInfo(itemDetail);
                    shareDialog.show();
                }

                @Override
                public void onInvalidToken() {
                    ActivityLauncher.startActivity(ResumeDetailsActivity.this, UserActivity.class);

                }
            } );

        }

    }

    /**
     * Without a token this opens login with request code 0. With a token it toggles the favorite
     * state, which is kept in isUrgent(); nothing happens until resumeBean is bound.
     */
    @Override
    public void onLeftImageClick() {
        if (userSession.getToken().equals("")) {
            ActivityLauncher.startActivityForResult(this, UserActivity.class, 0);
        } else if (resumeBean != null) {
            // The body names the business type and the resume id. If put fails, the trace is
            // printed and the partly built body is still sent.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("biztype", "resume");
                jsonObject.put("rid", detailId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The flag and the icon change only in onData, so a failed request leaves both
            // unchanged.
            if (resumeBean.isUrgent()) {
                RequestBuilder requestBuilder = httpClient.jsonRequest();
                requestBuilder.setUrl(AppConfig.favoriteRemoveUrl);
                JsonRequest jsonRequest = (JsonRequest) requestBuilder;
                jsonRequest.setBody(jsonObject);
                jsonRequest.execute(new BaseResponseHandler(this) {
                    @Override
                    public void onData(JSONObject rootJson) {
                        titleBar.setTitle_left_image(R.mipmap.ic_collect_normal5);
                        resumeBean.setUrgent(false);
                        ToastUtil.show(ResumeDetailsActivity.this, "已取消", 1000L);
                    }

                    @Override
                    public void onInvalidToken() {
                        ActivityLauncher.startActivity(ResumeDetailsActivity.this, UserActivity.class);
                    }
                });
            } else {
                RequestBuilder requestBuilder = httpClient.jsonRequest();
                requestBuilder.setUrl(AppConfig.favoriteAddUrl);
                JsonRequest jsonRequest = (JsonRequest) requestBuilder;
                jsonRequest.setBody(jsonObject);
                jsonRequest.execute(new BaseResponseHandler(this) {
                    @Override
                    public void onData(JSONObject rootJson) {
                        resumeBean.setUrgent(true);
                        titleBar.setTitle_left_image(R.mipmap.ic_collect_normal4);
                        ToastUtil.show(ResumeDetailsActivity.this, "已收藏", 1000L);
                    }

                    @Override
                    public void onInvalidToken() {
                        ActivityLauncher.startActivity(ResumeDetailsActivity.this, UserActivity.class);
                    }
                });
            }


        }

    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.download_button: {
                requestDownload();
                break;
            }
            case R.id.label_vip: {
                // A getViewCount() of 0 shows a one-button notice instead of opening chat. Any
                // other value marks the chat box and opens MessageChatActivity with the resume,
                // type "resume" and request code 0.
                if (resumeBean.getViewCount() == 0) {
                    ChoiceDialog.Builder dialogBuilder2 = new ChoiceDialog.Builder(ResumeDetailsActivity.this);
                    dialogBuilder2.setPosition("main");
                    dialogBuilder2.setContentView(DialogUtils.createMessageView(ResumeDetailsActivity.this, "主动发起的聊一聊\n需要先下载求职者简历", null, "知道了", null));
                    dialogBuilder2.setConfirmTextColor(ContextCompat.getColor(this, R.color.dialog_button_text_color));
                    dialogBuilder2.setCancelHidden(true);
                    dialogBuilder2.setDividerHidden(true);
                    dialogBuilder2.create().show();
                } else {
                    resumeBean.getChatBox().setFlag(true);
                    ActivityLauncher.startActivityForResultWithExtras(this, MessageChatActivity.class, "chat_data", resumeBean, "type", "resume", 0);
                }
                break;
            }
            case R.id.mobile_dialog_button: {
                // Passes the value from getQq() to the login-gated dialog, together with the call
                // prompt.
                DialogUtils.showLoginGatedDialog(this, dialogBuilder, true, resumeBean.getQq(), "是否拨打电话", null);
                break;
            }
        }
    }

    @Override
    public void onRetry() {
        // Retrying runs the whole load path again, including the intent-only "MyResume" branch.
        loadResume();
    }

    private void loadResume() {
        // In this mode the extra "resume_data" must hold a serialized Listing. Every entry in
        // getRelated() and getChildren() is stamped with the mode through setProvince.
        // bindData(null) then keeps this object instead of parsing a response.
        if (this.resumeMode.equals("MyResume")) {
            this.resumeBean = (Listing) getIntent().getSerializableExtra("resume_data");
            if (resumeBean.getRelated() != null && resumeBean.getRelated().size() > 0) {
                for (int i = 0; i < resumeBean.getRelated().size(); ++i) {
                    resumeBean.getRelated().get(i).setProvince(this.resumeMode);
                }
            }
            if (resumeBean.getChildren() != null && resumeBean.getChildren().size() > 0) {
                for (int i = 0; i < resumeBean.getChildren().size(); ++i) {
                    resumeBean.getChildren().get(i).setProvince(this.resumeMode);
                }
            }

            loadingLayout.hideNullLayout();
            bindData(null);
        } else {
            RequestBuilder requestBuilder = httpClient.formRequest();
            requestBuilder.setUrl(AppConfig.publishResumeDetailUrl);
            PostRequest postRequest = (PostRequest) requestBuilder;
            // vcollect is always "1". authsign is whatever the bundle supplied.
            postRequest.addParam("resume_id", String.valueOf(detailId));
            postRequest.addParam("mode", this.resumeMode);
            postRequest.addParam("vcollect", "1");
            postRequest.addParam("authsign", authSign);
            postRequest.execute(new BaseResponseHandler(this) {
                // The loading view is shown when the request starts and hidden in onComplete,
                // whatever the outcome.
                @Override
                public void onRequest(String method, boolean encrypt) {
                    super.onRequest(method, encrypt);
                    loadingLayout.showLoading();
                }

                @Override
                public void onData(JSONObject rootJson) {
                    loadingLayout.hideNullLayout();
                    bindData(rootJson);
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    loadingLayout.hideLoading();
                }

                // Unlike the other handlers here, an invalid token also closes this screen after
                // opening login.
                @Override
                public void onInvalidToken() {
                    ActivityLauncher.startActivity(ResumeDetailsActivity.this, UserActivity.class);
                    ResumeDetailsActivity.this.finish();
                }

                @Override
                public void onError(int errorId, String errorMsg) {
                    super.onError(errorId, errorMsg);
                    loadingLayout.showError();
                }

                // An API error shows the empty view and hides both title icons, so favorite and
                // share cannot be used without a resume.
                @Override
                public void onApiError(JSONObject rootJson, String msg) {
                    super.onApiError(rootJson, msg);
                    loadingLayout.showNullView();
                    titleBar.setTitle_iv_rightVisibility(View.GONE);
                    titleBar.setTitle_iv_leftVisibility(View.GONE);
                }
            });
        }
    }

    @SuppressLint("SetTextI18n")
    private void bindData(JSONObject rootJson) {
        // A null rootJson means resumeBean was already set from the intent.
        if (rootJson != null) {
            this.resumeBean = ResponseParser.parseResume(rootJson, this.resumeMode);
        }


        nameText.setText(this.resumeBean.getTitle() + " ");
        if (this.resumeBean.getType() == 1) {
            genderText.setText("/男");
        } else {
            genderText.setText("/女");
        }

        // With no image URL, getType() picks the avatar: 1 gives the boy icon, anything else the
        // girl icon. The same test sets the gender text above.
        if (this.resumeBean.getImage().equals("")) {
            if (this.resumeBean.getType() == 1) {
                imageLoader.loadResource(R.mipmap.icon_home_info_item_boy, avatarView);
            } else {
                imageLoader.loadResource(R.mipmap.icon_home_info_item_girl, avatarView);
            }
        } else {
            imageLoader.loadUrl(this.resumeBean.getImage(), avatarView);
        }

        // The current year comes from formatting the current date with "yyyy". Age is that year
        // minus the birth year, so a birth year 25 below the current year shows 25岁.
        Date d = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
        int year = Integer.parseInt(formatter.format(d));
        // Skipped when the birth year is null or "0". Any value present must parse as an integer.
        if (this.resumeBean.getBirthYear() != null && Integer.parseInt(this.resumeBean.getBirthYear()) != 0) {
            ageText.setText((year - Integer.parseInt(this.resumeBean.getBirthYear())) + "岁　");
        }
        if (this.resumeBean.getContact() != null && !this.resumeBean.getContact().equals("") && !this.resumeBean.getContact().equals("0")) {
            ageText.append(this.resumeBean.getContact() + "  ");
        }
        // getWorkYears() holds a starting year and must be numeric here. The experience shown is
        // the current year minus that year, and a start in the current year counts as 1 year, not
        // 0.
        if (Integer.parseInt(this.resumeBean.getWorkYears()) != 0) {
            int workYears = year - Integer.parseInt(this.resumeBean.getWorkYears());
            if (workYears == 0) workYears = 1;
            ageText.append(workYears + "年工作经验  ");
        }

        // An education name of "0" is treated as unset and left out.
        if (!this.resumeBean.getEducationName().equals("0")) {
            ageText.append(this.resumeBean.getEducationName() + "  ");
        }

        if (this.resumeBean.getPhone() != null && !this.resumeBean.getPhone().equals("")) {
            ageText.append(this.resumeBean.getPhone());
        }

        // The null-or-"0-0" check is made on getWorkplace(), but the text shown otherwise comes
        // from getSalary().
        if (this.resumeBean.getWorkplace() == null || this.resumeBean.getWorkplace().equals("0-0")) {
            salaryText.setText("面议");
        } else {
            salaryText.setText(this.resumeBean.getSalary());
        }

        if (this.resumeBean.getCategories() == null || this.resumeBean.getCategories().size() == 0) {
            categoryText.setText("暂无");
        } else {
            List<String> list = new ArrayList<>();
            for (CategoryData itemClass : this.resumeBean.getCategories()) {
                list.add(itemClass.getTitle());
            }
            categoryText.setText(StringUtils.join(list, ","));
        }

        // getCities() is read without a null check, so it must return a list.
        if (this.resumeBean.getCities().size() == 0) {
            cityText.setText("暂无");
        } else {
            List<String> list = new ArrayList<>();
            for (City area : this.resumeBean.getCities()) {
                list.add(area.getCityName());
            }
            cityText.setText(StringUtils.join(list, ","));
        }

        if (this.resumeBean.getProvince().equals("")) {
            locationText.setText("暂无");
        } else {
            locationText.setText(StringUtils.format(this.resumeBean.getProvince()));
        }


        textToggler.setup();

        // Status codes 1 to 4 each map to a job-status text. Any other value leaves statusText
        // unchanged.
        switch (this.resumeBean.getAge()) {
            case 1:
                statusText.setText("离职-随时到岗");
                break;
            case 2:
                statusText.setText("在职-月内到岗");
                break;
            case 3:
                statusText.setText("在职-考虑机会");
                break;
            case 4:
                statusText.setText("在职-暂不考虑");
                break;
        }

        dateText.setText(TimeUtils.formatTime(this.resumeBean.getPublishTime()));
        // getChildren() feeds the company list and getRelated() feeds the project list. An empty
        // list hides only the header and divider, not the list view.
        if (this.resumeBean.getChildren().size() != 0) {
            final WorkExperienceAdapter experienceAdapter = new WorkExperienceAdapter(this, this.resumeBean.getChildren());
            companyList.setAdapter(experienceAdapter);
            companyList.setFocusable(false);
            companyHeader.setVisibility(View.VISIBLE);
            companyDivider.setVisibility(View.VISIBLE);
        } else {
            companyHeader.setVisibility(View.GONE);
            companyDivider.setVisibility(View.GONE);
        }

        if (this.resumeBean.getRelated().size() != 0) {
            final WorkExperienceAdapter projectAdapter = new WorkExperienceAdapter(this, this.resumeBean.getRelated());
            projectList.setAdapter(projectAdapter);
            projectList.setFocusable(false);
            projectHeader.setVisibility(View.VISIBLE);
            projectDivider.setVisibility(View.VISIBLE);
        } else {
            projectHeader.setVisibility(View.GONE);
            projectDivider.setVisibility(View.GONE);
        }

        // The icon choice matches onLeftImageClick: ic_collect_normal4 when isUrgent() is true,
        // ic_collect_normal5 when it is false.
        if (this.resumeBean.isUrgent()) {
            this.titleBar.setTitle_left_image(R.mipmap.ic_collect_normal4);
        } else {
            this.titleBar.setTitle_left_image(R.mipmap.ic_collect_normal5);
        }

        // Scrolls back to the top, so a rebind after retry starts at the head of the resume.
        scrollView.smoothScrollTo(0, 0);
        // A view count of 1 or 2 swaps the download button for the call button, and that branch
        // leaves the bottom bar as it was. Any other count shows download and hides the bar in the
        // two own-resume modes.
        if (resumeBean.getViewCount() == 1 || resumeBean.getViewCount() == 2) {
            downloadButton.setVisibility(View.GONE);
            callButton.setVisibility(View.VISIBLE);
        } else {
            downloadButton.setVisibility(View.VISIBLE);
            callButton.setVisibility(View.GONE);
            if (this.resumeMode.equals("MyResume") || this.resumeMode.equals("MyChatResume")) {
                bottomBar.setVisibility(View.GONE);
            } else {
                bottomBar.setVisibility(View.VISIBLE);
            }
        }

        if (this.resumeBean.isVip()) {
            vipButton.setVisibility(View.VISIBLE);
        } else {
            vipButton.setVisibility(View.GONE);
        }

        // Runs last, so when the chat box's f_uid equals its user_id it overrides the earlier
        // choices and hides the bottom bar and both title icons.
        if (this.resumeBean.getChatBox().getF_uid() == this.resumeBean.getChatBox().getUser_id()) {
            bottomBar.setVisibility(View.GONE);
            titleBar.setTitle_iv_leftVisibility(View.GONE);
            titleBar.setTitle_iv_rightVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        // Only the bundle form carries authsign. The plain-extras form leaves authSign null.
        Bundle bundle = getIntent().getBundleExtra("resume_data");
        if (bundle != null) {
            detailId = bundle.getInt("detail_id");
            resumeMode = bundle.getString("resume_mode");
            authSign = bundle.getString("authsign");
        } else {
            detailId = getIntent().getIntExtra("detail_id", 0);
            resumeMode = getIntent().getStringExtra("resume_mode");
        }

        // resumeMode must be non-null here, because loadResume calls equals on it. In "MyResume"
        // mode bindData runs synchronously inside this call, before any listener is attached.
        loadResume();
        if (resumeMode.equals("MyResume") || resumeMode.equals("MyChatResume")) {
            bottomBar.setVisibility(View.GONE);
            titleBar.setTitle_iv_leftVisibility(View.GONE);
            titleBar.setTitle_iv_rightVisibility(View.GONE);
        }

        // Download and VIP clicks go through SafeClickListener; the call button uses
        // TrackedClickListener with the "resume_mobile_click" tag. All three end in onClick.
        downloadButton.setOnClickListener(new SafeClickListener(this));
        vipButton.setOnClickListener(new SafeClickListener(this));
        callButton.setOnClickListener(new TrackedClickListener(this, this, "resume_mobile_click"));
        loadingLayout.setOnRefreshListener(this);
        titleBar.setOnTitleIvLeftOnClickListener(this);
        titleBar.setOnTitleIvRightOnClickListener(this);
    }

    /**
     * Asks for the remaining quantity for fixed category "52" and subcate "15". A positive count
     * leads to a confirm dialog that sends the download request. Otherwise a dialog offers to open
     * RecruitVipActivity.
     */
    private void requestDownload() {
        RequestBuilder builder = httpClient.formRequest();
        builder.setUrl(AppConfig.servicePackTotalQuantityUrl);
        PostRequest postRequest = (PostRequest) builder;
        postRequest.addParam("category", "52");
        postRequest.addParam("subcate", "15");
        postRequest.execute(new BaseResponseHandler(this) {
            @Override
            public void onRequest(String method, boolean encrypt) {
                super.onRequest(method, encrypt);
                // The progress dialog is shown when the request starts and dismissed in
                // onComplete.
                progressDialog.show();
            }

            @Override
            public void onData(JSONObject rootJson) {
                // optInt gives 0 when "Data" is missing or not numeric, which sends the flow to
                // the purchase dialog.
                int count = rootJson.optInt("Data");
                if (count > 0) {
                    // The shared dialogBuilder is reused, so each call sets its content and
                    // confirm listener again. The low-count branch builds its own builder instead.
                    dialogBuilder.setPosition("main");
                    dialogBuilder.setContentView(DialogUtils.createMessageView(ResumeDetailsActivity.this, null,
                            Html.fromHtml("当前剩余下载点数<font color='#FF0000'>" + count + "</font><br>是否要使用下载服务"), null, null));
                    dialogBuilder.setDividerHidden(true);
                    dialogBuilder.setConfirmListener((ConfirmListener) ()-> {
                            RequestBuilder jsonRequest = httpClient.jsonRequest();
                            jsonRequest.setUrl(AppConfig.resumeDownUrl);
                            JsonRequest postRequest = (JsonRequest) jsonRequest;
                            postRequest.addParam("resume_id", String.valueOf(detailId));
                            // The download result is handled by PhoneDownloadCallback, which is
                            // given this activity twice.
                            postRequest.execute(new PhoneDownloadCallback(ResumeDetailsActivity.this, ResumeDetailsActivity.this));
                    });
                    ChoiceDialog dialog = dialogBuilder.create();
                    dialog.show();
                } else {
                    ChoiceDialog.Builder builder = new ChoiceDialog.Builder(ResumeDetailsActivity.this);
                    builder.setPosition("main");
                    builder.setContentView(DialogUtils.createMessageView(ResumeDetailsActivity.this, "您的简历下载点数不足\n请先购买", null, "去购买", "取消"));
                    builder.setConfirmTextColor(ContextCompat.getColor(ResumeDetailsActivity.this, R.color.dialog_button_text_attention_color));
                    builder.setCancelTextColor(ContextCompat.getColor(ResumeDetailsActivity.this, R.color.dialog_button_text_color));
                    builder.setDividerHidden(true);
                    builder.setConfirmListener((ConfirmListener) ()-> ActivityLauncher.startActivity(ResumeDetailsActivity.this, RecruitVipActivity.class));
                    ChoiceDialog dialog = builder.create();
                    dialog.show();
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                progressDialog.dismiss();
            }

            @Override
            public void onInvalidToken() {
                ActivityLauncher.startActivity(ResumeDetailsActivity.this, UserActivity.class);

            }
        });
    }
}
