/*
 * Binds or unbinds an Alipay account for the wallet after SMS verification of the stored mobile
 * number. An intent extra read in findViews picks the mode, and setupViews switches the title and
 * the visible form layouts to match. Tapping the code view asks userSession to send a code, then
 * runs a 60-second countdown that keeps the view unclickable. Submit validates the inputs and
 * posts them as JSON; on success it returns RESULT_OK with the launching intent and finishes. The
 * countdown is cancelled in onDestroy.
 */
package com.pelvalio.classified.moudle.service.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.CountDownHelper;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.widget.common.MainTitleBar;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("Registered")
public class WalletBindZFBActivity extends BaseActivity implements View.OnClickListener {
    private TextView getCodeView,phoneView;
    private EditText codeInput, nameInput, alipayInput;
    private Button submitButton;
    private MainTitleBar titleBar;
    private CountDownHelper countDownTimer;
    private LinearLayout bindFormLayout, accountFormLayout, unbindLayout;
    /**
     * True when unbinding: the name and Alipay inputs are hidden and not validated, but their text
     * is still put into the request.
     */
    private boolean isUnbind;


    private void setupViews() {
        if (isUnbind) {
            titleBar.setTitleText("解除绑定");
            bindFormLayout.setVisibility(View.GONE);
            accountFormLayout.setVisibility(View.GONE);
            unbindLayout.setVisibility(View.VISIBLE);
        } else {
            titleBar.setTitleText("绑定支付宝");
            bindFormLayout.setVisibility(View.VISIBLE);
            accountFormLayout.setVisibility(View.VISIBLE);
            unbindLayout.setVisibility(View.GONE);
        }
        // An empty default is passed when no mobile number is stored.
        phoneView.setText(StringUtils.maskPhone(prefs.getString("userMobile", "")));
        submitButton.setOnClickListener(new SafeClickListener(this));
        getCodeView.setOnClickListener(new SafeClickListener(this));
        // Tick text is whole seconds left, since integer division drops the fraction: 59400 ms
        // shows as 59s. Only onCountFinish makes the view clickable again.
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
    }

    @Override
    public void initViews() {
        // Order matters: findViews creates the countdown helper and reads the mode, and setupViews
        // uses both.
        setContentView(R.layout.activity_bind_alipay);
        findViews();
        setupViews();
    }

    public void findViews() {
        getCodeView = findViewById(R.id.get_code_tv);
        phoneView = findViewById(R.id.phone_tv);
        codeInput = findViewById(R.id.code_et);
        nameInput = findViewById(R.id.name_et);
        alipayInput = findViewById(R.id.alipay_account_et);
        submitButton = findViewById(R.id.submit_btn);
        titleBar = findViewById(R.id.title_bar);
        bindFormLayout = findViewById(R.id.bind_form_layout);
        accountFormLayout = findViewById(R.id.alipay_form_layout);
        unbindLayout = findViewById(R.id.unbind_Layout);
        // 60000 ms in total, ticking every 1000 ms.
        countDownTimer = new CountDownHelper(60000, 1000);
        isUnbind = getIntent().getBooleanExtra("bind_data", false);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.get_code_tv:
                // The countdown starts inside the callback, whatever the result, so the view stays
                // clickable until the callback runs.
                userSession.sendVerifyCode(this,prefs.getString("userMobile",""),4, new PluginResultCallback() {
                    @Override
                    public void onResult(PluginResult pluginResult) {
                        countDownTimer.start();
                    }
                });
                break;
            case R.id.submit_btn:
                // The code must be exactly six characters after trimming; a five- or
                // seven-character code stops here.
                if (codeInput.getText().toString().trim().length() != 6){
                    ToastUtil.show(this, "请输入验证码",1500L);
                    return;
                }
                // Name and account are required only when binding; each empty field stops at its
                // own message.
                if (!isUnbind && nameInput.getText().toString().length() == 0){
                    ToastUtil.show(this, "请输入姓名",1500L);
                    return;
                }else if(!isUnbind && alipayInput.getText().toString().length() == 0){
                    ToastUtil.show(this, "请输入支付宝账号",1500L);
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("mobile", prefs.getString("userMobile", ""));
                    jsonObject.put("code", codeInput.getText().toString().trim());
                    jsonObject.put("bind_name", nameInput.getText().toString().trim());
                    jsonObject.put("bind_alipay", alipayInput.getText().toString().trim());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The same URL and the WalletDeposit category parameter are used for both bind and
                // unbind.
                httpClient.jsonRequest()
                        .url(AppConfig.walletBindAlipayUrl)
                        .addParam("category", "WalletDeposit")
                        .jsonBody(jsonObject)
                        .execute(new BaseResponseHandler(WalletBindZFBActivity.this) {
                            @Override
                            public void onData(JSONObject data) {
                                if (isUnbind)ToastUtil.show(WalletBindZFBActivity.this, "已解绑",1500L);
                                else ToastUtil.show(WalletBindZFBActivity.this, "绑定成功",1500L);
                                // Passing the launching intent back gives the caller a non-null
                                // data intent together with RESULT_OK.
                                setResult(RESULT_OK, getIntent());
                                finish();
                            }

                            @Override
                            public void onInvalidToken() {
                                ActivityLauncher.startActivity(WalletBindZFBActivity.this, UserActivity.class);
                            }
                        });
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops further ticks from updating getCodeView after the screen is gone.
        countDownTimer.cancel();
    }
}
