/*
 * Screen for adding a member to the company given by the "comp_id" extra. The user picks a
 * position through DataDialog (request code 3) and requests an SMS code, which starts a 60-second
 * countdown on the send button. After validation and confirmation, the name, position id, mobile
 * and code are posted to the employee-add URL. The countdown helper is shared state: setListeners
 * registers this activity for its ticks, the send click starts it and onDestroy cancels it.
 */
package com.pelvalio.classified.moudle.yellowpage.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pelvalio.classified.R;
import com.pelvalio.classified.bean.SearchFilter;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.ConfirmListener;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.CountDownHelper;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.info.dialog.DataDialog;
import com.pelvalio.classified.moudle.other.bean.CategoryData;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.okhttp.request.JsonRequest;
import com.pelvalio.okhttp.request.RequestBuilder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class YellowPageAddMemberActivity extends BaseActivity implements View.OnClickListener, CountDownHelper.CountDownListener {
    private EditText nameEdit, phoneEdit, codeEdit;
    private TextView positionText;
    private TextView sendCodeText;
    private Button submitButton;
    private CountDownHelper countDownTimer;
    private List<CategoryData> positionList;
    /**
     * Set only from the DataDialog result and null until a position is picked.
     */
    private String positionId;
    /**
     * Taken from the launching Intent and sent unchanged as comp_id.
     */
    private String compId;

    private void setListeners() {
        sendCodeText.setOnClickListener(new SafeClickListener(this));
        submitButton.setOnClickListener(new SafeClickListener(this));
        positionText.setOnClickListener(new SafeClickListener(this));
        // Must follow findViews, which creates countDownTimer.
        countDownTimer.setListener(this);
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_yellow_page_add_member);
        findViews();
        setListeners();
    }

    public void findViews() {

        // 视图设置
        sendCodeText = findViewById(R.id.tv_send_code);
        submitButton = findViewById(R.id.btn_add);
        nameEdit = findViewById(R.id.et_name);
        positionText = findViewById(R.id.tv_position);
        phoneEdit = findViewById(R.id.et_mobile);
        codeEdit = findViewById(R.id.et_code);

        // 验证码倒计时
        countDownTimer = new CountDownHelper(60 * 1000L, 1000L);

        // 职位列表
        positionList = appData.getPositionList();
        compId = getIntent().getStringExtra("comp_id");

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onCountTick(long millisUntilFinished) {
        // The button stays disabled while counting. The text shows whole seconds left by integer
        // division: 59400 ms gives "59s".
        sendCodeText.setEnabled(false);
        sendCodeText.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onCountFinish() {
        // Re-enables the button for a resend and restyles it.
        sendCodeText.setEnabled(true);
        sendCodeText.setText("重新发送");
        sendCodeText.setBackgroundResource(R.drawable.shape_radius_solid_blue);
        sendCodeText.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without an Intent are ignored.
        if (data == null) {
            return;
        }

        switch (requestCode) {
            case 3:
                positionId = data.getStringExtra("id");
                String title = data.getStringExtra("title");
                positionText.setText(title);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_position:
                ToastUtil.hideKeyboard(this);
                // Passes the current positionId, which is null before the first pick.
                ActivityLauncher.startActivityForResultWithExtra(this, DataDialog.class, "dialog_data", new SearchFilter(positionId, "职位", positionList), 3);
                break;

            case R.id.tv_send_code:
                // Checks the untrimmed text for 11 characters starting with "1". A number with a
                // leading space fails here even though the trimmed number is what gets sent.
                if (phoneEdit.getText().toString().length() != 11 || !phoneEdit.getText().toString().startsWith("1")) {
                    ToastUtil.showToast(this,"请输入正确的手机号码", 1500L);
                    return;
                }

                // The countdown starts only from the SMS callback, not on the click itself.
                userSession.sendSmsCode(this,phoneEdit.getText().toString().trim(), 4, new PluginResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        countDownTimer.start();
                    }
                });
                break;

            case R.id.btn_add:
                // Checks run in order, and the first failure shows a toast and stops.
                if (nameEdit.getText().toString().trim().length() == 0) {
                    ToastUtil.showToast(this, "姓名不能为空", 1500L);
                    return;
                }

                if (positionText.getText().toString().trim().length() == 0) {
                    ToastUtil.showToast(this, "请选择职位", 1500L);
                    return;
                }

                if (phoneEdit.getText().toString().length() != 11 || !phoneEdit.getText().toString().startsWith("1")) {
                    ToastUtil.showToast(this, "请填写正确的手机号码", 1500L);
                    return;
                }

                if (codeEdit.getText().toString().trim().length() == 0) {
                    ToastUtil.showToast(this,"请填写验证码", 1500L);
                    return;
                }

                ChoiceDialog.Builder builder = new ChoiceDialog.Builder(YellowPageAddMemberActivity.this);
                builder.setPosition("main");
                View view = DialogUtils.createMessageView(this,"确定提交信息？",null,null,null);
                builder.setContentView(view);
                builder.setDividerHidden(true);
                // The body is built only on confirmation, from the field values at that moment;
                // AddMemberCallback receives the response.
                builder.setConfirmListener((ConfirmListener) () -> {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("comp_id",compId);
                        json.put("position",positionId);
                        json.put("name",nameEdit.getText().toString().trim());
                        json.put("mobile",phoneEdit.getText().toString().trim());
                        json.put("code",codeEdit.getText().toString().trim());
                    } catch (JSONException e) {
                        // A JSONException leaves a partly filled body that is still posted.
                        e.printStackTrace();
                    }
                    RequestBuilder requestBuilder = httpClient.postJson();
                    requestBuilder.setUrl(AppConfig.companyEmployeeAddUrl);
                    ((JsonRequest) requestBuilder).setBody(json);
                    ((JsonRequest) requestBuilder).setCallback(new AddMemberCallback(this,YellowPageAddMemberActivity.this));
                });
                builder.create().show();
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown started by the send-code click.
        countDownTimer.cancel();
    }
}
