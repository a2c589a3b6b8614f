/*
 * A form screen that creates a talent-pool entry or edits one. When the intent carries a Recruit
 * under "agency_data", bindListeners switches requestUrl to the update endpoint, fills in the
 * fields, and locks inputs for certain states. Position, work years and headcount come from dialog
 * activities started for a result, and onActivityResult writes their keys and labels back into the
 * fields. Saving validates the name, phone and position, passes every value to
 * CircleApi.saveTalent, and closes the screen with RESULT_OK from the callback. initViews must run
 * before bindListeners, because the latter reads the views and overrides the defaults that
 * initViews sets.
 */
package com.pelvalio.classified.ui.activity.intermediary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.bean.common.DataBean;
import com.pelvalio.classified.bean.common.Recruit;
import com.pelvalio.classified.ui.activity.dialog.DataDialog;
import com.pelvalio.classified.ui.activity.dialog.LinkageDialog;
import com.pelvalio.classified.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加人才
 */
@SuppressLint("Registered")
public class AddTalentActivity extends BaseActivity implements View.OnClickListener{

	private EditText nameEdit; // 姓名
	private EditText phoneEdit; // 电话
	private LinearLayout manLayout; // 男
	private LinearLayout womanLayout; // 女
	private TextView positionText; // 岗位名称
	private TextView expText; // 工作年限
	private TextView numText; // 人数
	private Button saveButton; // 保存

	/**
	 * Holds 1 for man and 2 for woman; it stays 0 for a new entry until a gender is tapped.
	 */
	private int sex; // 性别
	/**
	 * Save parses numText rather than reading this field, so the two must be kept in step.
	 */
	private int num; // 人数
	private String exp; // 经验
	private String jobKey; // 岗位id
	/**
	 * The category and sub-category keys are sent as lists on save and are also passed to the
	 * position dialog for preselection.
	 */
	List<String> jobCateKeys; // 岗位分类Key
	List<String> jobSubKeys; // 岗位子分类Key
	private String agencyId; // agency id

	// 岗位选择
	private final int requestPosition = 1;
	// 工作年限
	private final int requestExp = 2;
	// 人数
	private final int requestNum = 3;
	
	private LinearLayout nextStepLayout; // 下一步按钮布局
	private Recruit recruit;
	private String requestUrl;
	

	@Override
	public void initView() {
		activityName = "AddTalentActivity";
	}

	@Override
	public void initListeners() {
		setContentView(R.layout.activity_add_talent);
		initViews();
		bindListeners();
	}

	/**
	 * 初始化View
	 */
	public void initViews() {
		nameEdit = (EditText) findView(R.id.et_name);
		phoneEdit = (EditText) findView(R.id.et_phone);
		manLayout = (LinearLayout) findView(R.id.layout_man);
		womanLayout = (LinearLayout) findView(R.id.layout_woman);
		positionText = (TextView) findView(R.id.tv_position);
		expText = (TextView) findView(R.id.tv_exp);
		numText = (TextView) findView(R.id.tv_num);
		saveButton = (Button) findView(R.id.publish_save);
		nextStepLayout = (LinearLayout) findView(R.id.mBtnNextStep);
		recruit = (Recruit) getIntent().getSerializableExtra(
				"agency_data");
		// The add endpoint is the default; bindListeners replaces it with the update endpoint in
		// edit mode.
		requestUrl = AppConfig.baseUrl + "v2/TalentPoolAgency/add?";
		// Empty lists mean a new entry has non-null keys to send before any position is picked.
		jobCateKeys = new ArrayList<String>();
		jobSubKeys = new ArrayList<String>();
	}

