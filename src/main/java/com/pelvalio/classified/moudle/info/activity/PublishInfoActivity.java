/*
 * Runs one screen that creates or edits a classified listing (sale, buy, pigtrade), a company
 * entry (enterprise) or an error report on a company (error_info, error_address), choosing layout,
 * target URL, checks and JSON shape from the type string. initViews sets things up in a fixed
 * order: bindViews, then getData reads the intent, then configureByType shapes the form, then
 * ensureLocation refreshes the location. Pickers are launched for a result, and onActivityResult
 * writes their choices into the shared ItemDetail. onClick2 checks the form, builds a body with
 * getRequestJson and posts it to pathUrl. A new publish that is left without submitting is kept as
 * a JSON draft under the key type + "publish" and offered again the next time the screen opens.
 */
package com.pelvalio.classified.moudle.info.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.database.CategoryJsonDao;
import com.pelvalio.classified.database.KeyValueDao;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.LocationHelper;
import com.pelvalio.classified.json.NetworkUtils;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.TimeUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.model.classified.ClassifiedDetail;
import com.pelvalio.classified.bean.ItemDetail;
import com.pelvalio.classified.bean.SearchFilter;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.info.dialog.DataDialog;
import com.pelvalio.classified.moudle.info.dialog.DialogWithTwo;
import com.pelvalio.classified.moudle.other.bean.CategoryData;
import com.pelvalio.classified.moudle.other.bean.Location;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Province;
import com.pelvalio.classified.moudle.service.activity.ServiceListActivity;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.plugin.baidumap.ui.BaiduMapLocationActivity;
import com.pelvalio.classified.dialog.CancelListener;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.ConfirmListener;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.classified.dialog.PhoneVerifyDialog;
import com.pelvalio.classified.widget.common.BottomClickButton;
import com.pelvalio.classified.widget.common.CustomLayout;
import com.pelvalio.classified.widget.common.InputPanelController;
import com.pelvalio.classified.widget.common.MainTitleBar;
import com.pelvalio.classified.widget.date.DatePicker;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.FormRequest;
import com.pelvalio.okhttp.request.JsonRequest;
import com.pelvalio.okhttp.request.RequestBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布信息页面
 */
