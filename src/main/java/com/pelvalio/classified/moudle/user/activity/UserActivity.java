/*
 * Runs one screen that either signs a user in with phone and password or, when the launching
 * intent carries a "type" extra, registers an account with phone, password and SMS code. initViews
 * sets the layout, findViews binds widgets and gathers device, channel and stored location values,
 * and setupViews picks the mode and wires all listeners. Text watchers switch the submit and
 * send-code buttons on or off as the inputs change, and a submit click validates again before
 * handing the values to userSession. QQ sign-in comes back through onActivityResult to
 * AuthListener, a stored WeChat code is picked up in onResume, and a 60-second countdown paces the
 * send-code button.
 */
package com.pelvalio.classified.moudle.user.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.pelvalio.classified.R;
import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.resume.model.ResumeBean;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.CountDownHelper;
import com.pelvalio.classified.json.NetworkUtils;
import com.pelvalio.classified.json.SoftKeyBoardWatcher;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.other.activity.WebViewActivity;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.widget.common.MainTitleBar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述 用户模块Activity
 */
public class UserActivity extends BaseActivity implements View.OnClickListener, CountDownHelper.CountDownListener {
    private MainTitleBar titleBar;//标题栏控件
    private TextView agreementLink;//用户协议链接控件
    private TextView privacyLink;//隐私政策链接控件
    private Button submitButton;//登录控件
    private TextView forgotPasswordView;//忘记密码控件
    private TextView smsLoginView;//短信登录控件
    private EditText phoneEdit;//用户手机号控件
    private EditText passwordEdit;//密码输入框
    private FrameLayout clearPhoneButton;//清除手机号按钮
    private FrameLayout passwordToggleLayout;//密码可见性切换布局
    private ImageView qqLoginIcon;//QQ登录控件
    private ImageView wechatLoginIcon;//微信登录控件
    private ImageView loadingIcon;//键盘弹出时显示的图标
    private ImageView passwordToggleIcon;//密码可见性切换图标
    private LinearLayout registerLayout;//注册布局
    private TextView sendCodeButton;//发送验证码按钮
    private TextView codeTipView;//验证码提示
    private EditText codeEdit;//验证码输入框
    private LinearLayout loginLayout;//登录区域布局
    private CheckBox agreementCheckBox;//同意协议复选框

    /**
     * Set to 21 in findViews and passed to the password login and to both third-party logins;
     * registerByCode passes the literal 21 itself.
     */
    private int sourceType;//来源
    /**
     * Filled from NetworkUtils in findViews and reused for every request made from this screen, as
     * are appVersion, channel and systemVersion below.
     */
    private String deviceId;
    private String appVersion;
    private String address;
    private int channelType;//渠道类别
    private String channel;
    private String systemVersion;
    private String location;

    private AuthListener authListener;
    private Tencent tencent;
    private int passwordVisibleState;//0为不可见，1为可见
    private CountDownHelper countDownTimer;
    /**
     * Captured once in findViews, so password and third-party logins send the time the screen was
     * built, while registerByCode reads the clock at submit time.
     */
    private String timestamp;//时间戳

    @Override
    public void initViews() {
        // FLAG_SECURE keeps this window, which can show the password in plain text, out of
        // screenshots and the recent-apps preview.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(2131427470);
        // findViews must run before setupViews, which reads the bound widgets, the prefs-derived
        // values and countDownTimer.
        findViews();
        setupViews();
    }

