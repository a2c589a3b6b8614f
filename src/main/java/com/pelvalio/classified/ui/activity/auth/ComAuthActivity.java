/*
 * Collects a company's name, registration number and a third, unchecked user field, plus a photo
 * of its business license, and submits them for company verification. The license image comes
 * either from the gallery, which returns request code 233, or from the camera, which returns
 * request code 1111. For a camera photo, the path is passed to ImagePicker.scanFile together with
 * the activity's handler. Message 1 carries an ImageBean whose file is previewed and uploaded the
 * same way as a gallery pick. Each upload runs through UploadTask under the "cert" type, and a
 * successful upload stores the server URL in uploadUrl, the shared state that gates submission.
 * Submitting validates the fields, calls CircleApi.submitCompanyAuth, and on success hands the
 * company name back to the caller with result code 1 before closing.
 */
package com.pelvalio.classified.ui.activity.auth;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.provider.MediaStore;
import androidx.core.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.api.UploadTask;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.file.ImageFileUtils;
import com.pelvalio.classified.json.ImagePicker;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.moudle.other.bean.ImageBean;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.common.CustomProcessImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks for the license picker and the submit button. findView, imageLoader,
 * dialogManager, handler and requestPermissionsThen are not declared here, so they come from
 * BaseActivity.
 */
public class ComAuthActivity extends BaseActivity implements View.OnClickListener {

    private EditText companyNameEdit;
    private EditText companyCodeEdit;
    private EditText companyUserEdit;
    private LinearLayout mainLayout;
    private Button publishButton;
    //营业执照
    private CustomProcessImageView licenseProgressImage;
    private RelativeLayout chooseLicenseLayout;
    private ImageView licenseImage;
    private LinearLayout reLicenseLayout;

    /**
     * URL from the most recent successful license upload. It is null until then, and submission is
     * refused while it is null or empty. A later failed upload leaves the previous value in place.
     */
    private String uploadUrl;
    /**
     * Paths returned by the gallery picker. Only the first entry is previewed and uploaded, and
     * the list is cleared right after that upload starts.
     */
    private List<String> selectedPhotos;
    /**
     * Path of the file the camera writes to. It is kept in a field because the capture result
     * arrives later in onActivityResult, which then scans this same path.
     */
    private String photoPath;
    /**
     * Created once in bindViews and set on licenseImage while an upload is in progress. It is
     * cleared on success or failure and cancelled in onDestroy.
     */
    private Animation loadingAnimation; //加载动画

    @Override
    public void initActivityName() {
        activityName = "CircleComAuthActivity";
    }

    @Override
    public void initListeners() {
        // The layout must be set before bindViews, because findView can only look up views inside
        // it.
        setContentView(R.layout.activity_upload_business_licence);
        bindViews();
        initListener();
    }

    public void bindViews() {
        companyNameEdit = (EditText) findView(R.id.com_auth_name);
        companyCodeEdit = (EditText) findView(R.id.com_code);
        companyUserEdit = (EditText) findView(R.id.com_user);
        mainLayout = (LinearLayout) findView(R.id.layout);
        publishButton = (Button) findView(R.id.publish_save);

        //营业执照
        licenseProgressImage = (CustomProcessImageView) findView(R.id.company_img_license);
        chooseLicenseLayout = (RelativeLayout) findView(R.id.choose_img_license);
        licenseImage = (ImageView) findView(R.id.iv_company_img_license);
        reLicenseLayout = (LinearLayout) findView(R.id.re_company_img_license);
        // The preview starts at progress 100 before any image is chosen. Upload callbacks later
        // set it to 1 on success and 0 on failure.
        licenseProgressImage.setProgress(100);
        selectedPhotos = new ArrayList<>();

        loadingAnimation = ToastUtil.createLoadingAnimation(this);
    }

