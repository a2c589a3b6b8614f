/*
 * Runs the first step of resume editing, collecting name, sex, birth month, education and work
 * experience and saving them through ResumeApi.saveBaseInfo. A Recruit passed as the "resume_data"
 * extra switches the screen from creating to editing: findViews fills the widgets from it and the
 * button reads "保存" instead of "下一步". Birth, education and experience are picked in dialog
 * activities whose results come back through onActivityResult and are stored in fields. When
 * creating, submit starts SetResumeJobActivity under request code 3 once the save call answers.
 */
package com.pelvalio.classified.ui.activity.resume;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.ResumeApi;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ActivityUtil;
import com.pelvalio.classified.json.CommonUtil;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.bean.common.DataBean;
import com.pelvalio.classified.bean.common.PublishBean;
import com.pelvalio.classified.bean.common.Recruit;
import com.pelvalio.classified.ui.activity.dialog.DataDialog;
import com.pelvalio.classified.ui.activity.dialog.DialogWithTwo;
import com.pelvalio.classified.ui.base.BaseActivity;

@SuppressLint("Registered")
public class SetResumeInfoActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout rootLayout, manLayout, womanLayout;
    private EditText nameEdit;
    private TextView phoneText, eduText, expText, birthText;
    private Button saveButton;

    private Recruit resume;

    /**
     * Request codes for the picker dialogs; onActivityResult matches them by the literals 0, 1 and
     * 2, and 3 is the code used for the next step in submit.
     */
    private final int requestBirth = 0;
    private final int requestEdu = 1;
    private final int requestExp = 2;

    private String birth;
    /**
     * 1 for man and 2 for woman as set in onClick; it stays at the int default 0 on a new resume
     * until one of the layouts is tapped.
     */
    private int sex;
    /**
     * Key returned by the education dialog and sent to the server, while eduText shows the
     * dialog's "value" label; expValue follows the same split for experience.
     */
    private String eduValue;
    private String expValue;
    /**
     * True when no resume was passed in, which makes submit chain on to the job step after saving.
     */
    private boolean isNew;

    @Override
    public void initView() {
        this.activityName = "SetResume1Activity";
    }

    @Override
    public void initListeners() {
        // The layout must be set before findViews looks up widgets, and findViews must run before
        // setupListeners, which uses the fields it assigns.
        setContentView(R.layout.activity_set_resume_1);
        findViews();
        setupListeners();
    }

    public void findViews() {

        rootLayout = (LinearLayout) findView(R.id.linearLayout);
        nameEdit = (EditText) findView(R.id.et_name);
        manLayout = (LinearLayout) findView(R.id.layout_man);
        womanLayout = (LinearLayout) findView(R.id.layout_woman);
        phoneText = (TextView) findView(R.id.tv_phoneNum);
        eduText = (TextView) findView(R.id.tv_edu);
        expText = (TextView) findView(R.id.tv_exp);
        birthText = (TextView) findView(R.id.tv_birth);
        saveButton = (Button) findView(R.id.publish_save);

        resume = (Recruit) getIntent().getSerializableExtra("resume_data");

        if (resume == null) {
            isNew = true;
            saveButton.setText("下一步");
        } else {
            isNew = false;
            saveButton.setText("保存");
            nameEdit.setText(resume.getName());
            this.sex = resume.getSex();
            // Any sex other than 1, including 0, highlights the woman layout.
            if (sex == 1) {
                manLayout.setBackgroundResource(R.drawable.grayl_bluebg_15_shape_bg);
                womanLayout.setBackgroundResource(R.drawable.gray_15_shape_bg);
            } else {
                womanLayout.setBackgroundResource(R.drawable.grayl_bluebg_15_shape_bg);
                manLayout.setBackgroundResource(R.drawable.gray_15_shape_bg);
            }

            this.birth = resume.getBirth();
            birthText.setText(birth);
            this.expValue = resume.getExpValue();
            // When the stored label is "0" the TextView keeps its layout text, while the matching
            // key is still copied into the field.
            if (!resume.getExp().equals("0"))
                expText.setText(resume.getExp());
            this.eduValue = resume.getEduValue();
            if (!resume.getEdu().equals("0"))
                eduText.setText(resume.getEdu());

        }
    }

    private void setupListeners() {
        // 绑定数据
        this.phoneText.setText(preferences.getString("userMobile", ""));

        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the touch keep going to the child views while still hiding
                // the keyboard on any touch of the root layout.
                CommonUtil.hideKeyboard(SetResumeInfoActivity.this);
                return false;
            }
        });

        manLayout.setOnClickListener(this);
        womanLayout.setOnClickListener(this);
        eduText.setOnClickListener(this);
        expText.setOnClickListener(this);
        birthText.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }


    private void submit() {
        // The name must have at least two characters after trimming, so " 李 " becomes "李" with
        // length 1 and shows the toast. The birth check reads the TextView, which onActivityResult
        // and findViews keep equal to the birth field.
        if (nameEdit.getText().toString().trim().length() < 2)
            CommonUtil.showToast(this, "请输入姓名", 1500L);
        else if (birthText.getText().toString().trim().length() == 0)
            CommonUtil.showToast(this, "请选择出生年月", 1500L);
        else {
            // Sends the stored keys and sex, not the visible labels of eduText and expText.
            ResumeApi.saveBaseInfo(this, nameEdit.getText().toString().trim(), sex,
                    birth, expValue,
                    eduValue, new ResultCallback() {
                        @Override
                        public void onResult(PluginResult result) {
                            // The callback does not look at the PluginResult. After any reply it
                            // opens the job step for a new resume, then always sets RESULT_OK and
                            // finishes this screen.
                            if (isNew)
                                ActivityUtil.startForResult(SetResumeInfoActivity.this, SetResumeJobActivity.class, 3);
                            setResult(RESULT_OK, getIntent());
                            finish();
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 性别约束
            case R.id.layout_man:
                manLayout.setBackgroundResource(R.drawable.grayl_bluebg_15_shape_bg);
                womanLayout.setBackgroundResource(R.drawable.gray_15_shape_bg);
                sex = 1;
                break;
            case R.id.layout_woman:
                womanLayout.setBackgroundResource(R.drawable.grayl_bluebg_15_shape_bg);
                manLayout.setBackgroundResource(R.drawable.gray_15_shape_bg);
                sex = 2;
                break;
            // 保存提交信息
            case R.id.publish_save:
                submit();
                break;
            case R.id.tv_birth:

                // The dialog is launched only when CommonUtil.isFastClick returns false, so
                // repeated taps do not open it more than once.
                if (!CommonUtil.isFastClick()) {
                    CommonUtil.closeKeyboard(this);
                    PublishBean bean = new PublishBean();
                    bean.setType("birth");
                    bean.setTitle("出生年月");

                    ActivityUtil.startWithDataForResult(this, DialogWithTwo.class,
                            "dialog_data",
                            bean, requestBirth);
                }
                break;
            case R.id.tv_edu:

                if (!CommonUtil.isFastClick()) {
                    CommonUtil.closeKeyboard(this);
                    DataBean bean = new DataBean();
                    // Passes the currently shown label as the bean's id, along with the "xueli"
                    // data set for the dialog.
                    bean.setId(eduText.getText().toString());
                    bean.setData("xueli");
                    bean.setTitle("学历");
                    bean.setType(2);
                    // 跳转学历对话框
                    ActivityUtil.startWithDataForResult(this, DataDialog.class,
                            "dialog_data",
                            bean, requestEdu);
                }
                break;
            case R.id.tv_exp:
                if (!CommonUtil.isFastClick()) {
                    CommonUtil.closeKeyboard(this);
                    DataBean bean = new DataBean();
                    bean.setTitle("工作年限");
                    bean.setType(2);
                    bean.setId(expText.getText().toString());
                    bean.setData("workyears");
                    // 跳转工作年限对话框
                    ActivityUtil.startWithDataForResult(this, DataDialog.class,
                            "dialog_data",
                            bean, requestExp);
                }
                break;
            default:
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an Intent is ignored, and resultCode is not checked, so any returned
        // Intent updates the fields.
        if (data != null) {
            switch (requestCode) {
                // 设置出生年月
                case 0:
                    birth = data.getStringExtra("value");
                    birthText.setText(birth);
                    break;
                // 设置学历
                case 1:
                    eduValue = data.getStringExtra("key");
                    this.eduText.setText(data.getStringExtra("value"));
                    break;
                case 2:
                    expValue = data.getStringExtra("key");
                    expText.setText(data.getStringExtra("value"));
                    break;
                // Result of the job step started in submit with code 3; it passes RESULT_OK up and
                // closes this screen.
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
