/*
 * Runs the order checkout screen. It reads the order number and type from the launching intent and
 * posts them to the checkout endpoint. The reply fills in the amount, the list of supported
 * payment methods and an expiry countdown. The pay button then asks the pre-payment endpoint for
 * payment data. For order type 137 that data goes to the Alipay, WeChat or wallet flow, and for
 * other types a QR-code bundle goes to CheckoutZxingActivity. Results come back through request
 * code 0 in onActivityResult, the Alipay callback, or a "payResult" preference read in onResume.
 * initViews must run findViews first, because the listeners and the request use the views and
 * payment beans it creates.
 */
package com.pelvalio.classified.moudle.mall.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.adapter3.KeyValueIconAdapter;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.CountDownHelper;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.listener.SafeItemClickListener;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.ConfirmListener;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.service.activity.KeyBoardPayActivity;
import com.pelvalio.classified.moudle.service.activity.WalletPayPwModifyActivity;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.share.ShareHelper;
import com.pelvalio.classified.widget.common.LoadingLayout;
import com.pelvalio.classified.widget.common.MainTitleBar;
import com.pelvalio.okhttp.request.FormRequest;
import com.pelvalio.okhttp.request.JsonRequest;
import com.pelvalio.okhttp.request.RequestBuilder;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 订单支付页面
 * @FileName: CheckoutCounterActivity.java
 */

@SuppressLint("Registered")
public class CheckoutCounterActivity extends BaseActivity implements LoadingLayout.OnRetryListener, View.OnClickListener, MainTitleBar.OnTitleBackClickListener {

    /**
     * 标题
     */
    private MainTitleBar titleBar;

    /**
     * 支付金额
     */
    private TextView payAmountText;

    /**
     * 支付方式视图
     */
    private ListView payTypeListView;

    /**
     * 立即支付按钮
     */
    private Button payButton;

    /**
     * 倒计时提示
     */
    private TextView countdownText;

    /**
     * 加载视图
     */
    private LoadingLayout loadingLayout;

    /**
     * 代收款文字
     */
    private TextView amountLabelText;

    /**
     * 订单编号
     */
    private String orderNumber;

    /**
     * 订单支付编号
     */
    private String paymentNo;

    /**
     * 订单类型
     */
    private int orderType;

    /**
     * 支付金额
     */
    private double payableMoney;

    /**
     * 倒计时工具类
     */
    private CountDownHelper payCountDownTimer;

    /**
     * 支付方式列表
     */
    private List<KeyValueBean> payTypeList;

    /**
     * 支付方式类型数据
     */
    private KeyValueBean alipayType, wechatPayType, walletPayType;

    /**
     * 支付方式适配器
     */
    private KeyValueIconAdapter payTypeAdapter;

    /**
     * 选择的支付方式
     */
    private int selectedPayTypeId;

    /**
     * 初始化监听
     */
    private void initListeners() {

        //代收款
        if (orderType == 172) {
            // Only order type 172 gets the collection wording on the button and label; type 137
            // has its button text replaced later in onData once the amount is known.
            payButton.setText("收款");
            amountLabelText.setText("代收款：");
        }

        // Single-choice selection: every bean is cleared, the tapped bean is marked, and its id
        // becomes the value onClick sends as pay_type. The list view gets its adapter only in
        // onData, so no row can be tapped before payTypeList is filled.
        payTypeListView.setOnItemClickListener(new SafeItemClickListener((parent, view, position, id) -> {
            //先设置state统一都为false
            for (int i = 0; i < payTypeList.size(); i++) {
                payTypeList.get(i).setState(false);
            }
            //获取用户选择的支付方式
            selectedPayTypeId = payTypeList.get(position).getId();
            //设置state为true，刷新adapter使选择的条目显示选中状态
            payTypeList.get(position).setState(true);
            payTypeAdapter.notifyDataSetChanged();
        }));
        // The activity is the retry target, and onRetry simply repeats requestPayInfo.
        loadingLayout.setOnRefreshListener(this);
        // The wrapped activity receives the click in onClick, which acts only on R.id.btn_pay.
        payButton.setOnClickListener(new SafeClickListener(this));
        titleBar.setOnTitleBackOnClickListener(this);
    }

