/*
 * Shows a payment QR code for the order passed in the "pay" bundle, then polls the server for its
 * state until it reaches 4 or 10, the user leaves, or ten minutes pass. findViews reads payType,
 * qrCodeUrl, paymentNo and price from the intent and builds the countdown. bindListeners
 * immediately renders the code through showQrCode, which starts both the poll timer and the
 * countdown. checkPayStatus serves both the silent timer poll and the back paths. State 4 or 10,
 * the countdown finishing, or a confirmed exit each stop the timers and open MallOrderListActivity
 * with order_type 172.
 */
package com.pelvalio.classified.moudle.mall.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.share.QrCodeEncoder;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.CountDownHelper;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.ConfirmListener;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.classified.widget.common.MainTitleBar;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.FormRequest;
import com.pelvalio.okhttp.request.JsonRequest;
import com.pelvalio.okhttp.request.RequestBuilder;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Func：二维码支付页面.
 */
public class CheckoutZxingActivity extends BaseActivity implements
        View.OnClickListener, MainTitleBar.OnTitleBackClickListener, CountDownHelper.CountDownListener {

    private MainTitleBar titleBar;
    private TextView priceText;
    private TextView tipText;
    private TextView cancelText;
    private ImageView qrImage;
    private ImageView loadingIcon;
    private LinearLayout payLayout;
    /**
     * Amount shown on the page, used only through StringUtils.formatPrice; stays 0 when the intent
     * has no "pay" bundle.
     */
    private double price;
    /**
     * 1 selects the alipay_pre_qrcode key and the first icon and tip, and 2 selects
     * wxpay_pre_qrcode. Any other value, including the default 0, gets the second icon and tip in
     * showQrCode, and createPayment then leaves qrCodeUrl unchanged.
     */
    private int payType;
    /**
     * pollTimer and pollTask are replaced on each startPolling; the exit paths cancel both and
     * null them so later checks skip them.
     */
    private Timer pollTimer;
    private TimerTask pollTask;
    /**
     * Content encoded into the QR image: first taken from the intent, then replaced by each
     * successful createPayment response.
     */
    private String qrCodeUrl;
    /**
     * Identifies the payment in both the pre-payment request and every state query.
     */
    private String paymentNo;
    /**
     * Ten-minute countdown (600000 ms total, 1000 ms ticks) whose finish sends the user to the
     * order list.
     */
    private CountDownHelper countDownTimer;
    /**
     * Last state read from refreshPaymentStateUrl; only 4 and 10 end polling.
     */
    private int orderState;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_checkout_qrcode);
        // findViews must come first, because bindListeners draws the QR code and starts the
        // countdown, and both use the views and the countDownTimer it creates.
        findViews();
        bindListeners();
    }

    private void bindListeners() {
        // Renders the intent's code at once, which also schedules polling and starts the
        // countdown.
        showQrCode();
        // Both buttons are wrapped in SafeClickListener, which forwards to this activity's
        // onClick.
        payLayout.setOnClickListener(new SafeClickListener(this));
        cancelText.setOnClickListener(new SafeClickListener(this));
        titleBar.setOnTitleBackOnClickListener(this);
        countDownTimer.setListener(this);
    }

    /**
     * 创建支付单
     */
    private void createPayment() {
        // Request body for a new QR-code pre-payment: trade_type 1 and is_qrcode true are fixed,
        // and only payment_no and pay_type vary.
        JSONObject json = new JSONObject();
        try {
            json.put("payment_no", paymentNo);
            json.put("pay_type", payType);
            json.put("trade_type", 1);
            json.put("is_qrcode", true);
        } catch (JSONException e) {
            // A failed put is only logged; the request is still sent with whatever fields were
            // added.
            e.printStackTrace();
        }
        RequestBuilder request = httpClient.newJsonRequest();
        request.setUrl(AppConfig.prePaymentUrl);
        ((JsonRequest) request).setJsonBody(json);
        ((JsonRequest) request).execute(new BaseResponseHandler(this) {

            @Override
            public void onData(JSONObject json) {
                try {
                    // A missing Data object, or a missing pre_qrcode object for payType 1 or 2,
                    // throws here and skips showQrCode, so the previous code and its polling stay
                    // in place.
                    JSONObject data = json.getJSONObject("Data");
                    if (payType == 1) {
                        JSONObject alipay = data.
                                getJSONObject("alipay_pre_qrcode");
                        qrCodeUrl = alipay.optString("qrcode");
                    } else if (payType == 2) {
                        JSONObject alipay = data.
                                getJSONObject("wxpay_pre_qrcode");
                        qrCodeUrl = alipay.optString("qrcode");
                    }
                    // Re-rendering restarts polling with a fresh ten-second delay and restarts the
                    // countdown.
                    showQrCode();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onInvalidToken() {
                // Sends the user to UserActivity but does not finish, so this page remains
                // underneath.
                ActivityLauncher.startActivity(CheckoutZxingActivity.this,
                        UserActivity.class);
            }
        });
    }

    /**
     * 展示支付二维码
     */
    @SuppressLint("SetTextI18n")
    private void showQrCode() {
        // The loading icon fades in while the code is built and is hidden again once the bitmap is
        // set.
        Animation animation = ToastUtil.createFadeInAnimation(this);
        loadingIcon.setVisibility(View.VISIBLE);
        loadingIcon.setAnimation(animation);
        // Path under the external cache directory; only its parent folder is created here.
        String fileName = getExternalCacheDir() + File.separator + "image" +
                "/qr_check_out.jpg";
        File file = new File(fileName);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        int tipResId;
        // payType 1 chooses the first icon and tip, and any other value falls to the second.
        if (payType == 1) {
            tipResId = R.mipmap.icon_large_zhifubao2;
            tipText.setText("打开手机支付宝\n扫一扫继续付款");
        } else {
            tipResId = R.mipmap.icon_large_weixin;
            tipText.setText("打开手机微信\n扫一扫继续付款");
        }
        priceText.setText(StringUtils.formatPrice(price));
        Bitmap appIcon = BitmapFactory.decodeResource(getResources(), tipResId);
        // 生成二维码
        Bitmap qrCode = QrCodeEncoder.encode(qrCodeUrl,
                ToastUtil.dpToPx(this, 260.0F), Color.BLACK, Color.WHITE, appIcon);
        // qrCode is the encoder's output for qrCodeUrl at 260 dp converted to pixels, black on
        // white, with the pay icon passed in. It replaces whatever image was shown.
        qrImage.setImageBitmap(qrCode);
        loadingIcon.clearAnimation();
        loadingIcon.setVisibility(View.GONE);
        // Every render restarts polling, so each new code gets its own poll cycle and a full
        // countdown.
        startPolling();
    }

    /**
     * 开始查询支付结果
     */
    private void startPolling() {
        // 重新生成二维码时先停止上一次的轮询
        if (pollTimer != null) {
            // Timer.cancel discards the old timer's scheduled task. A new Timer is then needed,
            // because a cancelled Timer cannot schedule again.
            pollTimer.cancel();
        }
        if (pollTask != null) {
            pollTask.cancel();
        }
        // 多久后开始执行定时任务，时间间隔
        pollTimer = new Timer();
        // The task runs on the Timer's background thread and makes a silent check, so it never
        // shows the progress dialog or the exit prompt.
        pollTask = new TimerTask() {

            @Override
            public void run() {
                checkPayStatus(true);
            }
        };
        // 10s 后开始请求，之后每 5s 查询一次
        pollTimer.schedule(pollTask, 10*1000, 5000);
        // 十分钟过期时间
        countDownTimer.start();
    }

    public void findViews() {
        titleBar=(MainTitleBar)findViewById(R.id.titleBar);
        qrImage = (ImageView) findViewById(R.id.activity_checkout_qrcode_image);
        loadingIcon = (ImageView) findViewById(R.id.activity_checkout_qrcode_loading);
        tipText = (TextView) findViewById(R.id.activity_checkout_qr_tip);
        priceText = (TextView) findViewById(R.id.activity_checkout_total_price);
        payLayout = (LinearLayout) findViewById(R.id.activity_checkout_pay);
        cancelText = (TextView) findViewById(R.id.activity_checkout_cancel);
        // Without the "pay" bundle, payType and price stay 0 and qrCodeUrl and paymentNo stay
        // null.
        Bundle bundle = getIntent().getBundleExtra("pay");
        if (bundle != null) {
            payType = bundle.getInt("pay_type", 0);
            qrCodeUrl = bundle.getString("qrcode");
            paymentNo = bundle.getString("payment_no");
            price = bundle.getDouble("price");
        }

        // 十分钟过期时间
        countDownTimer = new CountDownHelper(600000, 1000);
    }

    @Override
    public void onBack() {
        // Neither back path calls super, so the page only closes through checkPayStatus(false).
        // Without a token, or when the check fails, it finishes. After state 4 or 10 it opens the
        // order list. Otherwise it asks first.
        checkPayStatus(false);
    }

    /**
     * System back takes the same path as the title bar's back button.
     */
    @Override
    public void onBackPressed() {
        checkPayStatus(false);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Pay requests a fresh code. Cancel only stops polling, and because the countdown keeps
        // running, its finish still opens the order list.
        switch (view.getId()) {
            case R.id.activity_checkout_pay:
                // 生成新的二维码
                createPayment();
                break;
            case R.id.activity_checkout_cancel:
                if (pollTimer != null) {
                    pollTimer.cancel();
                    pollTimer = null;
                }
                if (pollTask != null) {
                    pollTask.cancel();
                    pollTask =  null;
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown and both timers so that no further poll or timeout is scheduled once
        // the page is gone.
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        if (pollTask != null) {
            pollTask.cancel();
            pollTask = null;
        }
    }

    /**
     * Called every second but does nothing; only the finish has an effect.
     */
    @Override
    public void onCountTick(long millisUntilFinished) {

    }

    @Override
    public void onCountFinish() {
        // On the ten-minute timeout, polling stops before the order list (order_type 172) opens
        // and this page closes.
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        if (pollTask != null) {
            pollTask.cancel();
            pollTask = null;
        }
        // 支付超时
        ActivityLauncher.startActivityWithExtra(this,
                MallOrderListActivity.class, "order_type",
                172);
        finish();
    }

    /**
     * slient is true for the timer poll: no progress dialog or prompt, and failures leave the page
     * open. It is false for back actions: progress is shown, and an error, a missing state or a
     * final state closes the page.
     */
    private void checkPayStatus(final boolean slient) {
        // An empty stored token stops polling and closes the page immediately, even from a silent
        // poll. The countdown is cancelled only later, in onDestroy.
        String token = prefs.getString("token", "");
        if (token.equals("")) {
            if (pollTimer != null) {
                pollTimer.cancel();
                pollTimer = null;
            }
            if (pollTask != null) {
                pollTask.cancel();
                pollTask =  null;
            }
            finish();
        } else {
            RequestBuilder request = httpClient.newFormRequest();
            request.setUrl(AppConfig.refreshPaymentStateUrl);
            ((FormRequest) request).addParam("payment_no", paymentNo);
            ((FormRequest) request).execute(new BaseResponseHandler(this) {

                @Override
                public void onRequest(String url, boolean cache) {
                    super.onRequest(url, cache);
                    if (!slient) {
                        // The progress dialog appears only for a user-started check; onComplete
                        // dismisses it under the same condition.
                        progressDialog.show();
                    }
                }

                @Override
                public void onData(JSONObject json) {
                    try {
                        final JSONObject data = json.getJSONObject("Data");
                        // 支付未支付成功 未支付的情况
                        orderState = data.optInt("state");
                        // State 4 or 10 ends everything whether or not the check was silent. For
                        // example, the first poll ten seconds after rendering returns 4, so the
                        // countdown and timers stop and the order list opens.
                        if (orderState == 4 || orderState == 10) {
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                            if (pollTimer != null) {
                                pollTimer.cancel();
                                pollTimer = null;
                            }
                            if (pollTask != null) {
                                pollTask.cancel();
                                pollTask = null;
                            }
                            // 跳转订单
                            ActivityLauncher.startActivityWithExtra(CheckoutZxingActivity.this,
                                    MallOrderListActivity.class, "order_type",
                                    172);
                            finish();
                        } else if (!slient) {
                            // Reuses the shared dialogBuilder field, so every back press
                            // overwrites its position, content, colours and confirm listener.
                            ChoiceDialog.Builder builder = dialogBuilder;
                            builder.setPosition("main");
                            builder.setContentView(DialogUtils.createMessageView(
                                    CheckoutZxingActivity.this,
                                    "未完成收款操作，确定退出吗？",
                                    null, "确定", "点错了"));
                            builder.setDividerHidden(true);
                            builder.setCancelTextColor(androidx.core.content.ContextCompat.getColor(CheckoutZxingActivity.this, R.color.color_999999));
                            builder.setConfirmTextColor(androidx.core.content.ContextCompat.getColor(CheckoutZxingActivity.this, R.color.color_yellow2));
                            // Confirming exit does the same cleanup as a final state and opens the
                            // same order list.
                            builder.setConfirmListener(new ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    if (countDownTimer != null) {
                                        countDownTimer.cancel();
                                    }
                                    if (pollTimer != null) {
                                        pollTimer.cancel();
                                        pollTimer = null;
                                    }
                                    if (pollTask != null) {
                                        pollTask.cancel();
                                        pollTask = null;
                                    }
                                    // 跳转订单
                                    ActivityLauncher.startActivityWithExtra(CheckoutZxingActivity.this,
                                            MallOrderListActivity.class, "order_type",
                                            172);
                                    finish();
                                }
                            });
                            builder.create().show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A back press without a state still leaves the page.
                        if (!slient) {
                            finish();
                        }
                    }
                }

                @Override
                public void onError(int code, String message) {
                    super.onError(code, message);
                    // A back press whose check failed still leaves the page.
                    if (!slient) {
                        finish();
                    }
                }

                @Override
                public void onApiError(JSONObject e, String event) {
                    // API-level errors are handled like transport errors: a back press leaves the
                    // page, while a silent poll keeps running.
                    super.onApiError(e, event);
                    if (!slient) {
                        finish();
                    }
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    if (!slient) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onInvalidToken() {
                    // An invalid token stops the countdown and polling, opens UserActivity and
                    // closes this page, unlike createPayment's handler, which keeps it open.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    if (pollTimer != null) {
                        pollTimer.cancel();
                        pollTimer = null;
                    }
                    if (pollTask != null) {
                        pollTask.cancel();
                        pollTask = null;
                    }
                    ActivityLauncher.startActivity(CheckoutZxingActivity.this,
                            UserActivity.class);
                    finish();
                }
            });
        }
    }

}