    private void initListener() {
        publishButton.setText("提交");
        publishButton.setOnClickListener(this);
        chooseLicenseLayout.setOnClickListener(this);

        // Returning false leaves the touch unconsumed, so normal touch handling continues after
        // the keyboard is hidden.
        mainLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ToastUtil.hideKeyboard(ComAuthActivity.this);
                return false;
            }
        });
    }

    @Override
    public void onMessageReceived(Message msg) {
        super.onMessageReceived(msg);
        switch (msg.what) {
            // Message 1 must carry an ImageBean whose getFileNames() is a file path. This branch
            // matches the gallery branch of onActivityResult, except that a failed upload here
            // also shows reLicenseLayout again.
            case 1:
                final ImageBean licenseBean = (ImageBean) msg.obj;
                licenseImage.setVisibility(View.VISIBLE);
                if (loadingAnimation != null) {
                    licenseImage.setAnimation(loadingAnimation);
                }
                reLicenseLayout.setVisibility(View.GONE);
                //加载图片
                imageLoader.loadFile(new File(licenseBean.getFileNames()), licenseProgressImage);
                //上传图片
                new UploadTask(new ResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        if (result.getStatus().equals(Status.OK)) {
                            ImageBean bean = (ImageBean) result.getMessage();
                            licenseImage.clearAnimation();
                            licenseImage.setVisibility(View.GONE);
                            licenseProgressImage.setProgress(1);
                            // This assignment is the only place uploadUrl is set, and the submit
                            // check depends on it.
                            uploadUrl = bean.getUploadUrl();
                        } else if (result.getStatus().equals(Status.Loading)) {
                            licenseImage.setVisibility(View.VISIBLE);
                            if (loadingAnimation != null) {
                                licenseImage.setAnimation(loadingAnimation);
                            }
                            reLicenseLayout.setVisibility(View.GONE);
                        } else {
                            licenseImage.clearAnimation();
                            licenseImage.setVisibility(View.GONE);
                            reLicenseLayout.setVisibility(View.VISIBLE);
                            licenseProgressImage.setProgress(0);
                        }
                    }
                }, this).upload("cert", licenseBean.getFileNames(), "");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the source picker. Its callback message is "photo" or "camera", and any other
            // message falls through the switch and does nothing.
            case R.id.choose_img_license:           //营业执照图片
                dialogManager.showPickerDialog(ComAuthActivity.this, false, new ResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        switch (result.getMessage().toString()) {
                            case "photo":
                                //请求读权限
                                String[] permissions = new String[]{
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                };
                                // The gallery opens from the callback passed to
                                // requestPermissionsThen, so it starts only after the
                                // read-permission request has returned.
                                requestPermissionsThen(permissions, new ResultCallback() {
                                    @Override
                                    public void onResult(PluginResult result) {
                                        ImagePicker.openGallery(ComAuthActivity.this, 1);
                                    }
                                });
                                break;
                            case "camera":
                                //请求写权限和相机权限
                                String[] cameraPermissions = new String[]{
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.CAMERA
                                };
                                requestPermissionsThen(cameraPermissions, new ResultCallback() {
                                    @Override
                                    public void onResult(PluginResult result) {
                                        // A timestamp in yyyyMMddHHmmss form goes to
                                        // ImageFileUtils.createImageFile. That call returns the
                                        // path the camera is told to write to, and the path is
                                        // stored in photoPath for the result handler.
                                        String imageStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                                        photoPath = ImageFileUtils.createImageFile(ComAuthActivity.this, imageStamp);

                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            File file = new File(photoPath);
                                            Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                            i.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(ComAuthActivity.this, "com.pelvalio.classified.fileProvider", file));
                                            // onActivityResult checks for 1111 to recognise a
                                            // camera result, so both branches must use the same
                                            // code.
                                            startActivityForResult(i, 1111);
                                        } else {
                                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                            File imgFile = new File(photoPath);
                                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imgFile));
                                            startActivityForResult(intent, 1111);
                                        }
                                    }
                                });
                                break;
                        }
                    }
                });
                break;
            case R.id.publish_save:
                // Checks run in order and the first failure shows a toast and stops. The name must
                // be at least 2 characters, measured on the untrimmed text ("AB" passes, "A" does
                // not). The registration number must be non-blank after trimming. Finally, a
                // license upload must have succeeded.
                if (companyNameEdit.getText().toString().length() < 2) {
                    ToastUtil.showToast(this, "请填写企业名称", 1000);
                    return;
                } else if (companyCodeEdit.getText().toString().trim().length() == 0) {
                    ToastUtil.showToast(this, "请填写企业注册号", 1000);
                    return;
                } else if (uploadUrl == null || "".equals(uploadUrl)) {
                    ToastUtil.showToast(this, "请上传营业执照", 1000);
                    return;
                }
                // All three fields are sent trimmed. The user field may be empty, since nothing
                // checks it. The reply's message is parsed as a JSON object.
                CircleApi.submitCompanyAuth(this, companyNameEdit.getText().toString().trim(), companyCodeEdit.getText().toString().trim(),
                        uploadUrl, companyUserEdit.getText().toString().trim(), new ResultCallback() {
                            @Override
                            public void onResult(PluginResult result) {
                                if (result.getStatus().equals(Status.OK)) {
                                    try {
                                        final JSONObject dataObj = new JSONObject(result.getMessage().toString());
                                        // When Success is true, the application has been accepted
                                        // for review. Otherwise the server's Message text is shown
                                        // and the form stays open for another attempt.
                                        if (dataObj.getBoolean("Success")) {
                                            ToastUtil.showToast(ComAuthActivity.this, "申请成功，请等待审核", 1500);
                                            // The result reuses the intent that started this
                                            // activity, with company_name added and result code 1.
                                            getIntent().putExtra("company_name", companyNameEdit.getText().toString().trim());
                                            setResult(1, getIntent());
                                            finish();
                                        } else {
                                            ToastUtil.showToast(ComAuthActivity.this, dataObj.getString("Message"), 1500);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // Every status other than OK shows the network-error toast.
                                    ToastUtil.showToast(ComAuthActivity.this, "网络异常", 1500);
                                }
                            }
                        });
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // This runs before the null-data return below because a camera started with EXTRA_OUTPUT
        // may return no Intent, so the photo is read from photoPath instead. 1111 must match the
        // capture request code.
        if (requestCode == 1111 && resultCode == RESULT_OK) {
            ImagePicker.scanFile(photoPath, handler);
        }

        // Gallery results need the returned Intent to get their paths, so nothing more happens
        // without one. The camera result was already handled above.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            //从相册选择的营业执照图片
            case 233:
                // SELECTED_PHOTOS holds file paths. Only index 0 is previewed and uploaded.
                selectedPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                licenseImage.setVisibility(View.VISIBLE);
                if (loadingAnimation != null) {
                    licenseImage.setAnimation(loadingAnimation);
                }
                reLicenseLayout.setVisibility(View.GONE);

                imageLoader.loadFile(new File(selectedPhotos.get(0)), licenseProgressImage);
                //上传图片
                new UploadTask(new ResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        if (result.getStatus().equals(Status.OK)) {
                            ImageBean bean = (ImageBean) result.getMessage();
                            licenseImage.clearAnimation();
                            licenseImage.setVisibility(View.GONE);
                            licenseProgressImage.setProgress(1);
                            uploadUrl = bean.getUploadUrl();
                        } else if (result.getStatus().equals(Status.Loading)) {
                            licenseImage.setVisibility(View.VISIBLE);
                            if (loadingAnimation != null) {
                                licenseImage.setAnimation(loadingAnimation);
                            }
                            reLicenseLayout.setVisibility(View.GONE);
                        } else {
                            licenseImage.clearAnimation();
                            licenseImage.setVisibility(View.GONE);
                            licenseProgressImage.setProgress(0);
                        }
                    }
                }, this).upload("cert", selectedPhotos.get(0), "");
                // The list is cleared only after its first path has been passed to upload, so the
                // next pick starts from an empty list.
                selectedPhotos.clear();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the loading animation so it does not keep running once the activity is gone.
        if (loadingAnimation != null) {
            loadingAnimation.cancel();
        }
    }

}
