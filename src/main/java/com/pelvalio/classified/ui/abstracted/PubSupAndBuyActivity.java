package com.pelvalio.classified.ui.abstracted;

import com.pelvalio.classified.config2.AppConfig;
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
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.plugin.baidumap.CityHelper;
import com.pelvalio.classified.api.UploadTask;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.json.DateFormatter;
import com.pelvalio.classified.json.ImagePicker;
import com.pelvalio.classified.json.NetworkUtil;
import com.pelvalio.okhttp.ParamSigner;
import com.pelvalio.classified.json.RegionUtil;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.file.ImageFileUtils;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.bean.common.DataBean;
import com.pelvalio.classified.moudle.other.bean.ImageBean;
import com.pelvalio.classified.bean.common.Location;
import com.pelvalio.classified.bean.common.PublishBean;
import com.pelvalio.classified.plugin.baidumap.BaiduLocator;
import com.pelvalio.classified.plugin.baidumap.BaiduMapLocationActivity;
import com.pelvalio.classified.plugin.record.RecordVideoActivity;
import com.pelvalio.classified.ui.activity.dialog.DataDialog;
import com.pelvalio.classified.ui.activity.dialog.DialogWithTwo;
import com.pelvalio.classified.ui.activity.my.LoginActivity;
import com.pelvalio.classified.ui.activity.publish.MyPublishActivity;
import com.pelvalio.classified.ui.activity.wallet.ServiceListActivity;
import com.pelvalio.classified.adapter3.ImageGridAdapter;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.common.CustomLayout;
import com.pelvalio.classified.ui.widget.common.MainTitleBar;
import com.pelvalio.classified.ui.widget.common.Private;
import com.pelvalio.classified.ui.widget.dialog.ConfirmDialog;
import com.pelvalio.classified.ui.widget.drag.DragGridView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * The grid adapter gets this activity as its listener in refreshPhotoGrid, so removals, retries
 * and the chosen photo source come back through onImageRemoved, onImageRetry and
 * onPhotoSourceSelected; each of them edits imageList, the list the adapter displays.
 */
public abstract class PubSupAndBuyActivity extends BaseActivity implements View.OnClickListener, ImageGridAdapter.ImageGridListener{

    public MainTitleBar titleBar;
    public DragGridView photoGrid;
    private ImageGridAdapter photoAdapter;
    private List<ImageBean> imageList;
    private CustomLayout layout;
    private ScrollView scrollView;
    /**
     * Endpoint for the next submit, assigned only by buildAddRequest and buildUpdateRequest; the
     * publish click reuses whatever was built last.
     */
    public RequestParams requestParams;
    private LinearLayout pubNumLayout;
    /**
     * Read once from preferences in initPage; it is signed into both endpoints, and an empty value
     * after a successful new post sends the user to login instead of their post list.
     */
    public String token;
    private TextView toPaidView;
    private TextView categoryView;
    private LinearLayout locationLayout;
    private Button publishButton;
    private TextView personView;
    private EditText titleEdit;
    private EditText descriptionEdit;
    public RelativeLayout priceLayout;
    public View priceView;
    private EditText priceEdit;
    private TextView addressView;
    private Private privateSwitch;
    private EditText contactEdit;
    private EditText qqEdit;
    private EditText phoneEdit;
    private TextView freeRemandCount;
    private TextView certifiedView;
    /**
     * Account phone number from preferences, re-read on each resume; a phone field equal to it and
     * non-empty is labelled certified, and counts as untouched in isFormEmpty.
     */
    public String userMobile;
    /**
     * Private-chat flag loaded from a post or draft and shown on the switch by fillFormFields;
     * buildPublishJson sends the static Private.chatOnly rather than this field.
     */
    public boolean chatOnly;
    /**
     * Beans from the latest photo-picker result; each has a fresh UUID id, which is what lets its
     * upload callback find the same item again in imageList.
     */
    private List<ImageBean> selectedImages;

    /**
     * Draft JSON read from preferences for the current pub type; the confirm dialog's callback
     * parses it later, after the user answers.
     */
    private String savedJson;
    /**
     * onDestroy keeps a draft only in state 1; a successful post moves to 2 and an edit starts at
     * 3, and both of those remove the type's draft instead.
     */
    private int saveState = 0;//0 初始状态 1 新增或还原状态 2 保存成功 3 编辑状态
    /**
     * Set to 1 by any onActivityResult whose Intent is non-null; loadPublishData does nothing
     * while it is 1.
     */
    private int resultFlag = 0;
    /**
     * File the camera app writes into; set just before the capture intent starts and read back
     * when request code 1111 returns RESULT_OK.
     */
    private String cameraPhotoPath;
    /**
     * Local path of the recorded or chosen video; it is what uploadVideo sends, it is saved in the
     * draft as voice.path, and it is cleared when the video item is removed.
     */
    private String videoPath;
    /**
     * Server URL of the uploaded video; a non-empty value makes buildPublishJson add the voice
     * object and makes onImageRetry redo only the cover image.
     */
    private String videoUrl;
    /**
     * Server URL of the video's cover image; set after the video upload and then the cover upload
     * both report OK, or taken from an edited post or a draft.
     */
    private String videoImgUrl;
    /**
     * Posting quota counts from the intent bundle; their sum is shown on the page, and a sum of 0
     * blocks a new post, e.g. 0 free plus 0 paid opens the quota dialog on submit.
     */
    private int pubCount;
    private int paidCount;

    // location
    private String province;
    private String city;
    private String address;
    /**
     * Coordinates sent as areas.location; cached values overwrite them only when the cached
     * latitude text is non-empty, so 0.0 remains if nothing was ever cached.
     */
    private double latitude;
    private double longitude;

    // publish_data
    private String publishId;//供应id
    /**
     * Category keys and their titles, set from an edited post, a draft or the category picker
     * (request code 1); the titles build the "parent-child" label.
     */
    private String category;
    private String subcate;
    private String cateValue;
    private String subValue;
    private String title;
    private String posterType;
    /**
     * Poster kind key and label from the poster picker (request code 3); the label is shown in
     * personView and sent as poster, the key as poster_type.
     */
    private String poster;
    private String content;
    private double price;
    private String contact;
    private String phone;
    private String qq;
    /**
     * Holder for isFormEmpty's answer; it keeps its previous value whenever none of that method's
     * branches assigns it.
     */
    private boolean formEmpty;
    /**
     * The post being edited, read from the pub_data extra; null means a new post, which selects
     * the add endpoint, the quota check and the draft flow.
     */
    private PublishBean publishBean;
    /**
     * Post kind: "sale" and "buy" pick the draft key, and only "sale" requires at least one photo
     * or video before submitting.
     */
    private String pubType;
    /**
     * Place passed to and returned by the map picker (request code 4); loadPublishData creates it,
     * so that must run before resetForm or a draft restore writes into it.
     */
    private Location location;

    @Override
    public void initView() {
        activityName = "PubSupAndBuyActivity";
    }

    @Override
    public void initListeners() {
        // The layout must be set before findViews looks up views, and findViews before initPage
        // uses them; initLocation touches no views, so it can run first.
        setContentView(R.layout.activity_supply);
        initLocation();
        findViews();
        initPage();
    }

