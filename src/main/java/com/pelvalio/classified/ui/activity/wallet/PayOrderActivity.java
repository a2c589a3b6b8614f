/*
 * Payment screen for a Wallet passed in the intent under "wallet_data". It runs in one of three
 * modes. With a null orderId it is a new purchase: price and discount come from the intent. With
 * productId "-1" it is a service order, paid through payServiceOrder, and the screen finishes on
 * success. Otherwise loadOrderDetail fetches the order and shows either the payment panel with an
 * expiry countdown or the order's number, state and time. The user picks payType 6, 1 or 2 before
 * submitting. Outcomes come back through the type-1 callback, a "payResult" preference read in
 * onResume, or onActivityResult, and each path sets the activity result and then reloads or
 * finishes.
 */
package com.pelvalio.classified.ui.activity.wallet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.json.CountDownHelper;
import com.pelvalio.classified.json.DateFormatter;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.bean.wallet.Wallet;
import com.pelvalio.classified.share.ShareHelper;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.common.LoadingLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * [支付订单界面]
 */
@SuppressLint("Registered")
public class PayOrderActivity extends BaseActivity implements View.OnClickListener,LoadingLayout.OnRefreshListener {
    private TextView productText;
    private TextView preferentialText;
    private TextView totalPriceText;
    private TextView stateText;
    private TextView orderNumText;
    private TextView timeText;
    private TextView countdownText;
    private TextView insufficientText;
    private TextView rechargeText;
    private RelativeLayout preferentialLayout;
    private RelativeLayout orderIdLayout;
    private RelativeLayout stateLayout;
    private RelativeLayout timeLayout;

    private LinearLayout payLayout;
    private LinearLayout countdownLayout;
    private LinearLayout walletPayLayout;
    private LinearLayout zfbPayLayout;
    private LinearLayout wxPayLayout;
    private ImageView walletIcon;
    private ImageView zfbIcon;
    private ImageView wxIcon;
    private Button commitButton;

    private View walletPayLine;
    private View preferentialView;
    private View orderIdView;
    private View stateView;
    private View timeView;

    private LoadingLayout loadingLayout;
    /**
     * Comes from the intent. Here productId "-1" marks a service order and a null orderId marks a
     * new purchase. getResult holds JSON whose Data.money is the wallet balance in hundredths.
     */
    private Wallet wallet;
    /**
     * Cancelled before it is replaced and in onDestroy, so at most one countdown writes to
     * countdownText.
     */
    private CountDownHelper countDownHelper;

    /**
     * 支付类型
     * 1:支付宝
     * 2:微信
     * 6:钱包
     */
    private int payType;

    @Override
    public void initView() {
        activityName = "PayOrderActivity";
    }


    /**
     * setContentView has to run before findViews, and findViews before setupViews, because
     * setupViews reads the views and the wallet extra that findViews binds.
     */
    @Override
    public void initListeners() {
        setContentView(R.layout.activity_pay_order);
        findViews();
        setupViews();
    }

