/*
 * Abstract base activity that gives each screen shared services, a photo and video picker grid
 * with background uploads, a permission gate and in-app chat message handling. onCreate wires the
 * services, then calls onLoadData and initViews, so subclasses can use every field in those hooks.
 * Picker choices from onAddClick pass through requestPermissionsThen, then either fill imageList
 * directly (camera) or come back through onActivityResult; each new item gets a random id, is
 * shown by refreshImages and is uploaded, and upload callbacks write their status back onto the
 * matching item. A receiver registered only between onResume and onPause feeds handleChatMessage,
 * which uses the static currentActivityName to decide which hook refreshes the screen. Stored
 * track events are sent from onStop when NetworkUtils.isForeground reports false.
 */
package com.pelvalio.classified.moudle.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.util.account.AccountStore;
import com.pelvalio.classified.database.CategoryJsonDao;
import com.pelvalio.classified.database.ChatBoxDao;
import com.pelvalio.classified.database.ChatMsgDao;
import com.pelvalio.classified.database.RtcChannelDao;
import com.pelvalio.classified.database.TrackEventDao;
import com.pelvalio.classified.file.FileUtils;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ImageUtils;
import com.pelvalio.classified.json.NetworkUtils;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.config.Url;
import com.pelvalio.classified.data.CategoryRepository;
import com.pelvalio.classified.data.ImageLoader;
import com.pelvalio.classified.data.LoginManager;
import com.pelvalio.classified.data.MediaUploader;
import com.pelvalio.classified.message.chat.ChatApi;
import com.pelvalio.classified.message.chat.ChatMsgFactory;
import com.pelvalio.classified.rtc.auth.AuthInfoParser;
import com.pelvalio.classified.forum.bean.ForumTopicBean;
import com.pelvalio.classified.home.fragment.MineFragment;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.util.SelectionHelper;
import com.pelvalio.classified.moudle.message.bean.Broadcast;
import com.pelvalio.classified.moudle.message.bean.ChatBox;
import com.pelvalio.classified.moudle.message.bean.ChatMsg;
import com.pelvalio.classified.moudle.message.bean.RTCAuthInfo;
import com.pelvalio.classified.moudle.message.bean.SystemNotification;
import com.pelvalio.classified.moudle.message.ui.activity.RtcChatActivity;
import com.pelvalio.classified.moudle.other.bean.ImageBean;
import com.pelvalio.classified.moudle.other.bean.Location;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Province;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.moudle.other.bean.TrackEvent;
import com.pelvalio.classified.plugin.picture.album.adapter.PhotoAdapter;
import com.pelvalio.classified.plugin.record.RecordVideoActivity;
import com.pelvalio.classified.plugin.video.view.VideoPickActivity;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.ConfirmListener;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.classified.dialog.LoadingDialog;
import com.pelvalio.classified.dialog.OptionDialog;
import com.pelvalio.classified.album.swipe.ImageDragCallback;
import com.pelvalio.classified.album.swipe.ItemTouchListener;
import com.pelvalio.classified.widget.scroll.SpaceItemDecoration;
import com.pelvalio.okhttp.HttpClient;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.JsonRequest;
import com.pelvalio.okhttp.request.RequestBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import lib.camera.core.capture.action.CameraCapture;
import lib.camera.core.capture.callback.OnCaptureListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base for screens; subclasses implement initViews and override the empty hooks
 * (onLoadData, onPickerPrepare, onImagesChanged, addSelectedPhotos, addPhotoPath, addCapturedPhoto
 * and the show* methods) to react to picker results and chat messages.
 */
