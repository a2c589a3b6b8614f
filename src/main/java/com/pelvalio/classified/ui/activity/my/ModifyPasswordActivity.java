/*
 * Password-change screen that reads the old and new passwords, enables the complete button only
 * while both are non-empty, and sends the change through AccountApi with the stored token.
 * findViews looks up the views after initListeners sets the layout, and bindListeners attaches
 * masking, watchers and clicks. When the request calls back, the screen opens LoginActivity and
 * closes itself.
 */
package com.pelvalio.classified.ui.activity.my;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.AccountApi;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.common.MainTitleBar;

public class ModifyPasswordActivity extends BaseActivity
		implements View.OnClickListener{
	private EditText       oldPasswordEdit;
	private EditText       newPasswordEdit;
	private MainTitleBar   titleBar;
	private ImageView      clearOldButton;
	private ImageView      seeButton;
	private Button         completeButton;
	/**
	 * 0 means the new-password field is masked and 1 means it is shown; the old-password field is
	 * never unmasked.
	 */
	private int            passwordVisible = 0; 
	private String         oldPassword;                   
	private String         newPassword;                   
	/**
	 * Read from preferences at submit time; an empty string is sent when none is stored.
	 */
	private String         token;                         

	@Override
	public void initView() {
		activityName = "ModifyPasswordActivity";
	}

	@Override
	public void initListeners() {
		setContentView(R.layout.activity_modify_password);
		findViews();
		bindListeners();
	}

	public void findViews() {
		oldPasswordEdit = (EditText) findView(R.id.before_mm);
		newPasswordEdit = (EditText) findView(R.id.new_mm);
		titleBar = (MainTitleBar) findView(R.id.modify_password_title);
		clearOldButton = (ImageView) findView(R.id.iv_modify_del);
		seeButton = (ImageView) findView(R.id.imageView_see);
		completeButton = (Button) findView(R.id.modify_pw_complete);
	}

	private void bindListeners() {
		clearOldButton.setOnClickListener(this);
		seeButton.setOnClickListener(this);
		completeButton.setOnClickListener(this);

		newPasswordEdit.setTransformationMethod(
				PasswordTransformationMethod.getInstance());
		oldPasswordEdit.setTransformationMethod(
				PasswordTransformationMethod.getInstance());

		// Same enable rule in both watchers: each edit first disables the button, and
		// afterTextChanged enables it only when both fields have text. For example, old "abc" and
		// new "" leave it disabled.
		newPasswordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				completeButton.setTextColor(
						Color.parseColor("#90cfa1"));
				completeButton.setEnabled(false);
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (newPasswordEdit.getText().toString().length() > 0) {
					if (oldPasswordEdit.getText().toString().length() > 0) {
						completeButton.setTextColor(Color.WHITE);
						completeButton.setEnabled(true);
					}
					else {
						completeButton.setTextColor(
								Color.parseColor("#90cfa1"));
						completeButton.setEnabled(false);
					}
				}
				else {
					completeButton.setTextColor(
							Color.parseColor("#90cfa1"));
					completeButton.setEnabled(false);
				}
			}
		});

		oldPasswordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				// The clear icon is hidden before each edit of the old password and shown again
				// afterwards only if text remains.
				clearOldButton.setVisibility(View.GONE);
				completeButton.setTextColor(Color.parseColor("#90cfa1"));
				completeButton.setEnabled(false);
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (oldPasswordEdit.getText().toString().length() > 0) {
					if (newPasswordEdit.getText().toString().length() > 0) {
						completeButton.setTextColor(Color.WHITE);
						completeButton.setEnabled(true);
					}
					else {
						completeButton.setTextColor(
								Color.parseColor("#90cfa1"));
						completeButton.setEnabled(false);
					}
					clearOldButton.setVisibility(View.VISIBLE);
					// Each time the old field is non-empty after an edit, a new listener that
					// empties the field replaces the one set in bindListeners.
					clearOldButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							oldPasswordEdit.setText("");
						}
					});
				}
				else {
					completeButton.setTextColor(
							Color.parseColor("#90cfa1"));
					completeButton.setEnabled(false);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.modify_pw_complete:
				// The values are not trimmed, so " abc" and "abc" count as different passwords in
				// the checks below.
				oldPassword = oldPasswordEdit.getText().toString();
				newPassword = newPasswordEdit.getText().toString();
				token = preferences.getString("token", "");

				// Checks run in order: old empty, new empty, then identical passwords; only the
				// first failing check shows its toast.
				if (oldPassword.equals(""))
					ToastUtil.show(this, "请输入原密码", 1500L);
				else if (newPassword.equals(""))
					ToastUtil.show(this, "请输入新密码", 1500L);
				else if (oldPassword.equals(newPassword))
					ToastUtil.show(this, "新密码不能与原密码相同", 1500L);
				else AccountApi.modifyPassword(ModifyPasswordActivity.this, newPassword,
						token, oldPassword, dataHelper, preferences,
						preferencesEditor, new ResultCallback() {
							@Override
							public void onResult(PluginResult result) {
								ActivityNavigator.start(ModifyPasswordActivity.this,
										LoginActivity.class);
								finish();
							}
						});
				break;
			case R.id.imageView_see:
				togglePasswordVisibility();
				break;
		}
	}

	/**
	 * Toggles only the new-password field and its eye icon, then puts the cursor back at the end
	 * so further typing appends.
	 */
	private void togglePasswordVisibility() {
		if (passwordVisible == 0) {
			newPasswordEdit.setTransformationMethod(
					HideReturnsTransformationMethod.getInstance());
			seeButton.setImageResource(R.drawable.loginsdk_findpass_on);
			passwordVisible = 1;
		}
		else {
			newPasswordEdit.setTransformationMethod(
					PasswordTransformationMethod.getInstance());
			seeButton.setImageResource(R.drawable.loginsdk_findpass_off);
			passwordVisible = 0;
		}
		newPasswordEdit.setSelection(newPasswordEdit.getText().toString().length());
	}
}
