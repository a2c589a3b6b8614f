/*
 * Runs a form for publishing a farm listing: a name, phone, contact, description, a farm scale
 * picked from a dialog, a map-chosen address, and photos or a video, all sent to CircleApi.publish
 * as one JSON string. initListeners sets the layout, starts a location fix when the cached one is
 * missing or expired, binds the views, and seeds the location fields from preferences. Media comes
 * in through onPhotoSourceSelected and then arrives in onActivityResult or in handler messages to
 * onMessageReceived. Each item is added to photoList and uploaded with its own UploadTask, whose
 * callback writes progress, state and the uploaded URL back onto the item and refreshes the grid.
 * On submit, buildPublishJson reads those URLs, the video upload fields and the location fields.
 */
package com.pelvalio.classified.ui.activity.company;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.provider.MediaStore;
import androidx.core.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.file.ImageFileUtils;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.bean.common.DataBean;
import com.pelvalio.classified.moudle.other.bean.ImageBean;
import com.pelvalio.classified.bean.common.Location;
import com.pelvalio.classified.plugin.baidumap.BaiduLocator;
import com.pelvalio.classified.plugin.baidumap.BaiduMapLocationActivity;
import com.pelvalio.classified.plugin.record.RecordVideoActivity;
import com.pelvalio.classified.ui.activity.dialog.DataDialog;
import com.pelvalio.classified.ui.activity.my.LoginActivity;
import com.pelvalio.classified.adapter3.ImageGridAdapter;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.common.CustomLayout;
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
 * Acts as the click listener for the scale row, the address row and the submit button, and as the
 * grid adapter's listener for removing an item, retrying a failed upload and choosing a media
 * source. The fields below are shared by these callbacks, so a change to one path, such as the
 * order of photoList, affects the others.
 */
public class NewCompanyActivity extends BaseActivity implements View.OnClickListener,ImageGridAdapter.ImageGridListener {
    /**
     * The four text inputs are read, trimmed, only at submit time; only the name is checked, and
     * it needs at least four characters.
     */
    private EditText nameInput;
    private EditText phoneInput;
    private EditText contactInput;
    private EditText descInput;
    /**
     * comTypeView shows the chosen scale name, and an empty text there blocks submission.
     * addressView shows the address that is sent as "addr".
     */
    private TextView comTypeView,addressView;
    /** 提交按钮*/
    public Button publishButton;

    /**
     * A touch on this view hides the soft keyboard (see initData).
     */
    private ScrollView scrollView;

    /**
     * The root layout passed to every setupKeyboardListener call in initData.
     */
    private CustomLayout contentLayout;

    /** 所选的省份*/
    private String province;
    /** 所在城市 */
    private String city;
    /** 所在地址 */
    private String address;
    /** 所在地址数据*/
    private Location location;
    /** 所选猪场规模*/
    private String typeName, typeId;
    /**
     * Stay 0.0 until a non-empty cached latitude is found or the map screen returns a point with
     * both values non-zero, so a payload sent without any fix carries lat and lng 0.0.
     */
    private double latitude, longitude;
    //图片
    private List<ImageBean> photoList,
            /** 本次选择的图片*/
            selectedPhotos;
    /**
     * The photo grid gets its adapter lazily in refreshPhotoGrid, with editing turned on and this
     * activity as listener.
     */
    private DragGridView photoGrid;

    //相机
    /** 相机照片文件名 */
    private String cameraPath;
    /** 视频文件路径*/
    private String videoPath,
            /** 视频上传结果*/
            videoCoverId,
            /** 视频封面返回url*/
            videoCoverUrl;
    /** 图片适配器*/
    private ImageGridAdapter photoAdapter;

    /**
     * Only names the activity here; the layout and all setup run in initListeners.
     */
    @Override
    public void initView() {
        activityName = "NewCompanyActivity";
    }