    private void initLocation() {
        // Runs after BaiduLocator finishes; on OK it reads the city code and coordinates from
        // preferences, not from the result object, and on Error it only shows a toast.
        final ResultCallback callback = new ResultCallback() {
            @Override
            public void onResult(PluginResult result) {
                switch (result.getStatus()) {
                    case OK:
                        //初始化经纬度，以便接口使用
                        String cityCode = preferences.getString("locationCityCode", "");
                        CityHelper.saveCity(PubSupAndBuyActivity.this, preferencesEditor, cityCode);
                        String latitudeText = preferences.getString("locationLatitude", "");
                        String longitudeText = preferences.getString("locationLongitude", "");
                        // Longitude is parsed only together with a non-empty latitude; an empty
                        // latitude leaves both fields as they were.
                        if (!latitudeText.equals("")) {
                            latitude = Double.parseDouble(latitudeText);
                            longitude = Double.parseDouble(longitudeText);
                        }
                        break;
                    case Error:
                        ToastUtil.show(PubSupAndBuyActivity.this, "定位失败,请检查您的网络", 1500L);
                        break;
                }
            }
        };
        // Default province until a post, draft, cached location or map pick supplies another.
        province = RegionUtil.defaultProvince();

        String[] permissions = new String[] {
                "android.permission.ACCESS_FINE_LOCATION"
        };
        //打开发布页面时,如地址为空则定位
        if (preferences.getString("locationAddr", "").equals("") || publishBean == null && DateFormatter.isExpired(preferences)) {
            // The condition reads as empty address OR (no publishBean AND expired). publishBean is
            // still null here because initPage reads the intent afterwards, so only the
            // empty-address and expiry checks decide whether to locate; locating starts once the
            // permission request answers.
            requestPermissionsThen(permissions, new ResultCallback() {
                @Override
                public void onResult(PluginResult result) {
                    BaiduLocator.locate(PubSupAndBuyActivity.this, callback);
                }
            });
        }
    }