    public void findViews() {
        productText = (TextView) findView(R.id.tv_product);
        preferentialText = (TextView) findView(R.id.tv_preferential);
        totalPriceText = (TextView) findView(R.id.total_price);
        stateText = (TextView) findView(R.id.tv_state);
        orderNumText = (TextView) findView(R.id.tv_order_num);
        timeText = (TextView) findView(R.id.tv_time);
        countdownText = (TextView) findView(R.id.tv_countdown);

        preferentialLayout = (RelativeLayout) findView(R.id.layout_preferential);
        payLayout = (LinearLayout) findView(R.id.layout_pay);
        countdownLayout = (LinearLayout) findView(R.id.layout_countdown);
        walletPayLayout = (LinearLayout) findView(R.id.wallet_pay);
        zfbPayLayout = (LinearLayout) findView(R.id.zfb_pay);
        wxPayLayout = (LinearLayout) findView(R.id.wx_pay);
        walletIcon = (ImageView) findView(R.id.iv_wallet);
        zfbIcon = (ImageView) findView(R.id.iv_zfb);
        wxIcon = (ImageView) findView(R.id.iv_wx);
        wxIcon = (ImageView) findView(R.id.iv_wx);
        commitButton = (Button) findView(R.id.bt_commit);

        walletPayLine = findView(R.id.wallet_pay_line);
        insufficientText = (TextView) findView(R.id.tv_insufficient);
        preferentialView = findView(R.id.view_preferential);
        orderIdLayout = (RelativeLayout) findView(R.id.layout_orderId);
        stateLayout = (RelativeLayout) findView(R.id.layout_state);
        timeLayout = (RelativeLayout) findView(R.id.layout_time);
        orderIdView = findView(R.id.view_orderId);
        stateView = findView(R.id.view_state);
        timeView = findView(R.id.view_time);
        rechargeText = (TextView) findView(R.id.tv_recharge);
        loadingLayout = (LoadingLayout) findView(R.id.loadingLayout);

        // setupViews uses this object without a null check, so the "wallet_data" extra must be
        // present.
        wallet = (Wallet) getIntent().getSerializableExtra("wallet_data");
    }

