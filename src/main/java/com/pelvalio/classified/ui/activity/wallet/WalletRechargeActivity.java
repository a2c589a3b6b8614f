/*
 * Takes a recharge amount and a payment type (1 Alipay, 2 WeChat) and keeps the commit button
 * enabled only while the amount is between 1 and 10000 and a type is chosen. On commit,
 * CircleApi.createRechargeOrder returns a "Data" object, which supplies the order number and the
 * payment payload passed to startPay. startPay hands the payload to ShareHelper. An Alipay result
 * arrives through a callback, while a WeChat result is read in onResume from the "payResult"
 * preference. On success, the order number is put on the activity's intent, returned with
 * RESULT_OK, and the screen finishes.
 */
package com.pelvalio.classified.ui.activity.wallet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.share.ShareHelper;
import com.pelvalio.classified.ui.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 我的钱包--充值
 */
@SuppressLint("Registered")
public class WalletRechargeActivity extends BaseActivity implements View.OnClickListener {



	private EditText amountEditText;
	private Button commitButton;

	private LinearLayout alipayLayout;
	private LinearLayout wechatLayout;

	private ImageView alipayCheck;
	private ImageView wechatCheck;

	// 1-支付宝  2-微信
	private int payType; // 支付类型

	/**
	 * Null until the first edit, which keeps the commit button disabled.
	 */
	private String amount;//输入的充值金额

	/**
	 * Filled from the create-order response and returned to the caller once payment succeeds.
	 */
	private String orderNo;
	
	@Override
	public void initActivityName() {
		activityName = "WalletRechargeActivity";
	}

	@Override
	public void initContentView() {
		setContentView(R.layout.activity_wallet_recharge);
		initViews();
		initListeners();
	}

	public void initViews() {
		amountEditText = (EditText) findView(R.id.et_custom);
		commitButton = (Button) findView(R.id.bt_commit);

		alipayLayout = (LinearLayout) findView(R.id.zfb_pay);
		wechatLayout = (LinearLayout) findView(R.id.wx_pay);

		alipayCheck = (ImageView) findView(R.id.iv_zfb);
		wechatCheck = (ImageView) findView(R.id.iv_wx);
	}

	public void initListeners() {
		// Runs before any input, while amount is null and payType is 0, so the button starts
		// disabled.
		updateCommitButton();
		amountEditText.addTextChangedListener( new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Captured before formatting and trimming; the setText below re-enters this
				// listener, which then refreshes amount from the trimmed text.
				amount = s.toString();
				StringUtils.formatAmountInput( amountEditText );

				// Drops a leading zero once a second character is typed, so "05" becomes "5",
				// while "0." is kept so decimals can still be entered.
				if ( amountEditText.getText().toString().length() == 2 && amountEditText.getText()
						.toString()
						.substring( 0, amountEditText.getText().toString().length() - 1 )
						.equals( "0" ) && !amountEditText.getText().toString().endsWith( "." ) ) {
					amountEditText.setText( amountEditText.getText().toString()
							.substring( amountEditText.getText().toString().length() - 1, amountEditText.getText()
									.toString()
									.length() ) );

					// setText resets the cursor, so it is moved back to the end of the new text.
					amountEditText.setSelection(amountEditText.getText().toString().length());

				}
				updateCommitButton();
			}
		} );

		commitButton.setOnClickListener(this);

		alipayLayout.setOnClickListener(this);
		wechatLayout.setOnClickListener(this);
		}

	/**
	 * 刷新提交按钮的显示
	 */
	private void updateCommitButton() {
		// Accepts 1 <= amount < 10000 with a type chosen; for example, "0.5" and "10000" leave the
		// button disabled and "9999.99" enables it.
		if ( amount != null && !"".equals( amount ) && Double.parseDouble(amount) < 10000 && Double.parseDouble(amount) >= 1 && payType != 0 ) {
			commitButton.setTextColor( Color.WHITE );
			commitButton.setEnabled(true);
		} else {
			commitButton.setTextColor( Color.parseColor( "#90cfa1" ) );
			commitButton.setEnabled( false );
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.bt_commit:

			// The amount is sent in cents, rounded to the nearest cent, so "10.5" is sent as 1050.
			CircleApi.createRechargeOrder( WalletRechargeActivity.this, String.valueOf( Math.round(Double.parseDouble(amount) * 100) ), payType, new ResultCallback() {
				@Override
				public void onResult(PluginResult result) {
					try {
						// The order fields are read from the "Data" object; a JSONException is
						// printed and no payment starts.
						JSONObject js = new JSONObject( result.getMessage().toString() ).getJSONObject( "Data" );

						orderNo = js.optString( "order_no" );
						String productName = "";
						// Alipay receives the "body" string inside "alipay_pre"; any other type
						// receives the "wxpay_pre" value itself.
						if ( payType == 1 ) {
							productName = js.getJSONObject( "alipay_pre" ).optString( "body" );
						} else {
							productName = js.optString( "wxpay_pre" );
						}
						 startPay(productName);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} );



            break;

		case R.id.wx_pay:
			// Both check images are set on every selection, so only one is shown as chosen, and
			// the button is re-evaluated for the new type.
			alipayCheck.setImageResource(R.drawable.checkbox_none);
			wechatCheck.setImageResource(R.drawable.checkbox_one);

			payType = 2;
			updateCommitButton();
			break;

		case R.id.zfb_pay:
			alipayCheck.setImageResource(R.drawable.checkbox_one);
			wechatCheck.setImageResource(R.drawable.checkbox_none);

			payType = 1;
			updateCommitButton();
			break;
		default:
			break;
		}
	}
	private void startPay(String productName){

		switch (payType) {
			case 1:

				ShareHelper.aliPay( WalletRechargeActivity.this, productName, new ResultCallback() {
					@Override
					public void onResult(PluginResult result) {
						// Only an OK status finishes the screen; any other status leaves it open,
						// so the user can retry.
						switch (result.getStatus()) {
							case OK:
								ToastUtil.show( WalletRechargeActivity.this, "支付成功", 1500 );
								// The order number travels back on the activity's own launching
								// intent, which is then passed to setResult.
								WalletRechargeActivity.this.getIntent().putExtra("order_no",orderNo );
								setResult( Activity.RESULT_OK, getIntent() );
								finish();
								break;
							default:
								break;
						}
					}
				} );
				break;
			case 2:
				// No callback is given here, so the WeChat outcome is picked up later in onResume
				// through the "payResult" preference.
				ShareHelper.wxPay( WalletRechargeActivity.this, productName );
				break;
		}


	}
	@Override
	protected void onResume() {
		super.onResume();

		String payResult = preferences.getString("payResult", "");

		if(!payResult.equals("")) {
			// The key is removed and committed before acting on it, so the same result is not
			// handled again on a later resume.
			preferencesEditor.remove("payResult");
			preferencesEditor.commit();
			// Only the two exact strings are acted on; any other stored value is discarded without
			// effect.
			switch (payResult) {
				case "支付成功":
					getIntent().putExtra("order_no",orderNo );
					setResult( Activity.RESULT_OK, getIntent() );
					finish();
					break;
				case "支付失败":
					AccountPicker.show( WalletRechargeActivity.this, false );
					break;
			}
		}
	}

}
