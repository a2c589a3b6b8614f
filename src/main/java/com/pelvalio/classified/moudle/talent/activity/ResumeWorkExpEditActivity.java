/*
 * Adds or edits one work-experience entry of a resume: company, job, description and a start and
 * end month. findViews reads the resume passed as "resume_data". initData then picks the add URL
 * when none was passed and the update URL otherwise. Date rows open a two-column date picker whose
 * result fills the date labels, and saving turns those labels back into yyyyMM strings before
 * posting JSON to submitUrl. Deleting posts the entry id, and both a successful delete and a
 * successful save finish with RESULT_OK.
 */
package com.pelvalio.classified.moudle.talent.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.bean.SearchFilter;
import com.pelvalio.classified.ui.bean.Listing;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.ConfirmListener;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.info.dialog.DialogWithTwo;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.widget.common.MainTitleBar;
import com.pelvalio.okhttp.request.JsonRequest;
import com.pelvalio.okhttp.request.PostRequest;
import com.pelvalio.okhttp.request.RequestBuilder;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class ResumeWorkExpEditActivity extends BaseActivity implements MainTitleBar.OnTitleRightClickListener, 
        MainTitleBar.OnTitleBackClickListener, MainTitleBar.OnTitleLeftClickListener, View.OnClickListener, 
        View.OnTouchListener {

    private MainTitleBar titleBar;
    private EditText companyEdit;
    private EditText jobEdit;
    private EditText introEdit;
    private LinearLayout startDateLayout;
    private LinearLayout endDateLayout;
    private TextView startDateText;
    private TextView endDateText;
    /**
     * Entry being edited. Its priority field carries the work-experience id, which is sent as "id"
     * on save and as "exp_id" on delete.
     */
    private Listing resume;
    private LinearLayout rootLayout;
    /**
     * Set by initData to either the add or the update endpoint. onRightTextClick posts to
     * whichever was chosen.
     */
    private String submitUrl;

    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    private void initData() {
        titleBar.setOnTitleTvRightOnClickListener(this);
        titleBar.setOnTitleBackOnClickListener(this);
        titleBar.setOnTitleTvLeftOnClickListener(this);
        startDateLayout.setOnClickListener(new SafeClickListener(this));
        endDateLayout.setOnClickListener(new SafeClickListener(this));
        rootLayout.setOnTouchListener(this);
        // No passed entry means adding: the id comes from "resume_id" (0 if absent), and the left
        // title text, which opens the delete dialog, is hidden.
        if (resume == null) {
            resume = new Listing();
            Intent intent = getIntent();
            resume.setResumeId(intent.getIntExtra("resume_id", 0));
            titleBar.setTitle_left_textVisibility(View.GONE);
            submitUrl = AppConfig.userResumeAddWorkExpUrl;
        } else {
            submitUrl = AppConfig.userResumeUpdateWorkExpUrl;
            // If either stored date is null, the method returns here, so the company, job and
            // intro fields and the left title text are not set below.
            if (resume.getTimeFrom() == null || resume.getTimeTo() == null) return;
            // dates are stored as yyyyMM and shown as yyyy年-MM月
            StringBuilder start = new StringBuilder(resume.getTimeFrom());
            // For example, "202103" becomes "2021年-03" and then "2021年-03月".
            start.insert(4, "年-");
            startDateText.setText(start.toString() + "月");
            StringBuilder end = new StringBuilder(resume.getTimeTo());
            // A stored end of "0" marks an ongoing job and is shown as "至今".
            if ("0".equals(resume.getTimeTo())) {
                endDateText.setText("至今");
            } else {
                end.insert(4, "年-");
                endDateText.setText(end.toString() + "月");
            }
            companyEdit.setText(resume.getExtra());
            jobEdit.setText(resume.getBenefit());
            introEdit.setText(resume.getTitle());
            titleBar.setTitle_left_textVisibility(View.VISIBLE);
            submitUrl = AppConfig.userResumeUpdateWorkExpUrl;
        }
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_resume_work_exp_edit);
        findViews();
        initData();
    }

    public void findViews() {

        titleBar = findViewById(2131231965);
        companyEdit = findViewById(R.id.resume_work_exp_edit_company);
        jobEdit = findViewById(R.id.resume_work_exp_edit_job);
        introEdit = findViewById(R.id.resume_work_exp_edit_introduce);
        startDateLayout = findViewById(R.id.resume_work_exp_start_date_layout);
        endDateLayout = findViewById(R.id.resume_work_exp_end_date_layout);
        startDateText = findViewById(R.id.resume_work_exp_start_date);
        endDateText = findViewById(R.id.resume_work_exp_end_date);
        rootLayout = findViewById(2131231594);
        Intent intent = getIntent();
        resume = (Listing) intent.getSerializableExtra("resume_data");
    }

    @Override
    public void onRightTextClick() {
        if (companyEdit.getText().toString().trim().length() == 0) {
            ToastUtil.show(ResumeWorkExpEditActivity.this, "请输入公司名称", 1500L);
        } else if (jobEdit.getText().toString().trim().length() == 0) {
            ToastUtil.show(ResumeWorkExpEditActivity.this, "请输入职位名称", 1500L);
        } else if (startDateText.getText().toString().trim().length() == 0) {
            ToastUtil.show(ResumeWorkExpEditActivity.this, "请选择入职时间", 1500L);
        } else if (endDateText.getText().toString().trim().length() == 0) {
            ToastUtil.show(ResumeWorkExpEditActivity.this, "请选择离职时间", 1500L);
        } else {
            // Reverses the display format; for example, "2021年-03月" becomes "202103". "至今" passes
            // through unchanged.
            String start = startDateText.getText().toString().replace("年-", "").replace("月", "");
            String end = endDateText.getText().toString().replace("年-", "").replace("月", "");
            // yyyyMM strings compare correctly as integers; for example, 202012 < 202103 rejects
            // an end before the start. An end of "至今" skips the check.
            if (!"至今".equals(end) && (Integer.parseInt(end) < Integer.parseInt(start))) {
                ToastUtil.show(ResumeWorkExpEditActivity.this, "结束时间不能小于开始时间", 1500L);
            } else {
                // A JSONException is only logged, and the request below is still sent with
                // whatever fields were put before it.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("resume_id", resume.getResumeId());
                    jsonObject.put("id", resume.getPriority());
                    jsonObject.put("time_from", start);
                    // "至今" is sent back as "0", the same marker initData reads when loading.
                    if (end.equals("至今")) {
                        jsonObject.put("time_to", "0");
                    } else {
                        jsonObject.put("time_to", end);
                    }
                    jsonObject.put("company", companyEdit.getText().toString().trim());
                    jsonObject.put("job", jobEdit.getText().toString().trim());
                    jsonObject.put("intro", introEdit.getText().toString().trim());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestBuilder requestBuilder = httpClient.post();
                requestBuilder.url(submitUrl);
                JsonRequest request = (JsonRequest) requestBuilder;
                request.jsonBody(jsonObject);
                // On success the activity finishes with RESULT_OK. A token failure opens
                // UserActivity and leaves the edits on screen.
                request.execute(new BaseResponseHandler(this) {
                    @Override
                    public void onData(JSONObject jsonObject) {
                        ToastUtil.show(ResumeWorkExpEditActivity.this, "保存成功", 1500L);
                        setResult(RESULT_OK, getIntent());
                        ResumeWorkExpEditActivity.this.finish();
                    }

                    @Override
                    public void onInvalidToken() {
                        ActivityLauncher.startActivity(ResumeWorkExpEditActivity.this, UserActivity.class);
                    }
                });
            }
        }
    }

    @Override
    public void onBack() {
        ChoiceDialog.Builder builder = new ChoiceDialog.Builder(this);
        builder.setPosition("main");
        builder.setContentView(DialogUtils.createMessageView(this, "确定放弃编辑吗？", null, null, null));
        builder.setDividerHidden(true);
        // The method reference makes finish the confirm action, so edits are discarded without a
        // result.
        builder.setConfirmListener((ConfirmListener) this::finish);
        builder.create().show();
    }

    @Override
    public void onLeftTextClick() {
        ChoiceDialog.Builder builder = new ChoiceDialog.Builder(this);
        builder.setPosition("main");
        builder.setContentView(DialogUtils.createMessageView(this, "确定删除吗？", null, null, null));
        builder.setDividerHidden(true);
        builder.setConfirmListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                RequestBuilder requestBuilder = httpClient.post();
                requestBuilder.url(AppConfig.userResumeDeleteWorkExpUrl);
                // JsonRequest is used as a PostRequest so the id can be added as a parameter; the
                // result is cast back to JsonRequest to execute.
                PostRequest postRequest = (JsonRequest) requestBuilder;
                postRequest.addParam("exp_id", String.valueOf(resume.getPriority()));
                ((JsonRequest) postRequest).execute(new BaseResponseHandler(ResumeWorkExpEditActivity.this) {
                    @Override
                    public void onData(JSONObject jsonObject) {
                        // Deletion reports RESULT_OK just as a save does, with no toast.
                        setResult(RESULT_OK, getIntent());
                        ResumeWorkExpEditActivity.this.finish();
                    }

                    @Override
                    public void onInvalidToken() {
                        ActivityLauncher.startActivity(ResumeWorkExpEditActivity.this, UserActivity.class);
                    }
                });
            }
        });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) return;
        switch (requestCode) {
            case 1:
                startDateText.setText(data.getStringExtra("value"));
                break;
            case 2:
                endDateText.setText(data.getStringExtra("value"));
                break;
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.resume_work_exp_start_date_layout:
                ToastUtil.hideKeyboard(ResumeWorkExpEditActivity.this);
                // The picker's current value is passed through setIcon as the label text, so a
                // blank label gives an empty string.
                SearchFilter startFilter = new SearchFilter(null, "入职时间", null);
                startFilter.setLabel("date");
                startFilter.setIcon(startDateText.getText().toString());
                ActivityLauncher.startActivityForResultWithExtra(this, DialogWithTwo.class, "dialog_data", startFilter, 1);
                break;
            case R.id.resume_work_exp_end_date_layout:
                ToastUtil.hideKeyboard(ResumeWorkExpEditActivity.this);
                SearchFilter endFilter = new SearchFilter(null, "离职时间", null);
                endFilter.setLabel("date");
                endFilter.setIcon(endDateText.getText().toString());
                // Only the end picker receives "至今" via setUrl; the resulting label is then
                // handled as an ongoing job when saving.
                endFilter.setUrl("至今");
                ActivityLauncher.startActivityForResultWithExtra(this, DialogWithTwo.class, "dialog_data", endFilter, 2);
                break;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ToastUtil.hideKeyboard(ResumeWorkExpEditActivity.this);
        // Returning false leaves the touch unconsumed after the keyboard is hidden.
        return false;
    }

}
