/*
 * Shows the full details of one resume. loadDetail reads "detail_id" and "resume_mode" from the
 * intent and requests the resume through CircleApi, and the loading layout follows the request's
 * status. On success, showDetail parses the reply's "Data" object into the text views and points
 * the call button at the resume's phone number. The loading layout's refresh listener runs
 * loadDetail again, for example after a connection failure.
 */
package com.pelvalio.classified.ui.activity.resume;

import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.DateFormatter;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.common.LoadingLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResumeDetailsActivity extends BaseActivity implements LoadingLayout.OnRefreshListener {

    private TextView nameText, infoText, salaryText, timeText, jobText, workAreaText, selfText, eduText, expText;
    private ImageView sexImage;
    private LoadingLayout loadingLayout;
    private String detailId, resumeMode;
    private Button callButton;

    @Override
    public void initActivityName() {
        activityName = "ResumeDetailsActivity";
    }

    @Override
    public void initListeners() {
        setContentView(R.layout.activity_resume_details);
        findViews();
        // findViews must run first, because loadDetail sets the call button's label and drives
        // loadingLayout.
        loadDetail();
    }

    private void loadDetail() {
        callButton.setText("拨打电话");

        // The login id is read from preferences, defaulting to 0 when none is stored, into a base
        // class field.
        loggedInUserId = preferences.getInt("loginId", 0);
        detailId = getIntent().getStringExtra("detail_id");
        resumeMode = getIntent().getStringExtra("resume_mode");

        // The callback can fire for several statuses of one request. Only OK fills the screen,
        // while Error shows the retry screen.
        CircleApi.getResumeDetail(this, new ResultCallback() {

            @Override
            public void onResult(PluginResult result) {
                switch (result.getStatus()) {
                    case OK:
                        loadingLayout.hideLoadingView();
                        showDetail(String.valueOf(result.getMessage()));
                        break;
                    case Error:
                        loadingLayout.showConnectFail();
                        break;
                    case Finish:
                        loadingLayout.stopLoadingAnim();
                        break;
                    case Loading:
                        loadingLayout.showLoading();
                        break;

                }
            }
        }, true, detailId, resumeMode, dataHelper);
    }

    public void findViews() {
        nameText = (TextView) findView(R.id.resume_name);
        infoText = (TextView) findView(R.id.resume_info);
        salaryText = (TextView) findView(R.id.resume_salary);
        jobText = (TextView) findView(R.id.resume_job);
        workAreaText = (TextView) findView(R.id.resume_work_area);
        selfText = (TextView) findView(R.id.resume_self);
        eduText = (TextView) findView(R.id.resume_edu);
        expText = (TextView) findView(R.id.resume_exp);
        sexImage = (ImageView) findView(R.id.resume_sex);
        timeText = (TextView) findView(R.id.tv_time);
        loadingLayout = (LoadingLayout) findView(R.id.loadingLayout);
        callButton = (Button) findView(R.id.publish_save);
        loadingLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // Retry from the failure or empty screen repeats the whole request with the same intent
        // extras.
        loadDetail();
    }

    /**
     * Any missing required object ("Data", "xueli", "workyears", "salary", "categories" or
     * "areas") throws JSONException, which shows the empty view. Fields already filled before that
     * point keep their values.
     */
    private void showDetail(String response) {
        try {
            JSONObject resume = new JSONObject(response).getJSONObject("Data");
            nameText.setText(resume.optString("name"));
            // Only sex 1 shows the male icon. Any other value, including a missing one, shows the
            // female icon.
            if (resume.optInt("sex") == 1) {
                sexImage.setImageResource(R.drawable.male);
            } else {
                sexImage.setImageResource(R.drawable.female);
            }
            // The phone is captured for the click listener, which each successful load replaces.
            final String phone = resume.optString("phone");

            // 拨打电话
            callButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialogManager.showCallDialog(ResumeDetailsActivity.this, phone, null);
                }
            });

            String resumeTime = resume.optString("resume_time");
            timeText.setText("更新时间 " + DateFormatter.formatDate(resumeTime));
            String age = resume.optString("birth");
            String education = resume.getJSONObject("xueli").optString("title");
            String experience = resume.getJSONObject("workyears").optString("title");

            // The info line is hidden only when birth, education and experience are all empty
            // strings.
            if ("".equals(age) && "".equals(education) && "".equals(experience)) {
                infoText.setVisibility(View.GONE);
            } else {
                infoText.setVisibility(View.VISIBLE);
                Calendar ca = Calendar.getInstance();// 得到当前日历
                int year = ca.get(Calendar.YEAR);// 获得年
                // The first four characters of birth are read as a year. Age is the current year
                // minus that year, without adjusting for the birthday. Without such a year the age
                // is left out of the line.
                String agePrefix = "";
                try {
                    agePrefix = (year - Integer.parseInt(age.substring(0, 4))) + "岁　";
                } catch (NumberFormatException | StringIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }

                // Empty or "0" marks education or experience as absent. Both absent leaves just
                // the age. For example, education present with experience "0" shows age plus
                // education, and the reverse shows age plus experience followed by "years of work
                // experience".
                if ((education.equals("") && experience.equals("")) || (education.equals("0") && experience.equals("0"))) {
                    infoText.setText(agePrefix.trim());
                } else if (experience.equals("") || experience.equals("0")) {
                    infoText.setText(agePrefix + education);
                } else if (education.equals("") || education.equals("0")) {
                    infoText.setText(agePrefix + experience + "工作经验");
                } else {
                    infoText.setText(agePrefix + education + "　" + experience + "工作经验");
                }
            }

            String salary = resume.getJSONObject("salary").optString("title");
            // A salary title of "0" is shown as "negotiable". Any other value, including an empty
            // one, is shown as is.
            if (!salary.equals("0")) {
                salaryText.setText(salary);
            } else {
                salaryText.setText("面议");
            }
            // 解析意向岗位（数组）
            {
                // The wanted positions are joined with "、". A category without a subcate_title
                // adds an empty string.
                JSONArray categories = resume.getJSONArray("categories");
                List<String> list = new ArrayList<>();
                for (int i = 0; i < categories.length(); i++) {
                    list.add(categories.getJSONObject(i).optString("subcate_title"));
                }
                jobText.setText(StringUtils.join(list, "、"));
            }
            // 解析意向地点
            {
                JSONArray areas = resume.getJSONArray("areas");
                List<String> list = new ArrayList<>();
                for (int i = 0; i < areas.length(); i++) {
                    list.add(areas.getJSONObject(i).optString("city_name"));
                }
                workAreaText.setText(StringUtils.join(list, "、"));
            }

            // The three long texts are stored as HTML, so Html.fromHtml turns the markup into
            // styled text.
            selfText.setText(Html.fromHtml(resume.optString("intro_content")));
            eduText.setText(Html.fromHtml(resume.optString("edu_content")));
            expText.setText(Html.fromHtml(resume.optString("work_content")));

        } catch (JSONException e) {
            loadingLayout.showNullInfo();
            e.printStackTrace();
        }
    }
}
