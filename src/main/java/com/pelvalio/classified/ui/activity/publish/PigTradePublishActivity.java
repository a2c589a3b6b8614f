/*
 * Builds, edits and submits a trade post, either a new "sale" or "buy" listing or an update of the
 * PublishBean passed in the "pub_data" extra. initListeners sets the layout, may start a location
 * fix, binds the views, then fills the form from the bean being edited, from a draft kept in
 * preferences under "savePigTradeJson", or from cached location defaults. Photos and an optional
 * video share the images list behind the drag grid, and each tile's upload callbacks update that
 * tile's bean and redraw the grid. Submitting validates the form, asks for confirmation and posts
 * buildPublishJson to the add or update URL that onResume prepares. onDestroy keeps that JSON as a
 * draft only while draftState is 1 and the form is not empty.
 */
package com.pelvalio.classified.ui.activity.publish;

import com.pelvalio.classified.config2.AppConfig;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import androidx.core.content.FileProvider;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.plugin.baidumap.CityHelper;
import com.pelvalio.classified.api.UploadTask;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.file.ImageFileUtils;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.json.DateFormatter;
import com.pelvalio.classified.json.ImagePicker;
import com.pelvalio.classified.json.NetworkUtil;
import com.pelvalio.okhttp.ParamSigner;
import com.pelvalio.classified.json.RegionUtil;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.bean.common.DataBean;
import com.pelvalio.classified.moudle.other.bean.ImageBean;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;
import com.pelvalio.classified.bean.common.Location;
import com.pelvalio.classified.bean.common.PublishBean;
import com.pelvalio.classified.plugin.baidumap.BaiduLocator;
import com.pelvalio.classified.plugin.baidumap.BaiduMapLocationActivity;
import com.pelvalio.classified.plugin.record.RecordVideoActivity;
import com.pelvalio.classified.ui.activity.dialog.DataDialog;
import com.pelvalio.classified.ui.activity.dialog.DialogWithTwo;
import com.pelvalio.classified.ui.activity.my.LoginActivity;
import com.pelvalio.classified.ui.activity.wallet.ServiceListActivity;
import com.pelvalio.classified.adapter3.ImageGridAdapter;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.common.CustomLayout;
import com.pelvalio.classified.ui.widget.common.Private;
import com.pelvalio.classified.ui.widget.date.DatePickerDialog;
import com.pelvalio.classified.ui.widget.dialog.ConfirmDialog;
import com.pelvalio.classified.ui.widget.drag.DragGridView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class PigTradePublishActivity extends BaseActivity implements View.OnClickListener, ImageGridAdapter.ImageGridListener {

    private TextView categoryText;
    private TextView priceUnitText;
    private TextView numUnitText;
    private TextView timeText;
    private TextView typeText;
    private TextView addressText;
    private TextView certifiedText;
    private TextView freeRemandCountText;
    private TextView toPaidText;

    private Button publishButton;
    private LinearLayout locationLayout;
    private LinearLayout timeLayout;
    private CustomLayout rootLayout;
    private LinearLayout pubNumLayout;
    private LinearLayout saleLayout;
    private LinearLayout buyLayout;

    private ImageView saleCheckIcon;
    private ImageView buyCheckIcon;


    public DragGridView photoGrid;
    private EditText titleEdit;
    private EditText describeEdit;
    private EditText priceEdit;
    private EditText phoneEdit;
    private EditText contactEdit;
    private EditText numEdit;
    private EditText weightEdit;
    private Private privateSwitch;
    private ScrollView scrollView;

    /**
     * Session token from preferences; it is appended to both request URLs, and an empty token
     * after a save sends the user to login.
     */
    public String token;
    private DatePickerDialog datePicker;
    /**
     * Last result of isDraftEmpty; it is only written there and then returned.
     */
    private boolean draftEmpty;
    /**
     * Target file for the camera capture, read back when result 1111 arrives.
     */
    private String cameraPhotoPath;
    /**
     * Local path of the picked or recorded video; it is uploaded and also written to the draft's
     * "voice" object.
     */
    private String videoPath;
    /**
     * Uploaded URL of the video cover; album entries equal to it are skipped when a draft is
     * restored.
     */
    private String videoImg;
    /**
     * Uploaded video URL; when empty or null, buildPublishJson sends no "voice" object and a retry
     * on the video tile uploads the whole video again.
     */
    private String videoUrl;
    /**
     * Non-null only when editing an existing post; it picks the update URL, skips the
     * remaining-count check and skips draft saving.
     */
    private PublishBean publishBean;
    /**
     * Location handed to the map picker; it is rebuilt in initFormState and replaced by the map
     * result.
     */
    private Location location;
    private String categoryKey;
    private String cansaleTime;
    private String subcateKey;
    private String categoryValue;
    private String subcateValue;
    /**
     * Request whose URL is built by prepareAddRequest or prepareUpdateRequest; the JSON body is
     * given separately when posting.
     */
    public RequestParams requestParams;
    /**
     * Ordered tiles of the photo grid. A video tile is inserted at index 0, photos are appended,
     * and the adapter reads this same list.
     */
    private List<ImageBean> images;
    /**
     * Beans from the last photo-picker result; each is uploaded under its own random id.
     */
    private List<ImageBean> selectedImages;
    private ImageGridAdapter photoAdapter;
    /**
     * 0 before the form is filled, 1 for a new post whose draft may be kept, 2 after a successful
     * save, 3 while editing; onDestroy saves a draft only for 1.
     */
    private int draftState = 0;
    /**
     * Set to 1 once any child activity returns data; initFormState then leaves the form alone.
     */
    private int returnedFromResult = 0;
    /**
     * Raw draft JSON read from preferences, parsed only if the user chooses to continue it.
     */
    private String savedDraftJson;
    /**
     * Free and paid remaining post counts from the "pub_data" bundle; their sum is shown, and a
     * new post with a sum of 0 cannot be submitted.
     */
    private int pubCount;
    private int paidCount;
    /**
     * Id of the post being edited; when set, buildPublishJson adds it as "id".
     */
    private String publishId;
    private String province;
    private String cityId;
    private String address;
    /**
     * Coordinates sent in "areas.location"; they stay 0 unless a bean, the location cache or the
     * map picker supplies them.
     */
    private double lat;
    private double lng;


    private String title;
    private String content;
    private double price;
    private String contact;
    private String phone;
    /**
     * Mirrors the post's chat-only flag and sets the switch in refreshViews; buildPublishJson
     * reads Private.chatOnly instead.
     */
    public boolean chatOnly;
    /**
     * Either "sale" or "buy"; refreshViews and the submit checks call equals on it, so it must be
     * set before either runs.
     */
    private String type;
    private String weight;
    private String quantity;
    /**
     * Key and label of the poster type chosen in DataDialog (request 3); the label shown in
     * typeText is what gets sent as "poster".
     */
    private String posterType;
    private String poster;

    @Override
    public void initView() {
        activityName = "PubSupAndBuyActivity";
    }

    /**
     * Order matters: the layout must be set before initViews looks views up, and initData needs
     * those views and the images list that initViews creates.
     */
    @Override
    public void initListeners() {
        setContentView(R.layout.activity_pig_trade_publish);
        initLocation();
        initViews();
        initData();
    }


    private void initLocation() {
        // Runs once the location fix finishes; on success it reads the values the locator left in
        // preferences rather than the result object.
        final ResultCallback callback = new ResultCallback() {
            @Override
            public void onResult(PluginResult count) {
                switch (count.getStatus()) {
                    case OK:
                        //通过Code反向获取城市名称
                        String CityCode = preferences.getString("locationCityCode", "");
                        CityHelper.saveCityByCode(PigTradePublishActivity.this, preferencesEditor, CityCode);
                        String latitude = preferences.getString("locationLatitude", "");
                        String longitude = preferences.getString("locationLongitude", "");
                        // Coordinates are cached as strings. They are parsed only when the
                        // latitude is non-empty, and the longitude is then expected to be present
                        // too. A post being edited keeps its own coordinates.
                        if (!latitude.equals("") && publishBean == null) {
                            lat = Double.parseDouble(latitude);
                            lng = Double.parseDouble(longitude);
                        }
                        break;
                    case Error:
                        ToastUtil.showToast(PigTradePublishActivity.this, "定位失败,请检查您的网络", 1500L);
                        break;
                }
            }
        };
        // An empty cached province means no location has been stored yet, which forces a fix
        // below.
        province = preferences.getString("locationProvince", "");
        final String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        // Location is fetched when no province is cached, or when DateFormatter.shouldLocate says
        // the cache should be refreshed and no existing post is being edited. initData reads the
        // post only after this runs, so the extra it comes in is checked here.
        if (province.equals("") || (getIntent().getSerializableExtra("pub_data") == null && DateFormatter.shouldLocate(preferences))) {
            requestPermissionsThen(permissions, new ResultCallback() {
                @Override
                public void onResult(PluginResult count) {
                    BaiduLocator.locate(PigTradePublishActivity.this, callback);
                }
            });
        }

    }

    public void initViews() {
        toPaidText = findView(R.id.to_paid);
        categoryText = findView(R.id.tv_sup_cla);
        locationLayout = findView(R.id.layout_location);
        titleEdit = findView(R.id.write_title);
        describeEdit = findView(R.id.write_describe);
        phoneEdit = findView(R.id.write_phoneNum);
        contactEdit = findView(R.id.write_contact);
        priceEdit = findView(R.id.write_price);
        publishButton = findView(R.id.publish_save);
        photoGrid = findView(R.id.photo_pop);
        addressText = findView(R.id.tv_address);
        privateSwitch = findView(R.id.aPrivate);
        certifiedText = findView(R.id.isRenzheng);
        rootLayout = findView(R.id.linearLayout_publish);
        bottomBar = findView(R.id.rl);
        freeRemandCountText = findView(R.id.free_remand_count);
        scrollView = findView(R.id.scrollView);
        pubNumLayout = findView(R.id.layout_pub_num);
        timeLayout = findView(R.id.layout_time);
        saleLayout = findView(R.id.layout_sale);
        buyLayout = findView(R.id.layout_buy);
        saleCheckIcon = findView(R.id.iv_sale);
        buyCheckIcon = findView(R.id.iv_buy);
        priceUnitText = findView(R.id.price_unit);
        numUnitText = findView(R.id.num_unit);
        timeText = findView(R.id.tv_time);
        typeText = findView(R.id.tv_type);
        numEdit = findView(R.id.write_num);
        weightEdit = findView(R.id.write_weight);

        // Created empty here so refreshPhotoGrid in initData has a list to bind before any form
        // data arrives.
        images = new ArrayList<>();


    }

    @SuppressLint("ClickableViewAccessibility")
    private void initData() {
        token = preferences.getString("token", "");
        phone = preferences.getString("userMobile", "");
        // Present only when an existing post is being edited; a null bean means a new post.
        publishBean = (PublishBean) getIntent().getSerializableExtra("pub_data");

        // Reads the same "pub_data" key as a Bundle. Android's getBundleExtra returns null when
        // the extra is another type, so the counts are only set when the caller passed a Bundle.
        Bundle bundle = getIntent().getBundleExtra("pub_data");
        if (bundle != null) {
            pubCount = bundle.getInt("pub_count");
            paidCount = bundle.getInt("paid_count");
        }

        // Binds the adapter to the still-empty list so later refreshes only swap data and notify.
        refreshPhotoGrid();

        // Shows the combined remaining free and paid posts, for example 2 free plus 1 paid shows
        // 3.
        freeRemandCountText.setText("" + (pubCount + paidCount));
        // Runs before the listeners below are attached, so filling the fields here does not
        // trigger the click handlers.
        initFormState();
        categoryText.setOnClickListener(this);
        publishButton.setOnClickListener(this);
        toPaidText.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        buyLayout.setOnClickListener(this);
        saleLayout.setOnClickListener(this);
        timeText.setOnClickListener(this);
        typeText.setOnClickListener(this);

        setupKeyboardListener(rootLayout, titleEdit, true, false, R.id.write_title);
        setupKeyboardListener(rootLayout, describeEdit, true, true, R.id.write_describe);
        setupKeyboardListener(rootLayout, contactEdit, true, false, 0);
        setupKeyboardListener(rootLayout, phoneEdit, true, false, 0);
        setupKeyboardListener(rootLayout, priceEdit, true, false, 0);
        ToastUtil.setupEditText(describeEdit, describeEdit, R.id.write_describe);

        priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Reformats the price text after every edit.
                StringUtils.formatPriceInput(priceEdit);
            }
        });
        StringUtils.watchPhoneCertification(phoneEdit, phone, certifiedText);

        // Hides the keyboard whenever the scroll area is touched; returning false lets the
        // ScrollView still scroll.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ToastUtil.hideSoftInput(PigTradePublishActivity.this);
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume because a child screen may have changed the stored mobile
        // number.
        phone = preferences.getString("userMobile", "");
        if (phoneEdit.getText().toString().equals("")) {
            phoneEdit.setText(phone);
        }
        // Marked verified only when the field is non-empty and equals the stored mobile, for
        // example a stored number with the field left unchanged.
        if (!phoneEdit.getText().toString().equals(phone) || phoneEdit.getText().toString().length() == 0) {
            certifiedText.setText("未认证");
        } else {
            certifiedText.setText("已认证");
        }
        // Rebuilds the request URL on every resume, choosing update for an edited post and add
        // otherwise.
        if (publishBean != null) {
            prepareUpdateRequest();
        } else {
            prepareAddRequest();
        }
    }

    public void initFormState() {

        // A fresh Location each time, so values from an earlier fill do not carry over.
        location = new Location();

        // Skips refilling after a child activity has returned data, so that choice is not
        // overwritten.
        if (returnedFromResult != 1) {
            if (publishBean != null) {

                //编辑状态 填充表单
                draftState = 3;
                publishId = publishBean.getId();

                province = publishBean.getProvince();
                cityId = publishBean.getCity();
                address = publishBean.getAddress();
                lat = publishBean.getLat();
                lng = publishBean.getLng();

                location.setAddr(publishBean.getAddress());
                location.setLat(publishBean.getLat());
                location.setLng(publishBean.getLng());
                location.setCityId(cityId);
                try {
                    // An unknown city id throws JSONException; the form still loads and only the
                    // city name stays unset.
                    location.setCityName(CityHelper.getCityName(cityId, PigTradePublishActivity.this));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                categoryKey = publishBean.getCategory();
                categoryValue = publishBean.getCateValue();
                subcateKey = publishBean.getSubcate();
                subcateValue = publishBean.getSubValue();

                title = publishBean.getTitle();

                posterType = publishBean.getPosterType();
                poster = publishBean.getPoster();
                content = publishBean.getContent();
                price = publishBean.getPrice();
                contact = publishBean.getContact();
                chatOnly = publishBean.isChatOnly();
                // images now refers to the list the bean returns, which is why refreshPhotoGrid
                // passes the current reference to the adapter.
                images = publishBean.getImages();
                phone = publishBean.getPhone();
                videoUrl = publishBean.getVideoUrl();
                videoImg = publishBean.getVideoImg();
                // The video tile is only rebuilt when both the video URL and its cover are
                // non-empty; it takes index 0 and a random id so upload callbacks can find it.
                if (videoUrl != null && videoImg != null && !"".equals(videoUrl) && !"".equals(videoImg)) {
                    ImageBean bean = new ImageBean();
                    bean.setId(String.valueOf(UUID.randomUUID()));
                    bean.setFileNames(videoImg);
                    bean.setVideo(true);
                    bean.setVideoUrl(videoUrl);
                    images.add(0, bean);
                }
                if (images.size() != 0) {
                    refreshPhotoGrid();
                }
                pubNumLayout.setVisibility(View.GONE);
                type = publishBean.getType();
                // Numbers become strings here; refreshViews shows "0" as an empty field.
                quantity = String.valueOf(publishBean.getQuantity());
                cansaleTime = publishBean.getTime();
                weight = String.valueOf(publishBean.getWeight());

                // Points requestParams at the update endpoint at once, before the first onResume.
                prepareUpdateRequest();
                refreshViews();

            } else {

                //新增状态 初始化表单
                pubNumLayout.setVisibility(View.VISIBLE);
                // New post: the phone comes from the stored mobile and the address from the cached
                // location.
                phone = preferences.getString("userMobile", "");
                phoneEdit.setText(phone);
                addressText.setText(preferences.getString("locationAddr", ""));
                // No saved draft, so the form starts from defaults; otherwise the user is asked
                // whether to continue the draft.
                if (preferences.getString("savePigTradeJson", "").equals("")) {

                    resetForm();

                } else {

                    savedDraftJson = preferences.getString("savePigTradeJson", "");
                    messageDialog = new ConfirmDialog(PigTradePublishActivity.this, false, "需要继续上次的发布吗？", new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            try {
                                JSONObject savedJson = null;
                                // The draft string is read just above, so it is not null on this
                                // path.
                                if (savedDraftJson != null) {
                                    savedJson = new JSONObject(savedDraftJson);
                                }
                                // optString returns "" for missing keys, so an absent title or
                                // contact leaves the field empty rather than failing.
                                title = savedJson.optString("title");
                                content = savedJson.optString("content");
                                contact = savedJson.optString("contact");
                                // A video whose cover was still uploading when the draft was saved
                                // has no "img" and is not restored.
                                if (!savedJson.isNull("voice") && savedJson.getJSONObject("voice").has("img")) {
                                    JSONObject voiceObject = savedJson.getJSONObject("voice");
                                    videoPath = voiceObject.getString("path");
                                    videoImg = voiceObject.getString("img");
                                    videoUrl = voiceObject.getString("url");
                                }
                                // Album entries equal to the video cover are skipped, because the
                                // cover is added separately as the video tile below. An entry with
                                // no "img" was still uploading when the draft was saved and is
                                // skipped too.
                                JSONArray jsonArray = savedJson.getJSONArray("albums");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    if (jsonArray.getJSONObject(i).has("img") && !jsonArray.getJSONObject(i).getString("img").equals(videoImg)) {
                                        ImageBean bean = new ImageBean();
                                        // Restored photos have no id and are marked with process 1
                                        // because their URL is already uploaded; they need no
                                        // upload callback.
                                        bean.setUploadUrl(jsonArray.getJSONObject(i).getString("img"));
                                        bean.setProcess(1);
                                        images.add(bean);
                                    }
                                }
                                // The video tile goes to index 0 after the photos are added,
                                // matching where a new video cover is placed.
                                if (videoImg != null && !"".equals(videoImg)) {
                                    ImageBean bean = new ImageBean();
                                    bean.setUploadUrl(videoImg);
                                    bean.setProcess(1);
                                    bean.setVideo(true);
                                    images.add(0, bean);
                                }
                                refreshPhotoGrid();
                                // optDouble gives NaN when "price" is missing.
                                price = savedJson.optDouble("price");
                                JSONObject categoryJson = savedJson.getJSONObject("categories");
                                // The draft's "categories" object holds keys and titles; a null
                                // key leaves that level unset.
                                if (!categoryJson.isNull("category")) {
                                    categoryKey = categoryJson.getString("category");
                                    categoryValue = categoryJson.getString("category_title");
                                }
                                if (!categoryJson.isNull("subcate")) {
                                    subcateKey = categoryJson.getString("subcate");
                                    subcateValue = categoryJson.getString("subcate_title");
                                }
                                phone = savedJson.optString("phone");
                                chatOnly = savedJson.optBoolean("is_chatonly");
                                // Location is taken from the current cache, not from the draft's
                                // "areas" object.
                                province = preferences.getString("locationProvince", "");
                                cityId = preferences.getString("locationCity", "");
                                String latitude = preferences.getString("locationLatitude", "");
                                String longitude = preferences.getString("locationLongitude", "");
                                if (!latitude.equals("")) {
                                    lat = Double.parseDouble(latitude);
                                    lng = Double.parseDouble(longitude);
                                }
                                location.setAddr(preferences.getString("locationAddr", ""));
                                location.setCityId(cityId);
                                location.setCityName(preferences.getString("locationCityName", ""));

                                location.setLat(lat);
                                location.setLng(lng);

                                type = savedJson.optString("subtype");
                                posterType = savedJson.optString("poster_type");
                                poster = savedJson.optString("poster");
                                weight = savedJson.optString("weight");
                                quantity = savedJson.optString("quantity");
                                // getString throws when "cansale_time" is missing; the catch then
                                // skips only the rest of this block, and the request and views
                                // below are still set up.
                                cansaleTime = savedJson.getString("cansale_time");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Both draft paths end by pointing the request at the add endpoint and
                            // redrawing the form.
                            prepareAddRequest();
                            refreshViews();
                        }

                        @Override
                        public void onCancel() {
                            // Declining discards the stored draft at once and starts a clean form.
                            preferencesEditor.remove("savePigTradeJson");
                            preferencesEditor.commit();
                            resetForm();
                            refreshViews();
                        }
                    });
                    messageDialog.show();
                }

                // Set right after the dialog is shown, before the user answers, so the form counts
                // as a new post either way.
                draftState = 1;

            }
        }
    }

    public void prepareAddRequest() {
        // Signed base parameters plus the token form the query string of the add endpoint; the
        // JSON body is supplied when posting.
        Map<String, String> keyValues = ParamSigner.getBaseParams();
        keyValues.put("token", this.token);
        this.requestParams = new RequestParams(AppConfig.baseUrl + "v2/PigTrade/add?" + ParamSigner.toQueryString(keyValues));
    }

    /**
     * Same signed query as prepareAddRequest, aimed at the update endpoint for an existing post.
     */
    public void prepareUpdateRequest() {
        Map<String, String> keyValues = ParamSigner.getBaseParams();
        keyValues.put("token", this.token);
        this.requestParams = new RequestParams(AppConfig.baseUrl + "v2/PigTrade/update?" + ParamSigner.toQueryString(keyValues));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //切换到出售的发布布局
            case R.id.layout_sale:
                // Only a change of type touches the views; "sale" shows the available-time row and
                // the photo grid.
                if (!type.equals("sale")) {
                    type = "sale";
                    timeLayout.setVisibility(View.VISIBLE);
                    photoGrid.setVisibility(View.VISIBLE);
                    saleCheckIcon.setImageResource(R.drawable.checkbox_one);
                    buyCheckIcon.setImageResource(R.drawable.checkbox_none);
                }
                break;
            //切换到购买的发布布局
            case R.id.layout_buy:
                if (!type.equals("buy")) {
                    type = "buy";
                    // "buy" hides the time row and the photo grid; tiles already in images are
                    // kept and still sent as albums.
                    timeLayout.setVisibility(View.GONE);
                    photoGrid.setVisibility(View.GONE);
                    saleCheckIcon.setImageResource(R.drawable.checkbox_none);
                    buyCheckIcon.setImageResource(R.drawable.checkbox_one);
                }
                break;
            //跳转到付费服务列表
            case R.id.to_paid:
                // Opens the paid-service list with "subcate" 14; request 1800 closes this screen
                // when it returns data.
                ActivityNavigator.startForResult(PigTradePublishActivity.this, ServiceListActivity.class,
                        "subcate", 14, 1800);
                break;
            //选择分类
            case R.id.tv_sup_cla:
                // Passes the current category and subcategory so the two-level picker opens on
                // them; the choice returns as request 1.
                if (!ToastUtil.isFastClick()) {
                    ToastUtil.hideKeyboard(this);
                    PublishBean categoryBean = new PublishBean();
                    categoryBean.setType("category_pigtrade.json");
                    categoryBean.setTitle("选择分类");
                    categoryBean.setCategory(categoryKey);
                    categoryBean.setCateValue(categoryValue);
                    categoryBean.setSubcate(subcateKey);
                    categoryBean.setSubValue(subcateValue);
                    ActivityNavigator.startForResult(this, DialogWithTwo.class, "dialog_data", categoryBean, 1);
                }
                break;
            //获取地理位置信息
            case R.id.layout_location:
                if (!ToastUtil.isFastClick()) {

                    if (NetworkUtil.isNetworkAvailable(PigTradePublishActivity.this)) {

                        // With an address already shown, the map opens on the current location;
                        // otherwise a fresh fix is taken first.
                        if (addressText.getText().toString().trim().length() != 0) {
                            ActivityNavigator.startForResult(this, BaiduMapLocationActivity.class, "map_data", location, 4);
                        } else {

                            final String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                            requestPermissionsThen(permissions, new ResultCallback() {
                                @Override
                                public void onResult(PluginResult count) {
                                    // A progress dialog covers the fix and is dismissed as soon as
                                    // the locator reports back.
                                    final ProgressDialog progressDialog = new ProgressDialog(PigTradePublishActivity.this);
                                    progressDialog.setMessage("正在定位");
                                    progressDialog.show();
                                    BaiduLocator.locate(PigTradePublishActivity.this, new ResultCallback() {
                                        @Override
                                        public void onResult(PluginResult count) {
                                            progressDialog.dismiss();
                                            if (count.getStatus().equals(Status.OK)) {
                                                province = preferences.getString("locationProvince", "");
                                                cityId = preferences.getString("locationCity", "");
                                                address = preferences.getString("locationAddr", "");
                                                String latitude = preferences.getString("locationLatitude", "");
                                                String longitude = preferences.getString("locationLongitude", "");
                                                if (!latitude.equals("")) {
                                                    lat = Double.parseDouble(latitude);
                                                    lng = Double.parseDouble(longitude);
                                                }
                                                // The location handed to the map is filled from the
                                                // cache the locator just wrote, then the map picker
                                                // opens as request 4.
                                                location.setAddr(preferences.getString("locationAddr", ""));
                                                location.setCityId(cityId);
                                                location.setCityName(preferences.getString("locationCityName", ""));
                                                // Coordinates are copied only when both cached
                                                // strings are non-empty.
                                                if (!preferences.getString("locationLatitude", "").equals("") && !preferences.getString("locationLongitude", "").equals("")) {
                                                    location.setLat(Double.parseDouble(preferences.getString("locationLatitude", "")));
                                                    location.setLng(Double.parseDouble(preferences.getString("locationLongitude", "")));
                                                }
                                                ActivityNavigator.startForResult(PigTradePublishActivity.this, BaiduMapLocationActivity.class, "map_data", location, 4);
                                            } else {
                                                AlertDialog.Builder infoDialog = new AlertDialog.Builder(PigTradePublishActivity.this);
                                                infoDialog.setTitle("定位失败");
                                                infoDialog.setMessage("请检查您的网络");
                                                infoDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.cancel();
                                                    }
                                                });
                                                infoDialog.create().show();
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    } else {
                        AlertDialog.Builder infoDialog = new AlertDialog.Builder(PigTradePublishActivity.this);
                        infoDialog.setMessage("请检查您的网络");
                        infoDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        infoDialog.create().show();
                    }
                }
                break;
            //选择发布类型
            case R.id.tv_type:
                // The current type label is passed as the id so DataDialog can show it; the choice
                // returns as request 3.
                if (!ToastUtil.isFastClick()) {
                    ToastUtil.hideKeyboard(this);
                    DataBean dataBean = new DataBean();
                    dataBean.setType(2);
                    dataBean.setData("pigtradepostertype");
                    dataBean.setId(typeText.getText().toString());
                    dataBean.setTitle("发布类型");
                    ActivityNavigator.startForResult(PigTradePublishActivity.this, DataDialog.class, "dialog_data", dataBean, 3);
                }
                break;
            //选择出栏时间
            case R.id.tv_time:
                // The picker is created in refreshViews, which runs when the form is filled.
                datePicker.show(cansaleTime);
                break;
            //保存表单数据
            case R.id.publish_save:
                if (!ToastUtil.isFastClick()) {

                    // Checks run in order and the first failure wins; for example a new post with
                    // 0 free and 0 paid posts left shows the no-count dialog before any field is
                    // checked.
                    if (publishBean == null && paidCount + pubCount == 0) {
                        dialogManager.showNoCountDialog(PigTradePublishActivity.this);
                    } else if (titleEdit.getText().toString().trim().length() < 2) {
                        ToastUtil.showToast(PigTradePublishActivity.this, "标题字数不得低于两个字", 1500L);
                    } else if (describeEdit.getText().toString().trim().length() < 2) {
                        ToastUtil.showToast(PigTradePublishActivity.this, "描述字数不得低于两个字", 1500L);
                    } else if (type.equals("sale") && images.size() == 0) {
                        ToastUtil.showToast(PigTradePublishActivity.this, "请至少选择一张图片", 1500L);
                    } else if (categoryText.getText().toString().trim().length() == 0) {
                        ToastUtil.showToast(PigTradePublishActivity.this, "请选择分类", 1500L);
                    } else if (addressText.getText().toString().trim().length() == 0) {
                        ToastUtil.showToast(PigTradePublishActivity.this, "发布地区不能为空", 1500L);
                    } else {
                        messageDialog = new ConfirmDialog(PigTradePublishActivity.this, true, "确定提交信息？", new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // The body is built at confirm time, so it holds the form's final
                                // state; only an OK status reaches the response handler.
                                CircleApi.post(PigTradePublishActivity.this, requestParams, buildPublishJson(), true, new ResultCallback() {
                                    @Override
                                    public void onResult(PluginResult count) {
                                        if (count.getStatus().equals(Status.OK)) {
                                            handleSaveResponse(count.getMessage().toString());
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
                break;
            default:
                break;
        }
    }

    /**
     * A response with a non-empty "Code" is treated as an error, and its "Message" is shown. Any other
     * parsed response counts as success.
     */
    private void handleSaveResponse(String source) {
        try {
            JSONObject responseJson = new JSONObject(source);
            // optString returns "" when "Code" is absent, so for example a response without "Code"
            // counts as a success.
            if (!responseJson.optString("Code").isEmpty()) {
                ToastUtil.showToast(PigTradePublishActivity.this, responseJson.getString("Message"), 1500L);
                dialogManager.dismiss();
            } else {
                // Marks the post saved so onDestroy drops the draft even though the form is not
                // empty.
                draftState = 2;
                dialogManager.dismiss();
                ToastUtil.showToast(PigTradePublishActivity.this, "保存成功", 1500L);
                // The tiles are cleared once the post is saved.
                if (images.size() != 0) {
                    images.clear();
                }
                if (publishBean != null) {
                    // An edited post reports RESULT_OK to its caller; a new post moves on to login
                    // or to the user's own post list.
                    setResult(RESULT_OK, getIntent());
                } else {
                    if (token.equals("")) {
                        ActivityNavigator.start(PigTradePublishActivity.this, LoginActivity.class);
                    } else {
                        ActivityNavigator.startWithExtra(PigTradePublishActivity.this, MyPigTradeActivity.class, "pub_from", 1);
                    }
                }
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked before the null-data test because a camera capture written to EXTRA_OUTPUT can
        // return without an Intent; the photo is read from cameraPhotoPath.
        if (requestCode == 1111 && resultCode == RESULT_OK) {
            ImagePicker.processCameraImage(cameraPhotoPath, this.handler);
        }
        if (data != null) {
            switch (requestCode) {
                //分类回调
                case 1:
                    categoryKey = data.getStringExtra("parentKey");
                    categoryValue = data.getStringExtra("parentValue");
                    subcateKey = data.getStringExtra("sonKey");
                    subcateValue = data.getStringExtra("sonValue");
                    // Shows the chosen pair as "category-subcategory"; refreshViews builds the
                    // same label.
                    categoryText.setText(categoryValue + "-" + subcateValue);

                    //设置分类对应的计价单位
                    List<KeyValueBean> selectPriceUnit = RegionUtil.loadKeyValues(PigTradePublishActivity.this, "data_customenum.json", "categorypriceunit");
                    // The first entry whose key equals the category sets both unit labels; for
                    // example a value "kg" gives "kg" and "元/kg", and no match leaves the labels
                    // unchanged.
                    for (int i = 0; i < selectPriceUnit.size(); i++) {
                        if (categoryKey.equals(selectPriceUnit.get(i).getKey())) {
                            numUnitText.setText(selectPriceUnit.get(i).getValue());
                            priceUnitText.setText("元/" + selectPriceUnit.get(i).getValue());
                            break;
                        }
                    }
                    break;
                //获取视频文件回调
                case 1113:
                    Uri selectedVideo = data.getData();
                    MediaPlayer mp = new MediaPlayer();
                    try {
                        // The picked video is copied to a cache file and prepared with
                        // MediaPlayer; if either step throws IOException, the pick is dropped.
                        File file = ImageFileUtils.copyVideoToCache(PigTradePublishActivity.this, selectedVideo);
                        mp.setDataSource(file.getPath());
                        mp.prepare();
                        long size = file.length();
                        // Integer division truncates, so 11,000,000 bytes gives 10 and is
                        // accepted, while 11,534,336 bytes gives 11 and is rejected.
                        if (size / 1024 / 1024 > 10) {
                            ToastUtil.showToast(PigTradePublishActivity.this, "视频过大", 1500L);
                            return;
                        }
                        videoPath = file.getPath();
                        // A frame is extracted with the activity's handler; onMessageReceived
                        // turns the frame into the video tile.
                        ImagePicker.extractVideoFrame(videoPath, 1, handler);
                    } catch (IOException e) {
                        return;
                    } finally {
                        mp.release();
                    }
                    break;
                //拍摄视频返回回调
                case 1112:
                    // RecordVideoActivity returns the recorded file's path under
                    // "TAKE_VIDEO_PATH".
                    videoPath = data.getStringExtra("TAKE_VIDEO_PATH");
                    ImagePicker.extractVideoFrame(videoPath, 1, handler);
                    break;
                //选择图片回调
                case 233:
                    if (resultCode == RESULT_OK) {
                        List<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                        selectedImages = new ArrayList<>();
                        for (int i = 0; i < photos.size(); i++) {
                            ImageBean bean = new ImageBean();
                            // Each picked photo gets a random id, which is what the upload
                            // callbacks below use to find its tile.
                            bean.setId(String.valueOf(UUID.randomUUID()));
                            bean.setFileNames(photos.get(i));
                            selectedImages.add(bean);
                        }
                        // The picked photos are merged into images, then the grid is redrawn
                        // before the uploads begin.
                        ImagePicker.mergeImages(selectedImages, images);
                        refreshPhotoGrid();
                        for (int i = 0; i < selectedImages.size(); i++) {
                            new UploadTask(new ResultCallback() {
                                @Override
                                public void onResult(PluginResult count) {
                                    if (count.getStatus().equals(Status.OK)) {
                                        ImageBean resultBean = (ImageBean) count.getMessage();
                                        // Tiles are found by id rather than position because
                                        // dragging or removing tiles can shift them; a removed
                                        // tile matches nothing and the result is ignored.
                                        for (int i = 0; i < images.size(); i++) {
                                            if (images.get(i).getId() != null && images.get(i).getId().equals(resultBean.getId())) {
                                                images.get(i).setUploadUrl(resultBean.getUploadUrl());
                                                images.get(i).setProcess(1);
                                                images.get(i).setState(0);
                                                refreshPhotoGrid();
                                                break;
                                            }
                                        }
                                    } else if (count.getStatus().equals(Status.Loading)) {
                                        // Progress and failure results carry the id in the
                                        // message, so the same id search applies: state 2 while
                                        // uploading, state 1 after a failure.
                                        for (int i = 0; i < images.size(); i++) {
                                            if (images.get(i).getId() != null && images.get(i).getId().equals(count.getMessage())) {
                                                images.get(i).setProcess(0);
                                                images.get(i).setState(2);
                                                refreshPhotoGrid();
                                                break;
                                            }
                                        }
                                    } else {
                                        for (int i = 0; i < images.size(); i++) {
                                            if (images.get(i).getId() != null && images.get(i).getId().equals(count.getMessage())) {
                                                images.get(i).setProcess(0);
                                                images.get(i).setState(1);
                                                refreshPhotoGrid();
                                                break;
                                            }
                                        }
                                    }
                                }
                            }, this).uploadImage("publish", selectedImages.get(i).getFileNames(), selectedImages.get(i).getId());
                        }
                    }
                    break;
                //选择所在地区回调
                case 4:
                    if (resultCode == RESULT_OK) {
                        // Only non-null fields of the returned location replace the current ones.
                        location = (Location) data.getSerializableExtra("nearAddress");
                        if (location != null) {
                            if (location.getAddr() != null) {
                                address = location.getAddr();
                                addressText.setText(address);
                            }
                            if (location.getProvince() != null) {
                                province = location.getProvince();
                            }
                            if (location.getCityId() != null) {
                                cityId = location.getCityId();
                            }
                            // Coordinates are replaced only when both are non-zero, so a result
                            // without a fix keeps the previous lat and lng.
                            if (location.getLat() != 0 && location.getLng() != 0) {
                                lat = location.getLat();
                                lng = location.getLng();
                            }

                        }
                    }
                    break;
                case 3:
                    if (resultCode == RESULT_OK) {
                        posterType = data.getStringExtra("key");
                        poster = data.getStringExtra("value");
                        typeText.setText(poster);
                    }
                    break;
                // Returning from the paid-service list closes this screen.
                case 1800:
                    finish();
                default:
                    break;
            }
            // Set for any returned Intent, whatever the request code, which stops initFormState
            // from refilling the form.
            returnedFromResult = 1;
        }
    }

    @Override
    public void onMessageReceived(Message msg) {
        super.onMessageReceived(msg);
        switch (msg.what) {
            //获取到图片地址
            case 1:
                final ImageBean imageBean = (ImageBean) msg.obj;
                // The camera photo is appended as the last tile.
                images.add(imageBean);
                refreshPhotoGrid();
                // The callbacks address the camera photo's own tile, wherever it now sits.
                new UploadTask(new ResultCallback() {
                    @Override
                    public void onResult(PluginResult count) {
                        if (count.getStatus().equals(Status.OK)) {
                            ImageBean resultBean = (ImageBean) count.getMessage();
                            imageBean.setUploadUrl(resultBean.getUploadUrl());
                            imageBean.setProcess(1);
                            imageBean.setState(0);
                            refreshPhotoGrid();
                        } else if (count.getStatus().equals(Status.Loading)) {
                            imageBean.setProcess(0);
                            imageBean.setState(2);
                            refreshPhotoGrid();
                        } else {
                            imageBean.setProcess(0);
                            imageBean.setState(1);
                            refreshPhotoGrid();
                        }
                    }
                }, this).uploadImage("publish", imageBean.getFileNames(), images.get(images.size() - 1).getId());
                break;
            //拍摄/获取视频封面
            case 3:
                // The video cover is inserted at index 0. A photo dragged to the front can move it,
                // so every callback below addresses the cover's own bean.
                final Bitmap bitmap = (Bitmap) msg.obj;
                // The extracted frame is saved as a file to serve as the video cover.
                final String coveFileName = ImagePicker.saveBitmap(PigTradePublishActivity.this, bitmap);
                ImageBean bean = new ImageBean();
                bean.setId(String.valueOf(UUID.randomUUID()));
                bean.setFileNames(coveFileName);
                bean.setVideo(true);
                // The tile's video URL holds the local path until the upload finishes; videoUrl
                // then gets the uploaded one.
                bean.setVideoUrl(videoPath);
                images.add(0, bean);
                refreshPhotoGrid();
                // The video goes first; only after it succeeds is the cover uploaded, and only the
                // cover's success marks the tile done with process 1.
                new UploadTask(new ResultCallback() {
                    @Override
                    public void onResult(PluginResult count) {
                        switch (count.getStatus()) {
                            case Loading:
                                bean.setProcess(0);
                                bean.setState(2);
                                refreshPhotoGrid();
                                break;
                            case OK:
                                videoUrl = count.getMessage().toString();
                                new UploadTask(new ResultCallback() {
                                    @Override
                                    public void onResult(PluginResult count) {
                                        if (count.getStatus().equals(Status.OK)) {
                                            ImageBean resultBean = (ImageBean) count.getMessage();
                                            videoImg = resultBean.getUploadUrl();
                                            bean.setUploadUrl(videoImg);
                                            bean.setProcess(1);
                                            bean.setState(0);
                                            refreshPhotoGrid();
                                        }
                                    }
                                }, PigTradePublishActivity.this).uploadImage("publish", coveFileName, "");
                                break;
                            case Error:
                                bean.setProcess(0);
                                bean.setState(1);
                                refreshPhotoGrid();
                                break;
                        }
                    }
                }, PigTradePublishActivity.this).uploadVideo(videoPath);
                break;
            default:
                break;
        }
    }

    private void refreshViews() {
        titleEdit.setText(title);
        // Empty or null content is set as is; otherwise it is parsed as HTML for display.
        if (content == null || content.equals("")) {
            describeEdit.setText(content);
        } else {
            describeEdit.setText(Html.fromHtml(content));
        }
        if (categoryValue != null && subcateValue != null) {
            categoryText.setText(categoryValue + "-" + subcateValue);
        }
        // A price of 0 shows an empty field; a whole number drops its ".0", for example 12.0 shows
        // "12" while 12.5 stays "12.5".
        if (price == 0) {
            priceEdit.setText("");
        } else {
            String pricestring = String.valueOf(price);
            String substring = pricestring.substring(pricestring.indexOf(".") + 1, pricestring.length());
            if (substring.equals("0")) {
                priceEdit.setText((int) price + "");
            } else {
                priceEdit.setText(String.valueOf(price));
            }
        }
        contactEdit.setText(contact);
        // The switch follows the chatOnly field.
        if (chatOnly) {
            privateSwitch.getSwitchButton().setChecked(true);
        } else {
            privateSwitch.getSwitchButton().setChecked(false);
        }
        phoneEdit.setText(phone);
        if (address != null) {
            addressText.setText(address);
        }
        // Same verified check as onResume, made against the phone just written to the field.
        if (!phoneEdit.getText().toString().equals(phone) || phoneEdit.getText().toString().length() == 0) {
            certifiedText.setText("未认证");
        } else {
            certifiedText.setText("已认证");
        }

        // type must already be set; resetForm sets "sale", and an edited bean or a restored draft
        // supplies it.
        if (type.equals("sale")) {
            timeLayout.setVisibility(View.VISIBLE);
            saleCheckIcon.setImageResource(R.drawable.checkbox_one);
            buyCheckIcon.setImageResource(R.drawable.checkbox_none);
            photoGrid.setVisibility(View.VISIBLE);
        } else {
            timeLayout.setVisibility(View.GONE);
            saleCheckIcon.setImageResource(R.drawable.checkbox_none);
            buyCheckIcon.setImageResource(R.drawable.checkbox_one);
            photoGrid.setVisibility(View.GONE);
        }

        // Restores the unit labels for the current category with the same lookup as request 1.
        if (categoryKey != null) {
            List<KeyValueBean> selectPriceUnit = RegionUtil.loadKeyValues(PigTradePublishActivity.this, "data_customenum.json", "categorypriceunit");
            for (int i = 0; i < selectPriceUnit.size(); i++) {
                if (categoryKey.equals(selectPriceUnit.get(i).getKey())) {
                    numUnitText.setText(selectPriceUnit.get(i).getValue());
                    priceUnitText.setText("元/" + selectPriceUnit.get(i).getValue());
                    break;
                }
            }
        }

        // A stored "0" shows as an empty field, for both the quantity and the weight.
        if ("0".equals(quantity)) {
            numEdit.setText("");
        } else {
            numEdit.setText(quantity);
        }

        if ("0".equals(weight)) {
            weightEdit.setText("");
        } else {
            weightEdit.setText(weight);
        }
        if (cansaleTime != null) {
            timeText.setText(cansaleTime);
        }
        if (poster != null) {
            typeText.setText(poster);
        }
        // The date picker is rebuilt on every redraw so it opens on the current cansaleTime.
        initDatePicker();


    }

    private String buildPublishJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The id is sent only when editing, which lets the update endpoint find the post.
            if (publishId != null) {
                jsonObject.put("id", publishId);
            }
            JSONObject areasJson = new JSONObject();
            areasJson.put("province", province);
            // "city" is left out when no city id is known; province is always present, even when
            // empty.
            if (cityId != null && !cityId.equals("")) {
                areasJson.put("city", cityId);
            }
            // The address comes from the visible label, which the map result and refreshViews keep
            // current.
            areasJson.put("addr", addressText.getText().toString().trim());
            JSONObject location = new JSONObject();
            location.put("lat", lat);
            location.put("lng", lng);
            areasJson.put("location", location);
            jsonObject.put("areas", areasJson);

            JSONObject categoriesJson = new JSONObject();
            categoriesJson.put("category", categoryKey);
            categoriesJson.put("subcate", subcateKey);
            categoriesJson.put("category_title", categoryValue);
            categoriesJson.put("subcate_title", subcateValue);
            jsonObject.put("categories", categoriesJson);

            jsonObject.put("title", titleEdit.getText().toString().trim());
            jsonObject.put("phone", phoneEdit.getText().toString().trim());
            JSONArray albums = new JSONArray();
            // Video tiles are excluded from albums; each photo is sent with id 0 and its uploaded
            // URL, in grid order.
            if (images == null || images.size() == 0) {
            } else {
                for (int i = 0; i < images.size(); i++) {
                    if (!images.get(i).isVideo()) {
                        JSONObject albumsObject = new JSONObject();
                        albumsObject.put("id", 0);
                        albumsObject.put("img", images.get(i).getUploadUrl());
                        albums.put(albumsObject);
                    }
                }
            }
            jsonObject.put("albums", albums);
            jsonObject.put("content", StringUtils.formatContent(describeEdit.getText().toString()));
            // An empty price field is sent as the number 0; otherwise the field's text is sent as
            // a string.
            if (priceEdit.getText().toString().trim().equals("")) {
                jsonObject.put("price", 0);
            } else {
                jsonObject.put("price", priceEdit.getText().toString());
            }
            jsonObject.put("contact", contactEdit.getText().toString().trim());
            jsonObject.put("is_chatonly", Private.chatOnly);
            // The "voice" object carries the video URL, cover and local path; the draft restore
            // reads these same keys back.
            if (videoUrl != null && !"".equals(videoUrl)) {
                JSONObject voiceObject = new JSONObject();
                voiceObject.put("url", videoUrl);
                voiceObject.put("img", videoImg);
                voiceObject.put("path", videoPath);
                jsonObject.put("voice", voiceObject);
            }

            jsonObject.put("subtype", type);
            jsonObject.put("poster_type", posterType);
            // The poster, unit, weight, quantity and time are taken from the labels and fields on
            // screen, not from the fields that hold the loaded values.
            jsonObject.put("poster", typeText.getText().toString());
            jsonObject.put("price_unit", priceUnitText.getText().toString());
            jsonObject.put("weight", weightEdit.getText().toString());
            jsonObject.put("quantity", numEdit.getText().toString());
            jsonObject.put("cansale_time", timeText.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    private boolean isDraftEmpty() {

        //检查是否有图片
        if (images != null && images.size() != 0) {

            draftEmpty = false;

            //检查是否有修改标题
        } else if (titleEdit.getText().toString().trim().length() != 0) {

            draftEmpty = false;

            //检查是否有修改描述
        } else if (describeEdit.getText().toString().trim().length() != 0) {

            draftEmpty = false;

            //检查是否有修改分类
        } else if (categoryText.getText().toString().trim().length() != 0) {

            draftEmpty = false;

            //价格
        } else if (priceEdit.getText().toString().trim().length() != 0) {

            draftEmpty = false;

            //联系人
        } else if (contactEdit.getText().toString().trim().length() != 0) {

            draftEmpty = false;

            //电话号码
        } else if (phone != null) {

            // The phone counts as a change only when it differs from the stored mobile; for
            // example, with an empty stored mobile, any typed number makes the draft non-empty.
            if (phone.equals("")) {

                if (phoneEdit.getText().toString().trim().length() != 0) {

                    draftEmpty = false;

                } else {

                    draftEmpty = true;
                }
            } else {

                if (phoneEdit.getText().toString().trim().equals(phone)) {

                    draftEmpty = true;

                } else {

                    draftEmpty = false;
                }
            }
        } else {

            draftEmpty = true;
        }
        return draftEmpty;
    }

    private void resetForm() {
        // The list is cleared in place, so the adapter's reference stays valid.
        images.clear();
        chatOnly = false;
        prepareAddRequest();
        province = preferences.getString("locationProvince", "");
        cityId = preferences.getString("locationCity", "");
        address = preferences.getString("locationAddr", "");
        String latitude = preferences.getString("locationLatitude", "");
        String longitude = preferences.getString("locationLongitude", "");
        // Longitude is parsed only when the latitude string is non-empty, the same rule used
        // elsewhere for the cached coordinates.
        if (!latitude.equals("")) {
            lat = Double.parseDouble(latitude);
            lng = Double.parseDouble(longitude);
        }
        location.setAddr(preferences.getString("locationAddr", ""));
        location.setCityId(cityId);
        location.setCityName(preferences.getString("locationCityName", ""));
        if (!preferences.getString("locationLatitude", "").equals("") && !preferences.getString("locationLongitude", "").equals("")) {
            location.setLat(Double.parseDouble(preferences.getString("locationLatitude", "")));
            location.setLng(Double.parseDouble(preferences.getString("locationLongitude", "")));
        }
        // A new post defaults to "sale"; refreshViews requires type to be set.
        type = "sale";
        refreshViews();
        draftState = 1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A draft is kept only for a new post (draftState 1) with some content; editing, a saved
        // post or an empty form removes any stored draft.
        if (!isDraftEmpty()) {
            if (draftState == 1) {
                preferencesEditor.putString("savePigTradeJson", buildPublishJson());
            } else {
                preferencesEditor.remove("savePigTradeJson");
            }
        } else {
            preferencesEditor.remove("savePigTradeJson");
        }
        // commit writes synchronously, so the draft is stored before the activity is gone.
        preferencesEditor.commit();
    }

    private void initDatePicker() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // A null or empty time defaults to today in "yyyy-MM-dd", for the picker's initial value
        // only; the label is not changed.
        if (cansaleTime == null) {
            cansaleTime = sdf.format(new Date());
        } else if (cansaleTime.equals("")) {
            cansaleTime = sdf.format(new Date());
        } else {
            timeText.setText(cansaleTime);
        }
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // The selectable range runs from one year before today to one year after: the date goes
        // back one year, then forward two.
        calendar.add(Calendar.YEAR, -1);
        String begin = sdf.format(calendar.getTime());
        calendar.add(Calendar.YEAR, 2);
        String end = sdf.format(calendar.getTime());
        datePicker = new DatePickerDialog(PigTradePublishActivity.this, new DatePickerDialog.OnDateSelectListener() {
            @Override
            public void onDateSelected(String time) {
                // The chosen date updates both the label that is sent and the value the picker
                // reopens on.
                timeText.setText(time);
                cansaleTime = time;
            }
        }, begin, end);
        datePicker.setShowTime(false);
        datePicker.setLoop(false);
        datePicker.setShowAnim(true);
        datePicker.setCancelable(true);
    }

    @Override
    public void onImageRemoved(int position, boolean isVideo) {
        if (images != null) {
            // Removes the tile at the grid position; any upload still running for it finds no
            // match by id.
            images.remove(position);
        }
        // Removing the video tile clears all three video fields, so buildPublishJson sends no
        // "voice" and a new video can be added.
        if (isVideo) {
            videoPath = null;
            videoImg = null;
            videoUrl = null;
        }
    }

    @Override
    public void onImageRetry(final int position) {
        // A video whose upload never succeeded is redone from the start, the video and then its
        // cover.
        if (images.get(position).isVideo() && (videoUrl == null || "".equals(videoUrl))) {
            final ImageBean video = images.get(position);
            new UploadTask(new ResultCallback() {
                @Override
                public void onResult(PluginResult count) {
                    switch (count.getStatus()) {
                        case Loading:
                            video.setProcess(0);
                            video.setState(2);
                            refreshPhotoGrid();
                            break;
                        case OK:
                            videoUrl = count.getMessage().toString();
                            new UploadTask(new ResultCallback() {
                                @Override
                                public void onResult(PluginResult count) {
                                    if (count.getStatus().equals(Status.OK)) {
                                        ImageBean resultBean = (ImageBean) count.getMessage();
                                        videoImg = resultBean.getUploadUrl();
                                        video.setUploadUrl(videoImg);
                                        video.setProcess(1);
                                        video.setState(0);
                                        refreshPhotoGrid();
                                    }
                                }
                            }, PigTradePublishActivity.this).uploadImage("publish", video.getFileNames(), "");
                            break;
                        case Error:
                            video.setProcess(0);
                            video.setState(1);
                            refreshPhotoGrid();
                            break;
                    }
                }
            }, this).uploadVideo(videoPath);
        } else {
            // A photo, or a video tile whose video is already uploaded, re-uploads the tile's file
            // under its own id.
            new UploadTask(new ResultCallback() {
                @Override
                public void onResult(PluginResult count) {
                    if (count.getStatus().equals(Status.OK)) {
                        ImageBean resultBean = (ImageBean) count.getMessage();
                        // The result is applied only if the tile at the captured position still
                        // has the matching id, so a moved tile is left unchanged.
                        if (images.get(position).getId() != null && images.get(position).getId().equals(resultBean.getId())) {
                            images.get(position).setUploadUrl(resultBean.getUploadUrl());
                            images.get(position).setProcess(1);
                            images.get(position).setState(0);
                            refreshPhotoGrid();
                        }
                    } else if (count.getStatus().equals(Status.Loading)) {

                        if (images.get(position).getId() != null && images.get(position).getId().equals(count.getMessage())) {
                            images.get(position).setProcess(0);
                            images.get(position).setState(2);
                            refreshPhotoGrid();
                        }
                    } else {
                        if (images.get(position).getId() != null && images.get(position).getId().equals(count.getMessage())) {
                            images.get(position).setProcess(0);
                            images.get(position).setState(1);
                            refreshPhotoGrid();
                        }
                    }
                }
            }, this).uploadImage("publish", images.get(position).getFileNames(), images.get(position).getId());
        }
    }

    @Override
    public void onPhotoSourceSelected(String type) {
        switch (type) {
            case "camera":
                requestPermissionsThen(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new ResultCallback() {
                    @Override
                    public void onResult(PluginResult count) {
                        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                        cameraPhotoPath = ImageFileUtils.createImagePath(PigTradePublishActivity.this, timeStamp);
                        // From Android 7 on, a file URI cannot be handed to another app, so the
                        // capture target is wrapped by the FileProvider.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            File photoFile = new File(cameraPhotoPath);
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            Uri photoUri = FileProvider.getUriForFile(PigTradePublishActivity.this, "com.pelvalio.classified.fileProvider", photoFile);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                            startActivityForResult(intent, 1111);
                        } else {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPhotoPath)));
                            startActivityForResult(intent, 1111);
                        }
                    }
                });
                break;
            case "photo":
                requestPermissionsThen(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new ResultCallback() {
                    @Override
                    public void onResult(PluginResult count) {
                        // The picker limit counts every tile, the video included; for example 3
                        // tiles leave up to 6 new photos.
                        ImagePicker.pickPhotos(PigTradePublishActivity.this, 9 - images.size());
                    }
                });
                break;
            case "video":
                requestPermissionsThen(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, new ResultCallback() {
                    @Override
                    public void onResult(PluginResult count) {
                        // Records into a freshly created path and returns it as request 1112.
                        ActivityNavigator.startForResult(PigTradePublishActivity.this, RecordVideoActivity.class, "video_path", ImageFileUtils.createVideoPath(PigTradePublishActivity.this), 1112);
                    }
                });
                break;
            case "SD":
                requestPermissionsThen(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new ResultCallback() {
                    @Override
                    public void onResult(PluginResult count) {
                        try {
                            Intent pickPhoto = new Intent();
                            // Opens the system picker for any video type; the chosen one returns
                            // as request 1113.
                            pickPhoto.setType("video/*");
                            pickPhoto.setAction(Intent.ACTION_GET_CONTENT);
                            pickPhoto.addCategory(Intent.CATEGORY_OPENABLE);
                            startActivityForResult(pickPhoto, 1113);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
        }
    }

    private void refreshPhotoGrid() {
        // The adapter is created once; later calls hand it the current images reference, since the
        // edit path can replace the list.
        if (photoAdapter == null) {
            photoAdapter = new ImageGridAdapter(images, this);
            photoGrid.setAdapter(photoAdapter);
            photoAdapter.setListener(this);
        } else {
            photoAdapter.setData(images);
            photoAdapter.notifyDataSetChanged();
        }
    }
}