    /**
     * Looks up every view used later, so it must run before initPage; it also creates the empty
     * imageList that the first refreshPhotoGrid hands to the adapter.
     */
    public void findViews() {
        titleBar = (MainTitleBar) findView(R.id.supply_title);
        toPaidView = (TextView) findView(R.id.to_paid);
        categoryView = (TextView) findView(R.id.tv_sup_cla);
        locationLayout = (LinearLayout) findView(R.id.layout_location);
        personView = (TextView) findView(R.id.sup_person);
        titleEdit = (EditText) findView(R.id.write_title);
        descriptionEdit = (EditText) findView(R.id.write_describe);
        phoneEdit = (EditText) findView(R.id.write_phoneNum);
        contactEdit = (EditText) findView(R.id.write_contact);
        qqEdit = (EditText) findView(R.id.write_qq);
        priceEdit = (EditText) findView(R.id.write_price);
        publishButton = (Button) findView(R.id.publish_save);
        photoGrid = (DragGridView) findView(R.id.photo_pop);
        priceLayout = (RelativeLayout) findView(R.id.rl_price);
        priceView = findView(R.id.price_view);
        addressView = (TextView) findView(R.id.tv_address);
        privateSwitch = (Private) findView(R.id.aPrivate);
        certifiedView = (TextView) findView(R.id.isRenzheng);
        layout = (CustomLayout) findView(R.id.linearLayout_publish);
        // bottomBar belongs to the base activity; it is assigned here along with the page's own
        // views.
        bottomBar = (RelativeLayout) findView(R.id.rl);
        freeRemandCount = (TextView) findView(R.id.free_remand_count);
        scrollView = (ScrollView) findView(R.id.scrollView);
        pubNumLayout = (LinearLayout) findView(R.id.layout_pub_num);
        imageList = new ArrayList<>();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initPage() {
        // Runs before the intent is read, so what it sets up cannot depend on publishBean or
        // pubType.
        setupTitleBar();
        token = preferences.getString("token", "");
        userMobile = preferences.getString("userMobile", "");

        // The pub_data key is read twice, as a PublishBean here and as a Bundle below; a read
        // whose type does not match the stored value gives null.
        publishBean = (PublishBean) getIntent().getSerializableExtra("pub_data");

        Bundle bundle = getIntent().getBundleExtra("pub_data");
        // Without the bundle pubType stays null and both counts stay 0, so a new post would stop
        // at the quota check on submit.
        if (bundle != null) {
            pubType = bundle.getString("pub_type");
            pubCount = bundle.getInt("pub_count");
            paidCount = bundle.getInt("paid_count");
        }
        // Creates the adapter on the still-empty list; later calls only hand it data, which
        // matters because loadPublishData may point imageList at a different list.
        refreshPhotoGrid();
        // Shows the total posts left, e.g. 2 free plus 3 paid shows 5.
        freeRemandCount.setText((pubCount + paidCount) + "");

        // Loading happens after the counts are shown and before the listeners are attached, so
        // filling the fields does not go through the click handlers.
        loadPublishData();

        categoryView.setOnClickListener(this);
        personView.setOnClickListener(this);
        publishButton.setOnClickListener(this);
        toPaidView.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        setupKeyboardListener(layout, titleEdit, true, false, R.id.write_title);
        setupKeyboardListener(layout, descriptionEdit, true, true, R.id.write_describe);
        setupKeyboardListener(layout, contactEdit, true, false, 0);
        setupKeyboardListener(layout, phoneEdit, true, false, 0);
        setupKeyboardListener(layout, priceEdit, true, false, 0);
        setupKeyboardListener(layout, qqEdit, true, false, 0);
        ToastUtil.setupScroll(descriptionEdit, descriptionEdit, R.id.write_describe);

        priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                StringUtils.formatPrice(priceEdit);
            }
        });

        //手机
        StringUtils.watchPhone(phoneEdit, userMobile, certifiedView);

        //点击空白处键盘消失
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ToastUtil.hideKeyboard(PubSupAndBuyActivity.this);
                // Returning false leaves the touch unconsumed, so the ScrollView still scrolls
                // after the keyboard is hidden.
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("saveJson", preferences.getString("saveJson", ""));
        //手机
        userMobile = preferences.getString("userMobile", "");
        // The account number is re-read on each resume and only fills an empty phone field; a
        // number the user typed is kept.
        if (phoneEdit.getText().toString().equals("")) {
            phoneEdit.setText(userMobile);
        }
        //手机号码不为空并且手机号码和用户的一致，就已认证
        if (phoneEdit.getText().toString().equals(userMobile) && 0 != phoneEdit.getText().toString().length()) {
            // Certified means the field is non-empty and equals the account number; e.g. an empty
            // account number with an empty field is still uncertified.
            certifiedView.setText("已认证");
        } else {
            certifiedView.setText("未认证");
        }

        // requestParams is rebuilt on every resume so it follows publishBean: the update endpoint
        // while editing, the add endpoint otherwise.
        if (publishBean != null) {
            buildUpdateRequest();
        } else {
            buildAddRequest();
        }
    }

    /**
     * Public and non-final, so a subclass can replace it; this version titles the page as supply
     * and shows the price row, the price divider and the photo grid.
     */
    public void setupTitleBar() {
        titleBar.setTitle_text("供应");
        priceView.setVisibility(View.VISIBLE);
        priceLayout.setVisibility(View.VISIBLE);
        photoGrid.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the form state from one of three sources: the post being edited, a saved draft the
     * user chooses to continue, or a blank form built from the cached location. Skipped entirely
     * once resultFlag is 1.
     */
    public void loadPublishData() {
        // A new Location object is made on every call, replacing any earlier map pick.
        location = new Location();
        if (resultFlag != 1) {
            if (publishBean != null) {
                //编辑
                saveState = 3;
                // Editing copies every stored field of the post into the shared fields first; the
                // views are filled from them only by fillFormFields at the end of this branch.
                publishId = publishBean.getId();
                province = publishBean.getProvince();
                city = publishBean.getCity();
                address = publishBean.getAddress();
                latitude = publishBean.getLat();
                longitude = publishBean.getLng();

                location.setAddr(publishBean.getAddress());//地址
                location.setLat(publishBean.getLat());//纬度
                location.setLng(publishBean.getLng());//经度
                // The city id is also the key for looking up the shown city name; a JSONException
                // there loses only the name, the rest of the load goes on.
                location.setCityId(city);//城市ID
                try {
                    location.setCityName(CityHelper.getCityName(city, this));//城市名称
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                pubType = publishBean.getType();
                category = publishBean.getCategory();
                cateValue = publishBean.getCateValue();
                subcate = publishBean.getSubcate();
                subValue = publishBean.getSubValue();
                title = publishBean.getTitle();
                posterType = publishBean.getPosterType();
                poster = publishBean.getPoster();
                content = publishBean.getContent();
                price = publishBean.getPrice();
                contact = publishBean.getContact();
                qq = publishBean.getQq();
                chatOnly = publishBean.isChatOnly();
                imageList = publishBean.getImages();
                phone = publishBean.getPhone();
                videoUrl = publishBean.getVideoUrl();
                videoImgUrl = publishBean.getVideoImg();
                // A post with both a video URL and a cover URL gets a video item placed first in
                // the grid, where new videos also go; its random UUID id keeps it matchable by the
                // id-based upload callbacks.
                if (videoUrl != null && videoImgUrl != null && !"".equals(videoUrl) && !"".equals(videoImgUrl)) {
                    ImageBean imageBean = new ImageBean();
                    imageBean.setId(String.valueOf(UUID.randomUUID()));
                    imageBean.setFileNames(videoImgUrl);
                    imageBean.setVideo(true);
                    imageBean.setVideoUrl(videoUrl);
                    imageList.add(0, imageBean);
                }
                // imageList may now be the post's own list, so the adapter must be handed it even
                // though it already exists.
                if (imageList.size() != 0) {
                    refreshPhotoGrid();
                }
                // The quota row is hidden because the quota check on submit applies only to new
                // posts.
                pubNumLayout.setVisibility(View.GONE);//发布条数
                // Switches to the update endpoint and then copies the loaded fields into the
                // views.
                buildUpdateRequest();
                fillFormFields();
            } else {
                //新建
                pubNumLayout.setVisibility(View.VISIBLE);//发布条数
                // A new post starts with the account phone and the cached address text already in
                // the form.
                userMobile = preferences.getString("userMobile", "");
                phoneEdit.setText(userMobile);
                addressView.setText(preferences.getString("locationAddr", ""));
                // Any other value matches no case and leaves the form as set above; saveState
                // still becomes 1.
                switch (pubType) {
                    //有草稿时询问是否继续
                    case "sale": {
                        // Each post kind keeps its own draft key, saveSupplyJson for sale and
                        // saveBuyJson for buy, so a supply draft never fills a purchase form.
                        if (preferences.getString("saveSupplyJson", "").equals("")) {
                            //草稿为空
                            resetForm();
                        } else {
                            savedJson = preferences.getString("saveSupplyJson", "");
                            // The dialog answers later, so saveState is already 1 by the time
                            // either of its buttons runs.
                            messageDialog = new ConfirmDialog(PubSupAndBuyActivity.this, false, "需要继续上次的发布吗？", new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    JSONObject jsonObject = null;

                                    // Reads back the JSON that buildPublishJson wrote in
                                    // onDestroy. A JSONException stops at the failing key: fields
                                    // read before it keep their draft values, later ones keep what
                                    // they held, and the add request and form fill below still
                                    // run.
                                    try {
                                        if (savedJson != null) {
                                            jsonObject = new JSONObject(savedJson);

                                        }
                                        // title, content and contact are read without guards, so a
                                        // draft lacking any of them ends the restore at that key.
                                        title = jsonObject.getString("title");
                                        content = jsonObject.getString("content");
                                        contact = jsonObject.getString("contact");
                                        // A video whose cover was still uploading when the draft
                                        // was saved has no "img" and is not restored.
                                        if (!jsonObject.isNull("voice") && jsonObject.getJSONObject("voice").has("img")) {
                                            JSONObject video = jsonObject.getJSONObject("voice");
                                            videoPath = video.getString("path");
                                            videoImgUrl = video.getString("img");
                                            videoUrl = video.getString("url");
                                        }
                                        // Only the server URLs of the photos come back; local
                                        // files are not restored.
                                        JSONArray jsonArray = jsonObject.getJSONArray("albums");
                                        //多张图片+一张预览视频图，
                                        // An entry with no "img" was still uploading when the
                                        // draft was saved and is skipped.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            // The cover is also skipped when it appears in albums,
                                            // since it is added separately as the video item
                                            // below.
                                            if (!jsonArray.getJSONObject(i).has("img") || jsonArray.getJSONObject(i).getString("img").equals(videoImgUrl)) {
                                                continue;
                                            }

                                            ImageBean imageBean = new ImageBean();
                                            // Restored photos keep only their server URL and
                                            // process 1; they get no id, so the id-matching upload
                                            // callbacks pass over them.
                                            imageBean.setUploadUrl(jsonArray.getJSONObject(i).getString("img"));
                                            imageBean.setProcess(1);
                                            imageList.add(imageBean);
                                        }

                                        //有视频
                                        if (videoImgUrl != null && !"".equals(videoImgUrl)) {
                                            //在开头加入视频图片
                                            ImageBean imageBean = new ImageBean();
                                            // The restored video item carries the cover URL and
                                            // the video flag but no local file; onImageRetry would
                                            // read its file name if a retry were ever asked for.
                                            imageBean.setUploadUrl(videoImgUrl);
                                            imageBean.setProcess(1);
                                            imageBean.setVideo(true);
                                            imageList.add(0, imageBean);
                                        }

                                        refreshPhotoGrid();
                                        // getDouble also accepts the text price that
                                        // buildPublishJson writes, e.g. "12.5" gives 12.5, as well
                                        // as the number 0 it writes for a blank price.
                                        price = jsonObject.getDouble("price");
                                        poster = jsonObject.getString("poster");

                                        JSONObject categoriesObject = jsonObject.getJSONObject("categories");
                                        // A missing key counts as null for isNull, and
                                        // buildPublishJson leaves out null categories, so an
                                        // unchosen category is skipped here instead of ending the
                                        // restore.
                                        if (!categoriesObject.isNull("category")){
                                            category = categoriesObject.getString("category");
                                            cateValue = categoriesObject.getString("category_title");
                                        }
                                        if (!categoriesObject.isNull("subcate")){
                                            subcate = categoriesObject.getString("subcate");
                                            subValue = categoriesObject.getString("subcate_title");
                                        }
                                        phone = jsonObject.getString("phone");
                                        qq = jsonObject.getString("qq");
                                        chatOnly = jsonObject.getBoolean("is_chatonly");
                                        // The draft's areas object is not read back; province,
                                        // city and coordinates come from the current cached
                                        // location, while addressView already shows the cached
                                        // address.
                                        province = preferences.getString("locationProvince", "");
                                        city = preferences.getString("locationCity", "");
                                        //初始化经纬度，以便接口使用
                                        String latitudeText = preferences.getString("locationLatitude", "");
                                        String longitudeText = preferences.getString("locationLongitude", "");
                                        if (!latitudeText.equals("")) {
                                            latitude = Double.parseDouble(latitudeText);
                                            longitude = Double.parseDouble(longitudeText);
                                        }
                                        location.setAddr(preferences.getString("locationAddr", ""));//地址
                                        location.setCityId(city);//城市ID
                                        location.setCityName(preferences.getString("locationCityName", ""));//城市名称
                                        location.setLat(latitude);//纬度
                                        location.setLng(longitude);//经度
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // A continued draft is still a new post, so the add endpoint
                                    // is used.
                                    buildAddRequest();
                                    fillFormFields();
                                }

                                @Override
                                public void onCancel() {
                                    //移除草稿
                                    preferencesEditor.remove("saveSupplyJson");
                                    // commit writes synchronously, so the draft is gone from
                                    // preferences before the blank form is shown.
                                    preferencesEditor.commit();
                                    resetForm();
                                    // resetForm already calls fillFormFields itself; calling it
                                    // again writes the same values.
                                    fillFormFields();
                                }
                            });
                            messageDialog.show();
                        }
                    }
                    break;
                    case "buy": {
                        if (preferences.getString("saveBuyJson", "").equals("")) {
                            //如果草稿为空
                            resetForm();
                        } else {
                            // The purchase draft follows the same restore steps as the supply
                            // draft but has no photos or video to bring back.
                            savedJson = preferences.getString("saveBuyJson", "");
                            //如果有草稿，是否继续
                            messageDialog = new ConfirmDialog(PubSupAndBuyActivity.this, false, "需要继续上次的发布吗？", new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    JSONObject jsonObject = null;

                                    // Unlike the supply restore, each category key and title is
                                    // guarded on its own, so a missing title skips only that
                                    // value; title, content, contact, price and poster are still
                                    // read unguarded.
                                    try {
                                        if (savedJson != null) {
                                            jsonObject = new JSONObject(savedJson);
                                        }
                                        title = jsonObject.getString("title");
                                        content = jsonObject.getString("content");
                                        contact = jsonObject.getString("contact");
                                        price = jsonObject.getDouble("price");
                                        poster = jsonObject.getString("poster");
                                        JSONObject categoriesObject = jsonObject.getJSONObject("categories");
                                        if (!categoriesObject.isNull("category")) {
                                            category = categoriesObject.getString("category");
                                        }
                                        if (!categoriesObject.isNull("category_title")) {
                                            cateValue = categoriesObject.getString("category_title");
                                        }
                                        if (!categoriesObject.isNull("subcate")) {
                                            subcate = categoriesObject.getString("subcate");
                                        }
                                        if (!categoriesObject.isNull("subcate_title")) {
                                            subValue = categoriesObject.getString("subcate_title");
                                        }
                                        phone = jsonObject.getString("phone");
                                        qq = jsonObject.getString("qq");
                                        chatOnly = jsonObject.getBoolean("is_chatonly");
                                        // As with the supply draft, location comes from the cached
                                        // values and not from the draft's areas.
                                        province = preferences.getString("locationProvince", "");
                                        city = preferences.getString("locationCity", "");
                                        //初始化经纬度，以便接口使用
                                        String latitudeText = preferences.getString("locationLatitude", "");
                                        String longitudeText = preferences.getString("locationLongitude", "");
                                        if (!latitudeText.equals("")) {
                                            latitude = Double.parseDouble(latitudeText);
                                            longitude = Double.parseDouble(longitudeText);
                                        }
                                        location.setAddr(preferences.getString("locationAddr", ""));//地址
                                        location.setCityId(city);//城市ID
                                        location.setCityName(preferences.getString("locationCityName", ""));//城市名称
                                        location.setLat(latitude);//纬度
                                        location.setLng(longitude);//经度

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    buildAddRequest();
                                    fillFormFields();
                                }

                                @Override
                                public void onCancel() {
                                    //移除草稿
                                    preferencesEditor.remove("saveBuyJson");
                                    preferencesEditor.commit();
                                    resetForm();
                                    fillFormFields();
                                }
                            });
                            messageDialog.show();
                        }
                    }
                    break;
                }
                // Marks the form as new or restored; it is set before the draft dialog is
                // answered, so onDestroy can save a draft even if neither button is ever pressed.
                saveState = 1;
            }
        }
    }

    /**
     * Base parameters plus the token are signed by ParamSigner and appended as the query string of
     * the add endpoint; the post itself travels later as the body of CircleApi.post.
     */
    public void buildAddRequest() {
        Map<String, String> params = ParamSigner.baseParams();
        params.put("token", token);
        requestParams = new RequestParams(AppConfig.baseUrl + "v2/sale/add?" + ParamSigner.sign(params));
    }

    /**
     * Same signing as buildAddRequest, aimed at the update endpoint used while editing.
     */
    public void buildUpdateRequest() {
        Map<String, String> params = ParamSigner.baseParams();
        params.put("token", token);
        requestParams = new RequestParams(AppConfig.baseUrl + "v2/sale/update?" + ParamSigner.sign(params));
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            // Opens the poster picker with the current label as its preselected id; request code 3
            // brings back a key and a display value.
            case R.id.sup_person://发布人
                if (ToastUtil.isFastClick()) {
                    return;
                }
                ToastUtil.hideSoftInput(PubSupAndBuyActivity.this);
                DataBean poster = new DataBean();
                poster.setType(2);
                poster.setData("postertype");
                poster.setId(personView.getText().toString());
                poster.setTitle("发布人");
                // The bean rides as the dialog_data extra; the picker's answer is handled in
                // onActivityResult under the same request code.
                ActivityNavigator.startForResult(PubSupAndBuyActivity.this, DataDialog.class, "dialog_data", poster, 3);
                break;
            // Opens the two-level category picker with the current keys and titles; request code 1
            // returns parent and child key and title.
            case R.id.tv_sup_cla://类目
                if (ToastUtil.isFastClick()) {
                    return;
                }
                ToastUtil.hideSoftInput(PubSupAndBuyActivity.this);
                PublishBean categoryBean = new PublishBean();
                categoryBean.setType("category_gongqiu.json");
                categoryBean.setTitle("选择类别");
                categoryBean.setCategory(category);
                categoryBean.setCateValue(cateValue);
                categoryBean.setSubcate(subcate);
                categoryBean.setSubValue(subValue);
                ActivityNavigator.startForResult(PubSupAndBuyActivity.this, DialogWithTwo.class, "dialog_data", categoryBean, 1);
                break;
            // With network and an empty address it requests permission, locates and then opens the
            // map; with an address already shown it opens the map straight away on the current
            // location object.
            case R.id.layout_location://选择地址
                if (ToastUtil.isFastClick()) {
                    return;
                }
                //判断网络是否可用
                if (NetworkUtil.isNetworkAvailable(this)) {
                    //地址为空时先定位
                    if (addressView.getText().toString().trim().length() == 0) {
                        requestPermissionsThen(new String[] {
                                "android.permission.ACCESS_FINE_LOCATION"
                        }, new ResultCallback() {
                            @Override
                            public void onResult(PluginResult result) {
                                // The progress dialog covers the locate call and is dismissed on
                                // either outcome before anything else happens.
                                final ProgressDialog progressDialog = new ProgressDialog(PubSupAndBuyActivity.this);
                                progressDialog.setMessage("正在定位");
                                progressDialog.show();

                                BaiduLocator.locate(PubSupAndBuyActivity.this, new ResultCallback() {
                                    @Override
                                    public void onResult(PluginResult result) {
                                        progressDialog.dismiss();
                                        if (result.getStatus().equals(Status.OK)) {
                                            // After a successful locate all place values are
                                            // re-read from preferences and then copied into the
                                            // Location handed to the map.
                                            province = preferences.getString("locationProvince", "");
                                            city = preferences.getString("locationCity", "");
                                            address = preferences.getString("locationAddr", "");
                                            String latitudeText = preferences.getString("locationLatitude", "");
                                            String longitudeText = preferences.getString("locationLongitude", "");
                                            if (!latitudeText.equals("")) {
                                                latitude = Double.parseDouble(latitudeText);
                                                longitude = Double.parseDouble(longitudeText);
                                            }

                                            location.setAddr(preferences.getString("locationAddr", ""));//地址
                                            location.setCityId(city);//城市ID
                                            location.setCityName(preferences.getString("locationCityName", ""));//城市名称
                                            // The Location's coordinates are set only when both
                                            // cached texts are non-empty; an empty cache leaves
                                            // whatever it held before.
                                            if (!preferences.getString("locationLatitude", "").equals("") && !preferences.getString("locationLongitude", "").equals("")) {
                                                location.setLat(Double.parseDouble(preferences.getString("locationLatitude", "")));//纬度
                                                location.setLng(Double.parseDouble(preferences.getString("locationLongitude", "")));//经度
                                            }
                                            ActivityNavigator.startForResult(PubSupAndBuyActivity.this, BaiduMapLocationActivity.class, "map_data", location, 4);
                                        } else {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(PubSupAndBuyActivity.this);
                                            builder.setTitle("定位失败");
                                            builder.setMessage("请检查您的网络");
                                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.cancel();
                                                }
                                            });
                                            AlertDialog dialog = builder.create();
                                            dialog.show();
                                        }
                                    }
                                });
                            }
                        });
                    } else {
                        //已经定位,直接进入地图
                        ActivityNavigator.startForResult(PubSupAndBuyActivity.this, BaiduMapLocationActivity.class, "map_data", location, 4);
                    }
                } else {
                    // Without network nothing is opened; only a message is shown.
                    AlertDialog.Builder builder = new AlertDialog.Builder(PubSupAndBuyActivity.this);
                    builder.setMessage("请检查您的网络");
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
            case R.id.publish_save://保存
                if (ToastUtil.isFastClick()) {
                    return;
                }

                //根据发布条数是否为0判断是否可以发布
                if (publishBean == null && pubCount + paidCount == 0) {
                    // Edits skip this check; a new post needs at least one free or paid post left,
                    // otherwise the quota dialog opens and nothing is sent.
                    dialogManager.showQuotaDialog(PubSupAndBuyActivity.this);
                    return;
                }

                //判断标题
                if (titleEdit.getText().toString().trim().length() < 2) {
                    // The title length is counted after trim, so "a " counts as 1 and is rejected
                    // while "ab" passes.
                    ToastUtil.show(this, "标题字数不得低于两个字", 1500L);
                    return;
                }
                //图片或视频
                if (pubType.equals("sale")) {
                    // Only sale posts need media; imageList holds photos and the video item alike,
                    // so a lone video is enough.
                    if (imageList.size() == 0) {
                        ToastUtil.show(this, "请至少选择一张图片或一段视频", 1500L);
                        return;
                    }
                }
                //判断详细描述
                if (descriptionEdit.getText().toString().trim().length() < 2) {
                    ToastUtil.show(this, "描述字数不得低于两个字", 1500L);
                    return;
                }
                // Checked on the visible text, which may come from the cache, an edited post or a
                // map pick.
                if(addressView.getText().toString().trim().length() == 0){
                    ToastUtil.show(PubSupAndBuyActivity.this, "发布地区不能为空", 1500L);
                    return;
                }
                //判断类别
                if (categoryView.getText().toString().trim().length() == 0) {
                    ToastUtil.show(this, "请选择类目", 1500L);
                    return;
                }

                // The JSON is built only when the user confirms, from the views and imageList as
                // they are at that moment, and sent to the endpoint last built into requestParams.
                messageDialog = new ConfirmDialog(PubSupAndBuyActivity.this, true, "确定提交信息？", new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        CircleApi.post(PubSupAndBuyActivity.this, requestParams, buildPublishJson(), true,  new ResultCallback() {
                            @Override
                            public void onResult(PluginResult result) {
                                // A non-OK result is not handled here, so the form simply stays
                                // open.
                                if (result.getStatus().equals(Status.OK)) {
                                    handlePublishResult(result.getMessage().toString());
                                }
                            }
                        });
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                messageDialog.show();
                break;
            case R.id.to_paid://提醒付费
                // Opens the service list with subcate 14; when it comes back with data under
                // request code 1800 this form finishes.
                ActivityNavigator.startForResult(PubSupAndBuyActivity.this, ServiceListActivity.class, "subcate", 14, 1800);
                break;
        }
    }

    private void handlePublishResult(String result) {
        try {
            // A reply that is not valid JSON, or a rejection without a Message key, only prints a
            // stack trace and the form stays open.
            JSONObject object = new JSONObject(result);
            // A non-empty "Code" in the reply marks a rejected post. Its Message is shown and the
            // form stays open.
            if (!object.optString("Code").isEmpty()) {
                // The rejection text comes from the server's Message field and is shown as is.
                ToastUtil.show(PubSupAndBuyActivity.this, object.getString("Message"), 1500L);
                dialogManager.dismiss();
            } else {
                // State 2 makes onDestroy remove the draft, because it saves one only in state 1.
                saveState = 2;
                dialogManager.dismiss();
                ToastUtil.show(PubSupAndBuyActivity.this, "保存成功", 1500L);
                // Images are cleared before finishing, so nothing from this post stays in the
                // list.
                if (imageList.size() != 0) {
                    imageList.clear();
                }

                // An edit reports RESULT_OK to its caller; a new post opens login when no token is
                // stored, otherwise the user's post list.
                if (publishBean != null) {
                    setResult(RESULT_OK, getIntent());
                } else {
                    if (token.equals("")) {
                        ActivityNavigator.start(PubSupAndBuyActivity.this, LoginActivity.class);
                    } else {
                        ActivityNavigator.start(PubSupAndBuyActivity.this, MyPublishActivity.class, "pub_from",1);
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
        // The camera case sits outside the data check because the photo is read from
        // cameraPhotoPath, not from the returned Intent.
        if (requestCode == 1111 && resultCode == RESULT_OK) {
            ImagePicker.handleCameraPhoto(cameraPhotoPath, handler);
        }
        // Every other case needs a non-null Intent, and any such result sets resultFlag
        // afterwards.
        if (data != null) {
            switch (requestCode) {
                // The category pick is stored without checking resultCode; the label becomes
                // parentValue and sonValue joined by "-".
                case 1:
                    //分类
                    category = data.getStringExtra("parentKey");
                    cateValue = data.getStringExtra("parentValue");
                    subcate = data.getStringExtra("sonKey");
                    subValue = data.getStringExtra("sonValue");
                    categoryView.setText(cateValue + "-" + subValue);//类目
                    break;
                case 3:
                    //人(发布人)
                    if (resultCode == RESULT_OK) {
                        posterType = data.getStringExtra("key");
                        poster = data.getStringExtra("value");
                        personView.setText(poster);
                    }
                    break;
                case 4:
                    //地址
                    if (resultCode == RESULT_OK) {
                        // The map result replaces the shared location object itself; address,
                        // province and city are copied out only when present.
                        location = (Location) data.getSerializableExtra("nearAddress");
                        if (location != null) {
                            //点击搜索生成的新地址
                            if (location.getAddr() != null) {
                                address = location.getAddr();
                                addressView.setText(address);
                            }
                            if (location.getProvince() != null) {
                                province = location.getProvince();
                            }
                            if (location.getCityId() != null) {
                                city = location.getCityId();
                            }
                            //点击生成的新地址包含经纬度
                            if (location.getLat() != 0 && location.getLng() != 0) {
                                latitude = location.getLat();
                                longitude = location.getLng();
                            }
                        }
                    }
                    break;
                case 233:
                    if (resultCode == RESULT_OK) {
                        // Each picked path becomes a new bean with a random UUID id; mergeImages
                        // combines them with imageList, and then one upload is started for each
                        // picked image.
                        List<String> paths = data.getStringArrayListExtra("SELECTED_PHOTOS");
                        selectedImages = new ArrayList<>();
                        for (int i = 0; i < paths.size(); i++) {
                            ImageBean imageBean = new ImageBean();
                            imageBean.setId(String.valueOf(UUID.randomUUID()));
                            imageBean.setFileNames(paths.get(i));
                            selectedImages.add(imageBean);
                        }
                        ImagePicker.mergeImages(selectedImages, imageList);
                        refreshPhotoGrid();

                        for (int i = 0; i < selectedImages.size(); i++) {
                            // Callbacks find their item by id rather than by position, because
                            // onImageRemoved can remove items and shift positions while uploads
                            // are running.
                            new UploadTask(new ResultCallback() {
                                @Override
                                public void onResult(PluginResult result) {
                                    if (result.getStatus().equals(Status.OK)) {
                                        // On OK the message is an ImageBean carrying the id and
                                        // the server URL; process 1 with state 0 marks the item
                                        // uploaded, and the search stops at the first match.
                                        ImageBean data = (ImageBean) result.getMessage();
                                        for (int j = 0; j < imageList.size(); j++) {
                                            if (imageList.get(j).getId() == null) {
                                                continue;
                                            }
                                            if (imageList.get(j).getId().equals(data.getId())) {
                                                imageList.get(j).setUploadUrl(data.getUploadUrl());
                                                imageList.get(j).setProcess(1);
                                                imageList.get(j).setState(0);
                                                refreshPhotoGrid();
                                                return;
                                            }
                                        }
                                    } else if (result.getStatus().equals(Status.Loading)) {
                                        // For Loading the message is the bare id; process 0 with
                                        // state 2 shows the item still uploading.
                                        for (int i = 0; i < imageList.size(); i++) {
                                            if (imageList.get(i).getId() == null) {
                                                continue;
                                            }
                                            if (imageList.get(i).getId().equals(result.getMessage())) {
                                                //进度条
                                                imageList.get(i).setProcess(0);
                                                //未发布完状态
                                                imageList.get(i).setState(2);
                                                refreshPhotoGrid();
                                                return;
                                            }
                                        }
                                    } else {
                                        // Any other status is a failure; state 1 marks the item
                                        // failed, and the grid then offers it to onImageRetry.
                                        for (int i = 0; i < imageList.size(); i++) {
                                            if (imageList.get(i).getId() == null) {
                                                continue;
                                            }
                                            if (imageList.get(i).getId().equals(result.getMessage())) {
                                                //进度条
                                                imageList.get(i).setProcess(0);
                                                //发布失败状态
                                                imageList.get(i).setState(1);
                                                refreshPhotoGrid();
                                                break;
                                            }
                                        }
                                    }
                                }
                            }, PubSupAndBuyActivity.this).uploadImage("publish", selectedImages.get(i).getFileNames(), selectedImages.get(i).getId());
                        }
                    }
                    break;
                case 1112:
                    //自己的摄像头录制
                    videoPath = data.getStringExtra("TAKE_VIDEO_PATH");
                    // handleVideo works from the saved path and reports through the handler.
                    ImagePicker.handleVideo(videoPath, 1, handler);
                    break;
                case 1113:
                    // The player's prepare only checks that the copied file can be played; an
                    // IOException ends this case without a message and, like the size rejection,
                    // returns before resultFlag is set.
                    MediaPlayer mContentPlayer = new MediaPlayer();
                    try {
                        Uri uri = data.getData();
                        File file = ImageFileUtils.copyVideoToCache(PubSupAndBuyActivity.this, uri);
                        mContentPlayer.setDataSource(file.getPath());
                        mContentPlayer.prepare();
                        // Holds the file size in whole megabytes by integer division: 11,000,000
                        // bytes gives 10 and passes, 11,600,000 bytes gives 11 and is rejected.
                        long duration = file.length() / 1024 / 1024;
                        if (duration > 10) {
                            ToastUtil.show(PubSupAndBuyActivity.this, "视频过大", 1500L);
                            return;
                        }
                        videoPath = file.getPath();
                        ImagePicker.handleVideo(videoPath, 1, handler);
                    } catch (IOException e) {
                        return;
                    } finally {
                        // finally releases the player on every exit path, including both early
                        // returns.
                        mContentPlayer.release();
                    }
                    break;
                case 1800:
                    finish();
                    break;
            }
            // Set even for a cancelled result, as long as it carried an Intent.
            resultFlag = 1;
        }
    }

    @Override
    public void onMessageReceived(Message message) {
        super.onMessageReceived(message);

        switch(message.what) {
            // what 1 carries a finished ImageBean, which is appended and uploaded; its callback
            // updates the captured bean directly, so the item's position no longer matters.
            case 1:
               final ImageBean imageBean = (ImageBean) message.obj;
                imageList.add(imageBean);
                refreshPhotoGrid();

                // The id sent is read from the last list element, which at this point is the bean
                // appended just above.
                new UploadTask(new ResultCallback() {
                                   @Override
                                   public void onResult(PluginResult result) {
                                       if (result.getStatus().equals(Status.OK)) {
                                           ImageBean image = (ImageBean) result.getMessage();
                                           // Progress goes to the item that was added for this
                                           // photo, wherever it now sits in the list.
                                           imageBean.setUploadUrl(image.getUploadUrl());
                                           imageBean.setProcess(1);
                                           imageBean.setState(0);
                                           refreshPhotoGrid();
                                       } else if (result.getStatus().equals(Status.Loading)){
                                           imageBean.setProcess(0);
                                           imageBean.setState(2);
                                           refreshPhotoGrid();
                                       } else {
                                           imageBean.setProcess(0);
                                           imageBean.setState(1);
                                           refreshPhotoGrid();
                                       }
                                   }
                               },
                        PubSupAndBuyActivity.this).uploadImage("publish", imageBean.getFileNames(), imageList.get(imageList.size() - 1).getId());

                break;
            case 3:
                // what 3 carries a video frame, saved as the cover file; the video item goes first
                // in the grid with the local video path as its videoUrl.
                final String imgPath = ImagePicker.saveBitmap(PubSupAndBuyActivity.this, (Bitmap)message.obj);
                ImageBean imageVideo = new ImageBean();
                imageVideo.setId(String.valueOf(UUID.randomUUID()));
                imageVideo.setFileNames(imgPath);
                imageVideo.setVideo(true);
                imageVideo.setVideoUrl(videoPath);
                imageList.add(0, imageVideo);
                refreshPhotoGrid();
                // The video uploads first; only its OK starts the cover upload, so videoImgUrl is
                // set only after both succeed.
                new UploadTask(new ResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        switch (result.getStatus()) {
                            case OK:
                                // The OK message here is the video URL as text, not an ImageBean.
                                videoUrl = result.getMessage().toString();
                                new UploadTask(new ResultCallback() {
                                    @Override
                                    public void onResult(PluginResult result) {
                                        if (result.getStatus().equals(Status.OK)) {
                                            ImageBean image = (ImageBean) result.getMessage();
                                            videoImgUrl = image.getUploadUrl();
                                            // Cover progress is written to index 0, where the
                                            // video item was inserted, so this relies on that item
                                            // still being first.
                                            imageList.get(0).setUploadUrl(videoImgUrl);
                                            imageList.get(0).setProcess(1);
                                            imageList.get(0).setState(0);
                                            refreshPhotoGrid();
                                        }
                                    }
                                }, PubSupAndBuyActivity.this).uploadImage("publish", imgPath, "");
                                break;
                            case Loading:
                                // Loading and Error from the video upload mark the first item as
                                // uploading (state 2) or failed (state 1).
                                imageList.get(0).setProcess(0);
                                imageList.get(0).setState(2);
                                refreshPhotoGrid();
                                break;
                            case Error:
                                imageList.get(0).setProcess(0);
                                imageList.get(0).setState(1);
                                refreshPhotoGrid();
                                break;
                        }
                    }
                }, PubSupAndBuyActivity.this).uploadVideo(videoPath);
                break;
        }
    }

    /**填充字段*/
    private void fillFormFields() {
        // Copies the shared fields into the views; a null text field leaves its view empty.
        titleEdit.setText(title);//标题
        // Non-empty content is parsed as HTML, so stored markup is shown formatted rather than as
        // tags.
        if (content == null || content.equals("")) {
            descriptionEdit.setText(content);//描述
        } else {
            //解析出html格式
            descriptionEdit.setText(Html.fromHtml(content));
        }
        // The category label is set only when both titles are known; otherwise the view keeps its
        // previous text.
        if (cateValue != null && subValue != null) {
            categoryView.setText(cateValue + "-" + subValue);//类目
        }
        //价格
        if (price == 0) {
            //0时隐藏价格
            priceEdit.setText("");
        } else {
            // Whole prices drop the decimal: 25.0 prints as "25.0", the part after the dot is "0",
            // so "25" is shown, while 25.5 stays "25.5". A price of 0 leaves the field blank.
            String prices = String.valueOf(price);
            if (prices.substring(prices.indexOf(".") + 1, prices.length()).equals("0")) {
                priceEdit.setText((int) price + "");
            } else {
                priceEdit.setText(String.valueOf(price));
            }
        }
        personView.setText(poster);//发布人
        contactEdit.setText(contact);//联系人
        qqEdit.setText(qq);//qq
        //是否私聊
        if (chatOnly) {
            privateSwitch.getSwitchButton().setChecked(true);
        } else {
            privateSwitch.getSwitchButton().setChecked(false);
        }
        phoneEdit.setText(phone);//手机
        if (address != null) {
            addressView.setText(address);//地址
        }
        // Recomputed after the phone is set, using the same rule as onResume.
        if (phoneEdit.getText().toString().equals(userMobile) && 0 != phoneEdit.getText().toString().length()) {
            certifiedView.setText("已认证");//验证
        } else {
            certifiedView.setText("未认证");
        }
    }

    private String buildPublishJson() {
        JSONObject object = new JSONObject();
        try {
            // "id" is present only when publishId is set, which happens for an edited post.
            if (publishId != null) object.put("id", publishId);
            JSONObject areas = new JSONObject();
            areas.put("province", province);
            // An empty city is left out; addr comes from the visible address text, not from the
            // address field.
            if (city != null && !city.equals("")) areas.put("city", city);
            areas.put("addr", addressView.getText().toString().trim());
            // This local object hides the Location field of the same name within this method.
            JSONObject location = new JSONObject();
            location.put("lat", latitude);
            location.put("lng", longitude);
            areas.put("location", location);
            object.put("areas", areas);

            JSONObject categories = new JSONObject();
            // org.json's put with a null value removes the key, so unchosen category fields are
            // simply absent, which the draft restore allows for through isNull.
            categories.put("category", category);
            categories.put("subcate", subcate);
            categories.put("category_title", cateValue);
            categories.put("subcate_title", subValue);
            object.put("categories", categories);

            object.put("title", titleEdit.getText().toString().trim());
            object.put("phone", phoneEdit.getText().toString().trim());

            //添加图片
            JSONArray albums = new JSONArray();
            if (imageList != null && imageList.size() != 0) {
                for (int i = 0; i < imageList.size(); i ++) {
                    // The video item is left out of albums, since its URLs travel in voice; each
                    // album entry carries id 0 and the item's server URL.
                    if (!imageList.get(i).isVideo()) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("id", 0);
                        jsonObject.put("img", imageList.get(i).getUploadUrl());
                        albums.put(jsonObject);
                    }
                }
            }
            object.put("albums", albums);
            object.put("poster_type", posterType);
            object.put("poster", personView.getText().toString());
            object.put("content", StringUtils.filterContent(descriptionEdit.getText().toString()));
            // Price is the number 0 when blank, otherwise the raw field text as a string, e.g.
            // "12.5".
            if (priceEdit.getText().toString().trim().equals("")) {
                object.put("price", 0);
            } else {
                object.put("price", priceEdit.getText().toString());
            }
            object.put("contact", contactEdit.getText().toString().trim());
            object.put("qq", qqEdit.getText().toString().trim());
            // Reads the static Private.chatOnly, not this activity's chatOnly field.
            object.put("is_chatonly", Private.chatOnly);

            // voice is added once the video file has uploaded; if its cover has not, img is null
            // and org.json leaves that key out, which the draft restore checks for.
            if (videoUrl != null && !"".equals(videoUrl)) {
                JSONObject voice = new JSONObject();
                voice.put("url", videoUrl);
                voice.put("img", videoImgUrl);
                voice.put("path", videoPath);
                object.put("voice", voice);
            }
        } catch (JSONException e) {
            // On a JSONException the object built up to that point is still returned.
            e.printStackTrace();
        }
        return object.toString();
    }

    private boolean isFormEmpty() {
        // The form counts as empty when it has no items, every text field trims to nothing, and
        // the phone is untouched; e.g. with account number 123, phone 123 and nothing else typed,
        // it is empty.
        if (imageList == null || imageList.size() == 0) {
            if (titleEdit.getText().toString().trim().length() == 0
                    && descriptionEdit.getText().toString().trim().length() == 0
                    && categoryView.getText().toString().trim().length() == 0
                    && priceEdit.getText().toString().trim().length() == 0
                    && personView.getText().toString().trim().length() == 0
                    && contactEdit.getText().toString().trim().length() == 0
                    && qqEdit.getText().toString().trim().length() == 0) {
                // A null account number counts as empty outright; an empty one needs a blank
                // phone, and a set one needs the phone to equal it. When neither holds, nothing is
                // assigned and the previous formEmpty is returned.
                if (userMobile != null) {
                    if (userMobile.equals("")) {
                        if (phoneEdit.getText().toString().trim().length() == 0) {
                            formEmpty = true;
                        }
                    } else if (phoneEdit.getText().toString().trim().equals(userMobile)) {
                        formEmpty = true;
                    }
                } else {
                    formEmpty = true;
                }
            } else {
                formEmpty = false;
            }
        } else {
            formEmpty = false;
        }
        return formEmpty;
    }

    private void resetForm() {
        // Clears images, text, price and chat flag for a blank new post and reloads province,
        // city, address and coordinates from the cache; category, poster type and video fields are
        // left as they were.
        imageList.clear();
        title = "";
        content = "";
        price = 0.00;
        poster = "";
        contact = "";
        qq = "";
        chatOnly = false;
        buildAddRequest();
        //手机号默认用户手机号
        phone = userMobile;
        // The phone defaults to the account number, which isFormEmpty later treats as untouched.
        province = preferences.getString("locationProvince", "");
        city = preferences.getString("locationCity", "");
        address = preferences.getString("locationAddr", "");
        //初始化经纬度，以便接口使用
        String latitudeText = preferences.getString("locationLatitude", "");
        String longitudeText = preferences.getString("locationLongitude", "");
        if (!latitudeText.equals("")) {
            latitude = Double.parseDouble(latitudeText);
            longitude = Double.parseDouble(longitudeText);
        }

        location.setAddr(preferences.getString("locationAddr", ""));//地址
        location.setCityId(city);//城市ID
        location.setCityName(preferences.getString("locationCityName", ""));//城市名称
        //经纬度
        if (!preferences.getString("locationLatitude", "").equals("") && !preferences.getString("locationLongitude", "").equals("")) {
            // Coordinates on the Location change only when both cached texts are non-empty.
            location.setLat(Double.parseDouble(preferences.getString("locationLatitude", "")));
            location.setLng(Double.parseDouble(preferences.getString("locationLongitude", "")));
        }
        fillFormFields();
        // State 1 lets onDestroy keep a draft once the user fills anything in.
        saveState = 1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        /*
            草稿
            表单不为空且为新增或还原状态时保存草稿,否则清除草稿
         */
        if (pubType != null) {
            // A draft is saved only for a non-empty form in state 1; an empty form, a completed
            // post (state 2) or an edit (state 3) removes the type's draft. Any pubType other than
            // "sale" uses the buy key.
            if (!isFormEmpty()) {
                if (saveState == 1) {
                    if (pubType.equals("sale")) {
                        preferencesEditor.putString("saveSupplyJson", buildPublishJson());//保存草稿
                    } else {
                        preferencesEditor.putString("saveBuyJson", buildPublishJson());//保存草稿
                    }
                } else {
                    if (pubType.equals("sale")) {
                        preferencesEditor.remove("saveSupplyJson");
                    } else {
                        preferencesEditor.remove("saveBuyJson");
                    }
                }
            } else {
                if (pubType.equals("sale")) {
                    preferencesEditor.remove("saveSupplyJson");
                } else {
                    preferencesEditor.remove("saveBuyJson");
                }
            }
            // commit writes synchronously, so the draft change is stored before the activity goes
            // away; with a null pubType nothing is written at all.
            preferencesEditor.commit();
        }
    }

    @Override
    public void onImageRemoved(int position, boolean isVideo) {

        // Removes by grid position; a removed video also clears its path and both URLs, so
        // buildPublishJson stops sending voice and a new video starts fresh.
        if (imageList != null) {
            //删除照片
            imageList.remove(position);
        }
        if (isVideo) {
            //删除视频,路径url都重置
            videoPath = null;
            videoImgUrl = null;
            videoUrl = null;
        }
    }

    @Override
    public void onImageRetry(final int index) {
        // A video item whose video never uploaded redoes both uploads, video then cover; any other
        // item, including a video whose cover alone failed, re-uploads its file as an image under
        // its own id.
        if (imageList.get(index).isVideo() && (videoUrl == null || "".equals(videoUrl))) {
            new UploadTask(new ResultCallback() {
                @Override
                public void onResult(PluginResult result) {
                    switch (result.getStatus()) {
                        case OK:
                            videoUrl = result.getMessage().toString();
                            new UploadTask(new ResultCallback() {
                                @Override
                                public void onResult(PluginResult result) {
                                    if (result.getStatus().equals(Status.OK)) {
                                        ImageBean image = (ImageBean) result.getMessage();
                                        videoImgUrl = image.getUploadUrl();
                                        // Cover results are written to index 0, where the video
                                        // item is inserted, not to the retried index.
                                        imageList.get(0).setUploadUrl(videoImgUrl);
                                        imageList.get(0).setProcess(1);
                                        imageList.get(0).setState(0);
                                        refreshPhotoGrid();
                                    }
                                }
                            }, PubSupAndBuyActivity.this).uploadImage("publish", imageList.get(index).getFileNames(), "");
                            break;
                        case Loading:
                            imageList.get(0).setProcess(0);
                            imageList.get(0).setState(2);
                            refreshPhotoGrid();
                            break;
                        case Error:
                            imageList.get(0).setProcess(0);
                            imageList.get(0).setState(1);
                            refreshPhotoGrid();
                            break;
                    }
                }
            }, PubSupAndBuyActivity.this).uploadVideo(videoPath);
        } else {
            new UploadTask(new ResultCallback() {
                @Override
                public void onResult(PluginResult result) {
                    if (result.getStatus().equals(Status.OK)) {
                        ImageBean data = (ImageBean) result.getMessage();
                        // Each callback checks the item now at the retried index; if it has no id
                        // or a different id, nothing is updated.
                        if (imageList.get(index).getId() == null) {
                            return;
                        }
                        if (imageList.get(index).getId().equals(data.getId())) {
                            imageList.get(index).setUploadUrl(data.getUploadUrl());
                            imageList.get(index).setProcess(1);
                            imageList.get(index).setState(0);
                            refreshPhotoGrid();
                        }

                    } else if (result.getStatus().equals(Status.Loading)){
                        if (imageList.get(index).getId() == null) {
                            return;
                        }
                        if (imageList.get(index).getId().equals(result.getMessage())) {
                            //进度条
                            imageList.get(index).setProcess(0);
                            //未发布完状态
                            imageList.get(index).setState(2);
                            refreshPhotoGrid();
                        }
                    } else {
                        if (imageList.get(index).getId() == null) {
                            return;
                        }
                        if (imageList.get(index).getId().equals(result.getMessage())) {
                            //进度条
                            imageList.get(index).setProcess(0);
                            //发布失败状态
                            imageList.get(index).setState(1);
                            refreshPhotoGrid();
                        }
                    }
                }
            }, PubSupAndBuyActivity.this).uploadImage("publish", imageList.get(index).getFileNames(), imageList.get(index).getId());
        }
    }

    @Override
    public void onPhotoSourceSelected(String source) {
        // Three permission sets: camera plus storage write for capture, storage read for the photo
        // and video pickers, and storage, camera and audio for recording.
        final String[] PERMISSION_CAMERA = {
                "android.permission.CAMERA",
                "android.permission.WRITE_EXTERNAL_STORAGE"
        };

        final String[] PERMISSION_STORAGE = {
                "android.permission.READ_EXTERNAL_STORAGE"
        };

        final String[] permissions = {
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.CAMERA",
                "android.permission.RECORD_AUDIO"
        };

        switch (source) {
            case "camera":
                requestPermissionsThen(PERMISSION_CAMERA, new ResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        //拍照返回值,调用相机
                        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                        // The file is named with a yyyyMMddHHmmss stamp, so each capture gets its
                        // own path unless two start within the same second.
                        cameraPhotoPath = ImageFileUtils.createImagePath(PubSupAndBuyActivity.this, timeStamp);
                        //android7.0之后
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            File file = new File(cameraPhotoPath);
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            //指定路径和文件名
                            Uri uri = FileProvider.getUriForFile(PubSupAndBuyActivity.this, "com.pelvalio.classified.fileProvider", file);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            startActivityForResult(intent, 1111);
                        } else {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPhotoPath)));
                            startActivityForResult(intent, 1111);
                        }
                    }
                });
                break;
            // The photo picker is limited to the slots left out of nine, counting the video item:
            // with 3 items it allows 6 more.
            case "photo":
                requestPermissionsThen(PERMISSION_STORAGE, new ResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        //多选相册返回值,多选
                        ImagePicker.pickPhotos(PubSupAndBuyActivity.this, 9 - imageList.size());
                    }
                });
                break;
            // "video" records with the in-app recorder at a fresh path under request 1112; "SD"
            // opens any openable video under request 1113, which onActivityResult copies, checks
            // for size and hands on.
            case "video":
                requestPermissionsThen(permissions, new ResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        //拍视频,调用自己定义的相机
                        ActivityNavigator.startForResult(PubSupAndBuyActivity.this, RecordVideoActivity.class, "video_path", ImageFileUtils.createVideoPath(PubSupAndBuyActivity.this), 1112);
                    }
                });
                break;
            case "SD":
                requestPermissionsThen(PERMISSION_STORAGE, new ResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        //选择本地视频
                        try {
                            Intent albumIntent = new Intent();
                            //添加意图的类型为视频类型
                            albumIntent.setType("video/*");
                            albumIntent.setAction(Intent.ACTION_GET_CONTENT);
                            albumIntent.addCategory(Intent.CATEGORY_OPENABLE);
                            startActivityForResult(albumIntent, 1113);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
        }
    }

    /**创建或刷新图片适配器*/
    private void refreshPhotoGrid() {
        // The first call creates the adapter and registers this activity as its listener; later
        // calls hand over imageList again, which is needed because the field can be pointed at
        // another list.
        if (photoAdapter == null) {
            photoAdapter = new ImageGridAdapter(imageList, this);
            photoGrid.setAdapter(photoAdapter);
            photoAdapter.setListener(this);
        } else {
            photoAdapter.setData(imageList);
            photoAdapter.notifyDataSetChanged();
        }
    }
}
