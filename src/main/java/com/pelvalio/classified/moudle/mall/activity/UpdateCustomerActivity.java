/*
 * Form for adding or editing a customer record. initView binds the views and reads the optional
 * customer extra. initData wires the click handlers; when that extra is present it pre-fills the
 * form, hides the scale and address rows and switches saveUrl to the update endpoint. In onClick,
 * scale and address are picked in other activities and come back through onActivityResult under
 * request codes 1 and 2. The send-code button requests an SMS and starts a 60 second countdown,
 * and submit validates the form before posting a JSON body to saveUrl.
 */
package com.pelvalio.classified.moudle.mall.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pelvalio.classified.R;
import com.pelvalio.classified.util.SelectionHelper;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.bean.SearchFilter;
import com.pelvalio.classified.bean2.OrderInfo2;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.info.dialog.DataDialog;
import com.pelvalio.classified.moudle.other.bean.CategoryData;
import com.pelvalio.classified.moudle.other.bean.Location;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.plugin.baidumap.ui.BaiduMapLocationActivity;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.CountDownHelper;
import com.pelvalio.classified.json.LocationHelper;
import com.pelvalio.classified.json.NetworkUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.widget.common.MainTitleBar;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.JsonRequest;
import com.pelvalio.okhttp.request.RequestBuilder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户 养殖户/经销商
 */
public class UpdateCustomerActivity extends BaseActivity implements View.OnClickListener, CountDownHelper.CountDownListener {

    /**
     * Sized in initData to the status bar height because initViews makes the status bar
     * transparent.
     */
    private View statusBarSpace;
    /**
     * 标题栏
     */
    private MainTitleBar titleBar;
    /**
     * 养殖户/经销商
     */
    private EditText nameEdit;
    /**
     * 养殖户/经销商 手机号
     */
    private EditText phoneEdit;
    /**
     * 养殖户/经销商 验证码
     */
    private EditText codeEdit;
    /**
     * 客户养猪规模
     */
    private TextView pigSizeText;
    /**
     * 客户地址
     */
    private TextView addressText;
    /**
     * 获取验证码
     */
    private TextView sendCodeText;
    /**
     * 提交编辑
     */
    private TextView submitButton;
    /**
     * 获取验证码倒计时
     */
    private CountDownHelper countDownTimer;
    /**
     * 猪场规模选项
     */
    private List<CategoryData> categories;
    /**
     * 养猪规模id
     */
    private String pigSizeId;
    /**
     * 客户地址信息
     */
    private Location location;
    /**
     * Non-null only when the starting Intent carried a customer extra. Its presence selects edit
     * mode in initData and removes the phone and code checks on submit.
     */
    private OrderInfo2 customer;
    /**
     * Set once in initData to the update or add endpoint and used by the submit request.
     */
    private String saveUrl;
    /**
     * Hidden in edit mode together with addressLayout, so the scale and address come from the
     * record and are not picked again.
     */
    private LinearLayout pigSizeLayout;
    private LinearLayout addressLayout;

