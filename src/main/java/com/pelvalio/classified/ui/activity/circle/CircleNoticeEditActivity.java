/*
 * Edits either a circle's notice or its summary in one screen, chosen by whether the
 * "group_notice" extra is present. initData fills the field from the chosen extra, parsed as HTML,
 * and sets the title. Clicking the right title text submits through the matching CircleApi call.
 * On success, the edited text goes onto the launching intent as "content", is returned with
 * RESULT_OK, and the screen finishes.
 */
package com.pelvalio.classified.ui.activity.circle;

import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.widget.EditText;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.common.MainTitleBar;

/**
 * 圈子公告
 */
public class CircleNoticeEditActivity extends BaseActivity implements MainTitleBar.OnTitleRightTextClickListener {

    private MainTitleBar titleBar;

    private EditText editText;

    @Override
    public void initView() {
        activityName = "CircleNoticeEditActivity";
    }

    @Override
    public void initListeners() {
        // The layout must be set before findViews looks up its views.
        setContentView(R.layout.activity_circle_notice_edit);
        findViews();
        initData();

    }

    public void findViews() {
        titleBar = (MainTitleBar) findView(R.id.title);
        editText = (EditText) findView(R.id.editText);
    }

    private void initData() {
        titleBar.setOnTitleTvRightOnClickListener(this);
        // Whether "group_notice" is present picks the mode; onRightTextClick repeats the same
        // check, so the two must stay in step.
        if (getIntent().getStringExtra("group_notice") != null){
            // Html.fromHtml turns the markup into styled text, but submit sends editText's plain
            // toString, so markup is not sent back.
            editText.setText(Html.fromHtml(getIntent().getStringExtra("group_notice")));
            titleBar.setTitle_text("圈子公告");
        }else{
            editText.setText(Html.fromHtml(getIntent().getStringExtra("group_summary")));
            titleBar.setTitle_text("圈子简介");
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This only enables the right text; emptying the field does not disable it here.
                // Disabling happens in onRightTextClick, when it is clicked with empty text.
                if (s.length() > 0) {
                    titleBar.setTitle_right_textEnable(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onRightTextClick() {
        // Empty text sends nothing and disables the right text instead.
        if (editText.getText().toString().length() > 0) {
            titleBar.setTitle_right_textEnable(true);
            if (getIntent().getStringExtra("group_notice") != null){
                CircleApi.updateNotice(this, getIntent().getStringExtra("group_id"), editText.getText().toString(), new ResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        // Any status other than OK shows the network toast, not just errors.
                        if (result.getStatus().equals(Status.OK)) {
                            // Writing onto getIntent means the result carries the original extras
                            // plus the new "content".
                            getIntent().putExtra("content", editText.getText().toString());
                            setResult(RESULT_OK, getIntent());
                            finish();
                        } else {
                            ToastUtil.show(CircleNoticeEditActivity.this, "网络异常", 1500);
                        }
                    }
                });
            }else {
                // Summary mode follows the same success and failure handling as the notice branch
                // above.
                CircleApi.updateSummary(this, getIntent().getStringExtra("group_id"), editText.getText().toString(), new ResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        if (result.getStatus().equals(Status.OK)) {
                            getIntent().putExtra("content", editText.getText().toString());
                            setResult(RESULT_OK, getIntent());
                            finish();
                        } else {
                            ToastUtil.show(CircleNoticeEditActivity.this, "网络异常", 1500);
                        }
                    }
                });
            }

        } else {
            titleBar.setTitle_right_textEnable(false);
        }
    }
}