public abstract class BaseActivity extends AppCompatActivity implements PhotoAdapter.OnImageListener {
    /**
     * Built in onCreate; its sendUnreadBroadcast is the fallback when a chat message arrives while
     * no screen-specific hook matches.
     */
    public ChatMsgFactory notifier;
    /**
     * Taken once from prefs in onCreate and kept for subclasses, so all their edits go through
     * this single editor.
     */
    public SharedPreferences.Editor prefsEditor;
    public CategoryRepository appData;
    public LoadingDialog progressDialog;
    /**
     * 图片
     */
    public List<ImageBean> imageList;
    /**
     * Created lazily by refreshImages on the first call with a non-null imageList; later calls
     * reuse it.
     */
    public PhotoAdapter imageAdapter;
    /**
     * Upper bound of grid items, passed to the adapter and used to compute the album selection
     * limit in onAddClick.
     */
    public int maxImageCount;
    /**
     * Column count given to the adapter when it is first created; the RecyclerView itself always
     * uses a 3-column grid.
     */
    public int imageColumns;
    /**
     * Passed to ImageUtils.openAlbum when the album is opened.
     */
    public boolean allowOriginal = false;
    /**
     * Must be set by the subclass before initRecyclerView or refreshImages is called.
     */
    public RecyclerView recyclerView;
    public OptionDialog.Builder alertBuilder;
    public ChoiceDialog.Builder dialogBuilder;
    /*
     * 公开
     */
    public LoginManager userSession;
    public SharedPreferences prefs;
    public ImageLoader appConfig;
    /** The same loader as appConfig; subclasses read it under this name too. */
    public ImageLoader imageLoader;
    public AccountStore appHelper;
    public HttpClient httpClient;
    public MediaUploader uploadManager;
    public ChatApi rtcService;
    public SelectionHelper locationHelper;
    /**
     * Only used after a forced logout, when the stored token is empty, to call loadIfReady.
     */
    public MineFragment loginHelper;
    public ChatBoxDao chatStore;
    public RtcChannelDao rtcChannelStore;
    public TrackEventDao trackEventStore;
    /**
     * Created in onCreate and registered only while the activity is resumed; see
     * receiverRegistered.
     */
    public BroadcastReceiver messageReceiver;
    /**
     * Set from the video upload result (OK status) and cleared in onImageRemoved when the removed
     * item is a video.
     */
    public String videoUrl, videoUploadImage;
    /**
     * Path of the recorded or picked video from onActivityResult; onDeleteClick uploads from this
     * path for video items.
     */
    public String videoPath;
    /**
     * Last path delivered by the camera in onAddClick.
     */
    public String capturedPath;
    /**
     * Upload type passed with album uploads in onActivityResult; camera and video uploads always
     * use "publish".
     */
    public String uploadType;
    /**
     * allowVideo is set to true in onCreate; both flags are passed to the picker dialog to decide
     * which choices it offers.
     */
    public boolean allowVideo, allowCamera;
    /*
     * 数据
     */
    public List<Province> provinces;
    /*
     * 活动
     */
    public static String currentActivityName;
    /**
     * Shared across all activities; set in onStart and cleared in onStop when
     * NetworkUtils.isForeground reports false.
     */
    private static boolean inForeground;
    /**
     * Prevents registering messageReceiver twice in onResume or unregistering it when it is not
     * registered in onPause.
     */
    private boolean receiverRegistered = false;

    /**
     * Only one pending callback is kept: each requestPermissionsThen call replaces the previous
     * one, and onRequestPermissionsResult invokes it only when every requested permission was
     * granted.
     */
    private PluginResultCallback permissionCallback;

    /**
     * Called at the end of onCreate, after all shared fields are assigned and after onLoadData.
     */
    public abstract void initViews();

    /**
     * Called in onCreate just before initViews.
     */
    public void onLoadData() {}

    /**
     * Called at the start of onAddClick, before the picker dialog is shown.
     */
    public void onPickerPrepare() {}

    /**
     * Called at the start of every refreshImages, even when imageList is null.
     */
    public void onImagesChanged() {}

