/*
 * Runs the form for posting a new company job listing or editing an existing one, and submits it
 * as JSON to the recruit add or update endpoint. Startup goes initListeners, requestLocation,
 * bindViews, setupForm, loadFormData. A PublishBean in the intent extra "pub_data" selects edit
 * mode; otherwise the form starts blank or from a draft kept in preferences under
 * "saveRecruitJson". Each picker opens another activity, and onActivityResult copies the returned
 * id and label into paired fields. The fields, the cached location values in preferences and
 * publishState are shared state: onResume builds the request, the save button validates and posts,
 * and onDestroy decides whether the draft is written or removed.
 */
package com.pelvalio.classified.ui.activity.recruit;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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

import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.R;
import com.pelvalio.classified.plugin.baidumap.CityHelper;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.okhttp.ParamSigner;
import com.pelvalio.classified.json.RegionUtil;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.NetworkUtil;
import com.pelvalio.classified.json.DateFormatter;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.bean.common.DataBean;
import com.pelvalio.classified.bean.common.Location;
import com.pelvalio.classified.bean.common.PublishBean;
import com.pelvalio.classified.plugin.baidumap.BaiduMapLocationActivity;
import com.pelvalio.classified.plugin.baidumap.BaiduLocator;
import com.pelvalio.classified.ui.activity.dialog.DataDialog;
import com.pelvalio.classified.ui.activity.dialog.DialogWithTwo;
import com.pelvalio.classified.ui.activity.dialog.WelfareDialog;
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
 * Form values live twice, in widgets and in fields. Pickers and loaders write both.
 * buildPublishJson mixes them: it reads the text boxes directly but takes picker ids and labels
 * from the fields.
 */
