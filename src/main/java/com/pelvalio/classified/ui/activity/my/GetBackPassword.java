/*
 * Drives a password-reset screen where the user enters a phone number, a verification code and a
 * new password. initView inflates the layout, then findViews caches the widgets and creates the
 * countdown timer, and bindListeners then wires them, so findViews must run first. Three text
 * watchers keep the submit and send-code buttons enabled only while the inputs look complete.
 * onClick routes taps to AccountApi calls or to the password-visibility toggle, and the shared
 * countDownTimer locks the send-code button between requests.
 */
package com.pelvalio.classified.ui.activity.my;

import com.pelvalio.classified.api.AccountApi;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.CountDownHelper;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.ui.base.BaseActivity;

/**
 * 找回密码
 */
public class GetBackPassword extends BaseActivity implements View.OnClickListener {

    /**
     * 手机号码
     */
    private EditText phoneEdit;
    /**
     * 验证码
     */
    private EditText codeEdit;
    /**
     * 新的密码
     */
    private EditText passwordEdit;
    /**
     * 设置密码是否显示明文切换按钮
     */
    private ImageView showPasswordIcon;
    /**
     * 完成
     */
    private Button submitButton;

    /**
     * 手机号码
     */
    private String phone;
    /**
     * 验证码
     */
    private String code;
    /**
     * 密码
     */
    private String password;
    /**
     * 判断密码是否显示明文
     */
    private int passwordVisible = 0;
    /**
     * 验证码计时器
     */
    private CountDownHelper countDownTimer;
    /**
     * 获取验证码按钮
     */
    private TextView sendCodeButton;

    /**
     * Sets the activityName field inherited from BaseActivity to this screen's identifier.
     */
    @Override
    public void initActivityName() {
        activityName = "GetBackPassword";
    }

    /**
     * Inflates the layout before findViews runs, because every findView lookup depends on the
     * content view already being set.
     */
    @Override
    public void initView() {
        setContentView(R.layout.activity_get_back_password);
        findViews();
        bindListeners();
    }

    /**
     * 获得控件
     */
    public void findViews() {
        phoneEdit = (EditText) findView(R.id.get_phoneNum);
        codeEdit = (EditText) findView(R.id.get_back_pw_code);
        passwordEdit = (EditText) findView(R.id.et_get_password);
        submitButton = (Button) findView(R.id.get_back_pw_complete);
        showPasswordIcon = (ImageView) findView(R.id.get_mingma);
        sendCodeButton = (TextView) findView(R.id.get_back_verification_code);

        // Created with 60000 and 1000. The listener treats tick values as milliseconds, so a value
        // of 59000 is shown as "59s".
        countDownTimer = new CountDownHelper(60000L, 1000L);
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        submitButton.setOnClickListener(this);
        showPasswordIcon.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        // While the countdown runs, each tick makes the send-code button unclickable and shows the
        // remaining seconds. When it finishes, the button's original label and clickability come
        // back.
        countDownTimer.setCountDownListener(new CountDownHelper.CountDownListener() {

            @Override
            public void onFinish() {
                sendCodeButton.setClickable(true);
                sendCodeButton.setText("获取验证码");
            }

            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeButton.setClickable(false);
                sendCodeButton.setText(millisUntilFinished / 1000L + "s");
            }
        });