    /**
     * Sends all stored track events in one POST and deletes them from the store only when the
     * server returns data; with no stored events nothing is sent.
     */
    public void reportTrackEvents() {
        List<TrackEvent> list = trackEventStore.queryAllEvents();
        // An empty store means no request at all, so onStop does not post empty reports.
        if (list.size() == 0) return;
        JSONObject body = new JSONObject();
        try {
            body.put("uuid", NetworkUtils.getUuid());
            body.put("uutype", "21");
            body.put("sver", NetworkUtils.getSystemVersion());
            body.put("mver", NetworkUtils.getModelVersion());
            body.put("", String.valueOf(NetworkUtils.getAppVersion(this)));
            body.put("user_id", userSession.getLoginId());

            // The saved location is rebuilt from the province list loaded in onCreate; when it is
            // null the body has no "areas" key.
            Location location = locationHelper.restoreSavedLocation(provinces);

            JSONObject areas = new JSONObject();
            if (location != null) {
                if (location.getProvince() != null)
                    areas.put("province", location.getProvince().getProvinceId());
                // City is sent only when the city and its id are present and the id is not an
                // empty string.
                if (location.getCity() != null && location.getCity().getCityId() != null && !location.getCity().getCityId().equals(""))
                    areas.put("city", location.getCity().getCityId());
                // Prefers the location name and falls back to the address when the name is null or
                // empty.
                areas.put("addr", location.getName() != null && !location.getName().equals("") ? location.getName() : location.getAddress());

                JSONObject location_ = new JSONObject();
                location_.put("lat", location.getLat());
                location_.put("lng", location.getLng());
                areas.put("location", location_);
                body.put("areas", areas);
            }

            // One entry per stored event, carrying its encode, click_count and view_sec fields, in
            // store order.
            JSONArray array = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                JSONObject item = new JSONObject();
                item.put("encode", list.get(i).encode);
                item.put("click_count", list.get(i).click_count);
                item.put("view_sec", list.get(i).view_sec);
                array.put(item);
            }
            body.put("event_list", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // postJson is cast to JsonRequest to set the JSON body and run the request.
        RequestBuilder builder = httpClient.postJson();
        builder.url(Url.TRACK_EVENT);
        ((JsonRequest) builder).body(body);
        ((JsonRequest) builder).execute(new BaseResponseHandler(this) {
            @Override
            public void onData(JSONObject jsonData) {
                // Events are cleared only after a response with data; on failure they stay stored
                // and are sent again at the next onStop.
                trackEventStore.deleteAllEvents();
            }

            // Overridden with an empty body, so an invalid token during reporting triggers no
            // action here.
            @Override
            public void onInvalidToken() {}
        });

    }

    /**
     * 初始化图片列表
     */
    public void initRecyclerView() {
        // Sets up the picker grid: a fixed 3-column layout with 5dp spacing, then refreshImages so
        // the adapter exists before the drag helper wraps it.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new SpaceItemDecoration(ToastUtil.dp2px(this, 5.0F)));
        refreshImages();
        // The drag callback is given imageAdapter, so refreshImages must have created it first;
        // with imageList still null the adapter is null here.
        ItemTouchHelper helper = new ItemTouchHelper(new ImageDragCallback(imageAdapter));
        helper.attachToRecyclerView(recyclerView);
        recyclerView.addOnItemTouchListener(new ItemTouchListener(recyclerView) {
            @Override
            public void onItemLongPress(RecyclerView.ViewHolder holder) {
                // A long press starts a drag, which lets the user reorder grid items.
                helper.startDrag(holder);
            }
        });
    }

    /**
     * Calls onImagesChanged, then creates the adapter once with the current column count, max
     * count and listener, or on later calls swaps in imageList and redraws everything; nothing
     * changes on screen while imageList is null.
     */
    public void refreshImages() {
        onImagesChanged();
        if (imageList != null) {
            if (imageAdapter == null) {
                imageAdapter = new PhotoAdapter(imageList, this);
                // Column and max counts are applied only when the adapter is created; later
                // changes to imageColumns or maxImageCount do not reach the adapter.
                imageAdapter.setColumnCount(imageColumns);
                imageAdapter.setMaxCount(maxImageCount);
                recyclerView.setAdapter(imageAdapter);
                imageAdapter.setOnImageListener(this);
            } else {
                imageAdapter.setImages(imageList);
                imageAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Starts an upload for the item at position and mirrors its progress onto the item. Each
     * status maps to the same flags as the other upload callbacks: Loading sets state 2 with
     * process 0, OK sets state 0 with process 1 and stores the uploaded image, Error sets state 1
     * with process 0.
     */
    @Override
    public void onDeleteClick(int position) {
        if (imageList.get(position).isVideo()) {
            // The video branch uploads from videoPath and updates index 0, relying on a video
            // always being inserted at the front of imageList.
            uploadManager.uploadVideo("publish", videoPath, new PluginResultCallback() {
                @Override
                public void onResult(PluginResult result) {
                    switch (result.getStatus()) {
                        case Loading:
                            imageList.get(0).setProcess(0);
                            imageList.get(0).setState(2);
                            refreshImages();
                            break;
                        case OK:
                            ImageBean bean = (ImageBean) result.getMessage();
                            videoUrl = bean.getVideoUrl();
                            videoUploadImage = bean.getUploadImage();
                            imageList.get(0).setUploadImage(bean.getUploadImage());
                            imageList.get(0).setProcess(1);
                            imageList.get(0).setState(0);
                            refreshImages();
                            break;
                        case Error:
                            imageList.get(0).setProcess(0);
                            imageList.get(0).setState(1);
                            refreshImages();
                            break;
                    }
                }
            });
        } else {
            uploadManager.uploadImage(new File(imageList.get(position).getFileNames()), imageList.get(position).getId(), "publish", new PluginResultCallback() {
                @Override
                public void onResult(PluginResult result) {
                    switch (result.getStatus()){
                        case Loading:
                            // Loading and Error results carry the item id as their message, while
                            // OK carries an ImageBean; the id check keeps the callback from
                            // touching an item that moved to this position after a reorder or
                            // removal.
                            if (imageList.get(position).getId() != null && imageList.get(position).getId().equals(result.getMessage())) {
                                imageList.get(position).setProcess(0);
                                imageList.get(position).setState(2);
                            }
                            break;
                        case OK:
                            ImageBean bean = (ImageBean) result.getMessage();
                            if (imageList.get(position).getId() != null && imageList.get(position).getId().equals(bean.getId())) {
                                imageList.get(position).setUploadImage(bean.getUploadImage());
                                imageList.get(position).setProcess(1);
                                imageList.get(position).setState(0);
                            }
                            break;
                        case Error:
                            if (imageList.get(position).getId() != null && imageList.get(position).getId().equals(result.getMessage())) {
                                imageList.get(position).setProcess(0);
                                imageList.get(position).setState(1);
                            }
                            break;
                    }
                    // Runs after every status, including ones whose id did not match.
                    refreshImages();
                }
            });
        }
    }

    // 字体大小不随系统设置改变
    @Override
    public Resources getResources() {
        // Runs on every resource lookup: a fresh Configuration reset to defaults is applied before
        // the Resources are returned, so system font scaling is overridden each time.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    /**
     * Shows the picker dialog and dispatches on the label of the chosen entry; each branch first
     * asks for its permissions through requestPermissionsThen, so the action runs only once all of
     * them are granted.
     */
    @SuppressLint("InlinedApi")
    @Override
    public void onAddClick() {
        onPickerPrepare();
        DialogUtils.showPhotoPicker(this, new OptionDialog.Builder(this), allowCamera, allowVideo, new PluginResultCallback() {
            @Override
            public void onResult(PluginResult result) {
                switch (result.getMessage().toString()) {
                    // Taking a photo needs camera and storage write access.
                    case "拍照":
                        requestPermissionsThen(new String[]{
                                Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        }, new PluginResultCallback() {
                            @Override
                            public void onResult(PluginResult result) {
                                // 去拍照
                                CameraCapture.takePhoto(BaseActivity.this, new OnCaptureListener() {
                                    @Override
                                    public void onCaptured(String imagePath) {
                                        capturedPath = imagePath;
                                        // Screens without imageList handle the photo themselves
                                        // through addCapturedPhoto.
                                        if(imageList == null) {
                                            addCapturedPhoto(capturedPath);
                                        } else {
                                            ImageBean image = new ImageBean();
                                            image.setFileNames(capturedPath);
                                            image.setVideo(false);
                                            // A random UUID identifies this item across upload
                                            // callbacks and lets onImageRemoved cancel its upload.
                                            image.setId(String.valueOf(UUID.randomUUID()));
                                            imageList.add(image);
                                            refreshImages();
                                            // 上传图片
                                            uploadManager.uploadImage(new File(image.getFileNames()), imageList.get(imageList.size()-1).getId(), "publish", new PluginResultCallback() {
                                                @Override
                                                public void onResult(PluginResult result) {
                                                    switch (result.getStatus()) {
                                                        case OK:
                                                            ImageBean bean = (ImageBean) result.getMessage();
                                                            image.setUploadImage(bean.getUploadImage());
                                                            image.setProcess(1);
                                                            image.setState(0);
                                                            break;
                                                        case Loading:
                                                            image.setProcess(0);
                                                            image.setState(2);
                                                            break;
                                                        case Error:
                                                            image.setProcess(0);
                                                            image.setState(1);
                                                            break;
                                                    }
                                                    refreshImages();
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        });
                        break;
                    // Album selection needs read access; the limit passed to openAlbum is the
                    // number of images still allowed.
                    case "从相册选择":
                        requestPermissionsThen(new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        }, new PluginResultCallback() {
                            @Override
                            public void onResult(PluginResult result) {
                                int limit;
                                //获取相册
                                if (imageList != null) {
                                    // With a list, the limit is the free space: maxImageCount 6
                                    // with 2 items gives 4.
                                    limit = maxImageCount - imageList.size();
                                    // For maxImageCount above 9 the limit starts at 9 and drops by
                                    // one per non-video item, so maxImageCount 12 with one video
                                    // and two photos gives 7.
                                    if (maxImageCount > 9) {
                                        limit = 9;
                                    }
                                    List<String> uris = new ArrayList<>();
                                    for (int i = 0; i < imageList.size(); i++) {
                                        if (!imageList.get(i).isVideo()) {
                                            if (maxImageCount > 9) {
                                                limit--;
                                            }
                                            uris.add(imageList.get(i).getFileNames());
                                        }
                                    }
                                } else {
                                    // Without a list, the whole maxImageCount is allowed.
                                    limit = maxImageCount;
                                }
                                ImageUtils.openAlbum(BaseActivity.this, limit, null, allowOriginal);
                            }
                        });
                        break;
                    // Recording a video starts RecordVideoActivity with the output path from
                    // FileUtils and request code 1112, handled in onActivityResult.
                    case "录制视频":
                        requestPermissionsThen(new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA,
                                Manifest.permission.RECORD_AUDIO,
                        }, new PluginResultCallback() {
                            @Override
                            public void onResult(PluginResult result) {
                                ActivityLauncher.startActivityForResultWithExtras(BaseActivity.this,
                                        RecordVideoActivity.class, "video_path", FileUtils.getVideoPath(BaseActivity.this), "has_photo", false, 1112);
                            }
                        });
                        break;
                    // Picking a local video starts VideoPickActivity with request code 1113,
                    // handled in onActivityResult.
                    case "本地视频":
                        requestPermissionsThen(new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                        }, new PluginResultCallback() {
                            @Override
                            public void onResult(PluginResult result) {
                                ActivityLauncher.startActivityForResult(BaseActivity.this, VideoPickActivity.class, 1113);
                            }
                        });
                        break;
                }
            }
        });
    }

    /**
     * Handles picker results by request code: 233 carries photos under "SELECTED_PHOTOS", 1112 a
     * recorded video and 1113 a picked video, both under "TAKE_VIDEO_PATH". Each new item gets a
     * random id, the grid is refreshed, then the upload starts; results for other codes are
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 233:
                // 相册回调的图片
                // 回调的图片uri
                if (data == null) {
                    return;
                }
                List<String> list = data.getStringArrayListExtra("SELECTED_PHOTOS");
                // A missing list means a single path was returned as a string extra, which goes to
                // addPhotoPath whether or not imageList exists.
                if (list == null) {
                    addPhotoPath(data.getStringExtra("SELECTED_PHOTOS"));
                } else {
                    if (imageList == null) {
                        // Screens without imageList handle the selection themselves.
                        addSelectedPhotos(list);
                    } else {
                        List<ImageBean> mList = new ArrayList<>();
                        for (int i = 0; i < Objects.requireNonNull(list).size(); i++) {
                            ImageBean img = new ImageBean();
                            img.setId(String.valueOf(UUID.randomUUID()));
                            img.setFileNames(list.get(i));
                            mList.add(img);
                        }
                        // New beans are built in their own list first, so the upload loop below
                        // starts only the new photos and not ones already in imageList.
                        ImageUtils.copyImageBeans(mList, imageList);
                        refreshImages();
                        // 上传图片
                        {
                            for (int i = 0; i < mList.size(); i++) {
                                // Uploads use uploadType, unlike camera uploads, which use
                                // "publish".
                                uploadManager.uploadImage(new File(mList.get(i).getFileNames()), mList.get(i).getId(), uploadType, new PluginResultCallback() {
                                    @Override
                                    public void onResult(PluginResult result) {
                                        switch (result.getStatus()) {
                                            case OK:
                                                ImageBean bean = (ImageBean) result.getMessage();
                                                // Items are matched by id rather than position
                                                // because the user can reorder or remove items while
                                                // uploads run; an id no longer in the list leaves
                                                // imageList unchanged.
                                                for (int i = 0; i < imageList.size(); i++) {
                                                    if (imageList.get(i).getId() != null && imageList.get(i).getId().equals(bean.getId())) {
                                                        imageList.get(i).setUploadImage(bean.getUploadImage());
                                                        imageList.get(i).setProcess(1);
                                                        imageList.get(i).setState(0);
                                                        break;
                                                    }
                                                }
                                                break;
                                            case Loading:
                                                for (int i = 0; i < imageList.size(); i++) {
                                                    if (imageList.get(i).getId() != null && imageList.get(i).getId().equals(result.getMessage())) {
                                                        imageList.get(i).setProcess(0);
                                                        imageList.get(i).setState(2);
                                                        break;
                                                    }
                                                }
                                                break;
                                            case Error:
                                                for (int i = 0; i < imageList.size(); i++) {
                                                    if (imageList.get(i).getId() != null && imageList.get(i).getId().equals(result.getMessage())) {
                                                        imageList.get(i).setProcess(0);
                                                        imageList.get(i).setState(1);
                                                        break;
                                                    }
                                                }
                                                break;
                                        }
                                        refreshImages();
                                    }
                                });
                            }
                        }
                    }
                }
                break;

            case 1112:
                // Both a missing result and a screen without imageList stop here, so the video
                // path is not even stored.
                if (data == null) return;
                if (imageList == null) return;
                // 录制的视频地址
                videoPath = data.getStringExtra("TAKE_VIDEO_PATH");
                ImageBean imageBean = new ImageBean();
                imageBean.setId(String.valueOf(UUID.randomUUID()));
                imageBean.setVideo(true);
                imageBean.setVideoFile(videoPath);
                // Index 0 is where every video callback and onDeleteClick look for the video.
                imageList.add(0, imageBean);

                refreshImages();
                // 上传视频去
                uploadManager.uploadVideo("publish", videoPath, new PluginResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        switch (result.getStatus()) {
                            case OK:
                                ImageBean bean = (ImageBean) result.getMessage();
                                videoUrl = bean.getVideoUrl();
                                videoUploadImage = bean.getUploadImage();
                                // If the user emptied the list meanwhile, videoUrl and
                                // videoUploadImage are still kept but the return skips the grid
                                // refresh.
                                if (imageList.size() == 0) {
                                    return;
                                }
                                imageList.get(0).setUploadImage(bean.getUploadImage());
                                imageList.get(0).setProcess(1);
                                imageList.get(0).setState(0);
                                // refreshImages runs here and again after the switch, so an OK
                                // result redraws twice.
                                refreshImages();
                                break;
                            case Loading:
                                if (imageList.size() == 0) {
                                    return;
                                }
                                imageList.get(0).setProcess(0);
                                imageList.get(0).setState(2);
                                break;
                            case Error:
                                if (imageList.size() == 0) {
                                    return;
                                }
                                imageList.get(0).setProcess(0);
                                imageList.get(0).setState(1);
                                break;
                        }
                        refreshImages();
                    }
                });
                break;
            // Same flow as 1112, for a video picked from storage.
            case 1113:
                if (data == null) return;
                if (imageList == null) return;
                videoPath = data.getStringExtra("TAKE_VIDEO_PATH");
                ImageBean imageBean2 = new ImageBean();
                imageBean2.setId(String.valueOf(UUID.randomUUID()));
                imageBean2.setVideo(true);
                imageBean2.setVideoFile(videoPath);
                imageList.add(0, imageBean2);

                refreshImages();
                uploadManager.uploadVideo("publish", videoPath, new PluginResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        switch (result.getStatus()) {
                            case OK:
                                ImageBean bean = (ImageBean) result.getMessage();
                                videoUrl = bean.getVideoUrl();
                                videoUploadImage = bean.getUploadImage();
                                if (imageList.size() == 0) {
                                    return;
                                }
                                imageList.get(0).setUploadImage(bean.getUploadImage());
                                imageList.get(0).setProcess(1);
                                imageList.get(0).setState(0);
                                refreshImages();
                                break;
                            case Loading:
                                if (imageList.size() == 0) {
                                    return;
                                }
                                imageList.get(0).setProcess(0);
                                imageList.get(0).setState(2);
                                break;
                            case Error:
                                if (imageList.size() == 0) {
                                    return;
                                }
                                imageList.get(0).setProcess(0);
                                imageList.get(0).setState(1);
                                break;
                        }
                        refreshImages();
                    }
                });
                break;
        }
    }

    //2.添加已选照片
    public void addSelectedPhotos(List<String> list) {
    }

    //2.添加单张照片
    public void addPhotoPath(String imagePath) {
    }

    //2.添加拍照照片
    public void addCapturedPhoto(String capturedPath) {
    }

    /**
     * Order matters: services, DAOs, dialogs and the receiver are set up first, provinces loaded
     * and allowVideo set, and only then onLoadData and initViews run, so both hooks can use any
     * field.
     */
    @SuppressLint("CommitPrefEdits")
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appData = MyApplication.getRepository();
        rtcService = new ChatApi(this);
        notifier = new ChatMsgFactory(this);
        locationHelper = MyApplication.getMapState();
        // Both DAO objects are created and not kept; only chatStore, rtcChannelStore and
        // trackEventStore stay on fields.
        new CategoryJsonDao(this);
        new ChatMsgDao(this);
        chatStore = new ChatBoxDao(this);
        rtcChannelStore = new RtcChannelDao(this);
        trackEventStore = new TrackEventDao(this);
        prefs = MyApplication.getPreferences();
        prefsEditor = prefs.edit();
        appHelper = MyApplication.getAccountStore();
        dialogBuilder = new ChoiceDialog.Builder(this);
        alertBuilder = new OptionDialog.Builder(this);
        progressDialog = new LoadingDialog(this);
        userSession = LoginManager.getInstance(this);
        appConfig = imageLoader = MyApplication.getDataManager();
        httpClient = MyApplication.getHttpClient();
        uploadManager = MyApplication.getLocationService();
        // Reads msgType, lastMessage and message from the broadcast extras and hands them to
        // handleChatMessage; a broadcast without extras is ignored.
        messageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                Bundle bundle = intent.getExtras();
                if (null != bundle) {
                    // A missing msgType reads as 0, which handleChatMessage ignores.
                    int msgType = bundle.getInt("msgType");
                    String lastMessage = bundle.getString("lastMessage");
                    String message = bundle.getString("message");
                    handleChatMessage(ctx, msgType, lastMessage, message);
                }
            }
        };
        provinces = appData.getProvinces();
        allowVideo = true;
        onLoadData();
        initViews();
    }

    /**
     * Unregisters the receiver so only the resumed activity handles chat broadcasts; the flag
     * keeps a second onPause from unregistering twice.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (receiverRegistered) {
            receiverRegistered = false;
            unregisterReceiver(messageReceiver);
        }
    }

    /**
     * Only request code 201, used by requestPermissionsThen, is handled. If any permission was
     * denied or none was granted, a dialog about the first denied permission offers to open the
     * app settings and the stored callback is not called; otherwise the callback gets Status.OK.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @Nullable String[] permissions, @Nullable int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        switch (requestCode) {
            case 201:
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        granted.add(permissions[i]);
                    } else {
                        denied.add(permissions[i]);
                    }
                }
                // With an empty permissions array both lists are empty, so this branch is taken
                // but the loop shows nothing and the callback never runs.
                if (granted.size() == 0 || denied.size() != 0) {
                    // 只对第一个被拒绝的权限弹出提示
                    for (String access : denied) {
                        int what;
                        // Maps each known permission to a small code; unknown permissions get -1.
                        switch (access) {
                            case Manifest.permission.RECORD_AUDIO:
                                what = 0;
                                break;
                            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                                what = 1;
                                break;
                            case Manifest.permission.READ_EXTERNAL_STORAGE:
                                what = 2;
                                break;
                            case Manifest.permission.CAMERA:
                                what = 3;
                                break;
                            case Manifest.permission.ACCESS_FINE_LOCATION:
                                what = 4;
                                break;
                            default:
                                what = -1;
                        }
                        String name = "";
                        String operate = "";
                        switch (what) {
                            case 0:
                                break;
                            // Both file permissions share the same action text in the dialog.
                            case 1:
                            case 2:
                                operate = "访问手机文件";
                                break;
                            case 3:
                                break;
                            case 4:
                                break;
                        }
                        // Confirming the dialog opens this app's system settings page through
                        // NetworkUtils.
                        dialogBuilder.setPosition("main");
                        dialogBuilder.setContentView(DialogUtils.createMessageView(this, "请在设置-应用-示例应用-权限管理中开启“" + name + "”权限,否则无法" + operate, null, null, null));
                        dialogBuilder.setCancelable(true);
                        dialogBuilder.setConfirmListener(new ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                NetworkUtils.openAppSettings(BaseActivity.this);
                            }
                        });
                        dialogBuilder.create().show();
                        // Leaves the loop after the first denied permission, so only one dialog is
                        // shown.
                        break;
                    }
                } else if (permissionCallback != null) {
                    permissionCallback.onResult(new PluginResult(Status.OK, null));
                }
                break;
        }
    }

    /**
     * Records this activity as current and registers the receiver for "ALI_YUN_MESSAGE_ACTION" as
     * not exported, so only broadcasts sent from inside the app reach it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        currentActivityName = getClass().getSimpleName();
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter("ALI_YUN_MESSAGE_ACTION");
            ContextCompat.registerReceiver(this, messageReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
            receiverRegistered = true;
        }
    }

    /**
     * inForeground is static, so it is shared by every activity built on this class.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!inForeground) {
            inForeground = true;
        }
    }

    /**
     * When NetworkUtils.isForeground reports false after this stop, the shared flag is cleared and
     * stored track events are sent.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (!NetworkUtils.isForeground(this)) {
            inForeground = false;
            reportTrackEvents();
        }
    }

    /**
     * Handles one chat broadcast: type 6 is handled and returns early; other types parse the chat
     * box, handle the payload by type, store or update the box and its RTC channel, and, except
     * for type 7, refresh the current screen or send an unread broadcast.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void handleChatMessage(Context ctx, int msgType, String lastMessage, String message) {
        // Nothing is done before any activity has resumed or for a missing type.
        if (currentActivityName == null || msgType == 0) return;
        if (msgType == 6) {//下线
            try {
                JSONObject json = new JSONObject(lastMessage);
                int loginId = json.optInt("user_id");
                //若token为空已经是退出状态，直接返回
                if (loginId != userSession.getLoginId() || userSession.getToken().equals("")) {
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            userSession.forceLogout(ctx);
            // Reloads the mine fragment only if the logout really left no stored token.
            if (loginHelper != null && Objects.equals(prefs.getString("token", ""), "")) {
                loginHelper.loadIfReady();
            }
            return;
        }

        // The chat box is parsed from lastMessage for every remaining type and is used below to
        // store the box and to answer call invitations.
        ChatBox chatBox = ResponseParser.parseChatBox(lastMessage, userSession.getLoginId(), chatStore);
        ChatMsg chatMsg = null;
        Broadcast broadcast = null;
        SystemNotification notice = null;

        switch (msgType) {
            case 3://去广播

                broadcast = ResponseParser.parseBroadcast(message);
                break;

            case 4://去通知

                notice = ResponseParser.parseSystemNotification(message);
                break;

            case 5://去消息

                chatMsg = ResponseParser.parseChatMsg(message, chatStore);
                break;

            case 7://去邀请传送信息
                // No invitation is handled while an RTC call screen is already current.
                if (currentActivityName.equals("RtcChatActivity")) {
                    return;
                }
                requestPermissionsThen(new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                }, new PluginResultCallback() {
                    @Override
                    public void onResult(PluginResult sdkCheck) {
                        // Reports status 2 for the invitation's channel and opens the call only if
                        // the server replies OK.
                        rtcService.reportRtcStatus("1", chatBox.getF_uid(), chatBox.getRtc_type(), 2,
                                chatBox.getRtc_channel(), new PluginResultCallback() {
                                    @Override
                                    public void onResult(PluginResult result) {
                                        if (result.getStatus().equals(Status.OK)) {
                                            RTCAuthInfo info = AuthInfoParser.parseAuthInfo(result.getMessage().toString());
                                            info.setRtc_type(chatBox.getRtc_type());
                                            // States above 10 mark the call as not started by this
                                            // user.
                                            if (info.getState() > 10) {
                                                info.setFromMe(false);
                                            }
                                            // Invitations for a user other than the stored loginId
                                            // are dropped.
                                            if (info.data.user_id != prefs.getInt("loginId", 0)) return;
                                            String text;
                                            if (chatBox.getRtc_type() == 7) {
                                                text = "";
                                            } else {
                                                text = "";
                                            }
                                            // In the foreground the call screen opens directly
                                            // with request code 8; otherwise a high-priority
                                            // notification with a full-screen intent is posted
                                            // instead.
                                            if (NetworkUtils.isForeground(BaseActivity.this)) {
                                                requestPermissionsThen(new String[]{
                                                        Manifest.permission.CAMERA,
                                                        Manifest.permission.RECORD_AUDIO,
                                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                                }, new PluginResultCallback() {
                                                    @Override
                                                    public void onResult(PluginResult result) {
                                                        ActivityLauncher.startActivityForResultWithExtra(BaseActivity.this,
                                                                RtcChatActivity.class, "rtcAuthInfo", info, 8);
                                                    }
                                                });
                                            } else {
                                                Intent intent = new Intent();
                                                intent.putExtra("rtcAuthInfo", info);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                intent.setClass(BaseActivity.this, RtcChatActivity.class);
                                                // FLAG_CANCEL_CURRENT replaces any earlier pending
                                                // intent with request code 0, so the notification
                                                // always carries the newest auth info.
                                                PendingIntent fullScreenIntent = PendingIntent.getActivity(BaseActivity.this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                                                NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                                                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(BaseActivity.this, "classified_channel");
                                                mBuilder.setSmallIcon(R.mipmap.ic_launcher);
                                                mBuilder.setAutoCancel(true);
                                                mBuilder.setContentTitle(info.data.f_name);
                                                mBuilder.setContentText((CharSequence) ("" + text + ""));
                                                mBuilder.setPriority(Notification.PRIORITY_HIGH);
                                                mBuilder.setFullScreenIntent(fullScreenIntent, true);
                                                Notification notification = mBuilder.build();
                                                // The caller's f_uid is the notification id, so a
                                                // new invitation from the same caller replaces the
                                                // earlier notification.
                                                mNotificationManager.notify(info.data.f_uid,  notification);
                                            }
                                        }
                                    }
                                });
                    }
                });
                break;

            case 8://去话题
                // The topic object is created and discarded; this type changes nothing here apart
                // from the chat box handling and refresh below.
                new ForumTopicBean();
                break;
        }
        String channelId = null;
        // An id above 0 means a chat box for this user pair is already stored.
        if (chatStore.queryChatBoxId(chatBox.getUser_id(), chatBox.getF_uid()) > 0) {
            // For an existing box, the RTC channel is taken only from chat messages of type 7 or 8
            // and recorded once; the box is then updated in every case.
            if (chatMsg != null && (chatMsg.getChatMsgData().getMsg_type() == 7 || chatMsg.getChatMsgData().getMsg_type() == 8)) {
                channelId = chatMsg.getChatMsgData().getChatMsgContent().getRtc().channel_id;
            }
            if (channelId != null) {
                List<String> channels = rtcChannelStore.getChannelIds();
                if (!channels.contains(channelId)) {
                    rtcChannelStore.addChannelId(channelId);
                }
            }
            chatStore.updateChatBox(chatBox);
        } else {
            // For a new box, the channel comes from the box itself or, failing that, from the
            // message's RTC content when its id is not empty.
            if (chatBox.getRtc_channel() != null && !chatBox.getRtc_channel().isEmpty()) {
                channelId = chatBox.getRtc_channel();
            } else if (chatMsg != null && chatMsg.getChatMsgData().getChatMsgContent().getRtc() != null && !"".equals(chatMsg.getChatMsgData().getChatMsgContent().getRtc().channel_id)) {
                channelId = chatMsg.getChatMsgData().getChatMsgContent().getRtc().channel_id;
            }
            if (channelId != null) {
                List<String> channels = rtcChannelStore.getChannelIds();
                // A channel seen for the first time is only recorded. A known channel updates the
                // box for type 5 and calls unfollowUser for the sender otherwise. With no channel
                // the box is inserted.
                if (!channels.contains(channelId)) {
                    rtcChannelStore.addChannelId(channelId);
                } else {
                    if (msgType == 5) {
                        chatStore.updateChatBox(chatBox);
                    } else {
                        rtcService.unfollowUser(chatBox.getF_uid());
                    }
                }
            } else {
                chatStore.insertChatBox(chatBox);
            }
        }

        // Invitations skip the screen refresh because they are handled by the call flow above.
        if (msgType != 7) {

            String currentActivity = currentActivityName;
            int what = -1;
            // Routes by the name of the currently resumed activity; any other screen falls to the
            // default, which sends an unread broadcast.
            switch (currentActivity) {
                case "BroadcastListActivity":
                    what = 3;
                    break;
                case "NotificationListActivity":
                    what = 2;
                    break;
                case "MessageChatActivity":
                    what = 1;
                    break;
                case "MainActivity":
                    what = 0;
                    break;
            }
            switch (what) {
                case 0:
                    onShowChatList();
                    break;
                case 1:
                    if(chatMsg != null)showChatNotification(chatMsg);
                    break;
                case 2:
                    // notice and broadcast are null unless the message had the matching type; the
                    // hooks receive them as they are.
                    showSystemNotification(notice);
                    break;
                case 3:
                    showBroadcast(broadcast);
                    break;
                default:
                    notifier.sendUnreadBroadcast(this, true);
            }
        }
    }

    /**
     * Empty by default; overridden by screens that show broadcasts.
     */
    public void showBroadcast(Broadcast broadcast) {}

    /**
     * Empty by default; called with a possibly null notification.
     */
    public void showSystemNotification(SystemNotification notification) {}

    /**
     * Empty by default; called only with a non-null chat message.
     */
    public void showChatNotification(ChatMsg chatMsg) {}

    /**
     * Empty by default; called when the main screen is current.
     */
    public void onShowChatList() {}

    /**
     * Removes the item from imageList and cancels requests tagged with "UPLOAD_IMAGE" plus its id;
     * for a video it also clears the three video fields and cancels the "UPLOAD_VIDEO" tag.
     */
    @Override
    public void onImageRemoved(int position, boolean isVideo) {
        if (imageList != null) {
            // The removed bean's id builds the tag, so the removal must happen before the cancel,
            // in this one expression.
            httpClient.cancelTag("UPLOAD_IMAGE" + imageList.remove(position).getId());
        }
        if (isVideo) {
            videoUrl = null;
            videoPath = null;
            videoUploadImage = null;
            httpClient.cancelTag("UPLOAD_VIDEO");
        }
    }

    /**
     * Stores the callback, then runs it at once with Status.OK if all permissions are already
     * held; otherwise it asks the system with code 201 and onRequestPermissionsResult runs the
     * callback only when every permission was granted.
     */
    @SuppressLint("NewApi")
    public void requestPermissionsThen(String[] permissions, PluginResultCallback callback) {
        // Storing the callback before the check means a later call overwrites a still-pending one,
        // and only the last callback is ever run.
        permissionCallback = callback;
        if (!NetworkUtils.hasPermissions(this, permissions)) {
            this.requestPermissions(permissions, 201);
        } else {
            callback.onResult(new PluginResult(Status.OK, null));
        }
    }
}
