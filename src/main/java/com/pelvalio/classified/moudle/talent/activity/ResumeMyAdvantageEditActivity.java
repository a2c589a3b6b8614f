/*
 * Edits the "my advantage" self-introduction of a resume. initView reads the required
 * "resume_data" Listing, and bindData shows its current text and asks the server for a random
 * example intro. Each tap on help_layout requests another example, excluding the key of the one on
 * screen. onRightTextClick posts the trimmed text under the resume id and returns RESULT_OK; the
 * back action asks before throwing the edits away.
 */
package com.pelvalio.classified.moudle.talent.activity;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.ConfirmListener;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.classified.ui.bean.Listing;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.widget.common.MainTitleBar;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.FormRequestBuilder;
import com.pelvalio.okhttp.request.JsonRequestBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的优势
 **/
public class ResumeMyAdvantageEditActivity extends BaseActivity implements MainTitleBar.OnTitleRightClickListener,
        MainTitleBar.OnTitleBackClickListener, View.OnClickListener{

    private MainTitleBar titleBar;
    private EditText introEdit;
    private TextView exampleView;
    private LinearLayout helpLayout;
    private LinearLayout exampleLayout;

    private Listing resumeData;
    /**
     * Last example loaded. Its key is sent as exclude_ids on the next request so a different
     * example comes back; it stays null until the first response arrives.
     */
    private KeyValueBean exampleBean;

    private void bindData() {
        titleBar.setOnTitleTvRightOnClickListener(this);
        titleBar.setOnTitleBackOnClickListener(this);
        helpLayout.setOnClickListener(new SafeClickListener(this));

        exampleLayout.setVisibility(View.VISIBLE);
        // The current intro is read from getProvince and passed through formatForDisplay.
        // resumeData must not be null here, so the screen depends on the "resume_data" extra.
        introEdit.setText(StringUtils.formatForDisplay(resumeData.getProvince()));
        loadExample(null);
    }

    private void loadExample(String removeData) {
        FormRequestBuilder post = (FormRequestBuilder)httpClient.formRequest();
        post.url(AppConfig.agreementRandomDetailUrl);
        post.addParam("category_encode", "help_example_resume_intro");
        // The first load passes null, so no example is excluded.
        post.addParam("exclude_ids", removeData);
        post.execute(new BaseResponseHandler(this) {
            @Override
            public void onData(JSONObject jsonObject) {
                exampleBean = ResponseParser.parseKeyValue(jsonObject);
                exampleView.setText(StringUtils.formatForDisplay(exampleBean.getValue()));
            }

            @Override
            public void onInvalidToken() {}
        });
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_resume_edit_advantage);
        initView();
        bindData();
    }

    public void initView() {
        titleBar = findViewById(R.id.main_title_bar_view);
        introEdit = findViewById(R.id.intro_edit);
        exampleView = findViewById(R.id.example_tv);
        helpLayout = findViewById(R.id.help_layout);
        exampleLayout = findViewById(R.id.example_layout);

        TextView intro1View = findViewById(R.id.resume_advantage_intro1);
        TextView intro2View = findViewById(R.id.resume_advantage_intro2);

        resumeData = (Listing)getIntent().getSerializableExtra("resume_data");
    }

    @Override
    public void onBack() {
        // Shares the inherited dialogBuilder; confirming finishes the screen without saving.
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.help_layout:
                // Taps that come before the first example has loaded do nothing, because there is
                // no key to exclude yet.
                if (exampleBean != null) {
                    loadExample(exampleBean.getKey());
                }
                break;
        }
    }

    @Override
    public void onRightTextClick() {
        // Text that is empty after trimming blocks the save with a toast.
        if (introEdit.getText().toString().trim().length() == 0) {
            ToastUtil.show(this, "请输入自我评价", 1500L);
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            // Here "id" carries the resume id itself. The text is trimmed and converted by
            // formatForUpload, while loading uses formatForDisplay.
            jsonObject.put("id", resumeData.getResumeId());
            jsonObject.put("intro", StringUtils.formatForUpload(introEdit.getText().toString().trim()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonRequestBuilder post = (JsonRequestBuilder)httpClient.jsonRequest();
        post.url(AppConfig.userResumeUpdateIntroUrl);
        post.setJson(jsonObject);
        post.execute(new BaseResponseHandler(this) {
            @Override
            public void onData(JSONObject jsonObject) {
                ToastUtil.show(ResumeMyAdvantageEditActivity.this, "保存成功", 1500L);
                setResult(Activity.RESULT_OK, getIntent());
                finish();
            }

            @Override
            public void onInvalidToken() {
                ActivityLauncher.startActivity(ResumeMyAdvantageEditActivity.this, UserActivity.class);
            }
        });
    }
}
