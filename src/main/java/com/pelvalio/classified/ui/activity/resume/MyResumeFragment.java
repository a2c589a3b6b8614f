/*
 * Shows the signed-in user's resume and routes each section to its editor. loadData asks CircleApi
 * for the resume, and the callback switches the loading layout by status. On OK it passes the raw
 * JSON string to showResume, which fills the views and caches the parsed values in fields. onClick
 * copies those cached fields into a Recruit and opens one of three edit activities for a result.
 * The data is reloaded from onRefresh, from onActivityResult when an intent comes back, and once
 * from onResume when the "resume_first" preference is 1.
 */
package com.pelvalio.classified.ui.activity.resume;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.bean.common.Recruit;
import com.pelvalio.classified.ui.base.BaseLazyFragment;
import com.pelvalio.classified.ui.widget.common.LoadingLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are bound in createView, so loadData must run after it; the callback reaches loadingLayout
 * and, through showResume, every view field.
 */
public class MyResumeFragment extends BaseLazyFragment implements View.OnClickListener, LoadingLayout.OnRefreshListener {

    private CircleImageView avatarView;
    private TextView nameView;
    private TextView infoView;
    private TextView salaryView;
    private TextView jobView;
    private TextView areaView;
    private TextView selfView;
    private TextView eduView;
    private TextView expView;
    private TextView createView;
    private ImageView sexView;
    private ImageView infoEditView;
    private ImageView jobEditView;
    private ImageView describeEditView;
    private LinearLayout noResumeLayout;
    private ImageView privateSwitch;
    /**
     * The fields from here down are filled by showResume from the last parsed response and read by
     * onClick to prefill the editors. Before any load they keep their Java defaults (null, 0,
     * false).
     */
    private String userName;
    private int sex;
    private String birth;
    private String eduValue;
    private String edu;
    private String expValue;
    private String expTitle;
    private String salary;
    private String salaryValue;
    /**
     * jobCateKeys and jobSubKeys grow together, one entry per element of "categories", so the same
     * index in both belongs to the same job category.
     */
    private List<String> jobSubKeys;
    private List<String> jobCateKeys;
    private boolean isPublic;
    /**
     * provinceKeys and cityKeys are filled in parallel from "areas", with matching indexes per
     * area.
     */
    private List<String> provinceKeys;
    private List<String> cityKeys;
    private String selfDesc;
    private String eduDesc;
    private String workDesc;

