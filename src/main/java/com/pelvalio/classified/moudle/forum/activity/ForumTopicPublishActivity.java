/*
 * Screen for writing and sending a new forum topic. initViews looks up the views, loads the saved
 * location, the forum categories and an empty media list, and then wires the listeners. The
 * category is picked in DataDialog and comes back through onActivityResult. The right title button
 * runs the checks in onRightTextClick and, if they pass, calls submitTopic. submitTopic posts the
 * category, title, content, uploaded media and optional area as JSON, and closes the screen with
 * RESULT_OK when the server accepts it. Media handling and the request client come from
 * BaseActivity.
 */
package com.pelvalio.classified.moudle.forum.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.bean.SearchFilter;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.info.dialog.DataDialog;
import com.pelvalio.classified.moudle.other.bean.CategoryData;
import com.pelvalio.classified.moudle.other.bean.Location;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.LocationHelper;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.widget.common.MainTitleBar;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.JsonRequest;
import com.pelvalio.okhttp.request.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("Registered")
public class ForumTopicPublishActivity extends BaseActivity implements View.OnClickListener, MainTitleBar.OnTitleRightClickListener, TextWatcher, View.OnTouchListener {

    private View statusBarView;
    private MainTitleBar titleBar;
    private LinearLayout rootLayout;
    private LinearLayout categoryLayout;
    private TextView categoryText;
    private TextView countText;
    private EditText titleEdit;
    private EditText contentEdit;
    private List<CategoryData> categories;
    /**
     * Stays null until a category comes back from the dialog, and a null value blocks submission.
     */
    private String categoryId;
    /**
     * May lack a province or city, in which case onRightTextClick asks for location before
     * submitting.
     */
    private Location location;

    private void findViews() {
        statusBarView = findViewById(R.id.status_bar);
        titleBar = findViewById(R.id.title_bar);
        categoryLayout = findViewById(R.id.layout_category);
        categoryText = findViewById(R.id.tv_category);
        countText = findViewById(R.id.tv_common_count);
        titleEdit = findViewById(R.id.et_common_title);
        contentEdit = findViewById(R.id.et_common_content);
        rootLayout = findViewById(R.id.common_root_layout);
        // recyclerView is not declared here and is inherited from BaseActivity, like imageList,
        // videoUrl, httpClient and the picker settings below.
        recyclerView = findViewById(R.id.rv_images);
    }

    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    private void setupViews() {
        // Gives the placeholder view the height of the system status bar, so the page content
        // starts below it.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ToastUtil.getStatusBarHeight(this));
        statusBarView.setLayoutParams(params);

        titleBar.setTitle_back_drawable(androidx.core.content.ContextCompat.getColor(this, 2131034225));
        // The click goes through SafeClickListener to this activity's onClick, which only reacts
        // to the category row.
        categoryLayout.setOnClickListener(new SafeClickListener(this));
        titleBar.setOnTitleTvRightOnClickListener(this);

        // The counter starts at 0 of 2000, and afterTextChanged keeps it current as the content
        // changes.
        countText.setText("0/" + 2000);
        contentEdit.addTextChangedListener(this);
        // Touching empty space on the page hides the keyboard through onTouch.
        rootLayout.setOnTouchListener(this);

        initRecyclerView();
    }

    private void initData() {
        // Restores the last saved location, matched against the provinces list.
        location = locationHelper.restoreSavedLocation(provinces);
        categories = appData.getForumCategories();
        // Starts empty; the upload checks and the albums array both walk this list.
        imageList = new ArrayList<>();
    }

