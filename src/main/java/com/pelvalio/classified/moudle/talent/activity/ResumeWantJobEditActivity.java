/*
 * Lets the user edit a resume's job intent (job categories, work cities, salary and work state)
 * and save it to the server. findViews loads the option lists from appData and the resume passed
 * as "resume_data". initData then wires the listeners and fills the labels, so initViews must call
 * the two in that order. Each row opens a picker activity with request code 1 to 4, and
 * onActivityResult writes the choice back into resume and its label. Saving checks that all four
 * labels are filled, posts the resume as JSON, and finishes with RESULT_OK on success.
 */
package com.pelvalio.classified.moudle.talent.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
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
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.info.dialog.DataDialog;
import com.pelvalio.classified.moudle.info.dialog.LinkageDialog;
import com.pelvalio.classified.moudle.other.bean.CategoryData;
import com.pelvalio.classified.moudle.other.bean.City;
import com.pelvalio.classified.moudle.other.bean.Province;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.widget.common.MainTitleBar;
import com.pelvalio.classified.util.SelectionHelper;
import com.pelvalio.okhttp.request.JsonRequest;
import com.pelvalio.okhttp.request.RequestBuilder;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("Registered")
public class ResumeWantJobEditActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, 
        MainTitleBar.OnTitleBackClickListener, MainTitleBar.OnTitleRightClickListener {
    private MainTitleBar titleBar;
    private LinearLayout rootLayout;
    private LinearLayout jobCategoryLayout;
    private LinearLayout areaLayout;
    private LinearLayout salaryLayout;
    private LinearLayout workStateLayout;
    private TextView jobCategoryText;
    private TextView areaText;
    private TextView salaryText;
    private TextView workStateText;
    /**
     * Working copy of the resume being edited. Pickers write into it, and the save request is
     * built from it rather than from the labels.
     */
    private Listing resume;
    private List<Province> provinceOptions;
    private List<CategoryData> salaryOptions;
    private List<CategoryData> jobCategoryOptions;

    /**
     * Must run after findViews, which loads resume; a null resume here means the screen was opened
     * without "resume_data".
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initData() {
        jobCategoryLayout.setOnClickListener(new SafeClickListener(this));
        areaLayout.setOnClickListener(new SafeClickListener(this));
        salaryLayout.setOnClickListener(new SafeClickListener(this));
        workStateLayout.setOnClickListener(new SafeClickListener(this));
        rootLayout.setOnTouchListener(this);
        titleBar.setOnTitleTvRightOnClickListener(this);
        titleBar.setOnTitleBackOnClickListener(this);
        // With no passed resume, a fresh one carries only the id from "resume_id" (0 if absent).
        // The labels stay empty, so saving requires all four pickers to be used first.
        if (resume == null) {
            resume = new Listing();
            Intent intent = getIntent();
            resume.setResumeId(intent.getIntExtra("resume_id", 0));
        } else {
            List<String> titles = new ArrayList<>();
            for (CategoryData item : resume.getCategories()) {
                titles.add(item.getTitle());
            }
            jobCategoryText.setText(StringUtils.join(titles, ","));
            salaryText.setText(resume.getSalary());
            List<String> region = new ArrayList<>();
            for (City item : resume.getCities()) {
                region.add(item.getCityName());
            }
            areaText.setText(StringUtils.join(region, ","));
            workStateText.setText(resume.getWorkStateTitle());

            // The work state code is kept in the age field. Codes 1 to 4 replace the title set
            // just above with a fixed label, for example 3 shows "在职-考虑机会"; any other code keeps
            // getWorkStateTitle.
            switch (resume.getAge()) {
                case 1:
                    workStateText.setText("离职-随时到岗");
                    break;
                case 2:
                    workStateText.setText("在职-月内到岗");
                    break;
                case 3:
                    workStateText.setText("在职-考虑机会");
                    break;
                case 4:
                    workStateText.setText("在职-暂不考虑");
                    break;
            }
        }
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_resume_want_job_edit);
        findViews();
        initData();
    }

    public void findViews() {

        titleBar = findViewById(R.id.titleBar);
        rootLayout = findViewById(R.id.rootLayout);
        jobCategoryLayout = findViewById(R.id.resume_job_intent_category_layout);
        areaLayout = findViewById(R.id.resume_job_intent_area_layout);
        salaryLayout = findViewById(R.id.resume_job_intent_salary_layout);
        workStateLayout = findViewById(R.id.work_status_layout);
        jobCategoryText = findViewById(R.id.resume_job_intent_category_text);
        areaText = findViewById(R.id.resume_job_intent_area_text);
        salaryText = findViewById(R.id.resume_job_intent_salary_text);
        workStateText = findViewById(R.id.resume_job_work_status_text);
        // Option lists come from the shared appData and are handed to the pickers in onClick.
        provinceOptions = appData.getProvinces();
        salaryOptions = appData.getSalaryCategories();
        jobCategoryOptions = appData.getJobCategories();

        Intent intent = getIntent();
        resume = (Listing) intent.getSerializableExtra("resume_data");
    }

    @Override
    public void onRightTextClick() {
        // Validation looks only at the visible label text, not at the resume fields, so a label
        // filled from a passed resume counts as chosen.
        if (jobCategoryText.getText().toString().trim().length() == 0) {
            ToastUtil.show(ResumeWantJobEditActivity.this, "请选择职位类别", 1500L);
        } else if (areaText.getText().toString().trim().length() == 0) {
            ToastUtil.show(ResumeWantJobEditActivity.this, "请选择工作城市", 1500L);
        } else if (salaryText.getText().toString().trim().length() == 0) {
            ToastUtil.show(ResumeWantJobEditActivity.this, "请选择薪资", 1500L);
        } else if (workStateText.getText().toString().trim().length() == 0) {
            ToastUtil.show(ResumeWantJobEditActivity.this, "请选择求职状态", 1500L);
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", resume.getResumeId());
                // The salary option id is held in the workplace field; onActivityResult case 3
                // stores it there, and the salary field holds only its title.
                jsonObject.put("salary", resume.getWorkplace());
                JSONArray categoryArray = new JSONArray();
                // Each chosen category is sent as its own id under "subcate" and its parent's id
                // under "category".
                for (int i = 0; i < resume.getCategories().size(); i++) {
                    JSONObject categoryObject = new JSONObject();
                    categoryObject.put("subcate", resume.getCategories().get(i).getId());
                    categoryObject.put("category", resume.getCategories().get(i).getParent_id());
                    categoryArray.put(categoryObject);
                }
                jsonObject.put("categories", categoryArray);
                JSONArray areasArray = new JSONArray();
                // Each chosen city is sent with both its province id and its city id.
                for (int i = 0; i < resume.getCities().size(); i++) {
                    JSONObject areaObject = new JSONObject();
                    areaObject.put("province", resume.getCities().get(i).getProvinceId());
                    areaObject.put("city", resume.getCities().get(i).getCityId());
                    areasArray.put(areaObject);
                }
                jsonObject.put("areas", areasArray);
                // The work state code stored in age by case 4 of onActivityResult.
                jsonObject.put("work_state", resume.getAge());
                RequestBuilder requestBuilder = httpClient.post();
                requestBuilder.url(AppConfig.userResumeUpdateCareerUrl);
                // The cast relies on httpClient.post() returning a JsonRequest, which is what
                // allows a JSON body.
                JsonRequest request = (JsonRequest) requestBuilder;
                request.jsonBody(jsonObject);
                // The activity finishes with RESULT_OK only when the server returns data. A token
                // failure opens UserActivity instead and leaves this screen open.
                request.execute(new BaseResponseHandler(this) {
                    @Override
                    public void onData(JSONObject jsonObject) {
                        ToastUtil.show(ResumeWantJobEditActivity.this, "保存成功", 1500L);
                        setResult(RESULT_OK, getIntent());
                        ResumeWantJobEditActivity.this.finish();
                    }

                    @Override
                    public void onInvalidToken() {
                        ActivityLauncher.startActivity(ResumeWantJobEditActivity.this, UserActivity.class);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBack() {

        // Reuses the dialogBuilder inherited from BaseActivity instead of creating a new builder
        // as ResumeWorkExpEditActivity does.
        ChoiceDialog.Builder builder = dialogBuilder;
        builder.setPosition("main");
        builder.setContentView(DialogUtils.createMessageView(this, "确定放弃编辑吗？", null, null, null));
        builder.setDividerHidden(true);
        builder.setConfirmListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                // The activity is finished without setting a result, so edits are discarded
                // locally.
                finish();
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
                // Unchecked cast; the picker must return a List of CategoryData under "list",
                // which replaces the previous selection entirely.
                resume.setCategories((List<CategoryData>) data.getSerializableExtra("list"));
                List<String> titles = new ArrayList<>();
                for (CategoryData item : resume.getCategories()) {
                    titles.add(item.getTitle());
                }
                jobCategoryText.setText(StringUtils.join(titles, ","));
                break;
            case 2:
                // Same pattern as case 1, but with a List of City. The label becomes the
                // comma-joined city names.
                resume.setCities((List<City>) data.getSerializableExtra("list"));
                List<String> region = new ArrayList<>();
                for (City item : resume.getCities()) {
                    region.add(item.getCityName());
                }
                areaText.setText(StringUtils.join(region, ","));
                break;
            case 3:
                resume.setWorkplace(data.getStringExtra("id"));
                resume.setSalary(data.getStringExtra("title"));
                salaryText.setText(resume.getSalary());
                break;
            case 4:
                // The picker's "id" must be a numeric string; a null or non-numeric id throws
                // NumberFormatException here. For example, "2" sets the code to 2.
                resume.setAge(Integer.parseInt(data.getStringExtra("id")));
                resume.setWorkStateTitle(data.getStringExtra("title"));
                workStateText.setText(resume.getWorkStateTitle());
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.resume_job_intent_category_layout:
                ToastUtil.hideKeyboard(ResumeWantJobEditActivity.this);
                SearchFilter categoryFilter = new SearchFilter(null, "职位选择", jobCategoryOptions);
                // Passing the current categories lets the linkage picker show the existing
                // selection.
                categoryFilter.setCategories(resume.getCategories());
                categoryFilter.setLabel("category");
                // setPage(5) is applied to both linkage pickers but not to the single-choice
                // salary and work state pickers.
                categoryFilter.setPage(5);
                ActivityLauncher.startActivityForResultWithExtra(this, LinkageDialog.class, "dialog_data", categoryFilter, 1);
                break;
            case R.id.resume_job_intent_area_layout:
                ToastUtil.hideKeyboard(ResumeWantJobEditActivity.this);
                SearchFilter areaFilter = new SearchFilter("工作区域", provinceOptions);
                areaFilter.setCities(resume.getCities());
                areaFilter.setLabel("area");
                areaFilter.setPage(5);
                ActivityLauncher.startActivityForResultWithExtra(this, LinkageDialog.class, "dialog_data", areaFilter, 2);
                break;
            case R.id.resume_job_intent_salary_layout:
                ToastUtil.hideKeyboard(ResumeWantJobEditActivity.this);
                // The first argument is the current salary id from the workplace field, passed so
                // the picker can mark it.
                SearchFilter salaryFilter = new SearchFilter(resume.getWorkplace(), "薪资", salaryOptions);
                ActivityLauncher.startActivityForResultWithExtra(this, DataDialog.class, "dialog_data", salaryFilter, 3);
                break;
            case R.id.work_status_layout:
                ToastUtil.hideKeyboard(ResumeWantJobEditActivity.this);
                // The current work state code is passed as a string, for example 2 becomes "2".
                // The options come from SelectionHelper.buildKvOptions().
                SearchFilter workStateFilter = new SearchFilter(String.valueOf(resume.getAge()), "工作状态",
                        SelectionHelper.buildKvOptions());
                ActivityLauncher.startActivityForResultWithExtra(this, DataDialog.class, "dialog_data", workStateFilter, 4);
                break;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ToastUtil.hideKeyboard(ResumeWantJobEditActivity.this);
        // Returning false leaves the touch unconsumed, so it still reaches other handlers after
        // the keyboard is hidden.
        return false;
    }

}
