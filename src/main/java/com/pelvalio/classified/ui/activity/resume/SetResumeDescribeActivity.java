/*
 * Edits the three free-text parts of the user's resume (education, work experience and self
 * introduction) and saves them with CircleApi.saveResumeDescribe. When the "resume_data" extra is
 * present, it fills the fields through Html.fromHtml. Without it, a resume dialog is shown
 * instead, and its callback stores "resume_first" = 1 and closes the screen. Submitting always
 * finishes with RESULT_OK, whatever status the save returns.
 */
package com.pelvalio.classified.ui.activity.resume;

import android.annotation.SuppressLint;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.bean.common.Recruit;
import com.pelvalio.classified.ui.base.BaseActivity;

public class SetResumeDescribeActivity extends BaseActivity {

    private Button submitButton;
    private ScrollView scrollView;
    private EditText eduEdit;
    private EditText workEdit;
    private EditText selfEdit;

    private Recruit resumeData;  // 发布简历的信息

    @Override
    public void initActivityName() {
        activityName="SetResumeDescribeActivity";
    }

    @Override
    public void initListeners() {
        setContentView(R.layout.activity_set_resume_3);

        findViews();
        bindListeners();

    }

    public void findViews() {
        submitButton = (Button) findView(R.id.publish_save);
        eduEdit = (EditText) findView(R.id.et_edu);
        workEdit = (EditText) findView(R.id.et_exp);
        selfEdit = (EditText) findView(R.id.et_self);
        scrollView = (ScrollView) findView(R.id.scrollView);
        // A missing extra means there is no existing resume, so the dialog branch runs and the
        // fields start empty.
        resumeData = (Recruit) getIntent().getSerializableExtra("resume_data");

        if (resumeData == null) {
            dialogManager.showResumeDialog(this, new ResultCallback() {

                @Override
                public void onResult(PluginResult result) {
                    preferencesEditor.putInt("resume_first", 1);
                    preferencesEditor.commit();
                    finish();
                }
            });
        } else {
            eduEdit.setText(Html.fromHtml(resumeData.getEduDesc()));
            workEdit.setText(Html.fromHtml(resumeData.getWorkDesc()));
            selfEdit.setText(Html.fromHtml(resumeData.getSelfDesc()));
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    private void bindListeners(){
        submitButton.setText("完成");

        // Any touch on the scroll area hides the keyboard. Returning false lets the ScrollView
        // still handle the touch and scroll.
        scrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ToastUtil.hideSoftInput(SetResumeDescribeActivity.this);
                return false;
            }

        });


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 submitResume();
            }
        });

    }


    /**
     * 提交简历信息
     */
    private void submitResume() {
        // The texts are passed in the order self introduction, work experience, education.
        CircleApi.saveResumeDescribe(this, selfEdit
                .getText().toString(), workEdit.getText().toString(), eduEdit
                .getText().toString(), new ResultCallback() {

            @Override
            public void onResult(PluginResult result) {
                // The first-resume flag is written only when the screen opened without existing
                // resume data.
                if (resumeData == null) {
                    preferencesEditor.putInt("resume_first", 1);
                    preferencesEditor.commit();
                }
                // The caller gets RESULT_OK with the original intent as soon as the callback
                // fires, whatever the result's status.
                SetResumeDescribeActivity.this.setResult(RESULT_OK,getIntent());
                finish();
            }
        });
    }
}