@SuppressLint("Registered")
public class PublishInfoActivity extends BaseActivity implements View.OnClickListener, BottomClickButton.OnButtonClickListener
        , MainTitleBar.OnTitleBackClickListener {
    /**
     * View references for the form, all looked up in bindViews, which initViews calls straight
     * after setContentView; code that reads them before that sees null.
     */
    private MainTitleBar tbTitle;
    private ScrollView scrollView;
    private CustomLayout clParent;
    private BottomClickButton bcbSubmit;
    private InputPanelController inputPanelController;
    private LinearLayout ll_technical_service;
    private TextView tv_service_num;
    private TextView tv_help_service;
    private EditText et_fabu_title;
    private LinearLayout ll_publisher;
    private EditText et_fabu_content;
    private LinearLayout ll_content_info;
    private LinearLayout ll_main_info;
    private LinearLayout ll_second_category;
    private LinearLayout ll_pig_category;
    private TextView tv_loaction_selector_info_text1;
    private TextView tv_fabu_location2_text;
    private TextView tv_second_category;
    private TextView tv_fabu_category;
    private LinearLayout ll_price;
    private LinearLayout ll_pay_unit;
    private LinearLayout ll_pay_unit_Kg;
    private LinearLayout ll_pay_unit_head;
    /**
     * Price input bound to R.id.et_price; afterTextChanged runs StringUtils.limitDecimal on it,
     * and its trimmed text decides whether price and price_unit are sent.
     */
    private EditText tv_price;
    private TextView tvUnit;
    private ImageView iv_Kg;
    private ImageView iv_head;
    private LinearLayout ll_category;
    private TextView tv_publisher;
    private LinearLayout ll_pig_breed;
    private LinearLayout ll_detail_pig_breed;
    private LinearLayout ll_market_info2;
    private LinearLayout ll_sale_info;
    private LinearLayout ll_buy_info;
    private EditText et_sale_number;
    private EditText et_weight_number;
    private TextView tv_out_time;
    private TextView tv_publisher2;
    private ImageView iv_sale_circle;
    private ImageView iv_buy_circle;
    /**
     * Created only by initDatePicker, which configureByType calls only for pigtrade, so the
     * tv_out_time click expects the pigtrade layout.
     */
    private DatePicker datePicker;
    private EditText et_contacts;
    private EditText et_contact;
    /**
     * Shown only when userSession.canEditPhone returns false, which is also when et_contact cannot
     * take focus.
     */
    private TextView tv_bind_phone;
    private View view_33;
    private LinearLayout ll_industry;
    private TextView tv_industry;
    private LinearLayout ll_category_info;
    private LinearLayout ll_info_error;
    private EditText et_content;
    private ImageView iv_error_poster;

    /**
     * The item being created or edited; picker results, the subtype, the price unit and the
     * location are written here, and getRequestJson and fillForm read from it, so it is the state
     * shared by nearly every method.
     */
    private ItemDetail detailInfo;

    /**
     * Bundle taken from the "pub_data" extra; when present it supplies the type, report type and
     * publish count, and marks the start as a new publish (temp 0).
     */
    private Bundle bundle;
    /**
     * Mode flag: 0 for a new publish (add URL, draft kept), 1 for editing an existing item (update
     * URL, no draft), and 2 after a successful submit of a new publish, so onDestroy no longer
     * saves a draft.
     */
    private int temp;
    /**
     * Publish type that every switch branches on; configureByType handles sale, buy, pigtrade,
     * enterprise, error_info and error_address, and any other value leaves the layout at its
     * defaults.
     */
    private String type;
    /**
     * Endpoint chosen in configureByType, add or update by temp, and used by the jsonPost in
     * onClick2's confirm listener.
     */
    private String pathUrl;
    /**
     * Remaining publishes for today, read from the bundle's "pub_count" and refreshed from the
     * server after request 1800; onClick2 refuses a new listing while it is 0.
     */
    private int countInfo;
    /**
     * Toast text shown when the category label is empty; configureByType sets it for sale, buy,
     * pigtrade and enterprise.
     */
    private String categoryHint;
    /**
     * yyyy-MM-dd formatter created in initDatePicker; the out-time click formats today with it
     * when no sale time is stored yet.
     */
    private SimpleDateFormat sdf;
    /**
     * Report type from the bundle's "report_type", sent as report_type; the value 2 also adds the
     * areas block to the report body.
     */
    private int reportTypePosition;
    /**
     * Draft store; the key is the type followed by "publish", for example "salepublish" or
     * "pigtradepublish", so each type keeps at most one draft.
     */
    private KeyValueDao draftDao;
    /**
     * Province list handed to locationHelper.restoreSavedLocation when a stored location is
     * rebuilt.
     */
    private List<Province> provinces;
    /**
     * Option lists loaded from appData in getData and passed to the pickers inside a SearchFilter.
     */
    private List<CategoryData> industryCategories;
    private List<CategoryData> companySizes;
    private List<CategoryData> postCategories;
    private List<CategoryData> posterTypes;
    private List<CategoryData> companyTypes;
    private List<CategoryData> pigTradePosterTypes;

    /**
     * Back is not passed to super: the activity closes only through the cancel-side button of this
     * dialog, whose listener calls finish, and no confirm listener is set, so choosing to continue
     * keeps the page open.
     */
    @Override
    public void onBackPressed() {
        ChoiceDialog.Builder builder = new ChoiceDialog.Builder(this);
        builder.setPosition("main");
        builder.setContentView(DialogUtils.createMessageView(this, "确定离开此页面吗", null, "继续发布", "残忍离开"));
        builder.setConfirmTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.main_color));
        builder.setCancelTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.color_battleship_gray));
        builder.setDividerHidden(true);
        builder.setCancelListener(() -> finish());
        builder.create().show();
    }

    /**
     * A draft is written only while temp is 0, that is, a new publish that was not submitted;
     * onSubmitSuccess sets temp to 2 so submitted data is not stored again, and edits (temp 1)
     * never leave a draft.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (temp == 0){
            draftValues();
        }
    }

    /**
     * openMapPicker shows progressDialog and, when a location already exists, starts the map
     * screen without dismissing it; cancelling it here on pause clears the spinner once another
     * screen covers this one.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    // 保存草稿
    private void draftValues() {
        // Stores the full request JSON if the title, content, category label or contact holds
        // non-blank text; later checks write the same key again, so the draft is kept when any one
        // of the checked fields is filled.
        if (et_fabu_title.getText().toString().trim().length() != 0
                || et_fabu_content.getText().toString().trim().length() != 0
                || tv_fabu_category.getText().toString().trim().length() != 0 || et_contacts.getText().toString().trim().length() != 0
        ) {
            String jsonObject = getRequestJson().toString();
            draftDao.putValue(type + "publish", jsonObject);
        }
        // For images on a sale listing or a pigtrade sale, entries whose state is not 0 are
        // dropped before the count check; onClick2 treats state 2 as uploading and 1 as failed.
        // The loop runs backwards so a removal does not shift indexes still to be visited: states
        // [0, 2, 0] lose index 1 and leave two images.
        if (type.equals("sale") || (type.equals("pigtrade") && detailInfo.getSubtype().equals("sale"))) {
            if (imageList.size() != 0) {
                for (int i = imageList.size() - 1; i >= 0; i--) {
                    if (imageList.get(i).getState() != 0) {
                        imageList.remove(i);
                    }
                }
            }
            if (imageList.size() != 0) {
                String jsonObject = getRequestJson().toString();
                draftDao.putValue(type + "publish", jsonObject);
            }
        }
        // Type-specific fields that also make the screen keep a draft when any of them holds text.
        switch (type) {
            case "sale":
                if (tv_price.getText().toString().trim().length() != 0
                        || tv_publisher.getText().toString().trim().length() != 0) {
                    String jsonObject = getRequestJson().toString();
                    draftDao.putValue(type + "publish", jsonObject);
                }
                break;
            case "buy":
                if (tv_publisher.getText().toString().trim().length() != 0) {
                    String jsonObject = getRequestJson().toString();
                    draftDao.putValue(type + "publish", jsonObject);
                }
                break;
            case "pigtrade":
                // A pigtrade sale with an out time is saved and the method returns at once, so the
                // price and count checks below do not run for it.
                if (detailInfo.getSubtype().equals("sale") && tv_out_time.getText().toString().trim().length() != 0) {
                    String jsonObject = getRequestJson().toString();
                    draftDao.putValue(type + "publish", jsonObject);
                    return;
                }
                if (tv_price.getText().toString().trim().length() != 0
                        || et_sale_number.getText().toString().trim().length() != 0
                        || et_weight_number.getText().toString().trim().length() != 0
                        || tv_publisher.getText().toString().trim().length() != 0) {
                    String jsonObject = getRequestJson().toString();
                    draftDao.putValue(type + "publish", jsonObject);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Configures the shared image picker from the base class: up to 9 images, 2 per row for
     * enterprise and the report types and 1 per row otherwise, uploaded with type "publish".
     */
    @Override
    public void onImagesChanged() {
        super.onImagesChanged();

        //最大图片数目
        maxImageCount = 9;
        //一排显示多少张图片
        if (type.equals("enterprise") || type.equals("error_info") || type.equals("error_address")) {
            imageColumns = 2;
        } else {
            imageColumns = 1;
        }
        uploadType = "publish";
    }

    /**
     * Photos and video are offered only while there is no video URL and no local video path, each
     * counted as absent when null or empty; enterprise and the report types never get this option
     * whatever the video state.
     */
    @Override
    public void onPickerPrepare() {
        super.onPickerPrepare();

        if ((videoUrl == null || videoUrl.equals("")) && (videoPath == null || "".equals(videoPath))) {
            //允许选择照片和视频
            allowCamera = true;
        } else {
            allowCamera = false;
        }
        if (type.equals("enterprise") || type.equals("error_info") || type.equals("error_address")) {
            allowCamera = false;
        }
    }

    /**
     * Besides looking up views, this creates inputPanelController and draftDao and starts
     * imageList empty; it must run before getData and fillForm, because fillForm may swap
     * imageList for the item's albums, and recyclerView must be set before configureByType calls
     * initRecyclerView.
     */
    public void bindViews() {
        tbTitle = findViewById(R.id.tb_title);
        scrollView = findViewById(R.id.scrollView);
        clParent = findViewById(R.id.cl_parent);
        bcbSubmit = findViewById(R.id.bcb_submit);
        ll_technical_service = findViewById(R.id.ll_technical_service);
        tv_service_num = findViewById(R.id.tv_service_num);
        tv_help_service = findViewById(R.id.tv_help_service);
        et_fabu_title = findViewById(R.id.et_fabu_title);
        ll_publisher = findViewById(R.id.ll_publisher);
        tv_second_category = findViewById(R.id.tv_second_category);
        tv_fabu_category = findViewById(R.id.tv_fabu_category);
        et_fabu_content = findViewById(R.id.et_fabu_content);
        ll_content_info = findViewById(R.id.ll_content_info);
        ll_main_info = findViewById(R.id.ll_main_info);
        recyclerView = findViewById(R.id.rv_fabu_images);
        ll_second_category = findViewById(R.id.ll_second_category);
        ll_pig_category = findViewById(R.id.ll_pig_category);
        tv_loaction_selector_info_text1 = findViewById(R.id.tv_loaction_selector_info_text1);
        tv_fabu_location2_text = findViewById(R.id.tv_fabu_location2_text);
        ll_price = findViewById(R.id.ll_price);
        ll_pay_unit = findViewById(R.id.ll_pay_unit);
        ll_pay_unit_Kg = findViewById(R.id.ll_pay_unit_Kg);
        ll_pay_unit_head = findViewById(R.id.ll_pay_unit_head);
        tv_price = findViewById(R.id.et_price);
        tvUnit = findViewById(R.id.tv_unit);
        iv_Kg = findViewById(R.id.iv_Kg);
        iv_head = findViewById(R.id.iv_head);
        ll_category = findViewById(R.id.ll_category);
        tv_publisher = findViewById(R.id.tv_publisher);
        ll_pig_breed = findViewById(R.id.ll_pig_breed);
        ll_detail_pig_breed = findViewById(R.id.ll_detail_pig_breed);
        ll_market_info2 = findViewById(R.id.ll_market_info2);
        ll_sale_info = findViewById(R.id.ll_sale_info);
        ll_buy_info = findViewById(R.id.ll_buy_info);
        iv_sale_circle = findViewById(R.id.iv_sale_circle);
        iv_buy_circle = findViewById(R.id.iv_buy_circle);
        ll_market_info2 = findViewById(R.id.ll_market_info2);
        et_sale_number = findViewById(R.id.et_sale_number);
        et_weight_number = findViewById(R.id.et_weight_number);
        tv_out_time = findViewById(R.id.tv_out_time);
        tv_publisher2 = findViewById(R.id.tv_publisher2);
        et_contacts = findViewById(R.id.et_contacts);
        et_contact = findViewById(R.id.et_contact);
        tv_bind_phone = findViewById(R.id.tv_bind_phone);
        view_33 = findViewById(R.id.view_33);
        ll_industry = findViewById(R.id.ll_industry);
        tv_industry = findViewById(R.id.tv_industry);
        ll_category_info = findViewById(R.id.ll_category_info);
        ll_info_error = findViewById(R.id.ll_info_error);
        et_content = findViewById(R.id.et_content);
        iv_error_poster = findViewById(R.id.iv_error_poster);

        inputPanelController = new InputPanelController(this);
        imageList = new ArrayList<>();
        draftDao = new KeyValueDao(this);
        new CategoryJsonDao(this);

    }

    /**
     * Request codes: 1 category, 2 poster, 4 map location, 9 pigtrade poster type, 10 industry, 12
     * company scale, 1800 return from the service list. A null intent returns at once, so a picker
     * closed without data changes nothing; resultCode is not checked.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        switch (requestCode) {
            // 分类
            case 1:
                String categoryParentId = data.getStringExtra("parent_id");
                String categoryParentTitle = data.getStringExtra("parent_title");
                String categoryChildId = data.getStringExtra("child_id");
                String categoryChildTitle = data.getStringExtra("child_title");
                // The label shows "parent-child", so parent "A" with child "B" reads "A-B";
                // onClick2 checks only that this text is non-empty.
                tv_fabu_category.setText(categoryParentTitle + "-" + categoryChildTitle);
                detailInfo.setCategoryId(categoryParentId);
                detailInfo.setCategoryTitle(categoryParentTitle);
                detailInfo.setSubcateId(categoryChildId);
                detailInfo.setSubcateTitle(categoryChildTitle);
                break;
            case 2:
                String posterId = data.getStringExtra("id");
                String posterTitle = data.getStringExtra("title");
                tv_publisher.setText(posterTitle);
                detailInfo.setPoster(posterTitle);
                detailInfo.setPosterType(posterId);
                break;
            case 4:
                // Replaces the whole location with the map result; the address shown becomes the
                // place name when it is non-empty and the raw address otherwise, and it is written
                // back into the location so getRequestJson sends the same text. Name "X" with
                // address "Y" shows "X" in both labels.
                detailInfo.setLocation((Location) data.getSerializableExtra("location_data"));
                String address;
                if (detailInfo.getLocation().getName() != null && !detailInfo.getLocation().getName().equals("")) {
                    address = detailInfo.getLocation().getName();
                } else {
                    address = detailInfo.getLocation().getAddress();
                }
                detailInfo.getLocation().setAddress(address);
                tv_loaction_selector_info_text1.setText(address);
                tv_fabu_location2_text.setText(address);

                break;
            // After the service list closes, the remaining count is fetched again with category 51
            // and subcate 14; onData reads the "Data" integer into countInfo and the label, so the
            // zero check in onClick2 sees the new value.
            case 1800:

                RequestBuilder requestBuilder = httpClient.formPost();
                requestBuilder.url(AppConfig.servicePackTotalQuantityUrl);
                FormRequest formRequest = (FormRequest) requestBuilder;
                formRequest.addParam("category", "51");
                formRequest.addParam("subcate", "14");
                formRequest.execute(new BaseResponseHandler(this) {
                    @Override
                    public void onData(JSONObject data) {

                        try {
                            countInfo = data.getInt("Data");
                            tv_service_num.setText(Html.fromHtml("<font color='#ffba26'>今日可发布</font><font color='#e45d3c'>" + countInfo + "</font><font color='#ffba26'>条</font>"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onInvalidToken() {
                        ActivityLauncher.startActivity(PublishInfoActivity.this, UserActivity.class);
                    }

                });
                break;
            // Writes the same poster fields as request 2, so whichever poster picker returned last
            // decides the poster_type and poster sent.
            case 9:
                String pigTypeId = data.getStringExtra("id");
                String pigTypeTitle = data.getStringExtra("title");
                tv_publisher2.setText(pigTypeTitle);
                detailInfo.setPosterType(pigTypeId);
                detailInfo.setPoster(pigTypeTitle);
                break;
            // Industry uses the category fields and the same "parent-child" label as request 1,
            // then clears the scale in ClassifiedDetail, so a scale must be picked again after the
            // industry changes; configureByType creates ClassifiedDetail for enterprise so that
            // call has an object.
            case 10:
                String industryParentId = data.getStringExtra("parent_id");
                String industryParentTitle = data.getStringExtra("parent_title");
                String industryChildId = data.getStringExtra("child_id");
                String industryChildTitle = data.getStringExtra("child_title");
                detailInfo.setCategoryId(industryParentId);
                detailInfo.setCategoryTitle(industryParentTitle);
                detailInfo.setSubcateId(industryChildId);
                detailInfo.setSubcateTitle(industryChildTitle);
                tv_fabu_category.setText(industryParentTitle + "-" + industryChildTitle);
                detailInfo.getClassifiedDetail().setScale("");
                break;
            // Keeps only the chosen scale id in ClassifiedDetail.
            case 12:
                String scaleId = data.getStringExtra("id");
                data.getStringExtra("title");
                detailInfo.getClassifiedDetail().setScale(scaleId);
                break;
            default:
                break;
        }
    }

    /**
     * Focus is cleared from every input before dispatching, so no field keeps focus while a picker
     * or dialog opens.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        clearAllFocus();
        switch (v.getId()) {
            case R.id.tv_fabu_category:
                ToastUtil.hideKeyboard(this);
                showCategoryPicker();
                break;
            case R.id.tv_publisher:
                ToastUtil.hideKeyboard(this);
                showPosterPicker();
                break;
            case R.id.tv_publisher2:
                ToastUtil.hideKeyboard(this);
                showPublishTypePicker();
                break;
            case R.id.tv_out_time:
                // The date picker opens on today when no sale time is stored, and on the stored
                // yyyy-MM-dd value otherwise.
                if (detailInfo.getCansaleTime() == null || detailInfo.getCansaleTime().equals("")) {
                    datePicker.show(sdf.format(new Date()));
                } else {
                    datePicker.show(detailInfo.getCansaleTime());
                }
                break;
            // Pigtrade sale/buy switch: sale shows the market and main info sections; the subtype
            // set here also decides whether images are required in onClick2 and whether albums are
            // sent.
            case R.id.ll_sale_info:
                detailInfo.setSubtype("sale");
                ll_market_info2.setVisibility(View.VISIBLE);
                ll_main_info.setVisibility(View.VISIBLE);
                iv_sale_circle.setImageResource(R.drawable.fabu_round_check);
                iv_buy_circle.setImageResource(R.drawable.fabu_round);
                break;
            case R.id.ll_buy_info:
                detailInfo.setSubtype("buy");
                ll_market_info2.setVisibility(View.GONE);
                ll_main_info.setVisibility(View.GONE);
                iv_sale_circle.setImageResource(R.drawable.fabu_round);
                iv_buy_circle.setImageResource(R.drawable.fabu_round_check);
                break;
            case R.id.tv_bind_phone:
                // Verification dialog opened with the current phone text.
                PhoneVerifyDialog dialog = new PhoneVerifyDialog(this);
                dialog.setPhone(et_contact.getText().toString());
                dialog.setListener(new PhoneVerifyDialog.OnVerifiedListener() {
                    @Override
                    public void onVerified(String phone, String captcha) {
                        et_contact.setText(captcha);
                    }

                });
                dialog.show();
                break;
            case R.id.tv_help_service:
                // Opens the service list with subcate 14 for request 1800, so the count is
                // reloaded when it returns.
                ActivityLauncher.startActivityForResultWithExtra(this, ServiceListActivity.class, "subcate", 14, 1800);
                break;
            case R.id.tv_fabu_location2_text:
            case R.id.tv_fabu_location2:
            case R.id.tv_loaction_selector_info_text1:
                // The map opens only with a network connection; otherwise an alert is shown whose
                // OK button just cancels it.
                if (NetworkUtils.isNetworkAvailable(this)) {
                    openMapPicker();
                } else {
                    // 检查网络
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("请检查您的网络");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.cancel();
                        }
                    });
                    builder.create().show();
                }
                break;
            // Per-kilogram and per-head choices set the price unit and swap the two radio icons;
            // onClick2 requires one of them for a pigtrade price.
            case R.id.ll_pay_unit_Kg:
                iv_Kg.setImageResource(R.drawable.fabu_round_check);
                iv_head.setImageResource(R.drawable.fabu_round);
                detailInfo.setPriceUnit("元/公斤");
                break;
            case R.id.ll_pay_unit_head:
                iv_head.setImageResource(R.drawable.fabu_round_check);
                iv_Kg.setImageResource(R.drawable.fabu_round);
                detailInfo.setPriceUnit("元/头");
                break;
            // Routes to the industry picker (request 10) and the scale picker (request 12).
            case R.id.tv_select_industry:
                ToastUtil.hideKeyboard(this);
                showIndustryPicker();
                break;
            case R.id.tv_select_scale:
                ToastUtil.hideKeyboard(this);
                showScalePicker();
                break;
            default:
                break;
        }
    }


    /**
     * Title-bar back shows the same leave dialog as onBackPressed, so both exits ask before
     * closing.
     */
    @Override
    public void onBack() {
        ChoiceDialog.Builder builder = new ChoiceDialog.Builder(this);
        builder.setPosition("main");
        builder.setContentView(DialogUtils.createMessageView(this, "确定离开此页面吗？", null, "继续发布", "残忍离开"));
        builder.setConfirmTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.main_color));
        builder.setCancelTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.color_battleship_gray));
        builder.setDividerHidden(true);
        builder.setCancelListener(() -> finish());
        builder.create().show();
    }

    /**
     * Submit runs the checks in a fixed order and the first one that fails shows a toast and
     * returns: quota, title and content for listings, then images, category, pigtrade price unit,
     * location, phone and report text. Only when all pass is a confirm dialog shown, and only its
     * confirm sends anything.
     */
    @Override
    public void onClick2() {
        switch (type) {
            case "error_info":
            case "error_address":
            case "enterprise":
                break;
            default:
                // The quota check applies to new publishes only (temp 0); edits skip it. Title and
                // content each need at least two characters after trimming, so " a " trims to "a",
                // length 1, and is refused.
                if (temp == 0 && countInfo == 0) {
                    ChoiceDialog.Builder builder = new ChoiceDialog.Builder(this);
                    builder.setPosition("main");
                    builder.setContentView(DialogUtils.createMessageView(this, "您的剩余发布点数不足\n请先购买", null, "去购买", "取消"));
                    builder.setConfirmTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.main_color));
                    builder.setCancelTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.color_battleship_gray));
                    builder.setDividerHidden(true);
                    builder.setConfirmListener(() -> ActivityLauncher.startActivityForResultWithExtra(this, ServiceListActivity.class, "subcate", 14, 1800));
                    builder.create().show();
                    return;
                } else if (et_fabu_title.getText().toString().trim().length() < 2) {
                    ToastUtil.show(this, "标题字数不得低于两个字", 1500L);
                    return;
                } else if (et_fabu_content.getText().toString().trim().length() < 2) {
                    ToastUtil.show(this, "描述字数不得低于两个字", 1500L);
                    return;
                } else {
                    break;
                }
        }

        // Sale listings, pigtrade sales and enterprise need at least one image, and any image in
        // state 2 (uploading) or state 1 (failed) blocks submission; only state 0 passes.
        if (type.equals("sale") || (type.equals("pigtrade") && detailInfo.getSubtype().equals("sale")) || type.equals("enterprise")) {
            if (imageList.size() == 0) {
                ToastUtil.show(this, "请至少选择一张图片", 1500L);
                return;
            } else {
                for (int i = 0; i < imageList.size(); i++) {
                    if (imageList.get(i).getState() == 2) {
                        ToastUtil.show(this, "文件正在上传中", 1500L);
                        return;
                    } else if (imageList.get(i).getState() == 1) {
                        ToastUtil.show(this, "文件上传失败，请检查", 1500L);
                        return;
                    }
                }
            }
        }

        switch (type) {
            case "error_info":
            case "error_address":
                break;
            default:
                // Only the category label is checked. Its text is set only by fillForm, the
                // category picker or the industry picker.
                if (tv_fabu_category.getText().toString().trim().length() == 0) {
                    ToastUtil.show(this, categoryHint, 1500L);
                    return;
                }
                break;
        }

        // A pigtrade price that is not blank needs a unit, with null and empty both refused; a
        // blank price skips this check.
        if (type.equals("pigtrade")) {
            if (!tv_price.getText().toString().trim().equals("")) {
                if (detailInfo.getPriceUnit() == null) {
                    ToastUtil.show(this, "请选择价格单位", 1500L);
                    return;
                } else if (detailInfo.getPriceUnit().equals("")) {
                    ToastUtil.show(this, "请选择价格单位", 1500L);
                    return;
                }
            }
        }
        // Pigtrade checks tv_fabu_location2_text while other types check
        // tv_loaction_selector_info_text1; the code always sets both labels together.
        switch (type) {
            case "pigtrade":
                if (tv_fabu_location2_text.getText().toString().trim().length() == 0) {
                    ToastUtil.show(this, "发布地区不能为空", 1500L);
                    return;
                } else {
                    break;
                }
            default:
                if (tv_loaction_selector_info_text1.getText().toString().trim().length() == 0) {
                    ToastUtil.show(this, "发布地区不能为空", 1500L);
                    return;
                }
                break;
        }
        switch (type) {
            case "enterprise":
            case "error_address":
            case "error_info":
                break;
            default:
                // Only the length is checked: exactly 11 characters after trimming, with no check
                // that they are digits.
                if (et_contact.getText().toString().trim().length() != 11) {
                    ToastUtil.show(this, "请输入正确的手机号码", 1500L);
                    return;
                }
                break;
        }

        if (type.equals("error_info")) {
            if (et_content.getText().toString().trim().length() == 0) {
                ToastUtil.show(this, "请输入问题描述", 1500L);
                return;
            }
        }
        // getRequestJson runs inside the confirm listener, so the body holds the field values at
        // the moment of confirming, not when the dialog opened.
        ChoiceDialog.Builder builder = new ChoiceDialog.Builder(this);
        builder.setPosition("main");
        builder.setContentView(DialogUtils.createMessageView(this, "确定提交信息？", null, null, null));
        builder.setDividerHidden(true);
        builder.setConfirmListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                RequestBuilder requestBuilder = httpClient.jsonPost();
                requestBuilder.url(pathUrl);
                JsonRequest jsonRequest = (JsonRequest) requestBuilder;

                jsonRequest.setJson(getRequestJson());
                jsonRequest.execute(new BaseResponseHandler(PublishInfoActivity.this) {
                    @Override
                    public void onData(JSONObject data) {
                        onSubmitSuccess();
                    }

                    @Override
                    public void onInvalidToken() {
                        ActivityLauncher.startActivity(PublishInfoActivity.this, UserActivity.class);
                    }

                });
            }
        });
        builder.create().show();
    }

    // 提交成功后的处理
    private void onSubmitSuccess() {
        if (imageList.size() != 0) {
            imageList.clear();
        }
        videoUrl = null;
        videoUploadImage = null;
        videoPath = null;

        setResult(RESULT_OK, getIntent());
        switch (type) {
            case "error_info":
            case "error_address":
            case "enterprise":
                ToastUtil.show(this, "提交成功！请等待审核", 1500L);
                if (temp == 0) {
                    draftDao.removeValue(type + "publish");
                    temp = 2;
                }
                break;
            default:
                if (temp == 0) {
                    draftDao.removeValue(type + "publish");

                    temp = 2;
                    if (type.equals("pigtrade")) {
                        ActivityLauncher.startActivityWithExtras(this, MyPublishActivity.class, "publish_type", 1, "pigtrade_from", 1);
                    } else if (type.equals("sale") || type.equals("buy")) {
                        ActivityLauncher.startActivityWithExtras(this, MyPublishActivity.class, "publish_type", 0, "salebuy_from", 1);
                    }
                }
                break;
        }
        finish();
    }

    // 获取网络请求信息
    private JSONObject getRequestJson() {
        JSONObject jsonobj = new JSONObject();
        switch (type) {
            case "error_info":
            case "error_address":
                try {
                    jsonobj.put("rid", detailInfo.getId());
                    jsonobj.put("report_type", reportTypePosition);
                    jsonobj.put("report_content", et_content.getText().toString());
                    JSONArray albums = new JSONArray();
                    if (imageList != null && imageList.size() != 0) {
                        for (int i = 0; i < imageList.size(); i++) {
                            JSONObject album = new JSONObject();
                            // Each image becomes an album with id 0 and its getUploadImage value;
                            // report albums include every entry in imageList.
                            album.put("id", 0);
                            album.put("img", imageList.get(i).getUploadImage());
                            albums.put(album);
                        }
                    }
                    jsonobj.put("albums", albums);
                    // 举报类型为 2 时提交地址
                    if (reportTypePosition == 2) {
                        // The areas block is added only when province, city and address are all
                        // set, and the city id only when it is non-empty; addr prefers the place
                        // name, as the map result does.
                        if (detailInfo.getLocation().getProvince() != null && detailInfo.getLocation().getCity() != null && detailInfo.getLocation().getAddress() != null) {
                            JSONObject areas = new JSONObject();
                            areas.put("province", detailInfo.getLocation().getProvince().getProvinceId());
                            if (detailInfo.getLocation().getCity().getCityId() != null && !detailInfo.getLocation().getCity().getCityId().equals("")) {
                                areas.put("city", detailInfo.getLocation().getCity().getCityId());
                            }
                            // 地址名称是否为空，地址名称不为空时取地址名称，为空时取地址
                            String addr;
                            if (detailInfo.getLocation().getName() != null && !detailInfo.getLocation().getName().equals("")) {
                                addr = detailInfo.getLocation().getName();
                            } else {
                                addr = detailInfo.getLocation().getAddress();
                            }
                            areas.put("addr", addr);
                            JSONObject location = new JSONObject();
                            location.put("lat", detailInfo.getLocation().getLat());
                            location.put("lng", detailInfo.getLocation().getLng());
                            areas.put("location", location);
                            jsonobj.put("areas", areas);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                try {
                    // id is sent only when detailInfo carries an info id.
                    if (detailInfo.getInfoId() != null) {
                        jsonobj.put("id", detailInfo.getInfoId());
                    }
                    jsonobj.put("title", et_fabu_title.getText().toString().trim());
                    if (!type.equals("enterprise")) {
                        // Content is passed through StringUtils.encode and fillForm reverses it
                        // with StringUtils.decode, so a draft keeps its content text across the
                        // round trip. Enterprise sends neither content, contact nor phone.
                        jsonobj.put("content", StringUtils.encode(et_fabu_content.getText().toString()));
                    }
                    JSONObject categories = new JSONObject();
                    categories.put("category", detailInfo.getCategoryId());
                    categories.put("subcate", detailInfo.getSubcateId());
                    categories.put("category_title", detailInfo.getCategoryTitle());
                    categories.put("subcate_title", detailInfo.getSubcateTitle());

                    jsonobj.put("categories", categories);

                    // Video entries are left out of albums; a video is sent apart as a voice
                    // object with url, img and path, and only when videoUrl is non-empty.
                    if (type.equals("sale") || (type.equals("pigtrade") && detailInfo.getSubtype().equals("sale")) || type.equals("enterprise")) {
                        //视频和图片
                        JSONArray albums = new JSONArray();
                        if (imageList != null && imageList.size() != 0) {
                            for (int i = 0; i < imageList.size(); i++) {
                                if (!imageList.get(i).isVideo()) {
                                    JSONObject album = new JSONObject();
                                    album.put("id", 0);
                                    album.put("img", imageList.get(i).getUploadImage());
                                    albums.put(album);
                                }
                            }
                        }
                        jsonobj.put("albums", albums);

                        if (videoUrl != null && !"".equals(videoUrl)) {
                            JSONObject voice = new JSONObject();
                            voice.put("url", videoUrl);
                            voice.put("img", videoUploadImage);
                            voice.put("path", videoPath);
                            jsonobj.put("voice", voice);
                        }
                    }

                    // 发布地区传值的地址判断处理
                    if (detailInfo.getLocation().getProvince() != null && detailInfo.getLocation().getCity() != null && detailInfo.getLocation().getAddress() != null) {
                        JSONObject areas = new JSONObject();
                        areas.put("province", detailInfo.getLocation().getProvince().getProvinceId());
                        areas.put("city", detailInfo.getLocation().getCity().getCityId());
                        areas.put("addr", detailInfo.getLocation().getAddress());
                        JSONObject location = new JSONObject();
                        location.put("lat", detailInfo.getLocation().getLat());
                        location.put("lng", detailInfo.getLocation().getLng());
                        areas.put("location", location);
                        jsonobj.put("areas", areas);
                    }

                    if (!type.equals("enterprise")) {
                        jsonobj.put("contact", et_contacts.getText().toString().trim());
                    }

                    if (!type.equals("enterprise")) {
                        jsonobj.put("phone", et_contact.getText().toString().trim());
                    }
                    // A blank price sends 0 with an empty unit; fillForm treats 0.0 as no price,
                    // so a blank price stays blank when a draft is restored. A non-blank price is
                    // sent as the raw text.
                    if (tv_price.getText().toString().trim().equals("")) {
                        jsonobj.put("price", 0);
                        jsonobj.put("price_unit", "");
                    } else {
                        jsonobj.put("price", tv_price.getText().toString());
                        jsonobj.put("price_unit", detailInfo.getPriceUnit());
                    }
                    jsonobj.put("poster_type", detailInfo.getPosterType());
                    jsonobj.put("poster", detailInfo.getPoster());
                    // Pigtrade adds the subtype and sends quantity, weight and cansale_time as the
                    // raw text of their fields, empty strings included.
                    if (type.equals("pigtrade")) {
                        if (!tv_price.getText().toString().trim().equals("")) {
                            jsonobj.put("price_unit", detailInfo.getPriceUnit());
                        }
                        jsonobj.put("subtype", detailInfo.getSubtype());
                        jsonobj.put("quantity", et_sale_number.getText().toString());
                        jsonobj.put("weight", et_weight_number.getText().toString());
                        jsonobj.put("cansale_time", tv_out_time.getText().toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }

        return jsonobj;
    }

    // 回填已有信息
    @SuppressLint("SetTextI18n")
    private void fillForm() {
        if (detailInfo.getTitle() != null) {
            et_fabu_title.setText(detailInfo.getTitle());
        }
        if (detailInfo.getContent() != null) {
            et_fabu_content.setText(StringUtils.decode(detailInfo.getContent()));
        }
        // The category label is filled only when both titles are non-empty, and never for
        // error_address.
        if (detailInfo.getCategoryTitle() != null && detailInfo.getSubcateTitle() != null && !"".equals(detailInfo.getCategoryTitle()) && !"".equals(detailInfo.getSubcateTitle())) {
            if (!type.equals("error_address")) {
                tv_fabu_category.setText(detailInfo.getCategoryTitle() + "-" + detailInfo.getSubcateTitle());
            }
        }
        if (detailInfo.getContact() != null) {
            et_contacts.setText(detailInfo.getContact());
        }
        // imageList is replaced by the item's album list itself, together with the video URL,
        // image and path; the image grid is redrawn only when that list has entries.
        if (detailInfo.getAlbums() != null) {
            imageList = detailInfo.getAlbums();
            videoUrl = detailInfo.getVideoUrl();
            videoUploadImage = detailInfo.getVideoImage();
            videoPath = detailInfo.getVideoPath();
            if (imageList.size() != 0) {
                refreshImages();
            }
        }
        // A whole price is shown without decimals: 12.0 gives 12.0 % 1 == 0 and shows "12", while
        // 12.5 shows "12.5". A price of exactly 0.0 leaves the field empty.
        if (detailInfo.getPrice() != 0.0) {
            Double price = detailInfo.getPrice();
            if (price % 1 == 0) {
                tv_price.setText("" + (int) (price + 0));
            } else {
                tv_price.setText("" + price);
            }
        }
        // Any unit other than per-kilogram marks the per-head choice.
        if (detailInfo.getPriceUnit() != null && !detailInfo.getPriceUnit().equals("")) {
            if (detailInfo.getPriceUnit().equals("元/公斤")) {
                iv_Kg.setImageResource(R.drawable.fabu_round_check);
                iv_head.setImageResource(R.drawable.fabu_round);
            } else {
                iv_head.setImageResource(R.drawable.fabu_round_check);
                iv_Kg.setImageResource(R.drawable.fabu_round);
            }
        }
        if (detailInfo.getPoster() != null) {
            tv_publisher.setText(detailInfo.getPoster());
            tv_publisher2.setText(detailInfo.getPoster());
        }
        // Quantity and weight of 0 count as unset, so a zero never appears in these fields after
        // filling.
        if (detailInfo.getQuantity() != 0) {
            int intSaleNumber = detailInfo.getQuantity();
            et_sale_number.setText("" + intSaleNumber);
        }
        if (detailInfo.getWeight() != 0) {
            int intWeightNumber = detailInfo.getWeight();
            et_weight_number.setText("" + intWeightNumber);
        }
        if (detailInfo.getCansaleTime() != null) {
            tv_out_time.setText(detailInfo.getCansaleTime());
        }
        if (detailInfo.getClassifiedDetail() != null) {
            if (detailInfo.getClassifiedDetail().getStatus() != null) {
                if (detailInfo.getClassifiedDetail().getStatus().equals("0")) {

                }
            }
        }
        // Applies the stored pigtrade subtype with the same visibility and icons as the sale/buy
        // clicks in onClick.
        if (type.equals("pigtrade")) {
            if (detailInfo.getSubtype().equals("sale")) {
                ll_market_info2.setVisibility(View.VISIBLE);
                ll_main_info.setVisibility(View.VISIBLE);

                iv_sale_circle.setImageResource(R.drawable.fabu_round_check);
                iv_buy_circle.setImageResource(R.drawable.fabu_round);
            } else {
                ll_market_info2.setVisibility(View.GONE);
                ll_main_info.setVisibility(View.GONE);

                iv_sale_circle.setImageResource(R.drawable.fabu_round);
                iv_buy_circle.setImageResource(R.drawable.fabu_round_check);
            }
        }
    }

    // 选择百度地图
    private void openMapPicker() {
        // With no address yet, the spinner is dropped, fine location permission is requested,
        // LocationHelper checks it, and only then is the saved location restored and the map
        // opened for request 4; with an address, the map opens at once with the current location.
        progressDialog.show();
        if (detailInfo.getLocation() == null || detailInfo.getLocation().getAddress() == null || detailInfo.getLocation().getAddress().equals("")) {
            progressDialog.dismiss();
            requestPermissionsThen(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new PluginResultCallback() {
                @Override
                public void onResult(PluginResult result) {
                    LocationHelper.checkLocationPermission(PublishInfoActivity.this, dialogBuilder, new PluginResultCallback() {
                        @Override
                        public void onResult(PluginResult result) {
                            detailInfo.setLocation(locationHelper.restoreSavedLocation(provinces));
                            ActivityLauncher.startActivityForResultWithExtra(PublishInfoActivity.this, BaiduMapLocationActivity.class, "map_data", detailInfo.getLocation(), 4);
                        }
                    });

                }
            });
        } else {
            ActivityLauncher.startActivityForResultWithExtra(PublishInfoActivity.this, BaiduMapLocationActivity.class, "map_data", detailInfo.getLocation(), 4);
        }

    }

    // 获取intent数据并判断是哪个类型的接口
    private void getData() {
        // Reads the item from the "pub_data" serializable extra and a bundle under the same key. A
        // bundle sets type, report type and temp 0, and its "infoBean" replaces the item. If an
        // item exists after that, temp becomes 1, so a bundle carrying infoBean ends up as an
        // edit; otherwise a new item is built.
        provinces = appData.getProvinces();
        detailInfo = (ItemDetail) getIntent().getSerializableExtra("pub_data");
        bundle = getIntent().getBundleExtra("pub_data");

        if (bundle != null) {
            temp = 0;
            type = bundle.getString("pub_type");
            reportTypePosition = bundle.getInt("report_type");
            if (bundle.getSerializable("infoBean") != null) {
                detailInfo = (ItemDetail) bundle.getSerializable("infoBean");
            }
        }
        if (detailInfo == null) {// 如果detail结果为空证明是新建的
            detailInfo = new ItemDetail();
            // A new item gets the stored "userMobile" as its phone (except enterprise), the saved
            // location, and for pigtrade the subtype "sale".
            if (!type.equals("enterprise")) {
                detailInfo.setPhone(prefs.getString("userMobile", ""));
            }
            detailInfo.setLocation(locationHelper.restoreSavedLocation(provinces));
            if (type.equals("pigtrade") && detailInfo.getSubtype() == null) {
                detailInfo.setSubtype("sale");
            }
        } else {
            temp = 1;
            // The item's own pub type, when set, overrides the type from the bundle; report types
            // then start with an empty album list.
            if (detailInfo.getPubType() != null) {
                type = detailInfo.getPubType();
            }
            if (type.equals("error_info") || type.equals("error_address")) {
                detailInfo.getAlbums().clear();
            }
        }
        // 设置分类filter
        switch (type) {
            case "sale":
            case "buy":
                postCategories = appData.getSupplyDemandCategories();
                break;
            case "recruit":
                postCategories = appData.getJobCategories();
                break;
            case "pigtrade":
                postCategories = appData.getPigTradeCategories();
                break;
            default:
                break;
        }
        industryCategories = appData.getIndustryCategories();
        companySizes = appData.getCompanySizeCategories();
        posterTypes = appData.getPosterTypes();
        companyTypes = appData.getCompanyTypes();
        companyTypes.add(0, appData.createUnlimitedCategory());
        pigTradePosterTypes = appData.getPigTradePosterTypes();
    }

    // 获取定位信息
    private void ensureLocation() {
        // && binds tighter than ||, so location is refreshed when no address is stored at all, or
        // when this is a new publish and TimeUtils.isLocationExpired reports the stored one as
        // stale; once permission is checked, the restored address fills both location labels.
        String locationAddress = prefs.getString("locationAddress", "");
        if (Objects.equals(locationAddress, "") || temp == 0 && TimeUtils.isLocationExpired(prefs)) {
            requestPermissionsThen(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new PluginResultCallback() {
                @Override
                public void onResult(PluginResult result) {
                    LocationHelper.checkLocationPermission(PublishInfoActivity.this, dialogBuilder, new PluginResultCallback() {
                        @Override
                        public void onResult(PluginResult result) {
                            detailInfo.setLocation(locationHelper.restoreSavedLocation(provinces));
                            tv_fabu_location2_text.setText(detailInfo.getLocation().getAddress());
                            tv_loaction_selector_info_text1.setText(detailInfo.getLocation().getAddress());
                        }
                    });
                }
            });
        }
    }

    // 初始化时间选择器
    @SuppressLint("SetTextI18n")
    private void initDatePicker() {
        // The picker range runs from one year before today up to today: the calendar goes back a
        // year for the lower bound and forward again for the upper one. A chosen date is written
        // as "year-month-day" to both the label and cansaleTime.
        sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar toDayCl = Calendar.getInstance();
        toDayCl.setTime(new Date());
        toDayCl.add(Calendar.YEAR, -1);
        Date beforeDate = toDayCl.getTime();
        String formatBeforeDay = sdf.format(beforeDate);
        toDayCl.add(Calendar.YEAR, 1);
        Date afterDate = toDayCl.getTime();
        String formatToday = sdf.format(afterDate);
        datePicker = new DatePicker(this, new DatePicker.DateSelectListener() {
            @Override
            public void onDateSelected(String year, String month, String day) {
                tv_out_time.setText(year + "-" + month + "-" + day);
                detailInfo.setCansaleTime(year + "-" + month + "-" + day);
            }
        },formatBeforeDay, formatToday);
        datePicker.setTitle("出栏时间");
        datePicker.showSpecificTime(false);
        datePicker.setIsLoop(false);
        datePicker.setCancelOutside(true);
        datePicker.setShowDay(true);

    }

    // 选择信息接口进行界面分类
    private void configureByType() {
        // With no type nothing is configured, including initRecyclerView and the back listener at
        // the end.
        if (type == null) {
            return;
        }
        switch (type) {
            case "sale":
                tbTitle.setTitleText("供应");
                et_fabu_content.setHint("描述一下您的信息简介");
                ll_main_info.setVisibility(View.VISIBLE);
                ll_second_category.setVisibility(View.VISIBLE);
                tv_second_category.setText("类别　　");
                tv_fabu_category.setHint("请选择供求类别");
                ll_price.setVisibility(View.VISIBLE);
                tvUnit.setVisibility(View.VISIBLE);
                ll_pay_unit.setVisibility(View.GONE);
                ll_category.setVisibility(View.VISIBLE);
                // New listings post to the add URL and edits to the update URL; the same temp rule
                // is used for buy, pigtrade and enterprise.
                if (temp == 0) {
                    pathUrl = AppConfig.saleAddUrl;
                } else {
                    pathUrl = AppConfig.saleUpdateUrl;
                }
                categoryHint = "请选择分类";
                break;
            case "buy":
                tbTitle.setTitleText("求购");
                et_fabu_content.setHint("描述一下您的信息简介");
                ll_second_category.setVisibility(View.VISIBLE);
                tv_second_category.setText("类别　　");
                tv_fabu_category.setHint("请选择供求类别");
                ll_category.setVisibility(View.VISIBLE);
                if (temp == 0) {
                    pathUrl = AppConfig.buyAddUrl;
                } else {
                    pathUrl = AppConfig.buyUpdateUrl;
                }
                categoryHint = "请选择分类";
                break;
            case "pigtrade":
                tbTitle.setTitleText("生猪交易");
                ll_pig_breed.setVisibility(View.VISIBLE);
                et_fabu_content.setHint("描述一下您的信息简介");
                tv_second_category.setText("品种　　");
                tv_fabu_category.setHint("请选择品种");
                ll_main_info.setVisibility(View.VISIBLE);
                ll_price.setVisibility(View.VISIBLE);
                tvUnit.setVisibility(View.GONE);
                ll_pay_unit.setVisibility(View.VISIBLE);
                if (detailInfo.getPriceUnit() != null && !detailInfo.getPriceUnit().equals("")) {
                    if (detailInfo.getPriceUnit().equals("元/公斤")) {
                        iv_Kg.setImageResource(R.drawable.fabu_round_check);
                        iv_head.setImageResource(R.drawable.fabu_round);
                    } else {
                        iv_head.setImageResource(R.drawable.fabu_round_check);
                        iv_Kg.setImageResource(R.drawable.fabu_round);
                    }
                }
                ll_detail_pig_breed.setVisibility(View.VISIBLE);
                ll_pig_category.setVisibility(View.VISIBLE);
                // A new pigtrade starts in sale mode with the sale radio checked; getData has
                // already set the subtype to "sale" for a new item.
                if (temp == 0) {
                    pathUrl = AppConfig.pigTradeAddUrl;
                    detailInfo.setTradeType("sale");
                    ll_main_info.setVisibility(View.VISIBLE);
                    iv_sale_circle.setImageResource(R.drawable.fabu_round_check);
                    iv_buy_circle.setImageResource(R.drawable.fabu_round);
                } else {
                    pathUrl = AppConfig.pigTradeUpdateUrl;
                }
                initDatePicker();
                categoryHint = "请选择品种";
                break;
            case "enterprise":
                ll_main_info.setVisibility(View.VISIBLE);
                ll_publisher.setVisibility(View.GONE);
                ll_content_info.setVisibility(View.GONE);
                ll_industry.setVisibility(View.VISIBLE);
                tv_industry.setVisibility(View.VISIBLE);
                ll_category_info.setVisibility(View.GONE);
                categoryHint = "请选择行业";
                tbTitle.setTitleText("新增企业");
                if (temp == 0) {
                    pathUrl = AppConfig.companyAddUrl;
                } else {
                    pathUrl = AppConfig.userEnterpriseUpdateBasicUrl;
                }
                bcbSubmit.setButton_text("提交");
                // ClassifiedDetail is created here when missing because the industry and scale
                // results and showScalePicker call it without a null check.
                if (detailInfo.getClassifiedDetail() == null) {
                    detailInfo.setClassifiedDetail(new ClassifiedDetail());
                }
                break;
            case "error_address":
                ll_main_info.setVisibility(View.VISIBLE);
                ll_publisher.setVisibility(View.GONE);
                ll_content_info.setVisibility(View.GONE);
                ll_info_error.setVisibility(View.VISIBLE);
                ll_category_info.setVisibility(View.GONE);
                iv_error_poster.setVisibility(View.GONE);
                tbTitle.setTitleText("企业纠错");
                // Both report types post to the same URL and differ only in whether
                // iv_error_poster is shown.
                pathUrl = AppConfig.companyAddReportErrorUrl;
                bcbSubmit.setButton_text("提交");
                break;
            case "error_info":
                ll_main_info.setVisibility(View.VISIBLE);
                ll_publisher.setVisibility(View.GONE);
                ll_content_info.setVisibility(View.GONE);
                ll_info_error.setVisibility(View.VISIBLE);
                ll_category_info.setVisibility(View.GONE);
                iv_error_poster.setVisibility(View.VISIBLE);
                tbTitle.setTitleText("企业纠错");
                pathUrl = AppConfig.companyAddReportErrorUrl;
                bcbSubmit.setButton_text("提交");
                break;
            default:
                break;
        }
        initRecyclerView();
        tbTitle.setOnTitleBackOnClickListener(this);
    }

    /**
     * Only pigtrade, buy and sale have a category list; any other type throws
     * IllegalStateException. The current choice travels in the SearchFilter: id and list in the
     * constructor, with the category title, subcate id and subcate title in code, type and value.
     * The result comes back as request 1.
     */
    private void showCategoryPicker() {
        SearchFilter filter;
        switch (type) {
            case "pigtrade":
                filter = new SearchFilter(detailInfo.getCategoryId(), "选择品种", postCategories);
                break;
            case "buy":
            case "sale":
                filter = new SearchFilter(detailInfo.getCategoryId(), "选择类别", postCategories);

                break;
            default:
                throw new IllegalStateException("Unexpected value: " + type);
        }
        filter.setCode(detailInfo.getCategoryTitle());
        filter.setType(detailInfo.getSubcateId());
        filter.setValue(detailInfo.getSubcateTitle());
        filter.setLabel("category");
        ActivityLauncher.startActivityForResultWithExtra(PublishInfoActivity.this, DialogWithTwo.class, "dialog_data", filter, 1);
    }

    // 所属行业
    private void showIndustryPicker() {
        // Same two-level picker shape as the category picker but fed with industry categories,
        // returning as request 10.
        SearchFilter filter = new SearchFilter(detailInfo.getCategoryId(), "所属行业", industryCategories);
        filter.setCode(detailInfo.getCategoryTitle());
        filter.setType(detailInfo.getSubcateId());
        filter.setValue(detailInfo.getSubcateTitle());
        filter.setLabel("category");
        ActivityLauncher.startActivityForResultWithExtra(PublishInfoActivity.this, DialogWithTwo.class, "dialog_data", filter, 10);

    }

    private void showScalePicker() {
        // Single-level picker seeded with the current scale id; it needs ClassifiedDetail to be
        // non-null, which configureByType ensures for enterprise.
        ToastUtil.hideKeyboard(this);
        SearchFilter filter = new SearchFilter(detailInfo.getClassifiedDetail().getScale(), "企业规模", companySizes);
        ActivityLauncher.startActivityForResultWithExtra(PublishInfoActivity.this, DataDialog.class, "dialog_data", filter, 12);
    }

    private void showPosterPicker() {
        // Poster picker seeded with the current poster type, returning as request 2.
        SearchFilter filter = new SearchFilter(detailInfo.getPosterType(), "发布人", posterTypes);
        ActivityLauncher.startActivityForResultWithExtra(PublishInfoActivity.this, DataDialog.class, "dialog_data", filter, 2);
    }

    private void showPublishTypePicker() {
        // Pigtrade poster-type picker, returning as request 9 and writing the same poster fields.
        SearchFilter filter = new SearchFilter(detailInfo.getPosterType(), "发布类型", pigTradePosterTypes);
        ActivityLauncher.startActivityForResultWithExtra(PublishInfoActivity.this, DataDialog.class, "dialog_data", filter, 9);
    }


    // 清除所有输入框的焦点
    private void clearAllFocus() {
        // Includes every input field of all layouts, so it works whatever the current type shows.
        et_fabu_title.clearFocus();
        et_fabu_content.clearFocus();
        et_contacts.clearFocus();
        et_content.clearFocus();
        tv_price.clearFocus();
        et_contact.clearFocus();
        et_sale_number.clearFocus();
        et_weight_number.clearFocus();
    }

    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    @Override
    public void initViews() {
        // Order matters: views must exist before getData's results are applied, configureByType
        // needs type and detailInfo from getData, and ensureLocation writes into detailInfo. A new
        // publish then shows the quota panel and may offer a draft; an edit hides the panel and
        // fills the form at once.
        setContentView(R.layout.activity_fabu_info);
        bindViews();
        getData();
        configureByType();
        ensureLocation();
        if (temp == 0) {
            if (bundle != null) {
                // The quota panel is hidden for enterprise and the report types, which have no
                // quota check in onClick2.
                countInfo = bundle.getInt("pub_count");
                switch (type) {
                    case "enterprise":
                    case "error_address":
                    case "error_info":
                        ll_technical_service.setVisibility(View.GONE);
                        break;
                    default:
                        ll_technical_service.setVisibility(View.VISIBLE);
                        tv_service_num.setText(Html.fromHtml("<font color='#ffba26'>今日可发布</font><font color='#e45d3c'>" + countInfo + "</font><font color='#ffba26'>条</font>"));
                        break;
                }
            }
            // 存在草稿时询问是否继续
            final String value = draftDao.getValue(type + "publish");
            if (value != null) {
                // This is the builder instance from the base class, the same one passed to
                // LocationHelper.checkLocationPermission, reconfigured here for the draft prompt.
                // Confirming copies the stored JSON into detailInfo and refills the form;
                // cancelling deletes the draft.
                ChoiceDialog.Builder builder2 = dialogBuilder;
                builder2.setPosition("main");
                builder2.setContentView(DialogUtils.createMessageView(this, "需要继续上次的发布吗？", null, null, null));
                builder2.setDividerHidden(false);
                builder2.setConfirmListener(new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        ResponseParser.fillPost(value, detailInfo);
                        fillForm();
                    }
                });
                builder2.setCancelListener(new CancelListener() {
                    @Override
                    public void onCancel() {
                        draftDao.removeValue(type + "publish");
                    }
                });
                builder2.create().show();
            }
        } else {
            ll_technical_service.setVisibility(View.GONE);
            fillForm();
        }
        // The phone and location labels are written here rather than in fillForm, so they reflect
        // detailInfo as it stands at startup, before any restored draft.
        if (detailInfo.getPhone() != null) {
            et_contact.setText(detailInfo.getPhone());
        }
        if (detailInfo.getLocation()!= null){
            if (detailInfo.getLocation().getAddress() != null){
                tv_fabu_location2_text.setText(detailInfo.getLocation().getAddress());
                tv_loaction_selector_info_text1.setText(detailInfo.getLocation().getAddress());
            }
        }
        ToastUtil.setEditTextScroll(et_fabu_content, R.id.et_fabu_content);

        tv_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-applied after every edit, so pasted or typed text goes through
                // StringUtils.limitDecimal too.
                StringUtils.limitDecimal(tv_price);
            }
        });
        // Touching the scroll area hides the keyboard; returning false lets the ScrollView still
        // handle the touch and scroll.
        scrollView.setOnTouchListener((v, event) -> {
            ToastUtil.hideKeyboard(PublishInfoActivity.this);
            return false;
        });

        // Registers each input with the controller inside clParent; title, content, contact name
        // and report text pass true, the numeric and phone fields pass false, and only the content
        // passes 1.
        inputPanelController.bindInput(clParent, et_fabu_title, true, 0);
        inputPanelController.bindInput(clParent, et_fabu_content, true, 1);
        inputPanelController.bindInput(clParent, tv_price, false, 0);
        inputPanelController.bindInput(clParent, et_sale_number, false, 0);
        inputPanelController.bindInput(clParent, et_weight_number, false, 0);
        inputPanelController.bindInput(clParent, et_contacts, true, 0);
        inputPanelController.bindInput(clParent, et_contact, false, 0);
        inputPanelController.bindInput(clParent, et_content, true, 0);

        // Each of these views reaches onClick through a SafeClickListener built around this
        // activity.
        tv_help_service.setOnClickListener(new SafeClickListener(this));// 技术服务
        tv_loaction_selector_info_text1.setOnClickListener(new SafeClickListener(this));// 发布地区
        tv_fabu_location2_text.setOnClickListener(new SafeClickListener(this));// 发布地区
        tv_fabu_category.setOnClickListener(new SafeClickListener(this));// 切换类别
        tv_publisher.setOnClickListener(new SafeClickListener(this));// 选择发布人
        tv_out_time.setOnClickListener(new SafeClickListener(this));
        tv_publisher2.setOnClickListener(new SafeClickListener(this));
        ll_sale_info.setOnClickListener(new SafeClickListener(this));
        ll_buy_info.setOnClickListener(new SafeClickListener(this));
        tv_bind_phone.setOnClickListener(new SafeClickListener(this));// 用户绑定手机号码
        ll_pay_unit_Kg.setOnClickListener(new SafeClickListener(this));// 公斤和头数转换
        ll_pay_unit_head.setOnClickListener(new SafeClickListener(this));

        // The bottom button calls onClick2, which starts the submit checks.
        bcbSubmit.setOnButtonOnClickListener(this);

        // The phone field takes input only when userSession.canEditPhone allows it; otherwise it
        // cannot take focus, and the bind-phone button and view_33 are shown instead.
        if (userSession.canEditPhone(prefs)) {
            et_contact.setFocusableInTouchMode(true);
            et_contact.setFocusable(true);
            tv_bind_phone.setVisibility(View.GONE);
            view_33.setVisibility(View.GONE);
        } else {
            et_contact.setFocusable(false);
            et_contact.setFocusableInTouchMode(false);
            tv_bind_phone.setVisibility(View.VISIBLE);
            view_33.setVisibility(View.VISIBLE);
        }
    }
}