    public void findViews() {
        titleBar = findViewById(R.id.common_title_bar);
        agreementLink = findViewById(R.id.tv_user_private_agreement);
        privacyLink = findViewById(R.id.tv_user_privacy_note);
        submitButton = findViewById(R.id.bt_user_is_login);
        forgotPasswordView = findViewById(R.id.find_password);
        smsLoginView = findViewById(R.id.msg_login);
        phoneEdit = findViewById(R.id.user_phone_number_edit);
        passwordEdit = findViewById(R.id.user_password_login);
        clearPhoneButton = findViewById(R.id.phone_delete_button);
        passwordToggleLayout = findViewById(R.id.password_visibility_layout);
        qqLoginIcon = findViewById(R.id.iv_quick_login_qq);
        wechatLoginIcon = findViewById(R.id.iv_quick_login_wechat);
        loadingIcon = findViewById(R.id.icon);
        passwordToggleIcon = findViewById(R.id.password_visibility);
        registerLayout = findViewById(R.id.llyt_user_register);
        sendCodeButton = findViewById(R.id.user_login_code);
        codeTipView = findViewById(R.id.not_code);
        codeEdit = findViewById(R.id.et_user_code);
        loginLayout = findViewById(R.id.llyt_user_login);
        agreementCheckBox = findViewById(R.id.cb_user_agreemen);
        tencent = MyApplication.getTencent();
        authListener = new AuthListener();
        // Joined as latitude, a comma, then longitude, from the stored values.
        location = prefs.getString("locationLat", "") + "," + prefs.getString("locationLng", "");
        address = prefs.getString("locationAddress", "");
        sourceType = 21;
        deviceId = NetworkUtils.getDeviceId();
        timestamp = String.valueOf(System.currentTimeMillis());
        appVersion = NetworkUtils.getAppVersion();
        channel = NetworkUtils.getChannel();
        systemVersion = String.valueOf(NetworkUtils.getSystemVersion(this));
        channelType = 0;
        // Counts 60 s in 1 s steps; ticks reach onCountTick and the end reaches onCountFinish once
        // setupViews registers this activity as its listener.
        countDownTimer = new CountDownHelper(60000L, 1000L);
    }

