/*
 * Job-seeking post editor that collects a description, a position category, an area, a phone
 * number and a chat-only flag, and submits them as JSON to either an add or an update endpoint. A
 * PublishBean passed under "pub_data" puts the screen in edit mode (update endpoint, saveState 3).
 * Otherwise it is a new post (add endpoint, saveState 1) that can restore an earlier draft kept in
 * preferences under "saveWantJobJson". The pickers report back through onActivityResult, and the
 * save button validates, confirms, posts and hands the reply to handleSaveResult. onDestroy then
 * writes or clears the draft depending on saveState and what the form holds.
 */
package com.pelvalio.classified.ui.activity.publish;

import com.pelvalio.classified.config2.AppConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.okhttp.ParamSigner;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.bean.common.PublishBean;
import com.pelvalio.classified.plugin.voice.LocationHolder;
import com.pelvalio.classified.plugin.baidumap.BaiduLocator;
import com.pelvalio.classified.ui.activity.dialog.DialogWithTwo;
import com.pelvalio.classified.ui.activity.my.LoginActivity;
import com.pelvalio.classified.ui.activity.wallet.ServiceListActivity;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.common.CustomLayout;
import com.pelvalio.classified.ui.widget.common.Private;
import com.pelvalio.classified.ui.widget.dialog.ConfirmDialog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 求职信息发布
 *
 */
public class IWantToJobActivity extends BaseActivity implements View.OnClickListener {

    private Button saveButton;
    private CustomLayout customLayout;
    private ScrollView scrollView;
    private Private privateView;

    private EditText phoneEdit;
    private EditText describeEdit;
    private TextView categoryView;
    private TextView locationView;
    private TextView authView;
    private TextView remandCountView;
    private TextView paidView;
    /**
     * Holds the signed add or update URL. The token is baked into the query string, so this must
     * be rebuilt whenever the token may have changed.
     */
    private RequestParams requestParams;
    /**
     * 1 = new post not yet saved, 2 = saved successfully, 3 = editing an existing post. Only state
     * 1 makes onDestroy store the form as a draft.
     */
    private int saveState;
    private String publishId, token, phone;
    private PublishBean publishBean;

    private String province, provinceName, city, cityName;
    private String category, categoryTitle, subcate, subcateTitle;
    private String content, userMobile;
    private boolean isPaid;

    /**
     * Set to 1 after any picker result carrying data; once set, loadPublishData does nothing, so a
     * later call cannot overwrite picked values.
     */
    private int resultReturned = 0;

    @Override
    public void initView() {
        activityName = "IWantToJobActivity";
    }

    @Override
    public void initListeners() {
        // The layout must be inflated before findViews looks up its children, and findViews must
        // run before initData touches those views.
        setContentView(R.layout.activity_want_to_job);
        findViews();
        initData();
    }

    /**
     * 初始化控件
     */
    public void findViews() {
        categoryView = (TextView) findView(R.id.tv_sup_cla);
        locationView = (TextView) findView(R.id.tv_location);
        paidView = (TextView) findView(R.id.to_paid);
        describeEdit = (EditText) findView(R.id.write_describe);
        phoneEdit = (EditText) findView(R.id.write_phoneNum);
        saveButton = (Button) findView(R.id.publish_save);
        privateView = (Private) findView(R.id.cPrivate);
        authView = (TextView) findView(R.id.isRenzheng);
        customLayout = (CustomLayout) findView(R.id.customLayout);
        remandCountView = (TextView) findView(R.id.free_remand_count);
        scrollView = (ScrollView) findView(R.id.scrollView);
        pubNumLayout = (LinearLayout) findView(R.id.layout_pub_num);
    }

    /**
     * Remaining free and paid post counts from the "pub_data" bundle. Their sum is shown, and a
     * sum of 0 blocks saving a new post.
     */
    private int pubCount, paidCount;
    private LinearLayout pubNumLayout;

