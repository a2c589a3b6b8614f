/*
 * Lets the user withdraw wallet balance to a bound payout account. Setup fetches withdrawal info
 * and shows the balance, which is the server's money field divided by 100, along with the bound
 * account; the chosen account is tracked in payType. A watcher on the amount field normalizes
 * input, shows the over-limit hint when the amount exceeds the displayed balance, and lets
 * updateCommitState enable the commit button. Commit checks the limits, then opens a keypad screen
 * with request code 1. When that screen returns data, onActivityResult sends the withdraw request
 * with the typed amount, payType and the returned password. Results for request code 0 reload the
 * info.
 */
package com.pelvalio.classified.ui.activity.wallet;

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
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.common.LoadingLayout;
import com.pelvalio.classified.ui.widget.common.MainTitleBar;
import com.pelvalio.classified.ui.widget.dialog.ConfirmDialog;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("Registered")
public class WithdrawCashActivity extends BaseActivity implements View.OnClickListener {
    private EditText moneyInput;
    private TextView balanceText, allText, overrunText, accountText;
    private ImageView deleteIcon, accountIcon;
    private LinearLayout accountLayout;
    private Button commitButton;

    private MainTitleBar titleBar;
    private LoadingLayout loadingLayout;

    /**
     * Bound accounts as returned by the server; an empty string means that account is not bound,
     * which is what every branch below tests.
     */
    private String alipayAccount, wechatNickname;
    private double balance;
    /**
     * 0 means no account is bound, 1 the Alipay account is selected and 2 the WeChat account; it
     * gates the commit button and is sent with the withdraw request.
     */
    private int payType;
    private final AccountPicker accountPicker = new AccountPicker();


    @Override
    public void initView() {
        activityName = "WithdrawCashActivity";
    }

    @Override
    public void initListeners() {
        // The layout must be set before bindViews, because the views are looked up in it.
        setContentView(R.layout.activity_withdraw_cash);
        bindViews();
        setListeners();

    }

    public void bindViews() {
        commitButton = (Button) findView(R.id.bt_commit);
        moneyInput = (EditText) findView(R.id.et_money);
        balanceText = (TextView) findView(R.id.tv_money);
        allText = (TextView) findView(R.id.tv_all);
        overrunText = (TextView) findView(R.id.tv_overrun);
        deleteIcon = (ImageView) findView(R.id.iv_delete);
        accountText = (TextView) findView(R.id.tv_account);
        accountIcon = (ImageView) findView(R.id.iv_account);
        titleBar = (MainTitleBar) findView(R.id.titleBar);
        accountLayout = (LinearLayout) findView(R.id.layout_account);
        loadingLayout = (LoadingLayout) findView(R.id.loadingLayout);
    }

    /**
     * 加载提现信息
     */
    private void loadWithdrawInfo(final boolean isShowDialog) {
        CircleApi.getWithdrawInfo(this, isShowDialog, new ResultCallback() {
            @Override
            public void onResult(PluginResult result) {
                switch (result.getStatus()) {
                    case OK: //请求完成
                        loadingLayout.hideLoadingView();
                        try {
                            JSONObject object = new JSONObject(result.getMessage().toString());
                            JSONObject dataObject = object.getJSONObject("Data");
                            // For example, a money value of 12345 becomes a balance of 123.45.
                            balance = dataObject.optDouble("money") / 100;
                            alipayAccount = dataObject.optString("bind_alipay");
                            wechatNickname = dataObject.optString("bind_wxpay_nickname");
                            // Of the four combinations, only "neither bound" leaves payType at 0;
                            // when both are bound, Alipay is shown and chosen by default.
                            if (alipayAccount.equals("") && wechatNickname.equals("")) {
                                accountText.setText("未绑定");
                                accountIcon.setVisibility(View.GONE);
                                payType = 0;
                            } else if (!alipayAccount.equals("") && wechatNickname.equals("")) {
                                accountText.setText(alipayAccount);
                                accountIcon.setImageResource(R.drawable.alipay);
                                payType = 1;
                            } else if (alipayAccount.equals("") && !wechatNickname.equals("")) {
                                accountText.setText(wechatNickname);
                                accountIcon.setImageResource(R.drawable.wechatpay);
                                payType = 2;
                            } else if (!alipayAccount.equals("") && !wechatNickname.equals("")) {
                                accountText.setText(alipayAccount);
                                accountIcon.setImageResource(R.drawable.alipay);
                                payType = 1;
                            }
                            // The over-limit hint, the "all" shortcut and the commit check all
                            // parse this formatted text rather than reading the balance field.
                            balanceText.setText(StringUtils.formatMoney(balance));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loadingLayout.showConnectFail();
                        }
                        break;
                    case Error: //请求失败
                        loadingLayout.showConnectFail();
                        break;
                    case Loading:
                        loadingLayout.showLoading();
                        break;
                    case Finish:
                        loadingLayout.stopLoadingAnim();
                        break;
                }
            }
        });
    }

