/*
 * Lets the user create a new delivery address or edit the one passed in the "mall_data" extra,
 * then posts it as JSON to the add or the update URL. initViews inflates the layout, findViews
 * binds the views and reads the extra and the province list, and initListeners branches on whether
 * an address was passed, so these must run in that order. The home, company and custom label views
 * share one selection state: each view's Boolean tag plus the labelTag string, which onClick keeps
 * to at most one selected label. Region selection goes to the map activity with request code 4 and
 * comes back through onActivityResult into the location field that submitAddress reads.
 */
package com.pelvalio.classified.moudle.mall.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.suke.widget.SwitchButton;
import com.pelvalio.classified.R;
import com.pelvalio.classified.util.SelectionHelper;
import com.pelvalio.classified.bean2.ShopInfo;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.ConfirmListener;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.NetworkUtils;
import com.pelvalio.classified.plugin.picture.album.permission.PermissionHelper;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.other.bean.Location;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Province;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.plugin.baidumap.ui.BaiduMapLocationActivity;
import com.pelvalio.classified.widget.common.MainTitleBar;
import com.pelvalio.okhttp.request.JsonRequest;
import com.pelvalio.okhttp.request.PostRequest;
import com.pelvalio.okhttp.request.RequestBuilder;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own touch, title-right, click and text listener; every click is wrapped in a
 * SafeClickListener that forwards to onClick.
 */
public class NewAddressActivity extends BaseActivity implements View.OnTouchListener, MainTitleBar.OnTitleRightClickListener, View.OnClickListener, TextWatcher{

	private ScrollView scrollView;
	private MainTitleBar titleBar;
	private EditText contactInput;
	private EditText mobileInput;
	private EditText addressInput;
	private EditText detailInput;
	private TextView regionText;
	private TextView homeLabel;
	private TextView companyLabel;
	private TextView clearButton;
	private TextView saveButton;
	private TextView customLabel;
	private TextView customLabelEdge;
	private TextView addCustomButton;
	private SwitchButton defaultSwitch;
	private LinearLayout labelLayout;
	private LinearLayout customLayout;
	/**
	 * Region for the address. It comes from the saved selection in create mode or from addressInfo
	 * in edit mode, and the map result replaces it; submitAddress reads its province and city ids
	 * and its coordinates.
	 */
	private Location location;
	/**
	 * Address being edited, or null in create mode. The code maps getShopLogo to the contact name,
	 * getContact to the mobile, getMobile to the label, getVerified to the default switch and
	 * getShopName to the id.
	 */
	private ShopInfo addressInfo;
	/**
	 * Set once in initListeners: the add URL in create mode, the update URL in edit mode.
	 */
	private String requestUrl;
	/**
	 * Label sent as "label". Null or an empty string means no label, and submitAddress then leaves
	 * the field out.
	 */
	private String labelTag;
	private List<Province> provinces5;

