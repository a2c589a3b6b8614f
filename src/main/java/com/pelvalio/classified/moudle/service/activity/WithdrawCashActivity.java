/*
 * Lets the user withdraw wallet balance: loadWalletInfo fetches the balance, fee rate and bound
 * accounts, fills the screen and sets payType, and the amount field's TextWatcher checks each edit
 * and then calls updateConfirmButton. Pressing confirm checks the amount against the shown balance
 * and a minimum of 1, then fetches wallet info again to learn whether a pay password exists. It
 * then opens either KeyBoardPayActivity (request 0) or WalletPayPwModifyActivity (request 1).
 * onActivityResult closes the screen when request 0 returns data and reloads wallet info when
 * request 1 does, while balance, payType, alipayAccount and wxNickname are shared by the response
 * handler, the click handlers and the account picker.
 */
package com.pelvalio.classified.moudle.service.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.adapter.listing.PaymentAdapter;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.ConfirmListener;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.classified.dialog.ItemSelectListener;
import com.pelvalio.classified.dialog.OptionDialog;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.pay.model.Schedule;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.widget.common.LoadingLayout;
import com.pelvalio.classified.widget.common.MainTitleBar;
import com.pelvalio.okhttp.request.FormRequest;
import com.pelvalio.okhttp.request.RequestBuilder;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现
 *
 */