    private void setListeners() {
        //标题栏设置
        titleBar.setOnTitleTvRightOnClickListener(new MainTitleBar.OnTitleRightTextClickListener() {
            @Override
            public void onRightTextClick() {
                //提现记录
                ActivityNavigator.navigateTo(WithdrawCashActivity.this, WalletWithdrawListActivity.class);
            }
        });

        //点击加载
        loadingLayout.setOnRefreshListener(new LoadingLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadWithdrawInfo(true);
            }
        });
        //加载提现信息
        loadWithdrawInfo(true);

        //初始化提现按钮
        commitButton.setTextColor(Color.parseColor("#90cfa1"));
        commitButton.setEnabled(false);
        //输入金额输入框监听
        moneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Each edit first disables the button and hides the delete icon; afterTextChanged
                // turns them back on through updateCommitState when the new text qualifies.
                commitButton.setTextColor(Color.parseColor("#90cfa1"));
                commitButton.setEnabled(false);
                deleteIcon.setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                StringUtils.filterMoneyInput(moneyInput);
                // "0." is left alone so a decimal can be typed. Any other two-character text
                // starting with 0 loses the zero, so "05" becomes "5". The setText call re-enters
                // this watcher, and the second pass sees "5" and changes nothing.
                if (!s.toString().equals("0.")) {
                    if (moneyInput.getText().toString().length() == 2 && moneyInput.getText().toString().substring(0, moneyInput.getText().toString().length() - 1).equals("0")) {
                        moneyInput.setText(moneyInput.getText().toString().substring(moneyInput.getText().toString().length() - 1, moneyInput.getText().toString().length()));
                        moneyInput.setSelection(moneyInput.getText().toString().length());
                    }
                }
                // Empty text and "0." cannot be compared, so they hide the hint. Otherwise, for
                // example, 150 against a displayed 100.00 shows it.
                if (!moneyInput.getText().toString().equals("") && !moneyInput.getText().toString().equals("0.")) {
                    if (Double.parseDouble(moneyInput.getText().toString()) > Double.parseDouble(balanceText.getText().toString())) {
                        overrunText.setVisibility(View.VISIBLE);
                    } else {
                        overrunText.setVisibility(View.GONE);
                    }
                } else {
                    overrunText.setVisibility(View.GONE);
                }
                updateCommitState();
            }
        });

        deleteIcon.setOnClickListener(this);
        allText.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
    }

    /**
     * 更新提交按钮状态
     */
    private void updateCommitState() {
        if (moneyInput.length() != 0 && Double.parseDouble(moneyInput.getText().toString()) > 0 && payType != 0) {
            deleteIcon.setVisibility(View.VISIBLE);
            commitButton.setTextColor(Color.parseColor("#ffffff"));
            commitButton.setEnabled(true);
        } else {
            commitButton.setTextColor(Color.parseColor("#90cfa1"));
            commitButton.setEnabled(false);
            deleteIcon.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete: //删除
                // Clearing the text also runs the watcher; the lines below reset the button and
                // icon directly as well.
                moneyInput.setText("");
                commitButton.setTextColor(Color.parseColor("#90cfa1"));
                commitButton.setEnabled(false);
                deleteIcon.setVisibility(View.GONE);
                break;
            case R.id.layout_account: //提现账户
                // The picker reports the chosen payType as an Integer; 1 shows the Alipay account
                // and any other value shows the WeChat nickname.
                accountPicker.pickAccount(this, alipayAccount, wechatNickname, new ResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        payType = (Integer) result.getMessage();
                        if (payType == 1) {
                            accountText.setText(alipayAccount);
                            accountIcon.setImageResource(R.drawable.alipay);
                        } else {
                            accountText.setText(wechatNickname);
                            accountIcon.setImageResource(R.drawable.wechatpay);
                        }
                        updateCommitState();
                    }
                });
                break;
            case R.id.tv_all: //全部
                // With a zero balance the field is left untouched. Otherwise the displayed balance
                // text is copied in, and the watcher then re-evaluates the button.
                if (balance != 0) {
                    moneyInput.setText(balanceText.getText().toString());
                    moneyInput.setSelection(moneyInput.getText().toString().length());
                    deleteIcon.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.bt_commit: //提现提交
                // Amounts above the displayed balance and amounts below 1 are rejected with a
                // toast, so 0.5 is refused. Only amounts in between open the keypad with request
                // code 1.
                if (Double.parseDouble(moneyInput.getText().toString()) > Double.parseDouble(balanceText.getText().toString())) {
                    ToastUtil.show(this, "转出金额超限", 1500L);
                } else if (Double.parseDouble(moneyInput.getText().toString()) < 1) {
                    ToastUtil.show(this, "最少提现1元", 1500L);
                } else {
                    ActivityNavigator.navigateTo(this, KeyBoardPayActivity.class, 1);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without a data Intent is ignored for both request codes.
        if (data != null) {
            switch (requestCode) {
                case 0: //刷新余额
                    loadWithdrawInfo(true);
                    break;
                case 1: //提现
                    // The amount is sent exactly as typed, together with the password the keypad
                    // returned under the "password" extra.
                    CircleApi.withdraw(this, moneyInput.getText().toString(), payType, data.getStringExtra("password"), new ResultCallback() {
                        @Override
                        public void onResult(PluginResult result) {
                            try {
                                JSONObject object = new JSONObject(result.getMessage().toString());
                                // On Success the screen closes with RESULT_OK. The code
                                // wallet_setpassword offers a dialog leading to the password setup
                                // screen. Any other failure shows the server's Message.
                                if (object.optBoolean("Success")) {
                                    ToastUtil.show(WithdrawCashActivity.this, "申请成功", 1500L);
                                    setResult(RESULT_OK, getIntent());
                                    finish();
                                } else if (object.optString("Code").equals("wallet_setpassword")) {
                                    new ConfirmDialog(WithdrawCashActivity.this, true, "请设置支付密码！", new ConfirmDialog.ConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            ActivityNavigator.navigateTo(WithdrawCashActivity.this, WalletPayPwModifyActivity.class);
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    }).show();
                                } else {
                                    ToastUtil.show(WithdrawCashActivity.this, object.optString("Message"), 1500L);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
                default:
                    break;
            }

        }

    }
}
