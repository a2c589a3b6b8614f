/*
 * Lets the user apply for a new circle with a name and a reason, or view an earlier application
 * passed in the "group_data" extra. With no extra, or with state 11, the form stays editable. Any
 * other state shows the stored text read-only with the submit button hidden. A rejected
 * application (12) shows the reason and a title-bar action that clears and reopens the form.
 * Submitting sends the token and both texts through CircleApi and closes the screen when the JSON
 * answer reports "Success".
 */
package com.pelvalio.classified.ui.activity.circle;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.bean.circle.Circle;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.common.MainTitleBar;

import org.json.JSONException;
import org.json.JSONObject;

public class CircleCreateActivity extends BaseActivity implements View.OnClickListener, MainTitleBar.OnTitleRightTextClickListener {
    private EditText titleInput;
    private EditText contentInput;
    private Button submitButton;

    private String token;
    private MainTitleBar titleBar;

    private Circle circle;

    private RelativeLayout auditingLayout;
    private ImageView defeatIcon;

    @Override
    public void initView() {
        activityName = "CircleCreateActivity";
    }

    @Override
    public void initListeners() {
        setContentView(R.layout.activity_circle_creat);

        initViews();

        bindData();

    }

    public void initViews() {
        submitButton = (Button) findView(R.id.publish_save);
        titleInput = (EditText) findView(R.id.circle_name);
        contentInput = (EditText) findView(R.id.circle_content);
        titleBar = (MainTitleBar) findView(R.id.title);
        auditingLayout = (RelativeLayout) findView(R.id.layout_auditing);
        defeatIcon = (ImageView) findView(R.id.iv_defeat);

        // May be null when no application is passed in; bindData then leaves the form in its
        // editable default.
        circle = (Circle) getIntent().getSerializableExtra("group_data");

        titleBar.initTitleBar();
        // The title bar's right text starts hidden and is shown only for a rejected application.
        titleBar.setTitle_right_textVisibility(View.GONE);
    }

    private void bindData() {
        submitButton.setOnClickListener(this);

        // State 10: under review, 12: rejected
        if (circle != null) {
            // Every state except 11 locks the form and hides submit. Only 10 and 12 add further
            // changes; other states just show the stored title and content.
            if (circle.getState() != 11) {
                titleInput.setEnabled(false);
                contentInput.setEnabled(false);
                submitButton.setVisibility(View.GONE);

                titleInput.setText(circle.getTitle());
                contentInput.setText(circle.getContent());
                if (circle.getState() == 10) {
                    auditingLayout.setVisibility(View.VISIBLE);
                } else if (circle.getState() == 12) {
                    // For a rejected application, the content field shows the reply text as the
                    // reason instead of the original content.
                    contentInput.setText("原因：" + circle.getReplyName());
                    defeatIcon.setVisibility(View.VISIBLE);
                    titleBar.setTitle_right_textVisibility(View.VISIBLE);
                    titleBar.setOnTitleTvRightOnClickListener(this);
                }
            }
        }


    }

    @Override
    public void onClick(View v) {
        // The token is read from preferences on every click, so a login made while this screen is
        // open is used, and an empty string is sent when none is stored.
        token = preferences.getString("token", "");
        switch (v.getId()) {
            case R.id.publish_save:
                // The title is checked first, so an empty title hides the content message. Text
                // made of only spaces passes both checks.
                if (titleInput.getText().toString().length() == 0) {
                    ToastUtil.show(this, "请填写标题", 1500);
                } else if (contentInput.getText().toString().length() == 0) {
                    ToastUtil.show(this, "请填写理由", 1500);
                } else {
                    CircleApi.applyCircle(CircleCreateActivity.this, token, titleInput.getText().toString(), contentInput.getText().toString(), new ResultCallback() {
                        @Override
                        public void onResult(PluginResult result) {
                            if (result.getStatus().equals(Status.OK)) {
                                try {
                                    JSONObject jsonObj = new JSONObject(result.getMessage().toString());
                                    // getBoolean and getString throw on a missing field; the catch
                                    // only prints the error, so no message reaches the user.
                                    boolean success = jsonObj.getBoolean("Success");
                                    if (success) {
                                        ToastUtil.show(CircleCreateActivity.this, "申请成功", 1500);
                                        finish();
                                    } else {
                                        ToastUtil.show(CircleCreateActivity.this, jsonObj.getString("Message"), 1500);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                ToastUtil.show(CircleCreateActivity.this, "网络异常", 1500);
                            }

                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRightTextClick() {
        // Resets the rejected view into a blank, editable form for a new application and hides the
        // action that led here.
        titleInput.setText("");
        contentInput.setText("");
        submitButton.setVisibility(View.VISIBLE);
        titleInput.setEnabled(true);
        contentInput.setEnabled(true);
        titleBar.setTitle_right_textVisibility(View.GONE);
        defeatIcon.setVisibility(View.GONE);
        contentInput.setHint("简单讲解一下理由");
    }
}
