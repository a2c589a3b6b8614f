/*
 * Runs an application for intermediary status as either a company or an individual. The screen
 * keeps the chosen type in authType, the agreement tick, each type's auth flag and server state,
 * and an uploaded credential URL, and refreshNextButton combines these to enable Next. On start it
 * fetches auth states through CircleApi.getAuthState and marks company auth done when its state is
 * 10 or 11; switching tabs re-derives the flag for the chosen type. Auth and credential upload run
 * in other activities started for a result. Next calls applyIntermediary, and on OK the screen
 * returns RESULT_OK. Both back paths go through confirmExit.
 */
package com.pelvalio.classified.ui.activity.intermediary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.ui.activity.auth.ComAuthActivity;
import com.pelvalio.classified.ui.activity.auth.PersonalAuthActivity;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.common.LoadingLayout;
import com.pelvalio.classified.ui.widget.common.MainTitleBar;
import com.pelvalio.classified.ui.widget.dialog.ConfirmDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 中介入驻
 */
@SuppressLint("Registered")
public class EnterIntermediaryActivity extends BaseActivity implements View.OnClickListener {

	private Button nextButton; // 下一步
	private LinearLayout companyLayout; // 企业按钮
	private LinearLayout personalLayout; // 个人按钮
	private LinearLayout authLayout; // 认证按钮
	private LinearLayout imgLayout;//证件图片
	private ImageView checkIcon; // 勾选图标
	private ImageView authIcon; // 认证
	private ImageView authArrow;  // 箭头
	private ImageView imgIcon; //证件图标
	/**
	 * Shows loading, failure or content according to the status reported by the auth-state
	 * request.
	 */
	private LoadingLayout loadingLayout;



	private View companyLine; // 企业线
	private View personalLine; // 个人线

	private TextView authText; // 认证文字

	private MainTitleBar titleBar;//主title
	
	
	
	
	/**
	 * Toggled by the check icon and required by both branches of refreshNextButton.
	 */
	private boolean agreed = false; // 是否点击了用户协议
	/**
	 * Set to 2 in initViews, so the company tab is active when the screen opens.
	 */
	private int authType;// 1为个人,2为企业
	private boolean personalAuthed;// 是否个人认证
	private boolean companyAuthed;// 是否企业认证

	/**
	 * States 10 and 11 are the only values that count as authenticated here; 0 is used when the
	 * server sends no entry.
	 */
	private int personalState; //个人认证状态
	private int companyState; //企业认证状态

	// 启动Activity REQUEST CODE
	private final int requestPersonalAuth = 0; // 个人认证
	private final int requestCompanyAuth = 1; // 企业认证
	private final int requestImage = 2; //上传凭证
	private String imgUrl; //上传图片的地址
	private String imgFile; //上传图片的文件


	@Override
	public void initView() {
		activityName = "EnterIntermediaryActivity";
	}

	@Override
	public void initListeners() {
		setContentView(R.layout.activity_apply_intermediary);
		initViews();
		bindListeners();
	}

	/**
	 * 初始化View
	 */
	public void initViews() {
		nextButton = (Button) findViewById(R.id.bt_next);
		companyLayout = (LinearLayout) findViewById(R.id.layout_com);
		personalLayout = (LinearLayout) findViewById(R.id.layout_per);
		companyLine = findViewById(R.id.line_com);
		personalLine = findViewById(R.id.line_per);
		authLayout = (LinearLayout) findViewById(R.id.layout_auth);
		imgLayout = (LinearLayout) findViewById(R.id.layout_img);
		checkIcon = (ImageView) findViewById(R.id.iv_check);
		authIcon = (ImageView) findViewById(R.id.iv_auth);
		authArrow = (ImageView) findViewById(R.id.iv_auth_right);
		imgIcon = (ImageView) findViewById(R.id.iv_img);
		authText = (TextView) findViewById(R.id.tv_auth);
		loadingLayout= (LoadingLayout) findViewById(R.id.loadingLayout);
		titleBar= (MainTitleBar) findViewById(R.id.titleBar);


		// Company is the default type, which matches the company line and label that bindListeners
		// shows at start.
		authType = 2;
		

	}