	@SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
	private void initListeners() {
		// Any touch on the scroll view hides the keyboard through onTouch.
		scrollView.setOnTouchListener(this);

		titleBar.setOnTitleTvRightOnClickListener(this);

		regionText.setOnClickListener(new SafeClickListener(this));
		homeLabel.setOnClickListener(new SafeClickListener(this));
		companyLabel.setOnClickListener(new SafeClickListener(this));
		clearButton.setOnClickListener(new SafeClickListener(this));
		saveButton.setOnClickListener(new SafeClickListener(this));
		customLabel.setOnClickListener(new SafeClickListener(this));
		customLabelEdge.setOnClickListener(new SafeClickListener(this));
		addCustomButton.setOnClickListener(new SafeClickListener(this));

		// Typing in the custom label input re-skins clearButton through onTextChanged.
		detailInput.addTextChangedListener(this);

		// Each label's tag tells whether that label is currently selected
		homeLabel.setTag(false);
		companyLabel.setTag(false);
		customLabel.setTag(false);
		homeLabel.setBackgroundResource(R.drawable.select_house);
		companyLabel.setBackgroundResource(R.drawable.select_house);
		customLabel.setBackgroundResource(R.drawable.select_xhdpl);
		customLabelEdge.setBackgroundResource(R.drawable.xhdpl_box_right);

		homeLabel.setTextColor(ContextCompat.getColor(this, R.color.txt_color2));
		companyLabel.setTextColor(ContextCompat.getColor(this, R.color.txt_color2));
		customLabel.setTextColor(ContextCompat.getColor(this, R.color.txt_color2));

		// A null addressInfo means create mode: the right title text is hidden and the location is
		// restored from the saved selection, matched against provinces5.
		if (addressInfo == null) {
			titleBar.setTitleText("新建收货地址");
			titleBar.setTitle_right_textVisibility(View.GONE);

			location = SelectionHelper.restoreSavedLocation(provinces5);
			requestUrl = AppConfig.userAddrAddUrl;
		} else {
			titleBar.setTitleText("编辑收货地址");
			titleBar.setTitle_tv_textVisibility(View.VISIBLE);

			contactInput.setText(addressInfo.getShopLogo());
			mobileInput.setText(addressInfo.getContact());
			location = addressInfo.getLocation();
			// Province and city names are joined with no separator, so province A and city B show
			// as "AB".
			regionText.setText(location.getProvince().getProvinceName() + location.getCity().getCityName());
			addressInput.setText(location.getAddress());

			// A stored label equal to the home or company value selects that label. Any other
			// non-empty value is shown as a selected custom label, with the add button hidden and
			// the label row visible.
			if (addressInfo.getMobile() != null && !"".equals(addressInfo.getMobile())) {
				labelTag = addressInfo.getMobile();
				switch (labelTag) {
					case "家":
						homeLabel.setTextColor(Color.WHITE);
						homeLabel.setBackgroundResource(R.drawable.shape_fed3421_14dp_corner);
						homeLabel.setTag(true);
						break;
					case "公司":
						companyLabel.setTextColor(Color.WHITE);
						companyLabel.setBackgroundResource(R.drawable.shape_fed3421_14dp_corner);
						companyLabel.setTag(true);
						break;
					default:
						addCustomButton.setVisibility(View.GONE);
						customLabel.setBackgroundResource(R.drawable.unlogin_color_2dp_corner);
						customLabel.setTextColor(Color.WHITE);
						customLabelEdge.setBackgroundResource(R.drawable.shape_fcffffff_border_14dp_corner);
						customLabel.setTag(true);
						labelLayout.setVisibility(View.VISIBLE);
						customLayout.setVisibility(View.GONE);
						customLabel.setText(addressInfo.getMobile());
						break;
				}
			}

			defaultSwitch.setChecked(addressInfo.getVerified());
			requestUrl = AppConfig.userAddrUpdateUrl;
		}
	}

	@Override
	public void initViews() {
		// findViews must run before initListeners, because it sets addressInfo and provinces5,
		// which initListeners branches on.
		setContentView(R.layout.activity_new_address);
		findViews();
		initListeners();
	}

	public void findViews() {
		scrollView = findViewById(R.id.scrollView);
		titleBar = findViewById(R.id.titleBar);

		contactInput = findViewById(R.id.contactInput);
		mobileInput = findViewById(R.id.mobileInput);
		addressInput = findViewById(R.id.addressInput);
		detailInput = findViewById(R.id.detailInput);
		regionText = findViewById(R.id.regionText);
		homeLabel = findViewById(R.id.homeLabel);
		companyLabel = findViewById(R.id.companyLabel);
		clearButton = findViewById(R.id.clearButton);
		saveButton = findViewById(R.id.saveButton);
		defaultSwitch = findViewById(R.id.defaultSwitch);
		labelLayout = findViewById(R.id.labelLayout);
		customLayout = findViewById(R.id.customLayout);
		customLabel = findViewById(R.id.customLabel);
		customLabelEdge = findViewById(R.id.customLabelEdge);
		addCustomButton = findViewById(R.id.addCustomButton);

		// May be null; initListeners treats null as create mode.
		addressInfo = (ShopInfo) getIntent().getSerializableExtra("mall_data");

		provinces5 = appData.getProvinces();
	}

