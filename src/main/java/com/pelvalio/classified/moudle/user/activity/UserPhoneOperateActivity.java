/*
 * Drives one screen that serves five phone and password flows. The flow is chosen by the name of
 * the ResumeBean passed under the "user_data" extra: bind an OAuth account to a phone, log in by
 * SMS code, modify the password, find (reset) the password, or bind a mobile number. initViews
 * lays out the window, findViews caches views and reads the extra, and initEvents shows or hides
 * rows per mode. initEvents also attaches text watchers that enable the send-code link and the
 * submit button only while input passes the checks for the current mode. Clicks reach onClick,
 * which routes them to sendSmsCode or to submit. sendSmsCode starts a countdown whose ticks
 * relabel the send-code link, and submit re-validates the input and hands it to userSession.
 */
package com.pelvalio.classified.moudle.user.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelvalio.classified.R;
import com.pelvalio.classified.resume.model.ResumeBean;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.other.activity.WebViewActivity;
import com.pelvalio.classified.moudle.other.bean.OAuth;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.CountDownHelper;
import com.pelvalio.classified.json.NetworkUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.widget.common.MainTitleBar;

/**
 * Clicks from every wired view arrive in onClick through SafeClickListener wrappers, and countdown
 * callbacks arrive through onCountTick and onCountFinish at the bottom.
 */
@SuppressLint("Registered")
public class UserPhoneOperateActivity extends BaseActivity implements View.OnClickListener, CountDownHelper.CountDownListener {



    private MainTitleBar titleBar;
    /**
     * Rows whose visibility initEvents sets according to the mode; hidden fields still exist, so
     * their watchers stay attached.
     */
    private LinearLayout phoneRow;
    private LinearLayout codeRow;
    private LinearLayout pwdRow;
    private LinearLayout pwdToggleRow;
    private LinearLayout newPwdRow;
    private LinearLayout newPwdToggleRow;
    private LinearLayout agreementRow;
    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText pwdEdit;
    private EditText newPwdEdit;
    private TextView sendCodeText;
    private TextView forgotPwdText;
    private TextView passwordLoginText;
    private TextView userAgreementText;
    private TextView privacyPolicyText;
    private CheckBox agreementCheckBox;
    /**
     * Eye icons swapped by togglePasswordVisibility to mirror whether the matching password field
     * is masked.
     */
    private ImageView pwdEyeIcon;
    private ImageView newPwdEyeIcon;
    private Button submitButton;
    private FrameLayout clearPhoneIcon;
    /**
     * Carries the mode in getName(). It is read once in findViews and switched on in initEvents,
     * submit, updateSubmitState and sendSmsCode, so it must be non-null with a non-null name,
     * because a switch on a null String throws NullPointerException.
     */
    private ResumeBean operateParams;
    /**
     * Assigned only in bind mode, and only submit's bind branch passes it on.
     */
    private OAuth oauth;
    /**
     * Created in findViews, given its listener in initEvents, started after a send-code result and
     * cancelled in onDestroy.
     */
    private CountDownHelper countDownTimer;

    @Override
    public void initViews() {
        // FLAG_SECURE marks the window secure, keeping typed passwords and codes out of
        // screenshots and non-secure displays; it is added before the layout is set.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.user_phone_operate);
        // findViews must run before initEvents, which dereferences the cached views, the timer and
        // operateParams.
        findViews();
        initEvents();


    }

    public void findViews() {
        titleBar = findViewById(R.id.titleBar);
        phoneRow = findViewById(R.id.phoneRow);
        codeRow = findViewById(R.id.codeRow);
        pwdRow = findViewById(R.id.pwdRow);
        pwdToggleRow = findViewById(R.id.pwdToggleRow);
        newPwdRow = findViewById(R.id.newPwdRow);
        agreementRow = findViewById(R.id.agreementRow);
        agreementCheckBox = findViewById(R.id.check_agreement);
        newPwdToggleRow = findViewById(R.id.newPwdToggleRow);
        pwdEyeIcon = findViewById(R.id.pwdEyeIcon);
        newPwdEyeIcon = findViewById(R.id.newPwdEyeIcon);
        phoneEdit = findViewById(R.id.phoneEdit);
        codeEdit = findViewById(R.id.codeEdit);
        pwdEdit = findViewById(R.id.pwdEdit);
        newPwdEdit = findViewById(R.id.newPwdEdit);
        sendCodeText = findViewById(R.id.sendCodeText);
        forgotPwdText = findViewById(R.id.forgotPwdText);
        passwordLoginText = findViewById(R.id.passwordLoginText);
        submitButton = findViewById(R.id.submitButton);
        clearPhoneIcon = findViewById(R.id.clearPhoneIcon);
        userAgreementText = findViewById(R.id.userAgreementText);
        privacyPolicyText = findViewById(R.id.privacyPolicyText);
        // onCountTick divides its argument by 1000 to show seconds, so the values here are
        // milliseconds: 60 * 1000 = 60000 and 1000.
        countDownTimer = new CountDownHelper(60 * 1000, 1000);
        // Every later mode switch depends on this cast extra.
        operateParams = (ResumeBean) getIntent().getSerializableExtra("user_data");


    }