    /**
     * Builds the request body and sends it. For example, one picture plus one video gives albums
     * [{type:1,img:...},{type:3,vurl:videoUrl,img:...}], and areas is added only when a province
     * and a city are known.
     */
    private void submitTopic() {
        JSONObject json = new JSONObject();
        JSONObject cateJson = new JSONObject();
        try {
            cateJson.put("category", categoryId);
            json.put("categories", cateJson);

            json.put("title", titleEdit.getText().toString().trim());
            // The content goes through StringUtils.formatContent and is not trimmed, unlike the
            // title.
            json.put("content", StringUtils.formatContent(contentEdit.getText().toString()));

            JSONArray ja = new JSONArray();
            for (int i = 0; i < imageList.size(); i++) {
                JSONObject jo = new JSONObject();
                if (imageList.get(i).isVideo()) {
                    jo.put("type", 3);
                    // Every video entry gets the same shared videoUrl.
                    jo.put("vurl", videoUrl);
                } else {
                    jo.put("type", 1);
                }
                // img holds each item's uploaded image and is set for videos as well as pictures.
                jo.put("img", imageList.get(i).getUploadImage());
                ja.put(jo);
            }
            json.put("albums", ja);

            // The area is only sent when a province and a city are known
            JSONObject areaJson = new JSONObject();
            if (location.getProvince() != null && location.getCity() != null) {
                areaJson.put("province", location.getProvince().getProvinceId());
                // The city id is left out when it is null or empty.
                if (location.getCity().getCityId() != null && !location.getCity().getCityId().equals("")) {
                    areaJson.put("city", location.getCity().getCityId());
                }
                // Uses the place name when it is non-empty and the street address otherwise.
                areaJson.put("addr", location.getName() != null && !location.getName().equals("") ? location.getName() : location.getAddress());
                JSONObject geoJson = new JSONObject();
                geoJson.put("lat", location.getLat());
                geoJson.put("lng", location.getLng());
                areaJson.put("location", geoJson);

                json.put("areas", areaJson);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBuilder builder = httpClient.postJson();
        builder.url(AppConfig.forumTopicAddUrl);
        // jsonBody exists only on JsonRequest, so the builder returned by postJson is cast to it.
        JsonRequest request = (JsonRequest) builder;
        request.jsonBody(json);
        request.execute(new BaseResponseHandler(this) {
            @Override
            public void onData(JSONObject response) {
                ToastUtil.showToast(ForumTopicPublishActivity.this, "发送成功", 1500L);
                // Returns RESULT_OK with the starting intent so the opening screen gets a result,
                // then closes.
                setResult(RESULT_OK, getIntent());
                finish();
            }

            @Override
            public void onInvalidToken() {
            }
        });
    }

    @Override
    public void initViews() {
        ToastUtil.setStatusBarLightMode(this, true);
        setContentView(R.layout.common_layout);
        // findViews must run before setupViews, which uses every view it looks up.
        findViews();
        initData();
        setupViews();
    }

    @Override
    public void onPickerPrepare() {
        super.onPickerPrepare();
        // The camera stays allowed only while no video has been picked or uploaded
        int maxVideoCount = 1;
        // For example, with videoUrl "" and videoPath null the count stays 1 and the camera is
        // allowed. Once a video path or URL is set, the camera is turned off.
        if ((videoUrl != null && !videoUrl.equals("")) || (videoPath != null && !"".equals(videoPath))) {
            maxVideoCount = 0;
        }
        if (maxVideoCount == 0) {
            allowCamera = false;
        } else {
            allowCamera = true;
        }
    }

    @Override
    public void onImagesChanged() {
        super.onImagesChanged();
        // These values are set after the base handling on every change: a 7-column grid, at most 9
        // items, and upload type "publish".
        imageColumns = 7;
        maxImageCount = 9;
        uploadType = "publish";
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void afterTextChanged(Editable s) {
        // Counts the raw text, spaces included, while validation trims it. For example, "  ab "
        // shows 5/2000.
        countText.setText(contentEdit.getText().toString().length() + "/" + 2000);
    }

    @Override
    public void onRightTextClick() {
        // The checks run in order: category, title, content, uploads, then location. The first one
        // that fails shows a toast and stops.
        if (categoryId == null) {
            ToastUtil.showToast(this, "请选择发帖类型！", 1500L);
            return;
        }

        if (titleEdit.getText().toString().trim().length() == 0) {
            ToastUtil.showToast(this, "请输入主题！", 1500L);
            return;
        }

        if (contentEdit.getText().toString().trim().length() == 0) {
            ToastUtil.showToast(this, "请输入内容！", 1500L);
            return;
        }

        // State 2: upload still running, state 1: upload failed
        if (imageList.size() > 0) {
            for (int i = 0; i < imageList.size(); i++) {
                if (imageList.get(i).getState() == 2) {
                    ToastUtil.showToast(this, "文件正在上传中", 1500L);
                    return;
                } else if (imageList.get(i).getState() == 1) {
                    ToastUtil.showToast(this, "文件上传失败，请检查", 1500L);
                    return;
                }
            }
        }

        // Without a province or city, it asks for the fine location permission and runs the
        // location check. It then restores the location again and submits. The return keeps
        // submitTopic from also running right away.
        if (location.getProvince() == null || location.getCity() == null) {
            requestPermissionsThen(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, aBoolean -> {
                LocationHelper.checkLocationPermission(this, dialogBuilder, aBoolean1 -> {
                    location = locationHelper.restoreSavedLocation(provinces);
                    submitTopic();
                });
            });

            return;
        }

        submitTopic();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        // Request code 1 matches the category dialog opened in onClick, and its extras "id" and
        // "title" set the chosen category.
        if (requestCode == 1) {
            categoryId = data.getStringExtra("id");
            categoryText.setText(data.getStringExtra("title"));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_category) {
            ToastUtil.hideKeyboard(this);
            // Opens DataDialog with the current category as its selection, a heading and the
            // category list, and expects the result under request code 1.
            ActivityLauncher.startActivityForResultWithExtra(this, DataDialog.class, "dialog_data", new SearchFilter(categoryId, "发帖类型", categories), 1);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ToastUtil.hideKeyboard(this);
        // Returns false so the touch is not consumed and still reaches the views.
        return false;
    }
}
