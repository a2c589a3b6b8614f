/*
 * Shows whether an Alipay account and a WeChat account are bound to the user's wallet, lets the
 * user bind or unbind each one, and opens the pay-password screen. loadBindStatus fetches the
 * wallet info and sets both rows' labels and the alipayBound/wechatBound flags. Every path that
 * can change a binding ends by calling it again: a result from the Alipay screen, the WeChat
 * unbind callback, a successful WeChat bind in onResume, and the loading layout's retry. WeChat
 * binding is completed in onResume, using an authorization code read from prefs under wx_code.
 */
package com.pelvalio.classified.moudle.service.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.dialog.ConfirmListener;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.share.ThirdPartyLoginUtils;
import com.pelvalio.classified.widget.common.LoadingLayout;
import com.pelvalio.okhttp.request.FormRequest;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletSetupActivity extends BaseActivity implements View.OnClickListener,
        LoadingLayout.OnRetryListener {
    private LinearLayout payPwLayout,alipayLayout,wechatLayout;
    private TextView alipayAccountText, wechatNicknameText, alipayStatusText, wechatStatusText;
    private LoadingLayout loadingLayout;
    /**
     * These flags mirror the last loaded status, and onClick reads them to choose between binding
     * and unbinding. They stay false until the first successful load.
     */
    private boolean alipayBound, wechatBound;

    /**
     * Requests the wallet info URL and fills the Alipay and WeChat rows from the Data object. The
     * loading layout shows progress on request, content on data and the error view on failure. An
     * invalid token sends the user to UserActivity and closes this screen.
     */
    private void loadBindStatus() {
        FormRequest request = (FormRequest) httpClient.newRequest();
        request.url(AppConfig.walletInfoUrl);
        request.execute(new BaseResponseHandler(this) {
            @Override
            public void onRequest(String message, boolean showProgress) {
                super.onRequest(message, showProgress);
                loadingLayout.showLoading();
            }

            @Override
            public void onData(JSONObject response) {
                loadingLayout.showContent();
                try {
                    // getJSONObject throws if Data is missing. In that case no row is updated and
                    // both flags keep their previous values.
                    JSONObject data = response.getJSONObject("Data");
                    String alipayAccount = data.optString("bind_alipay");
                    String wechatNickname = data.optString("bind_wxpay_nickname");

                    // optString returns an empty string for a missing key, so a missing value and
                    // an empty value both count as unbound. The row then shows the bind-now label
                    // and a hint instead of an account.
                    if (alipayAccount.equals("")) {
                        alipayStatusText.setText("立即绑定>");
                        alipayBound = false;
                        alipayAccountText.setText("推荐有支付宝账户的用户使用");
                    } else {
                        alipayStatusText.setText("解除绑定>");
                        alipayBound = true;
                        alipayAccountText.setText(alipayAccount);
                    }

                    if (wechatNickname.equals("")) {
                        wechatStatusText.setText("立即绑定>");
                        wechatBound = false;
                        wechatNicknameText.setText("推荐安装微信5.0及以上版本使用");
                    } else {
                        wechatStatusText.setText("解除绑定>");
                        wechatBound = true;
                        wechatNicknameText.setText(wechatNickname);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                loadingLayout.hideLoading();
            }

            @Override
            public void onError(int statusCode, String error_msg) {
                super.onError(statusCode, error_msg);
                loadingLayout.showError();
            }

            @Override
            public void onInvalidToken() {
                ActivityLauncher.startActivity(WalletSetupActivity.this,
                        UserActivity.class);
                WalletSetupActivity.this.finish();
            }
        });
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_wallet_setup);

        // Views must be looked up first, because bindListeners attaches listeners to them and
        // starts the first status load.
        findViews();
        bindListeners();
    }

    @SuppressLint("ClickableViewAccessibility")
    public void bindListeners() {
        // Each row is wrapped in a SafeClickListener that is handed this activity as its onClick
        // target.
        payPwLayout.setOnClickListener(new SafeClickListener(this));
        alipayLayout.setOnClickListener(new SafeClickListener(this));
        wechatLayout.setOnClickListener(new SafeClickListener(this));
        loadingLayout.setOnRefreshListener(this);

        loadBindStatus();
    }

    public void findViews() {
        payPwLayout = (LinearLayout) findViewById(R.id.pay_pw_layout);
        alipayLayout = (LinearLayout) findViewById(R.id.alipay_layout);
        wechatLayout = (LinearLayout) findViewById(R.id.wechat_layout);
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        wechatStatusText = (TextView) findViewById(R.id.wechat_status);
        alipayStatusText = (TextView) findViewById(R.id.alipay_status);
        alipayAccountText = (TextView) findViewById(R.id.alipay_account);
        wechatNicknameText = (TextView) findViewById(R.id.wechat_nickname);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result that carries an Intent triggers a reload; a null Intent leaves the rows as
        // they are.
        if (data == null) return;

        loadBindStatus();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_pw_layout:
                ActivityLauncher.startActivity(this, WalletPayPwModifyActivity.class);
                break;

            case R.id.alipay_layout:
                // The current alipayBound flag is passed as the bind_data extra with request code
                // 0. The Alipay screen therefore receives whether an account is already bound, and
                // its result comes back through onActivityResult.
                ActivityLauncher.startActivityForResultWithExtra(this, WalletBindZFBActivity.class, "bind_data",
                        alipayBound, 0);
                break;

            case R.id.wechat_layout:
                // A bound WeChat account asks for confirmation before unbinding, while an unbound
                // one starts authorization instead.
                if (wechatBound) {
                    dialogBuilder.setPosition("main");
                    dialogBuilder.setContentView(DialogUtils
                            .createMessageView(this, "您的微信解绑后，将无法使用微信提现，是否继续？", null, null, null));
                    dialogBuilder.setDividerHidden(true);
                    dialogBuilder.setConfirmListener(new ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // Type 1 is the same value passed to bind in onResume. The callback
                            // resets the labels at once without checking the result status, then
                            // reloads so the server's state decides the final display.
                            userSession.unbind(WalletSetupActivity.this, 1, new PluginResultCallback() {
                                @Override
                                public void onResult(PluginResult result) {
                                    ToastUtil.show(WalletSetupActivity.this, "解绑成功", 1000L);
                                    wechatStatusText.setText("立即绑定>");
                                    wechatNicknameText.setText("推荐安装微信5.0及以上版本使用");
                                    loadBindStatus();
                                }
                            });
                        }
                    });
                    dialogBuilder.create().show();
                } else {
                    ThirdPartyLoginUtils.authorize(this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This check runs on every resume, so a code stored while this screen was in the
        // background is sent once the user returns.
        String wxCode = prefs.getString("wx_code", "");
        if (!wxCode.equals("")) {
            //绑定微信 wxCode：调取微信登录的授权码,传了wxCode就表示绑定微信
            userSession.bind(this, 1,
                    wxCode, "", "", "", new PluginResultCallback() {
                        @Override
                        public void onResult(final PluginResult result) {
                            // The stored code is cleared whatever the result, so a failed bind is
                            // not retried on the next resume. Only a Status.OK result updates the
                            // flag and label before reloading.
                            prefsEditor.remove("wx_code");
                            prefsEditor.commit();

                            if(result.getStatus() == Status.OK) {
                                ToastUtil.show(WalletSetupActivity.this, "绑定成功", 1000L);
                                wechatBound = true;
                                wechatStatusText.setText("解除绑定>");
                                loadBindStatus();
                            }
                        }
                    });
        }
    }

    /**
     * Called from the loading layout's error view; it simply reloads the binding status.
     */
    @Override
    public void onRetry() {
        loadBindStatus();
    }
}