    /**
     * Wires click listeners, masks both password fields, disables submit, lays out rows per mode
     * and only then attaches the text watchers.
     */
    private void initEvents() {
        // 设置可点击文本
        userAgreementText.setOnClickListener(new SafeClickListener(this));
        privacyPolicyText.setOnClickListener(new SafeClickListener(this));
        // 点击事件
        submitButton.setOnClickListener(new SafeClickListener(this));
        pwdToggleRow.setOnClickListener(new SafeClickListener(this));
        newPwdToggleRow.setOnClickListener(new SafeClickListener(this));
        sendCodeText.setOnClickListener(new SafeClickListener(this));
        passwordLoginText.setOnClickListener(new SafeClickListener(this));
        forgotPwdText.setOnClickListener(new SafeClickListener(this));
        clearPhoneIcon.setOnClickListener(new SafeClickListener(this));
        // Each toggle row's tag holds its "currently visible" flag as a Boolean;
        // togglePasswordVisibility unboxes it, so it must be set here before the first click.
        pwdToggleRow.setTag(false);
        newPwdToggleRow.setTag(false);
        pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        newPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Submit starts grey and disabled; only updateSubmitState, run from the text watchers,
        // enables it.
        submitButton.setTextColor(ContextCompat.getColor(this, R.color.textHint));
        submitButton.setEnabled(false);
        countDownTimer.setListener(this);
        // A name that matches no case leaves the rows, title and button text as the layout defines
        // them.
        switch (operateParams.getName()) {
            case "bind":
                // The OAuth object is kept for submit's bind call.
                oauth = operateParams.getAuth();
                phoneRow.setVisibility(View.VISIBLE);
                codeRow.setVisibility(View.VISIBLE);
                newPwdRow.setVisibility(View.GONE);
                forgotPwdText.setVisibility(View.GONE);
                passwordLoginText.setVisibility(View.GONE);
                pwdRow.setVisibility(View.GONE);
                agreementRow.setVisibility(View.GONE);
                titleBar.setTitle_text("绑定手机");
                submitButton.setText("确认绑定");
                break;
            case "login":
                phoneRow.setVisibility(View.VISIBLE);
                codeRow.setVisibility(View.VISIBLE);
                pwdRow.setVisibility(View.GONE);
                newPwdRow.setVisibility(View.GONE);
                forgotPwdText.setVisibility(View.GONE);
                agreementRow.setVisibility(View.VISIBLE);
                titleBar.setTitleText("动态码登录");
                submitButton.setText("登录");
                passwordLoginText.setVisibility(View.VISIBLE);
                // Prefills the saved number and moves the cursor to its end.
                phoneEdit.setText(prefs.getString("phoneNumber", ""));
                phoneEdit.setSelection(phoneEdit.getText().length());
                break;
            case "modify":
                phoneRow.setVisibility(View.GONE);
                codeRow.setVisibility(View.GONE);
                pwdRow.setVisibility(View.VISIBLE);
                newPwdRow.setVisibility(View.VISIBLE);
                passwordLoginText.setVisibility(View.GONE);
                forgotPwdText.setVisibility(View.VISIBLE);
                agreementRow.setVisibility(View.GONE);
                titleBar.setTitleText("修改密码");
                pwdEdit.setHint("请输入原密码");
                newPwdEdit.setHint("请输入新密码");
                submitButton.setText("确定");
                break;
            case "find":
                phoneRow.setVisibility(View.VISIBLE);
                codeRow.setVisibility(View.VISIBLE);
                pwdRow.setVisibility(View.VISIBLE);
                passwordLoginText.setVisibility(View.GONE);
                newPwdRow.setVisibility(View.GONE);
                forgotPwdText.setVisibility(View.VISIBLE);
                agreementRow.setVisibility(View.GONE);
                titleBar.setTitleText("找回密码");
                pwdEdit.setHint("请输入密码");
                submitButton.setText("确定");
                break;
            case "mobile":
                phoneRow.setVisibility(View.VISIBLE);
                codeRow.setVisibility(View.VISIBLE);
                pwdRow.setVisibility(View.GONE);
                newPwdRow.setVisibility(View.GONE);
                forgotPwdText.setVisibility(View.GONE);
                agreementRow.setVisibility(View.GONE);
                titleBar.setTitleText("绑定手机");
                submitButton.setText("确定");
                passwordLoginText.setVisibility(View.GONE);
                break;
        }
        // These initial states are set by hand because the watchers are attached further down, so
        // the prefilled login number fires none of them. For example, a saved 11-digit number
        // enables the link in pink, while an empty one leaves it grey and disabled.
        if (phoneEdit.getText().toString().trim().length() < 11) {
            sendCodeText.setTextColor(ContextCompat.getColor(this, R.color.textHint));
            sendCodeText.setEnabled(false);
        } else {
            sendCodeText.setTextColor(ContextCompat.getColor(this, R.color.theme_pink));
            sendCodeText.setEnabled(true);
        }
        if (phoneEdit.getText().toString().trim().length() > 0) {
            clearPhoneIcon.setVisibility(View.VISIBLE);
        } else {
            clearPhoneIcon.setVisibility(View.GONE);
        }


        // Here the link needs exactly 11 untrimmed characters, so "13800000000 " with a trailing
        // space (12 characters) disables it.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                //验证手机号格式
                if (phoneEdit.getText().toString().length() != 11) {
                    sendCodeText.setEnabled(false); // 禁用按钮
                    sendCodeText.setTextColor(ContextCompat.getColor(UserPhoneOperateActivity.this, R.color.textHint));
                } else {
                    sendCodeText.setEnabled(true); // 启用按钮
                    sendCodeText.setTextColor(ContextCompat.getColor(UserPhoneOperateActivity.this, R.color.theme_pink));
                }
                if (phoneEdit.getText().toString().length() > 0) {
                    clearPhoneIcon.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneIcon.setVisibility(View.GONE);
                }
                // 更新提交按钮状态
                updateSubmitState();
            }
        });
        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Strips spaces as they are typed or pasted by splitting on single spaces and
                // concatenating the parts. setText fires this method again, but the new text has
                // no spaces, so it stops after one pass. Example: typing a space after "ab" gives
                // start 2, the text "ab" and the cursor back at 2.
                if (s.toString().contains(" ")) {
                    String[] parts = s.toString().split(" ");
                    String joined = "";
                    for (String value : parts) {
                        joined += value;
                    }
                    pwdEdit.setText(joined);
                    pwdEdit.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // 更新提交按钮状态
                updateSubmitState();
            }
        });
        newPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The same space stripping as in the first password field, applied to the new
                // password.
                if (s.toString().contains(" ")) {
                    String[] parts = s.toString().split(" ");
                    String joined = "";
                    for (String value : parts) {
                        joined += value;
                    }
                    newPwdEdit.setText(joined);
                    newPwdEdit.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // 更新提交按钮状态
                updateSubmitState();
            }
        });
        // The code field has no filter; its edits only refresh the submit state.
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // 更新提交按钮状态
                updateSubmitState();
            }
        });

    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        // Views are matched by resource id, which is why NonConstantResourceId is suppressed for
        // this switch.
        switch (v.getId()) {
            // 处理按钮点击事件
            case R.id.pwdToggleRow:
                // 处理密码显示/隐藏
                togglePasswordVisibility(pwdToggleRow, pwdEyeIcon, pwdEdit);
                break;
            case R.id.newPwdToggleRow:
                // 处理新密码显示/隐藏
                togglePasswordVisibility(newPwdToggleRow, newPwdEyeIcon, newPwdEdit);
                break;
            case R.id.sendCodeText:
                // 验证手机号并发送验证码
                sendSmsCode();
                break;
            // Closes this screen and returns to the one that opened it.
            case R.id.passwordLoginText:
                finish();
                break;
            case R.id.forgotPwdText:
                // Opens password recovery, as the login screen's forgot-password link does.
                ResumeBean findData = new ResumeBean();
                findData.setName("find");
                ActivityLauncher.startActivityWithExtra(this, UserPhoneOperateActivity.class, "user_data", findData);
                break;
            case R.id.clearPhoneIcon:
                // Clearing the text fires the phone watcher, which hides this icon, disables the
                // send-code link and refreshes submit.
                phoneEdit.setText("");
                break;
            case R.id.userAgreementText:
                // Both links open WebViewActivity, passing a type key and a title.
                ActivityLauncher.startActivityWithExtras(this, WebViewActivity.class, "type", "agreement", "title", "用户协议");
                break;
            case R.id.privacyPolicyText:
                ActivityLauncher.startActivityWithExtras(this, WebViewActivity.class, "type", "private", "title", "隐私政策");
                break;
            case R.id.submitButton:
                submit();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled after super.onDestroy so that no further tick or finish callback touches the
        // views of a destroyed screen.
        countDownTimer.cancel();
    }

    /**
     * Re-checks the inputs for the current mode, shows a 1500 ms toast and returns at the first
     * failure; the earlier toast is cancelled through ToastUtil first.
     */
    private void submit() {
        ToastUtil.cancel(UserPhoneOperateActivity.this);
        switch (operateParams.getName()) {
            case "bind":
                // Bind trims the phone and the code both for the checks and for the request, while
                // login, find and mobile trim only for the checks and send the raw text.
                if (phoneEdit.getText().toString().trim().length() != 11) {
                    ToastUtil.show(UserPhoneOperateActivity.this, "请输入11位手机号码", 1500L);
                    return;
                }
                if (codeEdit.getText().toString().trim().length() != 6) {
                    ToastUtil.show(UserPhoneOperateActivity.this, "请输入验证码", 1500L);
                    return;
                }

                // Forwards the OAuth object, phone and code together with device, location and
                // network details from NetworkUtils and prefs; the current time is sent as a
                // string of milliseconds.
                userSession.bindOAuthPhone(this,oauth,phoneEdit.getText().toString().trim(),codeEdit.getText().toString().trim(),21, NetworkUtils.getDeviceId(),
                        prefs.getString("locationIp", ""),
                        String.valueOf(System.currentTimeMillis()),
                        prefs.getString("locationAddress", ""),NetworkUtils.getMacAddress(), NetworkUtils.getIpAddress(),
                String.valueOf(NetworkUtils.getNetworkType(this)));

                break;
            case "login":
                if (phoneEdit.getText().toString().trim().length() != 11) {
                    ToastUtil.show(UserPhoneOperateActivity.this, "请输入11位手机号码", 1500L);
                    return;
                }
                if (codeEdit.getText().toString().trim().length() != 6) {
                    ToastUtil.show(UserPhoneOperateActivity.this, "请输入验证码", 1500L);
                    return;
                }
                // Login also requires the agreement checkbox, which is shown only in this mode.
                if (!agreementCheckBox.isChecked()) {
                    ToastUtil.show(UserPhoneOperateActivity.this, "请阅读并同意下方的协议", 1500L);
                    return;
                }
                userSession.loginWithSmsCode(this, phoneEdit.getText().toString(), codeEdit.getText().toString(), 21, NetworkUtils.getDeviceId(), String.valueOf(System.currentTimeMillis()), 0,
                        prefs.getString("locationIp", ""), NetworkUtils.getMacAddress(),
                        NetworkUtils.getIpAddress(), String.valueOf(NetworkUtils.getNetworkType(this)),
                        prefs.getString("locationAddr", ""));
                break;
            case "modify":
                // Both passwords need at least 6 characters and must differ; for example, "abc123"
                // entered twice is refused.
                if (pwdEdit.getText().toString().length() < 6) {
                    ToastUtil.show(UserPhoneOperateActivity.this, "请输入6-20位原密码", 1500L);
                    return;
                }
                if (newPwdEdit.getText().toString().length() < 6) {
                    ToastUtil.show(UserPhoneOperateActivity.this, "请输入6-20位新密码", 1500L);
                    return;
                }
                if (pwdEdit.getText().toString().equals(newPwdEdit.getText().toString())) {
                    ToastUtil.show(UserPhoneOperateActivity.this, "新密码不能与原密码相同", 1500L);
                    return;
                }
                // The new password is passed before the old one.
                userSession.changePassword(this, newPwdEdit.getText().toString(), pwdEdit.getText().toString());
                break;
            case "find":
                if (phoneEdit.getText().toString().trim().length() != 11) {
                    ToastUtil.show(UserPhoneOperateActivity.this, "请输入11位手机号码", 1500L);
                    return;
                }
                if (codeEdit.getText().toString().trim().length() != 6) {
                    ToastUtil.show(UserPhoneOperateActivity.this, "请输入验证码", 1500L);
                    return;
                }
                if (pwdEdit.getText().toString().length() < 6) {
                    ToastUtil.show(UserPhoneOperateActivity.this, "请输入6-20位密码", 1500L);
                    return;
                }
                // In find mode pwdEdit holds the new password, which is passed first, followed by
                // the phone and the code.
                userSession.resetPassword(this, pwdEdit.getText().toString(), phoneEdit.getText().toString(),
                        codeEdit.getText().toString());
                break;
            case "mobile":
                if (phoneEdit.getText().toString().trim().length() != 11) {
                    ToastUtil.show(UserPhoneOperateActivity.this, "请输入11位手机号码", 1500L);
                    return;
                }
                if (codeEdit.getText().toString().trim().length() != 6) {
                    ToastUtil.show(UserPhoneOperateActivity.this, "请输入验证码", 1500L);
                    return;
                }
                userSession.bindMobile(this,phoneEdit.getText().toString(),codeEdit.getText().toString());
                break;
        }


    }

    /**
     * Sets the submit button's colour and enabled state from the current fields for the active
     * mode; an unmatched mode leaves the button unchanged.
     */
    private void updateSubmitState() {
        switch (operateParams.getName()) {
            case "bind":
            case "mobile":
            case "login":
                //11位手机号,以1开头，验证码6位
                if (phoneEdit.getText().toString().length() == 11 && phoneEdit.getText().toString().startsWith("1") && codeEdit.getText().toString().length() == 6) {
                    submitButton.setTextColor(Color.WHITE);
                    submitButton.setEnabled(true); // 启用按钮
                } else {
                    submitButton.setTextColor(ContextCompat.getColor(this, R.color.textHint));
                    submitButton.setEnabled(false); // 禁用按钮
                }
                break;
            case "modify":
                //原密码和新密码都不少于6位
                if (pwdEdit.getText().toString().length() >= 6 && newPwdEdit.getText().toString().length() >= 6) {
                    submitButton.setTextColor(Color.WHITE);
                    submitButton.setEnabled(true); // 启用按钮
                } else {
                    submitButton.setTextColor(ContextCompat.getColor(this, R.color.textHint));
                    submitButton.setEnabled(false); // 禁用按钮
                }
                break;
            case "find":
                //手机号，验证码和密码都是正确的
                if (phoneEdit.getText().toString().length() == 11 && phoneEdit.getText().toString().startsWith("1") && codeEdit.getText().toString().length() == 6 && pwdEdit.getText().toString().length() >= 6) {
                    submitButton.setTextColor(Color.WHITE);
                    submitButton.setEnabled(true); // 启用按钮
                } else {
                    submitButton.setTextColor(ContextCompat.getColor(this, R.color.textHint));
                    submitButton.setEnabled(false); // 禁用按钮
                }
                break;
        }
    }

    private void sendSmsCode() {
        // Only the leading 1 is checked here, because the link is enabled only while the field
        // holds 11 characters.
        if (!phoneEdit.getText().toString().startsWith("1")) {
            ToastUtil.show(UserPhoneOperateActivity.this, "请输入正确的手机号码", 1500L);
            return;
        }
        // 短信验证码类型随操作而定
        int type = 0;
        switch (operateParams.getName()) {
            case "bind":
                type = 1;
                break;
            case "login":
                type = 3;
                break;
            case "find":
                type = 2;
                break;
            case "mobile":
                type = 5;
                break;
        }

        userSession.sendSmsCode(this, phoneEdit.getText().toString().trim(), type, new PluginResultCallback() {
            @Override
            public void onResult(PluginResult result) {
                // The countdown begins only once the callback fires, so the link stays clickable
                // until a result arrives.
                countDownTimer.start();
            }
        });
    }

    /**
     * Flips one password field between plain and masked text, reading the row's Boolean tag as the
     * current state, and swaps the eye icon to match.
     */
    private void togglePasswordVisibility(LinearLayout s, ImageView pwdEyeIcon, EditText pwdEdit) {
        if (!(boolean) s.getTag()) {
            // 当前是隐藏状态，切换为显示
            pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            pwdEyeIcon.setImageResource(R.drawable.ic_eye_visible);
        } else {
            // 当前是显示状态，切换为隐藏
            pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            pwdEyeIcon.setImageResource(R.drawable.ic_eye_hidden);
        }
        // 更新状态
        s.setTag(!(boolean) s.getTag());
        // 光标保持在文本末尾
        pwdEdit.setSelection(pwdEdit.getText().toString().length());

    }

    @Override
    public void onCountFinish() {
        // Re-enables the link only if the field holds exactly 11 characters, and relabels it as
        // resend.
        sendCodeText.setEnabled(phoneEdit.getText().toString().length() == 11);
        sendCodeText.setText("重新发送");
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onCountTick(long l) {
        // The link is disabled again on every tick to block repeat sends while the countdown runs;
        // for example, 42000 shows "42s".
        sendCodeText.setEnabled(false);
        sendCodeText.setText((l / 1000) + "s");
    }
}
