/*
 * Lets the user set a new six-digit pay password after confirming a verification code sent to the
 * mobile number stored under the "userMobile" preference. The send-code view calls
 * CircleApi.sendVerifyCode and starts a 60-second countdown whose listener disables the view and
 * shows the remaining seconds. The title bar's right action validates the code and both password
 * fields, then passes the mobile number, code and new password to CircleApi.modifyPayPassword.
 * initContentView sets the layout before initViews and initListeners because the listeners use the
 * views and helper assigned in initViews.
 */
package com.pelvalio.classified.ui.activity.wallet;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.json.CountDownHelper;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.common.MainTitleBar;

/**
 * <p>
 * 修改支付密码
 */
@SuppressLint("Registered")
public class WalletPayPwModifyActivity extends BaseActivity{

	private TextView phoneNumTextView;

	private EditText newPasswordEditText;
	private EditText confirmPasswordEditText;
	private EditText codeEditText;

	private TextView sendCodeTextView;


	private MainTitleBar titleBar;

	private CountDownHelper countDownHelper;

	@Override
	public void initActivityName() {
		activityName = "WalletPayPwModifyActivity";
	}

	@Override
	public void initContentView() {
		setContentView(R.layout.activity_modify_pay_password);
		initViews();
		initListeners();
	}

	public void initViews() {
		phoneNumTextView = (TextView) findView(R.id.tv_phoneNum);
		codeEditText = (EditText) findView(R.id.et_code);
		newPasswordEditText = (EditText) findView(R.id.et_password1);
		confirmPasswordEditText = (EditText) findView(R.id.et_password2);
		sendCodeTextView = (TextView) findView(R.id.tv_verification_code);
		titleBar = (MainTitleBar) findView(R.id.titleBar);

		// Runs for 60000 ms with a tick every 1000 ms; onTick gets milliseconds, which are divided
		// by 1000 for display.
		countDownHelper = new CountDownHelper(60 * 1000, 1000);
		
}

	public void initListeners() {
		// The number is read from preferences with an empty-string default and masked before it is
		// shown.
		phoneNumTextView.setText(StringUtils.maskPhone(preferences.getString("userMobile", "")) );

		sendCodeTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No callback is passed, so the countdown below starts as soon as the request is
				// issued rather than after the send result.
				CircleApi.sendVerifyCode( WalletPayPwModifyActivity.this, preferences.getString("userMobile", ""), 5 );

				countDownHelper.start();
			}
		});

		countDownHelper.setCountDownListener(new CountDownHelper.CountDownListener() {
			@Override
			public void onTick(long second) {
				// Clickability is cleared on every tick, so taps during the countdown send no
				// further codes; for example, 59000 ms remaining shows "59s".
				sendCodeTextView.setClickable(false);
				sendCodeTextView.setText(second / 1000 + "s");
			}

			@Override
			public void onFinish() {
				sendCodeTextView.setClickable(true);
				sendCodeTextView.setText("获取验证码");
			}
		});

		titleBar.setOnTitleTvRightOnClickListener( new MainTitleBar.OnTitleTvRightOnClickListener() {
			@Override
			public void onTitleTvRightClick() {

				// The checks run in order and only the first failure shows a toast, so nothing is
				// sent until all three pass; only lengths are tested here, so "12345" fails the
				// first check.
				if (!(codeEditText.getText().toString().length() == 6)) {
					ToastUtil.show( WalletPayPwModifyActivity.this, "请输入6位验证码", 1500);
				} else if (!(newPasswordEditText.getText().toString().length() == 6 && confirmPasswordEditText.getText().toString()
						.length() == 6)) {
					ToastUtil.show( WalletPayPwModifyActivity.this, "请输入6位密码", 1500);
				} else if (!newPasswordEditText.getText().toString().equals( confirmPasswordEditText.getText().toString() )) {
					ToastUtil.show( WalletPayPwModifyActivity.this, "两次密码输入不一致", 1500);
				} else {

					// The confirm field is not sent; it only serves the equality check above.
					CircleApi.modifyPayPassword( WalletPayPwModifyActivity.this, preferences.getString("userMobile", ""), codeEditText.getText().toString(), newPasswordEditText.getText().toString() );


				}

			}
		} );
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops later ticks from reaching the listener after the activity is destroyed.
		countDownHelper.cancel();
	}
}
