/*
 * Tops up the wallet: the user enters an amount, picks Alipay or WeChat Pay, and submits to get a
 * pre-order from the server. The amount text and payType feed updateSubmitState, which enables
 * submit only for 1 to 10000 with a method chosen. The pre-order response supplies an order number
 * and a payment body, which startPay hands to ShareHelper. The Alipay path reports through a
 * callback, and onResume also consumes a stored payResult preference. Either success returns
 * RESULT_OK with order_no added to the launching intent.
 */
package com.pelvalio.classified.moudle.service.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.share.ShareHelper;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("Registered")
public class WalletRechargeActivity extends BaseActivity implements View.OnClickListener {

    private EditText amountInput;
    private Button submitButton;
    private ImageView alipayIcon, wechatIcon, clearIcon;
    private LinearLayout alipayLayout, wechatLayout;
    /**
     * Null until the first edit, which updateSubmitState treats like an empty amount.
     */
    private String amount;
    /**
     * 0 until a method is picked, 1 for Alipay and 2 for WeChat; 0 keeps submit disabled.
     */
    private int payType;
    /**
     * Set from the pre-order response and attached to the result intent on success.
     */
    private String orderNo;

    private void setupListeners() {
        // Runs with amount still null, so the button starts disabled.
        updateSubmitState();
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                amount = s.toString();
                if (amount.length() > 0){
                    clearIcon.setVisibility(View.VISIBLE);
                }else clearIcon.setVisibility(View.GONE);
                StringUtils.formatAmountInput(amountInput);
                // Drop a leading zero such as "05" -> "5"
                if (amountInput.getText().toString().length() == 2
                        && amountInput.getText().toString().substring(0,amountInput.getText().toString().length()-1).equals("0") && !amountInput.getText().toString().endsWith(".")){
                    // setText fires this watcher again with the single digit, which then passes
                    // the checks normally. "0." is kept by the endsWith check, so values such as
                    // "0.5" can still be typed.
                    amountInput.setText(amountInput.getText().toString().substring(amountInput.getText().toString().length()-1,amountInput.getText().toString().length()));
                    // Keeps the cursor after the remaining digit.
                    amountInput.setSelection(amountInput.getText().toString().length());
                }
                updateSubmitState();
            }
        });
        submitButton.setOnClickListener(new SafeClickListener(this));
        alipayLayout.setOnClickListener(new SafeClickListener(this));
        wechatLayout.setOnClickListener(new SafeClickListener(this));
        clearIcon.setOnClickListener(new SafeClickListener(this));
    }

    private void updateSubmitState() {
        // Worked cases: "0.5" is below 1 and "10000.01" above 10000, so both stay disabled; "50"
        // stays disabled until a payment method is chosen.
        if (amount == null || "".equals(amount) || Double.parseDouble(amount) > 10000 || Double.parseDouble(amount) < 1 || payType == 0) {
            submitButton.setTextColor(ContextCompat.getColor(this, R.color.light_red));
            submitButton.setEnabled(false);
        } else {
            submitButton.setTextColor(Color.WHITE);
            submitButton.setEnabled(true);
        }
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_recharge);
        findViews();
        setupListeners();
    }

    public void findViews() {
        amountInput = findViewById(R.id.amount_et);
        submitButton = findViewById(R.id.submit_btn);
        alipayLayout = findViewById(R.id.alipay_layout);
        wechatLayout = findViewById(R.id.wechat_layout);
        alipayIcon = findViewById(R.id.alipay_icon);
        wechatIcon = findViewById(R.id.wechat_icon);
        clearIcon = findViewById(R.id.clear_iv);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.alipay_layout:
                alipayIcon.setImageResource(R.mipmap.ic_selected);
                wechatIcon.setImageResource(R.mipmap.ic_unselected2);
                // Selecting a method swaps the two icons and re-checks submit, since the amount
                // may already be valid.
                payType = 1;
                updateSubmitState();
                break;
            case R.id.wechat_layout:
                alipayIcon.setImageResource(R.mipmap.ic_unselected2);
                wechatIcon.setImageResource(R.mipmap.ic_selected);
                payType = 2;
                updateSubmitState();
                break;
            case R.id.submit_btn:
                JSONObject jsonObject = new JSONObject();
                try {
                    // Submit is reachable only after updateSubmitState accepted both the amount
                    // and payType.
                    jsonObject.put("money", StringUtils.toFen(amount));
                    jsonObject.put("pay_type", payType);
                    jsonObject.put("trade_type", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                httpClient.jsonRequest()
                        .url(AppConfig.walletPayPreOrderUrl)
                        .addParam("category", "WalletDeposit")
                        .jsonBody(jsonObject)
                        .execute(new BaseResponseHandler(WalletRechargeActivity.this) {
                            @Override
                            public void onData(JSONObject data) {
                                try {
                                    JSONObject jsonObject = data.getJSONObject("Data");
                                    orderNo = jsonObject.optString("order_no");
                                    String body;
                                    // Alipay's body is nested under alipay_pre.body, while
                                    // WeChat's is the wxpay_pre string itself. A missing
                                    // alipay_pre throws, and startPay is skipped.
                                    if (payType == 1) {
                                        JSONObject alipay = jsonObject.getJSONObject("alipay_pre");
                                        body = alipay.optString("body");
                                    }else body = jsonObject.optString("wxpay_pre");
                                    startPay(body);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onInvalidToken() {
                                ActivityLauncher.startActivity(WalletRechargeActivity.this, UserActivity.class);
                            }
                        });
                break;
            case R.id.clear_iv:
                // Clearing fires the watcher, which hides the clear icon and disables submit.
                amountInput.setText("");
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An empty string means no result is pending.
        String status = prefs.getString("payResult", "");
        if (!status.equals("")){
            // The key is removed and committed before acting, so a later resume does not handle
            // the same result again.
            prefsEditor.remove("payResult");
            prefsEditor.commit();
            // Any other stored value is dropped without further action.
            switch (status){
                case "支付成功":
                    getIntent().putExtra("order_no", orderNo);
                    setResult(RESULT_OK,getIntent());
                    finish();
                    break;
                case "支付失败":
                    // Reuses the builder from BaseActivity to show a failure view without a
                    // divider; the screen stays open for another attempt.
                    ChoiceDialog.Builder builder = dialogBuilder;
                    builder.setContentView(DialogUtils.createPayResultView(this, false));
                    builder.setDividerHidden(true);
                    builder.create().show();
                    break;
            }
        }
    }

    private void startPay(String body) {
        switch (payType) {
            case 1:
                ShareHelper.pay(this, body, new PluginResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        // Only an OK status is handled; any other result leaves the screen open
                        // with no message.
                        if (result.getStatus() == Status.OK) {
                            ToastUtil.show(WalletRechargeActivity.this, "支付成功",1500L);
                            getIntent().putExtra("order_no", orderNo);
                            setResult(RESULT_OK,getIntent());
                            finish();
                        }
                    }
                });
                break;
            case 2:
                // sendPayment takes no callback, so this screen learns the outcome only through
                // the payResult check in onResume.
                ShareHelper.sendPayment(this, body);
                break;
        }
    }
}