	/**
	 * 事件监听
	 */
	private void bindListeners() {
		manLayout.setOnClickListener(this);
		womanLayout.setOnClickListener(this);
		expText.setOnClickListener(this);
		numText.setOnClickListener(this);
		positionText.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		saveButton.setText("保存");
		if (recruit != null) {
			requestUrl = AppConfig.baseUrl + "v2/TalentPoolAgency/update?";
			// agencyId stays null for a new entry, which is how saveTalent receives the add case.
			agencyId = recruit.getId();
			jobCateKeys = recruit.getJobCateKey();
			jobSubKeys = recruit.getJobSubKey();
			// Joins the sub-category keys with commas, so ["a","b"] becomes "a,b"; this string is
			// handed to LinkageDialog as the current selection.
			jobKey = StringUtils.join(recruit.getJobSubKey(), ",");
			nameEdit.setText(recruit.getName());
			phoneEdit.setText(recruit.getPhoneNum());
			sex = recruit.getSex();
			// Any sex other than 1, including 0, highlights the woman option.
			if (sex == 1) {
				manLayout
						.setBackgroundResource(R.drawable.grayl_bluebg_15_shape_bg);
				womanLayout
						.setBackgroundResource(R.drawable.gray_15_shape_bg);
			} else {
				womanLayout
						.setBackgroundResource(R.drawable.grayl_bluebg_15_shape_bg);
				manLayout.setBackgroundResource(R.drawable.gray_15_shape_bg);
			}
			positionText.setText(recruit.getJobTitle());
			expText.setText(recruit.getExpValue());
			exp = recruit.getExp();
			num = recruit.getNum();
			numText
			.setText(num+"");
			// States 2, 10 and 11 freeze the name, phone, gender, position and experience inputs
			// and hide nextStepLayout, while numText and saveButton keep their listeners.
			switch (recruit.getState()) {
			case 2:
			case 10: //  待审核
			case 11:// 审核通过

				nameEdit.setFocusable(false);
				phoneEdit.setFocusableInTouchMode(false);
				manLayout.setEnabled(false);
				womanLayout.setEnabled(false);
				positionText.setEnabled(false);
				expText.setEnabled(false);
				nextStepLayout.setVisibility(View.GONE);
				break;

			case 12: //屏蔽
				// State 12 only relabels the button; it falls through to default with no other
				// effect.
				saveButton.setText("重新提交");

			default:
				break;
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_man:
			manLayout.setBackgroundResource(R.drawable.grayl_bluebg_15_shape_bg);
			womanLayout.setBackgroundResource(R.drawable.gray_15_shape_bg);
			sex = 1;
			break;

		case R.id.layout_woman:
			womanLayout
					.setBackgroundResource(R.drawable.grayl_bluebg_15_shape_bg);
			manLayout.setBackgroundResource(R.drawable.gray_15_shape_bg);
			sex = 2;
			break;
		case R.id.publish_save:
			// The checks run in order and stop at the first empty field, so only one toast is
			// shown at a time.
			if (nameEdit.getText().toString().trim().length() == 0) {
				ToastUtil.showToast(this, "请输入姓名", 1500L);
				return;
			}
			if (phoneEdit.getText().toString().trim().length() == 0) {
				ToastUtil.showToast(this, "请输入手机号", 1500L);
				return;
			}
			if (positionText.getText().toString().trim().length() == 0) {
				ToastUtil.showToast(this, "请选择职位", 1500L);
				return;
			}
			//更新或者保存信息
			CircleApi.saveTalent(
					this,
					requestUrl,
					agencyId,
					nameEdit.getText()
							.toString().trim(),
					phoneEdit.getText().toString()
							.trim(), sex,
					exp, jobCateKeys,jobSubKeys,
					Integer.parseInt(numText.getText().toString()
							.trim()),
					new ResultCallback() {
						// onResult does not inspect the result, so any result delivered by
						// saveTalent returns RESULT_OK with the original intent and closes the
						// screen.
						@Override
						public void onResult(PluginResult result) {
							
							setResult(Activity.RESULT_OK,
									getIntent());
							// 隐藏该界面
							finish();
						}
					});
			break;
		case R.id.tv_exp: // 工作年限

			// isFastClick stops a quick second tap from opening a second dialog, and the keyboard
			// is hidden before the dialog covers the form.
			if (ToastUtil.isFastClick()) { // 防止暴击
				return;
			}
			ToastUtil.hideKeyboard(this);
			DataBean expBean = new DataBean();
			expBean.setTitle("工作年限");
			// Type 2 with data "workyears" selects the work-years list, and the current label is
			// passed as id for preselection.
			expBean.setType(2);
			expBean.setId(expText.getText().toString());
			expBean.setData("workyears");
			ActivityNavigator.startWithDataForResult(this,
					DataDialog.class, "dialog_data",
					expBean, requestExp);
			break;
		case R.id.tv_num: // 人数

			if (ToastUtil.isFastClick()) { // 防止暴击
				return;
			}
			ToastUtil.hideKeyboard(this);
			DataBean numBean = new DataBean();
			// The headcount dialog uses type 6 with no data source, preselecting the current
			// number.
			numBean.setType(6);
			numBean.setId(numText.getText().toString());
			numBean.setTitle("人数");
			ActivityNavigator.startWithDataForResult(this,
					DataDialog.class, "dialog_data",
					numBean, requestNum);
			break;
		case R.id.tv_position: // 职位

			if (ToastUtil.isFastClick()) { // 防止暴击
				return;
			}
			ToastUtil.hideKeyboard(this);
			DataBean positionBean = new DataBean();
			// The position dialog reads its tree from "category_jobs.json" and preselects from
			// jobKey and jobCateKeys.
			positionBean.setData("category_jobs.json");
			positionBean.setId(jobKey);
			positionBean.setStrList(jobCateKeys);
			positionBean.setTitle("职位选择");

			ActivityNavigator.startWithDataForResult(this,
					LinkageDialog.class, "dialog_data",
					positionBean, requestPosition);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null intent, for example from a dismissed dialog, is ignored; resultCode itself is not
		// checked.
		if (data == null) {
			return;
		}
		switch (requestCode) {
		// 岗位名称
		case requestPosition:
			jobCateKeys = (List<String>) data
					.getSerializableExtra("category");
			jobSubKeys = (List<String>) data
					.getSerializableExtra("subcate");
			// jobKey is read from the extra named "kay", while the work-years dialog's key is read
			// from "key".
			jobKey = data.getStringExtra("kay");
			positionText.setText(data.getStringExtra("value"));
			break;
		// 经验
		case requestExp:
			exp = data.getStringExtra("key");
			expText.setText(data.getStringExtra("value"));
			break;
		case requestNum:
			// The headcount comes back as a string and is parsed before being echoed into numText;
			// control then falls into default, which does nothing.
			num = Integer.parseInt(data.getStringExtra("value"));
			numText.setText(num+"");

		default:
			break;
		}
	}
}
