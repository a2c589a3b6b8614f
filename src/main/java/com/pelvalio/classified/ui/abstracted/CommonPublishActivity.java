/*
 * Builds a publishing screen that collects text, an optional location, a circle and category, up
 * to nine photos and an optional video, and then posts through CircleApi. initListeners sets the
 * layout, checks the cached location, then runs findViews (which loads cached location data and
 * calls the abstract initData) before wiring listeners. initCircleMode and initDynamicMode switch
 * that one layout between a titled circle post and a titleless status post with a visibility
 * setting. Each media item starts uploading once it is added, and each upload callback rewrites
 * progress and state fields on an entry of the shared images list and refreshes the grid.
 * getCirclePublishData and getDynamicPublishData serialize that shared state to JSON, while
 * subclasses supply initData, submitPublish and getPublishType.
 */
package com.pelvalio.classified.ui.abstracted;

import android.Manifest;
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
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.pelvalio.classified.json.ImagePicker;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.NetworkUtil;
import com.pelvalio.classified.json.DateFormatter;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.file.ImageFileUtils;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.bean.common.DataBean;
import com.pelvalio.classified.moudle.other.bean.ImageBean;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;
import com.pelvalio.classified.bean.common.Location;
import com.pelvalio.classified.plugin.baidumap.BaiduLocator;
import com.pelvalio.classified.plugin.baidumap.BaiduMapLocationActivity;
import com.pelvalio.classified.plugin.record.RecordVideoActivity;
import com.pelvalio.classified.ui.activity.dialog.DataDialog;
import com.pelvalio.classified.adapter3.ImageGridAdapter;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.common.CustomLayout;
import com.pelvalio.classified.ui.widget.common.MainTitleBar;
import com.pelvalio.classified.ui.widget.dialog.ConfirmDialog;
import com.pelvalio.classified.ui.widget.drag.DragGridView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base for the two publish modes; it is the click listener for every view it wires and
 * the grid adapter's listener for removing, retrying and choosing a photo source. The warning
 * suppression covers the unchecked cast of the serialized category list.
 */
@SuppressWarnings({"ConstantConditions", "unchecked"})
public abstract class CommonPublishActivity extends BaseActivity implements View.OnClickListener, ImageGridAdapter.ImageGridListener {

    // Request codes must stay distinct because onActivityResult dispatches on them in one switch;
    // ACTIVITY_PHOTO_CAMERA is also tested on its own before that switch.
    private static final int ACTIVITY_REQUEST_CATEGORY = 1;
    private static final int ACTIVITY_REQUEST_CIRCLE = 2;
    private static final int ACTIVITY_REQUEST_MAP_LOCATION = 4; //修改位置的请求码
    private static final int ACTIVITY_PHOTO_CAMERA = 1111;      //拍照的请求码
    private static final int ACTIVITY_PHOTO_REQUEST = 233;      //图片选择器的请求码
    private static final int ACTIVITY_VIDEO_RECORDING = 1112;   //录像请求码
    private static final int ACTIVITY_VIDEO_SD_REQUEST = 1113;  //选择相册视频的请求码

    private RelativeLayout titleLayout, privateLayout;
    private LinearLayout cateLayout;
    private CustomLayout publishLayout;
    private ScrollView scrollView;
    // Sent to the map screen as "map_data" and replaced by whatever comes back as "nearAddress",
    // so after a pick it carries the chosen place instead of the cached fix.
    private Location location;
    public DragGridView photoGrid;
    private Bundle groupData;
    private EditText describeEdit, titleEdit;
    private TextView addressView, circleView, categoryView, opennessView;
    private Button saveButton;
    private MainTitleBar titleBar;
    private String groupId; //群组id
    // categoryId and categoryName are reset to "" when a different circle is picked; videoPath is
    // the local video file, voiceUrl the URL returned by the video upload, videoThumbUrl the
    // uploaded frame image, and cameraPath the file the camera app writes into.
    private String categoryId, categoryName, videoPath, province, city, address, videoThumbUrl, voiceUrl, cameraPath;
    // Both stay 0.0 until a stored or picked coordinate is parsed, and those zeros are serialized
    // as they are.
    private double latitude, longitude;
    // images backs both the grid and the payload; a video entry goes in at index 0 and photos are
    // appended. selectedImages holds only the latest picker batch so its uploads can be started.
    private List<ImageBean> images, selectedImages;
    private ImageGridAdapter imageAdapter;
    // circleList is filled once from the "Rows" of the group_data "object"; categoryList comes
    // either from "cate_list" or from loadCategories for the chosen circle.
    private List<KeyValueBean> circleList, categoryList;
    // Visibility code: 2 is everyone, 1 is followers, any other value is only the author;
    // initDynamicMode sets it to 2 and it is sent as show_state.
    private int showState;
    private ImageView rightIcon;
    private LinearLayout circleLayout;


    @Override
    public void initView() {
        activityName = "CommonPublishActivity";
    }

    /**
     * setContentView = R.layout.activity_circle_publish
     */
    @Override
    public void initListeners() {
        // setContentView must come before findViews and initListener, since both look up views in
        // this layout.
        setContentView(R.layout.activity_circle_publish);
        // checkLocation runs before findViews, but any fix it gets arrives later and only updates
        // latitude and longitude, not the views.
        checkLocation();
        // findViews must run before initListener, which attaches listeners to the views and builds
        // the adapter over the images list that findViews creates; the other order would hit null
        // fields.
        findViews();
        initListener();

    }