    /**
     * 请求支付信息
     */
    private void requestPayInfo() {
        // Sends the order number and type; the reply fills paymentNo, payableMoney and
        // payTypeList, which onClick and startPay read later.
        RequestBuilder builder = httpClient.formRequest();
        builder.url(AppConfig.payCheckOutUrl);
        // The cast assumes formRequest returned a FormRequest, because addParam and execute are
        // called on that type.
        FormRequest request = (FormRequest) builder;
        request.addParam("order_no", orderNumber);
        request.addParam("order_type", String.valueOf(orderType));
        request.execute(new BaseResponseHandler(this) {

            @Override
            public void onRequest(String message, boolean success) {
                super.onRequest(message, success);
                // The loading view shown here stays up until onComplete hides it.
                loadingLayout.showLoading();
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onData(JSONObject jsonObject) {
                try {
                    // getJSONObject throws if "Data" is absent, which skips every step below up to
                    // the catch; hideNullLayout after the catch still runs.
                    JSONObject dataJsonObject = jsonObject.getJSONObject("Data");
                    paymentNo = dataJsonObject.optString("payment_no");
                    // The server amount is divided by 100, so 12345 becomes 123.45; that value is
                    // shown here and is later put into the QR bundle as "price".
                    payableMoney = dataJsonObject.optDouble("payable_money") / 100;
                    payAmountText.setText(StringUtils.formatMoney(payableMoney));
                    // Only type 137 puts the formatted amount into the button text, between "支付"
                    // and "元".
                    if (orderType == 137)
                        payButton.setText("支付" + (StringUtils.formatMoney(payableMoney)) + "元");

                    // time_expire is treated as epoch seconds, since the countdown multiplies it
                    // by 1000 and subtracts System.currentTimeMillis().
                    int expireTime = dataJsonObject.optInt("time_expire");
                    int status = dataJsonObject.optInt("state");

                    //解析支付方式
                    JSONArray payTypeArray = dataJsonObject.getJSONArray("PayTypeSupport");
                    // The list is cleared on reloads (retry or a return from another screen), so
                    // entries are not added twice.
                    if (payTypeList == null) {
                        payTypeList = new ArrayList<>();
                    } else {
                        payTypeList.clear();
                    }
                    // Codes 1, 2 and 6 map to the Alipay, WeChat and wallet beans, and any other
                    // code is skipped. The beans are the same instances on each reload, so a
                    // selection state set earlier stays on them, and selectedPayTypeId also keeps
                    // its value.
                    for (int i = 0; i < payTypeArray.length(); i++) {
                        if (payTypeArray.optInt(i) == 1) {
                            payTypeList.add(alipayType);
                        }
                        if (payTypeArray.optInt(i) == 2) {
                            payTypeList.add(wechatPayType);
                        }
                        if (payTypeArray.optInt(i) == 6) {
                            payTypeList.add(walletPayType);
                        }
                    }
                    // A fresh adapter is built over the refilled list each time the data loads.
                    payTypeAdapter = new KeyValueIconAdapter(CheckoutCounterActivity.this, payTypeList);
                    payTypeListView.setAdapter(payTypeAdapter);

                    //state为1时启动支付倒计时
                    if (payCountDownTimer != null) {
                        // Any earlier timer is stopped before a new one may start, so a reload
                        // never leaves two timers ticking against the same views.
                        payCountDownTimer.cancel();
                        payCountDownTimer = null;
                    }
                    if (status == 1) {
                        // The 1000L keeps the multiplication in long, since epoch seconds times
                        // 1000 overflows an int. If time_expire is 600 seconds after now, the
                        // timer runs 600,000 ms and ticks every 1000 ms.
                        payCountDownTimer = new CountDownHelper(expireTime * 1000L - System.currentTimeMillis(), 1000);
                        payCountDownTimer.setListener(new CountDownHelper.CountDownListener() {
                            @Override
                            public void onCountTick(long remindTime) {
                                String remindTimeString = "";
                                // Under a minute only seconds show: 45,300 ms gives 45 and
                                // "00:00:45", and 7,000 ms gives "00:00:07" through the zero
                                // padding.
                                if (remindTime < 60 * 1000) {
                                    long second = remindTime / 1000;
                                    remindTimeString = "00:00:" + ((second < 10) ? "0" + second : "" + second);
                                } else if (remindTime < 60 * 60 * 1000) {
                                    // Under an hour: 754,000 ms gives 12 minutes and (754,000 %
                                    // 60,000)/1000 = 34 seconds, so the text is "00:12:34".
                                    long minute = remindTime / (60 * 1000);
                                    long second = (remindTime % (60 * 1000)) / 1000;
                                    remindTimeString = "00:" + ((minute < 10) ? "0" + minute : "" + minute) +
                                            ":" + ((second < 10) ? "0" + second : "" + second);
                                } else if (remindTime < 24 * 60 * 60 * 1000) {
                                    // Under a day: 3,725,000 ms gives 1 hour, 2 minutes and 5
                                    // seconds, so the text is "01:02:05". At 24 hours or more no
                                    // branch matches and the time part stays empty.
                                    long hour = remindTime / (60 * 60 * 1000);
                                    long minute = (remindTime % (60 * 60 * 1000)) / (60 * 1000);
                                    long second = ((remindTime % (60 * 60 * 1000)) % (60 * 1000)) / 1000;
                                    remindTimeString = ((hour < 10) ? "0" + hour : "" + hour) + ":"
                                            + ((minute < 10) ? "0" + minute : "" + minute) + ":"
                                            + ((second < 10) ? "0" + second : "" + second);
                                }

                                // The wording matches the button: pay for type 137, collect for
                                // every other type.
                                String hintStr = orderType == 137 ? "支付" : "收款";
                                countdownText.setText("请您在" + remindTimeString + "内完成" + hintStr);
                            }

                            @Override
                            public void onCountFinish() {
                                // On expiry the screen closes and a timeout toast is shown; the
                                // user has to reopen checkout to get a new payment number.
                                payCountDownTimer.cancel();
                                CheckoutCounterActivity.this.finish();
                                ToastUtil.show(CheckoutCounterActivity.this, "订单已超时", 1500);
                            }
                        });
                        payCountDownTimer.start();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This is reached both after a full parse and after a JSONException.
                loadingLayout.hideNullLayout();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Runs after the request ends, whatever the outcome, to clear the loading view
                // shown in onRequest.
                loadingLayout.hideLoading();
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // A transport failure shows the error view, whose retry calls onRetry and requests
                // the data again.
                loadingLayout.showError();
            }

            @Override
            public void onApiError(JSONObject jsonObject, String message) {
                super.onApiError(jsonObject, message);
                // A failure reported by the API shows the empty view instead of the error view.
                loadingLayout.showNullView();
            }

            @Override
            public void onInvalidToken() {
                // An expired login sends the user to UserActivity and closes checkout, so it is
                // not left on screen without data.
                ActivityLauncher.startActivity(CheckoutCounterActivity.this, UserActivity.class);
                CheckoutCounterActivity.this.finish();
            }
        });
    }

    @Override
    public void initViews() {
        // The order matters: findViews must run first because initListeners and requestPayInfo
        // both dereference the views, orderType and the payment beans.
        setContentView(R.layout.checkout_counter_layout);
        findViews();
        initListeners();
        requestPayInfo();
    }

    public void findViews() {
        titleBar = findViewById(R.id.title_bar);
        amountLabelText = findViewById(R.id.tv_amount_label);
        payAmountText = findViewById(R.id.tv_pay_amount_text);
        payTypeListView = findViewById(R.id.lv_pay_type);
        payButton = findViewById(R.id.btn_pay);
        countdownText = findViewById(R.id.tv_countdown_tip);
        loadingLayout = findViewById(R.id.ll_loading);
        // A missing "order_type" extra gives 0, which matches neither 137 nor 172, so the QR flow
        // and the collection wording apply.
        orderNumber = getIntent().getStringExtra("number");
        orderType = getIntent().getIntExtra("order_type", 0);
        // The three beans hold an icon, a label and an id. Their ids match the PayTypeSupport
        // codes parsed in onData and the pay_type sent in onClick.
        walletPayType = new KeyValueBean();
        walletPayType.setFlag(R.drawable.wallet_pay);
        walletPayType.setValue("示例钱包支付");
        walletPayType.setId(6);
        wechatPayType = new KeyValueBean();
        wechatPayType.setFlag(R.drawable.wechat_pay);
        wechatPayType.setValue("微信支付");
        wechatPayType.setId(2);
        alipayType = new KeyValueBean();
        alipayType.setFlag(R.drawable.alipay_pay);
        alipayType.setValue("支付宝支付");
        alipayType.setId(1);
    }

    @Override
    public void onBackPressed() {
        // The back key opens the leave-confirmation dialog from onBack instead of closing the
        // screen directly.
        onBack();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child that returns no intent is ignored, so no toast is shown and no reload happens.
        if (data == null) return;
        // Request code 0 is the keypad payment started for the wallet in startPay; its boolean
        // "Success" extra decides the outcome.
        if (requestCode == 0) {
            if (data.getBooleanExtra("Success", false)) {
                ToastUtil.show(this, "支付成功", 1500);
                ActivityLauncher.startActivityWithExtra(this, MallOrderListActivity.class, "order_type", (orderType));
                finish();
            } else {
                ToastUtil.show(this, "支付失败", 1500);
            }
        } else {
            //其他请求返回时重新请求支付信息
            switch (requestCode) {
                default:
                    // Any other code reloads the checkout data; code 1 comes from the pay-password
                    // setup screen, so the wallet flow sees the new password state.
                    requestPayInfo();
            }
        }
    }

    @Override
    public void onBack() {
        // The dialog warns that unpaid orders are cancelled after 24 hours. Only the confirm
        // button has a listener here.
        dialogBuilder.setPosition("main");
        dialogBuilder.setContentView(DialogUtils.createMessageView(this, "您的订单在24小时内未付款将会被取消，请尽快完成支付。",
                null, "确认离开", "继续支付"));
        dialogBuilder.setDividerHidden(true);
        dialogBuilder.setCancelTextColor(ContextCompat.getColor(this, R.color.gray_text));
        dialogBuilder.setConfirmTextColor(ContextCompat.getColor(this, R.color.theme_color));
        dialogBuilder.setConfirmListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                // Confirming leaves for the order list, filtered by the same order type, and
                // closes checkout.
                ActivityLauncher.startActivityWithExtra(CheckoutCounterActivity.this, MallOrderListActivity.class, "order_type", orderType);
                CheckoutCounterActivity.this.finish();
            }
        });
        dialogBuilder.create().show();
    }