    /**
     * 初始化数据
     */
    private void initData() {
        statusBarSpace.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ToastUtil.getStatusBarHeight(this)));
        titleBar.setTitle_back_drawable(androidx.core.content.ContextCompat.getColor(this, R.color.title_bar_color));
        pigSizeText.setOnClickListener(new SafeClickListener(this));
        addressText.setOnClickListener(new SafeClickListener(this));
        sendCodeText.setOnClickListener(new SafeClickListener(this));
        submitButton.setOnClickListener(new SafeClickListener(this));
        countDownTimer.setListener(this);
        // Edit mode maps the record onto the form: the name edit gets getOrderNo, the scale text
        // gets getPhone and pigSizeId gets getBuyerName, so the scale check on submit already
        // passes.
        if (customer != null) {
            nameEdit.setText(customer.getOrderNo());
            pigSizeText.setText(customer.getPhone());
            pigSizeId = customer.getBuyerName();
            // location comes from the record, so submit can build the areas object without a new
            // pick; addressText shows its address.
            location = customer.getLocation();
            addressText.setText(location.getAddress());

            pigSizeLayout.setVisibility(View.GONE);
            addressLayout.setVisibility(View.GONE);
            titleBar.setTitleText("修改信息");
            saveUrl = AppConfig.orgMallCustomerUpdateUrl;
        } else {
            saveUrl = AppConfig.orgMallCustomerAddUrl;
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        statusBarSpace = findViewById(R.id.status_bar_space);
        titleBar = findViewById(R.id.title_bar);
        nameEdit = findViewById(R.id.edit_name);
        phoneEdit = findViewById(R.id.edit_phone);
        codeEdit = findViewById(R.id.edit_code);
        pigSizeText = findViewById(R.id.pig_size);
        addressText = findViewById(R.id.address);
        sendCodeText = findViewById(R.id.send_code);
        pigSizeLayout = findViewById(R.id.pig_size_layout);
        addressLayout = findViewById(R.id.address_layout);
        submitButton = findViewById(R.id.submit_button);
        // Total of 60 000 ms with a 1 000 ms interval, driving onCountTick and onCountFinish.
        countDownTimer = new CountDownHelper(60 * 1000, 1000);
        // The scale options are read from the shared appData and passed to DataDialog inside a
        // SearchFilter.
        categories = appData.getCategories();
        // A missing extra leaves customer null and the screen in add mode.
        customer = (OrderInfo2) getIntent().getSerializableExtra("customer");
    }

    @Override
    public void initViews() {
        ToastUtil.setStatusBarTransparent(this, true);
        setContentView(R.layout.activity_update_customer);

        // initView must run first, because initData reads the views, customer and countDownTimer
        // that it assigns.
        initView();
        initData();
    }

    @Override
    public void onCountFinish() {
        // Re-enables the button that onCountTick disabled and relabels it for a resend.
        sendCodeText.setEnabled(true);
        sendCodeText.setText("重新发送");
        sendCodeText.setBackgroundResource(R.drawable.round_boder_baseline);
        sendCodeText.setTextColor(getResources().getColor(R.color.base));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent leaves the current values untouched.
        if (data == null) return;
        switch (requestCode) {
            // Request code 1 is the DataDialog scale pick, which returns the option id and its
            // title.
            case 1:
                pigSizeId = data.getStringExtra("id");
                pigSizeText.setText(data.getStringExtra("title"));
                break;

            case 2:
                // 修改地址信息
                location = (Location) data.getSerializableExtra("location_data");
                if (location != null) {
                    String address;
                    // A non-empty place name wins over the street address and is written back into
                    // location's address, so the submitted addr matches the text shown. For
                    // example, name X and address Y both end up as X.
                    if (location.getName() != null && !location.getName().equals(""))
                        address = location.getName();
                    else
                        address = location.getAddress();

                    location.setAddress(address);
                    addressText.setText(address);
                }
                break;
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pig_size:
                // 养猪规模
                ToastUtil.hideToast(this);
                // The current pigSizeId is passed so the dialog knows the present choice; the
                // result comes back under request code 1.
                ActivityLauncher.startActivityForResultWithExtra(this, DataDialog.class,
                        "dialog_data", new SearchFilter(pigSizeId, "年出栏量", categories), 1);
                break;
            // With no network, an alert asks the user to check it and no picker opens.
            case R.id.address:
                // 选取地址
                if (NetworkUtils.isNetworkAvailable(this)) {
                    progressDialog.show();
                    // An existing location, from the record or an earlier pick, opens the map on
                    // it directly. Otherwise the app first requests fine-location permission and
                    // checks location services, then starts the map from
                    // SelectionHelper.restoreSavedLocation.
                    if (this.location != null) {
                        progressDialog.dismiss();
                        ActivityLauncher.startActivityForResultWithExtra(UpdateCustomerActivity.this, BaiduMapLocationActivity.class, "map_data", this.location, 2);
                    } else {
                        progressDialog.dismiss();
                        // 检测地址权限
                        requestPermissionsThen(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new PluginResultCallback() {
                            @Override
                            public void onResult(PluginResult pluginResult) {
                                // 开启定位
                                LocationHelper.checkLocationPermission(UpdateCustomerActivity.this, dialogBuilder, new PluginResultCallback() {
                                    @Override
                                    public void onResult(PluginResult pluginResult) {
                                        location = SelectionHelper.restoreSavedLocation(provinces);
                                        ActivityLauncher.startActivityForResultWithExtra(UpdateCustomerActivity.this, BaiduMapLocationActivity.class, "map_data", location, 2);
                                    }
                                });

                            }
                        });
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("请检查您的网络");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alert11 = builder.create();
                    alert11.show();
                }
                break;
            // The phone must be 11 characters starting with 1 before a code is requested. The
            // countdown starts only in the sendSmsCode callback, not when the button is pressed.
            case R.id.send_code:
                // 发送验证码
                if (phoneEdit.getText().toString().length() == 11 &&
                        phoneEdit.getText().toString().startsWith("1")) {
                    userSession.sendSmsCode(this, phoneEdit.getText().toString().trim(), 4, new PluginResultCallback() {

                        @Override
                        public void onResult(PluginResult pluginResult) {
                            countDownTimer.start();
                        }

                    });
                } else {
                    ToastUtil.show(this, "请输入正确的手机号码", 1500);
                }
                break;
            // Checks stop at the first failure with one toast, in this order: name, scale,
            // address, and then, only when adding, phone format and a non-empty code.
            case R.id.submit_button:
                // 提交保存
                if (nameEdit.getText().toString().trim().length() == 0) {
                    ToastUtil.show(this, "请填写客户名称", 1500);
                    return;
                }
                if (pigSizeId == null) {
                    ToastUtil.show(this, "请选择年出栏量", 1500);
                    return;
                }

                if (addressText.getText().toString().trim().length() == 0) {
                    ToastUtil.show(this, "请选择客户地址", 1500);
                    return;
                }
                // Editing skips the phone and code checks, but mobile and code are still put into
                // the body below, possibly empty.
                if (customer == null) {
                    if (phoneEdit.getText().toString().trim().length() != 11 ||
                            !phoneEdit.getText().toString().trim().startsWith("1")) {
                        ToastUtil.show(this, "请填写客户手机号码", 1500);
                        return;
                    }

                    if (codeEdit.getText().toString().trim().length() == 0) {
                        ToastUtil.show(this, "请填写验证码", 1500);
                        return;
                    }
                }

                JSONObject body = new JSONObject();
                try {
                    // id is only sent when editing, and it is taken from getOrderId.
                    if (customer != null)
                        body.put("id", customer.getOrderId());
                    body.put("comp_name", nameEdit.getText().toString().trim());
                    body.put("comp_pigsize", pigSizeId);
                    // areas nests the province and city ids, the address, and a location object
                    // with lat and lng, all read from location.
                    JSONObject areaObject = new JSONObject();
                    areaObject.put("province", location.getProvince().getProvinceId());
                    areaObject.put("city", location.getCity().getCityId());
                    areaObject.put("addr", location.getAddress());
                    // 定位
                    JSONObject locationObject = new JSONObject();
                    locationObject.put("lat", location.getLat());
                    locationObject.put("lng", location.getLng());
                    areaObject.put("location", locationObject);
                    body.put("areas", areaObject);
                    body.put("mobile", phoneEdit.getText().toString().trim());
                    body.put("code", codeEdit.getText().toString().trim());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                RequestBuilder request = httpClient.newJsonRequest();
                request.setUrl(saveUrl);
                JsonRequest jsonRequest = (JsonRequest) request;
                jsonRequest.setBody(body);
                // On success it toasts, returns RESULT_OK with the starting Intent and closes. On
                // token expiry it opens UserActivity and leaves this form open.
                jsonRequest.execute(new BaseResponseHandler(this) {
                    @Override
                    public void onData(JSONObject obj) {
                        ToastUtil.show(UpdateCustomerActivity.this, "保存成功", 1500);
                        setResult(RESULT_OK, getIntent());
                        finish();
                    }

                    @Override
                    public void onInvalidToken() {
                        ActivityLauncher.startActivity(UpdateCustomerActivity.this, UserActivity.class);
                    }
                });
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any running countdown when the screen is destroyed.
        countDownTimer.cancel();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onCountTick(long ticks) {
        // Each tick disables the button and shows the whole seconds left, because ticks / 1000 is
        // integer division: 42 500 ms shows 42s.
        sendCodeText.setEnabled(false);
        sendCodeText.setText(ticks / 1000 + "s");
    }

}
