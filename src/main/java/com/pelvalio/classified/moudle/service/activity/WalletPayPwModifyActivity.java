/*
 * Sets or changes the wallet payment password after SMS verification of the stored mobile number.
 * The no_password intent extra changes only the title. Tapping the code view requests a code
 * through userSession with a PwModifyCallback, while the countdown listener disables that view and
 * shows the seconds left while it runs. The title bar's right text acts as submit: it validates
 * the code and both passwords, sends an MD5 digest of the password, and on success returns
 * RESULT_OK with the launching intent and finishes.
 */
package com.pelvalio.classified.moudle.service.activity;

import android.annotation.SuppressLint;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.CountDownHelper;
import com.pelvalio.classified.json.Md5Util;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.widget.common.MainTitleBar;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("Registered")
public class WalletPayPwModifyActivity extends BaseActivity {
    private EditText codeInput, passwordInput, confirmPasswordInput;
    private TextView getCodeView, phoneView;
    /**
     * Created in findViews, which must run before setupViews attaches its listener, and cancelled
     * in onDestroy.
     */
    CountDownHelper countDownTimer;
    private MainTitleBar titleBar;

    private void setupViews() {
        if (getIntent().getBooleanExtra("no_password", false)){
            titleBar.setTitleText("设置密码");
        }else titleBar.setTitleText("修改密码");
        phoneView.setText(StringUtils.maskPhone(prefs.getString("userMobile","")));
        // The lambda reads the mobile number from prefs at click time, not at setup time.
        getCodeView.setOnClickListener(new SafeClickListener(v -> userSession.sendVerifyCode(this, prefs.getString("userMobile", ""), 5,new PwModifyCallback(this))));
        countDownTimer.setListener(new CountDownHelper.CountDownListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onCountTick(long millisUntilFinished) {
                getCodeView.setClickable(false);
                getCodeView.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onCountFinish() {
                getCodeView.setClickable(true);
                getCodeView.setText("获取验证码");
            }
        });
        titleBar.setOnTitleTvRightOnClickListener(new MainTitleBar.OnTitleTvRightListener() {
            @Override
            public void onRightTextClick() {
                // Checks run in order and stop at the first failure: code shorter than six, then
                // either password shorter than six, then a mismatch. Longer codes and passwords
                // pass the length checks. Each failure dismisses any current toast before showing
                // its own.
                if (codeInput.getText().toString().length() < 6) {
                    ToastUtil.dismiss(WalletPayPwModifyActivity.this);
                    ToastUtil.show(WalletPayPwModifyActivity.this, "请输入6位验证码", 1500L);
                    return;
                }else if (passwordInput.getText().toString().length() < 6 || confirmPasswordInput.getText().toString().length() < 6){
                    ToastUtil.dismiss(WalletPayPwModifyActivity.this);
                    ToastUtil.show(WalletPayPwModifyActivity.this, "请输入6位密码", 1500L);
                    return;
                }else if (!passwordInput.getText().toString().equals(confirmPasswordInput.getText().toString())){
                    ToastUtil.dismiss(WalletPayPwModifyActivity.this);
                    ToastUtil.show(WalletPayPwModifyActivity.this, "两次密码输入不一致", 1500L);
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("mobile", prefs.getString("userMobile", ""));
                    // The code is sent untrimmed, unlike on the bind screen.
                    jsonObject.put("code", codeInput.getText().toString());
                    // Only the digest of the password is sent; the confirmation field stays on the
                    // device.
                    jsonObject.put("password",Md5Util.computeMd5(passwordInput.getText().toString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                httpClient.jsonRequest()
                        .url(AppConfig.walletRePasswordUrl)
                        .jsonBody(jsonObject)
                        .execute(new BaseResponseHandler(WalletPayPwModifyActivity.this) {
                            @Override
                            public void onData(JSONObject data) {
                                ToastUtil.show(WalletPayPwModifyActivity.this, "设置成功",1500L);
                                // setResult comes before finish so the caller receives RESULT_OK.
                                setResult(RESULT_OK, getIntent());
                                finish();
                            }

                            @Override
                            public void onInvalidToken() {
                                ActivityLauncher.startActivity(WalletPayPwModifyActivity.this, UserActivity.class);
                            }
                        });
            }
        });
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_set_new_pwinput);
        findViews();
        setupViews();
    }

    public void findViews() {
        phoneView = findViewById(R.id.phone_tv);
        codeInput = findViewById(R.id.code_et);
        passwordInput = findViewById(R.id.password_et);
        confirmPasswordInput = findViewById(R.id.password_again_et);
        getCodeView = findViewById(R.id.get_code_tv);
        titleBar = findViewById(R.id.title_bar);
        countDownTimer = new CountDownHelper(60000, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        countDownTimer.cancel();
    }
}
