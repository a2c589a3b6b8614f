/*
 * Shows whether an Alipay account and a WeChat account are bound for withdrawals, and lets the
 * user bind or unbind each one. loadBindStatus fetches the bind info and fills the labels and the
 * wxBound/zfbBound flags, and onClick reads those flags to choose the action. Alipay binding runs
 * in WalletBindZFBActivity, started for a result, and any returned Intent triggers a reload.
 * WeChat binding starts an authorization request; onResume then sends any code stored under
 * "wx_code" to bindAccount, deletes it and reloads the status. The same flags and labels are also
 * changed directly by the unbind callback.
 */
package com.pelvalio.classified.ui.activity.wallet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.share.WxLoginHelper;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.common.LoadingLayout;
import com.pelvalio.classified.ui.widget.dialog.ConfirmDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 钱包设置管理界面
 */
public class WalletSetupActivity extends BaseActivity implements View.OnClickListener,
        LoadingLayout.OnRefreshListener {
	
	private LinearLayout layoutSetPw;
	private LoadingLayout loadingLayout;
	private LinearLayout zfbPayLayout;
	private LinearLayout wxPayLayout;
	/**
	 * Each bind label shows the action the next tap performs, "bind now" or "unbind"; idText and
	 * userText show the bound Alipay id or WeChat nickname, or a hint when nothing is bound.
	 */
	private TextView zfbBindText;
	private TextView wxBindText;
	private TextView idText;
	private TextView userText;
	private boolean wxBound; //当前微信是否绑定
	private boolean zfbBound; //当前支付宝是否绑定
	
	@Override
	public void initActivityName() {
		activityName = "WalletSetupActivity";
	}
	
	@Override
	public void initContentView() {
		// The layout must be set before initViews so findView can resolve the ids. initListeners
		// runs last because it starts the first status request, whose callback writes into those
		// views.
		setContentView(R.layout.activity_wallet_setup);
		initViews();
		initListeners();
	}
	
	/**
	 * 初始化各个组件
	 */
	public void initViews() {
		layoutSetPw = (LinearLayout) findView(R.id.layout_setpw);
		zfbPayLayout = (LinearLayout) findView(R.id.zfb_pay);
		wxPayLayout = (LinearLayout) findView(R.id.wx_pay);
		loadingLayout = (LoadingLayout) findView(R.id.loadingLayout);
		wxBindText = (TextView) findView(R.id.tv_wx);
		zfbBindText = (TextView) findView(R.id.tv_zfb);
		idText = (TextView) findView(R.id.tv_id);
		userText = (TextView) findView(R.id.tv_user);
	}
	
	/**
	 * 设置点击和刷新监听，并加载绑定状态
	 */
	@SuppressLint("ClickableViewAccessibility")
	public void initListeners() {
		layoutSetPw.setOnClickListener(this);
		zfbPayLayout.setOnClickListener(this);
		wxPayLayout.setOnClickListener(this);
		loadingLayout.setOnRefreshListener(this);
		loadBindStatus();
	}

    /**
     * 加载绑定信息状态
     */
    private void loadBindStatus() {
        // The callback is invoked with several statuses, and each one is mapped to a LoadingLayout
        // state: Loading shows the spinner, OK shows the content, Error shows the error view and
        // Finish ends loading.
        CircleApi.getBindInfo(this, true, new ResultCallback() {
            @Override
            public void onResult(PluginResult pluginResult) {
                switch (pluginResult.getStatus()) {
                    case OK:
                        loadingLayout.showContent();
                        try {
                            // getJSONObject throws when "Data" is missing; the exception is only
                            // printed, so the labels and flags keep their previous values.
                            JSONObject object = new JSONObject(pluginResult.getMessage().toString());
                            JSONObject data = object.getJSONObject("Data");
                            // optString yields "" for a missing key, so an absent field is treated
                            // the same as not bound.
                            String zfbPayId = data.optString("bind_alipay");
                            String wxUser = data.optString("bind_wxpay_nickname");
                            if(zfbPayId.equals("")){
                                zfbBindText.setText("立即绑定>");
                                zfbBound = false;
                                idText.setText("推荐有支付宝账户的用户使用");
                            }else{
                                zfbBindText.setText("解除绑定>");
                                zfbBound = true;
                                idText.setText(zfbPayId);
                            }

                            if(wxUser.equals("")){
                                wxBindText.setText("立即绑定>");
                                wxBound = false;
                                userText.setText("推荐安装微信5.0及以上版本使用");
                            }else{
                                wxBindText.setText("解除绑定>");
                                wxBound = true;
                                userText.setText(wxUser);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case Error:
                        loadingLayout.showError();
                        break;
                    case Loading:
                        loadingLayout.showLoading();
                        break;
                    case Finish:
                        loadingLayout.finishLoading();
                        break;
                    default:
                        break;
                }
            }
        });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_setpw:
			ActivityNavigator.start(this, WalletPayPwModifyActivity.class);
			break;
		case R.id.zfb_pay:
			// The current zfbBound flag is passed under "bind_data" with request code 0, and
			// onActivityResult reloads the status when the child returns data.
			ActivityNavigator.startForResult(this, WalletBindZFBActivity.class, "bind_data", zfbBound, 0);
			break;
		case R.id.wx_pay:
            // A bound account gets a confirm dialog before unbinding; an unbound one goes straight
            // to WeChat authorization.
            if(wxBound){
                messageDialog = new ConfirmDialog(this, true, "您的微信解绑后，将无法使用微信提现，是否继续？", new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Account type 1 is the same value that onResume passes to bindAccount for
                        // WeChat. The token here is the inherited loginToken, while onResume reads
                        // "token" from preferences.
                        userSession.unbindAccount(WalletSetupActivity.this, 1, loginToken, new ResultCallback() {
                            @Override
                            public void onResult(PluginResult pluginResult) {
                                if (pluginResult.getStatus().equals(Status.OK)) {
                                    try {
                                        JSONObject object = new JSONObject(pluginResult.getMessage().toString());
                                        // getBoolean throws if "Success" is absent; that case is
                                        // caught and only logged, so no toast appears.
                                        if (object.getBoolean("Success")) {
                                            ToastUtil.show(WalletSetupActivity.this, "解绑成功", 1000);
                                            wxBindText.setText("立即绑定>");
                                            // The UI and flag are reset locally rather than by
                                            // calling loadBindStatus again.
                                            wxBound = false;
                                            userText.setText("推荐安装微信5.0及以上版本使用");
                                        } else {
                                            ToastUtil.show(WalletSetupActivity.this, object.optString("Message"), 1500);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // Any status other than OK is reported as a network error.
                                    ToastUtil.show(WalletSetupActivity.this, "网络异常", 1500);
                                }
                            }
                        });

                    }
                    @Override
                    public void onCancel() {
                    }
                });
                messageDialog.show();
            }else{
                // No binding happens here; onResume picks up a code stored under "wx_code" once
                // the activity is visible again.
                WxLoginHelper.requestAuth(this);
            }
			break;
		}
	}

    @Override
    protected void onResume() {
        super.onResume();
        //从本地存储中取出wxCode，请求绑定
        String wxCode = preferences.getString("wx_code", "");
        // An empty default means no authorization code is pending, so normal resumes make no
        // request.
        if(!wxCode.equals("")){
            userSession.bindAccount(this, preferences.getString("token", ""), 1, wxCode, "", "", "", new ResultCallback() {
                @Override
                public void onResult(PluginResult pluginResult) {
                    // The code is removed before the status is checked, so each stored code is
                    // sent once, whether binding succeeds or fails. commit writes synchronously.
                    preferencesEditor.remove("wx_code");
                    preferencesEditor.commit();
                    if (pluginResult.getStatus().equals(Status.OK)) {
                        try {
                            JSONObject object = new JSONObject(pluginResult.getMessage().toString());
                            if (object.getBoolean("Success")) {
                                ToastUtil.show(WalletSetupActivity.this, "绑定成功", 1000);
                                // Only the label is set here; the follow-up loadBindStatus fills
                                // in the nickname and sets wxBound to true.
                                wxBindText.setText("解除绑定>");
                                //请求详细的绑定信息
                                loadBindStatus();
                            } else {
                                ToastUtil.show(WalletSetupActivity.this, object.optString("Message"), 1500);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.show(WalletSetupActivity.this, "网络异常", 1500);
                    }
                }
            });
        }
    }

	@Override
	public void onRefresh() {
		// Triggered from the LoadingLayout error or empty view; it refetches the full bind status.
		loadBindStatus();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The reload depends only on whether an Intent came back; requestCode and resultCode are
		// not checked.
		if(data != null){
			loadBindStatus();
		}
	}
}