@SuppressLint("Registered")
public class WithdrawCashActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Stays disabled with the pale text colour until updateConfirmButton sees a positive amount
     * and a payType other than 0; beforeTextChanged disables it again on every edit.
     */
    private Button confirmButton;
    private EditText amountEdit;
    private TextView balanceText;
    /**
     * 全部提现
     */
    private TextView withdrawAllText;
    /**
     * 提现账号
     */
    private TextView accountText;
    /**
     * 提示
     */
    private TextView hintText;
    /**
     * 提现手续费
     */
    private TextView feeText;
    /**
     * Shown and hidden together with feeText, only when the server reports a withdraw_fee above 0.
     */
    private TextView feeLabel;
    /**
     * 清空输入内容
     */
    private ImageView clearImage;
    /**
     * 提现方式图标
     */
    private ImageView accountTypeImage;
    /**
     * 选择提现方式的布局
     */
    private LinearLayout accountSelectLayout;
    /**
     * Covers the screen while loadWalletInfo runs and shows the error view on API or JSON failure;
     * its retry calls loadWalletInfo again.
     */
    private LoadingLayout loadingLayout;
    /**
     * 绑定支付宝
     */
    private String alipayAccount;
    /**
     * 绑定微信
     */
    private String wxNickname;
    /**
     * 0:未绑定；1：支付宝；2：微信
     */
    private int payType;
    /**
     * Its right-hand text opens WalletWithdrawListActivity.
     */
    private MainTitleBar titleBar;
    /**
     * 可提现余额
     */
    private double balance;

    /**
     * The layout must be set before findViews looks up the views, and initListeners both wires
     * them and starts the first wallet request, so these three calls must stay in this order.
     */
    @Override
    public void initViews() {
        setContentView(R.layout.activity_withdraw_cash);
        findViews();
        initListeners();
    }

    public void findViews() {
        confirmButton = findViewById(R.id.btn_confirm_withdraw_cash);
        amountEdit = findViewById(R.id.et_withdraw_cash);
        balanceText = findViewById(R.id.tv_remaining_sum);
        withdrawAllText = findViewById(R.id.tv_withdraw_cash_all);
        hintText = findViewById(R.id.tv_withdraw_cash_msg);
        clearImage = findViewById(R.id.iv_withdraw_cash_cancel);
        accountText = findViewById(R.id.tv_if_select);
        accountTypeImage = findViewById(R.id.iv_if_select);
        titleBar = findViewById(R.id.title_bar);
        feeText = findViewById(R.id.tv_procedure_fee);
        feeLabel = findViewById(R.id.wallet_withdraw_ticket);
        accountSelectLayout = findViewById(R.id.ll_balance_select);
        loadingLayout = findViewById(R.id.loading_layout);
    }

    private void initListeners() {
        //提现记录
        titleBar.setOnTitleTvRightOnClickListener(new MainTitleBar.OnTitleTvRightListener() {
            @Override
            public void onRightTextClick() {
                ActivityLauncher.startActivity(WithdrawCashActivity.this, WalletWithdrawListActivity.class);
            }
        });

        loadingLayout.setOnRefreshListener(new LoadingLayout.OnRetryListener() {
            @Override
            public void onRetry() {
                loadWalletInfo();
            }
        });
        // The first load happens after the retry listener is attached, so a failed first load can
        // be retried from the loading layout.
        loadWalletInfo();
        //设置提现按钮颜色
        confirmButton.setTextColor(Color.parseColor("#90cfa1"));
        confirmButton.setEnabled(false);
        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                confirmButton.setTextColor(Color.parseColor("#90cfa1"));
                confirmButton.setEnabled(false);
                clearImage.setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Input is first normalised by StringUtils.formatAmountInput, and then a leading
                // zero is dropped: "05" has length 2 and prefix "0", so it becomes "5" with the
                // cursor at the end. "0." is exempt so that a decimal such as 0.5 can still be
                // typed, and the setText call fires this watcher again for the new text.
                StringUtils.formatAmountInput(amountEdit);
                if (!editable.toString().equals("0.")) {
                    if (amountEdit.getText().toString().length() == 2) {
                        String substring = amountEdit.getText().toString().substring(0, amountEdit.getText().toString().length() - 1);
                        if (substring.equals("0")) {
                            amountEdit.setText(amountEdit.getText().toString().substring(amountEdit.getText().toString().length() - 1, amountEdit.getText().toString().length()));
                            amountEdit.setSelection(amountEdit.getText().toString().length());
                        }
                    }
                }
                // Empty text and a bare "0." show no hint. Otherwise an amount below 1 gets the
                // minimum-amount hint, and an amount above the number shown in balanceText gets
                // the over-balance hint, e.g. 150 against a shown balance of 120.
                if (amountEdit.getText().toString().equals("") || amountEdit.getText().toString().equals("0.")) {
                    hintText.setVisibility(View.GONE);
                } else {
                    //判断是否小于1元或超过可提现余额
                    double i = Double.parseDouble(amountEdit.getText().toString());
                    if (i < 1) {
                        hintText.setText("提现额度不能少于1元");
                        hintText.setVisibility(View.VISIBLE);

                    } else {
                        double ii = Double.parseDouble(amountEdit.getText().toString());
                        double iii = Double.parseDouble(balanceText.getText().toString());
                        if (ii > iii) {
                            hintText.setText("金额已超过可提现余额");
                            hintText.setVisibility(View.VISIBLE);

                        } else {
                            hintText.setVisibility(View.GONE);

                        }
                    }
                }
                // Runs after the hint logic so that the button and clear icon match the final
                // text, including any rewrite by the leading-zero step.
                updateConfirmButton();
            }
        });

        // All four views share this activity's onClick, each one wrapped in a SafeClickListener.
        clearImage.setOnClickListener(new SafeClickListener(this));
        withdrawAllText.setOnClickListener(new SafeClickListener(this));
        confirmButton.setOnClickListener(new SafeClickListener(this));
        accountSelectLayout.setOnClickListener(new SafeClickListener(this));
    }

    /**
     * Posts to walletInfoUrl. The handler shows loading when the request starts, fills the
     * balance, fee and account views when data arrives, and hides loading on completion. It is
     * called on the first load, on retry, and when the pay-password screen returns data.
     */
    private void loadWalletInfo() {
        RequestBuilder requestBuilder = httpClient.post();
        requestBuilder.url(AppConfig.walletInfoUrl);
        ((FormRequest) requestBuilder).execute(new BaseResponseHandler(this) {
            @Override
            public void onRequest(String url, boolean sync) {
                super.onRequest(url, sync);
                loadingLayout.showLoading();
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onData(JSONObject json) {
                loadingLayout.hideNullLayout();
                JSONObject jsonObject = null;
                try {
                    jsonObject = json.getJSONObject("Data");
                    // money is divided by 100, so 12345 becomes a balance of 123.45; balanceText
                    // is set from this value below and is later parsed back for the amount checks.
                    balance = jsonObject.optDouble("money") / 100;
                    double i = jsonObject.optDouble("withdraw_fee");
                    alipayAccount = jsonObject.optString("bind_alipay");
                    wxNickname = jsonObject.optString("bind_wxpay_nickname");
                    // Picks the account to show. With none bound, payType is 0 and the icon is
                    // hidden; with one bound, that one is selected (1 or 2); with both bound,
                    // alipayAccount wins with payType 1.
                    if (alipayAccount.equals("") && wxNickname.equals("")) {
                        accountText.setText("未绑定");
                        accountTypeImage.setVisibility(View.GONE);
                        payType = 0;
                    } else if (!alipayAccount.equals("") && wxNickname.equals("")) {
                        accountText.setText(alipayAccount);
                        accountTypeImage.setImageResource(R.drawable.alipay);
                        payType = 1;
                    } else if (alipayAccount.equals("")) {
                        accountText.setText(wxNickname);
                        accountTypeImage.setImageResource(R.drawable.weixin);
                        payType = 2;
                    } else {
                        accountText.setText(alipayAccount);
                        accountTypeImage.setImageResource(R.drawable.alipay);
                        payType = 1;
                    }
                    //设置数据
                    balanceText.setText(StringUtils.formatMoney(balance));
                    // withdraw_fee is shown as a percentage exactly as received, so 0.6 produces a
                    // 0.6% notice. A value of 0 hides both fee views, and so does a missing value,
                    // because optDouble returns NaN and NaN > 0 is false.
                    if (i > 0) {
                        feeLabel.setVisibility(View.VISIBLE);
                        feeText.setVisibility(View.VISIBLE);
                        feeText.setText("提现须扣除" + i + "%的手续费");
                    } else {
                        feeLabel.setVisibility(View.GONE);
                        feeText.setVisibility(View.GONE);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadingLayout.showError();
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                loadingLayout.hideLoading();
            }

            @Override
            public void onApiError(JSONObject json, String url) {
                super.onApiError(json, url);
                loadingLayout.showError();
            }

            // An invalid token sends the user to UserActivity and closes this screen.
            @Override
            public void onInvalidToken() {
                ActivityLauncher.startActivity(WithdrawCashActivity.this, UserActivity.class);
                WithdrawCashActivity.this.finish();
            }
        });
    }

    /**
     * Enables confirm and shows the clear icon only when the field is non-empty, parses to more
     * than 0, and an account is selected (payType not 0); every other case restores the disabled
     * look. The account picker also calls this, so choosing an account can enable the button.
     */
    private void updateConfirmButton() {
        if (amountEdit.getText().length() != 0) {
            if (Double.parseDouble(amountEdit.getText().toString()) > 0 && payType != 0) {
                clearImage.setVisibility(View.VISIBLE);
                confirmButton.setTextColor(Color.WHITE);
                confirmButton.setEnabled(true);
            } else {
                confirmButton.setTextColor(Color.parseColor("#90cfa1"));
                confirmButton.setEnabled(false);
                clearImage.setVisibility(View.GONE);
            }
        } else {
            confirmButton.setTextColor(Color.parseColor("#90cfa1"));
            confirmButton.setEnabled(false);
            clearImage.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results that carry an Intent are handled: request 0 is the pay keyboard opened from
        // confirm, and request 1 is the pay-password screen.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 0:
                // A successful withdrawal is reported to the caller with RESULT_OK, and this
                // screen closes.
                ToastUtil.showToast(this, "申请提现成功", 1500L);
                setResult(RESULT_OK, getIntent());
                this.finish();
                break;
            case 1:
                // Reloading picks up the new pay-password state and refreshes the balance and
                // accounts.
                loadWalletInfo();
                break;
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //提现
            case R.id.btn_confirm_withdraw_cash:
                // Repeats the watcher's rules at click time: the amount may not exceed the number
                // shown in balanceText and must be at least 1.
                if (Double.parseDouble(amountEdit.getText().toString()) > Double.parseDouble(balanceText.getText().toString())) {
                    ToastUtil.showToast(this, "转出金额超限", 1500L);
                    return;
                }
                if (Double.parseDouble(amountEdit.getText().toString()) < 1) {
                    ToastUtil.showToast(this, "最少提现1元", 1500L);
                    return;
                }
                // Schedule carries the selected payType as its id and the amount converted by
                // StringUtils.parseMoney; it is passed to KeyBoardPayActivity under "wallet_data".
                final Schedule schedule = new Schedule();
                schedule.setId(payType);
                schedule.setMaxPrice(StringUtils.parseMoney(amountEdit.getText().toString()));
                // Here the wallet-info response is used only to read pay_password before the next
                // screen is opened.
                RequestBuilder requestBuilder = httpClient.post();
                requestBuilder.url(AppConfig.walletInfoUrl);
                ((FormRequest) requestBuilder).execute(new BaseResponseHandler(this) {
                    @Override
                    public void onData(JSONObject jsonObject) {
                        try {
                            JSONObject json = jsonObject.getJSONObject("Data");
                            //判断是否设置支付密码，没设置则提示去设置
                            if (json.optBoolean("pay_password")) {
                                // Request code 0 is matched in onActivityResult, which finishes
                                // this screen when data comes back.
                                ActivityLauncher.startActivityForResultWithExtra(WithdrawCashActivity.this, KeyBoardPayActivity.class, "wallet_data", schedule, 0);
                            } else {
                                ChoiceDialog.Builder builder = new ChoiceDialog.Builder(WithdrawCashActivity.this);
                                builder.setPosition("main");
                                builder.setContentView(DialogUtils.createMessageView(WithdrawCashActivity.this, "您还未设置支付密码，请先设置支付密码", null, "去设置", null));
                                builder.setDividerHidden(true);
                                builder.setConfirmListener(new ConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        // Opens the password setup with no_password set to true
                                        // under request code 1, so returned data triggers a wallet
                                        // reload.
                                        ActivityLauncher.startActivityForResultWithExtra(WithdrawCashActivity.this, WalletPayPwModifyActivity.class, "no_password", true, 1);
                                    }
                                });
                                builder.create().show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onInvalidToken() {
                        ActivityLauncher.startActivity(WithdrawCashActivity.this, UserActivity.class);
                    }
                });
                break;
            //一键提现
            case R.id.tv_withdraw_cash_all:
                // With a zero balance the tap does nothing. Otherwise the shown balance text is
                // copied into the field, which runs the TextWatcher and so also the hint and
                // button checks.
                if (balance == 0) {
                    return;
                } else {
                    amountEdit.setText(balanceText.getText().toString());
                    amountEdit.setSelection(amountEdit.getText().toString().length());
                    clearImage.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_withdraw_cash_cancel:
                // Clearing also fires the watcher, which hides the hint; the explicit lines below
                // keep the button disabled.
                amountEdit.setText("");
                confirmButton.setTextColor(Color.parseColor("#90cfa1"));
                confirmButton.setEnabled(false);
                clearImage.setVisibility(View.GONE);
                break;
            //支付选择
            case R.id.ll_balance_select:
                //选择支付宝或微信，未绑定则跳转去绑定
                List<KeyValueBean> selectItems = new ArrayList<>();
                KeyValueBean item0 = new KeyValueBean();
                item0.setId(0);
                item0.setValue(alipayAccount);
                KeyValueBean item1 = new KeyValueBean();
                item1.setId(1);
                item1.setValue(wxNickname);
                selectItems.add(item0);
                selectItems.add(item1);
                PaymentAdapter adapter = new PaymentAdapter(this, selectItems);
                OptionDialog.Builder builder = alertBuilder;
                builder.setAdapter(adapter);
                builder.setListener(new ItemSelectListener() {
                    @Override
                    public void onSelect(int position) {
                        switch (position) {
                            case 0:
                                // An unbound choice opens the matching binding screen and finishes
                                // this one; a bound choice switches the shown account and payType.
                                if (alipayAccount.equals("")) {
                                    ActivityLauncher.startActivity(WithdrawCashActivity.this, WalletBindZFBActivity.class);
                                    WithdrawCashActivity.this.finish();
                                } else {
                                    accountText.setText(alipayAccount);
                                    accountTypeImage.setImageResource(R.drawable.alipay);
                                    payType = 1;
                                }
                                break;
                            case 1:
                                if (wxNickname.equals("")) {
                                    ActivityLauncher.startActivity(WithdrawCashActivity.this, WalletSetupActivity.class);
                                    WithdrawCashActivity.this.finish();
                                } else {
                                    accountText.setText(wxNickname);
                                    accountTypeImage.setImageResource(R.drawable.weixin);
                                    payType = 2;
                                }
                                break;
                        }
                        // Checked again so that picking an account can enable confirm for an
                        // amount that is already entered.
                        updateConfirmButton();
                    }
                });
                builder.build().show();
                break;
        }
    }
}
