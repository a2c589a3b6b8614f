/*
 * Shows a checkout screen for a Schedule passed in under "wallet_data". The Schedule's desc holds
 * a wallet-info JSON response, and its imageUrl selects course or service pricing. initViews binds
 * the views, then refreshView fills in prices and wallet availability; onClick records the chosen
 * method in payType and, on commit, posts a pre-order whose response feeds startPayment. Results
 * arrive through the Alipay callback, through onActivityResult for the password keyboard (request
 * 0), or through a "payResult" preference read in onResume. Each path calls showPayResult and sets
 * result 1001 when the Schedule has a tag, RESULT_OK otherwise.
 */
package com.pelvalio.classified.moudle.service.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.ConfirmListener;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.pay.model.Schedule;
import com.pelvalio.classified.share.ShareHelper;
import com.pelvalio.okhttp.request.FormRequest;
import com.pelvalio.okhttp.request.JsonRequest;
import com.pelvalio.okhttp.request.PostRequest;
import com.pelvalio.okhttp.request.RequestBuilder;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("Registered")
public class PayToOrderActivity extends BaseActivity implements View.OnClickListener {
    private ImageView walletCheck, alipayCheck, wechatCheck;
    private TextView titleText,countText,unitText,priceText,amountText,rechargeText;
    private LinearLayout hintLayout;
    private LinearLayout walletLayout, alipayLayout, wechatLayout;
    /**
     * Order data from the launching screen, read by the pricing, body-building and result steps;
     * its remark is overwritten with the order number returned by the pre-order.
     */
    private Schedule walletData;
    /**
     * Pre-order URL chosen in refreshView; the pay button posts to it.
     */
    private String requestPath;
    /**
     * 0 until the user picks a method; the Alipay, WeChat and wallet rows in onClick set 1, 2 and
     * 6, which steer both the pre-order response parsing and startPayment.
     */
    private int payType;
    /**
     * Taken from the wallet JSON's pay_password flag; decides whether wallet payment goes straight
     * to the password keyboard or first asks the user to set a password.
     */
    private boolean hasPayPassword;
    private Button payButton;
    @Override
    public void initViews() {
        setContentView(R.layout.activity_pay_to_order);
        // initLayout must run first because it also reads walletData from the intent, and
        // refreshView reads walletData immediately.
        initLayout();
        /** 刷新Ui */
        refreshView();
    }

