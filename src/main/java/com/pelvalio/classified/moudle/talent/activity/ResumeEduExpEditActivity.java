/*
 * Adds or edits one education entry of a resume. initViews loads the layout; initView then finds
 * the views and reads the optional "resume_data" Listing and the education option list, and
 * bindData wires the listeners. With no Listing, bindData starts a new entry, hides the left
 * (delete) text and targets the add URL; with one, it fills the fields and targets the update URL.
 * onClick opens picker screens with request codes 1 to 3, and onActivityResult writes their
 * answers back into the views and resumeData. onRightTextClick checks the fields, posts them as
 * JSON to requestUrl and returns RESULT_OK; onLeftTextClick posts a delete for the entry id.
 */
package com.pelvalio.classified.moudle.talent.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.ConfirmListener;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.classified.bean.SearchFilter;
import com.pelvalio.classified.ui.bean.Listing;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.info.dialog.DataDialog;
import com.pelvalio.classified.moudle.info.dialog.DialogWithTwo;
import com.pelvalio.classified.moudle.other.bean.CategoryData;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.widget.common.MainTitleBar;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.JsonRequestBuilder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教育经历
 **/
public class ResumeEduExpEditActivity extends BaseActivity implements MainTitleBar.OnTitleRightClickListener,
        MainTitleBar.OnTitleBackClickListener, MainTitleBar.OnTitleLeftClickListener, View.OnClickListener, View.OnTouchListener{

    private MainTitleBar titleBar;
    private EditText schoolEdit;
    private EditText majorEdit;
    private LinearLayout startDateLayout;
    private LinearLayout endDateLayout;
    private LinearLayout educationLayout;
    private TextView startDateView;
    private TextView endDateView;
    private TextView educationView;

    /**
     * Entry being edited, or null after initView when adding. The code reads the school from
     * getExtra, the major from getPrice, the entry id from getPriority and the degree from
     * getEducationId and getEducationName.
     */
    private Listing resumeData;
    /**
     * Degree options from appData, handed to the DataDialog picker.
     */
    private List<CategoryData> categoryList;

    private LinearLayout touchLayout;

    /**
     * Add or update endpoint, chosen in bindData and used by onRightTextClick.
     */
    private String requestUrl;

    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    private void bindData() {
        titleBar.setOnTitleTvRightOnClickListener(this);
        titleBar.setOnTitleBackOnClickListener(this);
        titleBar.setOnTitleTvLeftOnClickListener(this);
        startDateLayout.setOnClickListener(new SafeClickListener(this));
        endDateLayout.setOnClickListener(new SafeClickListener(this));
        educationLayout.setOnClickListener(new SafeClickListener(this));
        touchLayout.setOnTouchListener(this);

        // This must run after initView, because resumeData is read from the intent there and its
        // null check decides between add and edit mode.
        if (resumeData == null) {
            // 新增
            resumeData = new Listing();
            // In add mode the owning resume id comes from the "resume_id" extra, defaulting to 0,
            // and is sent as resume_id when saving.
            resumeData.setResumeId(getIntent().getIntExtra("resume_id", 0));
            titleBar.setTitle_left_textVisibility(View.GONE);
            requestUrl = AppConfig.userResumeAddEduExpUrl;
        } else {
            // 编辑
            if (resumeData.getTimeFrom() == null || resumeData.getTimeTo() == null) {
                requestUrl = AppConfig.userResumeUpdateEduExpUrl;
                return;
            }
            // Stored dates are year-month digit strings; "201809" becomes "2018年-09" after the
            // insert at index 4, then "2018年-09月" is shown.
            StringBuilder startDate = new StringBuilder(resumeData.getTimeFrom());
            startDate.insert(4, "年-");
            startDateView.setText(startDate.toString() + "月");
            StringBuilder endDate = new StringBuilder(resumeData.getTimeTo());
            // A time_to of "0" marks an entry with no end and is shown as "至今"; onRightTextClick
            // turns "至今" back into "0".
            if ("0".equals(resumeData.getTimeTo())) {
                endDateView.setText("至今");
            } else {
                endDate.insert(4, "年-");
                endDateView.setText(endDate.toString() + "月");
            }

            schoolEdit.setText(resumeData.getExtra());
            majorEdit.setText(resumeData.getPrice());
            // A degree name of "0" is treated as unset, so the field stays blank and saving asks
            // for a degree.
            if (!"0".equals(resumeData.getEducationName())) {
                educationView.setText(resumeData.getEducationName());
            }
            titleBar.setTitle_left_textVisibility(View.VISIBLE);
            requestUrl = AppConfig.userResumeUpdateEduExpUrl;
        }
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_resume_edit_eduexp);
        initView();
        bindData();
    }

    public void initView() {
        titleBar = findViewById(R.id.main_title_bar_view);
        schoolEdit = findViewById(R.id.school_edit);
        majorEdit = findViewById(R.id.major_edit);
        startDateLayout = findViewById(R.id.start_date_layout);
        endDateLayout = findViewById(R.id.end_date_layout);
        educationLayout = findViewById(R.id.education_layout);
        startDateView = findViewById(R.id.start_date_tv);
        endDateView = findViewById(R.id.end_date_tv);
        educationView = findViewById(R.id.education_tv);
        touchLayout = findViewById(R.id.touch_layout);

        categoryList = appData.getEducationList();
        resumeData = (Listing)getIntent().getSerializableExtra("resume_data");
    }

    @Override
    public void onRightTextClick() {
        // Checks run in screen order, and the first empty field shows its toast and stops the
        // save.
        if (schoolEdit.getText().toString().trim().length() == 0) {
            ToastUtil.show(this, "请输入学校名称", 1500L);
            return;
        }
        if (startDateView.getText().toString().trim().length() == 0) {
            ToastUtil.show(this, "请选择入学时间", 1500L);
            return;
        }
        if (endDateView.getText().toString().trim().length() == 0) {
            ToastUtil.show(this, "请选择毕业时间", 1500L);
            return;
        }
        if (educationView.getText().toString().trim().length() == 0) {
            ToastUtil.show(this, "请选择学历", 1500L);
            return;
        }

        // Removing the added text turns the shown date back into digits, e.g. "2018年-09月" becomes
        // "201809", so dates compare as integers; "2017年-06月" becomes 201706 < 201809 and is
        // rejected as an end before the start. An end of "至今" skips the comparison.
        String startStr = startDateView.getText().toString().replace("年-", "").replace("月", "");
        String endStr = endDateView.getText().toString().replace("年-", "").replace("月", "");
        if (!"至今".equals(endStr) && Integer.parseInt(endStr) < Integer.parseInt(startStr)) {
            ToastUtil.show(this, "结束时间不能小于开始时间", 1500L);
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            // The entry id goes in "id"; resume_id comes from the intent in add mode or from the
            // passed Listing in edit mode.
            jsonObject.put("resume_id", resumeData.getResumeId());
            jsonObject.put("id", resumeData.getPriority());
            jsonObject.put("time_from", startStr);
            if (endStr.equals("至今")) {
                jsonObject.put("time_to", "0");
            } else {
                jsonObject.put("time_to", endStr);
            }
            jsonObject.put("school", schoolEdit.getText().toString().trim());
            jsonObject.put("major", majorEdit.getText().toString().trim());
            // The degree id is the one stored into resumeData by onActivityResult case 3, or the
            // one the Listing arrived with.
            jsonObject.put("xueli", resumeData.getEducationId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonRequestBuilder post = (JsonRequestBuilder)httpClient.jsonRequest();
        post.url(requestUrl);
        post.setJson(jsonObject);
        // On success the original intent goes back with RESULT_OK so the caller can refresh. On an
        // invalid token the login screen opens with request code 201, which the switch in
        // onActivityResult does not handle.
        post.execute(new BaseResponseHandler(this) {
            @Override
            public void onData(JSONObject jsonObject) {
                ToastUtil.show(ResumeEduExpEditActivity.this, "保存成功", 1500L);
                setResult(Activity.RESULT_OK, getIntent());
                finish();
            }

            @Override
            public void onInvalidToken() {
                ActivityLauncher.startActivityForResult(ResumeEduExpEditActivity.this, UserActivity.class, 201);
            }
        });
    }

    @Override
    public void onBack() {
        // Reuses the inherited dialogBuilder and overwrites its position, content and listener;
        // confirming closes the screen without saving.
        ChoiceDialog.Builder builder = dialogBuilder;
        builder.setPosition("main");
        builder.setContentView(DialogUtils.createMessageView(this, "确定放弃编辑吗？", null, null, null));
        builder.setDividerHidden(true);
        builder.setConfirmListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                finish();
            }
        });
        builder.create().show();
    }

    @Override
    public void onLeftTextClick() {
        // Deleting asks for confirmation first. The entry id from getPriority is sent as the
        // "exp_id" parameter, and success returns RESULT_OK like a save.
        ChoiceDialog.Builder builder = new ChoiceDialog.Builder(this);
        builder.setPosition("main");
        builder.setContentView(DialogUtils.createMessageView(this, "确定删除吗？", null, null, null));
        builder.setDividerHidden(true);
        builder.setConfirmListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                JsonRequestBuilder post = (JsonRequestBuilder)httpClient.jsonRequest();
                post.url(AppConfig.userResumeDeleteEduExpUrl);
                post.addParam("exp_id", String.valueOf(resumeData.getPriority()));
                post.execute(new BaseResponseHandler(ResumeEduExpEditActivity.this) {
                    @Override
                    public void onData(JSONObject jsonObject) {
                        setResult(Activity.RESULT_OK, getIntent());
                        finish();
                    }

                    @Override
                    public void onInvalidToken() {
                        // Unlike a save, a token failure during delete opens the login screen
                        // without waiting for a result.
                        ActivityLauncher.startActivity(ResumeEduExpEditActivity.this, UserActivity.class);
                    }
                });
            }
        });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null data means the picker returned nothing, and every field keeps its value; request
        // codes 1, 2 and 3 match the launches in onClick.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 1:
                startDateView.setText(data.getStringExtra("value"));
                break;
            case 2:
                endDateView.setText(data.getStringExtra("value"));
                break;
            case 3:
                // The degree id is kept in resumeData, not only shown, because onRightTextClick
                // sends resumeData.getEducationId() as "xueli".
                resumeData.setEducationId(data.getStringExtra("id"));
                resumeData.setEducationName(data.getStringExtra("title"));
                educationView.setText(resumeData.getEducationName());
                break;
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_date_layout:
                // Each picker branch hides the soft keyboard before launching so it does not stay
                // over the picker.
                ToastUtil.hideKeyboard(this);
                // Each date picker gets a SearchFilter with its title, the label "date" and the
                // currently shown text in the icon field.
                SearchFilter inDate = new SearchFilter(null, "入学时间", null);
                inDate.setLabel("date");
                inDate.setIcon(startDateView.getText().toString());
                ActivityLauncher.startActivityForResultWithExtra(ResumeEduExpEditActivity.this, DialogWithTwo.class, "dialog_data", inDate, 1);
                break;
            case R.id.end_date_layout:
                ToastUtil.hideKeyboard(this);
                SearchFilter outDate = new SearchFilter(null, "毕业时间", null);
                outDate.setLabel("date");
                outDate.setIcon(endDateView.getText().toString());
                // Only the end-date picker gets "至今" in the url field, the same text that
                // onRightTextClick and bindData treat as an open end.
                outDate.setUrl("至今");
                ActivityLauncher.startActivityForResultWithExtra(ResumeEduExpEditActivity.this, DialogWithTwo.class, "dialog_data", outDate, 2);
                break;
            case R.id.education_layout:
                ToastUtil.hideKeyboard(this);
                // The degree picker gets the current degree id and the option list loaded in
                // initView.
                ActivityLauncher.startActivityForResultWithExtra(ResumeEduExpEditActivity.this, DataDialog.class, "dialog_data", new SearchFilter(resumeData.getEducationId(), "学历", categoryList), 3);
                break;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch on the touch area hides the keyboard; returning false leaves the event to the
        // other handlers.
        ToastUtil.hideKeyboard(this);
        return false;
    }
}
