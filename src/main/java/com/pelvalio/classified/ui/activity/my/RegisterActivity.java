/*
 * A quick phone registration screen that turns into a "bind phone" screen when the launching
 * intent carries an OAuth object under "oauth_data". initListeners inflates the layout, collects
 * the views and then runs initData. initData picks the mode and adds text watchers that enable the
 * submit button only when the phone has exactly 11 characters and the code (and, when registering,
 * the password) is non-empty. onClick refreshes the request parameters and then sends a code,
 * binds or registers through AccountApi. A 60-second countdown locks the code button between sends
 * and is cancelled when the activity is destroyed.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.CountDownHelper;
import com.pelvalio.classified.json.NetworkUtil;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.other.bean.OAuth;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.common.MainTitleBar;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private MainTitleBar titleBar;
    private EditText phoneEdit, codeEdit, passwordEdit;
    private Button loginButton;
    private ImageView passwordToggle;
    private TextView mmHintText, verificationCodeButton;
    private RelativeLayout mmLayout;
    private View lineView;
    private String deviceId;
    private int loginType;
    private String locationIp;
    private String timestamp;
    private int passwordVisible = 0;
    private CountDownHelper countDownTimer;
    private OAuth oauth;

    @Override
    public void initView() {
        this.activityName = "RegisterActivity";
    }

    @Override
    public void initListeners() {
        // The layout must be set before findViews, because findView looks ids up in it. findViews
        // must run before initData, which uses every field it assigns, including the countdown.
        setContentView(R.layout.activity_quickly_register);
        findViews();
        initData();
    }

    public void findViews() {
        titleBar = (MainTitleBar) findView(R.id.register_title);
        phoneEdit = (EditText) findView(R.id.register_phoneNum);
        codeEdit = (EditText) findView(R.id.register_code);
        passwordEdit = (EditText) findView(R.id.register_pw);
        loginButton = (Button) findView(R.id.register_login);
        passwordToggle = (ImageView) findView(R.id.register_mingma);
        mmHintText = (TextView) findView(R.id.mm_hint_text);
        mmLayout = (RelativeLayout) findView(R.id.mm_layout);
        lineView = findView(R.id.v_line);
        verificationCodeButton = (TextView) findView(R.id.register_verification_code);
        // Counts down 60000 ms in 1000 ms steps, so the code button is locked for about sixty
        // one-second ticks. It is built here so that initData can attach its listener.
        countDownTimer = new CountDownHelper(60000, 1000);
    }

    private void initData() {
        // This is null when no OAuth extra was passed, and null selects register mode. Both the
        // later mode branch and onClick test it.
        oauth = (OAuth) getIntent().getSerializableExtra("oauth_data");
        // The password starts masked, which matches passwordVisible = 0, the state
        // togglePasswordVisibility flips from.
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        countDownTimer.setListener(new CountDownHelper.CountDownListener() {
            @Override
            public void onFinish() {
                // When the countdown ends, the button can be tapped again and shows its "get
                // verification code" label.
                verificationCodeButton.setClickable(true);
                verificationCodeButton.setText("获取验证码");
            }

            @Override
            public void onTick(long millisUntilFinished) {
                verificationCodeButton.setClickable(false);
                // Shows whole seconds left, using integer division. For example, 45500 ms becomes
                // "45s". Setting it unclickable on every tick keeps taps from sending a second
                // code while the countdown runs.
                verificationCodeButton.setText(millisUntilFinished / 1000 + "s");
            }
        });
        // The phone field starts empty, so the code button opens disabled and in the muted #90cfa1
        // colour. The watchers switch it to #00c546 once the length reaches 11.
        if (phoneEdit.getText().toString().length() < 11) {
            verificationCodeButton.setTextColor(Color.parseColor("#90cfa1"));
            verificationCodeButton.setEnabled(false);
        }
        if (oauth != null) {
            titleBar.setTitle_text("绑定手机");
            loginButton.setText("确认绑定");
            // Binding needs no password, so the password hint, its input row and the divider are
            // hidden. onClick likewise skips the password check in this mode.
            mmHintText.setVisibility(View.GONE);
            mmLayout.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            if (phoneEdit.getText().toString().length() < 11) {
                verificationCodeButton.setTextColor(Color.parseColor("#90cfa1"));
                verificationCodeButton.setEnabled(false);
            }
            phoneEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Before every edit, the submit button is disabled. afterTextChanged turns it
                    // back on only if the new text completes the form, so it is never left on for
                    // input that is half typed. The length check here sees the text before the
                    // change.
                    loginButton.setTextColor(Color.parseColor("#90cfa1"));
                    loginButton.setEnabled(false);
                    if (phoneEdit.getText().toString().length() < 11) {
                        verificationCodeButton.setTextColor(Color.parseColor("#90cfa1"));
                        verificationCodeButton.setEnabled(false);
                    }
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Only an exact length of 11 unlocks anything. With 10 or 12 characters, both
                    // buttons are disabled and muted.
                    if (phoneEdit.getText().toString().length() == 11) {
                        if (codeEdit.getText().toString().length() > 0) {
                            loginButton.setTextColor(Color.WHITE);
                            loginButton.setEnabled(true);
                        } else {
                            loginButton.setTextColor(Color.parseColor("#90cfa1"));
                            loginButton.setEnabled(false);
                        }
                        verificationCodeButton.setTextColor(Color.parseColor("#00c546"));
                        verificationCodeButton.setEnabled(true);
                    } else {
                        verificationCodeButton.setTextColor(Color.parseColor("#90cfa1"));
                        loginButton.setTextColor(Color.parseColor("#90cfa1"));
                        loginButton.setEnabled(false);
                        verificationCodeButton.setEnabled(false);
                    }
                }
            });
            codeEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    loginButton.setTextColor(Color.parseColor("#90cfa1"));
                    loginButton.setEnabled(false);
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // This mirrors the phone watcher from the code field's side. The button turns
                    // white and enabled only when the code is non-empty and the phone is exactly
                    // 11 long.
                    if (codeEdit.getText().toString().length() > 0) {
                        if (phoneEdit.getText().toString().length() == 11) {
                            loginButton.setTextColor(Color.WHITE);
                            loginButton.setEnabled(true);
                        } else {
                            loginButton.setTextColor(Color.parseColor("#90cfa1"));
                            loginButton.setEnabled(false);
                        }
                    } else {
                        loginButton.setTextColor(Color.parseColor("#90cfa1"));
                        loginButton.setEnabled(false);
                    }
                }
            });
        } else {
            loginButton.setText("快速注册");
            titleBar.setTitle_text("快速注册");
            mmHintText.setVisibility(View.VISIBLE);
            mmLayout.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
            phoneEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    loginButton.setTextColor(Color.parseColor("#90cfa1"));
                    loginButton.setEnabled(false);
                    if (phoneEdit.getText().toString().length() < 11) {
                        verificationCodeButton.setTextColor(Color.parseColor("#90cfa1"));
                        verificationCodeButton.setEnabled(false);
                    }
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (phoneEdit.getText().toString().length() == 11) {
                        // In register mode, all three fields count. An 11-digit phone with a code
                        // but an empty password still leaves submit disabled.
                        if (codeEdit.getText().toString().length() > 0 && passwordEdit.getText().toString().length() > 0) {
                            loginButton.setTextColor(Color.WHITE);
                            loginButton.setEnabled(true);
                        } else {
                            loginButton.setTextColor(Color.parseColor("#90cfa1"));
                            loginButton.setEnabled(false);
                        }

                        verificationCodeButton.setTextColor(Color.parseColor("#00c546"));
                        verificationCodeButton.setEnabled(true);
                    } else {
                        verificationCodeButton.setTextColor(Color.parseColor("#90cfa1"));
                        loginButton.setTextColor(Color.parseColor("#90cfa1"));
                        loginButton.setEnabled(false);
                        verificationCodeButton.setEnabled(false);
                    }
                }
            });
            codeEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    loginButton.setTextColor(Color.parseColor("#90cfa1"));
                    loginButton.setEnabled(false);
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (codeEdit.getText().toString().length() > 0) {
                        if (phoneEdit.getText().toString().length() == 11 && passwordEdit.getText().toString().length() > 0) {
                            loginButton.setTextColor(Color.WHITE);
                            loginButton.setEnabled(true);
                        } else {
                            loginButton.setTextColor(Color.parseColor("#90cfa1"));
                            loginButton.setEnabled(false);
                        }
                    } else {
                        loginButton.setTextColor(Color.parseColor("#90cfa1"));
                        loginButton.setEnabled(false);
                    }
                }
            });
            // This runs only in register mode. It applies the same three-field rule when the
            // password changes, so each of the three watchers enforces the same condition.
            passwordEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    loginButton.setTextColor(Color.parseColor("#90cfa1"));
                    loginButton.setEnabled(false);
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (passwordEdit.getText().toString().length() > 0) {
                        if (phoneEdit.getText().toString().length() == 11 && codeEdit.getText().toString().length() > 0) {
                            loginButton.setTextColor(Color.WHITE);
                            loginButton.setEnabled(true);
                        } else {
                            loginButton.setTextColor(Color.parseColor("#90cfa1"));
                            loginButton.setEnabled(false);
                        }
                    } else {
                        loginButton.setTextColor(Color.parseColor("#90cfa1"));
                        loginButton.setEnabled(false);
                    }
                }
            });
        }

        // One listener handles all three clicks; onClick tells them apart by view id.
        loginButton.setOnClickListener(this);
        passwordToggle.setOnClickListener(this);
        verificationCodeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // These request values are rebuilt on every click, the visibility toggle included. Each
        // submit therefore carries a fresh timestamp and the current locationIp, which falls back
        // to "" when none is stored.
        deviceId = NetworkUtil.getDeviceId(this);
        loginType = 21;
        locationIp = preferences.getString("locationIp", "");
        timestamp = String.valueOf(System.currentTimeMillis());
        timestamp = String.valueOf(System.currentTimeMillis());
        switch (v.getId()) {
            case R.id.register_verification_code:
                //获取验证码
                countDownTimer.start();
                AccountApi.sendCode(RegisterActivity.this, phoneEdit.getText().toString().trim(), 1);
                break;
            case R.id.register_login:
                //注册登陆
                if (phoneEdit.getText().toString().length() < 11) {
                    ToastUtil.showToast(RegisterActivity.this, "请输入手机号码", 1500L);
                } else if (codeEdit.getText().toString().trim().equals("")) {
                    ToastUtil.showToast(RegisterActivity.this, "请输入验证码", 1500L);
                } else if (passwordEdit.getText().toString().trim().equals("") && oauth == null) {
                    ToastUtil.showToast(RegisterActivity.this, "请输入密码", 1500L);
                } else {
                    // Binding sends the OAuth object, phone, code, login type, device id, IP and
                    // timestamp. Registering sends the password fields, phone, code, type, IP and
                    // timestamp, with no device id.
                    if (oauth != null) {
                        AccountApi.bindPhone(this, oauth, phoneEdit.getText().toString().trim(), codeEdit.getText().toString().trim(), loginType, deviceId, locationIp, timestamp);
                    } else {
                        AccountApi.register(RegisterActivity.this, passwordEdit.getText().toString(), phoneEdit.getText().toString().trim(), passwordEdit.getText().toString().trim(), codeEdit.getText().toString().trim(), loginType, locationIp, timestamp);
                    }
                }
                break;
            case R.id.register_mingma:
                togglePasswordVisibility();
                break;
        }
    }

    private void togglePasswordVisibility() {
        // Nothing changes while the field is empty, so the eye icon cannot be flipped with no text
        // to show.
        if (passwordEdit.getText().toString().length() != 0) {
            if (passwordVisible == 0) {
                // HideReturnsTransformationMethod shows the characters as typed. The icon and the
                // flag switch together, so each tap alternates between the two states.
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                passwordToggle.setImageResource(R.drawable.loginsdk_findpass_on);
                passwordVisible = 1;
            } else {
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                passwordToggle.setImageResource(R.drawable.loginsdk_findpass_off);
                passwordVisible = 0;
            }
            // This puts the cursor back at the end of the text after the transformation is
            // swapped.
            passwordEdit.setSelection(passwordEdit.getText().toString().length());
        }
    }

    /**
     * 在这里销毁计时器
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling stops further onTick and onFinish calls from touching the button of an
        // activity that is gone.
        countDownTimer.cancel();
    }
}