	/**
	 * 刷新下一步按钮
	 */
	private void refreshNextButton() {
		// Personal needs only auth plus agreement; company also needs a non-empty imgUrl, so a
		// company that is authed and has agreed stays disabled until a credential is uploaded.
		if (authType == 1) {
			if (personalAuthed && agreed) {
				nextButton.setTextColor(Color.WHITE);
				nextButton.setEnabled(true);
			} else {
				nextButton.setTextColor(Color.parseColor("#90cfa1"));
				nextButton.setEnabled(false);
			}
		} else {
			if (imgUrl!=null&&!"".equals(imgUrl)&&companyAuthed && agreed) {
				nextButton. setTextColor(Color.WHITE);
				nextButton.setEnabled(true);
			} else {
				nextButton. setTextColor(Color.parseColor("#90cfa1"));
				nextButton.setEnabled(false);
			}

		}
	}

	/**
	 * 事件监听
	 */
	private void bindListeners() {
		companyLayout.setOnClickListener(this); // 企业点击事件
		personalLayout.setOnClickListener(this); // 个人点击事件
		nextButton.setOnClickListener(this); // 下一步
		checkIcon.setOnClickListener(this); // 注册协议
		imgLayout.setOnClickListener(this); //上传图片
		authLayout.setOnClickListener(this); //认证

		titleBar.setOnTitleBackOnClickListener(new MainTitleBar.OnTitleBackClickListener() {
			@Override
			public void onBackClick() {
				confirmExit();
			}
		});
		// 初始默认按钮为企业
		// 设置初始为企业认证
		nextButton.setTextColor(Color.parseColor("#90cfa1"));
		nextButton.setEnabled(false);
		companyLine.setVisibility(View.VISIBLE); // 显示企业线
		authText.setText("企业认证"); // 认证文字为企业认证
		imgLayout.setVisibility(View.VISIBLE); //显示证件图片地址
		imgIcon.setImageResource(R.drawable.checked_none); //证件图片没有上传
		// The callback handles each reported status separately: Loading, Error and Finish only
		// drive loadingLayout, and OK parses the data.
		CircleApi.getAuthState(this, 0,new ResultCallback() {
			@Override
			public void onResult(PluginResult result) {
				switch (result.getStatus()) {
					case Finish:
						loadingLayout.stopLoadingAnim();
						break;
					case Error:
						loadingLayout.showConnectFail();
						break;
					case Loading:
						loadingLayout.showLoading();
						break;
					case OK:
						loadingLayout.hideLoadingView();
						try {
							// A JSON error is only printed, which leaves companyAuthed false and
							// the initial icons unchanged.
							JSONObject respObj = new JSONObject(result.getMessage().toString());
							JSONObject dataObj = respObj.getJSONObject("Data");
							//个人认证状态
							JSONObject personalObj = dataObj.optJSONObject("idcard");
							// A missing "idcard" or "company_license" object yields state 0, which
							// counts as not authenticated.
							personalState = personalObj == null ? 0 : personalObj.optInt("state");
							//企业认证状态
							JSONObject companyObj = dataObj.optJSONObject("company_license");
							companyState = companyObj == null ? 0 : companyObj.optInt("state");
							//根据认证状态设置icon
							if (companyState == 11||companyState == 10) {
								authIcon.setImageResource(R.drawable.checked);
								companyAuthed = true;
								authArrow.setVisibility(View.GONE);
								authLayout.setEnabled(false);
							}
							else{
								authIcon.setImageResource(R.drawable.checked_none);
								companyAuthed = false;
								authArrow.setVisibility(View.VISIBLE);
								authLayout.setEnabled(true);

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

			case R.id.bt_next:
				/**
				 * 申请中介
				 */
				CircleApi.applyIntermediary(this, authType, imgUrl, new ResultCallback() {
					@Override
					public void onResult(PluginResult result) {
						switch (result.getStatus()) {
							case OK:
								setResult(Activity.RESULT_OK,
										getIntent());
								finish();
								break;
							default:
								break;
						}
					}
				});
				break;

			case R.id.iv_check: // 同意注册协议
				// The assignment flips agreed and also stores its new value as the icon's tag.
				checkIcon.setTag(agreed = !agreed);
				if (agreed) {
					checkIcon.setImageResource(R.drawable.checked);
				} else {
					checkIcon.setImageResource(R.drawable.checkbox_none);
				}

				// 更新按钮
				refreshNextButton();
				break;
			case R.id.layout_auth: //认证
				//个人认证
				if (authType == 1) {
					// The auth screen that opens follows the active tab, and its result code
					// decides which flag onActivityResult sets.
					ActivityNavigator.startForResult(this,
							PersonalAuthActivity.class, requestPersonalAuth);
				} else {
					//企业认证
					ActivityNavigator.startForResult(this,
							ComAuthActivity.class, requestCompanyAuth);
				}
				break;


			case R.id.layout_com:
				// 点击企业
				authType = 2;
				companyLine.setVisibility(View.VISIBLE); //企业线
				personalLine.setVisibility(View.INVISIBLE); //个人线隐藏
				authText.setText("企业认证");
				imgLayout.setVisibility(View.VISIBLE);
				// Re-derives companyAuthed from the companyState fetched at start, then refreshes
				// Next for the company rules.
				if (companyState == 11||companyState == 10) {
					authIcon.setImageResource(R.drawable.checked);
					companyAuthed = true;
					authArrow.setVisibility(View.GONE);
					authLayout.setEnabled(false);
				}
				else{
					authIcon.setImageResource(R.drawable.checked_none);
					companyAuthed = false;
					authArrow.setVisibility(View.VISIBLE);
					authLayout.setEnabled(true);
				}
				refreshNextButton();
				break;
			case R.id.layout_img: //补充证件图片
				// Passes the current URL and file so the upload screen can show what was already
				// chosen.
				ActivityNavigator.startWithExtrasForResult(this,
						UploadCredentialsActivity.class, "img_url",
						imgUrl,"img_file",imgFile, requestImage);
				break;
			case R.id.layout_per:
				// 点击个人
				authType = 1;
				companyLine.setVisibility(View.INVISIBLE);
				personalLine.setVisibility(View.VISIBLE);
				// The image row is hidden for individuals, which matches refreshNextButton
				// ignoring imgUrl when authType is 1.
				imgLayout.setVisibility(View.GONE);
				authText.setText("个人认证");
				if (personalState == 11||personalState == 10) {
					authIcon.setImageResource(R.drawable.checked);
					personalAuthed = true;
					authArrow.setVisibility(View.GONE);
					authLayout.setEnabled(false);
				}
				else{
					authIcon.setImageResource(R.drawable.checked_none);
					personalAuthed = false;
					authArrow.setVisibility(View.VISIBLE);
					authLayout.setEnabled(true);
				}
				refreshNextButton();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A null intent is ignored, but resultCode is not checked, so any returned intent marks
		// the matching auth as done.
		if (data == null) {
			return;
		}

		// Every handled case, as well as default, ends in refreshNextButton so that Next reflects
		// the new flags.
		switch (requestCode) {
			// 个人认证
			case requestPersonalAuth:
				personalAuthed = true;
				authIcon.setImageResource(R.drawable.checked);
				authArrow.setVisibility(View.GONE);
				authLayout.setEnabled(false);

				break;
			// 企业认证
			case requestCompanyAuth:
				companyAuthed  = true;
				authIcon.setImageResource(R.drawable.checked);
				authArrow.setVisibility(View.GONE);
				authLayout.setEnabled(false);
				break;
			//上传图片
			case requestImage:
				// An upload counts once img_url is non-empty, and that same URL also makes back
				// navigation ask for confirmation.
				imgUrl = data.getStringExtra("img_url");
				imgFile = data.getStringExtra("img_file");
				imgIcon.setImageResource(R.drawable.checked);
				break;
			default:
				break;
		}
		// 刷新下一步按钮
		refreshNextButton();
	}

	@Override
	public void onBackPressed() {
		// The hardware back key takes the same path as the title bar's back arrow.
		confirmExit();
	}
	private void confirmExit() {
		// Confirmation is asked only after a credential URL exists; cancelling keeps the screen
		// open, and with no upload the screen closes at once.
		if(imgUrl!=null&&!"".equals(imgUrl)){
			ConfirmDialog confirmDialog=new ConfirmDialog(this, true, "确定要放弃认证吗？", new ConfirmDialog.ConfirmListener() {
				@Override
				public void onConfirm() {
					finish();
				}

				@Override
				public void onCancel() {

				}
			});
			confirmDialog.show();
		}else {
			finish();
		}

	}
}