        // Masks the new password at start, which matches passwordVisible's initial value of 0 that
        // the toggle in onClick relies on.
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        //判断验证码是否可以获取
        if (phoneEdit.getText().toString().length() < 11){
            sendCodeButton.setTextColor(Color.parseColor("#90cfa1"));
            sendCodeButton.setEnabled(false);
        }
        // Any edit to the phone first disables both buttons in beforeTextChanged. afterTextChanged
        // then turns them back on only when the new state allows it, so there is no moment where a
        // stale enabled state survives.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                submitButton.setTextColor(Color.parseColor("#90cfa1"));
                submitButton.setEnabled(false);
                sendCodeButton.setTextColor(Color.parseColor("#90cfa1"));
                sendCodeButton.setEnabled(false);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an exactly 11-character phone enables the send-code button. Submit also
                // needs non-empty code and password fields; for example, 11 digits with an empty
                // code enables send-code but leaves submit off.
                if (phoneEdit.getText().toString().length() == 11) {
                    if (codeEdit.getText().toString().length() > 0 && passwordEdit.getText().toString().length() > 0) {
                        submitButton.setTextColor(Color.WHITE);
                        submitButton.setEnabled(true);
                    } else {
                        submitButton.setTextColor(Color.parseColor("#90cfa1"));
                        submitButton.setEnabled(false);
                    }
                    //验证码可以获取啦
                    sendCodeButton.setTextColor(Color.parseColor("#00c546"));
                    sendCodeButton.setEnabled(true);
                } else {
                    sendCodeButton.setTextColor(Color.parseColor("#90cfa1"));
                    submitButton.setTextColor(Color.parseColor("#90cfa1"));
                    submitButton.setEnabled(false);
                    sendCodeButton.setEnabled(false);
                }
            }
        });

        // Applies the same disable-then-re-evaluate pattern for the code field, but it affects
        // only the submit button.
        codeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                submitButton.setTextColor(Color.parseColor("#90cfa1"));
                submitButton.setEnabled(false);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submit is enabled only when all three conditions hold: a non-empty code, an
                // 11-character phone and a non-empty password.
                if (codeEdit.getText().toString().length() > 0) {
                    if ((phoneEdit.getText().toString().length() == 11 && passwordEdit.getText().toString().length() > 0)) {
                        submitButton.setTextColor(Color.WHITE);
                        submitButton.setEnabled(true);
                    } else {
                        submitButton.setTextColor(Color.parseColor("#90cfa1"));
                        submitButton.setEnabled(false);
                    }
                } else {
                    submitButton.setTextColor(Color.parseColor("#90cfa1"));
                    submitButton.setEnabled(false);
                }
            }
        });

        // Mirrors the code-field watcher for the password field, so each of the three watchers
        // checks the same three-way condition for submit.
        passwordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                submitButton.setTextColor(Color.parseColor("#90cfa1"));
                submitButton.setEnabled(false);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (passwordEdit.getText().toString().length() > 0) {
                    if ((phoneEdit.getText().toString().length() == 11 && codeEdit.getText().toString().length() > 0)) {
                        submitButton.setTextColor(Color.WHITE);
                        submitButton.setEnabled(true);
                    } else {
                        submitButton.setTextColor(Color.parseColor("#90cfa1"));
                        submitButton.setEnabled(false);
                    }
                } else {
                    submitButton.setTextColor(Color.parseColor("#90cfa1"));
                    submitButton.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Reads and trims all three inputs before the switch, so every branch, including
        // send-code, uses the current values.
        phone = phoneEdit.getText().toString().trim();
        code = codeEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        switch (v.getId()) {
            case R.id.get_back_pw_complete:
                // Checks the untrimmed length of the EditText, while the phone string sent to the
                // server is the trimmed one.
                if (phoneEdit.length() < 11) {
                    ToastUtil.show(this, "请输入手机号码", 1500L);
                    return;
                }
                if (code.equals("")) {
                    ToastUtil.show(this, "请输入正确的验证码", 1500L);
                    return;
                }
                if (password.equals("")) {
                    ToastUtil.show(this, "请输入密码", 1500L);
                    return;
                }
                // Called only after the phone, code and password checks have all passed. Each
                // failed check shows a 1500 ms toast and returns early.
                AccountApi.resetPassword(this, password, phone, code);
                break;

            case R.id.get_back_verification_code:
                // Starts the countdown before sending the request. Its first tick makes the button
                // unclickable, which blocks repeated taps during the 60-second window.
                countDownTimer.start();
                // The phone passed here is the trimmed value read at the top of onClick.
                AccountApi.sendVerificationCode(this, phone, 2);
                break;
            case R.id.get_mingma:
                // passwordVisible alternates between 0 and 1. Each tap swaps the transformation
                // method and the eye icon together, so the two stay in step.
                if (passwordVisible == 0) {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    showPasswordIcon.setImageResource(R.drawable.loginsdk_findpass_on);
                    passwordVisible = 1;
                } else {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    showPasswordIcon.setImageResource(R.drawable.loginsdk_findpass_off);
                    passwordVisible = 0;
                }
                // Changing the transformation method can move the cursor, so this puts it back at
                // the end of the text.
                passwordEdit.setSelection(passwordEdit.getText().toString().length());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so that onTick and onFinish no longer update the button after the
        // activity is destroyed.
        countDownTimer.cancel();
    }

}
