/*
 * Lets the user supply a credential photo from the camera or the gallery, uploads it with
 * UploadTask under the "cert" type, and returns the uploaded URL and the local path to the caller.
 * The starting intent may already carry img_url and img_file; these are previewed and allow
 * completing without a new upload. Gallery results with request code 233 are uploaded straight
 * from the first selected path. Camera captures are compressed first, and the result is uploaded
 * in onMessageReceived. On success, both paths set imgUrl and imgFile, and the complete button
 * finishes only once imgUrl is non-empty.
 */
package com.pelvalio.classified.ui.activity.intermediary;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.provider.MediaStore;
import androidx.core.content.FileProvider;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.UploadTask;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ImagePicker;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.file.ImageFileUtils;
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

@SuppressLint("Registered")
public class UploadCredentialsActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout chooseImgLayout;
    private CustomProcessImageView uploadImageView;
    private ImageView uploadImage;
    private LinearLayout reUploadLayout;
    private Button completeButton;
    private Animation animation;

    /**
     * imgFile and imgUrl start from the intent extras and change only when an upload reports OK.
     */
    private String imgFile;
    private List<String> selectedPhotos;
    private String imgUrl;
    /**
     * Set just before the capture intent is launched and read again when the camera returns, so it
     * must survive until then.
     */
    private String cameraFile;

    @Override
    public void initActivityName() {
        activityName = "UploadCredentialsActivity";
    }

    @Override
    public void initListeners() {
        setContentView(R.layout.activity_upload_credentials);
        initViews();
        bindListeners();
    }

    public void initViews() {

        chooseImgLayout = (RelativeLayout) findView(R.id.choose_img);
        uploadImageView = (CustomProcessImageView) findView(R.id.upload_img);
        uploadImage = (ImageView) findView(R.id.iv_upload_img);
        reUploadLayout = (LinearLayout) findView(R.id.re_upload_img);
        completeButton = (Button) findView(R.id.bt_complete);
        selectedPhotos = new ArrayList<>();
        imgUrl = getIntent().getStringExtra("img_url");
        imgFile = getIntent().getStringExtra("img_file");
        if (imgFile != null) {
            imageLoader.loadImageFile(new File(imgFile), uploadImageView);
        }
        // animation may be null; every use below checks for that before attaching it.
        animation = ToastUtil.createLoadingAnimation((Context) this);

    }

    private void bindListeners() {
        chooseImgLayout.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        // Sets the same progress value the upload callbacks set on success, while failures set 0.
        uploadImageView.setProgress(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera results are handled before the data check because a capture with EXTRA_OUTPUT may
        // return no intent. The photo is already in cameraFile, and the compressed result comes back
        // through handleMessage with what == 1.
        if (requestCode == 1111 && resultCode == RESULT_OK) {
            //压缩图片
            ImagePicker.compressImage(cameraFile, handler);
        }
        if (data != null) {
            switch (requestCode) {
                case 233:
                    //响应图片// 返回已选择的图片数据
                    selectedPhotos = data
                            .getStringArrayListExtra("SELECTED_PHOTOS");
                    uploadImage.setVisibility(View.VISIBLE);
                    if (animation != null) {
                        uploadImage.setAnimation(animation);
                    }
                    reUploadLayout.setVisibility(View.GONE);
                    // Copied to a final local so the callback records the path that was actually
                    // uploaded, even if it runs after selectedPhotos is cleared below.
                    final String pickedFile = selectedPhotos.get(0);
                    imageLoader.loadImageFile(new File(selectedPhotos.get(0)), uploadImageView);
                    //上传证件照片
                    new UploadTask(new ResultCallback() {
                        @Override
                        public void onResult(PluginResult result) {
                            // Loading keeps the spinner visible. OK stores the returned upload URL
                            // and the picked path. Any other status stops the spinner and sets
                            // progress to 0; unlike the camera path, the re-upload layout stays
                            // hidden here.
                            if (result.getStatus().equals(Status.OK)) {
                                ImageBean imageBean = (ImageBean) result.getMessage();
                                uploadImage.clearAnimation();
                                uploadImage.setVisibility(View.GONE);
                                uploadImageView.setProgress(1);
                                imgUrl = imageBean.getUploadUrl();
                                imgFile = pickedFile;
                            } else if (result.getStatus().equals(Status.Loading)) {
                                uploadImage.setVisibility(View.VISIBLE);
                                if (animation != null) {
                                    uploadImage.setAnimation(animation);
                                }
                                reUploadLayout.setVisibility(View.GONE);
                            } else {
                                uploadImage.clearAnimation();
                                uploadImage.setVisibility(View.GONE);
                                uploadImageView.setProgress(0);
                            }
                        }
                    }, this).upload("cert", selectedPhotos.get(0), "");
                    selectedPhotos.clear();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_complete:
                // Completing requires a non-empty imgUrl, either from the start intent or from a
                // successful upload. Both extras are written back onto the starting intent, which
                // is returned as the result; imgFile can be null if only img_url was passed in.
                if (imgUrl != null && !"".equals(imgUrl)) {
                    getIntent().putExtra("img_url", imgUrl);
                    getIntent().putExtra("img_file",imgFile);
                    setResult(RESULT_OK, getIntent());
                    finish();
                } else {
                    ToastUtil.showToast(this, "请选择照片", 1500L);
                }
                break;
            case R.id.choose_img:
                // The picker callback's message chooses the source. "camera" and "photo" are
                // handled, and any other string does nothing.
                dialogManager.showPicker(this, false, new ResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        switch (result.getMessage().toString()) {
                            case "camera":
                                String[] cameraPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.CAMERA};
                                // Needs both storage write and camera access. The capture intent
                                // is built inside the callback, so the file is only created from
                                // there.
                                requestPermissionsThen(cameraPermissions, new ResultCallback() {
                                    @Override
                                    public void onResult(PluginResult result) {
                                        // Uses a timestamp with second resolution as the name part
                                        // for the new image file.
                                        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                                        cameraFile = ImageFileUtils.createImageFile(UploadCredentialsActivity.this, timeStamp);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            File file = new File(cameraFile);
                                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                            Uri imageUri = FileProvider.getUriForFile(UploadCredentialsActivity.this, "com.pelvalio.classified.fileProvider",
                                                    file);
                                            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                            startActivityForResult(intent, 1111);
                                        } else {
                                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraFile)));
                                            startActivityForResult(intent, 1111);
                                        }
                                    }
                                });
                                break;
                            case "photo":
                                String[] photoPermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                                requestPermissionsThen(photoPermissions, new ResultCallback() {
                                    @Override
                                    public void onResult(PluginResult result) {
                                        // The gallery result is handled in onActivityResult only
                                        // when it comes back with request code 233.
                                        ImagePicker.pickPhoto(UploadCredentialsActivity.this,1);
                                    }
                                });
                                break;
                        }
                    }
                });
                break;
        }
    }

     @Override
     public void onMessageReceived(Message msg) {
         super.onMessageReceived(msg);
         // what == 1 carries the compressed image as an ImageBean, and getFileNames gives the path
         // that is previewed and uploaded.
         if(msg.what == 1){
             ImageBean imageBean = (ImageBean) msg.obj;
             // Snapshot of cameraFile, so a later capture that reassigns the field does not change
             // the path recorded by this upload. imgFile ends up holding the captured file's path,
             // while the upload sends the compressed file's path.
             final String capturedFile = cameraFile;
             uploadImage.setVisibility(View.VISIBLE);
             if (animation != null) {
                 uploadImage.setAnimation(animation);
             }
             reUploadLayout.setVisibility(View.GONE);
             imageLoader.loadImageFile(new File(imageBean.getFileNames()), uploadImageView);
             //上传证件照片
             new UploadTask(new ResultCallback() {
                 @Override
                 public void onResult(PluginResult result) {
                     if (result.getStatus().equals(Status.OK)) {
                         ImageBean imageBean = (ImageBean) result.getMessage();
                         uploadImage.clearAnimation();
                         uploadImage.setVisibility(View.GONE);
                         uploadImageView.setProgress(1);
                         imgUrl = imageBean.getUploadUrl();
                         imgFile = capturedFile;
                     }else if (result.getStatus().equals(Status.Loading)) {
                         uploadImage.setVisibility(View.VISIBLE);
                         if (animation != null) {
                             uploadImage.setAnimation(animation);
                         }
                         reUploadLayout.setVisibility(View.GONE);
                     } else {
                         uploadImage.clearAnimation();
                         uploadImage.setVisibility(View.GONE);
                         // A failed upload shows the re-upload layout and resets progress to 0,
                         // leaving imgUrl at its previous value.
                         reUploadLayout.setVisibility(View.VISIBLE);
                         uploadImageView.setProgress(0);
                     }
                 }
             }, this).upload("cert", imageBean.getFileNames(), "");
         }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the loading animation so it does not keep running on the destroyed activity's
        // view.
        if (animation != null)
            animation.cancel();
    }
}
