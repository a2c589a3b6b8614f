/*
 * Loads one resume by the id in the "resume_id" extra and fills its header, wanted-job, work,
 * education and advantage sections, then lets the user share, delete, refresh or edit it.
 * initViews sets the layout and runs findViews, then setListeners, which reads the id and starts
 * loadResumeDetail. A successful load goes to showResume, which stores the parsed resume in
 * resumeData; the click handlers read that field later. Edit screens are started for a result, and
 * onActivityResult reloads on any returned data. An invalid-token reply opens UserActivity.
 */
package com.pelvalio.classified.moudle.talent.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.bean.ItemDetail;
import com.pelvalio.classified.resume.adapter.WorkExperienceAdapter;
import com.pelvalio.classified.ui.bean.Listing;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.other.bean.CategoryData;
import com.pelvalio.classified.moudle.other.bean.City;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.ConfirmListener;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.classified.dialog.ShareDialog;
import com.pelvalio.classified.widget.common.ExpandableTextHelper;
import com.pelvalio.classified.widget.common.LoadingLayout;
import com.pelvalio.classified.widget.common.MyGridView;
import com.pelvalio.classified.widget.common.MyListView;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.callback.ResponseListener;
import com.pelvalio.okhttp.request.FormRequest;
import com.pelvalio.okhttp.request.JsonRequest;
import com.pelvalio.okhttp.request.RequestBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Screen for one resume. It acts as the retry listener of its LoadingLayout and as the click
 * listener of every tappable section.
 */
