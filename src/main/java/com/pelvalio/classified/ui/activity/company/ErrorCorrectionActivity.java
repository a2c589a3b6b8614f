/*
 * Collects and submits a correction report for an existing record. The launching intent's
 * "com_data" bundle supplies an integer report kind, plus the record id, name, phone and a
 * starting location. initListeners builds the screen: initViews must read the bundle before
 * setupViews uses it to fill fields and to show or hide sections per kind. Photos come from the
 * camera or a picker and are held in the images list shared with the grid adapter; each photo
 * starts its own upload, whose callbacks set progress and state on the matching image. The address
 * can be replaced through a map screen that answers on request code 4, and saving validates per
 * kind, gathers finished upload URLs and sends everything after a confirm dialog.
 */
package com.pelvalio.classified.ui.activity.company;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import androidx.core.content.FileProvider;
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
import com.pelvalio.classified.api.UploadTask;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.json.ImagePicker;
import com.pelvalio.classified.json.NetworkUtil;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.file.ImageFileUtils;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.moudle.other.bean.ImageBean;
import com.pelvalio.classified.bean.common.Location;
import com.pelvalio.classified.plugin.baidumap.BaiduLocator;
import com.pelvalio.classified.plugin.baidumap.BaiduMapLocationActivity;
import com.pelvalio.classified.ui.activity.my.LoginActivity;
import com.pelvalio.classified.adapter3.ImageGridAdapter;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.common.CustomLayout;
import com.pelvalio.classified.ui.widget.common.MainTitleBar;
import com.pelvalio.classified.ui.widget.dialog.ConfirmDialog;
import com.pelvalio.classified.ui.widget.drag.DragGridView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * 纠错申请页面
 */
public class ErrorCorrectionActivity extends BaseActivity implements View.OnClickListener, ImageGridAdapter.ImageGridListener {
    private MainTitleBar titleBar;//标题
    private TextView addressText; //位置
    private EditText nameEdit; //猪场名称
    private EditText descEdit; //描述
    private Button saveButton;
    private EditText phoneEdit; //电话
    /**
     * Province, city id, address, latitude and longitude start from the intent's location and are
     * overwritten only by the non-null or non-zero parts of a map result; these fields, not the
     * shown text, are what gets submitted.
     */
    private String province;//省份
    private String address;//地址
    private DragGridView photoGrid;
    /**
     * List shown by the grid adapter and changed by the pick, camera, remove and upload callbacks;
     * an image's position in it is what onImageRemoved and onImageRetry receive.
     */
    private List<ImageBean> images;
    private ImageGridAdapter imageAdapter;
    /**
     * Holds only the latest picker batch, used to start one upload per newly chosen image.
     */
    private List<ImageBean> newImages;
    /**
     * Built at save time from images that already have a non-empty upload URL, so the confirm step
     * submits the URLs known when save was tapped.
     */
    private List<String> uploadUrls;
    private Bundle extras;
    private String recordId;
    /**
     * The values 1, 2 and 3 choose the title, the visible sections and the validation; when the
     * bundle has no entry it is 0, which skips all three.
     */
    private int errorType;
    private CustomLayout publishLayout;
    private LinearLayout errorLayout;
    private RelativeLayout nameLayout;
    private RelativeLayout phoneLayout;
    private double latitude;
    private double longitude;
    /**
     * Sent as-is to the map screen under "map_data", and replaced by the map's "nearAddress"
     * result even when that result is null.
     */
    private Location location;
    /**
     * Set just before the camera is launched and read back when request 1111 returns, so it must
     * keep its value until then.
     */
    private String photoPath;
    private String cityId;
    private ScrollView scrollView;

    @Override
    public void initView() {
        activityName = "ErrorCorrectionActivity";
    }

    @Override
    public void initListeners() {
        // setContentView must come first so that findView can resolve views; initViews then reads
        // the bundle that setupViews depends on.
        setContentView(R.layout.activity_error_correction);
        initViews();
        setupViews();
    }