    @Override
    protected void initData() {

    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void loadData() {
        // New lists on every load stop a reload from appending onto keys left by the previous
        // parse. A Recruit given the old lists keeps those list objects.
        jobCateKeys = new ArrayList<>();
        jobSubKeys = new ArrayList<>();
        provinceKeys = new ArrayList<>();
        cityKeys = new ArrayList<>();
        CircleApi.getResume(getActivity(), new ResultCallback() {
            @Override
            public void onResult(PluginResult result) {
                // The callback may run several times for one request, once for each status; only
                // OK carries data to parse.
                switch (result.getStatus()) {
                    case Loading:
                        loadingLayout.showLoading();
                        break;
                    case OK:
                        loadingLayout.hideLoadingView();
                        // On OK the message is the raw response body as a String, which showResume
                        // parses itself.
                        String data = (String) result.getMessage();
                        showResume(data);
                        break;
                    case Error:
                        loadingLayout.showConnectFail();
                        break;
                    case Finish:
                        loadingLayout.stopLoadingAnim();
                        break;
                }
            }
        }, true);
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView and loadingLayout are fields of the base class; loadingLayout must be set here
        // before loadData's callback uses it.
        rootView = inflater.inflate(R.layout.fragment_my_resume, container, false);
        avatarView = (CircleImageView) findView(rootView, R.id.resume_avatar);
        nameView = (TextView) findView(rootView, R.id.resume_name);
        infoView = (TextView) findView(rootView, R.id.resume_info);
        salaryView = (TextView) findView(rootView, R.id.resume_salary);
        jobView = (TextView) findView(rootView, R.id.resume_job);
        areaView = (TextView) findView(rootView, R.id.resume_work_area);
        selfView = (TextView) findView(rootView, R.id.resume_self);
        eduView = (TextView) findView(rootView, R.id.resume_edu);
        expView = (TextView) findView(rootView, R.id.resume_exp);
        sexView = (ImageView) findView(rootView, R.id.resume_sex);
        loadingLayout = (LoadingLayout) findView(rootView, R.id.loadingLayout);
        infoEditView = (ImageView) findView(rootView, R.id.iv_info_edit);
        jobEditView = (ImageView) findView(rootView, R.id.iv_job_edit);
        describeEditView = (ImageView) findView(rootView, R.id.iv_describe_edit);
        noResumeLayout = (LinearLayout) findView(rootView, R.id.layout_none_resume);
        createView = (TextView) findView(rootView, R.id.tv_create);
        privateSwitch = (ImageView) findView(rootView, R.id.sb_private);
        infoEditView.setOnClickListener(this);
        jobEditView.setOnClickListener(this);
        describeEditView.setOnClickListener(this);
        createView.setOnClickListener(this);
        loadingLayout.setOnRefreshListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag triggers a single reload; removing it and committing right away keeps later
        // resumes from loading again.
        if (preferences.getInt("resume_first", 0) == 1) {
            loadData();
            preferencesEditor.remove("resume_first");
            preferencesEditor.commit();
        }
    }

    @SuppressLint("SetTextI18n")
    private void showResume(String data) {
        // The avatar comes from the stored "avatar" preference, not from the response, so it is
        // shown even when parsing fails.
        imageLoader.displayImage(preferences.getString("avatar", ""), avatarView);
        try {
            JSONObject jsonObject = new JSONObject(data);
            boolean isSussess = jsonObject.optBoolean("Success");
            String code = jsonObject.optString("Code");
            // Only an unsuccessful response with code "resume_not_exist" shows the empty-resume
            // layout. Any other failure takes the else branch, where a missing "Data" throws and
            // is caught below.
            if (!isSussess && "resume_not_exist".equals(code)) {
                noResumeLayout.setVisibility(View.VISIBLE);
            } else {
                noResumeLayout.setVisibility(View.GONE);
                JSONObject dataJSON = jsonObject.getJSONObject("Data");
                userName = dataJSON.optString("name");
                nameView.setText(userName);
                sex = dataJSON.optInt("sex");
                // Any value other than 1, including a missing "sex" that optInt reads as 0, shows
                // the female icon.
                if (sex == 1) {
                    sexView.setImageResource(R.drawable.male);
                } else {
                    sexView.setImageResource(R.drawable.female);
                }
                String birthText = dataJSON.optString("birth");
                // A non-empty birth gets "月" appended; this suffixed text is also what the info
                // editor receives in onClick.
                birth = "".equals(birthText) ? "" : birthText + "月";
                JSONObject eduJSON = dataJSON.getJSONObject("xueli");
                eduValue = eduJSON.optString("value");
                edu = eduJSON.optString("title");
                JSONObject expJSON = dataJSON.getJSONObject("workyears");
                expValue = expJSON.optString("value");
                expTitle = expJSON.optString("title");
                // The info line is hidden only when birth, education title and experience title
                // are all empty.
                if ("".equals(birth) && "".equals(edu) && "".equals(expTitle)) {
                    infoView.setVisibility(View.GONE);
                } else {
                    infoView.setVisibility(View.VISIBLE);
                    //获得当前年份:
                    Calendar cal = Calendar.getInstance();
                    int year = cal.get(Calendar.YEAR);
                    // Age is the current calendar year minus the four-digit year that begins
                    // birth, so the month is ignored. No age is shown without such a year.
                    String age = ageText(birth, year);
                    // "0" counts as unset just like "". For example, edu "本科" with expTitle "0"
                    // falls to the last branch and shows age plus "本科". Edu "" with expTitle "3年"
                    // shows age plus "3年工作经验".
                    if ((edu.equals("") && expTitle.equals("")) || (edu.equals("0") && expTitle.equals("0"))) {
                        infoView.setText(age);
                    } else if ((!expTitle.equals("") && !expTitle.equals("0"))) {
                        if (edu.equals("") || edu.equals("0")) {
                            infoView.setText(age + "　" + expTitle + "工作经验");
                        } else {
                            infoView.setText(age + "　" + edu + "　" + expTitle + "工作经验");
                        }
                    } else {
                        infoView.setText(age + "　" + edu);
                    }
                }
                JSONObject salaryJSON = dataJSON.getJSONObject("salary");
                salary = salaryJSON.optString("title");
                salaryValue = salaryJSON.optString("value");
                // A salary value of "0" means negotiable and shows "面议" in place of the title. A
                // missing value reads as "" and shows the title.
                if (!salaryValue.equals("0")) {
                    salaryView.setText(salary);
                } else {
                    salaryView.setText("面议");
                }
                // getJSONArray throws when "categories" is absent, which stops the parse here.
                // Otherwise each subcategory title is collected and joined with commas, so titles
                // A and B display as "A,B".
                JSONArray cateJSON = dataJSON.getJSONArray("categories");
                List<String> cates = new ArrayList<>();
                for (int i = 0; i < cateJSON.length(); i++) {
                    JSONObject object = cateJSON.getJSONObject(i);
                    String cateKey = object.optString("category");
                    String subKey = object.optString("subcate");
                    String cate = object.optString("subcate_title");
                    jobCateKeys.add(cateKey);
                    jobSubKeys.add(subKey);
                    cates.add(cate);
                }
                jobView.setText(StringUtils.join(cates, ","));
                JSONArray areaJSON = dataJSON.getJSONArray("areas");
                List<String> areas = new ArrayList<>();
                for (int i = 0; i < areaJSON.length(); i++) {
                    JSONObject object = areaJSON.getJSONObject(i);
                    String provinceKey = object.optString("province");
                    String cityKey = object.optString("city");
                    String area = object.optString("city_name");
                    provinceKeys.add(provinceKey);
                    cityKeys.add(cityKey);
                    areas.add(area);
                }
                areaView.setText(StringUtils.join(areas, ","));
                // A missing "is_public" reads as false and shows the switch-off image.
                isPublic = dataJSON.optBoolean("is_public");
                if (isPublic) {
                    privateSwitch.setImageResource(R.drawable.switch_on_normal);
                } else {
                    privateSwitch.setImageResource(R.drawable.switching_off);
                }
                selfDesc = dataJSON.optString("intro_content");
                // The three descriptions are HTML rendered by Html.fromHtml, while the raw strings
                // are kept for the description editor.
                selfView.setText(Html.fromHtml(selfDesc));
                eduDesc = dataJSON.optString("edu_content");
                eduView.setText(Html.fromHtml(eduDesc));
                workDesc = dataJSON.optString("work_content");
                expView.setText(Html.fromHtml(workDesc));
            }
        } catch (JSONException e) {
            // A structural error stops the parse where it happened. Fields and views set before
            // that point keep their new values, and later ones keep whatever they held before.
            e.printStackTrace();
        }
    }

    /**
     * Takes the first four characters of birth as the year and returns year minus that number
     * followed by "岁". For example, a prefix 30 less than year gives "30岁". Birth text shorter
     * than four characters, or a non-numeric prefix, gives "".
     */
    private static String ageText(String birth, int year) {
        if (birth.length() < 4) {
            return "";
        }
        try {
            // The subtraction runs before the string concatenation because + and - evaluate left
            // to right.
            return year - Integer.parseInt(birth.substring(0, 4)) + "岁";
        } catch (NumberFormatException e) {
            return "";
        }
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onClick(View v) {
        // Each editor gets a Recruit under the key "resume_data" with its own request code: 0 for
        // info, 1 for job intent, 2 for the description. Creating a new resume reuses code 0 with
        // no data.
        switch (v.getId()) {
            case R.id.iv_info_edit: //修改基本信息
                Recruit resumeInfo = new Recruit();
                resumeInfo.setName(userName);
                resumeInfo.setSex(sex);
                resumeInfo.setBirth(birth);
                resumeInfo.setEdu(edu);
                resumeInfo.setExp(expTitle);
                resumeInfo.setEduValue(eduValue);
                resumeInfo.setExpValue(expValue);
                ActivityNavigator.startForResultWithData(this, SetResumeInfoActivity.class, "resume_data", resumeInfo, 0);
                break;
            case R.id.iv_job_edit: //修改求职意向
                Recruit resumeJob = new Recruit();
                // This mirrors the display: value "0" sends "面议" as the salary label, and the
                // value itself is sent unchanged.
                if ("0".equals(salaryValue)) {
                    resumeJob.setSalary("面议");
                } else {
                    resumeJob.setSalary(salary);
                }
                resumeJob.setSalaryValue(salaryValue);
                // Job and area go to the editor as the comma-joined display text, with the
                // matching key lists sent beside them.
                resumeJob.setJob(jobView.getText().toString());
                resumeJob.setJobSubKey(jobSubKeys);
                resumeJob.setJobCateKey(jobCateKeys);
                resumeJob.setArea(areaView.getText().toString());
                resumeJob.setProvinceKey(provinceKeys);
                resumeJob.setCityKey(cityKeys);
                resumeJob.setPublic(isPublic);
                ActivityNavigator.startForResultWithData(this, SetResumeJobActivity.class, "resume_data", resumeJob, 1);
                break;
            case R.id.iv_describe_edit: //编辑自我描述
                Recruit resumeDescribe = new Recruit();
                resumeDescribe.setWorkDesc(workDesc);
                resumeDescribe.setEduDesc(eduDesc);
                resumeDescribe.setSelfDesc(selfDesc);
                ActivityNavigator.startForResultWithData(this, SetResumeDescribeActivity.class, "resume_data", resumeDescribe, 2);
                break;
            case R.id.tv_create: //新建简历
                ActivityNavigator.startForResult(this, SetResumeInfoActivity.class,  0);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned intent triggers a reload, whatever the request or result code. An editor
        // that finishes without an intent causes no reload.
        if (data != null) {
            loadData();
        }
    }
}
