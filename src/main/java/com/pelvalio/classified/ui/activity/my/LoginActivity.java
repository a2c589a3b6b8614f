/*
 * Login screen that signs a user in by phone and password, by QQ through the Tencent SDK, or by
 * WeChat through its SDK, and hands every attempt to LoginManager along with device details
 * gathered once in findViews. initListeners inflates the layout, findViews looks up the views and
 * reads location, device and time values, and bindListeners wires clicks and text watchers. The
 * login button is enabled only while both the phone and password fields hold text. QQ results
 * return through onActivityResult into TencentLoginListener, registration results return under
 * request code 3, and a stored wx_code is turned into a login in onResume.
 */
package com.pelvalio.classified.ui.activity.my;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.pelvalio.classified.R;
import com.pelvalio.classified.data.LoginManager;
import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.json.NetworkUtil;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.other.bean.OAuth;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.common.MainTitleBar;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener,
		View.OnLayoutChangeListener {
	private Button            loginButton;
	private TextView          findPasswordText;
	private MainTitleBar      titleBar;
	private ImageView         qqLoginIcon;
	private ImageView         wxLoginIcon;
	private EditText          phoneEdit;
	private EditText          passwordEdit;
	private ImageView         clearPhoneButton;
	/**
	 * 0 means the password is masked and 1 means it is shown; the default 0 matches the
	 * PasswordTransformationMethod set at the end of bindListeners.
	 */
	private int               passwordVisibility;        
	private ImageView         seePasswordIcon;

	private RelativeLayout        rootView;
	private ImageView             appIcon;                  
	private Tencent               tencentApi;             
	private LoginManager          loginManager;              
	private int                   apiLevel;               
	private String                deviceId;               
	private String                locationIp;               
	private String                locationAddr;
	private String                deviceOs;               
	private String                deviceModel;            
	private String                screenInfo;             
	/**
	 * Captured once in findViews as epoch milliseconds, so every login call made from this screen
	 * sends the same value, however long the screen stays open.
	 */
	private String                timestamp;             
	private String                phoneNumber;            
	private String                password;             
	/**
	 * Sent as the login type by the phone button, the QQ listener and the wx_code path, while the
	 * request-code 1, 2 and 3 results pass a literal 0 instead.
	 */
	private int                   loginType;             
	/**
	 * One shared instance receives the result of tencentApi.login, both directly and through
	 * Tencent.onActivityResultData for request code 11101.
	 */
	private TencentLoginListener  qqLoginListener;            

	@Override
	public void initView() {
		activityName = "LoginActivity";
	}

	@Override
	public void initListeners() {
		// The layout must be set before findViews runs, because every view lookup there reads from
		// this layout.
		setContentView(R.layout.activity_login);
		findViews();
		bindListeners();
	}

	public void findViews() {
		titleBar = (MainTitleBar) findView(R.id.login_title);
		loginButton = (Button) findView(R.id.bt_login);
		findPasswordText = (TextView) findView(R.id.tv_find_password);
		phoneEdit = (EditText) findView(R.id.et_phoneNum);
		passwordEdit = (EditText) findView(R.id.et_password);
		clearPhoneButton = (ImageView) findView(R.id.iv_login_del);
		qqLoginIcon = (ImageView) findView(R.id.qq_login);
		wxLoginIcon = (ImageView) findView(R.id.wx_login);
		seePasswordIcon = (ImageView) findView(R.id.imageView_see);
		rootView = (RelativeLayout) findView(R.id.activityRootView);
		appIcon = (ImageView) findView(R.id.icon);
		// Besides the view lookups, this captures the login and Tencent services and the device,
		// location and time values that every login call passes on.
		loginManager = MyApplication.getLoginManager();
		tencentApi = MyApplication.getTencent();

		qqLoginListener = new TencentLoginListener();
		
		locationIp = preferences.getString("locationIp", "");
		locationAddr = preferences.getString("locationAddr", "");
		apiLevel = 21;
		deviceId = NetworkUtil.getDeviceId(this);
		timestamp = System.currentTimeMillis() + "";
		deviceModel = NetworkUtil.getDeviceModel();
		deviceOs = NetworkUtil.getDeviceOs();
		screenInfo = NetworkUtil.getScreenInfo(this) + "";
		loginType = 0;
	}

	private void bindListeners() {
		loginButton.setOnClickListener(this);
		qqLoginIcon.setOnClickListener(this);
		wxLoginIcon.setOnClickListener(this);
		findPasswordText.setOnClickListener(this);
		seePasswordIcon.setOnClickListener(this);
		titleBar.setOnTitleTvRightOnClickListener(new MainTitleBar.OnTitleRightTextClickListener() {
			@Override
			public void onRightTextClick() {
				ActivityNavigator.startForResult(LoginActivity.this, RegisterActivity.class, 3);
			}
		});

		// The saved number is set before any text watcher is attached, so no watcher fires here;
		// the clear icon and button state below are therefore computed by hand.
		phoneEdit.setText(preferences.getString("phoneNumber", ""));

		// Uses the trimmed text, so a saved number made only of spaces keeps the clear icon
		// hidden.
		if (phoneEdit.getText().toString().trim().length() != 0)
			clearPhoneButton.setVisibility(android.view.View.VISIBLE);
		else
			clearPhoneButton.setVisibility(android.view.View.GONE);

		clearPhoneButton.setOnClickListener(LoginActivity.this);

		if (phoneEdit.getText().toString().length() > 0 &&
				passwordEdit.getText().toString().length() > 0)
			LoginActivity.this.loginButton.setEnabled(true);
		else
			LoginActivity.this.loginButton.setEnabled(false);

		// beforeTextChanged disables the button on every edit, and afterTextChanged enables it
		// again only when both fields are non-empty. For example, with phone 13800000000 and the
		// password cleared to empty, the button stays disabled and pale green.
		passwordEdit.addTextChangedListener(new android.text.TextWatcher() {
			public void afterTextChanged(Editable s) {
				if (LoginActivity.this.passwordEdit.length() == 0) {
					LoginActivity.this.loginButton.setTextColor(
							Color.parseColor("#90cfa1"));
					LoginActivity.this.loginButton.setEnabled(false);
				}
				else {
					if (LoginActivity.this.phoneEdit.getText().toString()
							.length() > 0) {
						LoginActivity.this.loginButton.setTextColor(Color.WHITE);
						LoginActivity.this.loginButton.setEnabled(true);
					}
					else {
						LoginActivity.this.loginButton.setTextColor(
								Color.parseColor("#90cfa1"));
						LoginActivity.this.loginButton.setEnabled(false);
					}
				}
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				LoginActivity.this.loginButton.setTextColor(
						Color.parseColor("#90cfa1"));
				LoginActivity.this.loginButton.setEnabled(false);
			}

			@Override
			public void onTextChanged(CharSequence s,
					int start, int before, int count) {
			}
		});

		// Same enable rule as the password watcher; in addition, the clear icon is hidden before
		// each edit and shown again only if the phone field is not empty afterwards.
		phoneEdit.addTextChangedListener(new android.text.TextWatcher() {
			public void afterTextChanged(Editable s) {
				if (LoginActivity.this.phoneEdit.length() == 0) {
					loginButton.setTextColor(Color.parseColor("#90cfa1"));
					loginButton.setEnabled(false);
				}
				else {
					clearPhoneButton.setVisibility(android.view.View.VISIBLE);
					if (LoginActivity.this.passwordEdit.getText().toString()
							.length() > 0) {
						LoginActivity.this.loginButton.setTextColor(Color.WHITE);
						LoginActivity.this.loginButton.setEnabled(true);
					}
					else {
						LoginActivity.this.loginButton.setTextColor(
								Color.parseColor("#90cfa1"));
						LoginActivity.this.loginButton.setEnabled(false);
					}
				}
			}

			public void beforeTextChanged(CharSequence s,
					int start, int count, int after) {
				LoginActivity.this.loginButton.setTextColor(
						Color.parseColor("#90cfa1"));
				LoginActivity.this.loginButton.setEnabled(false);
				LoginActivity.this.clearPhoneButton
						.setVisibility(android.view.View.GONE);
			}

			@Override
			public void onTextChanged(CharSequence s,
					int start, int before, int count) {
			}
		});
		
		// Starts the password masked, matching passwordVisibility's default of 0.
		passwordEdit.setTransformationMethod(
				PasswordTransformationMethod.getInstance());
	}

	/**
	 * Flips between masked and plain text and swaps the eye icon, keeping passwordVisibility in
	 * step with what is shown.
	 */
	private void togglePasswordVisibility() {
		if (passwordVisibility == 0) {
			passwordEdit.setTransformationMethod(
					HideReturnsTransformationMethod.getInstance());
			seePasswordIcon.setImageResource(R.drawable.loginsdk_findpass_on);
			passwordVisibility = 1;
		}
		else {
			passwordEdit.setTransformationMethod(
					PasswordTransformationMethod.getInstance());
			seePasswordIcon.setImageResource(R.drawable.loginsdk_findpass_off);
			passwordVisibility = 0;
		}
		// Puts the cursor back at the end of the text after the transformation swap, so further
		// typing appends.
		passwordEdit.setSelection(passwordEdit.getText().toString().length());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.qq_login:
				// The "all" scope request is answered through qqLoginListener, either directly or
				// via onActivityResult with request code 11101.
				tencentApi.login(this, "all", qqLoginListener);
				break;
			case R.id.wx_login:
				loginWithWechat();
				break;
			case R.id.bt_login:
				login();
				break;
			case R.id.iv_login_del:
				phoneEdit.setText("");
				break;
			case R.id.tv_find_password:
				ActivityNavigator.start(this, GetBackPassword.class);
				break;
			case R.id.imageView_see:
				togglePasswordVisibility();
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		rootView.addOnLayoutChangeListener(this);
		// Whenever this screen resumes and a non-empty wx_code is stored, it is sent to
		// loginByOAuth with type 1 and an empty openid, token and expiry.
		String code = preferences.getString("wx_code", "");
		if (!code.equals(""))
			loginManager.loginByOAuth(this, 1, code, "", "", "", loginType,
					apiLevel, deviceId, locationIp, locationAddr, deviceOs,
					deviceModel, screenInfo, timestamp, preferencesEditor);
	}

	private void login() {
		password = passwordEdit.getText().toString().trim();
		// The phone number is checked before the password, so with both invalid only the phone
		// toast is shown.
		phoneNumber = phoneEdit.getText().toString().trim();
		// The length is checked on the trimmed number, so fewer than 11 characters is rejected,
		// surrounding spaces excluded. The trimmed values are what get sent.
		if (phoneNumber.length() < 11)
			ToastUtil.show(this, "请输入正确的手机号码", 1500L);
		else if (password.equals(""))
			ToastUtil.show(this, "请输入密码", 1500L);
		else loginManager.loginByPhone(LoginActivity.this, phoneNumber, password,
				apiLevel, deviceId, timestamp, loginType, locationIp,
				deviceOs, deviceModel, screenInfo, locationAddr,
				preferencesEditor);
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// Runs on every layout change of the root view, such as the resize when the soft keyboard
		// opens, showing the title text in place of the app icon while the keyboard is up.
		if (ToastUtil.isKeyboardShown(LoginActivity.this)) {
			titleBar.setTitle_tv_textVisibility(View.VISIBLE);
			appIcon.setVisibility(View.GONE);
		}
		else {
			appIcon.setVisibility(View.VISIBLE);
			titleBar.setTitle_tv_textVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode)
		{
			// resultCode is not checked for codes 1 to 3; only a null intent stops the login, and
			// it returns before super.onActivityResult is reached.
			case 1:
			case 2:
				if (data == null)
					return;
				OAuth oauth = (OAuth) data.getSerializableExtra("login");
				// The OAuth object supplies the login type, openid, token and expiry, and the code
				// argument is passed as an empty string.
				loginManager.loginByOAuth(LoginActivity.this,
						oauth.getOauth_type(), "",
						oauth.getOauth_openid(),
						oauth.getOauth_access_token(),
						oauth.getOauth_expires_in(), 0, apiLevel,
						deviceId, locationIp, locationAddr, deviceOs,
						deviceModel, screenInfo, timestamp,
						preferencesEditor);
				break;
			case 3:
				if (data == null)
					return;
				// Request code 3 is the one used when RegisterActivity is opened from the title
				// bar, so its mobile and password extras are logged in directly; locationAddr is
				// read again from preferences here instead of using the field.
				loginManager.loginByPhone(LoginActivity.this, data.getStringExtra("mobile"),
						data.getStringExtra("password"), apiLevel, deviceId,
						timestamp, 0, locationIp, deviceOs, deviceModel,
						screenInfo, preferences.getString("locationAddr", ""),
						preferencesEditor);
				break;
			// QQ login request code
			case 11101:
				Tencent.onActivityResultData(
						requestCode, resultCode, data, qqLoginListener);
				break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Only sends the authorization request, with scope snsapi_userinfo and a fixed state; it is
	 * skipped with a toast when the API is null or the app is not installed.
	 */
	private void loginWithWechat() {
		IWXAPI wechatApi = MyApplication.getWeChatApi();
		if (wechatApi != null && wechatApi.isWXAppInstalled()) {
			final SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_classified";
			wechatApi.sendReq(req);
		} else
			Toast.makeText(this, "未安装微信", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Turns a successful QQ authorization into an OAuth login with type 2, and shows a toast on
	 * error or cancel.
	 */
	private class TencentLoginListener implements IUiListener {
		/**
		 * 表示登录成功
		 */
		@Override
		public void onComplete(Object response) {

			// The response is cast directly to JSONObject; a missing openid, access_token or
			// expires_in throws JSONException, which is only printed, so no login call is made.
			JSONObject json = (JSONObject) response;
			try {
				String openid = json.getString("openid");
				String accessToken = json
						.getString("access_token");
				String expiresIn = json.getString("expires_in");
				loginManager.loginByOAuth(LoginActivity.this, 2, "", openid, accessToken,
						expiresIn, loginType, apiLevel, deviceId, locationIp,
						locationAddr, deviceOs, deviceModel, screenInfo,
						timestamp, preferencesEditor);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(UiError arg0) {
			Toast.makeText(LoginActivity.this, "授权失败", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(LoginActivity.this, "授权取消", Toast.LENGTH_SHORT)
					.show();
		}
	}
}