    /**
     * Requires the intent to carry a "com_data" bundle whose "location" entry is a Location, since
     * both are dereferenced here without a null check. The adapter gets the same images list
     * reference that the pick and upload code later change.
     */
    public void initViews() {
        titleBar = (MainTitleBar) findView(R.id.com_error_title);
        publishLayout = (CustomLayout) findView(R.id.linearLayout_publish);
        addressText = (TextView) findView(R.id.com_error_address);
        nameEdit = (EditText) findView(R.id.com_error_name);
        phoneEdit = (EditText) findView(R.id.com_error_phone);
        descEdit = (EditText) findView(R.id.com_error_desc);
        photoGrid = (DragGridView) findView(R.id.photo_pop);
        phoneEdit = (EditText) findView(R.id.com_error_phone);
        saveButton = (Button) findView(R.id.publish_save);
        errorLayout = (LinearLayout) findView(R.id.error_layout);
        nameLayout = (RelativeLayout) findView(R.id.layout_name);
        phoneLayout = (RelativeLayout) findView(R.id.layout_phone);
        scrollView = (ScrollView) findView(R.id.scrollView);
        newImages = new ArrayList<>();
        extras = getIntent().getBundleExtra("com_data");
        location = (Location) extras.getSerializable("location");
        images = new ArrayList<>();
        imageAdapter = new ImageGridAdapter(images, this);
        imageAdapter.setListener(this);
        imageAdapter.setEditable(true);
        photoGrid.setAdapter(imageAdapter);
        // The submitted location fields begin as the starting location's values; address here is
        // the same string that the address text shows.
        province = location.getProvince();
        cityId = location.getCityId();
        address = location.getAddr();
        latitude = location.getLat();
        longitude = location.getLng();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupViews() {
        addressText.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        setupKeyboardListener(publishLayout, nameEdit, true, false, 0);
        setupKeyboardListener(publishLayout, phoneEdit, true, false, 0);
        setupKeyboardListener(publishLayout, descEdit, true, true, 0);
        // recordId identifies the record being corrected and is passed unchanged to the submit
        // call.
        recordId = extras.getString("id");
        errorType = extras.getInt("error_type", 0);
        addressText.setText(location.getAddr());
        nameEdit.setText(extras.getString("name"));
        phoneEdit.setText(extras.getString("phone"));
        switch (errorType) {
            case 1:
                titleBar.setTitle_text("猪场不存在");
                errorLayout.setVisibility(View.GONE);
                break;
            case 2:
                titleBar.setTitle_text("地理位置错误");
                nameLayout.setVisibility(View.GONE);
                phoneLayout.setVisibility(View.GONE);
                break;
            case 3:
                titleBar.setTitle_text("猪场信息错误");
                break;
            default:
                break;
        }
        // Hides the keyboard on every touch but returns false, so the touch is not consumed and
        // the scroll view still scrolls.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ToastUtil.hideKeyboard(ErrorCorrectionActivity.this);
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //位置
            case R.id.com_error_address:
                // With no network only an alert appears. With an empty address the screen first
                // gets location permission and a fresh fix; with any address text it opens the map
                // screen at once. Either way the map screen receives the location field and
                // answers on request code 4.
                if (NetworkUtil.isNetworkAvailable(ErrorCorrectionActivity.this)) {
                    if (addressText.getText().toString().trim().length() == 0) {
                        requestPermissionsThen(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new ResultCallback() {
                            @Override
                            public void onResult(PluginResult pluginResult) {
                                final ProgressDialog progressDialog = new ProgressDialog(ErrorCorrectionActivity.this);
                                progressDialog.setMessage("正在定位");
                                progressDialog.show();
                                BaiduLocator.locate(ErrorCorrectionActivity.this, new ResultCallback() {
                                    @Override
                                    public void onResult(PluginResult message) {
                                        // The progress dialog closes on every result before
                                        // branching. On OK the fix itself is not read here and the
                                        // map screen opens with the location field; Error shows an
                                        // alert, and other statuses do nothing.
                                        progressDialog.cancel();
                                        switch (message.getStatus()) {
                                            case Error:
                                                AlertDialog.Builder builder = new AlertDialog.Builder(ErrorCorrectionActivity.this);
                                                builder.setTitle("定位失败");
                                                builder.setMessage("请检查您的网络");
                                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.cancel();
                                                    }
                                                });
                                                builder.create().show();
                                                break;
                                            case OK:
                                                ActivityNavigator.startForResult(ErrorCorrectionActivity.this, BaiduMapLocationActivity.class, "map_data", location, 4);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                });
                            }
                        });
                    } else {
                        ActivityNavigator.startForResult(this, BaiduMapLocationActivity.class, "map_data", location, 4);
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("请检查您的网络");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.create().show();
                }
                break;
            //保存
            case R.id.publish_save:
                // The token is reread on each tap, and an empty token sends the user to login
                // instead of validating; isFastClick drops rapid repeat taps before any of this.
                loginToken = preferences.getString("token", "");
                if (!ToastUtil.isFastClick()) {
                    if (loginToken.equals("")) {
                        ActivityNavigator.start(this, LoginActivity.class);
                    } else {
                        // A failed check breaks out of the outer switch, so no dialog appears.
                        // Kind 1 needs a description of at least 3 characters, kind 2 also needs a
                        // non-empty address, and kind 3 needs address, name and description; kind
                        // 0 skips all checks. Lengths are not trimmed, so three spaces meet the
                        // description rule.
                        if (errorType == 1 && descEdit.getText().toString().length() < 3) {
                            ToastUtil.showToast(this, "描述不得低于3个字", 1500);
                        } else {
                            if (errorType == 2) {
                                if (addressText.getText().toString().length() == 0) {
                                    ToastUtil.showToast(this, "请选择正确位置", 1500);
                                    break;
                                }
                                if (descEdit.getText().toString().length() < 3) {
                                    ToastUtil.showToast(this, "描述不得低于3个字", 1500);
                                    break;
                                }
                            }
                            if (errorType == 3) {
                                if (addressText.getText().toString().length() == 0) {
                                    ToastUtil.showToast(this, "请选择正确位置", 1500);
                                    break;
                                } else {
                                    if (nameEdit.getText().toString().length() == 0) {
                                        ToastUtil.showToast(this, "请填写猪场名称", 1500);
                                        break;
                                    }
                                    if (descEdit.getText().toString().length() < 3) {
                                        ToastUtil.showToast(this, "描述不得低于3个字", 1500);
                                        break;
                                    }
                                }
                            }
                            // Includes only images whose upload has finished with a URL; an image
                            // still uploading or failed is left out, so three images with one
                            // failure give two URLs.
                            uploadUrls = new ArrayList<>();
                            for (int i = 0; i < images.size(); i++) {
                                if (images.get(i).getUploadUrl() != null && !images.get(i).getUploadUrl().equals("")) {
                                    uploadUrls.add(images.get(i).getUploadUrl());
                                }
                            }
                            // The URL list is fixed before the dialog opens, so an upload that
                            // completes while the dialog is shown is not added.
                            messageDialog = new ConfirmDialog(this, true, "确定提交信息？", new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    // The fields are read when the user confirms, not when they
                                    // were validated. address starts as the shown address of the
                                    // starting location and is replaced by a map result.
                                    CircleApi.submitErrorCorrection(ErrorCorrectionActivity.this, loginToken, recordId, errorType, phoneEdit.getText().toString(), province, cityId, address, latitude, longitude, nameEdit.getText().toString(), uploadUrls, descEdit.getText().toString(), preferences.getString("userMobile", ""));
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                            messageDialog.show();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onMessageReceived(Message msg) {
        super.onMessageReceived(msg);
        if (msg.what == 1) {
            final ImageBean bean = (ImageBean) msg.obj;
            images.add(bean);
            imageAdapter.setData(images);
            imageAdapter.notifyDataSetChanged();
            // These callbacks update the captured bean directly, with no id lookup. The status
            // mapping is shared by all uploads here: OK stores the URL with process 1 and state 0,
            // Loading gives process 0 and state 2, and any other status gives process 0 and state
            // 1.
            new UploadTask(new ResultCallback() {
                @Override
                public void onResult(PluginResult message) {
                    if (message.getStatus().equals(Status.OK)) {
                        ImageBean resultbean = (ImageBean) message.getMessage();
                        bean.setUploadUrl(resultbean.getUploadUrl());
                        bean.setProcess(1);
                        bean.setState(0);
                        imageAdapter.setData(images);
                        imageAdapter.notifyDataSetChanged();
                    } else if (message.getStatus().equals(Status.Loading)) {
                        bean.setProcess(0);
                        bean.setState(2);
                        imageAdapter.setData(images);
                        imageAdapter.notifyDataSetChanged();
                    } else {
                        bean.setProcess(0);
                        bean.setState(1);
                        imageAdapter.setData(images);
                        imageAdapter.notifyDataSetChanged();
                    }
                }
            }, this).upload("publish", bean.getFileNames(), images.get(images.size() - 1).getId());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked before the null test on data because a capture written to EXTRA_OUTPUT can
        // return no data intent; the photo is read from photoPath and handed to the handler.
        if (requestCode == 1111 && resultCode == Activity.RESULT_OK) {
            ImagePicker.handleCameraPhoto(photoPath, handler);
        }
        if (data != null) {
            switch (requestCode) {
                case 233:
                    if (resultCode == Activity.RESULT_OK) {
                        List<String> filenames = data.getStringArrayListExtra("SELECTED_PHOTOS");
                        newImages = new ArrayList<>();
                        for (int i = 0; i < filenames.size(); i++) {
                            ImageBean item = new ImageBean();
                            // Each chosen file gets a fresh random UUID id, which is how the
                            // upload callbacks later find it in images.
                            item.setId(String.valueOf(UUID.randomUUID()));
                            item.setFileNames(filenames.get(i));
                            newImages.add(item);
                        }
                        ImagePicker.mergeImages(newImages, images);
                        imageAdapter.setData(images);
                        imageAdapter.notifyDataSetChanged();
                        // Uploads start from newImages, but results are applied by searching
                        // images for the id, so an image removed before its callback arrives is
                        // not updated.
                        for (int i = 0; i < newImages.size(); i++) {
                            final int temp = i;
                            new UploadTask(new ResultCallback() {
                                @Override
                                public void onResult(PluginResult message) {
                                    // An OK result carries an ImageBean whose id is matched;
                                    // Loading and failure results carry the id itself as the
                                    // message, compared with equals. Only the first match is
                                    // updated.
                                    if (message.getStatus().equals(Status.OK)) {
                                        ImageBean resultbean = (ImageBean) message.getMessage();
                                        for (int j = 0; j < images.size(); j++) {
                                            if (images.get(j).getId() != null && images.get(j).getId().equals(resultbean.getId())) {
                                                images.get(j).setUploadUrl(resultbean.getUploadUrl());
                                                images.get(j).setProcess(1);
                                                images.get(j).setState(0);
                                                imageAdapter.setData(images);
                                                imageAdapter.notifyDataSetChanged();
                                                break;
                                            }
                                        }
                                    } else if (message.getStatus().equals(Status.Loading)) {
                                        for (int j = 0; j < images.size(); j++) {
                                            if (images.get(j).getId() != null && images.get(j).getId().equals(message.getMessage())) {
                                                images.get(j).setProcess(0);
                                                images.get(j).setState(2);
                                                imageAdapter.setData(images);
                                                imageAdapter.notifyDataSetChanged();
                                                break;
                                            }
                                        }
                                    } else {
                                        for (int j = 0; j < images.size(); j++) {
                                            if (images.get(j).getId() != null && images.get(j).getId().equals(message.getMessage())) {
                                                images.get(j).setProcess(0);
                                                images.get(j).setState(1);
                                                imageAdapter.setData(images);
                                                imageAdapter.notifyDataSetChanged();
                                                break;
                                            }
                                        }
                                    }
                                }
                            }, this).upload("publish", newImages.get(temp).getFileNames(), newImages.get(temp).getId());
                        }
                    }
                    break;
                case 4:
                    if (resultCode == Activity.RESULT_OK) {
                        // location is replaced even when the result holds nothing, and later reads
                        // of the field see that value.
                        location = (Location) data.getSerializableExtra("nearAddress");
                        if (location != null) {
                            // Each part is taken only when present, so a partial result keeps the
                            // earlier values of the missing parts.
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
                            // Coordinates change only as a pair and only when both are non-zero; a
                            // result with lat 30.5 and lng 0.0 keeps the previous pair.
                            if (location.getLat() != 0.0d && location.getLng() != 0.0d) {
                                latitude = location.getLat();
                                longitude = location.getLng();
                            }
                        }
                    }
                default:
                    break;
            }
        }
    }

    @Override
    public void onImageRemoved(int position, boolean state) {
        if (images != null) {
            images.remove(position);
        }
    }

    @Override
    public void onImageRetry(final int position) {
        final ImageBean target = images.get(position);
        new UploadTask(new ResultCallback() {
            @Override
            public void onResult(PluginResult message) {
                if (message.getStatus().equals(Status.OK)) {
                    ImageBean resultbean = (ImageBean) message.getMessage();
                    // The image was captured when the retry started, so updates go to that
                    // image even if the list has changed since.
                    if (target.getId() != null && target.getId().equals(resultbean.getId())) {
                        target.setUploadUrl(resultbean.getUploadUrl());
                        target.setProcess(1);
                        target.setState(0);
                        imageAdapter.setData(images);
                        imageAdapter.notifyDataSetChanged();
                    }
                } else if (message.getStatus().equals(Status.Loading)) {
                    if (target.getId() != null && target.getId().equals(message.getMessage())) {
                        target.setProcess(0);
                        target.setState(2);
                        imageAdapter.setData(images);
                        imageAdapter.notifyDataSetChanged();
                    }
                } else if (target.getId() != null && target.getId().equals(message.getMessage())) {
                    target.setProcess(0);
                    target.setState(1);
                    imageAdapter.setData(images);
                    imageAdapter.notifyDataSetChanged();
                }
            }
        }, this).upload("publish", target.getFileNames(), target.getId());
    }

    @Override
    public void onPhotoSourceSelected(String value) {
        if (value.equals("camera")) {
            requestPermissionsThen(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new ResultCallback() {
                @Override
                public void onResult(PluginResult pluginResult) {
                    // The name is the current time to the second, a 14-digit string, so two shots
                    // in the same second get the same name.
                    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                    Date data = new Date();
                    String name = format.format(data);
                    photoPath = ImageFileUtils.createImagePath(ErrorCorrectionActivity.this, name);
                    // From API 24 a file URI passed to another app throws FileUriExposedException,
                    // so a content URI from the FileProvider authority is used there; older
                    // versions take the plain file URI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        File file = new File(photoPath);
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(ErrorCorrectionActivity.this, "com.pelvalio.classified.fileProvider", file));
                        startActivityForResult(intent, 1111);
                    } else {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
                        startActivityForResult(intent, 1111);
                    }
                }
            });
        } else {
            requestPermissionsThen(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new ResultCallback() {
                @Override
                public void onResult(PluginResult pluginResult) {
                    // Limits the total to nine images: with 4 already in the list, up to 5 more
                    // can be picked.
                    ImagePicker.pickPhotos(ErrorCorrectionActivity.this, 9 - images.size());
                }
            });
        }
    }
}