	@SuppressLint("SetTextI18n")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 4, the map launch from chooseLocation, is handled. When the returned
		// intent is null, the current location stays as it is.
		if (data != null && requestCode == 4) {
			location = (Location) data.getSerializableExtra("location_data");
			regionText.setText(location.getProvince().getProvinceName() + location.getCity().getCityName());

			String address;
			// The place name is preferred; a null or empty name falls back to the full address.
			if (location.getName() != null && !location.getName().equals("")) {
				address = location.getName();
			} else {
				address = location.getAddress();
			}

			addressInput.setText(address);
		}
	}

	@SuppressLint("NonConstantResourceId")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.regionText:
				// With no network the map is not opened, and an alert is shown instead.
				if (NetworkUtils.isNetworkAvailable(this)) {
					chooseLocation();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage("请检查您的网络或定位权限是否开启");
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});

					AlertDialog dialog = builder.create();
					dialog.show();
				}
				break;

			// Each label case first resets all three labels to the unselected look, then toggles
			// the tapped one. Tapping a selected label clears labelTag to an empty string; tapping
			// an unselected one selects it and sets labelTag.
			case R.id.homeLabel:
				homeLabel.setBackgroundResource(R.drawable.select_house);
				companyLabel.setBackgroundResource(R.drawable.select_house);
				customLabel.setBackgroundResource(R.drawable.select_xhdpl);
				customLabelEdge.setBackgroundResource(R.drawable.xhdpl_box_right);

				homeLabel.setTextColor(ContextCompat.getColor(this, R.color.txt_color2));
				companyLabel.setTextColor(ContextCompat.getColor(this, R.color.txt_color2));
				customLabel.setTextColor(ContextCompat.getColor(this, R.color.txt_color2));

				// Only the other two tags are cleared here. The tapped label's own tag is read
				// below to decide which way to toggle.
				companyLabel.setTag(false);
				customLabel.setTag(false);

				if ((Boolean) homeLabel.getTag()) {
					homeLabel.setTextColor(ContextCompat.getColor(this, R.color.txt_color2));
					homeLabel.setBackgroundResource(R.drawable.select_house);

					homeLabel.setTag(false);
					labelTag = "";
				} else {
					homeLabel.setTextColor(Color.WHITE);
					homeLabel.setBackgroundResource(R.drawable.shape_fed3421_14dp_corner);

					homeLabel.setTag(true);
					labelTag = "家";
				}
				break;

			case R.id.companyLabel:
				homeLabel.setBackgroundResource(R.drawable.select_house);
				companyLabel.setBackgroundResource(R.drawable.select_house);
				customLabel.setBackgroundResource(R.drawable.select_xhdpl);
				customLabelEdge.setBackgroundResource(R.drawable.xhdpl_box_right);

				homeLabel.setTextColor(ContextCompat.getColor(this, R.color.txt_color2));
				companyLabel.setTextColor(ContextCompat.getColor(this, R.color.txt_color2));
				customLabel.setTextColor(ContextCompat.getColor(this, R.color.txt_color2));

				homeLabel.setTag(false);
				customLabel.setTag(false);

				if ((Boolean) companyLabel.getTag()) {
					companyLabel.setTextColor(ContextCompat.getColor(this, R.color.txt_color2));
					companyLabel.setBackgroundResource(R.drawable.select_house);

					companyLabel.setTag(false);
					labelTag = "";
				} else {
					companyLabel.setTextColor(Color.WHITE);
					companyLabel.setBackgroundResource(R.drawable.shape_fed3421_14dp_corner);

					companyLabel.setTag(true);
					labelTag = "公司";
				}
				break;

			// clearButton confirms the text in detailInput as the custom label. Text that
			// hasIllegalChars flags is rejected with a toast. Otherwise the text replaces the
			// custom label's text, the custom label becomes the selected one, and the panel
			// switches back to the label row.
			case R.id.clearButton:
				if (StringUtils.hasIllegalChars(detailInput.getText().toString().trim())) {
					ToastUtil.showToast(NewAddressActivity.this, "仅允许输入中英文和数字！", 1500L);
				} else {
					homeLabel.setBackgroundResource(R.drawable.select_house);
					companyLabel.setBackgroundResource(R.drawable.select_house);
					customLabel.setBackgroundResource(R.drawable.select_xhdpl);
					customLabelEdge.setBackgroundResource(R.drawable.xhdpl_box_right);

					homeLabel.setTextColor(ContextCompat.getColor(this, R.color.txt_color2));
					companyLabel.setTextColor(ContextCompat.getColor(this, R.color.txt_color2));
					customLabel.setTextColor(ContextCompat.getColor(this, R.color.txt_color2));

					homeLabel.setTag(false);
					companyLabel.setTag(false);

					labelLayout.setVisibility(View.VISIBLE);
					customLayout.setVisibility(View.GONE);

					customLabel.setBackgroundResource(R.drawable.unlogin_color_2dp_corner);
					customLabel.setTextColor(Color.WHITE);
					customLabelEdge.setBackgroundResource(R.drawable.shape_fcffffff_border_14dp_corner);

					customLabel.setTag(true);
					customLabel.setText(detailInput.getText().toString());

					// labelTag takes the trimmed text, while the label itself shows the untrimmed
					// input.
					labelTag = customLabel.getText().toString().trim();
				}
				break;

			case R.id.saveButton:
				// The checks run in order and stop at the first failure with a toast; the address
				// is submitted only when all of them pass.
				if (contactInput.getText().toString().trim().length() == 0) {
					ToastUtil.showToast(NewAddressActivity.this, "请填写收货人姓名", 1500L);
				} else if (!mobileInput.getText().toString().startsWith("1") || (mobileInput.getText().toString().length() != 11)) {
					ToastUtil.showToast(NewAddressActivity.this, "请输入正确的手机号码", 1500L);
				} else if (regionText.getText().toString().trim().length() == 0) {
					ToastUtil.showToast(NewAddressActivity.this, "请选择地址！", 1500L);
				} else if (addressInput.getText().toString().trim().length() == 0) {
					ToastUtil.showToast(this, "请输入详细地址，如街道、门牌号等", 1500L);
				} else {
					submitAddress();
				}
				break;

			case R.id.customLabel:
				homeLabel.setBackgroundResource(R.drawable.select_house);
				companyLabel.setBackgroundResource(R.drawable.select_house);
				customLabel.setBackgroundResource(R.drawable.select_xhdpl);
				customLabelEdge.setBackgroundResource(R.drawable.xhdpl_box_right);

				homeLabel.setTextColor(ContextCompat.getColor(this, R.color.txt_color2));
				companyLabel.setTextColor(ContextCompat.getColor(this, R.color.txt_color2));
				customLabel.setTextColor(ContextCompat.getColor(this, R.color.txt_color2));

				homeLabel.setTag(false);
				companyLabel.setTag(false);

				// This is the same toggle as for home and company, except that a selected custom
				// label takes its trimmed text as labelTag.
				if ((Boolean) customLabel.getTag()) {
					customLabel.setBackgroundResource(R.drawable.select_xhdpl);
					customLabel.setTextColor(ContextCompat.getColor(this, R.color.txt_color2));
					customLabelEdge.setBackgroundResource(R.drawable.xhdpl_box_right);

					customLabel.setTag(false);
					labelTag = "";
				} else {
					customLabel.setBackgroundResource(R.drawable.unlogin_color_2dp_corner);
					customLabel.setTextColor(Color.WHITE);
					customLabelEdge.setBackgroundResource(R.drawable.shape_fcffffff_border_14dp_corner);

					customLabel.setTag(true);
					labelTag = customLabel.getText().toString().trim();
				}
				break;

			// Tapping the edge swaps the label row for the text panel and focuses the input, so
			// the custom label can be edited.
			case R.id.customLabelEdge:
				labelLayout.setVisibility(View.GONE);
				customLayout.setVisibility(View.VISIBLE);
				detailInput.setFocusable(true);
				detailInput.setFocusableInTouchMode(true);
				detailInput.requestFocus();
				break;

			case R.id.addCustomButton:
				addCustomButton.setVisibility(View.GONE);
				customLayout.setVisibility(View.VISIBLE);
				break;

			default:
				break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// In chooseLocation's direct branch, progressDialog may still be showing when the map
		// opens, so it is cancelled when this activity pauses.
		if (progressDialog.isShowing()) {
			progressDialog.cancel();
		}
	}

	private void chooseLocation() {
		progressDialog.show();

		String locationAddress = prefs.getString("locationAddress", "");
		// With no saved location address, the dialog is dismissed and a fine-location permission
		// is requested. The location permission check then runs, and only its callback restores
		// the saved selection and opens the map. Otherwise the map opens at once with the current
		// location.
		if (locationAddress.equals("")) {
			progressDialog.dismiss();
			requestPermissionsThen(new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, new PluginResultCallback() {
				@Override
				public void onResult(PluginResult pluginResult) {
					PermissionHelper.checkLocationPermission(NewAddressActivity.this, dialogBuilder, new PluginResultCallback() {
						@Override
						public void onResult(PluginResult pluginResult) {
							location = SelectionHelper.restoreSavedLocation(provinces5);
							// Request code 4 routes the map's result to onActivityResult.
							ActivityLauncher.startActivityForResultWithExtra(NewAddressActivity.this, BaiduMapLocationActivity.class, "map_data", location, 4);
						}
					});
				}
			});
		} else {
			ActivityLauncher.startActivityForResultWithExtra(NewAddressActivity.this, BaiduMapLocationActivity.class, "map_data", location, 4);
		}
	}

	private void submitAddress() {
		final JSONObject json = new JSONObject();
		try {
			// The id, taken from getShopName, is included only when editing.
			if (addressInfo != null) {
				json.put("id", addressInfo.getShopName());
			}

			json.put("contact", contactInput.getText().toString());
			json.put("mobile", mobileInput.getText().toString());
			if (labelTag != null && !"".equals(labelTag)) {
				json.put("label", labelTag);
			}
			json.put("is_default", defaultSwitch.isChecked());

			// areas nests the province id, the city id, the street text and a lat/lng object, all
			// taken from location except the street text.
			JSONObject areas = new JSONObject();
			areas.put("province", location.getProvince().getProvinceId());
			areas.put("city", location.getCity().getCityId());
			areas.put("addr", addressInput.getText().toString());

			JSONObject locationObj = new JSONObject();
			locationObj.put("lat", location.getLat());
			locationObj.put("lng", location.getLng());
			areas.put("location", locationObj);

			json.put("areas", areas);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonRequest request = httpClient.newRequest();
		request.setUrl(requestUrl);
		// The request is used as a PostRequest so that it can carry the JSON body.
		PostRequest postRequest = (PostRequest) request;
		postRequest.setJsonBody(json);
		postRequest.execute(new BaseResponseHandler(this) {
			@Override
			public void onData(JSONObject data) {
				ToastUtil.showToast(NewAddressActivity.this, "保存成功", 1500L);

				// Returns RESULT_OK with the incoming intent to the caller, then closes the
				// screen.
				setResult(RESULT_OK, getIntent());
				finish();
			}

			@Override
			public void onInvalidToken() {
				// An invalid token opens UserActivity without finishing this screen.
				ActivityLauncher.startActivity(NewAddressActivity.this, UserActivity.class);
			}
		});
	}

	@Override
	public void onRightTextClick() {
		// Reuses the base activity's shared dialogBuilder, so position, content and listener are
		// set again on each call.
		ChoiceDialog.Builder builder = dialogBuilder;
		builder.setPosition("main");
		builder.setContentView(DialogUtils.createMessageView(NewAddressActivity.this, "是否删除该地址？", null, null, null));
		builder.setDividerHidden(true);
		builder.setConfirmListener(new ConfirmListener() {
			@Override
			public void onConfirm() {
				// Delete sends the id from addressInfo as a parameter rather than a JSON body.
				// addressInfo is set only in edit mode, and create mode hides the right title
				// text.
				JsonRequest request = httpClient.newRequest();
				request.setUrl(AppConfig.userAddrDeleteUrl);
				RequestBuilder paramRequest = (PostRequest) request;
				paramRequest.addParam("id", addressInfo.getShopName());
				((PostRequest) paramRequest).execute(new BaseResponseHandler(NewAddressActivity.this) {
					@Override
					public void onData(JSONObject data) {
						ToastUtil.showToast(NewAddressActivity.this, "删除成功", 1500L);

						setResult(RESULT_OK, getIntent());
						finish();
					}

					@Override
					public void onInvalidToken() {
						ActivityLauncher.startActivity(NewAddressActivity.this, UserActivity.class);
					}
				});
			}
		});

		builder
			.create()
			.show();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Non-empty text gives clearButton its confirm background; empty text reverts it.
		if (detailInput.getText().toString().length() > 0) {
			clearButton.setBackgroundResource(R.drawable.xhdpl_ok_box);
		} else {
			clearButton.setBackgroundResource(R.drawable.unlogin_color_8dp_corner);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false lets the scroll view still handle the touch after the keyboard is
		// hidden.
		ToastUtil.hideKeyboard(NewAddressActivity.this);
		return false;
	}
}