    /**
     * 定位信息为空或已过期时重新定位
     */
    private void checkLocation() {

        // On OK the new fix is read back from preferences, not from the result; on Error a toast
        // asks the user to check the network. Any other status, such as Loading, is ignored.
        ResultCallback cityCallback = new ResultCallback() {
            @Override
            public void onResult(PluginResult result) {
                switch (result.getStatus()) {
                    case OK:
                        String cityCode = preferences.getString("locationCityCode", "");
                        CityHelper.saveCityCode(CommonPublishActivity.this, preferencesEditor, cityCode);
                        String latitudeString = preferences.getString("locationLatitude", "");
                        String longitudeString = preferences.getString("locationLongitude", "");
                        if (!latitudeString.equals("")) {
                            latitude = Double.parseDouble(latitudeString);
                            longitude = Double.parseDouble(longitudeString);
                        }
                        break;
                    case Error:
                        ToastUtil.showToast(CommonPublishActivity.this, "定位失败,请检查您的网络", 1500);
                        break;
                }
            }
        };
        // This read of the province only decides whether to locate; findViews reads it again for
        // the form.
        province = preferences.getString("locationProvince", "");
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
        // Locating is requested only when no province is stored or the stored fix has expired.
        // Otherwise the cached values read in findViews are used.
        if (province.equals("") || DateFormatter.isLocationExpired(preferences))
            requestPermissionsThen(permissions, new ResultCallback() {
                @Override
                public void onResult(PluginResult result) {
                    // locate is called whatever status the permission result carries, since the
                    // result is not inspected.
                    BaiduLocator.locate(CommonPublishActivity.this, cityCallback);
                }
            });
    }

    /**
     * 初始化View
     */
    public void findViews() {

        //初始化控件
        titleBar = (MainTitleBar) findView(R.id.title);
        // Looks up every view, creates fresh lists, then copies province, city, address and
        // coordinates from preferences into fields and into location. initData runs last, so the
        // subclass sees populated views and location.
        addressView = (TextView) findView(R.id.address);
        saveButton = (Button) findView(R.id.publish_save);
        categoryView = (TextView) findView(R.id.tv_sup_cla);
        photoGrid = (DragGridView) findView(R.id.photo_pop);
        describeEdit = (EditText) findView(R.id.write_describe);
        titleEdit = (EditText) findView(R.id.write_title);
        circleLayout = (LinearLayout) findView(R.id.layout_circle); //圈子选择区域
        cateLayout = (LinearLayout) findView(R.id.layout_cate);
        publishLayout = (CustomLayout) findView(R.id.linearLayout_publish); //展示区域大布局
        scrollView = (ScrollView) findView(R.id.scrollView);
        circleView = (TextView) findView(R.id.tv_circle);
        rightIcon = (ImageView) findView(R.id.ivRight);
        titleLayout = (RelativeLayout) findView(R.id.publish_title);
        privateLayout = (RelativeLayout) findView(R.id.layout_private);
        opennessView = (TextView) findView(R.id.openness);

        //初始化选中图片和相册images集合
        selectedImages = new ArrayList<>();
        //图片集合展示在GridView上
        images = new ArrayList<>();
        //圈子列表
        circleList = new ArrayList<>();
        //定位信息
        province = preferences.getString("locationProvince", "");
        city = preferences.getString("locationCity", "");
        address = preferences.getString("locationAddr", "");
        String latitudeString = preferences.getString("locationLatitude", "");
        String longitudeString = preferences.getString("locationLongitude", "");
        // When no latitude is stored, both coordinates keep their 0.0 default.
        if (!latitudeString.equals("")) {
            latitude = Double.parseDouble(latitudeString);
            longitude = Double.parseDouble(longitudeString);
        }
        location = new Location();
        location.setAddr(preferences.getString("locationAddr", ""));
        // The city id slot gets the stored "locationCity" value, while the readable name comes
        // from "locationCityName".
        location.setCityId(city);
        location.setCityName(preferences.getString("locationCityName", ""));
        location.setLat(latitude);
        location.setLng(longitude);
        initData();
    }