@SuppressLint("Registered")
public class MyResumeDetailsActivity extends BaseActivity
        implements LoadingLayout.OnRetryListener, View.OnClickListener {

    /**
     * Built in findViews over advantageText and advantageMoreText with a count of 4. showResume
     * calls setup each time after it sets new advantage text.
     */
    private ExpandableTextHelper expandHelper;

    private FrameLayout backLayout;
    private LoadingLayout loadingLayout;
    private LinearLayout contentLayout;
    private LinearLayout refreshLayout;
    private ScrollView scrollView;
    private ImageView shareView, deleteView;
    private LinearLayout detailLayout;

    private ImageView avatarView;
    private TextView nameText, genderText, infoText, summaryText;
    private LinearLayout personInfoLayout;

    private LinearLayout wantJobLayout;
    private TextView salaryText, jobCategoryText, cityText, statusText;

    private MyListView workListView;
    private LinearLayout workAddLayout;
    private LinearLayout workEmptyLayout;

    private MyListView eduListView;
    private LinearLayout eduAddLayout;
    private LinearLayout eduEmptyLayout;

    private TextView advantageText, advantageMoreText;
    private LinearLayout advantageLayout;

    private LinearLayout bottomLayout;

    /**
     * Taken from the intent in setListeners, with 0 when the extra is absent. It is the id used to
     * load, delete and refresh the resume.
     */
    private int resumeId;
    /**
     * Null until the first successful load, and replaced on every reload. The share handler checks
     * it for null before reading it.
     */
    private Listing resumeData;

    /**
     * Wires every clickable view through SafeClickListener to onClick, then reads the id and
     * starts the first load. It must run after findViews, because it uses the fields that
     * findViews assigns.
     */
    private void setListeners() {
        backLayout.setOnClickListener(new SafeClickListener(this));
        shareView.setOnClickListener(new SafeClickListener(this));
        deleteView.setOnClickListener(new SafeClickListener(this));
        refreshLayout.setOnClickListener(new SafeClickListener(this));
        detailLayout.setOnClickListener(new SafeClickListener(this));
        personInfoLayout.setOnClickListener(new SafeClickListener(this));
        wantJobLayout.setOnClickListener(new SafeClickListener(this));
        workAddLayout.setOnClickListener(new SafeClickListener(this));
        workEmptyLayout.setOnClickListener(new SafeClickListener(this));
        eduAddLayout.setOnClickListener(new SafeClickListener(this));
        eduEmptyLayout.setOnClickListener(new SafeClickListener(this));
        advantageLayout.setOnClickListener(new SafeClickListener(this));

        bottomLayout.setOnClickListener(new SafeClickListener(this));

        // This activity implements OnRetryListener, so the loading layout's retry brings it back
        // to onRetry, which reloads.
        loadingLayout.setOnRefreshListener(this);
        resumeId = getIntent().getIntExtra("resume_id", 0);
        loadResumeDetail();
    }

    /**
     * Posts the resume id as a form request to the detail URL. It is called on start, on retry and
     * after an edit screen returns data, and every successful call rebuilds the whole screen
     * through showResume.
     */
    private void loadResumeDetail() {
        RequestBuilder requestBuilder = httpClient.newFormRequest();
        requestBuilder.url(AppConfig.resumeDetailUrl);
        FormRequest formRequest = (FormRequest) requestBuilder;
        formRequest.addParam("id", String.valueOf(resumeId));
        // Only success reveals the content. A failure swaps loadingLayout to its error state,
        // and onRetry reloads from there.
        formRequest.execute(new BaseResponseHandler(this) {
            @Override
            public void onData(JSONObject response) {
                // The placeholder is hidden and the content shown before showResume fills the
                // views.
                loadingLayout.hideNullLayout();
                contentLayout.setVisibility(View.VISIBLE);
                showResume(response);
            }

            @Override
            public void onError(int code, String message) {
                // The base handler runs first, then the loading layout switches to its error state
                // so the user can retry.
                super.onError(code, message);
                loadingLayout.showError();
            }

            @Override
            public void onInvalidToken() {
                ActivityLauncher.startActivity(MyResumeDetailsActivity.this,
                        UserActivity.class);
                finish();
            }

            @Override
            public void onApiError(JSONObject e, String event) {
                // Same order as onError: the base handling runs first, then the error state is
                // shown.
                super.onApiError(e, event);
                loadingLayout.showError();
            }
        });
    }

    @Override
    public void initViews() {
        // The layout must be set before findViews, or every lookup would return null.
        setContentView(R.layout.activity_my_resume_details);

        findViews();
        setListeners();
    }

    /**
     * Looks up the views this screen uses and keeps them in fields. It also creates the expand
     * helper, which needs both advantage views.
     */
    public void findViews() {
        shareView = (ImageView) findViewById(R.id.iv_share);
        deleteView = (ImageView) findViewById(R.id.iv_delete);
        detailLayout = (LinearLayout) findViewById(R.id.layout_detail);

        contentLayout = (LinearLayout) findViewById(R.id.layout_content);
        backLayout = (FrameLayout) findViewById(R.id.layout_back);
        loadingLayout = (LoadingLayout) findViewById(R.id.loadingLayout);
        refreshLayout = (LinearLayout) findViewById(R.id.btn_refresh);
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        avatarView = (ImageView) findViewById(R.id.imageView);
        nameText = (TextView) findViewById(R.id.textView_name);
        genderText = (TextView) findViewById(R.id.textView_sex);
        infoText = (TextView) findViewById(R.id.textView_age);
        summaryText = (TextView) findViewById(R.id.textView_phone);
        personInfoLayout = (LinearLayout) findViewById(R.id.layout_person_info_modify);

        wantJobLayout = (LinearLayout) findViewById(R.id.layout_want_job_modify);

        TextView desiredTextView = (TextView) findViewById(R.id.textView_desired);
        salaryText = (TextView) findViewById(R.id.textView_salary);
        jobCategoryText = (TextView) findViewById(R.id.textView_profession);
        cityText = (TextView) findViewById(R.id.textView_city);
        statusText = (TextView) findViewById(R.id.textView_status);

        workListView = (MyListView) findViewById(R.id.listView_work);
        workAddLayout = (LinearLayout) findViewById(R.id.btn_add_work);
        workEmptyLayout = (LinearLayout) findViewById(R.id.btn_work_empty);

        eduListView = (MyListView) findViewById(R.id.listView_edu);
        eduAddLayout = (LinearLayout) findViewById(R.id.btn_add_edu);
        eduEmptyLayout = (LinearLayout) findViewById(R.id.btn_edu_empty);

        advantageText = (TextView) findViewById(R.id.textView_advantage_text);
        advantageMoreText = (TextView) findViewById(R.id.textView_advantage_more);
        advantageLayout = (LinearLayout) findViewById(R.id.layout_advantage_modify);
        bottomLayout = (LinearLayout) findViewById(R.id.layout_bottom);

        MyGridView gridView = (MyGridView) findViewById(R.id.gridView);

        expandHelper = new ExpandableTextHelper(advantageText, advantageMoreText, 4);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            loadResumeDetail();
            setResult(Activity.RESULT_OK, getIntent());
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_share:
                // Sharing waits until a resume has loaded, because the request needs its id and
                // publish time.
                if (resumeData != null) {
                    FormRequest formRequest = (FormRequest) httpClient.newFormRequest();
                    formRequest.url(AppConfig.resumeShareAuthSignUrl);
                    formRequest.addParam("resume_id", String.valueOf(resumeData.getId()));
                    formRequest.addParam("resume_time", String.valueOf(resumeData.getPublishTime()));
                    formRequest.execute(new BaseResponseHandler(this) {

                        @Override
                        public void onData(JSONObject response) {
                            // Fills the share payload from the resume: the fixed tag "resume", the
                            // image, the title, the string parsed from the sign response, an empty
                            // district and the id as text.
                            ItemDetail info = new ItemDetail();
                            info.setOrderId("resume");
                            info.setNickname(resumeData.getImage());
                            info.setSellerName(resumeData.getTitle());
                            info.setRemark(ResponseParser.parseDataString(response));
                            info.setDistrictName("");
                            info.setAvatar(String.valueOf(resumeData.getId()));
                            ShareDialog shareDialog = new ShareDialog(MyResumeDetailsActivity.this,
                                    new PluginResultCallback() {

                                        @Override
                                        public void onResult(PluginResult pluginResult) {
                                            // After a share result, a signed-in user (one with a
                                            // non-empty token) gets a Point_Share task report. It
                                            // is sent with a null listener, so nothing here
                                            // handles the reply.
                                            if (!userSession.getToken().equals("")) {
                                                JsonRequest jsonRequest = (JsonRequest) httpClient.newJsonRequest();
                                                jsonRequest.url(AppConfig.userSetPointTaskUrl);
                                                jsonRequest.addParam("type", "Point_Share");
                                                jsonRequest.execute((ResponseListener) null);
                                            }
                                        }
                                    });
                            shareDialog.setShareInfo(info);
                            shareDialog.show();
                        }

                        @Override
                        public void onInvalidToken() {
                            ActivityLauncher.startActivity(MyResumeDetailsActivity.this,
                                    UserActivity.class);
                        }
                    });
                }
                break;
            case R.id.iv_delete:
                // The delete dialog uses a fresh builder. It asks for confirmation before any
                // request is sent.
                ChoiceDialog.Builder alertDialog = new ChoiceDialog.Builder(this);
                alertDialog.setPosition("main");
                alertDialog.setContentView(DialogUtils.createMessageView(MyResumeDetailsActivity.this,
                        "是否删除此简历？", null, null, null));
                alertDialog.setDividerHidden(true);
                alertDialog.setConfirmListener(new ConfirmListener() {

                    @Override
                    public void onConfirm() {
                        // Deletion uses resumeId from the intent, not resumeData.
                        JsonRequest jsonRequest = (JsonRequest) httpClient.newJsonRequest();
                        jsonRequest.url(AppConfig.userResumeDeleteUrl);
                        jsonRequest.addParam("id", String.valueOf(resumeId));
                        jsonRequest.execute(new BaseResponseHandler(MyResumeDetailsActivity.this) {

                            @Override
                            public void onData(JSONObject response) {
                                ToastUtil.showToast(MyResumeDetailsActivity.this,
                                        "已删除", 1500L);
                                // RESULT_OK is set before finish so the caller can update its list
                                // after the delete.
                                setResult(Activity.RESULT_OK, getIntent());
                                finish();
                            }

                            @Override
                            public void onInvalidToken() {
                                ActivityLauncher.startActivity(MyResumeDetailsActivity.this,
                                        UserActivity.class);
                            }
                        });
                    }
                });
                alertDialog.create().show();
                break;
            case R.id.btn_refresh:
                // The refresh dialog reuses the inherited dialogBuilder, so its position, content,
                // divider and confirm listener are all set again on each tap.
                ChoiceDialog.Builder refreshDialog = dialogBuilder;
                refreshDialog.setPosition("main");
                refreshDialog.setContentView(DialogUtils.createMessageView(MyResumeDetailsActivity.this,
                        "是否刷新简历？", null, null, null));
                refreshDialog.setDividerHidden(true);
                refreshDialog.setConfirmListener(new ConfirmListener() {

                    @Override
                    public void onConfirm() {
                        JsonRequest jsonRequest = (JsonRequest) httpClient.newJsonRequest();
                        jsonRequest.url(AppConfig.userResumeSetRefreshUrl);
                        jsonRequest.addParam("id", String.valueOf(resumeId));
                        jsonRequest.execute(new BaseResponseHandler(MyResumeDetailsActivity.this) {

                            @Override
                            public void onData(JSONObject response) {
                                // A refresh only shows a toast. The screen is not reloaded, since
                                // its content is unchanged.
                                ToastUtil.showToast(MyResumeDetailsActivity.this,
                                        "刷新成功", 1500L);
                            }

                            @Override
                            public void onInvalidToken() {
                                ActivityLauncher.startActivity(MyResumeDetailsActivity.this,
                                        UserActivity.class);
                            }
                        });
                    }
                });
                refreshDialog.create().show();
                break;
            case R.id.layout_detail:
                // Opens the read-only detail screen in "MyResume" mode with the loaded resume,
                // without waiting for a result.
                ActivityLauncher.startActivityWithExtras(this, ResumeDetailsActivity.class,
                        "resume_data", resumeData, "resume_mode", "MyResume");
                break;
            case R.id.layout_back:
                finish();
                break;
            case R.id.layout_person_info_modify:
                // Each editor gets the whole resume and returns through onActivityResult, which
                // reloads it.
                ActivityLauncher.startActivityForResultWithExtra(this,
                        ResumePersonInfoEditActivity.class, "resume_data", resumeData, 0);
                break;
            case R.id.layout_want_job_modify:
                ActivityLauncher.startActivityForResultWithExtra(this,
                        ResumeWantJobEditActivity.class, "resume_data", resumeData, 0);
                break;
            case R.id.btn_add_work:
            case R.id.btn_work_empty:
                // Adding an experience passes only the resume id under "resume_id". Editing a row,
                // in showResume, passes that row's Listing under "resume_data".
                ActivityLauncher.startActivityForResultWithExtra(this,
                        ResumeWorkExpEditActivity.class, "resume_id", resumeData.getId(), 0);
                break;
            case R.id.btn_add_edu:
            case R.id.btn_edu_empty:
                ActivityLauncher.startActivityForResultWithExtra(this,
                        ResumeEduExpEditActivity.class, "resume_id", resumeData.getId(), 0);
                break;
            case R.id.layout_advantage_modify:
                ActivityLauncher.startActivityForResultWithExtra(this,
                        ResumeMyAdvantageEditActivity.class, "resume_data", resumeData, 0);
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    private void showResume(JSONObject data) {
        resumeData = ResponseParser.parseResume(data, "MyResumeEdit");

        // With no image, the default avatar depends on type: type 1 gets the male drawable and any
        // other value the female one.
        if (resumeData.getImage().equals("")) {
            if (resumeData.getType() == 1) {
                imageLoader.loadResource(R.drawable.ic_male_default, avatarView);
            } else {
                imageLoader.loadResource(R.drawable.ic_female_default, avatarView);
            }
        } else {
            imageLoader.loadUrl(resumeData.getImage(), avatarView);
        }

        // The trailing space separates the name from the "/ 男" or "/ 女" gender text.
        nameText.setText(resumeData.getTitle() + " ");
        if (resumeData.getType() == 1) {
            genderText.setText("/ 男");
            // The gender label is kept for the info editor, which shows it.
            resumeData.setIcon("男");
        } else {
            genderText.setText("/ 女");
            resumeData.setIcon("女");
        }

        // Keeps only the first four characters, so a value such as "1990-05" becomes "1990" before
        // it is parsed as a year.
        if (resumeData.getBirthYear().length() > 4) {
            resumeData.setBirthYear(resumeData.getBirthYear().substring(0, 4));
        }

        // The current year comes from the device clock and is used for both age and years of
        // experience.
        int now = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date()));
        // A birth year of 0 means unset. In that case the age is skipped and infoText starts
        // empty.
        if (resumeData.getBirthYear() != null
                && Integer.parseInt(resumeData.getBirthYear()) != 0) {
            // The age is the current year minus the birth year, e.g. a birth year 25 below the
            // current year shows "25岁".
            infoText.setText((now - Integer.parseInt(resumeData.getBirthYear())) + "岁");
        } else {
            infoText.setText("");
        }

        // Contact is appended after two spaces unless it is null, empty or "0", so infoText builds
        // up field by field after the age.
        if (resumeData.getContact() != null && !resumeData.getContact().equals("")
                && !resumeData.getContact().equals("0")) {
            infoText.append("  " + resumeData.getContact());
        }

        // Years of experience counted from the starting year; less than a year shows as one
        if (Integer.parseInt(resumeData.getWorkYears()) != 0) {
            // getWorkYears holds a starting year, with "0" meaning unset, and it must parse as an
            // integer. If the start equals the current year, the difference is 0, which is raised
            // to 1 and shows "1年工作经验".
            int year = (now - Integer.parseInt(resumeData.getWorkYears()));
            if (year == 0) {
                year = 1;
            }
            infoText.append("  " + year + "年工作经验");
        }

        // An education name of "0" means none, so it is left out.
        if (!resumeData.getEducationName().equals("0")) {
            infoText.append("  " + resumeData.getEducationName());
        }

        if (resumeData.getPhone() != null && !resumeData.getPhone().equals("")) {
            infoText.append("  " + resumeData.getPhone());
        }

        // The line under the name shows the value of getQq as it is.
        summaryText.setText(resumeData.getQq());

        // Category titles are joined with commas, and "暂无" is shown when there are none.
        if (resumeData.getCategories().size() == 0) {
            jobCategoryText.setText("暂无");
        } else {
            List<String> categoryNames = new ArrayList<>();
            for (CategoryData category : resumeData.getCategories()) {
                categoryNames.add(category.getTitle());
            }
            jobCategoryText.setText(StringUtils.join(categoryNames, ","));
        }

        // A workplace of "0-0" means salary is negotiable. "面议" is shown and also written back
        // into resumeData, so the want-job editor receives that text.
        if (!resumeData.getWorkplace().equals("0-0")) {
            salaryText.setText(resumeData.getSalary());
        } else {
            salaryText.setText("面议");
            resumeData.setSalary("面议");
        }

        if (resumeData.getCities().size() == 0) {
            cityText.setText("暂无");
        } else {
            List<String> cityNames = new ArrayList<>();
            for (City city : resumeData.getCities()) {
                cityNames.add(city.getCityName());
            }
            cityText.setText(StringUtils.join(cityNames, ","));
        }

        // Codes 1 to 4 map to job-status labels. Any other value leaves statusText as it was,
        // including text left from an earlier load.
        switch (resumeData.getAge()) {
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

        // Work entries come from getChildren. Tapping edit on a row opens the work editor with
        // that row, and the result leads to a reload.
        if (resumeData.getChildren().size() != 0) {
            WorkExperienceAdapter adapter = new WorkExperienceAdapter(this, resumeData.getChildren());
            workListView.setAdapter(adapter);
            adapter.setExpandListener(new WorkExperienceAdapter.ExperienceEditListener() {

                @Override
                public void onEdit(Listing info) {
                    ActivityLauncher.startActivityForResultWithExtra(MyResumeDetailsActivity.this,
                            ResumeWorkExpEditActivity.class, "resume_data", info, 0);
                }

            });
            workListView.setFocusable(false);
            workEmptyLayout.setVisibility(View.GONE);
        } else {
            // A null adapter clears rows left from an earlier load, and the empty button takes
            // their place.
            workListView.setAdapter(null);
            workEmptyLayout.setVisibility(View.VISIBLE);
        }

        // Education entries come from getRelated and use the same adapter class, but their edit
        // opens the education editor.
        if (resumeData.getRelated().size() != 0) {
            WorkExperienceAdapter adapter = new WorkExperienceAdapter(this, resumeData.getRelated());
            eduListView.setAdapter(adapter);
            adapter.setExpandListener(new WorkExperienceAdapter.ExperienceEditListener() {

                @Override
                public void onEdit(Listing info) {
                    ActivityLauncher.startActivityForResultWithExtra(MyResumeDetailsActivity.this,
                            ResumeEduExpEditActivity.class, "resume_data", info, 0);
                }

            });
            eduListView.setFocusable(false);
            eduEmptyLayout.setVisibility(View.GONE);
        } else {
            eduListView.setAdapter(null);
            eduEmptyLayout.setVisibility(View.VISIBLE);
        }
        // The advantage section shows getProvince run through StringUtils.formatText, or "暂无" when
        // that is empty.
        if (resumeData.getProvince().equals("")) {
            advantageText.setText("暂无");
        } else {
            advantageText.setText(StringUtils.formatText(resumeData.getProvince()));
        }
        // setup must follow setText so the helper works on the new text.
        expandHelper.setup();

        // Every fill, including each reload after an edit, scrolls back to the top.
        scrollView.smoothScrollTo(0, 0);
    }

    @Override
    public void onRetry() {
        loadResumeDetail();
    }

}