public class CompanyRecruitedActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for the pickers started with startActivityForResult. onActivityResult switches
     * on them, so each must stay distinct from the others and from REQUEST_PAID.
     */
    private static final int REQUEST_DATA = 2;
    private static final int REQUEST_SALARY = 3;
    private static final int REQUEST_XUELI = 8;
    private static final int REQUEST_WORKYEARS = 5;
    private static final int REQUEST_WELFARE = 6;
    private static final int REQUEST_SEX = 7;
    private static final int REQUEST_LOCATION = 9;

    /**
     * Request code for the paid service list; any result for it that carries data closes this
     * form.
     */
    private static final int REQUEST_PAID = 1800;
    /**
     * Passed as the last argument of ToastUtil.show for every validation and result message, the
     * same value requestLocation passes as a literal.
     */
    private static final int RESULT_SIGN = 1500;
    /**
     * Values of publishState. They share numbers with the request codes above but are only
     * compared with each other. SAVA_DATA marks a new post whose draft onDestroy keeps,
     * SAVA_SUCCESS marks a submitted one, and UPDATE_DATA marks an edit of an existing listing.
     */
    private final static int SAVA_DATA = 1;  //保存
    private final static int SAVA_SUCCESS = 2;  //保存成功
    private final static int UPDATE_DATA = 3;  //更新

    private TextView certifyText;
    private LinearLayout pubNumLayout, locationLayout;
    private Button publishSaveButton;
    private EditText titleEdit, companyNameEdit, describeEdit, emailEdit, phoneEdit, personNumEdit,
            contactEdit;
    private TextView supClassText, freeRemandCountText, salaryText, eduText, workYearText,
            welfareText, sexText, addressText;
    private ScrollView scrollView;
    private TextView paidButton;
    /**
     * The ids are sent to the server. The Value strings are the labels shown as
     * "category-subcategory" and stored back in the draft.
     */
    private String categoryId, subcateId, categoryValue, subcateValue;
    private String content, contact, companyName;
    /**
     * Most picker values are kept as an id, sent under keys like salary, and a display text, sent
     * alongside as salaryValue so a restored draft can show it again. refreshViews shows a display
     * text of "0" as negotiable or unrestricted.
     */
    private String salary, salaryId, workTime, workTimeId, workYear, workYearId, email, phone;
    private String edu, welfare, eduId, sex, sexId, welfareValue;
    /**
     * Set only from a listing or a draft; zero is shown as an empty box. The submitted count is
     * read from personNumEdit, not from this field.
     */
    private int personNum;
    /**
     * Set to 1 by onActivityResult after any result that carries data; loadFormData does nothing
     * while it is 1.
     */
    private int resultReceived = 0;
    /**
     * Carries the current place into BaiduMapLocationActivity and is replaced by the place that
     * screen returns.
     */
    private Location location;
    /**
     * pubCount and paidCount come from the launch bundle, and their sum is the number of posts
     * left; a new post with a sum of 0 is stopped at the save button. A publishFrom of 1 makes a
     * successful new post return a result instead of opening RecruitMainActivity.
     */
    private int pubCount, companyState, publishFrom, paidCount;
    private String province, city, address, recruitTitle, token, userMobile, recruitId;
    private double latitude, longitude;
    private boolean chatOnly;
    /**
     * Starts at 0, which matches none of the three states, until loadFormData picks one.
     */
    private int publishState = 0;
    private PublishBean publishBean;
    /**
     * Holds the add or update URL with the signed token, and is the target of the post. Rebuilt by
     * onResume and by the loaders.
     */
    private RequestParams requestParams;
    private CustomLayout customLayout;

    @Override
    public void initView() {
        activityName = "CompanyRecruitedActivity";
    }

    @Override
    public void initListeners() {
        // This runs before setContentView and before setupForm reads publishBean from the
        // intent, so the publishBean test inside requestLocation sees null on this path.
        requestLocation();
        // Views come from this layout, and setupForm needs them bound, so these three calls must
        // keep this order.
        setContentView(R.layout.activity_com_rec);
        bindViews();
        setupForm();

    }

    //请求位置信息
    private void requestLocation() {
        // Runs after BaiduLocator finishes. On success it reads the city code and coordinates back
        // from preferences rather than from the result object.
        final ResultCallback locCallback = new ResultCallback() {
            @Override
            public void onResult(PluginResult result) {
                switch (result.getStatus()) {
                    case OK:
                        String cityCode = preferences.getString("locationCityCode", "");
                        CityHelper.saveCityCode(CompanyRecruitedActivity.this, preferencesEditor, cityCode);
                        String latitudeText = preferences.getString("locationLatitude", "");
                        String longitudeText = preferences.getString("locationLongitude", "");
                        // An empty cached latitude means no fix, so the old coordinates stay. Only
                        // the latitude text is tested before both values are parsed.
                        if (!latitudeText.equals("")) {
                            latitude = Double.parseDouble(latitudeText);
                            longitude = Double.parseDouble(longitudeText);
                        }
                        break;
                    case Error:
                        ToastUtil.show(CompanyRecruitedActivity.this, "定位失败,请检查您的网络", 1500);
                        break;
                    // Status values other than OK and Error are ignored.
                    default:
                        break;
                }
            }
        };
        // Province starts from RegionUtil's value; loadFormData or a location result may overwrite
        // it later.
        province = RegionUtil.getProvince();
        String LOCATION_PERMISSION[] = {Manifest.permission.ACCESS_FINE_LOCATION};
        // Locates again when no address is cached, or when publishBean is null and DateFormatter
        // reports the cached location as expired. Otherwise the cached preferences are used as
        // they are.
        if (preferences.getString("locationAddr", "").equals("") ||
                ((publishBean == null) && DateFormatter.isCacheExpired(preferences))) {
            // The locator is started from the permission callback, whose result status is not
            // checked here.
            requestPermissionsThen(LOCATION_PERMISSION, new ResultCallback() {
                @Override
                public void onResult(PluginResult result) {
                    BaiduLocator.locate(CompanyRecruitedActivity.this, locCallback);
                }
            });
        }
    }

    /**
     * Caches every widget the form uses; must run after setContentView, since the views come from
     * that layout.
     */
    public void bindViews() {
        paidButton = (TextView) findView(R.id.to_paid); //去支付
        supClassText = (TextView) findView(R.id.tv_sup_cla); //选择发布类型
        contactEdit = (EditText) findView(R.id.write_contact); //选择联系人
        salaryText = (TextView) findView(R.id.tv_salary);  //选择薪金
        eduText = (TextView) findView(R.id.tv_edu);  //选择学历
        workYearText = (TextView) findView(R.id.tv_year_work); //选择工作年限
        sexText = (TextView) findView(R.id.tv_sex);  //选择性别
        emailEdit = (EditText) findView(R.id.tv_email); //邮箱
        describeEdit = (EditText) findView(R.id.write_describe);  //描述信息
        companyNameEdit = (EditText) findView(R.id.company_name);//公司名称
        titleEdit = (EditText) findView(R.id.write_title); //职位标题
        personNumEdit = (EditText) findView(R.id.person_num);  //招聘人数
        phoneEdit = (EditText) findView(R.id.write_phoneNum); //手机号码
        publishSaveButton = (Button) findView(R.id.publish_save); //保存按钮
        addressText = (TextView) findView(R.id.tv_address);  //地址
        locationLayout = (LinearLayout) findView(R.id.layout_location); //地址layout
        welfareText = (TextView) findView(R.id.tv_welfare); //福利
        certifyText = (TextView) findView(R.id.renzheng); //公司认证状态
        customLayout = (CustomLayout) findView(R.id.customLayout);
        freeRemandCountText = (TextView) findView(R.id.free_remand_count);
        scrollView = (ScrollView) findView(R.id.scroll_layout);
        pubNumLayout = (LinearLayout) findView(R.id.layout_pub_num);
    }

    /**
     * Wires listeners, reads the login data and launch extras, shows the remaining post count and
     * then loads the form. publishBean must be read here before loadFormData, which branches on
     * it.
     */
    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    private void setupForm() {
        setupKeyboardListener(customLayout, titleEdit, true, false, R.id.write_title); //key listener
        setupKeyboardListener(customLayout, personNumEdit, true, false, 0); //key listener
        setupKeyboardListener(customLayout, contactEdit, true, false, 0); //key listener
        setupKeyboardListener(customLayout, phoneEdit, true, false, 0); //key listener
        setupKeyboardListener(customLayout, emailEdit, true, false, 0); //key listener
        setupKeyboardListener(customLayout, describeEdit, true, true, R.id.write_describe); //key listener
        // All clickable views share onClick, which tells them apart by view id.
        supClassText.setOnClickListener(this);
        salaryText.setOnClickListener(this);
        eduText.setOnClickListener(this);
        workYearText.setOnClickListener(this);
        sexText.setOnClickListener(this);
        welfareText.setOnClickListener(this);
        publishSaveButton.setOnClickListener(this);
        publishSaveButton.setText("发布职位");
        paidButton.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        ToastUtil.bindCounter(describeEdit, describeEdit, R.id.write_describe);
        // Token and mobile default to empty strings, so later code can call equals on them without
        // a null check.
        token = preferences.getString("token", "");
        userMobile = preferences.getString("userMobile", "");
        // The same "pub_data" key is read twice: as a serializable PublishBean for an edit, and as
        // a Bundle of counts for a new post. The cast leaves publishBean null when no such bean
        // was passed.
        publishBean = (PublishBean) getIntent().getSerializableExtra("pub_data");
        Bundle bundle = getIntent().getBundleExtra("pub_data");
        // The bundle wins when present. The bean fills company name and state only when no bundle
        // came, and loadFormData copies them from the bean again in edit mode.
        if (bundle != null) {
            pubCount = bundle.getInt("pub_count");
            paidCount = bundle.getInt("paid_count");
            companyName = bundle.getString("company_name");
            companyState = bundle.getInt("company_state");
            publishFrom = bundle.getInt("publish_from");
        } else if (publishBean != null) {
            companyName = publishBean.getComName();
            companyState = publishBean.getCompany_state();
        }
        // For example, 3 free and 2 paid posts show "5". Both counts stay 0 when no bundle was
        // passed, which shows "0".
        freeRemandCountText.setText((pubCount + paidCount) + "");
        loadFormData();
        // Touching the scroll area hides the keyboard. Returning false leaves the event
        // unconsumed, so scrolling still works.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ToastUtil.closeSoftInput(CompanyRecruitedActivity.this);
                return false;
            }
        });
    }

    /**
     * Rebuilds the request on every resume with a freshly read token, so a login done in
     * LoginActivity is used by the next post. Edit mode targets update; new posts target add.
     */
    @Override
    protected void onResume() {
        super.onResume();
        token = preferences.getString("token", "");
        if (publishBean != null) {
            buildUpdateRequest();
        } else {
            buildAddRequest();
        }
    }

    // 载入表单数据
    public void loadFormData() {
        // Chooses edit or new mode once, before any picker result. A PublishBean fills every field
        // from the listing; otherwise the form is prefilled with the user's mobile and the cached
        // address, and may offer a saved draft. The Location built here is what the map picker
        // receives later.
        location = new Location();
        if (resultReceived != 1) {
            if (publishBean != null) {
                publishState = UPDATE_DATA;
                recruitId = publishBean.getId();
                recruitTitle = publishBean.getTitle();
                province = publishBean.getProvince();
                city = publishBean.getCity();
                address = publishBean.getAddress();
                latitude = publishBean.getLat();
                longitude = publishBean.getLng();
                // In edit mode the map picker gets the listing's own place, not the device
                // location.
                location.setAddr(publishBean.getAddress());
                location.setLat(publishBean.getLat());
                location.setLng(publishBean.getLng());
                location.setCityId(city);
                // A city name that cannot be looked up only prints the error; the location keeps
                // its city id without a name.
                try {
                    location.setCityName(CityHelper.getCityName(city, this));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                categoryId = publishBean.getCategory();
                categoryValue = publishBean.getCateValue();
                subcateId = publishBean.getSubcate();
                subcateValue = publishBean.getSubValue();
                content = publishBean.getContent();
                contact = publishBean.getContact();
                chatOnly = publishBean.isChatOnly();
                personNum = publishBean.getPersonNum();
                workTimeId = publishBean.getWorkTimeId();
                workTime = publishBean.getWorkTime();
                workYearId = publishBean.getWorkYearId();
                workYear = publishBean.getWorkYear();
                eduId = publishBean.getEduId();
                edu = publishBean.getEdu();
                sexId = publishBean.getSexId();
                sex = publishBean.getSex();
                salary = publishBean.getSalary();
                salaryId = publishBean.getSalaryId();
                emailEdit.setText(publishBean.getEmail());
                welfare = publishBean.getWelfare();
                phone = publishBean.getPhone();
                email = publishBean.getEmail();
                companyName = publishBean.getComName();
                companyState = publishBean.getCompany_state();
                // Edit mode hides the remaining post count, since the quota check at save applies
                // only to new posts.
                pubNumLayout.setVisibility(View.GONE);
                buildUpdateRequest();
                refreshViews();
            } else {//新增
                pubNumLayout.setVisibility(View.VISIBLE);
                userMobile = preferences.getString("userMobile", "");
                // The phone box starts with the logged-in mobile; onDestroy compares against this
                // value to tell an untouched form from an edited one.
                phoneEdit.setText(userMobile);
                addressText.setText(preferences.getString("locationAddr", ""));
                // A non-empty draft string means the last new post was left unsent. The dialog
                // answers asynchronously, so publishState below is set before the user chooses.
                String savedRecruitJson = preferences.getString("saveRecruitJson", "");
                if (savedRecruitJson.equals("")) {
                    fillLocationDefaults();
                } else {
                    messageDialog = new ConfirmDialog(this, false, "需要继续上次的发布吗？",
                            new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    try {
                                        // Keys mirror buildPublishJson, which wrote the draft.
                                        // Fields that were null then were dropped by org.json's
                                        // put, so isNull guards them. A missing key read with
                                        // getString, getInt or getBoolean throws; the catch only
                                        // logs it, and the fields after it stay unset.
                                        JSONObject json = new JSONObject(preferences.getString("saveRecruitJson", ""));
                                        recruitTitle = json.optString("title");
                                        content = json.getString("content");
                                        contact = json.getString("contact");
                                        JSONObject categoriesJson = json.getJSONObject("categories");
                                        if (!categoriesJson.isNull("category")) {
                                            categoryId = categoriesJson.getString("category");
                                            categoryValue = categoriesJson.getString("category_title");
                                        }
                                        if (!categoriesJson.isNull("subcate")) {
                                            subcateId = categoriesJson.getString("subcate");
                                            subcateValue = categoriesJson.getString("subcate_title");
                                        }
                                        if (!json.isNull("salary")) {
                                            salaryId = json.getString("salary");
                                            salary = json.getString("salaryValue");
                                        }
                                        // num may have been stored as the int 0 or as the typed
                                        // text; getInt also accepts a numeric string such as "12".
                                        personNum = json.getInt("num");
                                        if (!json.isNull("xueli")) {//学历
                                            eduId = json.getString("xueli");
                                            edu = json.getString("edu");
                                        }
                                        // A draft without fuli sets welfare to an empty string
                                        // rather than leaving it null.
                                        if (json.isNull("fuli")) {
                                            welfare = "";
                                        } else {
                                            welfare = json.getString("fuli");
                                            welfareValue = welfare;
                                        }
                                        if (!json.isNull("worktime")) {
                                            workTimeId = json.getString("worktime");
                                            workTime = json.getString("workTime");
                                        }
                                        if (!json.isNull("workyears")) {
                                            workYearId = json.getString("workyears");
                                            workYear = json.getString("work_Years");
                                        }
                                        if (!json.isNull("sex")) {
                                            sexId = json.getString("sex");
                                            sex = json.getString("sexs");
                                        }
                                        email = json.getString("email");
                                        phone = json.getString("phone");
                                        chatOnly = json.getBoolean("is_chatonly");
                                        // The place is not taken from the draft but from the
                                        // cached device location, the same values
                                        // fillLocationDefaults uses.
                                        province = preferences.getString("locationProvince", "");
                                        city = preferences.getString("locationCity", "");
                                        address = preferences.getString("locationAddr", "");
                                        String latitudeText = preferences.getString("locationLatitude", "");
                                        String longitudeText = preferences.getString("locationLongitude", "");
                                        if (!latitudeText.equals("")) {
                                            latitude = Double.parseDouble(latitudeText);
                                            longitude = Double.parseDouble(longitudeText);
                                        }
                                        location.setAddr(preferences.getString("locationAddr", ""));
                                        location.setCityId(city);
                                        location.setCityName(preferences.getString("locationCityName", ""));
                                        location.setLat(latitude);
                                        location.setLng(longitude);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Runs even when parsing failed, so the form shows whatever
                                    // was restored before the error.
                                    buildAddRequest();
                                    refreshViews();
                                }

                                @Override
                                public void onCancel() {
                                    // Declining discards the draft at once and falls back to the
                                    // defaults, so the question is not asked on the next open
                                    // unless onDestroy saves a new draft.
                                    preferencesEditor.remove("saveRecruitJson");
                                    preferencesEditor.commit();
                                    fillLocationDefaults();
                                    refreshViews();
                                }
                            });
                    messageDialog.show();
                }
                // Set whether or not a draft exists; it is what lets onDestroy keep the typed form
                // as a draft.
                publishState = SAVA_DATA;
            }
        }
    }

    // 检查是否有空白数据
    private void checkEmptyFields() {
        if ((personNumEdit.getText().toString().trim().length() <= 0) &&
                (eduText.getText().toString().trim().length() <= 0) &&
                (workYearText.getText().toString().trim().length() <= 0) &&
                (welfareText.getText().toString().trim().length() <= 0) &&
                (sexText.getText().toString().trim().length() <= 0) &&
                (contactEdit.getText().toString().trim().length() <= 0) &&
                (emailEdit.getText().toString().trim().length() > 0)) {
        }
    }

    // 刷新页面数据
    private void refreshViews() {
        // Copies the fields into the widgets after a bulk load, whereas a single picker result
        // sets its own widget directly. A null title shows as empty text.
        titleEdit.setText(recruitTitle);
        // The category label is shown only when both halves are known; otherwise the box keeps its
        // current text.
        if ((categoryValue != null) && (subcateValue != null)) {
            supClassText.setText(categoryValue + "-" + subcateValue);
        }
        if (content != null) {
            // content is read as HTML, so markup from a listing or draft is rendered rather than
            // shown as tags.
            describeEdit.setText(Html.fromHtml(content));
        }
        contactEdit.setText(contact);
        if (address != null) {
            addressText.setText(address);
        }
        // null clears the box, and a salary of "0", such as a restored salaryValue of "0", shows
        // as negotiable.
        if (salary == null) {
            salaryText.setText("");
        } else if (salary.equals("0")) {
            salaryText.setText("面议");
        } else {
            salaryText.setText(salary);
        }
        // A null companyName also passes this test, and setText shows null as empty text.
        if (!"".equals(companyName)) {
            companyNameEdit.setText(companyName);
        }
        // Company states 0 and 12 show as uncertified, 10 as under review and 11 as certified. Any
        // other value leaves the previous label.
        switch (companyState) {
            case 0:
            case 12:
                certifyText.setText("未认证");
                break;
            case 10:
                certifyText.setText("正在审核");
                break;
            case 11:
                certifyText.setText("已认证");
                break;
            default:
                break;
        }
        // Zero means no count was given, so the box shows empty instead of "0".
        if (personNum == 0) {
            personNumEdit.setText("");
        } else {
            personNumEdit.setText(String.valueOf(personNum));
        }
        if (edu == null) {
            eduText.setText("");
        } else if (edu.equals("0")) {
            eduText.setText("不限");
        } else {
            eduText.setText(edu);
        }
        if (workYear == null) {
            workYearText.setText("");
        } else if (workYear.equals("0")) {
            workYearText.setText("不限");
        } else {
            workYearText.setText(workYear);
        }
        welfareText.setText(welfare);
        // Keeps the WelfareDialog preselection in step with the label just shown.
        welfareValue = welfare;
        if (sex == null) {
            sexText.setText("");
        } else if (sex.equals("0")) {
            sexText.setText("不限");
        } else {
            sexText.setText(sex);
        }
        contactEdit.setText(contact);
        emailEdit.setText(email);
        phoneEdit.setText(phone);
        checkEmptyFields();
    }

    // 填充默认地址
    private void fillLocationDefaults() {
        // Prepares a new post from nothing: the add request, the user's mobile as phone, chat only
        // off, and the cached device location for province, city, address and coordinates.
        buildAddRequest();
        phone = userMobile;
        chatOnly = false;
        province = preferences.getString("locationProvince", "");
        city = preferences.getString("locationCity", "");
        address = preferences.getString("locationAddr", "");
        String latitudeText = preferences.getString("locationLatitude", "");
        String longitudeText = preferences.getString("locationLongitude", "");
        // Coordinates change only when a cached latitude exists; otherwise they keep their current
        // values, 0.0 if never set.
        if (!latitudeText.equals("")) {
            latitude = Double.parseDouble(latitudeText);
            longitude = Double.parseDouble(longitudeText);
        }
        location.setAddr(preferences.getString("locationAddr", ""));
        location.setCityId(city);
        location.setCityName(preferences.getString("locationCityName", ""));
        location.setLat(latitude);
        location.setLng(longitude);
        // Marks the form as a draft so onDestroy can save it.
        publishState = SAVA_DATA;
        refreshViews();
    }

    /**
     * The map from ParamSigner.createParams gets the token, and ParamSigner.sign turns it into the
     * query string appended to the add path.
     */
    public void buildAddRequest() {
        Map params = ParamSigner.createParams();
        params.put("token", token);
        requestParams = new RequestParams(AppConfig.baseUrl + "v2/recruit/add?" + ParamSigner.sign(params));
    }

    /**
     * Same as buildAddRequest but for the update path. Which of the two ran last decides whether
     * the post adds or changes a listing.
     */
    public void buildUpdateRequest() {
        Map params = ParamSigner.createParams();
        params.put("token", token);
        requestParams = new RequestParams(AppConfig.baseUrl + "v2/recruit/update?" + ParamSigner.sign(params));
    }

    // 处理点击事件
    @Override
    public void onClick(View v) {
        // Each branch first asks ToastUtil.isFastClick and ignores the click when it returns true.
        switch (v.getId()) {
            case R.id.layout_location: // 发布地区点击
                if (!ToastUtil.isFastClick()) {
                    if (NetworkUtil.isNetworkAvailable(this)) {
                        // With no address yet, the device is located first so the map opens at the
                        // current place. With an address, the map opens at the stored location
                        // directly.
                        if (addressText.getText().toString().trim().length() == 0) {
                            String[] PERM_ACC_FINE_LOC = {Manifest.permission.ACCESS_FINE_LOCATION};
                            requestPermissionsThen(PERM_ACC_FINE_LOC, new ResultCallback() {
                                @Override
                                public void onResult(PluginResult result) {
                                    // The progress dialog is dismissed on both outcomes of the
                                    // locator.
                                    final ProgressDialog dialog = new ProgressDialog(CompanyRecruitedActivity.this);
                                    dialog.setMessage("正在定位");
                                    dialog.show();
                                    BaiduLocator.locate(CompanyRecruitedActivity.this, new ResultCallback() {
                                        @Override
                                        public void onResult(PluginResult result) {
                                            if (result.getStatus().equals(Status.OK)) {
                                                dialog.dismiss();
                                                // The located place is read back from the cached
                                                // preferences into the fields and into location.
                                                province = preferences.getString("locationProvince", "");
                                                city = preferences.getString("locationCity", "");
                                                address = preferences.getString("locationAddr", "");
                                                String latitudeText = preferences.getString("locationLatitude", "");
                                                String longitudeText = preferences.getString("locationLongitude", "");
                                                if (!latitudeText.equals("")) {
                                                    latitude = Double.parseDouble(latitudeText);
                                                    longitude = Double.parseDouble(longitudeText);
                                                }
                                                location.setAddr(preferences.getString("locationAddr", ""));
                                                location.setCityId(city);
                                                location.setCityName(preferences.getString("locationCityName", ""));
                                                // location keeps its previous coordinates unless
                                                // both cached strings are non-empty, which avoids
                                                // parsing an empty string.
                                                if (!preferences.getString("locationLatitude", "").equals("") &&
                                                        !preferences.getString("locationLongitude", "").equals("")) {
                                                    location.setLat(Double.parseDouble(preferences.getString(
                                                            "locationLatitude", "")));
                                                    location.setLng(Double.parseDouble(preferences.getString(
                                                            "locationLongitude", "")));
                                                }
                                                ActivityNavigator.startActivityForResult(
                                                        CompanyRecruitedActivity.this,
                                                        BaiduMapLocationActivity.class,
                                                        "map_data",
                                                        location,
                                                        REQUEST_LOCATION);
                                            } else {
                                                dialog.dismiss();
                                                AlertDialog.Builder builder = new AlertDialog.Builder(
                                                        CompanyRecruitedActivity.this);
                                                builder.setTitle("定位失败");
                                                builder.setMessage("请检查您的网络");
                                                builder.setPositiveButton(
                                                        "OK",
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.cancel();
                                                            }
                                                        });
                                                AlertDialog alert = builder.create();
                                                alert.show();
                                            }
                                        }
                                    });
                                }
                            });
                        } else {
                            ActivityNavigator.startActivityForResult(
                                    CompanyRecruitedActivity.this,
                                    BaiduMapLocationActivity.class,
                                    "map_data",
                                    location,
                                    REQUEST_LOCATION);
                        }
                    } else {
                        // Without a network the map picker is never opened; only this dialog
                        // shows.
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage("请检查您的网络");
                        builder.setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
                break;
            case R.id.publish_save: // 保存按钮点击
                if ((!ToastUtil.isFastClick())) {
                    // The token is read again here because a login may have happened since
                    // onResume.
                    token = preferences.getString("token", "");
                    if (token.equals("")) {//未登录去登陆
                        ActivityNavigator.startActivity(this, LoginActivity.class);
                        return;
                    }
                    // Checks run in this order, and the first failing one stops the save: login,
                    // posts left for a new post, title and description of at least two trimmed
                    // characters, a valid email if one is given, a place, and a company name. For
                    // example, a title of " A " trims to one character and is rejected.
                    if (publishBean == null && pubCount + paidCount == 0) {
                        dialogManager.showDialog(this);
                        return;
                    }
                    if (titleEdit.getText().toString().trim().length() < 2) {
                        ToastUtil.show(this, "标题字数不得低于两个字", RESULT_SIGN);
                        return;
                    }
                    if (describeEdit.getText().toString().trim().length() < 2) {
                        ToastUtil.show(this, "描述字数不得低于两个字", RESULT_SIGN);
                        return;
                    }
                    // The email is optional: a blank box passes, and any other text must pass
                    // StringUtils.isEmail.
                    if ((!emailEdit.getText().toString().trim().equals(""))
                            && (!StringUtils.isEmail(emailEdit.getText().toString()))) {
                        ToastUtil.show(this, "请填写正确邮箱", RESULT_SIGN);
                        return;
                    }
                    if (addressText.getText().toString().trim().length() == 0) {
                        ToastUtil.show(this, "发布地区不能为空", RESULT_SIGN);
                        return;
                    }
                    if (companyNameEdit.getText().toString().trim().length() == 0) {
                        ToastUtil.show(this, "公司名称不能为空", RESULT_SIGN);
                        return;
                    }
                    // The body is built only when the user confirms, from the widget texts and
                    // fields at that moment.
                    messageDialog = new ConfirmDialog(this, true, "确定提交信息?", new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // requestParams was built earlier by onResume or a loader, so it
                            // points at add or update according to the mode. Replies whose status
                            // is not OK are dropped without a message.
                            CircleApi.post(CompanyRecruitedActivity.this, requestParams,
                                    buildPublishJson(), true, new ResultCallback() {
                                        @Override
                                        public void onResult(PluginResult result) {
                                            if (result.getStatus().equals(Status.OK)) handlePublishResult(result.getMessage().toString());   // the answer, not the loading steps
                                        }
                                    });
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    messageDialog.show();
                }
                break;
            case R.id.to_paid:  //去支付点击
                if (!ToastUtil.isFastClick()) {
                    // The paid services screen opens with subcate 14; if it returns data,
                    // onActivityResult closes this form.
                    ActivityNavigator.startActivityForResult(CompanyRecruitedActivity.this,
                            ServiceListActivity.class, "subcate", Integer.valueOf(14),
                            REQUEST_PAID);
                }
                break;
            case R.id.tv_sup_cla: // 选择职位事件
                if (!ToastUtil.isFastClick()) {
                    ToastUtil.hideKeyboard(this);
                    // A PublishBean carries the picker's source file, title and current choice
                    // into DialogWithTwo, which returns the parentKey, parentValue, sonKey and
                    // sonValue extras.
                    PublishBean bean = new PublishBean();
                    bean.setType("category_jobs.json");
                    bean.setTitle("职位选择");
                    bean.setCategory(categoryId);
                    bean.setCateValue(categoryValue);
                    bean.setSubcate(subcateId);
                    bean.setSubValue(subcateValue);
                    ActivityNavigator.startActivityForResult(CompanyRecruitedActivity.this,
                            DialogWithTwo.class, "dialog_data", bean, REQUEST_DATA);
                }
                break;
            case R.id.tv_salary: // 选择薪酬事件
                if (!ToastUtil.isFastClick()) {
                    ToastUtil.hideKeyboard(CompanyRecruitedActivity.this);
                    // DataDialog gets type 3, the data key to list, and the label currently shown
                    // as its id. It returns key and value extras.
                    DataBean dataBean = new DataBean();
                    dataBean.setTitle("薪资");
                    dataBean.setType(3);
                    dataBean.setId(salaryText.getText().toString());
                    dataBean.setData("salary");
                    ActivityNavigator.startActivityForResult(CompanyRecruitedActivity.this,
                            DataDialog.class,
                            "dialog_data",
                            dataBean,
                            REQUEST_SALARY);
                }
                break;
            case R.id.tv_edu:  //学历选择
                if (!ToastUtil.isFastClick()) {
                    ToastUtil.hideKeyboard(CompanyRecruitedActivity.this);
                    DataBean dataBean = new DataBean();
                    dataBean.setType(3);
                    dataBean.setTitle("学历要求");
                    dataBean.setData("xueli");
                    dataBean.setId(eduText.getText().toString());
                    ActivityNavigator.startActivityForResult(CompanyRecruitedActivity.this,
                            DataDialog.class,
                            "dialog_data",
                            dataBean,
                            REQUEST_XUELI);
                }
                break;
            case R.id.tv_year_work: //工作年限点击
                if (!ToastUtil.isFastClick()) {
                    ToastUtil.hideKeyboard(CompanyRecruitedActivity.this);
                    DataBean dataBean = new DataBean();
                    dataBean.setType(3);
                    dataBean.setTitle("工作年限");
                    dataBean.setData("workyears");
                    dataBean.setId(workYearText.getText().toString());
                    ActivityNavigator.startActivityForResult(CompanyRecruitedActivity.this,
                            DataDialog.class,
                            "dialog_data",
                            dataBean,
                            REQUEST_WORKYEARS);
                }
                break;
            case R.id.tv_welfare:  //点击进入福利
                if (!ToastUtil.isFastClick()) {
                    ToastUtil.hideKeyboard(CompanyRecruitedActivity.this);
                    // WelfareDialog receives welfareValue, the key string of the current choice,
                    // and returns a new key and label.
                    ActivityNavigator.startActivityForResult(CompanyRecruitedActivity.this,
                            WelfareDialog.class,
                            "data",
                            welfareValue,
                            REQUEST_WELFARE);
                }
                break;
            case R.id.tv_sex: //点击进入性别
                if (!ToastUtil.isFastClick()) {
                    ToastUtil.hideKeyboard(CompanyRecruitedActivity.this);
                    DataBean dataBean = new DataBean();
                    dataBean.setData("sex");
                    dataBean.setId(sexText.getText().toString());
                    dataBean.setType(3);
                    dataBean.setTitle("性别");
                    ActivityNavigator.startActivityForResult(CompanyRecruitedActivity.this,
                            DataDialog.class,
                            "dialog_data",
                            dataBean,
                            REQUEST_SEX);
                }
                break;
        }
    }

    // 处理数据的回调事件
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with no intent is ignored entirely, including a picker closed without data.
        // With data, each request code copies key and value into the paired fields and updates one
        // widget.
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (requestCode) {
                case REQUEST_DATA://选择职位
                    // The job category result is taken without checking resultCode.
                    categoryId = data.getStringExtra("parentKey");
                    categoryValue = data.getStringExtra("parentValue");
                    subcateId = data.getStringExtra("sonKey");
                    subcateValue = data.getStringExtra("sonValue");
                    supClassText.setText(categoryValue + "-" + subcateValue);
                    break;
                case REQUEST_SALARY:  //薪金
                    if (resultCode == Activity.RESULT_OK) {
                        salary = data.getStringExtra("value");
                        salaryId = data.getStringExtra("key");
                        salaryText.setText(salary);
                    }
                    break;
                case REQUEST_WORKYEARS:  //工作年限
                    if (resultCode == Activity.RESULT_OK) {
                        workYear = data.getStringExtra("value");
                        workYearId = data.getStringExtra("key");
                        workYearText.setText(workYear);
                    }
                    break;
                case REQUEST_WELFARE:  //福利
                    if (resultCode == Activity.RESULT_OK) {
                        welfareValue = data.getStringExtra("key");
                        welfare = data.getStringExtra("value");
                        welfareText.setText(welfare);
                    }
                    break;
                case REQUEST_SEX: //性别
                    if (resultCode == Activity.RESULT_OK) {
                        sexId = data.getStringExtra("key");
                        sex = data.getStringExtra("value");
                        sexText.setText(sex);
                    }
                    break;
                case REQUEST_XUELI: //学历
                    if (resultCode == Activity.RESULT_OK) {
                        edu = data.getStringExtra("value");
                        eduId = data.getStringExtra("key");
                        // A missing key becomes "0", so xueli has a value after any education
                        // pick.
                        if (eduId == null) {
                            eduId = "0";
                        }
                        eduText.setText(edu);
                    }
                    break;
                case REQUEST_LOCATION: //定位
                    if (resultCode == Activity.RESULT_OK) {
                        // The returned place replaces location. Each part is copied only when
                        // present, so a result without a province keeps the earlier province.
                        location = (Location) data.getSerializableExtra("nearAddress");
                        if (location == null) {
                            ;
                        } else {
                            if (location.getAddr() != null) {
                                address = location.getAddr();
                                addressText.setText(address);

                            }
                            if (location.getProvince() != null) {
                                province = location.getProvince();
                            }
                            if (location.getCityId() != null) {
                                city = location.getCityId();
                            }
                            // Coordinates change only when both are non-zero; for example, lat
                            // 39.9 with lng 0 keeps the previous pair.
                            if ((location.getLat() != 0) && (location.getLng() != 0)) {
                                latitude = location.getLat();
                                longitude = location.getLng();
                            }
                        }
                    }
                    break;
                case REQUEST_PAID:
                    // Returning from the paid services screen with data ends this form.
                    finish();
            }
            // Stops loadFormData from loading over values just picked.
            resultReceived = 1;
        }
    }

    // 处理发布结果
    private void handlePublishResult(String jsonData) {
        try {
            // Reads Success and Message from the server reply. A reply that is not JSON is only
            // logged, and the form stays open.
            JSONObject json = new JSONObject(jsonData);
            if (!json.optBoolean("Success")) {
                ToastUtil.show(this, json.optString("Message"), RESULT_SIGN);
                // On failure the server's message is shown, and the form stays open for
                // correction.
                dialogManager.dismiss();
            } else {
                // This must be set before finish(), so that onDestroy sees SAVA_SUCCESS and, for
                // a new post, removes the stored draft instead of writing it back.
                publishState = SAVA_SUCCESS;
                ToastUtil.show(this, "保存成功", RESULT_SIGN);
                // After success, an edit or a post started with publishFrom 1 hands RESULT_OK back
                // to the caller, a post without a token opens login, and any other new post opens
                // RecruitMainActivity with publish_new 1. All of them then finish.
                if (publishBean != null) {  //更新数据，回传到上个界面
                    setResult(RESULT_OK, getIntent());
                } else if (token.equals("")) { //判断是否登陆
                    ActivityNavigator.startActivity(this, LoginActivity.class);
                } else if (publishFrom == 1) {
                    setResult(RESULT_OK, getIntent());
                } else {
                    ActivityNavigator.startActivity(CompanyRecruitedActivity.this,
                            RecruitMainActivity.class,
                            "publish_new",
                            Integer.valueOf(1));
                }
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 构造发布信息JSON
    private String buildPublishJson() {
        // Builds both the request body and the saved draft, so the keys here must match what the
        // draft restore in loadFormData reads. A JSONException stops the filling, and the partial
        // object is returned as text.
        JSONObject json = new JSONObject();
        try {
            // Only an edit has recruitId, taken from the listing; its presence tells the server
            // which post to change.
            if (recruitId != null) {//编辑需要传id
                json.put("id", recruitId);
            }
            // areas is the chosen place: the province, a city only if non-empty, the address as
            // shown, and the coordinates from the fields, which are 0.0 if never set.
            JSONObject areas = new JSONObject();
            areas.put("province", province);
            if ((city != null) && (!city.equals(""))) {
                areas.put("city", city);
            }
            areas.put("addr", addressText.getText().toString().trim());
            JSONObject location = new JSONObject();
            location.put("lat", latitude);
            location.put("lng", longitude);
            areas.put("location", location);
            json.put("areas", areas);
            // send_areas is the cached device location, independent of the place chosen above.
            JSONObject send_areas = new JSONObject();
            send_areas.put("province", preferences.getString("locationProvince", ""));
            send_areas.put("city", preferences.getString("locationCity", ""));
            send_areas.put("addr", preferences.getString("locationAddr", ""));
            JSONObject send_location = new JSONObject();
            String sendLat = preferences.getString("locationLatitude", "");
            String sendLng = preferences.getString("locationLongitude", "");
            // 未定位时跳过坐标，避免解析空字符串
            if (!sendLat.equals("") && !sendLng.equals("")) {
                send_location.put("lat", Double.parseDouble(sendLat));
                send_location.put("lng", Double.parseDouble(sendLng));
            }
            send_areas.put("location", send_location);
            json.put("send_areas", send_areas);
            JSONObject categories = new JSONObject();
            categories.put("category", categoryId);
            categories.put("category_title", categoryValue);
            categories.put("subcate", subcateId);
            categories.put("subcate_title", subcateValue);
            json.put("categories", categories);
            json.put("title", titleEdit.getText().toString().trim());
            json.put("phone", phoneEdit.getText().toString().trim());
            // The description goes through StringUtils.encode, while title and the other boxes are
            // sent trimmed, as typed.
            json.put("content", StringUtils.encode(describeEdit.getText().toString()));
            json.put("comp_name", companyNameEdit.getText().toString().trim());
            json.put("salary", salaryId);
            json.put("salaryValue", salary);
            // An empty count is sent as the number 0; any other is sent as the trimmed text, for
            // example "12".
            if (personNumEdit.getText().toString().trim().equals("")) {
                json.put("num", 0);
            } else {
                json.put("num", personNumEdit.getText().toString().trim());
            }
            json.put("xueli", eduId);
            json.put("edu", edu);
            json.put("workyears", workYearId);
            json.put("work_Years", workYear);
            json.put("worktime", workTimeId);
            json.put("workTime", workTime);
            json.put("fuli", welfare);
            json.put("sex", sexId);
            json.put("sexs", sex);
            json.put("contact", contactEdit.getText().toString().trim());
            json.put("email", emailEdit.getText().toString().trim());
            // The chat only flag comes from the static Private.chatOnly, not from this form's
            // chatOnly field.
            json.put("is_chatonly", Private.chatOnly);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    //ondestroy()保存数据
    @Override
    public void onDestroy() {
        // Decides the draft's fate when the screen closes. For example, a new post with only a
        // title typed is saved as a draft, and after a successful new post the draft is removed.
        // An edit with content passes none of the branches below, so any stored draft stays as it
        // was.
        super.onDestroy();
        // The form counts as empty when all these boxes are blank. The phone box is judged
        // separately below because it starts filled.
        if ((describeEdit.getText().toString().trim().length() == 0)
                && (titleEdit.getText().toString().trim().length() == 0)
                && (supClassText.getText().toString().trim().length() == 0)
                && (salaryText.getText().toString().trim().length() == 0)
                && (personNumEdit.getText().toString().trim().length() == 0)
                && (eduText.getText().toString().trim().length() == 0)
                && (workYearText.getText().toString().trim().length() == 0)
                && (welfareText.getText().toString().trim().length() == 0)
                && (sexText.getText().toString().trim().length() == 0)
                && (contactEdit.getText().toString().trim().length() == 0)
                && (emailEdit.getText().toString().trim().length() == 0)) {
            // The draft is removed only if the phone is still its default: blank when no mobile is
            // known, or the user's mobile. An empty form with a changed phone neither saves nor
            // removes the draft.
            if (userMobile.equals("")) {
                if (phoneEdit.getText().toString().trim().length() == 0) {
                    preferencesEditor.remove("saveRecruitJson");
                }
            } else if (phoneEdit.getText().toString().trim().equals(userMobile)) {
                preferencesEditor.remove("saveRecruitJson");
            }
        } else if (publishState == SAVA_DATA) {
            preferencesEditor.putString("saveRecruitJson", buildPublishJson());
        } else if (publishBean == null) {
            preferencesEditor.remove("saveRecruitJson");
        }
        // commit writes synchronously, so the draft change is stored before this method returns.
        preferencesEditor.commit();
    }
}