    /**
     * 初始化控件
     */
    private void setupViews() {
        // A non-null "type" extra selects registration mode; the title bar's right text, which
        // opens registration, is hidden there because the screen already is registration.
        if (getIntent().getStringExtra("type") != null) {//快速注册
            titleBar.setTitleText("快速注册");
            titleBar.setTitle_right_textVisibility(View.GONE);
            submitButton.setText("立即注册");
            registerLayout.setVisibility(View.VISIBLE);
            sendCodeButton.setVisibility(View.VISIBLE);
            codeTipView.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
            smsLoginView.setVisibility(View.GONE);
            forgotPasswordView.setVisibility(View.GONE);
            // Stays disabled until the phone watcher sees an 11-character number starting with
            // "1".
            sendCodeButton.setEnabled(false);
        } else {//登录
            titleBar.setTitleText("登录");
            titleBar.setTitle_right_textVisibility(View.VISIBLE);
            submitButton.setText("登录");
            registerLayout.setVisibility(View.GONE);
            sendCodeButton.setVisibility(View.GONE);
            codeTipView.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
            smsLoginView.setVisibility(View.VISIBLE);
            forgotPasswordView.setVisibility(View.VISIBLE);
            //默认赋值手机号
            phoneEdit.setText(prefs.getString("phoneNumber", ""));
            phoneEdit.setSelection(phoneEdit.getText().length());//光标位置
        }
        titleBar.setTitle_tv_textVisibility(View.GONE);
        // Each of these views ends up in onClick through SafeClickListener; clearPhoneButton below
        // is wired to this activity directly.
        submitButton.setOnClickListener(new SafeClickListener(this));
        qqLoginIcon.setOnClickListener(new SafeClickListener(this));
        wechatLoginIcon.setOnClickListener(new SafeClickListener(this));
        forgotPasswordView.setOnClickListener(new SafeClickListener(this));
        smsLoginView.setOnClickListener(new SafeClickListener(this));
        passwordToggleLayout.setOnClickListener(new SafeClickListener(this));
        sendCodeButton.setOnClickListener(new SafeClickListener(this));
        agreementLink.setOnClickListener(new SafeClickListener(this));
        privacyLink.setOnClickListener(new SafeClickListener(this));
        countDownTimer.setListener(this);
        titleBar.setOnTitleTvRightOnClickListener(new MainTitleBar.OnTitleTvRightListener() {
            @Override
            public void onRightTextClick() {
                // Request code 3 is one that onActivityResult treats as done: when the
                // registration screen returns data, this login screen closes too.
                ActivityLauncher.startActivityForResultWithExtra(UserActivity.this, UserActivity.class, "type", "register", 3);
            }
        });
        // Sets the clear button for the prefilled number here, because the phone watcher is added
        // later and does not see that setText.
        if (0 != phoneEdit.getText().toString().trim().length()) {
            clearPhoneButton.setVisibility(View.VISIBLE);
        } else {
            clearPhoneButton.setVisibility(View.GONE);
        }
        clearPhoneButton.setOnClickListener(this);
        // This first state only needs non-empty phone and password; from the first edit on,
        // updateSubmitState applies the stricter length rules.
        submitButton.setEnabled(phoneEdit.getText().toString().length() > 0 && passwordEdit.getText().toString().length() > 0);
        //密码输入框监听
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Removes spaces as they are typed: entering a space after "abc" gives "abc " with
                // start 3, which becomes "abc" with the cursor at 3. The setText re-enters this
                // watcher, but the new text has no space, so it stops there.
                if (s.toString().contains(" ")) { //获取所有以空格分割的字符串
                    String[] parts = s.toString().split(" ");
                    StringBuilder textAll = new StringBuilder();
                    for (String part : parts) {
                        textAll.append(part);
                    }
                    passwordEdit.setText(textAll.toString());
                    passwordEdit.setSelection(start);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Also runs after the nested setText, so the button state follows the cleaned
                // text.
                updateSubmitState();
            }
        });
        //验证码输入框监听
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        });
        phoneEdit.addTextChangedListener(new TextWatcher() {//监听数字输入框
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A number can get a code when it is exactly 11 characters and starts with "1",
                // e.g. "13800000000"; the text colour changes with the enabled state.
                if (phoneEdit.getText().toString().length() == 11 && phoneEdit.getText().toString().startsWith("1")) {
                    sendCodeButton.setTextColor(ContextCompat.getColor(UserActivity.this, 2131034229));
                    sendCodeButton.setEnabled(true);
                } else {
                    sendCodeButton.setTextColor(ContextCompat.getColor(UserActivity.this, 2131034357));
                    sendCodeButton.setEnabled(false);
                }
                // Uses the untrimmed length, so a number made only of spaces still shows the clear
                // button.
                if (phoneEdit.getText().toString().length() > 0) {
                    clearPhoneButton.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneButton.setVisibility(View.GONE);
                }
                updateSubmitState();
            }
        });
        // Starts masked, matching passwordVisibleState 0.
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // While the soft keyboard is open, loadingIcon shows and the title text hides; closing the
        // keyboard reverses both.
        SoftKeyBoardWatcher softKeyBoardWatcher = new SoftKeyBoardWatcher(this);
        softKeyBoardWatcher.setListener(new SoftKeyBoardWatcher.SoftKeyBoardListener() {
            @Override
            public void onKeyBoardShow(int height) {
                loadingIcon.setVisibility(View.VISIBLE);
                titleBar.setTitle_tv_textVisibility(View.GONE);
            }

            @Override
            public void onKeyBoardHide(int height) {
                titleBar.setTitle_tv_textVisibility(View.VISIBLE);
                loadingIcon.setVisibility(View.GONE);
            }
        });
    }

    //切换密码可见性
    private void togglePasswordVisibility() {
        // Flips between masked and plain text and swaps the icon to match; the state field is the
        // only record of which mode is active.
        if (passwordVisibleState == 0) {
            //设置EditText文本为可见的
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordToggleIcon.setImageResource(2131165664);
            passwordVisibleState = 1;
        } else {
            //设置EditText文本为隐藏的
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordToggleIcon.setImageResource(2131165663);
            passwordVisibleState = 0;
        }
        // Puts the cursor back at the end after the transformation change.
        passwordEdit.setSelection(passwordEdit.getText().toString().length());//光标位置
    }

    /**
     * 密码登录
     */
    private void loginByPassword() {
        // The checks run in order, so only the first failing one shows a toast. The length is
        // counted on the trimmed number, the one that is sent.
        if (phoneEdit.getText().toString().trim().length() < 11 || !phoneEdit.getText().toString().startsWith("1")) {
            ToastUtil.showToast(this, "请输入正确的手机号码", 1500L);
        } else if (passwordEdit.getText().toString().trim().equals("")) {
            ToastUtil.showToast(this, "请输入密码", 1500L);
        } else if (!agreementCheckBox.isChecked()) {
            ToastUtil.showToast(this, "请阅读并同意下方的协议", 1500L);
        } else {
            ToastUtil.showLoading(this);//显示加载框
            // Sends the trimmed phone and password with the device, channel, version and location
            // values gathered in findViews.
            userSession.login(this, phoneEdit.getText().toString().trim(),
                    passwordEdit.getText().toString().trim(), sourceType, deviceId, timestamp, channelType,
                    location, channel, appVersion, systemVersion, address);
        }
    }

    //微信登录
    private void loginByWechat() {
        IWXAPI weChatApi = MyApplication.getWeChatApi();
        // With no API instance or no installed app, a short toast shows and no request is sent.
        if (weChatApi != null && weChatApi.isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_classified";
            weChatApi.sendReq(req);
        } else {
            Toast.makeText(this, "未安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    //注册
    private void registerByCode() {
        // Checks run in order and the first failure shows its toast; this length counts the phone
        // text as typed, before trimming.
        if (phoneEdit.length() < 11 || !phoneEdit.getText().toString().startsWith("1")) {
            ToastUtil.showToast(this, "请输入正确的手机号码", 1500L);
        } else if (passwordEdit.getText().toString().trim().equals("")) {
            ToastUtil.showToast(this, "请输入密码", 1500L);
        } else if (codeEdit.getText().toString().trim().equals("")) {
            ToastUtil.showToast(this, "请输入验证码", 1500L);
        } else if (!agreementCheckBox.isChecked()) {
            ToastUtil.showToast(this, "请阅读并同意下方的协议", 1500L);
        } else {
            ToastUtil.showLoading(this);//显示加载框
            // Registration sends the stored "locationIp" value where login sends the joined
            // location, plus a fresh timestamp instead of the one from findViews.
            userSession.register(this, phoneEdit.getText().toString().trim(),
                    passwordEdit.getText().toString().trim(), codeEdit.getText().toString().trim(), 21,
                    prefs.getString("locationIp", ""), String.valueOf(System.currentTimeMillis()), address, channel, appVersion, systemVersion);
        }
    }

    /**
     * 更新登录/注册按钮状态
     */
    private void updateSubmitState() {
        // Registration needs an 11-character number starting with "1", a code of exactly 6
        // characters and a password of at least 6; e.g. a valid number with code "1234" leaves the
        // button disabled. Login drops the code check.
        if (getIntent().getStringExtra("type") != null) {//快速注册
            if (phoneEdit.getText().toString().length() == 11 && phoneEdit.getText().toString().startsWith("1")
                    && codeEdit.getText().toString().length() == 6 && passwordEdit.getText().toString().length() >= 6) {
                submitButton.setTextColor(Color.WHITE);
                submitButton.setEnabled(true);
            } else {
                // A fixed lighter colour marks the disabled button.
                submitButton.setTextColor(Color.parseColor("#90cfa1"));
                submitButton.setEnabled(false);
            }
        } else {//登录
            if (phoneEdit.getText().toString().length() == 11 && phoneEdit.getText().toString().startsWith("1")
                    && passwordEdit.getText().toString().length() >= 6) {
                submitButton.setTextColor(Color.WHITE);
                submitButton.setEnabled(true);
            } else {
                submitButton.setTextColor(Color.parseColor("#90cfa1"));
                submitButton.setEnabled(false);
            }
        }
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        // Matches the view ids as switch cases; the annotation keeps lint quiet about using
        // resource ids as constants.
        switch (v.getId()) {
            case R.id.bt_user_is_login:
                ToastUtil.showLoading(this);//显示加载框
                if (getIntent().getStringExtra("type") != null) {//快速注册
                    // Both paths check the fields again and toast the first problem found.
                    registerByCode();
                } else {
                    loginByPassword();
                }
                break;
            case R.id.msg_login://验证码登录
                ResumeBean bean = new ResumeBean();
                bean.setName("login");
                // Opens the phone-operation screen in "login" mode with request code 4; if it
                // returns data, onActivityResult closes this screen.
                ActivityLauncher.startActivityForResultWithExtra(UserActivity.this,
                        UserPhoneOperateActivity.class, "user_data", bean, 4);
                break;
            case R.id.phone_delete_button:
                phoneEdit.setText("");
                break;
            case R.id.password_visibility_layout:
                togglePasswordVisibility();
                break;
            case R.id.iv_quick_login_qq:
                // The QQ result comes back through onActivityResult with request code 11101 and is
                // forwarded to authListener.
                tencent.login(UserActivity.this, "all", authListener);
                break;
            case R.id.find_password:
                ResumeBean userData = new ResumeBean();
                userData.setName("find");
                // Password recovery starts without a request code, so returning from it leaves
                // this screen open.
                ActivityLauncher.startActivityWithExtra(this, UserPhoneOperateActivity.class, "user_data", userData);
                break;
            case R.id.iv_quick_login_wechat:
                loginByWechat();
                break;
            case R.id.user_login_code:
                // The callback starts the countdown without inspecting the result it receives;
                // each tick then keeps the button disabled.
                userSession.sendCode(this, phoneEdit.getText().toString().trim(), 1, new PluginResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        countDownTimer.start();
                    }
                });
                break;
            case R.id.tv_user_private_agreement:
                ActivityLauncher.startActivityWithExtras(UserActivity.this, WebViewActivity.class, "type", "agreement", "title", "用户协议");
                break;
            case R.id.tv_user_privacy_note:
                ActivityLauncher.startActivityWithExtras(UserActivity.this, WebViewActivity.class, "type", "private", "title", "隐私政策");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no tick or finish call touches the button after the activity is
        // destroyed.
        countDownTimer.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //微信成功回调
        String str = prefs.getString("wx_code", "");
        // Runs on each resume while a WeChat code is stored, calling thirdPartyLogin with type 1,
        // the code, and empty QQ fields.
        if (str != null && !str.equals("")) {
            userSession.thirdPartyLogin(this, 1, str, "",
                    "", "", channelType, sourceType, deviceId, location, address, channel, appVersion, systemVersion, timestamp);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onCountTick(long millisUntilFinished) {
        sendCodeButton.setEnabled(false);
        // Shows whole seconds left, e.g. 45500 ms gives "45s" through integer division.
        sendCodeButton.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onCountFinish() {
        sendCodeButton.setEnabled(true);
        // Lets the user ask for a new code once the 60 s have run out.
        sendCodeButton.setText("重新发送");
    }

    //QQ第三方登录
    private class AuthListener implements IUiListener {
        @Override
        public void onCancel() {
            // A cancelled QQ authorization only shows a toast; no request is made.
            ToastUtil.showToast(UserActivity.this, "授权取消", 1500L);
        }

        @Override
        public void onComplete(Object o) {
            // Reads openid, access_token and expires_in from the response; a missing key throws
            // JSONException, which is printed, and then no login request is sent. Type 2 tells
            // thirdPartyLogin these are QQ values.
            JSONObject object = (JSONObject) o;
            try {
                String openId = object.getString("openid");
                String accessToken = object.getString("access_token");
                String expired = object.getString("expires_in");
                userSession.thirdPartyLogin(UserActivity.this, 2, "",
                        openId, accessToken, expired, channelType, sourceType, deviceId, location, address, channel, appVersion, systemVersion, timestamp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError uiError) {
            // A QQ authorization error only shows a toast; the UiError details are not used.
            ToastUtil.showToast(UserActivity.this, "授权失败", 1500L);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For codes 1 to 4, a result carrying data closes this screen, while a null data keeps it
        // open so the user can try again.
        if (requestCode == 1 || requestCode == 2 || requestCode == 3 || requestCode == 4) {
            if (null == data) {
                return;
            }
            finish();
        } else if (requestCode == 11101) {//QQ登录回调
            // Hands the QQ result to the SDK, which then calls onComplete, onError or onCancel on
            // authListener.
            Tencent.onActivityResultData(requestCode, resultCode, data, authListener);
        }
    }
}
