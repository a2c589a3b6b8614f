/*
 * Binds or unbinds a payment account for the logged-in user, depending on the boolean "bind_data"
 * extra, where true means unbind and hides the name and account fields. The user requests a
 * verification code for the stored "userMobile" number, which starts a 60-second countdown that
 * disables the code button. The code is then submitted with CircleApi.bindAlipay. If the
 * response's "Success" flag is true, the activity puts "is_bind" into its own intent, returns
 * RESULT_OK and finishes; otherwise the server's "Message" is shown as a toast.
 */
package com.pelvalio.classified.ui.activity.wallet;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.CountDownHelper;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.common.MainTitleBar;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("Registered")
public class WalletBindZFBActivity extends BaseActivity implements View.OnClickListener {

    private TextView getCodeButton;
    private TextView phoneText;
    private CountDownHelper countDownTimer;
    private EditText codeInput;
    private EditText nameInput;
    private EditText accountInput;
    private Button commitButton;
    private MainTitleBar titleBar;
    private LinearLayout bindLayout;
    private LinearLayout warnLayout;
    /**
     * True when the "bind_data" extra asks for unbinding; it decides both which fields are visible
     * and which checks run on submit.
     */
    private boolean isUnbind;

    @Override
    public void initActivityName() {
        activityName = "WalletBindZFBActivity";
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_bind_zfb);
        initViews();
        initListeners();
    }

    public void initViews() {
        getCodeButton = (TextView) findView(R.id.tv_verification_code);
        phoneText = (TextView) findView(R.id.tv_phoneNum);
        codeInput = (EditText) findView(R.id.et_code);
        nameInput = (EditText) findView(R.id.et_name);
        accountInput = (EditText) findView(R.id.et_zfb);
        commitButton = (Button) findView(R.id.bt_commit);
        titleBar = (MainTitleBar) findView(R.id.titleBar);
        bindLayout = (LinearLayout) findView(R.id.layout_bind);
        warnLayout = (LinearLayout) findView(R.id.layout_warn);
        // Counts down 60000 ms in 1000 ms ticks; each tick shows the whole seconds left.
        countDownTimer = new CountDownHelper(60000L, 1000L);
        isUnbind = getIntent().getBooleanExtra("bind_data", false);
    }

    public void initListeners() {
        if (isUnbind) {
            bindLayout.setVisibility(View.GONE);
            warnLayout.setVisibility(View.GONE);
            titleBar.setTitleText("解除绑定");
        } else {
            titleBar.setTitleText("绑定支付宝");
            bindLayout.setVisibility(View.VISIBLE);
            warnLayout.setVisibility(View.VISIBLE);
        }

        // The phone number comes from preferences with an empty default and is passed through
        // StringUtils.hidePhone before display.
        phoneText.setText(StringUtils.hidePhone(preferences.getString("userMobile", "")));

        commitButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);

        countDownTimer.setOnCountDownListener(new CountDownHelper.CountDownListener() {

            @Override
            public void onFinish() {
                // 可以点击
                getCodeButton.setClickable(true);
                getCodeButton.setText("获取验证码");
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // 不可点击
                getCodeButton.setClickable(false);
                // Integer division drops the fraction, e.g. 45800 ms left shows "45s".
                getCodeButton.setText((millisUntilFinished / 1000) + "s");
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_verification_code:
                // The code is requested for the stored mobile number with type 4, and the
                // countdown starts at once without waiting for a result from the send.
                CircleApi.sendVerifyCode(this, preferences.getString("userMobile", ""), 4);
                countDownTimer.start();
                break;
            case R.id.bt_commit:
                // The code must be exactly six characters after trimming; anything else stops the
                // submit with a toast.
                if (codeInput.getText().toString().trim().length() != 6) {
                    ToastUtil.show(this, "请输入验证码", 1500L);
                    return;
                }

                // Name and account are checked only when binding. The name needs at least two
                // characters, counted before trimming, and the account must not be empty.
                if (!isUnbind) {
                    if (nameInput.getText().toString().length() < 2) {
                        ToastUtil.show(this, "请输入姓名", 1500L);
                        return;
                    }

                    if (accountInput.getText().toString().length() == 0) {
                        ToastUtil.show(this, "请输入支付宝账号", 1500L);
                        return;
                    }
                }

                // The same call serves both modes; when unbinding, the hidden name and account
                // fields are sent with whatever text they hold.
                CircleApi.bindAlipay(this, preferences.getString("userMobile", ""), codeInput.getText().toString().trim(), nameInput
                        .getText().toString().trim(), accountInput.getText().toString().trim(), new ResultCallback() {

                    @Override
                    public void onResult(PluginResult result) {

                        try {
                            JSONObject object = new JSONObject(result.getMessage().toString());
                            if (object.optBoolean("Success")) {
                                // isUnbind is returned under "is_bind", so the caller reads true
                                // after an unbind and false after a bind.
                                getIntent().putExtra("is_bind", isUnbind);
                                setResult(RESULT_OK, getIntent());
                                finish();
                            } else {
                                ToastUtil.show(WalletBindZFBActivity.this, object.optString("Message"), 1500L);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so its listener stops updating the code button once the activity
        // is gone.
        countDownTimer.cancel();
    }
}