    /**
     * 实现左上的圈子数据展示
     */
    public void initCircleMode() {

        // 初始化控件
        privateLayout.setVisibility(View.GONE);
        // Circle mode hides the visibility row and right icon, shows the title, circle and
        // category rows, and locks the address view to the located city name: it is disabled and
        // gets no click listener here.
        titleLayout.setVisibility(View.VISIBLE);
        rightIcon.setVisibility(View.GONE);
        addressView.setText(preferences.getString("locationCityName", "")); //定位的城市
        addressView.setEnabled(false);
        titleBar.setTitle_text("圈子");
        circleLayout.setVisibility(View.VISIBLE);
        cateLayout.setVisibility(View.VISIBLE);

        // 如果已经指定圈子，就只到指定圈子发布，不能选择圈子，只能展示
        groupData = this.getIntent().getBundleExtra("group_data");
        // A bundle with type 1 pins the post to one group, so groupId and the category list come
        // straight from the bundle and the circle picker row is hidden. A missing bundle or any
        // other type falls to the else branch.
        if (groupData != null && groupData.getInt("type", 0) == 1) {
            groupId = groupData.getString("group_id");
            categoryList = (List<KeyValueBean>) groupData.getSerializable("cate_list");
            circleLayout.setVisibility(View.GONE); // 隐藏圈子选择器
        } else {
            categoryList = new ArrayList<>();
            circleLayout.setVisibility(View.VISIBLE);
            try {
                // With no bundle the JSON is "{}", so getJSONArray("Rows") throws, the catch logs
                // it and circleList stays empty. Each row gives key optString("id") ("" when
                // absent) and value title; a row without a title throws and ends the loop, keeping
                // rows added before it.
                JSONObject jsonObject = new JSONObject(groupData == null ? "{}" : groupData.getString("object"));
                JSONArray rows = jsonObject.getJSONArray("Rows");
                for (int i = 0; i < rows.length(); i++) {
                    jsonObject = rows.getJSONObject(i);
                    KeyValueBean group = new KeyValueBean();
                    group.setKey(jsonObject.optString("id"));
                    group.setValue(jsonObject.getString("title"));
                    circleList.add(group);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 动态页的信息
     */
    public void initDynamicMode() {

        // Dynamic mode shows the visibility row, hides the title, circle and category rows, and
        // makes the address pickable.
        privateLayout.setVisibility(View.VISIBLE);
        describeEdit.setHint("留下这一刻的想法...");
        titleLayout.setVisibility(View.GONE); //不展示标题编辑框
        rightIcon.setVisibility(View.VISIBLE);
        // With no stored address the view shows a prompt text; onClick treats any non-blank text
        // as an existing address and opens the map without locating.
        if (address.equals("")) addressView.setText("请选择当前目的地");
        else addressView.setText(address);
        addressView.setEnabled(true);
        addressView.setOnClickListener(this);
        titleBar.setTitle_text("发表动态");
        circleLayout.setVisibility(View.GONE);
        cateLayout.setVisibility(View.GONE);

        privateLayout.setOnClickListener(this);
        opennessView.setText("所有人可见");
        showState = 2; //默认是所有人可见
        //动态内容最多2000字
        describeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2000)});
    }

    // Wires clicks for category, save and circle, keyboard handling for the two edit fields, and
    // the photo grid adapter.
    private void initListener() {

        categoryView.setOnClickListener(this); // 监听分类
        saveButton.setOnClickListener(this);   // 监听保存按钮
        circleView.setOnClickListener(this);   // 监听选择圈子
        //点击屏幕的其他地方全部隐藏键盘
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false lets the scroll view still handle the touch after the keyboard
                // is hidden.
                ToastUtil.hideKeyboard(CommonPublishActivity.this);
                return false;
            }
        });
        //标题
        setupKeyboardListener(publishLayout, titleEdit, true, false, R.id.write_title);
        //描述
        setupKeyboardListener(publishLayout, describeEdit, true, true, R.id.write_describe);
        // 创建 Adapter
        imageAdapter = new ImageGridAdapter(images, this);
        imageAdapter.setListener(this);
        photoGrid.setAdapter(imageAdapter);

    }

    /**
     * 提交圈子信息发布
     */
    public void publishCircle() {

        // Circle publish: checks for a fast repeat click, then title and description length, then
        // asks for confirmation before calling CircleApi.
        if (ToastUtil.isFastClick()) return;
        //Title长度不能小于两个字
        if (titleEdit.getText().toString().trim().length() < 2) {
            // Lengths are taken after trim, so a title of "  a " counts as 1 character and is
            // rejected.
            ToastUtil.showToast(this, "标题字数不得低于两个字", 1500);
        } else if (describeEdit.getText().toString().trim().length() < 2) {
            ToastUtil.showToast(this, "描述字数不得低于两个字", 1500);
        } else {
            // Only getPublishType() is passed to CircleApi here. On OK the screen returns
            // RESULT_OK with its launching intent and finishes; any other status leaves it open
            // with no message from this code.
            messageDialog = new ConfirmDialog(this, true, "确定提交信息？", new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    /**
                     * 提交圈子信息到服务器
                     */
                    CircleApi.publishGroupPost(CommonPublishActivity.this,
                            getPublishType(), new ResultCallback() {
                                @Override
                                public void onResult(PluginResult result) {
                                    if (result.getStatus().equals(Status.OK)) {
                                        ToastUtil.showToast(CommonPublishActivity.this, "已发布", 1500);
                                        setResult(RESULT_OK, getIntent());
                                        finish();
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

    /**
     * 提交动态发布接口
     * 文字信息 + 图片信息 + 视频信息
     */
    public void publishDynamic() {

        if (ToastUtil.isFastClick()) return; //避免重复点击的条件

        // Needs at least one grid entry (photo or video) or any description text. The length here
        // is not trimmed, so a description of spaces passes; when both are empty nothing happens
        // and no message is shown.
        if (images.size() != 0 || describeEdit.getText().toString().length() != 0) {
            messageDialog = new ConfirmDialog(this, true, "确定提交信息？", new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    CircleApi.publishPost(CommonPublishActivity.this, getPublishType(), new ResultCallback() {
                        @Override
                        public void onResult(PluginResult result) {

                            if (result.getStatus().equals(Status.OK)) {
                                // The grid list is emptied before finishing, after a confirmed OK.
                                if (images != null) images.clear();
                                ToastUtil.showToast(CommonPublishActivity.this, "已发布", 1500);
                                setResult(RESULT_OK, getIntent());
                                finish();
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

    /**
     * OnClick的点击方法
     */
    @Override
    public void onClick(View v) {

        // Dispatches by view id; the address, circle and category branches ignore fast repeat
        // clicks.
        switch (v.getId()) {

            case R.id.address:
                if (ToastUtil.isFastClick()) return;
                // The network check comes first; offline, only a dialog is shown and neither
                // locating nor the map starts.
                if (NetworkUtil.isNetworkAvailable(this)) {
                    // The locate path runs only when the address text is blank after trimming; any
                    // text, including a prompt, goes straight to the map.
                    if (addressView.getText().toString().trim().length() == 0) {

                        //定位
                        requestPermissionsThen(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new ResultCallback() {
                            @Override
                            public void onResult(PluginResult result) {
                                // The progress dialog is created inside the permission callback
                                // and is dismissed first in the locate callback, whatever status
                                // arrives.
                                final ProgressDialog progressDialog = new ProgressDialog(CommonPublishActivity.this);
                                progressDialog.setMessage("正在定位");
                                progressDialog.show();

                                BaiduLocator.locate(CommonPublishActivity.this, new ResultCallback() {
                                    @Override
                                    public void onResult(PluginResult result) {
                                        progressDialog.dismiss();
                                        if (result.getStatus().equals(Status.OK)) {
                                            province = preferences.getString("locationProvince", "");
                                            city = preferences.getString("locationCity", "");
                                            address = preferences.getString("locationAddr", "");
                                            // These local strings shadow the coordinate fields,
                                            // which is why the assignments below qualify the
                                            // fields with CommonPublishActivity.this.
                                            String latitude = preferences.getString("locationLatitude", "");
                                            String longitude = preferences.getString("locationLongitude", "");
                                            if (!latitude.equals("")) {
                                                CommonPublishActivity.this.latitude = Double.parseDouble(latitude);
                                                CommonPublishActivity.this.longitude = Double.parseDouble(longitude);
                                            }
                                            // location is refreshed before the map opens; its
                                            // coordinates change only when both stored strings are
                                            // non-empty, otherwise it keeps its previous values.
                                            location.setAddr(preferences.getString("locationAddr", ""));
                                            location.setCityId(city);
                                            location.setCityName(preferences.getString("locationCityName", ""));

                                            if (!preferences.getString("locationLatitude", "").equals("")
                                                    && !preferences.getString("locationLongitude", "").equals("")) {
                                                location.setLat(Double.parseDouble(preferences.getString("locationLatitude", "")));
                                                location.setLng(Double.parseDouble(preferences.getString("locationLongitude", "")));
                                            }
                                            /**
                                             * 实现定位的功能
                                             */
                                            ActivityNavigator.startActivityForResult(CommonPublishActivity.this, BaiduMapLocationActivity.class, "map_data", location, ACTIVITY_REQUEST_MAP_LOCATION);
                                        } else {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(CommonPublishActivity.this);
                                            builder.setTitle("定位失败");
                                            builder.setMessage("请检查您的网络");
                                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.cancel();
                                                }
                                            });
                                            AlertDialog alertDialog = builder.create();
                                            alertDialog.show();
                                        }
                                    }
                                }); //end locate
                            }
                        }); //end requestPermission
                    } else { //地址不为空
                        // With an address shown, the map opens with the current location and no
                        // new fix.
                        ActivityNavigator.startActivityForResult(this, BaiduMapLocationActivity.class, "map_data", location, ACTIVITY_REQUEST_MAP_LOCATION);
                    }
                } else { //网络不可用

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("请检查您的网络");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
                break;
            case R.id.layout_private:
                // The dialog result's message is cast to int; 2 and 1 get their own labels and
                // every other value is shown as visible only to the author.
                dialogManager.showPrivacyDialog(this, showState, new ResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        showState = (int) result.getMessage();
                        if (showState == 2)
                            opennessView.setText("所有人可见");
                        else if (showState == 1)
                            opennessView.setText("关注我的可见");
                        else
                            opennessView.setText("仅自己可见");
                    }
                });
                break;
            case R.id.publish_save:
                // The token is re-read from preferences just before submitPublish, so a login
                // saved since the screen opened is picked up.
                loginToken = preferences.getString("token", "");
                submitPublish();
                break;
            case R.id.tv_circle:
                if (ToastUtil.isFastClick()) return;
                /**
                 * 弹出选择圈子框
                 */
                ToastUtil.hideSoftInput(this);
                DataBean data = new DataBean();
                // The circle dialog gets the currently shown circle name in the id slot and type
                // 5; its answer returns under ACTIVITY_REQUEST_CIRCLE.
                data.setId(circleView.getText().toString());
                data.setKeyValueBeanList(circleList);
                data.setTitle("圈子");
                data.setType(5);
                ActivityNavigator.startActivityForResult(this, DataDialog.class, "dialog_data", data, ACTIVITY_REQUEST_CIRCLE);
                break;
            case R.id.tv_sup_cla:
                // While the circle row is visible, categories cannot be opened until a circle is
                // chosen; the break leaves the switch after the toast. In pinned-group mode the
                // row is hidden, so the cate_list categories open directly.
                if (circleLayout.getVisibility() != View.GONE
                        && circleView.getText().toString().length() == 0) {
                    ToastUtil.showToast(this, "请选择圈子", 1500);
                    break;
                }
                if (ToastUtil.isFastClick()) return;
                /**
                 * 弹出选择分类列表
                 */
                ToastUtil.hideSoftInput(this);
                DataBean categoryData = new DataBean();
                // Type 4 and the currently shown category name are passed; the answer returns
                // under ACTIVITY_REQUEST_CATEGORY.
                categoryData.setType(4);
                categoryData.setTitle("圈子分类");
                categoryData.setKeyValueBeanList(categoryList);
                categoryData.setId(categoryView.getText().toString());
                ActivityNavigator.startActivityForResult(this, DataDialog.class, "dialog_data", categoryData, ACTIVITY_REQUEST_CATEGORY);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //实现图片的获取
        if (requestCode == ACTIVITY_PHOTO_CAMERA && resultCode == RESULT_OK) {
            // The camera result is handled before the data null check, because a capture written
            // to EXTRA_OUTPUT can come back with no Intent; the photo is read from cameraPath.
            ImagePicker.sendImage(cameraPath, handler);
        }

        // Every other result needs an Intent; a cancelled pick with no data is ignored.
        if (data != null) {
            switch (requestCode) {


                case ACTIVITY_REQUEST_CATEGORY:
                    if (resultCode == RESULT_OK) {
                        categoryId = data.getStringExtra("key");
                        categoryName = data.getStringExtra("value");
                        categoryView.setText(categoryName);
                    }
                    break;

                case ACTIVITY_REQUEST_CIRCLE:
                    if (resultCode == RESULT_OK) {
                        // Picking the same circle again leaves early so the chosen category
                        // survives. Example: with circle A and category X, picking A keeps X;
                        // picking B empties the category text and rebuilds the list from B's rows.
                        if (groupId != null && groupId.equals(data.getStringExtra("key"))) break;
                        categoryName = "";
                        categoryId = "";
                        categoryView.setText(categoryName);
                        //选择圈子会提交到服务器对应的圈子
                        groupId = data.getStringExtra("key");
                        circleView.setText(data.getStringExtra("value"));
                        loadCategories(groupId);
                    }
                    break;

                case ACTIVITY_REQUEST_MAP_LOCATION:
                    if (resultCode == RESULT_OK) {
                        // The returned object replaces location before the null check; the other
                        // fields change only when it is non-null.
                        location = (Location) data.getSerializableExtra("nearAddress");
                        if (location != null) {
                            address = location.getAddr();
                            addressView.setText(address);
                            // Province and city are kept when the returned ones are null, and
                            // coordinates are taken only when both are non-zero, so a pick at
                            // (0.0, 116.4) keeps the old coordinates.
                            if (location.getProvince() != null)
                                province = location.getProvince();
                            if (location.getCityId() != null)
                                city = location.getCityId();
                            if (location.getLat() != 0 && location.getLng() != 0) {
                                latitude = location.getLat();
                                longitude = location.getLng();
                            }
                        }
                    }
                    break;

                case ACTIVITY_PHOTO_REQUEST:
                    //选择相册图片后上传
                    if (resultCode == RESULT_OK) {
                        // Each path gets a fresh random UUID as its id, so upload callbacks can
                        // find their entry by id even after positions shift, such as when a video
                        // is inserted at index 0.
                        List<String> paths = data.getStringArrayListExtra("SELECTED_PHOTOS");
                        selectedImages = new ArrayList<>();
                        for (int i = 0; i < paths.size(); i++) {
                            ImageBean imageBean = new ImageBean();
                            //Universal Unique IDentifier
                            imageBean.setId(String.valueOf(UUID.randomUUID()));
                            imageBean.setFileNames(paths.get(i));
                            selectedImages.add(imageBean);
                        }
                        ImagePicker.appendImages(selectedImages, images);

                        // The grid is refreshed before any upload starts, so new photos appear at
                        // once.
                        imageAdapter.updateData(images);
                        imageAdapter.notifyDataSetChanged();

                        for (int i = 0; i < selectedImages.size(); i++) {
                            //显示图片上传
                            final UploadTask uploadTask = new UploadTask(new ResultCallback() {
                                @Override
                                public void onResult(PluginResult result) {
                                    if (result.getStatus().equals(Status.OK)) {
                                        ImageBean imgBean = (ImageBean) result.getMessage();
                                        for (int i = 0; i < images.size(); i++) {
                                            if (images.get(i).getId() != null && images.get(i).getId().equals(imgBean.getId())) {
                                                images.get(i).setUploadUrl(imgBean.getUploadUrl());
                                                images.get(i).setProcess(1);
                                                images.get(i).setState(0);
                                                imageAdapter.updateData(images);
                                                imageAdapter.notifyDataSetChanged();
                                                break;
                                            }
                                        }
                                    } else if (result.getStatus().equals(Status.Loading)) {
                                        for (int i = 0; i < images.size(); i++) {
                                            if (images.get(i).getId() != null && images.get(i).getId().equals(result.getMessage())) {
                                                images.get(i).setProcess(0);
                                                images.get(i).setState(2);
                                                imageAdapter.updateData(images);
                                                imageAdapter.notifyDataSetChanged();
                                                break;
                                            }
                                        }
                                    } else {
                                        for (int i = 0; i < images.size(); i++) {
                                            if (images.get(i).getId() != null && images.get(i).getId().equals(result.getMessage())) {
                                                images.get(i).setProcess(0);
                                                images.get(i).setState(1);
                                                imageAdapter.updateData(images);
                                                imageAdapter.notifyDataSetChanged();
                                                break;
                                            }
                                        }
                                    }
                                }
                            }, this);
                            // The bean's id goes with the upload; the callback above compares the
                            // ids it receives against it.
                            uploadTask.upload("publish", selectedImages.get(i).getFileNames(), selectedImages.get(i).getId());
                        }
                    }
                    break;

                //拍摄视频的回调
                case ACTIVITY_VIDEO_RECORDING:
                    // The recorded path comes from the TAKE_VIDEO_PATH extra; resultCode is not
                    // checked in this case.
                    videoPath = data.getStringExtra("TAKE_VIDEO_PATH");
                    ImagePicker.sendMedia(videoPath, 1, handler);
                    break;

                case ACTIVITY_VIDEO_SD_REQUEST:
                    try {

                        Uri mUri = data.getData();
                        // The picked video is copied into the cache first, so the probe and the
                        // size check work on a local file path.
                        File file = ImageFileUtils.copyVideoToCache(this, mUri);
                        MediaPlayer player = new MediaPlayer();
                        player.setDataSource(file.getPath());
                        // prepare() throws IOException for a file the player cannot open. The
                        // catch below then shows a message.
                        try {
                            player.prepare();
                        } finally {
                            player.release();
                        }

                        // Size is checked in whole MiB using integer division: 11,534,335 bytes
                        // gives 11263 KiB, then 10 MiB, and is accepted; 11,534,336 bytes gives 11
                        // MiB and is rejected.
                        if (file.length() / 1024 / 1024 > 10) {
                            ToastUtil.showToast(this, "视频过大", 1500);
                        } else {
                            videoPath = file.getPath();
                            // An accepted video goes through the same sendMedia path as a recorded
                            // one.
                            ImagePicker.sendMedia(videoPath, 1, handler);
                        }
                    } catch (IOException e) {
                        ToastUtil.showToast(this, "视频无法打开", 1500);
                    }
                    break;

            }
        }

    }

    /**
     * 所有拍照、选择照片、录像内容的实现
     */
    @Override
    public void onMessageReceived(Message msg) {
        // what 1 carries an ImageBean, which is appended, shown and uploaded; what 3 carries a
        // Bitmap frame for the current video. Other values only reach the superclass.
        super.onMessageReceived(msg);
        if (msg.what == 1) {
            final ImageBean imgUnloaded = (ImageBean) msg.obj;
            //未上传，显示出来
            images.add(imgUnloaded);
            imageAdapter.updateData(images);
            imageAdapter.notifyDataSetChanged();
            // The callback writes to the captured bean itself, using the same status mapping as
            // the picker uploads: OK sets process 1 and state 0, Loading sets process 0 and state
            // 2, anything else sets process 0 and state 1.
            final UploadTask uploadTask = new UploadTask(new ResultCallback() {
                @Override
                public void onResult(PluginResult result) {
                    if (result.getStatus().equals(Status.OK)) {
                        ImageBean imgBean = (ImageBean) result.getMessage();
                        // The result is written to the entry this upload was started for,
                        // wherever it sits in images when it arrives.
                        imgUnloaded.setUploadUrl(imgBean.getUploadUrl());
                        imgUnloaded.setProcess(1);
                        imgUnloaded.setState(0);
                        imageAdapter.updateData(images);
                        imageAdapter.notifyDataSetChanged();
                    } else if (result.getStatus().equals(Status.Loading)) {
                        imgUnloaded.setProcess(0);
                        imgUnloaded.setState(2);
                        imageAdapter.updateData(images);
                        imageAdapter.notifyDataSetChanged();
                    } else {
                        imgUnloaded.setProcess(0);
                        imgUnloaded.setState(1);
                        imageAdapter.updateData(images);
                        imageAdapter.notifyDataSetChanged();
                    }
                }
            }, this);
            // images.size() - 1 is the bean appended just above, so the id sent is imgUnloaded's
            // own.
            uploadTask.upload("publish", imgUnloaded.getFileNames(), images.get(images.size() - 1).getId());
        } else if (msg.what == 3) {
            // The frame is saved to a file and becomes a video entry with a random id and the
            // local video path. It is put at index 0, where later callbacks expect the video.
            final String filePath = ImagePicker.saveBitmap(this, (Bitmap) msg.obj);
            final ImageBean video_image = new ImageBean();
            video_image.setId(String.valueOf(UUID.randomUUID()));
            video_image.setFileNames(filePath);
            video_image.setVideo(true);
            video_image.setVideoUrl(videoPath);
            images.add(0, video_image);
            refreshImageAdapter();
            // Uploading happens in two stages: first the video, whose URL is stored in voiceUrl on
            // OK, then the saved frame with an empty id. Only the frame's OK marks the entry done;
            // Error and Loading from the video stage update index 0.
            final UploadTask uploadVideoTask = new UploadTask(new ResultCallback() {
                @Override
                public void onResult(PluginResult result) {
                    switch (result.getStatus()) {

                        case OK:
                            voiceUrl = result.getMessage().toString();
                            //视频上传成功后上传截取的视频截图
                            UploadTask uploadImageTask = new UploadTask(new ResultCallback() {
                                @Override
                                public void onResult(PluginResult result) { //上传临时图
                                    if (result.getStatus().equals(Status.OK)) {
                                        ImageBean imgBean = (ImageBean) result.getMessage();
                                        videoThumbUrl = imgBean.getUploadUrl();
                                        // The thumbnail URL is stored in videoThumbUrl for the
                                        // payload and also set as the index 0 entry's uploadUrl.
                                        images.get(0).setUploadUrl(videoThumbUrl);
                                        images.get(0).setProcess(1);
                                        images.get(0).setState(0);
                                        refreshImageAdapter();
                                    }
                                }
                            }, CommonPublishActivity.this);
                            uploadImageTask.upload("publish", filePath, "");
                            break;

                        case Error:
                            //写成固定的position的0
                            images.get(0).setProcess(0);
                            images.get(0).setState(1);
                            refreshImageAdapter();
                            break;

                        case Loading:
                            images.get(0).setProcess(0);
                            images.get(0).setState(2);
                            refreshImageAdapter();
                            break;
                    }
                }
            }, this);
            // The video field is read at call time, so this uploads the video set just before the
            // frame message arrived.
            uploadVideoTask.uploadVideo(videoPath);
        }
    }

    /**
     * 获取圈子信息的提交内容
     */
    public String getCirclePublishData() {
        // Builds the circle post JSON; if any put throws, the catch logs it and the method returns
        // what was built up to that point. put with a double throws for NaN or infinite values.
        JSONObject data = new JSONObject();
        JSONObject areas, location, group_categories, voice;
        JSONArray album;
        try {
            // group_id is omitted when no circle has been chosen.
            if (groupId != null) data.put("group_id", groupId);
            data.put("title", titleEdit.getText().toString().trim());
            data.put("content", StringUtils.encodeContent(describeEdit.getText().toString()));

            areas = new JSONObject();
            areas.put("province", province);
            // City is sent only when non-empty, while province and addr are always put; org.json
            // drops a key whose value is put as null.
            if (city != null && !city.equals("")) areas.put("city", city);
            areas.put("addr", address);
            location = new JSONObject();
            location.put("lat", latitude);
            location.put("lng", longitude);
            areas.put("location", location);
            data.put("areas", areas);

            group_categories = new JSONObject();
            // A null categoryId leaves the key out, while the "" set when switching circles is
            // sent as an empty string; subcate is always 0.
            group_categories.put("category", categoryId);
            group_categories.put("subcate", 0);
            data.put("group_categories", group_categories);

            // Albums list every non-video entry in grid order with id 0. A photo whose upload has
            // not finished has a null uploadUrl, so its object ends up as {"id":0}.
            album = new JSONArray();
            if (images != null) {
                if (images.size() != 0) {
                    for (int i = 0; i < images.size(); i++) {
                        if (!images.get(i).isVideo()) {
                            JSONObject image = new JSONObject();
                            image.put("id", 0);
                            image.put("img", images.get(i).getUploadUrl());
                            album.put(image);
                        }
                    }
                }
            }
            data.put("albums", album);

            data.put("content", StringUtils.encodeContent(describeEdit.getText().toString()));

            // Holds the uploaded video URL and frame URL; after the video is removed both are null
            // and voice serializes as {}.
            voice = new JSONObject();
            voice.put("url", voiceUrl);
            voice.put("img", videoThumbUrl);
            data.put("voice", voice);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data.toString();
    }

    /**
     * 获取动态的提交内容
     */
    public String getDynamicPublishData() {
        // Same location, album and voice layout as the circle payload, without title, group and
        // category, plus is_showaddr fixed to true and show_state from the visibility row.
        JSONObject data = new JSONObject();
        JSONObject areas, location, voice;
        JSONArray album;
        try {

            data.put("content", StringUtils.encodeContent(describeEdit.getText().toString()));
            data.put("is_showaddr", true);

            areas = new JSONObject();
            areas.put("province", province);
            if (city != null && !city.equals("")) areas.put("city", city);
            areas.put("addr", address);
            location = new JSONObject();
            location.put("lat", latitude);
            location.put("lng", longitude);
            areas.put("location", location);
            data.put("areas", areas);

            album = new JSONArray();
            if (images != null) {
                if (images.size() != 0) {
                    for (int i = 0; i < images.size(); i++) {
                        if (!images.get(i).isVideo()) {
                            JSONObject image = new JSONObject();
                            image.put("id", 0);
                            image.put("img", images.get(i).getUploadUrl());
                            album.put(image);
                        }
                    }

                }
            }

            data.put("albums", album);
            data.put("content", StringUtils.encodeContent(describeEdit.getText().toString()));

            voice = new JSONObject();
            voice.put("url", voiceUrl);
            voice.put("img", videoThumbUrl);
            data.put("voice", voice);
            data.put("show_state", showState);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data.toString();
    }

    /**
     * 加载分类
     */
    private void loadCategories(String groupId) {

        // Needs groupData and a non-null groupId. The list is cleared, then every row whose id
        // equals groupId adds its categories, so two rows with the same id would add both sets. A
        // row missing a field throws, and the list keeps what was added up to that point.
        categoryList.clear();
        try {
            JSONObject jsonObject = new JSONObject(groupData.getString("object"));
            JSONArray rows = jsonObject.getJSONArray("Rows");
            for (int i = 0; i < rows.length(); i++) {
                jsonObject = rows.getJSONObject(i);
                if (groupId.equals(jsonObject.getString("id"))) {
                    JSONArray array = jsonObject.getJSONArray("categories");
                    for (int j = 0; j < array.length(); j++) {
                        JSONObject objCate = array.getJSONObject(j);
                        String categoryId = objCate.getString("id");
                        String categoryName = objCate.getString("title");
                        KeyValueBean group = new KeyValueBean();
                        group.setKey(categoryId);
                        group.setValue(categoryName);
                        categoryList.add(group);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Called at the end of findViews, after views and cached location fields are set.
    public abstract void initData();

    // Called from the save button after the login token has been re-read.
    public abstract void submitPublish();

    @Override
    public void onImageRemoved(int adapterPosition, boolean imageType) {

        // Removes by adapter position. A true flag marks a video, and clearing its three fields
        // empties the payload's voice object and lets onImageRetry take the video path again.
        if (images != null) images.remove(adapterPosition);
        if (imageType) {
            videoPath = null;
            videoThumbUrl = null;
            voiceUrl = null;
        }
    }

    @Override
    public void onImageRetry(int adapterPosition) {

        // The video re-upload path runs only when the video has no uploaded URL yet. Every other
        // entry, including a video already uploaded, takes the id-matched image upload below.
        if (images.get(adapterPosition).isVideo() && voiceUrl == null) {
            // The video retry repeats the two-stage upload from onMessageReceived and writes
            // status to index 0, where the video is kept.
            UploadTask uploadVideoTask = new UploadTask(new ResultCallback() {
                @Override
                public void onResult(PluginResult result) {
                    switch (result.getStatus()) {

                        case OK:
                            voiceUrl = result.getMessage().toString(); //上传成功后设置这个url到事件中
                            UploadTask uploadImageTask = new UploadTask(new ResultCallback() {
                                @Override
                                public void onResult(PluginResult result) { //上传临时图
                                    if (result.getStatus().equals(Status.OK)) {
                                        ImageBean imgBean = (ImageBean) result.getMessage();
                                        videoThumbUrl = imgBean.getUploadUrl();
                                        images.get(0).setUploadUrl(videoThumbUrl);
                                        images.get(0).setProcess(1);
                                        images.get(0).setState(0);
                                        refreshImageAdapter();
                                    }
                                }
                            }, CommonPublishActivity.this);
                            // The frame is re-uploaded from the retried entry's file, with an
                            // empty id.
                            uploadImageTask.upload("publish", images.get(adapterPosition).getFileNames(), "");
                            break;

                        case Error:
                            images.get(0).setProcess(0);
                            images.get(0).setState(1);
                            refreshImageAdapter();
                            break;

                        case Loading:
                            images.get(0).setProcess(0);
                            images.get(0).setState(2);
                            refreshImageAdapter();
                            break;

                    }
                }
            }, this);
            uploadVideoTask.uploadVideo(videoPath);
        } else {
            // adapterPosition is fixed when the retry starts; each result re-reads that position
            // and updates it only if the id still matches, so if the list has shifted meanwhile
            // the update is dropped.
            final UploadTask uploadTask = new UploadTask(new ResultCallback() {
                @Override
                public void onResult(PluginResult result) {
                    if (result.getStatus().equals(Status.OK)) {
                        ImageBean imgBean = (ImageBean) result.getMessage();
                        if (images.get(adapterPosition).getId() != null && images.get(adapterPosition).getId().equals(imgBean.getId())) {
                            images.get(adapterPosition).setUploadUrl(imgBean.getUploadUrl());
                            images.get(adapterPosition).setProcess(1);
                            images.get(adapterPosition).setState(0);
                            refreshImageAdapter();
                        }
                    } else if (result.getStatus().equals(Status.Loading)) {
                        if (images.get(adapterPosition).getId() != null && images.get(adapterPosition).getId().equals(result.getMessage())) {
                            images.get(adapterPosition).setProcess(0);
                            images.get(adapterPosition).setState(2);
                            refreshImageAdapter();
                        }
                    } else {
                        if (images.get(adapterPosition).getId() != null && images.get(adapterPosition).getId().equals(result.getMessage())) {
                            images.get(adapterPosition).setProcess(0);
                            images.get(adapterPosition).setState(1);
                            refreshImageAdapter();
                        }
                    }
                }
            }, this);
            // The entry's existing id is reused, so the callback's id check can match it.
            uploadTask.upload("publish", images.get(adapterPosition).getFileNames(), images.get(adapterPosition).getId());
        }
    }

    @Override
    public void onPhotoSourceSelected(String option) {

        // Handles four sources: "camera", "photo", "video" and "SD". Any other value does nothing,
        // and each action runs inside the permission callback.
        switch (option) {

            case "camera": {
                requestPermissionsThen(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new ResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        // HH is the 24-hour field, so 01:05:09 and 13:05:09 on the same day
                        // give different stamps.
                        String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                        // cameraPath is set before the camera app starts, so onActivityResult
                        // reads the same file.
                        cameraPath = ImageFileUtils.createImageFile(CommonPublishActivity.this, time);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            File file = new File(cameraPath);
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            //通过FileProvider创建一个content类型的Uri
                            Uri uri = FileProvider.getUriForFile(CommonPublishActivity.this, "com.pelvalio.classified.fileProvider", file);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            startActivityForResult(intent, ACTIVITY_PHOTO_CAMERA);
                        } else {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPath)));
                            startActivityForResult(intent, ACTIVITY_PHOTO_CAMERA);
                        }
                    }
                });
                break;

            }
            case "photo": {
                requestPermissionsThen(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        new ResultCallback() {
                            @Override
                            public void onResult(PluginResult result) {
                                // The picker limit is 9 minus the current entries, with the video
                                // counted: 3 photos plus a video leaves 5.
                                ImagePicker.pickPhotos(CommonPublishActivity.this, 9 - images.size());
                            }
                        });
            }
            break;
            case "video": {
                requestPermissionsThen(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, new ResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        // RecordVideoActivity gets a new target file under "video_path"; its
                        // result comes back under ACTIVITY_VIDEO_RECORDING.
                        ActivityNavigator.startActivityForResult(CommonPublishActivity.this, RecordVideoActivity.class, "video_path", ImageFileUtils.createVideoFile(CommonPublishActivity.this), ACTIVITY_VIDEO_RECORDING);
                    }
                });
            }
            break;
            case "SD": {
                requestPermissionsThen(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new ResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        try {
                            Intent intent = new Intent();
                            // Any app that can open video content may answer; the returned Uri is
                            // copied and checked in onActivityResult. The catch also covers the
                            // case where no app handles the Intent.
                            intent.setType("video/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            startActivityForResult(intent, ACTIVITY_VIDEO_SD_REQUEST);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            break;
        }
    }

    /**
     * imageAdapter刷新
     */
    private void refreshImageAdapter() {

        // Builds and attaches the adapter if none exists yet; otherwise it pushes the same list
        // and redraws.
        if (imageAdapter == null) {
            imageAdapter = new ImageGridAdapter(images, this);
            photoGrid.setAdapter(imageAdapter);
            imageAdapter.setListener(this);
        } else {
            imageAdapter.updateData(images);
            imageAdapter.notifyDataSetChanged();
        }

    }

    // Passed unchanged to both CircleApi publish calls.
    public abstract String getPublishType();
}