    /**
     * 初始化数据
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initData() {
        categoryView.setOnClickListener(this);
        locationView.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        paidView.setOnClickListener(this);
        token = preferences.getString("token", "");
        // The same "pub_data" key is read both as a PublishBean and as a Bundle. A non-null bean
        // means edit mode, and a bundle supplies the post counts.
        publishBean = (PublishBean) getIntent().getSerializableExtra("pub_data");
        Bundle bundle = getIntent().getBundleExtra("pub_data");
        if (bundle != null) {
            pubCount = bundle.getInt("pub_count");
            paidCount = bundle.getInt("paid_count");
        }
        // Without a bundle both counts stay 0, so this shows "0" and a new post cannot be saved.
        remandCountView.setText((pubCount + paidCount) + "");
        //监听键盘高度的变化
        setupKeyboardListener(customLayout, describeEdit, true, true, R.id.write_describe);
        setupKeyboardListener(customLayout, phoneEdit, true, false, 0);
        ToastUtil.setupInputFilter(describeEdit, describeEdit, R.id.write_describe);
        userMobile = preferences.getString("userMobile", "");
        // New-post URL as the default; edit mode replaces it with the update URL inside
        // loadPublishData.
        buildAddParams();
        StringUtils.bindPhoneStatus(phoneEdit, userMobile, authView);
        loadPublishData();
        // Any touch on the scroll area hides the soft keyboard.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ToastUtil.hideKeyboard(IWantToJobActivity.this);
                // Returning false leaves the event unconsumed, so the ScrollView still scrolls.
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        // Runs on first show and on every return, e.g. from LoginActivity. It refills an empty
        // phone field with the stored mobile, marks the phone verified only when it is non-empty
        // and equals that mobile, and rebuilds the URL with the current token.
        super.onResume();
        userMobile = preferences.getString("userMobile", "");
        if (phoneEdit.getText().toString().equals("")) {
            phoneEdit.setText(userMobile);
        }
        if (phoneEdit.getText().toString().equals(userMobile) && phoneEdit.getText().toString().length() != 0) {
            authView.setText("已认证");
        } else {
            authView.setText("未认证");
        }
        token = preferences.getString("token", "");
        if (publishBean != null) {
            buildUpdateParams();
        } else {
            buildAddParams();
        }
    }

    /**
     * Fills the form once at startup: from the passed bean in edit mode, otherwise from defaults
     * or, if the user agrees, from the saved draft.
     */
    public void loadPublishData() {
        if (resultReturned != 1) {
            if (publishBean != null) {
                saveState = 3;
                publishId = publishBean.getId();
                province = publishBean.getProvince();
                provinceName = publishBean.getProvinceName();
                city = publishBean.getCity();
                cityName = publishBean.getCityName();
                category = publishBean.getCategory();
                categoryTitle = publishBean.getCateValue();
                subcate = publishBean.getSubcate();
                subcateTitle = publishBean.getSubValue();
                content = publishBean.getContent();
                isPaid = publishBean.isChatOnly();
                phone = publishBean.getPhone();

                // The count panel is hidden in edit mode; the save path also skips the zero-count
                // check when a bean is present.
                pubNumLayout.setVisibility(View.GONE);
                buildUpdateParams();
                refreshViews();
            } else {
                pubNumLayout.setVisibility(View.VISIBLE);
                userMobile = preferences.getString("userMobile", "");
                phoneEdit.setText(userMobile);
                // An empty draft string means there is no draft. Otherwise the user is asked
                // whether to continue the last post. Cancelling loads nothing but leaves the
                // stored draft for onDestroy to keep or clear.
                if (preferences.getString("saveWantJobJson", "").equals("")) {
                    applyDefaults();
                } else {
                    messageDialog = new ConfirmDialog(this, false, "需要继续上次的发布吗？", new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            try {
                                // The draft has the shape written by buildPublishJson. Each title
                                // is read only when its key is non-null. On a JSONException the
                                // fields read so far stay set, and the URL and views are still
                                // refreshed below.
                                JSONObject object = new JSONObject(preferences.getString("saveWantJobJson", ""));
                                content = object.getString("content");
                                JSONObject jobs = object.getJSONObject("jobs");
                                if (!jobs.isNull("category")) {
                                    category = jobs.getString("category");
                                    categoryTitle = jobs.getString("category_title");
                                }
                                if (!jobs.isNull("subcate")) {
                                    subcate = jobs.getString("subcate");
                                    subcateTitle = jobs.getString("subcate_title");
                                }
                                phone = object.getString("phone");
                                isPaid = object.getBoolean("is_chatonly");
                                JSONObject location = object.getJSONObject("areas");
                                if (!location.isNull("province")) {
                                    province = location.getString("province");
                                    provinceName = location.getString("provinceName");
                                }
                                if (!location.isNull("city")) {
                                    city = location.getString("city");
                                    cityName = location.getString("cityName");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            buildAddParams();
                            refreshViews();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    messageDialog.show();
                }
                // Set right away, before the user answers the dialog, so the form counts as an
                // unsaved new post either way.
                saveState = 1;
            }
        }
    }

    /**
     * Copies the fields into the views. Category and area text are set only when both halves are
     * non-null, so a partial draft leaves them empty and save validation then rejects it. The
     * phone is set unconditionally, even when null.
     */
    private void refreshViews() {
        if (content != null) {
            // The stored content is rendered through Html.fromHtml rather than set as plain text.
            describeEdit.setText(Html.fromHtml(content));
        }
        if (categoryTitle != null && subcateTitle != null) {
            categoryView.setText(categoryTitle + "-" + subcateTitle);
        }

        if (provinceName != null && cityName != null) {
            locationView.setText(provinceName + "-" + cityName);
        }
        if (isPaid) {
            privateView.getSwitchButton().setChecked(true);
        } else {
            privateView.getSwitchButton().setChecked(false);
        }
        phoneEdit.setText(phone);
        if (phoneEdit.getText().toString().equals(userMobile) && phoneEdit.getText().toString().length() != 0) {
            authView.setText("已认证");
        } else {
            authView.setText("未认证");
        }
    }

    /**
     * 无草稿时按默认值初始化
     */
    private void applyDefaults() {
        // A new post with no draft starts with the stored mobile as its phone.
        buildAddParams();
        phone = userMobile;
        saveState = 1;
        refreshViews();
    }

    /**
     * ParamSigner signs a map holding the token, and the result becomes the query string of the
     * add URL.
     */
    public void buildAddParams() {
        Map map = ParamSigner.newParams();
        map.put("token", token);
        requestParams = new RequestParams(AppConfig.baseUrl + "v2/jobwant/add?" + ParamSigner.sign(map));
    }

    public void buildUpdateParams() {
        Map map = ParamSigner.newParams();
        map.put("token", token);
        requestParams = new RequestParams(AppConfig.baseUrl + "v2/jobwant/update?" + ParamSigner.sign(map));
    }

    /**
     * 点击事件监听
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.publish_save:
                // isFastClick debounces repeated taps; a tap judged too fast does nothing.
                if (!ToastUtil.isFastClick()) { //点击过快，点击无效
                    token = preferences.getString("token", "");
                    if (token.equals("")) {
                        ActivityNavigator.start(this, LoginActivity.class);
                    } else {
                        // Only new posts need a remaining count; editing an existing post skips
                        // this check.
                        if (publishBean == null && pubCount + paidCount == 0) {
                            dialogManager.showNoCountDialog(this);
                        } else {
                            // Checks run in order and only the first failure is shown. For
                            // example, a one-character description stops here even if category and
                            // area are also empty.
                            if (describeEdit.getText().toString().length() < 2) { //描述字数不得低于两个字
                                ToastUtil.showToast(IWantToJobActivity.this, "描述字数不得低于两个字", 1500L);
                            } else if (categoryView.getText().toString().length() == 0) { //类别为空提示选择类别
                                ToastUtil.showToast(IWantToJobActivity.this, "请选择职位", 1500L);
                            } else if (locationView.getText().toString().length() == 0) { // 区域为空提示选择区域
                                ToastUtil.showToast(IWantToJobActivity.this, "请选择区域", 1500L);
                            } else {
                                messageDialog = new ConfirmDialog(this, true, "确认提交信息？", new ConfirmDialog.ConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        // Posts buildPublishJson() to the signed URL. Only a
                                        // Status.OK result reaches handleSaveResult; other
                                        // statuses get no handling here.
                                        CircleApi.request(IWantToJobActivity.this, requestParams, buildPublishJson(), true, new ResultCallback() {
                                            @Override
                                            public void onResult(PluginResult pluginResult) {
                                                if (pluginResult.getStatus().equals(Status.OK)) {
                                                    handleSaveResult(pluginResult.getMessage().toString());
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                                messageDialog.show();
                            }
                        }
                    }
                }
                break;
            case R.id.to_paid:
                // Opens the service list with request code 1800; a result carrying data for that
                // code finishes this screen.
                ActivityNavigator.startForResult(IWantToJobActivity.this, ServiceListActivity.class, "subcate", 14, 1800);
                break;
            case R.id.tv_location:
                if (!ToastUtil.isFastClick()) {
                    ToastUtil.dismissKeyboard(IWantToJobActivity.this);
                    // The area picker opens with the current province and city preselected and
                    // receives "-1" as its id, which the category picker does not get.
                    PublishBean bean = new PublishBean();
                    bean.setType("data_area.json");
                    bean.setTitle("选择区域");
                    bean.setCategory(province);
                    bean.setCateValue(provinceName);
                    bean.setSubcate(city);
                    bean.setSubValue(cityName);
                    bean.setId("-1");
                    // Request code 2 marks area results in onActivityResult, and code 1 marks
                    // category results.
                    ActivityNavigator.startForResult(IWantToJobActivity.this, DialogWithTwo.class, "dialog_data", bean, 2);
                }
                break;
            case R.id.tv_sup_cla: //选择类别
                if (!ToastUtil.isFastClick()) {
                    ToastUtil.dismissKeyboard(IWantToJobActivity.this);
                    PublishBean bean = new PublishBean();
                    bean.setType("category_jobs.json");
                    bean.setTitle("选择职位");
                    bean.setCategory(category);
                    bean.setCateValue(categoryTitle);
                    bean.setSubcate(subcate);
                    bean.setSubValue(subcateTitle);
                    ActivityNavigator.startForResult(IWantToJobActivity.this, DialogWithTwo.class, "dialog_data", bean, 1);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored entirely, and resultCode is never checked.
        if (data != null) {
            switch (requestCode) {
                case 1: //类别
                    category = data.getStringExtra("parentKey");
                    categoryTitle = data.getStringExtra("parentValue");
                    subcate = data.getStringExtra("sonKey");
                    subcateTitle = data.getStringExtra("sonValue");
                    categoryView.setText(categoryTitle + "-" + subcateTitle);
                    break;
                case 2:
                    province = data.getStringExtra("parentKey");
                    provinceName = data.getStringExtra("parentValue");
                    city = data.getStringExtra("sonKey");
                    cityName = data.getStringExtra("sonValue");
                    locationView.setText(provinceName + "-" + cityName);
                    break;
                case 1800:
                    finish();
                    break;
            }
            // Any result with data counts, including 1800, which has already called finish().
            resultReturned = 1;
        }
    }

    /**
     * 保存返回结果处理
     */
    private void handleSaveResult(String res) {
        try {
            JSONObject object = new JSONObject(res);
            // A non-empty "Message" means the save failed. Only an empty one counts as success.
            if (!object.optString("Message").isEmpty()) {
                // "未登录" (not logged in) sends the user to login; any other message is shown as a
                // toast.
                if (object.getString("Message").equals("未登录")) {
                    ActivityNavigator.start(this, LoginActivity.class);
                } else {
                    ToastUtil.showToast(IWantToJobActivity.this, object.getString("Message"), 1500L);
                }
                dialogManager.dismiss();
            } else {
                // State 2 makes onDestroy clear the draft, and the draft is also removed here
                // right away.
                saveState = 2;
                ToastUtil.showToast(IWantToJobActivity.this, "保存成功", 1500L);
                preferencesEditor.remove("saveWantJobJson");
                preferencesEditor.commit();
                if (publishBean != null) {
                    // In edit mode the caller gets RESULT_OK with the original intent; a new post
                    // opens the user's post list instead.
                    setResult(Activity.RESULT_OK, getIntent());
                } else {
                    if (token.equals("")) {
                        ActivityNavigator.start(this, LoginActivity.class);
                    } else {
                        ActivityNavigator.startWithExtra(this, MyPublishActivity.class, "pub_from", 1);
                    }
                }
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 参数拼接
     */
    private String buildPublishJson() {
        // Builds the request body: an "id" only in edit mode, the chosen area with a fixed 0/0
        // location, the device location from preferences as "send_areas", the position pair, the
        // title, the phone, the encoded description and the chat-only flag.
        JSONObject object = new JSONObject();
        try {
            if (publishId != null) {
                object.put("id", publishId);
            }
            JSONObject location = new JSONObject();
            location.put("province", province);
            location.put("provinceName", provinceName);
            location.put("city", city);
            location.put("cityName", cityName);
            JSONObject jsonLocation = new JSONObject();
            jsonLocation.put("lat", 0);
            jsonLocation.put("lng", 0);
            location.put("location", jsonLocation);
            object.put("areas", location);

            JSONObject sendAreas = new JSONObject();
            sendAreas.put("province", preferences.getString("locationProvince", ""));
            sendAreas.put("city", preferences.getString("locationCity", ""));
            sendAreas.put("addr", preferences.getString("locationAddr", ""));
            JSONObject locationBean = new JSONObject();
            // Missing coordinates default to "0", which parses to 0.0. A stored value that is not
            // a number throws NumberFormatException, which the JSONException catch does not
            // handle.
            locationBean.put("lat", Double.parseDouble(preferences.getString("locationLatitude", "0")));
            locationBean.put("lng", Double.parseDouble(preferences.getString("locationLongitude", "0")));
            sendAreas.put("location", locationBean);
            object.put("send_areas", sendAreas);

            JSONObject job = new JSONObject();
            job.put("category", category);
            job.put("category_title", categoryTitle);
            job.put("subcate", subcate);
            job.put("subcate_title", subcateTitle);
            object.put("jobs", job);
            // The title joins both names, e.g. "A" and "B" give "A-B"; a null half becomes the
            // text "null".
            object.put("title", categoryTitle + "-" + subcateTitle);
            object.put("phone", phoneEdit.getText().toString().trim());
            object.put("content", StringUtils.encode(describeEdit.getText().toString()));
            // The flag comes from the static Private.chatOnly, not from isPaid.
            object.put("is_chatonly", Private.chatOnly);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // After a JSONException this returns whatever was put before the failure.
        return object.toString();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (categoryView.getText().toString().trim().length() == 0 && locationView.getText().toString().trim().length() == 0 && describeEdit.getText().toString().trim().length() == 0) {
            if (userMobile.equals("")) {
                if (phoneEdit.getText().toString().trim().length() == 0) {
                    preferencesEditor.remove("saveWantJobJson");
                }
            } else {
                if (phoneEdit.getText().toString().trim().equals(userMobile)) {
                    preferencesEditor.remove("saveWantJobJson");
                }
            }
        } else {
            if (saveState == 1) {
                preferencesEditor.putString("saveWantJobJson", buildPublishJson());
            } else {
                preferencesEditor.remove("saveWantJobJson");
            }
        }
        preferencesEditor.commit();
        dialogManager.dismiss();
        // Location clients are shut down after the draft is committed.
        if (LocationHolder.client != null) {
            LocationHolder.client.cancel();
            LocationHolder.client.destroy();
        }
        if (BaiduLocator.locator != null) {
            // The locator is stopped and cleared only if it was started; an unstarted locator
            // keeps its reference.
            if (BaiduLocator.locator.isStarted()) {
                BaiduLocator.locator.stop();
                BaiduLocator.locator = null;
            }
        }
    }
}
