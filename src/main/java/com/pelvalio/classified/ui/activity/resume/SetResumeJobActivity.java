/*
 * Runs the second step of resume editing, collecting expected salary, wanted positions, work areas
 * and a public/private flag, then saving them through ResumeApi.saveJobIntention. As in the first
 * step, a Recruit in the "resume_data" extra means editing: setupListeners copies its keys into
 * fields and its labels into the TextViews. The salary, position and area pickers send their
 * choices back through onActivityResult, which updates both the key lists used for saving and the
 * visible labels. When creating, submit starts SetResumeDescribeActivity under request code 3
 * after the save call answers.
 */
package com.pelvalio.classified.ui.activity.resume;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.suke.widget.SwitchButton;
import com.pelvalio.classified.R;
import com.pelvalio.classified.api.ResumeApi;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ActivityUtil;
import com.pelvalio.classified.json.StringUtil;
import com.pelvalio.classified.json.CommonUtil;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.bean.common.DataBean;
import com.pelvalio.classified.bean.common.Recruit;
import com.pelvalio.classified.ui.activity.dialog.DataDialog;
import com.pelvalio.classified.ui.activity.dialog.LinkageDialog;
import com.pelvalio.classified.ui.base.BaseActivity;

import java.util.List;

@SuppressLint("Registered")
public class SetResumeJobActivity extends BaseActivity implements View.OnClickListener {

    private TextView salaryText, positionText, areaText;
    private SwitchButton privateSwitch;
    private Button saveButton;
    private ScrollView scrollView;

    private Recruit resume;

    /**
     * Request codes for the pickers, matched in onActivityResult by the literals 0, 1 and 2; 3 is
     * used for the next step.
     */
    private final int requestSalary = 0;
    private final int requestPosition = 1;
    private final int requestArea = 2;

    private String salaryValue;
    /**
     * Position choices are kept as category keys and sub-category keys; the area choices below use
     * province and city keys the same way.
     */
    private List<String> jobCateKeys;
    private List<String> jobSubKeys;
    /**
     * Comma-joined form of the chosen keys that is handed back to the linkage dialog as its id;
     * areaId holds the same form for cities.
     */
    private String positionId;
    private String areaId;
    private List<String> provinceKeys;
    private List<String> cityKeys;
    private boolean isPublic;
    private boolean isNew;

    @Override
    public void initView() {
        this.activityName = "SetResume2Activity";
    }

    @Override
    public void initListeners() {
        setContentView(R.layout.activity_set_resume_2);
        findViews();
        setupListeners();
    }