    /**
     * 刷新Ui
     */
    @SuppressLint("SetTextI18n")
    private void refreshView() {
        // Each listener wraps this activity, so all five clickable views are routed to onClick.
        walletLayout.setOnClickListener(new SafeClickListener(this));
        alipayLayout.setOnClickListener(new SafeClickListener(this));
        wechatLayout.setOnClickListener(new SafeClickListener(this));
        payButton.setOnClickListener(new SafeClickListener(this));
        rechargeText.setOnClickListener(new SafeClickListener(this));

        try {
            // desc is expected to hold the wallet-info response text; a missing or malformed
            // "Data" object throws JSONException, which is only logged, leaving the wallet row as
            // the layout defines it.
            JSONObject jsonObject = new JSONObject(walletData.getDesc()).getJSONObject("Data");
            // The balance is read as an integer in hundredths and held as a double for the
            // divisions below.
            double wallet = jsonObject.optInt("money");
            hasPayPassword = jsonObject.optBoolean("pay_password");
            // Amount compared with the balance is (max - min) / 100. Example: max 3000, min 500
            // and money 1500 give 25.00 against 15.00, so the wallet row is disabled and the
            // recharge link appears.
            double vasPrice = (walletData.getMaxPrice()/100.0 - walletData.getMinPrice()/100.0);
            if (vasPrice > wallet / 100.0) {
                amountText.setText("金额不足，请立即充值");
                walletCheck.setVisibility(View.GONE);
                walletLayout.setEnabled(false);
                rechargeText.setVisibility(View.VISIBLE);
            } else {
                rechargeText.setVisibility(View.GONE);
                amountText.setText("¥"+StringUtils.formatAmount(wallet / 100.0));
                walletCheck.setVisibility(View.VISIBLE);
                walletLayout.setEnabled(true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // payType is still 0 on first display, so the button starts disabled in a faded color;
        // onClick enables it once a method is chosen.
        if (payType != 0) {
            payButton.setTextColor(Color.WHITE);
            payButton.setEnabled(true);
        } else {
            payButton.setTextColor(Color.parseColor("#90cfa1"));
            payButton.setEnabled(false);
        }
        hintLayout.setVisibility(View.GONE);
        // imageUrl acts as a mode flag: "course" prices from the category's score and uses the
        // course pre-order URL, while anything else shows the max price and uses the service
        // pre-order URL.
        if ("course".equals(walletData.getImageUrl())) {
            requestPath = AppConfig.expertCoursePayPreOrderUrl;
            titleText.setText("专家课程");
            priceText.setText(StringUtils.formatAmount(walletData.getCategory().getScore()/100.0));
            countText.setVisibility(View.INVISIBLE);
            unitText.setText(walletData.getCategory().getName());
        } else {
            requestPath = AppConfig.platformVasPayPreOrderUrl;
            titleText.setText(walletData.getTitle());
            priceText.setText(StringUtils.formatAmount(walletData.getMaxPrice()/100.0));
            // For "recruit" the count shown is sortOrder, labelled as days; otherwise it is total,
            // labelled as uses.
            if ("recruit".equals(walletData.getImageUrl())) {
                countText.setText(String.valueOf(walletData.getSortOrder()));
                unitText.setText("天，优惠后实付金额");
            } else {
                countText.setText(String.valueOf(walletData.getTotal()));
                unitText.setText("次，优惠后实付金额");
            }
        }
    }

    /** 初始化布局 */
    public void initLayout() {
        titleText = findViewById(R.id.vas_pay_title_text);
        rechargeText = findViewById(R.id.tv_orderpay_recharge);
        TextView view = findViewById(2131232110);
        hintLayout = findViewById(R.id.ll_orderpay_techinfo_hint);
        LinearLayout layout = findViewById(2131231551);
        walletLayout = findViewById(R.id.ll_orderpay_wallet);
        alipayLayout = findViewById(R.id.ll_orderpay_alipay);
        wechatLayout = findViewById(R.id.ll_orderpay_wechat);
        walletCheck = findViewById(R.id.iv_pay_wallet_select);
        alipayCheck = findViewById(R.id.iv_pay_alipay_select);
        wechatCheck = findViewById(R.id.iv_pay_wechat_select);
        payButton = findViewById(R.id.btn_pay_commit);
        amountText = findViewById(R.id.tv_amount_text);
        countText = findViewById(R.id.tv_vas_pay_count);
        unitText = findViewById(R.id.tv_sub_text);
        priceText = findViewById(R.id.tv_pay_present_price);
        // Callers must put a Schedule under "wallet_data"; refreshView reads it right after this
        // method returns.
        walletData = (Schedule) getIntent().getSerializableExtra("wallet_data");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no intent is ignored entirely, so neither branch below runs.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            // Request 0 is the wallet password keyboard launched by startPayment; it reports
            // through a boolean "Success" extra.
            case 0:
                if (data.getBooleanExtra("Success", false)) {
                    showPayResult(true);
                    if (walletData.getTag() != null) {
                        setResult(1001, getIntent());
                    } else {
                        setResult(RESULT_OK, getIntent());
                    }
                } else {
                    showPayResult(false);
                }
                break;
            // Request 1 is shared by the recharge link and the set-password screen; either way the
            // wallet info is fetched again to refresh the balance and the pay_password flag.
            case 1:
                RequestBuilder builder = httpClient.newFormRequest();
                builder.setUrl(AppConfig.walletInfoUrl);
                ((FormRequest) builder).execute(new BaseResponseHandler(this) {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onData(JSONObject response) {
                        try {
                            JSONObject jsonObject = response.getJSONObject("Data");
                            double wallet = jsonObject.optInt("money");
                            hasPayPassword = jsonObject.optBoolean("pay_password");
                            // This recheck compares the full max price with the balance; for
                            // example, max 3000 against money 2000 shows the shortfall message.
                            if (walletData.getMaxPrice()/100.0 > wallet / 100.0) {
                                amountText.setText("金额不足，请立即充值");
                                rechargeText.setVisibility(View.VISIBLE);
                                walletCheck.setVisibility(View.GONE);
                                walletLayout.setEnabled(false);
                            } else {
                                amountText.setText("¥"+StringUtils.formatAmount(wallet / 100.0));
                                rechargeText.setVisibility(View.GONE);
                                walletCheck.setVisibility(View.VISIBLE);
                                walletLayout.setEnabled(true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onInvalidToken() {
                        // An invalid token opens the login screen with request 201 and closes this
                        // screen.
                        ActivityLauncher.startActivityForResult(PayToOrderActivity.this,UserActivity.class,201);
                        finish();
                    }
                });
                break;
            default:
                break;
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_orderpay_wallet:
                // Each method row sets payType, enables the pay button, and clears all check marks
                // before marking its own, so only one method looks selected.
                payType = 6;
                payButton.setTextColor(Color.WHITE);
                payButton.setEnabled(true);
                resetPayIcons();
                walletCheck.setImageResource(R.drawable.ic_check_100px);
                break;
            case R.id.ll_orderpay_alipay:
                payType = 1;
                payButton.setTextColor(Color.WHITE);
                payButton.setEnabled(true);
                resetPayIcons();
                alipayCheck.setImageResource(R.drawable.ic_check_100px);
                break;
            case R.id.ll_orderpay_wechat:
                payType = 2;
                payButton.setTextColor(Color.WHITE);
                payButton.setEnabled(true);
                resetPayIcons();
                wechatCheck.setImageResource(R.drawable.ic_check_100px);
                break;
            case R.id.btn_pay_commit:
                // Builds the pre-order body; for non-course items a remark left by an earlier
                // pre-order is sent back as order_no, and the tag string is parsed as JSON into
                // bizinfo.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("pay_type", payType);
                    jsonObject.put("trade_type", 1);
                    if ("course".equals(walletData.getImageUrl())){
                        jsonObject.put("order_no", walletData.getCategory().getOrderNo());
                    }else{
                        jsonObject.put("product_id", walletData.getLinkUrl());
                        if (walletData.getRemark()!=null){
                            jsonObject.put("order_no", walletData.getRemark());
                        }
                        jsonObject.put("user_coupon_id", walletData.getIconUrl());
                        if (walletData.getTag()!=null){
                            jsonObject.put("bizinfo", new JSONObject(walletData.getTag()));
                        }
                    }
                } catch (JSONException e) {
                    // The exception is only logged, and the request below still goes out with
                    // whatever fields were added before it.
                    e.printStackTrace();
                }
                RequestBuilder builder = httpClient.newJsonRequest();
                builder.setUrl(requestPath);
                // The JSON request is used through its PostRequest type to add a param, then
                // through JsonRequest to set the body; both are the same object.
                PostRequest postRequest = (JsonRequest) builder;
                // Course orders pass a null category; all others send ProductPay.
                postRequest.addParam("category", ("course".equals(walletData.getImageUrl()))?null:"ProductPay");
                JsonRequest jsonRequest = (JsonRequest) postRequest;
                jsonRequest.setJsonBody(jsonObject);
                jsonRequest.execute(new BaseResponseHandler(this) {
                    @Override
                    public void onData(JSONObject response) {
                        try {
                            JSONObject json = response.getJSONObject("Data");
                            String orderNO = json.optString("order_no");
                            // Storing order_no into remark makes a later tap on the pay button
                            // reuse the same order number.
                            walletData.setRemark(orderNO);
                            String payContent;
                            // The payment payload depends on payType: Alipay reads
                            // alipay_pre.body, wallet reads walletpay_pre, and every other value
                            // reads wxpay_pre.
                            if (payType == 1) {
                                payContent = json.getJSONObject("alipay_pre").optString("body");
                            } else if (payType == 6) {
                                payContent = json.optString("walletpay_pre");
                            } else {
                                payContent = json.optString("wxpay_pre");
                            }
                            startPayment(payContent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onInvalidToken() {
                        ActivityLauncher.startActivity(PayToOrderActivity.this,UserActivity.class);
                        finish();
                    }
                });
                break;
            case R.id.tv_orderpay_recharge:
                // Recharge returns under request 1, which triggers the wallet refresh in
                // onActivityResult.
                ActivityLauncher.startActivityForResult(this, WalletRechargeActivity.class, 1);
                break;
            default:
                break;
        }
    }

    /**
     * 重置选择支付类型
     */
    private void resetPayIcons() {
        walletCheck.setImageResource(R.drawable.ic_check_nor_100px);
        alipayCheck.setImageResource(R.drawable.ic_check_nor_100px);
        wechatCheck.setImageResource(R.drawable.ic_check_nor_100px);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Payment results can also arrive through the "payResult" preference; it is removed and
        // committed before acting, so one stored result produces one dialog.
        String payResult = prefs.getString("payResult", "");
        if (!payResult.equals("")) {
            prefsEditor.remove("payResult");
            prefsEditor.commit();
            // Only the two exact result strings are handled; any other value is cleared without
            // showing anything.
            switch (payResult) {
                case "支付成功":
                    showPayResult(true);
                    if (walletData.getTag() != null) {
                        setResult(1001, getIntent());
                    } else {
                        setResult(RESULT_OK, getIntent());
                    }
                    break;
                case "支付失败":
                    showPayResult(false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 开始支付
     *
     * @param payStr 支付参数
     */
    private void startPayment(String payStr) {
        // WeChat leaves the switch and reaches sendPayment. Alipay, wallet and unknown types
        // return early.
        switch (payType) {
            case 1:
                /** 支付宝支付 */
                ShareHelper.pay(this, payStr, new PluginResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        switch (result.getStatus()) {
                            case OK:
                                showPayResult(true);
                                if (walletData.getTag() != null) {
                                    setResult(1001, getIntent());
                                } else {
                                    setResult(RESULT_OK, getIntent());
                                }
                                break;
                            case Error:
                                showPayResult(false);
                                break;
                            default:
                                break;
                        }
                    }
                });
                return;
            case 2:
                break;
            case 6:
                if (hasPayPassword) {
                    // With a pay password set, the payload goes to the keyboard screen under
                    // "wallet_data", and its answer returns as request 0.
                    ActivityLauncher.startActivityForResultWithExtra(this, KeyBoardPayActivity.class, "wallet_data", payStr, 0);
                } else {
                    // Without a password, a dialog offers the password setup screen with
                    // "no_password" true; it returns under request 1, so the wallet info is
                    // reloaded afterwards.
                    ChoiceDialog.Builder builder = new ChoiceDialog.Builder(this);
                    builder.setPosition("main");
                    builder.setContentView(DialogUtils.createMessageView(this, "您还未设置支付密码，请先设置支付密码", null,"去设置",null));
                    builder.setCancelable(true);
                    builder.setConfirmListener(new ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            ActivityLauncher.startActivityForResultWithExtra(PayToOrderActivity.this, WalletPayPwModifyActivity.class, "no_password", true, 1);
                        }
                    });
                    builder.create().show();
                    }
                return;
            default:
                return;
        }
        // Only payType 2 reaches this call.
        ShareHelper.sendPayment(this, payStr);
    }

    /**
     * 显示支付结果
     *
     * @param payResult true:支付成功,false:支付失败
     */
    private void showPayResult(boolean payResult) {
        // Uses the shared dialogBuilder field, so each call reconfigures the same builder before
        // creating a dialog.
        ChoiceDialog.Builder builder = dialogBuilder;
        builder.setContentView(DialogUtils.createPayResultView(this, payResult));
        builder.setCancelable(true);
        // Confirming sets the result again and closes the screen, so after a failed payment the
        // caller still receives 1001 or RESULT_OK.
        builder.setConfirmListener((ConfirmListener) () -> {
            if (walletData.getTag()!=null){
                setResult(1001, getIntent());
            }else{
                setResult(RESULT_OK, getIntent());
            }
            finish();
        });
        builder.create().show();
    }
}