    @SuppressLint("SetTextI18n")
    private void setupViews() {
        walletPayLayout.setOnClickListener(this);
        zfbPayLayout.setOnClickListener(this);
        wxPayLayout.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        rechargeText.setOnClickListener(this);
        loadingLayout.setOnRefreshListener(this);
        // Chooses the mode: an orderId means an existing or service order, and no orderId means a
        // new purchase priced from the intent.
        if(wallet.getOrderId()!=null){
            // Service order: shown straight away without a network call, with only the payment
            // options and the price visible.
            if ("-1".equals(wallet.getProductId())) {
                loadingLayout.showContent();
                preferentialLayout.setVisibility(View.GONE);
                preferentialView.setVisibility(View.GONE);

                countdownLayout.setVisibility(View.GONE);
                payLayout.setVisibility(View.VISIBLE);
                commitButton.setVisibility(View.VISIBLE);

                orderIdLayout.setVisibility(View.GONE);
                stateLayout.setVisibility(View.GONE);
                timeLayout.setVisibility(View.GONE);

                orderIdView.setVisibility(View.GONE);
                stateView.setVisibility(View.GONE);
                timeView.setVisibility(View.GONE);

                productText.setText("猎头服务");
                totalPriceText.setText("¥"+wallet.getPrice());
                try {
                    JSONObject object=new JSONObject(wallet.getResult());
                    JSONObject data = object.getJSONObject("Data");
                    int money = data.optInt("money");
                    // The price string is in whole units and the balance in hundredths. For
                    // example, price "50" against money 4800 gives 50 > 48.0, so the wallet option
                    // is hidden and disabled.
                    if(Double.parseDouble(wallet.getPrice())>money/100.0){
                        walletIcon.setVisibility(View.GONE);
                        walletPayLayout.setEnabled(false);
                    }else{
                        walletIcon.setVisibility(View.VISIBLE);
                        walletPayLayout.setEnabled(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                // Any other existing order: its details and payment state come from the server.
                loadOrderDetail();//加载订单详情
            }
        }else{
            // New purchase: content is shown at once and showPayInfo sets up the payment panel and
            // the wallet balance check.
            loadingLayout.showContent();
            showPayInfo();
            //显示优惠金额
            if(wallet.getPrice()!=null&&wallet.getOriginal()!=null){
                // The discount is original minus price. For example, "100" and "80" show ¥20
                // formatted, equal values show a zero discount, and original below price hides the
                // row. parseDouble throws NumberFormatException on non-numeric text, and that
                // exception is not caught here.
                double original=Double.parseDouble(wallet.getOriginal());
                double price=Double.parseDouble(wallet.getPrice());
                double preferential=original-price;
                if(original<price){
                    preferentialLayout.setVisibility(View.GONE);
                    preferentialView.setVisibility(View.GONE);
                }else{
                    preferentialText.setText("¥"+StringUtils.formatMoney(preferential));
                }
            }else{
                preferentialLayout.setVisibility(View.GONE);
                preferentialView.setVisibility(View.GONE);
            }

            countdownLayout.setVisibility(View.GONE);
            productText.setText(wallet.getProduct());
            totalPriceText.setText("¥" + wallet.getPrice());
        }
    }

    /**
     * [加载订单详情]
     */
    private void loadOrderDetail() {
        // The discount row is hidden for every order loaded from the server, since the response is
        // not read for a discount.
        preferentialLayout.setVisibility(View.GONE);
        preferentialView.setVisibility(View.GONE);
        CircleApi.getOrderDetail(this, wallet.getOrderId(), new ResultCallback() {
            @Override
            public void onResult(PluginResult result) {
                switch (result.getStatus()) {
                    case OK:
                        loadingLayout.showContent();
                        try {
                            JSONObject jsonObject=new JSONObject(result.getMessage().toString());
                            final JSONObject orderData = jsonObject.getJSONObject("Data");
                            String orderId = orderData.optString("id");
                            // The returned object is not stored, but getJSONObject throws if
                            // "categories" is missing or not an object, and that sends the whole
                            // display to the catch below.
                            orderData.getJSONObject("categories");
                            String title = orderData.optString("title");
                            // payable_money and paid_money are in hundredths, so 9900 becomes 99.0
                            // before formatting.
                            double payPrice = orderData.optDouble("payable_money")/100;
                            double paidMoney=orderData.optDouble("paid_money")/100;
                            String paidTime=orderData.optString("time_payment");
                            String timeStart=orderData.optString("time_start");
                            // time_expire is read as seconds and multiplied by 1000 below to get
                            // the countdown length in milliseconds.
                            int timeExpire=orderData.optInt("time_expire");
                            String stateText=orderData.optString("state_reason");
                            int payStatus=orderData.optInt("state");

                            // State 1 is handled as awaiting payment, with the payment panel and
                            // countdown. Any other state shows the order record instead.
                            if(payStatus==1){
                                showPayInfo();//显示支付信息

                                countdownLayout.setVisibility(View.VISIBLE);
                                // Reloads from onFinish, onResume or payment results can reach
                                // here again, so the old timer is stopped before a new one is
                                // made.
                                if(countDownHelper!=null){
                                    countDownHelper.cancel();
                                }
                                countDownHelper=new CountDownHelper(timeExpire*1000-(int)System.currentTimeMillis(),1000);
                                countDownHelper.setCountDownListener(new CountDownHelper.CountDownListener() {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        // Formats the remaining time as mm:ss. For example, 125400
                                        // ms gives total 125, mins 2 and seconds 5, shown as
                                        // "02:05". 42000 ms shows "00:42". Minutes are not capped
                                        // at 59, so 3700 s shows "61:40".
                                        int total= (int) (millisUntilFinished/1000);
                                        String countdownTime="";
                                        int mins=0;
                                        int seconds=0;
                                        if (total >= 60) {
                                            mins = total / 60;
                                            seconds = total % 60;
                                        } else {
                                            mins = 0;
                                            seconds = total;
                                        }

                                        String minText="";
                                        if(mins<10){
                                            minText="0"+mins;
                                        }else{
                                            minText=mins+"";
                                        }

                                        String secondsText="";
                                        if(seconds<10){
                                            secondsText="0"+seconds;
                                        }else{
                                            secondsText=seconds+"";
                                        }

                                        if (mins > 0) {
                                            countdownTime=minText+":"+secondsText;
                                        } else {
                                            countdownTime="00:"+secondsText;
                                        }
                                        countdownText.setText(countdownTime);
                                    }

                                    @Override
                                    public void onFinish() {
                                        // When time runs out the order is fetched again, and the
                                        // server's state decides whether a new countdown starts or
                                        // the record view appears.
                                        countDownHelper.cancel();
                                        loadOrderDetail();
                                    }
                                });
                                countDownHelper.start();

                            }else{
                                if(countDownHelper!=null){
                                    countDownHelper.cancel();
                                }

                                countdownLayout.setVisibility(View.GONE);
                                payLayout.setVisibility(View.GONE);
                                commitButton.setVisibility(View.GONE);

                                orderIdLayout.setVisibility(View.VISIBLE);
                                stateLayout.setVisibility(View.VISIBLE);
                                timeLayout.setVisibility(View.VISIBLE);

                                orderIdView.setVisibility(View.VISIBLE);
                                stateView.setVisibility(View.VISIBLE);
                                timeView.setVisibility(View.VISIBLE);

                                orderNumText.setText(orderId);
                                // A payment time of "0" is taken to mean unpaid, so the start time
                                // is shown instead.
                                if(paidTime.equals("0")){
                                    timeText.setText(DateFormatter.formatTime(timeStart));
                                }else{
                                    timeText.setText(DateFormatter.formatTime(paidTime));
                                }
                                // The field is named through PayOrderActivity.this because the
                                // local String stateText above hides it.
                                PayOrderActivity.this.stateText.setText(stateText);
                            }

                            productText.setText(title);
                            // The paid amount is shown when positive, and the payable amount
                            // otherwise.
                            if(paidMoney>0){
                                totalPriceText.setText("¥" + StringUtils.formatMoney(paidMoney));
                            }else{
                                totalPriceText.setText("¥" + StringUtils.formatMoney(payPrice));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case Loading:
                        loadingLayout.showLoading();
                        break;
                    case Error:
                        loadingLayout.showError();
                        break;
                    case Finish:
                        loadingLayout.hideLoading();
                        break;

                }
            }
        });
    }

    /**
     * [显示支付信息]
     * */
    private void showPayInfo() {
        // Switches to the payment layout and compares the balance from wallet.getResult with the
        // price. For example, money 12345 against price "100" shows ¥123.45 formatted and enables
        // wallet pay.
        payLayout.setVisibility(View.VISIBLE);
        commitButton.setVisibility(View.VISIBLE);

        orderIdLayout.setVisibility(View.GONE);
        stateLayout.setVisibility(View.GONE);
        timeLayout.setVisibility(View.GONE);

        orderIdView.setVisibility(View.GONE);
        stateView.setVisibility(View.GONE);
        timeView.setVisibility(View.GONE);
        try {
            JSONObject object=new JSONObject(wallet.getResult());
            JSONObject data = object.getJSONObject("Data");
            int money = data.optInt("money");
            if(Double.parseDouble(wallet.getPrice())>money/100.0){
                insufficientText.setText("金额不足，请立即充值");
                walletIcon.setVisibility(View.GONE);
                walletPayLayout.setEnabled(false);
            }else{
                insufficientText.setText("¥"+ StringUtils.formatMoney(money/100.0));
                walletIcon.setVisibility(View.VISIBLE);
                walletPayLayout.setEnabled(true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        walletPayLayout.setVisibility(View.VISIBLE);
        walletPayLine.setVisibility(View.VISIBLE);
        // payType stays 0 until a payment row is clicked, so on first display submit is disabled
        // and shown in the pale colour.
        if(payType!=0){
            commitButton.setTextColor(Color.WHITE);
            commitButton.setEnabled(true);
        }else{
            commitButton.setTextColor(Color.parseColor("#90cfa1"));
            commitButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {
        // Each payment row stores its payType and enables submit, then clears all three icons and
        // checks only the chosen one.
        switch (view.getId()) {
            case R.id.wallet_pay:
                payType=6;
                commitButton.setTextColor(Color.WHITE);
                commitButton.setEnabled(true);
                resetPayIcons();
                walletIcon.setImageResource(R.drawable.checkbox_one);
                break;
            case R.id.zfb_pay:
                payType=1;
                commitButton.setTextColor(Color.WHITE);
                commitButton.setEnabled(true);
                resetPayIcons();
                zfbIcon.setImageResource(R.drawable.checkbox_one);
                break;
            case R.id.wx_pay:
                payType=2;
                commitButton.setTextColor(Color.WHITE);
                commitButton.setEnabled(true);
                resetPayIcons();
                wxIcon.setImageResource(R.drawable.checkbox_one);
                break;
            case R.id.bt_commit:
                // Service orders are paid through payServiceOrder and return early. Every other
                // order goes to createOrder, whose orderId is null for a new purchase.
                if("-1".equals(wallet.getProductId())){
                    CircleApi.payServiceOrder(this, wallet.getOrderId(), payType, new ResultCallback() {
                        @Override
                        public void onResult(PluginResult result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result.getMessage().toString());
                                JSONObject orderData = jsonObject.getJSONObject("Data");
                                // The order_no from the response replaces the wallet's orderId, so
                                // later reloads and success notices use the server's number.
                                String orderNum = orderData.optString("order_no");
                                wallet.setOrderId(orderNum);
                                String payInfo = "";
                                // Type 1 reads body from the nested alipay_pre object, type 6
                                // reads walletpay_pre, and any other type reads wxpay_pre.
                                if (payType == 1) {
                                    payInfo = orderData.getJSONObject("alipay_pre").optString("body");
                                } else if (payType == 6) {
                                    payInfo = orderData.optString("walletpay_pre");
                                } else {
                                    payInfo = orderData.optString("wxpay_pre");
                                }
                                startPay(payInfo);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    return;
                }
                // Same response handling as the service path: it stores order_no, picks the
                // payment string by payType and passes it to startPay.
                CircleApi.createOrder(this, wallet.getProductId(), wallet.getOrderId(), wallet.getInfo(), payType, new ResultCallback() {
                            @Override
                            public void onResult(PluginResult result) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result.getMessage().toString());
                                    JSONObject orderData = jsonObject.getJSONObject("Data");
                                    String orderNum = orderData.optString("order_no");
                                    wallet.setOrderId(orderNum);
                                    String payInfo = "";
                                    if (payType == 1) {
                                        payInfo = orderData.getJSONObject("alipay_pre").optString("body");
                                    } else if (payType == 6) {
                                        payInfo = orderData.optString("walletpay_pre");
                                    } else {
                                        payInfo = orderData.optString("wxpay_pre");
                                    }
                                    startPay(payInfo);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                );
                break;
            default:
                break;
        }
    }

    /**
     * Type 1 reports its outcome to the callback below. Type 2 passes no callback. Type 6 opens
     * KeyBoardPayActivity with request code 0, and its reply arrives in onActivityResult.
     */
    private void startPay(String payInfo) {
        switch (payType) {
            case 1:
                ShareHelper.payByAlipay(this, payInfo, new ResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        // Ordinary orders show the result dialog, set result 1001 when info is
                        // present or RESULT_OK otherwise, and reload the order whatever the
                        // outcome. Service orders notify the server, return detail_id and finish.
                        if (!"-1".equals(wallet.getProductId())) {
                            switch (result.getStatus()) {
                                case OK:
                                    dialogManager.showPayResult(PayOrderActivity.this, true);
                                    if(wallet.getInfo()!=null){
                                        setResult(1001,getIntent());
                                    }else{
                                        setResult(RESULT_OK,getIntent());
                                    }
                                    break;
                                case Error:
                                    dialogManager.showPayResult(PayOrderActivity.this, false);
                                    break;
                            }
                            loadOrderDetail();
                        } else {
                            switch (result.getStatus()) {
                                case OK:
                                    CircleApi.notifyPaySuccess(PayOrderActivity.this, wallet.getOrderId());
                                    ToastUtil.show(PayOrderActivity.this,"支付成功",1500);
                                    getIntent().putExtra("detail_id", wallet.getOrderId());
                                    setResult(RESULT_OK,getIntent());
                                    finish();
                                    break;
                                case Error:
                                    dialogManager.showPayResult(PayOrderActivity.this, false);
                                    break;
                            }
                        }

                    }
                });
                break;
            case 2:
                ShareHelper.payByWechat(this, payInfo);
                break;
            case 6:
                ActivityNavigator.startForResult(this, KeyBoardPayActivity.class, "wallet_data",payInfo, 0);
                break;

        }
    }

    /**
     * Clears every checkbox so that only the row just clicked ends up checked.
     */
    private void resetPayIcons() {
        walletIcon.setImageResource(R.drawable.checkbox_none);
        zfbIcon.setImageResource(R.drawable.checkbox_none);
        wxIcon.setImageResource(R.drawable.checkbox_none);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The stored payResult is removed and committed before it is acted on, so a later resume
        // does not replay it. It is matched against the two literal outcome strings, and for
        // ordinary orders any non-empty value still triggers a reload.
        String payResult=preferences.getString("payResult","");
        if(!payResult.equals("")){
            preferencesEditor.remove("payResult");
            preferencesEditor.commit();
            if("-1".equals(wallet.getProductId())){
                switch (payResult){
                    case "支付成功":
                        CircleApi.notifyPaySuccess(this, wallet.getOrderId());
                        getIntent().putExtra("detail_id", wallet.getOrderId());
                        setResult(RESULT_OK,getIntent());
                        finish();
                        break;
                    case "支付失败":
                        dialogManager.showPayResult(PayOrderActivity.this, false);
                        break;
                }
            }else{
                switch (payResult){
                    case "支付成功":
                        dialogManager.showPayResult(PayOrderActivity.this, true);
                        if(wallet.getInfo()!=null){
                            setResult(1001,getIntent());
                        }else{
                            setResult(RESULT_OK,getIntent());
                        }
                        break;
                    case "支付失败":
                        dialogManager.showPayResult(PayOrderActivity.this, false);
                        break;
                }
                loadOrderDetail();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no reply data, ordinary orders only reload their state. Request code 0 matches the
        // wallet-pay screen opened in startPay, whose "Success" extra defaults to false.
        if(data==null){
            if(!"-1".equals(wallet.getProductId())){
                loadOrderDetail();
            }
        }else{
            if(requestCode==0){
                // Ordinary orders reload first and then show the dialog and set result 1001 or
                // RESULT_OK, the same as the type-1 callback.
                if(!"-1".equals(wallet.getProductId())){
                    loadOrderDetail();
                    boolean result=data.getBooleanExtra("Success",false);
                    if(result){
                        dialogManager.showPayResult(PayOrderActivity.this, true);
                        if(wallet.getInfo()!=null){
                            setResult(1001,getIntent());
                        }else{
                            setResult(RESULT_OK,getIntent());
                        }
                    }else{
                        dialogManager.showPayResult(PayOrderActivity.this, false);
                    }
                }else{
                    // Service orders notify the server, return detail_id and finish on success,
                    // the same as the type-1 and onResume paths.
                    boolean result=data.getBooleanExtra("Success",false);
                    if(result){
                        CircleApi.notifyPaySuccess(this, wallet.getOrderId());
                        ToastUtil.show(this,"支付成功",1500);
                        getIntent().putExtra("detail_id", wallet.getOrderId());
                        setResult(RESULT_OK,getIntent());
                        finish();
                    }else{
                        dialogManager.showPayResult(PayOrderActivity.this, false);
                    }
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // Retry from the error view reloads only when an orderId exists, so a new purchase with no
        // order has nothing to fetch.
        if(wallet.getOrderId()!=null) {
            loadOrderDetail();//加载订单详情
        }
    }

    @Override
    protected void onDestroy() {
        // The timer is stopped so its onFinish cannot call loadOrderDetail after the screen is
        // gone.
        if(countDownHelper!=null){
            countDownHelper.cancel();
        }
        super.onDestroy();
    }
}