    @Override
    public void onRetry() {
        requestPayInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
                // selectedPayTypeId stays 0 until a row is tapped, and no payment bean has id 0,
                // so 0 means nothing is chosen.
                if (selectedPayTypeId == 0) {
                    ToastUtil.show(this, "请选择支付方式", 1500);
                    return;
                }
                JSONObject paraObj = new JSONObject();
                try {
                    paraObj.put("payment_no", paymentNo);
                    paraObj.put("pay_type", selectedPayTypeId);
                    paraObj.put("trade_type", 1);
                    // is_qrcode is false only for type 137. Every other type, including collection
                    // type 172, asks for QR codes, which the else branch in onData reads.
                    paraObj.put("is_qrcode", (orderType != 137));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Unlike the checkout request, this one sends a JSON body built from paymentNo and
                // the chosen method.
                RequestBuilder builder = httpClient.jsonRequest();
                builder.url(AppConfig.prePaymentUrl);
                JsonRequest request = (JsonRequest) builder;
                request.addJSONObject(paraObj);
                request.execute(new BaseResponseHandler(this) {
                    @Override
                    public void onData(JSONObject jsonObject) {
                        try {
                            JSONObject dataJsonObject = jsonObject.getJSONObject("Data");
                            final String payInfo;
                            final String qrCode;
                            // The direct-payment branch: Alipay data sits under "body" inside an
                            // object, while the wallet and WeChat data are plain string fields.
                            if (orderType == 137) {
                                if (selectedPayTypeId == 1) {
                                    payInfo = dataJsonObject.getJSONObject("alipay_pre").optString("body");
                                } else if (selectedPayTypeId == 6) {
                                    payInfo = dataJsonObject.optString("walletpay_pre");
                                } else if (selectedPayTypeId == 2) {
                                    payInfo = dataJsonObject.optString("wxpay_pre");
                                } else {
                                    payInfo = dataJsonObject.optString("offlinepay_pre");
                                }
                                startPay(payInfo);
                            } else {
                                // The QR branch has no QR field for the wallet (id 6), so a null
                                // qrCode is passed on with the rest of the bundle.
                                if (selectedPayTypeId == 1) {
                                    qrCode = dataJsonObject.getJSONObject("alipay_pre_qrcode").optString("qrcode");
                                } else if (selectedPayTypeId == 2) {
                                    qrCode = dataJsonObject.getJSONObject("wxpay_pre_qrcode").optString("qrcode");
                                } else {
                                    qrCode = null;
                                }
                                // The bundle carries method, QR string, amount in yuan and payment
                                // number. Checkout then closes, so the QR screen takes over the
                                // result.
                                Bundle bundle = new Bundle();
                                bundle.putInt("pay_type", selectedPayTypeId);
                                bundle.putString("qrcode", qrCode);
                                bundle.putDouble("price", payableMoney);
                                bundle.putString("payment_no", paymentNo);
                                ActivityLauncher.startActivityWithExtra(CheckoutCounterActivity.this, CheckoutZxingActivity.class, "pay", bundle);
                                CheckoutCounterActivity.this.finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onInvalidToken() {
                        // Unlike the checkout handler, this one opens the login screen without
                        // finishing checkout.
                        ActivityLauncher.startActivity(CheckoutCounterActivity.this, UserActivity.class);
                    }
                });
                break;
        }
    }

    /**
     * 拉起支付
     */
    private void startPay(String payInfo) {
        // Id 2 leaves the switch through break and then reaches ShareHelper.sendPayment with the
        // payInfo. Ids 1 and 6 return early, so sendPayment is called for WeChat only.
        switch (selectedPayTypeId) {
            case 1:
                // The Alipay result comes through this callback rather than onActivityResult or
                // the payResult preference. A success toast is followed by the order list.
                ShareHelper.pay(CheckoutCounterActivity.this, payInfo, new
                        PluginResultCallback() {
                            @Override
                            public void onResult(PluginResult pluginResult) {
                                switch (pluginResult.getStatus()) {
                                    case OK:
                                        ToastUtil.show(CheckoutCounterActivity.this, "支付成功", 1500);
                                        ActivityLauncher.startActivityWithExtra(CheckoutCounterActivity.this, MallOrderListActivity.class, "order_type", (orderType));
                                        break;
                                    case Error:
                                        ToastUtil.show(CheckoutCounterActivity.this, "支付失败", 1500);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                // Returning here keeps the Alipay path from reaching sendPayment below.
                return;
            case 2:
                break;
            case 6:
                // Before paying from the wallet, the wallet info is fetched to find out whether a
                // pay password has been set.
                RequestBuilder builder = httpClient.formRequest();
                builder.url(AppConfig.walletInfoUrl);
                ((FormRequest) builder).execute(new BaseResponseHandler(CheckoutCounterActivity.this) {
                    @Override
                    public void onData(JSONObject jsonObject) {
                        try {
                            JSONObject data = jsonObject.getJSONObject("Data");
                            if (data.optBoolean("pay_password")) {
                                // With a password set, the keypad screen gets payInfo under
                                // request code 0, whose reply onActivityResult checks for
                                // "Success".
                                ActivityLauncher.startActivityForResultWithExtra(CheckoutCounterActivity.this,
                                        KeyBoardPayActivity.class, "wallet_data", payInfo,
                                        0);
                            } else {
                                // Without a password, a single-button dialog offers setup. That
                                // screen is started with request code 1, so returning from it
                                // reloads the checkout data.
                                ChoiceDialog.Builder passwordDialogBuilder = new ChoiceDialog.Builder(CheckoutCounterActivity.this);
                                passwordDialogBuilder.setPosition("main");
                                passwordDialogBuilder.setContentView(DialogUtils.createMessageView(CheckoutCounterActivity.this, "您还未设置支付密码，请先设置支付密码",
                                        null, "去设置", null));
                                passwordDialogBuilder.setDividerHidden(true);
                                passwordDialogBuilder.setConfirmListener(new ConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        ActivityLauncher.startActivityForResultWithExtra(CheckoutCounterActivity.this, WalletPayPwModifyActivity.class,
                                                "no_password", true, 1);
                                    }
                                });
                                passwordDialogBuilder.create().show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onInvalidToken() {
                        ActivityLauncher.startActivity(CheckoutCounterActivity.this, UserActivity.class);
                    }
                });
                return;
            // Any other id does nothing.
            default:
                return;
        }
        //微信支付继续发送支付信息
        ShareHelper.sendPayment(CheckoutCounterActivity.this, payInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so its tick or finish callbacks do not touch this activity after it is
        // destroyed.
        if (payCountDownTimer != null) {
            payCountDownTimer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is read on every resume, so a result written by another component while checkout
        // was in the background is picked up on return.
        String result = prefs.getString("payResult", "");
        if (!result.equals("")) {
            // The key is removed and committed before acting, so one result is handled only once
            // even if the screen resumes again.
            prefsEditor.remove("payResult");
            prefsEditor.commit();
            // The stored value is matched against the same Chinese strings used for the toasts;
            // any other value is ignored.
            switch (result) {
                case "支付成功":
                    ToastUtil.show(this, "支付成功", 1500);
                    ActivityLauncher.startActivityWithExtra(this, MallOrderListActivity.class, "order_type", (orderType));
                    finish();
                    break;
                case "支付失败":
                    ToastUtil.show(this, "支付失败", 1500);
                    break;
                default:
            }
        }
    }

}