    public void findViews() {
        salaryText = (TextView) findView(R.id.tv_salary);
        positionText = (TextView) findView(R.id.tv_position);
        areaText = (TextView) findView(R.id.tv_area);
        privateSwitch = (SwitchButton) findView(R.id.sb_private);
        saveButton = (Button) findView(R.id.publish_save);
        // findViews must run before setupListeners, which registers listeners on and fills these
        // widgets.
        this.scrollView=(ScrollView) findView(R.id.scrollView);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupListeners() {

        saveButton.setText("保存");
        salaryText.setOnClickListener(this);
        positionText.setOnClickListener(this);
        areaText.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                CommonUtil.hideKeyboard(SetResumeJobActivity.this);

                return false;
            }
        });

        // With no resume passed in, the key lists stay null and the salary key stays unset until
        // the pickers return.
        resume = (Recruit) getIntent().getSerializableExtra("resume_data");

        if (resume == null) {
            privateSwitch.setChecked(false);
            this.isPublic = false;
            isNew = true;
        } else {
            isNew = false;
            this.salaryValue = resume.getSalaryValue();
            salaryText.setText(resume.getSalary());
            positionText.setText(resume.getJob());
            this.jobSubKeys = resume.getJobSubKey();
            // 职位(方便请求数据)
            this.positionId = StringUtil.join(resume.getJobSubKey(), ",");
            // 区域
            this.areaId = StringUtil.join(resume.getCityKey(), ",");

            this.jobCateKeys = resume.getJobCateKey();
            this.cityKeys = resume.getCityKey();
            this.provinceKeys = resume.getProvinceKey();
            areaText.setText(resume.getArea());

            // The switch is set here before its listener is registered below, so this initial
            // value does not go through the listener.
            this.isPublic = resume.isPublic();
            privateSwitch.setChecked(isPublic);
        }

        privateSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // isPublic follows every later toggle and is what submit sends.
                isPublic = isChecked;
            }
        });

    }


    private void submit() {
        // Validation reads the labels, not the key fields; each label is set together with its
        // keys in onActivityResult or from the resume, so a non-empty label means a choice was
        // loaded.
        if (salaryText.getText().toString().trim().length() == 0)
            CommonUtil.showToast(this, "请选择薪资", 1500L);
        else if (positionText.getText().toString().trim().length() == 0)
            CommonUtil.showToast(this, "请选择意向职位", 1500L);
        else if (areaText.getText().toString().trim().length() == 0)
            CommonUtil.showToast(this, "请选择工作区域", 1500L);
        else {

            // Sends the key lists and flag; the PluginResult in the callback is not inspected, so
            // after any reply a new resume moves on to the description step and this screen always
            // finishes with RESULT_OK.
            ResumeApi.saveJobIntention(this, salaryValue, jobSubKeys, jobCateKeys,
                    cityKeys, provinceKeys, isPublic,
                    new ResultCallback() {
                        @Override
                        public void onResult(PluginResult result) {
                            if (isNew)
                                ActivityUtil.startForResult(SetResumeJobActivity.this, SetResumeDescribeActivity.class, 3);
                            setResult(RESULT_OK, getIntent());
                            finish();
                        }
                    });

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.publish_save:
                // 保存提交信息
                submit();
                break;
            case R.id.tv_area:
                if (!CommonUtil.isFastClick()) {
                    CommonUtil.closeKeyboard(this);
                    DataBean bean = new DataBean();
                    // The area picker is given the data set name, the current comma-joined city
                    // ids and the chosen province keys.
                    bean.setData("data_area.json");
                    bean.setId(areaId);
                    bean.setStrList(provinceKeys);
                    bean.setTitle("工作区域");
                    ActivityUtil.startWithDataForResult(this, LinkageDialog.class,
                            "dialog_data",
                            bean, requestArea);
                }
                break;
            case R.id.tv_position:
                if (!CommonUtil.isFastClick()) {
                    CommonUtil.closeKeyboard(this);
                    DataBean bean = new DataBean();
                    // Same pattern as the area picker, with the job category data set, positionId
                    // and the chosen category keys.
                    bean.setData("category_jobs.json");
                    bean.setId(positionId);
                    bean.setStrList(jobCateKeys);
                    bean.setTitle("职位选择");
                    ActivityUtil.startWithDataForResult(this, LinkageDialog.class,
                            "dialog_data",
                            bean, requestPosition);
                }
                break;
            case R.id.tv_salary:
                if (!CommonUtil.isFastClick()) {
                    CommonUtil.closeKeyboard(this);
                    DataBean bean = new DataBean();
                    bean.setTitle("薪资");
                    bean.setType(2);
                    // The current salary label is passed as the dialog's id.
                    bean.setId(salaryText.getText().toString());
                    bean.setData("salary");
                    ActivityUtil.startWithDataForResult(this, DataDialog.class,
                            "dialog_data",
                            bean, requestSalary);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing Intent leaves everything unchanged; resultCode is not checked.
        if (data != null) {
            switch (requestCode) {
                // 设置薪资
                case 0:
                    // Here the label comes from the "key" extra and salaryValue from "value".
                    salaryText.setText(data.getStringExtra("key"));
                    salaryValue = data.getStringExtra("value");
                    break;
                // 设置职位筛选
                case 1:
                    this.jobCateKeys = (List<String>) data.getSerializableExtra("category");
                    this.jobSubKeys = (List<String>) data.getSerializableExtra("subcate");
                    this.positionId = data.getStringExtra("key");
                    positionText.setText(data.getStringExtra("value"));
                    break;
                case 2:
                    // The linkage dialog returns the same extras for areas as for positions:
                    // "category" fills the province keys and "subcate" the city keys.
                    this.provinceKeys = (List<String>) data.getSerializableExtra("category");
                    this.cityKeys = (List<String>) data.getSerializableExtra("subcate");
                    this.areaId = data.getStringExtra("key");
                    areaText.setText(data.getStringExtra("value"));
                    break;
                // Result of the description step started in submit; it passes RESULT_OK back and
                // closes this screen too.
                case 3:
                    this.setResult(RESULT_OK, getIntent());
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
}