    /**
     * The order matters: bindViews must run before initData, because initData registers listeners
     * on the inputs and writes to addressView. initLocation only builds callbacks and may start an
     * asynchronous fix, which touches just the coordinate fields.
     */
    @Override
    public void initListeners() {
        setContentView(R.layout.activity_company_info);

        // 初始化定位
        initLocation();
        bindViews();
        initData();
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        // On OK it reads the fix back from preferences, updates the city through CityHelper and
        // sets the coordinates, but not province, city, address or addressView. Coordinates are
        // parsed only when the cached latitude is non-empty, and longitude is assumed to be
        // present with it.
        ResultCallback callback = new ResultCallback() {

            @Override
            public void onResult(final PluginResult result) {
                switch (result.getStatus()) {
                    case OK:
                        String city = preferences.getString("locationCityCode", "");
                        CityHelper.updateCity(NewCompanyActivity.this, preferencesEditor, city);

                        String latitude = preferences.getString("locationLatitude", "");

                        String longitude = preferences.getString("locationLongitude", "");

                        if(!latitude.equals(""))
                        {
                            NewCompanyActivity.this.latitude=Double.parseDouble(latitude);
                            NewCompanyActivity.this.longitude=Double.parseDouble(longitude);
                        }

                        break;
                    case Error:
                        ToastUtil.showToast(NewCompanyActivity.this,"定位失败,请检查您的网络",1500);
                        break;
                }
            }

        };
        // A new fix is requested only when no province is cached or DateFormatter.isExpired
        // reports the cached data as expired. Otherwise the cached values read in initData are
        // used as they are.
        province = preferences.getString("locationProvince", "");
        if(province.equals("") || DateFormatter.isExpired(preferences)) {
            // The locator is started from the permission callback without checking the callback's
            // result.
            requestPermissionsThen(new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION
            }, new ResultCallback() {
                @Override
                public void onResult(PluginResult result) {
                    BaiduLocator.locate(NewCompanyActivity.this, callback);
                }
            });
        }
    }

    /**
     * 绑定View
     */
    public void bindViews() {
        // Every view this activity uses is looked up here, so the other methods rely on bindViews
        // having run first.
        comTypeView = (TextView) findView(R.id.com_info_comType);
        addressView = (TextView) findView(R.id.com_info_address);

        nameInput = (EditText) findView(R.id.com_info_comName);
        phoneInput = (EditText) findView(R.id.com_info_phone);
        contactInput = (EditText) findView(R.id.com_info_contact);
        descInput = (EditText) findView(R.id.com_info_desc);

        publishButton = (Button) findView(R.id.publish_save);
        photoGrid = (DragGridView) findView(R.id.photo_pop);

        contentLayout = (CustomLayout) findView(R.id.linearLayout_publish);
        scrollView = (ScrollView) findView(R.id.scrollView);

        comTypeView.setOnClickListener(this);
        addressView.setOnClickListener(this);
        publishButton.setOnClickListener(this);
        // The button label is set in code, so it reads "提交" whatever the layout says.
        publishButton.setText("提交");
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // All four inputs share the same keyboard handling on contentLayout; the description field
        // is the only one registered with the fourth argument true.
        setupKeyboardListener(contentLayout, nameInput, true, false, 0);
        setupKeyboardListener(contentLayout, phoneInput, true, false, 0);
        setupKeyboardListener(contentLayout, contactInput, true, false, 0);
        setupKeyboardListener(contentLayout, descInput, true, true, 0);

        loginToken = preferences.getString("token", "");
        // Both lists start empty. photoList then holds every photo and video item shown in the
        // grid, in display order, and it is the list buildPublishJson reads.
        photoList = new ArrayList<>();
        selectedPhotos = new ArrayList<>();

        // Seeds the Location handed to the map screen from cached preferences. For example, a
        // cached "locationLatitude" of "30.5" sets both this.latitude and location's lat to 30.5.
        // If the cache is empty, lat and lng are left unset.
        location=new Location();
        addressView.setText(preferences.getString("locationAddr",""));

        province = preferences.getString("locationProvince", "");
        city = preferences.getString("locationCity", "");
        address = preferences.getString("locationAddr", "");

        String latitude = preferences.getString("locationLatitude", "");
        String longitude = preferences.getString("locationLongitude", "");

        if(!latitude.equals("")) {
            this.latitude = Double.parseDouble(latitude);
            this.longitude = Double.parseDouble(longitude);
        }

        location.setAddr(preferences.getString("locationAddr", ""));
        location.setCityId(city);
        location.setCityName(preferences.getString("locationCityName",""));

        if(!preferences.getString("locationLatitude","").equals("") && !preferences.getString("locationLongitude","").equals(""))
        {
            location.setLat(Double.parseDouble(preferences.getString("locationLatitude","")));
            location.setLng(Double.parseDouble(preferences.getString("locationLongitude","")));
        }

        loginToken = preferences.getString("token", "");
        // The first call creates the grid adapter, with the empty photoList, since photoAdapter is
        // still null at this point.
        refreshPhotoGrid();

        // Returning false lets the ScrollView still handle the touch and scroll; the listener only
        // hides the keyboard.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ToastUtil.hideKeyboard(NewCompanyActivity.this);

                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The token is re-read on every click, so a login finished in another screen is picked up
        // without restarting this activity.
        loginToken = preferences.getString("token", "");

        switch (view.getId()) {
            case R.id.com_info_address:
                // Both the address and the scale branches do nothing on a click that
                // ToastUtil.isFastClick flags, so a double tap does not open two screens.
                if(!ToastUtil.isFastClick()
                        )
                {
                    if (NetworkUtil.isNetworkAvailable(NewCompanyActivity.this)) {

                        // An empty address row means no usable fix yet, so a fresh fix is taken
                        // before the map opens. If the row has text, the map opens straight away
                        // with the current location.
                        String addressDate = addressView.getText().toString().trim();

                        //如果没有定位到地址，则重新定位
                        if(addressDate.length() == 0)
                        {
                            requestPermissionsThen(new String[]{
                                    Manifest.permission.ACCESS_FINE_LOCATION
                            }, new ResultCallback() {
                                @Override
                                public void onResult(final PluginResult result) {
                                    final ProgressDialog progressDialog=new ProgressDialog(NewCompanyActivity.this);
                                    progressDialog.setMessage("正在定位");
                                    progressDialog.show();
                                    // The progress dialog is dismissed whatever the outcome. On OK
                                    // the fields are reloaded from preferences in the same way as
                                    // initData before the map is opened with request code 4, so
                                    // the map starts from the new fix.
                                    BaiduLocator.locate(NewCompanyActivity.this, new ResultCallback() {
                                        @Override
                                        public void onResult(PluginResult result) {
                                            progressDialog.dismiss();
                                            if(result.getStatus().equals(Status.OK))
                                            {
                                                province = preferences.getString("locationProvince", "");
                                                city = preferences.getString("locationCity", "");
                                                address = preferences.getString("locationAddr", "");

                                                String latitude = preferences.getString("locationLatitude", "");
                                                String longitude = preferences.getString("locationLongitude", "");

                                                if(!latitude.equals("")) {
                                                    NewCompanyActivity.this.latitude = Double.parseDouble(latitude);
                                                    NewCompanyActivity.this.longitude = Double.parseDouble(longitude);
                                                }

                                                location.setAddr(preferences.getString("locationAddr", ""));
                                                location.setCityId(city);
                                                location.setCityName(preferences.getString("locationCityName",""));

                                                if(!preferences.getString("locationLatitude","").equals("") && !preferences.getString("locationLongitude","").equals(""))
                                                {
                                                    location.setLat(Double.parseDouble(preferences.getString("locationLatitude","")));
                                                    location.setLng(Double.parseDouble(preferences.getString("locationLongitude","")));
                                                }

                                                // Request code 4 is handled in onActivityResult,
                                                // which replaces location with the "nearAddress"
                                                // extra.
                                                ActivityNavigator.navigateTo(NewCompanyActivity.this, BaiduMapLocationActivity.class, "map_data", location, 4);
                                            }
                                            else
                                            {
                                                AlertDialog.Builder dialog = new AlertDialog.Builder(NewCompanyActivity.this);
                                                dialog.setTitle("定位失败");
                                                dialog.setMessage("请检查您的网络");
                                                dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id)
                                                    {
                                                        dialog.cancel();
                                                    }
                                                });

                                                AlertDialog alertDialog = dialog.create();
                                                alertDialog.show();
                                            }
                                        }
                                    });

                                }
                            });
                        }
                        else
                        {
                            ActivityNavigator.navigateTo(NewCompanyActivity.this, BaiduMapLocationActivity.class, "map_data", location, 4);
                        }
                    }
                    else
                    {
                        // With no network the map is not opened, and only a dismissable alert is
                        // shown.
                        AlertDialog.Builder builder  = new AlertDialog.Builder(NewCompanyActivity.this);
                        builder.setMessage("请检查您的网络");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }
                }
                break;
            case R.id.com_info_comType:
                if(!ToastUtil.isFastClick()
                        )
                {
                    ToastUtil.dismissKeyboard(NewCompanyActivity.this);
                    // Configures the selection dialog: options come from "category_compsize.json",
                    // the current scale text is passed as the id, and "374" matches the comp_size
                    // category in buildPublishJson. The result comes back under request code 1 as
                    // the "key" and "value" extras.
                    DataBean dataBean=new DataBean();
                    dataBean.setData("category_compsize.json");
                    dataBean.setId(comTypeView.getText().toString());
                    dataBean.setType(1);
                    dataBean.setContent("374");
                    dataBean.setTitle("猪场规模");
                    ActivityNavigator.navigateTo(this, DataDialog.class, "dialog_data", dataBean, 1);
                }
                break;

            //提交
            case R.id.publish_save:
                // With no token the user is sent to LoginActivity and nothing is validated or
                // sent.
                loginToken = preferences.getString("token", "");

                if (loginToken.equals(""))
                {
                    ActivityNavigator.navigateTo(NewCompanyActivity.this, LoginActivity.class);
                }
                else
                {
                    // Any video item satisfies the media rule. Without one, at least two items are
                    // needed, so one photo is rejected and two photos pass. A break inside the if
                    // leaves the switch, so no dialog is shown.
                    boolean isVideo = false;
                    for(int i=0; i<photoList.size(); i++)
                    {
                        if(photoList.get(i).isVideo())
                        {
                            isVideo = true;
                            break;
                        }
                    }

                    if(!isVideo && photoList.size()<2)
                    {
                        ToastUtil.showToast(NewCompanyActivity.this,"请至少选择两张图片或一段视频",1500);
                        break;
                    }

                    // Checks run in order and only the first failing one shows a toast: a trimmed
                    // name under four characters, then an empty scale.
                    if(nameInput.getText().toString().trim().length()<4)
                    {
                        ToastUtil.showToast(NewCompanyActivity.this,"猪场名称字数不得低于四个字",1500);
                    }
                    else if(comTypeView.getText().toString().length() == 0)
                    {
                        ToastUtil.showToast(NewCompanyActivity.this,"请选择猪场规模",1500);
                    }
                    else
                    {
                        // The payload is built when the user confirms, not when the dialog opens,
                        // so uploads that finish while the dialog is up are included.
                        messageDialog = new ConfirmDialog(this, true, "确认提交信息？", new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {

                                if (photoList.size() != 0)
                                {
                                    CircleApi.publish(NewCompanyActivity.this, buildPublishJson());
                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        messageDialog.show();
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera capture (1111) is handled before the data null check because the camera writes
        // straight to cameraPath and may return no Intent data. The media scan is given the
        // handler, so its result arrives later through onMessageReceived.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1111 && resultCode == RESULT_OK) {
            ImagePicker.notifyMediaScan(cameraPath, handler);
        }

        // Every other request code needs a data Intent, so a cancelled screen that returns null is
        // ignored.
        if (data != null)
            switch (requestCode) {
                case 1:
                    if(resultCode == RESULT_OK && data!=null) {
                        // typeId is later sent as comp_size.subcate, and typeName is only
                        // displayed.
                        typeId = data.getStringExtra("key");
                        typeName = data.getStringExtra("value");
                        comTypeView.setText(typeName);
                    }
                    break;
                case 4://选择地址
                    if(resultCode == RESULT_OK && data!=null)
                    {
                        // The returned Location replaces the field used for the next map launch.
                        // Each value is copied only when present, and the coordinates only when
                        // both are non-zero, so a returned lat of 0.0 keeps the previous fix.
                        location=(Location) data.getSerializableExtra("nearAddress");

                        if(location!=null)
                        {
                            if(location.getAddr()!=null)
                            {
                                address=location.getAddr();
                                addressView.setText(address);
                            }
                            if(location.getProvince()!=null)
                            {
                                province=location.getProvince();
                            }
                            if(location.getCityId()!=null)
                            {
                                city=location.getCityId();
                            }
                            if(location.getLat()!=0.0 && location.getLng()!=0.0)
                            {
                                latitude=location.getLat();
                                longitude=location.getLng();
                            }
                        }
                    }
                    break;
                case 233:// 选择图片
                    if (resultCode == RESULT_OK)
                    {
                        // Each picked path gets a new random UUID. The same id is later given to
                        // uploadImage and matched in the callbacks, which is how a result finds
                        // its grid item.
                        ArrayList<String> paths = data.getStringArrayListExtra("SELECTED_PHOTOS");
                        selectedPhotos = new ArrayList<>();

                        for (int i = 0; i < paths.size(); i++) {
                            ImageBean bean = new ImageBean();
                            bean.setId(String.valueOf(UUID.randomUUID()));
                            bean.setFileNames(paths.get(i));
                            selectedPhotos.add(bean);
                        }

                        // The new items are merged into photoList and shown before any upload
                        // starts, and each one is then uploaded separately.
                        ImagePicker.mergePhotos(selectedPhotos, photoList);
                        photoAdapter.setData(photoList);
                        photoAdapter.notifyDataSetChanged();

                        for (int i = 0; i < selectedPhotos.size(); i++)
                        {
                            new UploadTask(new ResultCallback() {

                                @Override
                                public void onResult(PluginResult result) {
                                    // OK carries an ImageBean whose id picks the item. Loading and
                                    // failure carry the item id as the message. Item states: OK
                                    // sets process 1 and state 0, Loading sets process 0 and state
                                    // 2, and failure sets process 0 and state 1. Items without an
                                    // id are skipped.
                                    if (result.getStatus().equals(Status.OK))
                                    {
                                        ImageBean bean = (ImageBean) result.getMessage();

                                        for (int i = 0; i < photoList.size(); i++)
                                        {
                                            if(photoList.get(i).getId() != null && photoList.get(i).getId().equals(bean.getId()))
                                            {
                                                photoList.get(i).setUploadUrl(bean.getUploadUrl());
                                                photoList.get(i).setProcess(1);
                                                //显示图片删除按钮
                                                photoList.get(i).setState(0);

                                                photoAdapter.setData(photoList);
                                                photoAdapter.notifyDataSetChanged();

                                                break;
                                            }
                                        }
                                    }
                                    else if(result.getStatus().equals(Status.Loading))
                                    {
                                        for (int i = 0; i < photoList.size(); i++)
                                        {
                                            if(photoList.get(i).getId() != null && photoList.get(i).getId().equals(result.getMessage()))
                                            {
                                                photoList.get(i).setProcess(0);
                                                photoList.get(i).setState(2);

                                                photoAdapter.setData(photoList);
                                                photoAdapter.notifyDataSetChanged();

                                                break;
                                            }
                                        }
                                    }
                                    else
                                    {
                                        for (int i = 0; i < photoList.size(); i++)
                                        {
                                            if(photoList.get(i).getId() != null && photoList.get(i).getId().equals(result.getMessage()))
                                            {
                                                photoList.get(i).setProcess(0);
                                                //显示图片重新上传按钮
                                                photoList.get(i).setState(1);

                                                photoAdapter.setData(photoList);
                                                photoAdapter.notifyDataSetChanged();

                                                break;
                                            }
                                        }
                                    }
                                }
                            }, this).uploadImage("publish", selectedPhotos.get(i).getFileNames(),selectedPhotos.get(i).getId());
                        }
                    }
                    break;
                case 1112:
                    // A recorded video's path comes back under "TAKE_VIDEO_PATH". Processing is
                    // handed to ImagePicker with the handler, and the cover then arrives in
                    // onMessageReceived.
                    videoPath = data.getStringExtra("TAKE_VIDEO_PATH");
                    ImagePicker.processVideo(videoPath, 1, handler);
                    break;
                case 1113:
                    // The chosen video is copied into the cache and prepared with MediaPlayer, so
                    // a file that cannot be opened fails with an IOException and shows a toast
                    // instead of being added.
                    MediaPlayer mp = new MediaPlayer();
                    try {
                        Uri selectedVideo = data.getData();
                        File file = ImageFileUtils.copyVideoToCache(this, selectedVideo);
                        mp.setDataSource(file.getPath());
                        mp.prepare();

                        // Size uses whole megabytes rounded down, so a 10.9 MB file counts as 10
                        // and passes, while an 11 MB file is rejected. The break leaves the switch
                        // after finally has released the player.
                        long fileSize = file.length() / 1024 / 1024;
                        if (fileSize > 10) {
                            ToastUtil.showToast(NewCompanyActivity.this,"视频过大",1500);
                            break;
                        }

                        videoPath = file.getPath();
                        ImagePicker.processVideo(videoPath, 1, handler);
                    } catch (IOException e) {
                        ToastUtil.showToast(NewCompanyActivity.this,"视频无法打开",1500);
                    } finally {
                        mp.release();
                    }
                    break;
            }
    }

    @Override
    public void onMessageReceived(Message msg) {
        super.onMessageReceived(msg);

        // 相机获取图片
        if (msg.what == 1) {
            // The message object is taken to be an ImageBean that is ready to show. It is added at
            // the end of photoList before its upload starts.
            final ImageBean bean = (ImageBean) msg.obj;
            photoList.add(bean);

            photoAdapter.setData(photoList);
            photoAdapter.notifyDataSetChanged();

            // Every callback here updates the camera photo's own item, wherever it now sits.
            new UploadTask(new ResultCallback() {

                @Override
                public void onResult(PluginResult result) {
                    if (result.getStatus().equals(Status.OK))
                    {
                        ImageBean uploaded = (ImageBean) result.getMessage();

                        bean.setUploadUrl(uploaded.getUploadUrl());
                        bean.setProcess(1);
                        bean.setState(0);

                        photoAdapter.setData(photoList);
                        photoAdapter.notifyDataSetChanged();
                    }
                    else if(result.getStatus().equals(Status.Loading))
                    {
                        bean.setProcess(0);
                        bean.setState(2);

                        photoAdapter.setData(photoList);
                        photoAdapter.notifyDataSetChanged();
                    }
                    else
                    {
                        bean.setProcess(0);
                        bean.setState(1);

                        photoAdapter.setData(photoList);
                        photoAdapter.notifyDataSetChanged();
                    }
                }
            }, this).uploadImage("publish", bean.getFileNames(),photoList.get(photoList.size() - 1).getId());
            return;
        }

        // 视频获取封面
        if (msg.what == 3) {
            // The cover bitmap is saved to a file and wrapped in a video item at index 0, with the
            // video path in videoUrl. The video upload then runs first, and the cover image is
            // uploaded only after it succeeds.
            Bitmap bitmap = (Bitmap) msg.obj;
            final String path = ImagePicker.saveBitmap(this, bitmap);

            final ImageBean bean = new ImageBean();
            bean.setId(String.valueOf(UUID.randomUUID()));
            bean.setFileNames(path);
            bean.setVideo(true);
            bean.setVideoUrl(videoPath);

            photoList.add(0, bean);
            refreshPhotoGrid();

            new UploadTask(new ResultCallback() {

                @Override
                public void onResult(PluginResult result) {
                    switch (result.getStatus()) {
                        case OK:
                        {
                            // The video upload's message text is kept as videoCoverId, and the
                            // cover's URL as videoCoverUrl. Both go into the "voice" object in
                            // buildPublishJson.
                            videoCoverId = result.getMessage().toString();
                            new UploadTask(new ResultCallback() {

                                @Override
                                public void onResult(PluginResult result) {
                                    if (result.getStatus().equals(Status.OK))
                                    {
                                        ImageBean bean = (ImageBean) result.getMessage();
                                        videoCoverUrl = bean.getUploadUrl();

                                        // These callbacks update the item at index 0, the place
                                        // where the video item was inserted.
                                        photoList.get(0).setUploadUrl(videoCoverUrl);
                                        photoList.get(0).setProcess(1);
                                        photoList.get(0).setState(0);

                                        refreshPhotoGrid();
                                    }
                                }
                            }, NewCompanyActivity.this).uploadImage("publish", path, "");
                            break;
                        }
                        case Error:
                            photoList.get(0).setProcess(0);
                            photoList.get(0).setState(1);

                            refreshPhotoGrid();
                            break;
                        case Loading:
                            photoList.get(0).setProcess(0);
                            photoList.get(0).setState(2);

                            refreshPhotoGrid();
                            break;
                    }
                }
            }, this).uploadVideo(videoPath);
            return;
        }
    }

    /**
     * 构建发布json
     */
    private String buildPublishJson() {
        JSONObject jsonObject = new JSONObject();
        JSONObject areas = new JSONObject();

        try {
            // Province is always written, and city only when non-empty. "addr" comes from the
            // visible address text rather than from the address field.
            areas.put("province", province);
            if(city!=null && !city.equals(""))
                areas.put("city", city);
            areas.put("addr",addressView.getText().toString().trim());

            JSONObject locationObj=new JSONObject();
            locationObj.put("lat",latitude);
            locationObj.put("lng",longitude);
            areas.put("location", locationObj);
            jsonObject.put("areas", areas);
            JSONObject categories=new JSONObject();
            // Category 66 and subcategory 69 are fixed for every listing. Only comp_size.subcate
            // varies, through typeId.
            categories.put("category",66);
            categories.put("subcate",69);
            jsonObject.put("categories", categories);
            jsonObject.put("comp_name", nameInput.getText().toString().trim());

            //图片组合
            JSONArray imagesJson = new JSONArray();
            if (photoList != null && photoList.size() != 0)
            {
                for (int i = 0; i < photoList.size(); i++)
                {
                    // Video items are left out of albums. An item whose upload has not finished
                    // has a null URL, and org.json removes a key when it is put with a null value,
                    // so that entry goes out as just {"id":0}.
                    if(!photoList.get(i).isVideo())
                    {
                        JSONObject imageItem = new JSONObject();
                        imageItem.put("id", 0);
                        imageItem.put("img", photoList.get(i).getUploadUrl());

                        imagesJson.put(imageItem);
                    }
                }
            }

            jsonObject.put("albums", imagesJson);
            // The video goes under "voice": its upload result as url and its cover's as img.
            if(videoCoverId!=null && !videoCoverId.equals(""))
                jsonObject.put("voice", new JSONObject().put("url", videoCoverId).put("img", videoCoverUrl));
            JSONObject comp_size=new JSONObject();
            comp_size.put("category",374);
            comp_size.put("subcate",typeId);
            jsonObject.put("comp_size", comp_size);
            jsonObject.put("content", descInput.getText().toString().trim());
            jsonObject.put("contact", contactInput.getText().toString().trim());
            jsonObject.put("phone", phoneInput.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    @Override
    public void onImageRemoved(int index, boolean isVideo) {
        if (photoList != null) {
            photoList.remove(index);
        }

        if (isVideo) {
            videoPath = null;
            videoCoverUrl = null;
            videoCoverId = null;
        }
    }

    @Override
    public void onImageRetry(final int position) {
        // The item is read from photoList once, when the retry starts. Its file is uploaded again
        // under its existing id, so callbacks are checked against that same id.
        final ImageBean target = photoList.get(position);
        new UploadTask(new ResultCallback() {

            @Override
            public void onResult(PluginResult result) {
                if (result.getStatus().equals(Status.OK))
                {
                    ImageBean bean = (ImageBean) result.getMessage();

                    // The item was captured when the retry started, so the result goes to it
                    // even if the list has shifted since.
                    if(target.getId() != null && target.getId().equals(bean.getId()))
                    {
                        target.setUploadUrl(bean.getUploadUrl());
                        target.setProcess(1);
                        //显示图片删除按钮
                        target.setState(0);

                        photoAdapter.setData(photoList);
                        photoAdapter.notifyDataSetChanged();
                    }
                }
                else if(result.getStatus().equals(Status.Loading))
                {
                    if(target.getId() != null && target.getId().equals(result.getMessage()))
                    {
                        target.setProcess(0);
                        target.setState(2);

                        photoAdapter.setData(photoList);
                        photoAdapter.notifyDataSetChanged();
                    }
                }
                else
                {
                    if(target.getId() != null && target.getId().equals(result.getMessage()))
                    {
                        target.setProcess(0);
                        //显示图片重新上传按钮
                        target.setState(1);

                        photoAdapter.setData(photoList);
                        photoAdapter.notifyDataSetChanged();
                    }
                }
            }
        }, this).uploadImage("publish",  target.getFileNames(), target.getId());
    }

    @Override
    public void onPhotoSourceSelected(String type) {
        switch (type) {
            case "camera":
                requestPermissionsThen(new String[]{
                        Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, new ResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        // The camera file name is built from the second-level time, for example
                        // "20240101123000". createImageFile turns it into the path kept in
                        // cameraPath, which request 1111 later uses.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                        Date date = new Date();
                        String time = dateFormat.format(date);
                        cameraPath = ImageFileUtils.createImageFile(NewCompanyActivity.this, time);

                        //适配7.0拍照权限
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        {
                            File out = new File(cameraPath);
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            Uri uri = FileProvider.getUriForFile(NewCompanyActivity.this, "com.pelvalio.classified.fileProvider", out);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            startActivityForResult(intent, 1111);
                        }
                        else
                        {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPath)));
                            startActivityForResult(intent, 1111);
                        }
                    }
                });
                break;
            case "photo":
                requestPermissionsThen(new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE
                }, new ResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        // The picker limit is what is left of nine grid items, counting any video.
                        // With three items present, up to six more can be picked.
                        ImagePicker.pickPhotos(NewCompanyActivity.this, 9 - photoList.size());
                    }
                });
                break;
            case "video":
                requestPermissionsThen(new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO
                }, new ResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        // The recorder is given a new file path under "video_path" and returns the
                        // final path under request code 1112.
                        ActivityNavigator.navigateTo(NewCompanyActivity.this, RecordVideoActivity.class, "video_path", ImageFileUtils.createVideoFile(NewCompanyActivity.this), 1112);
                    }
                });
                break;
            case "SD":
                requestPermissionsThen(new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE
                }, new ResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        try {
                            Intent intent = new Intent();
                            intent.setType("video/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            startActivityForResult(intent, 1113);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
        }
    }

    /**
     * 刷新图片列表
     */
    private void refreshPhotoGrid() {
        // The adapter is created once, on the first call from initData, and later calls only push
        // the current list and redraw. Calling this before bindViews would fail, because photoGrid
        // would still be null.
        if (photoAdapter == null) {
            photoAdapter = new ImageGridAdapter(photoList, NewCompanyActivity.this);
            photoGrid.setAdapter(photoAdapter);
            photoAdapter.setEditable(true);
            photoAdapter.setListener(this);
        } else {
            photoAdapter.setData(photoList);
            photoAdapter.notifyDataSetChanged();
        }
    }
}
