/*
 * Collects a person's name and ID number, plus front and back photos of the ID card, and submits
 * them for review. A tap on either image area sets isFrontSelected and opens a dialog to choose
 * camera or gallery. Gallery picks return to onActivityResult and are uploaded at once. Camera
 * shots are compressed through ImagePicker with the activity's handler, and onMessageReceived
 * takes the resulting ImageBean (what == 1) and uploads it. Each successful upload stores a URL in
 * frontImageUrl or backImageUrl, and submit is only sent once both are set.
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
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传身份证页面
 */

public class PersonalAuthActivity extends BaseActivity implements View.OnClickListener{

    private EditText nameInput,idNumberInput;
    private Button submitButton;
    private List<String> selectedPhotos;
    private RelativeLayout backChooseLayout,frontChooseLayout;
    private CustomProcessImageView backImageView,frontImageView;
    private ImageView backImageIcon,frontImageIcon;
    private LinearLayout backReuploadLayout,frontReuploadLayout;

    /**
     * Null until that side's upload succeeds; the submit check treats null as "not uploaded". A
     * later failed upload leaves any earlier URL in place.
     */
    private String backImageUrl,frontImageUrl;

    /**
     * Set before the image source dialog opens. Camera and gallery results read it when they
     * arrive, so they fill the side chosen most recently; each upload keeps the side it was
     * started for.
     */
    private boolean isFrontSelected;

    /**
     * Kept in a field because the camera app writes to this path, and onActivityResult reads it
     * again when the capture returns.
     */
    private String photoPath;

    /**
     * One instance is shared by both side icons and cancelled in onDestroy.
     */
    private Animation loadingAnimation;
    private ScrollView scrollView;
    @Override
    public void initView() {
        // Only the name is set here; the layout is inflated in initListeners.
        activityName = "CirclePersonalAuthActivity";
    }

    @Override
    public void initListeners() {
        // The layout must be inflated before initViews, because every findView call depends on it.
        setContentView(R.layout.activity_upload_idcard);
        initViews();
        bindListeners();
    }

    public void initViews(){
        nameInput = (EditText) findView(R.id.per_auth_name);
        idNumberInput = (EditText) findView(R.id.per_auth_ID);
        submitButton = (Button) findView(R.id.publish_save);
        backChooseLayout = (RelativeLayout) findView(R.id.choose_img_back);
        frontChooseLayout = (RelativeLayout) findView(R.id.choose_img_front);
        backImageView = (CustomProcessImageView) findView(R.id.idCard_img_back);
        backImageIcon = (ImageView) findView(R.id.iv_idCard_img_back);
        backReuploadLayout = (LinearLayout) findView(R.id.re_idCard_img_back);
        frontImageView = (CustomProcessImageView) findView(R.id.idCard_img_front);
        frontImageIcon = (ImageView) findView(R.id.iv_idCard_img_front);
        frontReuploadLayout = (LinearLayout) findView(R.id.re_idCard_img_front);
        scrollView  = (ScrollView) findView(R.id.scrollview);

        ViewGroup.LayoutParams frontParams = frontImageView.getLayoutParams();
        // Height is 35/54 of the screen width minus 36dp. Multiplying before dividing keeps
        // integer precision: a 1000px screen at density 2 gives 1000 - 72 = 928, then 928*35/54 =
        // 32480/54 = 601, whereas 928/54*35 would give 17*35 = 595.
        frontParams.height = 35 * (ToastUtil.getScreenWidth(this) - ToastUtil.dp2px(this, 36)) / 54;
        frontImageView.setLayoutParams(frontParams);

        ViewGroup.LayoutParams  backParams = backImageView.getLayoutParams();
        backParams.height = 35 * (ToastUtil.getScreenWidth(this) - ToastUtil.dp2px(this, 36)) / 54;
        backImageView.setLayoutParams(backParams);

        // Both previews start at 100. A successful upload later sets 1 and a failed one sets 0.
        frontImageView.setProgress(100);
        backImageView.setProgress(100);

        selectedPhotos = new ArrayList<>();
        loadingAnimation = ToastUtil.createLoadingAnimation(this);
    }
    private void  bindListeners(){
        submitButton.setText("提交");
        submitButton.setOnClickListener(this);
        frontChooseLayout.setOnClickListener(this);
        backChooseLayout.setOnClickListener(this);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the scroll area hides the keyboard. Returning false leaves the touch
                // unconsumed, so the view still scrolls.
                ToastUtil.hideSoftInput(PersonalAuthActivity.this);
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_img_back:
                isFrontSelected = false;
                chooseImage();
                break;
            case R.id.choose_img_front:
                isFrontSelected = true;
                chooseImage();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.publish_save:
                // The token is read fresh from preferences on every submit rather than cached.
                loginToken = preferences.getString("token", "");
                // Checks run in this order and only the first failure is shown. The name needs at
                // least 2 characters and the ID at least 18; only length is checked.
                if (!(nameInput.getText().toString().length()>=2)){
                    ToastUtil.showToast(PersonalAuthActivity.this,"请填写姓名",1000);
                }else if (!(idNumberInput.getText().toString().length()>=18)){
                    ToastUtil.showToast(PersonalAuthActivity.this, "请填写正确的身份证号码", 1000);
                } else if (frontImageUrl==null){
                    ToastUtil.showToast(PersonalAuthActivity.this, "请上传身份证正面照", 1000);
                } else if (backImageUrl==null){
                    ToastUtil.showToast(PersonalAuthActivity.this, "请上传身份证反面照", 1000);
                } else{
                    // Arguments are passed in the order token, ID number, name, front URL, back
                    // URL.
                    CircleApi.submitPersonalAuth(PersonalAuthActivity.this,loginToken,idNumberInput.getText().toString(),nameInput.getText().toString(),frontImageUrl,backImageUrl,new ResultCallback() {
                        @Override
                        public void onResult(PluginResult result) {
                            if (result.getStatus().equals(Status.OK)){
                                try {
                                    // On an OK status the message is parsed as JSON, and its
                                    // boolean "Success" decides the outcome. A JSON parse error is
                                    // only printed and shows no toast.
                                    JSONObject object = new JSONObject(result.getMessage().toString());
                                    if (object.getBoolean("Success")){
                                        ToastUtil.showToast(PersonalAuthActivity.this,"申请成功，请等待审核",1500);
                                        // Returns RESULT_OK with the launching intent so the
                                        // caller can tell the application was sent.
                                        setResult(RESULT_OK,getIntent());
                                        finish();
                                    }else{
                                        // The server's "Message" text is shown as-is when Success
                                        // is false.
                                        ToastUtil.showToast(PersonalAuthActivity.this,object.getString("Message"),1500);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }else{
                                // Any status other than OK is reported as a network error.
                                ToastUtil.showToast(PersonalAuthActivity.this, "网络异常", 1500);
                            }

                        }
                    });
                }

                break;
        }
    }
    private void chooseImage(){
        dialogManager.showImageSourceDialog(PersonalAuthActivity.this, false, new ResultCallback() {
            @Override
            public void onResult(PluginResult result) {
                // The dialog replies "camera" or "photo"; any other value does nothing.
                switch (result.getMessage().toString()) {
                    case "camera":
                        String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA};
                        requestPermissionsThen(permission, new ResultCallback() {
                            @Override
                            public void onResult(PluginResult result) {

                                // The timestamp has second precision, so two captures within the
                                // same second get the same path.
                                String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                                photoPath = ImageFileUtils.createImagePath(PersonalAuthActivity.this,timeStamp);
                                Intent intent;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    File imageName = new File(photoPath);
                                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(PersonalAuthActivity.this, "com.pelvalio.classified" + ".fileProvider", imageName));
                                    startActivityForResult(intent, 1111);
                                }else {
                                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
                                    startActivityForResult(intent, 1111);
                                }
                            }
                        });
                        break;
                    case "photo":
                        String[] readPermission = {Manifest.permission.READ_EXTERNAL_STORAGE};
                        requestPermissionsThen(readPermission, new ResultCallback() {
                            @Override
                            public void onResult(PluginResult result) {
                                // The chosen photos come back to onActivityResult under request
                                // code 233.
                                ImagePicker.openGallery(PersonalAuthActivity.this, 1);
                            }
                        });
                        break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1111: camera capture, 233: gallery selection
        if (requestCode == 1111 && resultCode == RESULT_OK) {
            ImagePicker.compressImage(photoPath,handler);
        }
        // The gallery branch checks only that data is non-null, not resultCode.
        if (data != null) {
            switch (requestCode) {
                case 233:
                    // Only the first path is used. A missing extra gives null, and an empty list
                    // makes get(0) throw IndexOutOfBoundsException.
                    selectedPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    if (isFrontSelected){
                        imageLoader.loadFile(new File(selectedPhotos.get(0)), frontImageView);
                    }else{
                        imageLoader.loadFile(new File(selectedPhotos.get(0)), backImageView);
                    }
                    // Copied into a final local so the anonymous callback captures the side as it
                    // was at upload time.
                    final boolean uploadFront = isFrontSelected;
                    new UploadTask(new ResultCallback() {
                        @Override
                        public void onResult(PluginResult result) {
                            // Three cases follow. OK stores the URL and marks progress 1; Loading
                            // shows the spinning icon; any other status hides the spinner, shows
                            // the re-upload prompt and sets progress 0.
                            if (result.getStatus().equals(Status.OK)) {
                                ImageBean imageBean = (ImageBean) result.getMessage();
                                if (uploadFront){
                                    frontImageIcon.clearAnimation();
                                    frontImageIcon.setVisibility(View.GONE);
                                    frontReuploadLayout.setVisibility(View.GONE);
                                    // Progress 1 marks success. Failure sets 0, and the initial
                                    // value is 100.
                                    frontImageView.setProgress(1);
                                    frontImageUrl = imageBean.getUploadUrl();
                                }else {
                                    backImageIcon.clearAnimation();
                                    backImageIcon.setVisibility(View.GONE);
                                    backReuploadLayout.setVisibility(View.GONE);
                                    backImageView.setProgress(1);
                                    backImageUrl = imageBean.getUploadUrl();
                                }
                            } else if (result.getStatus().equals(Status.Loading)) {
                                if (uploadFront){
                                    frontImageIcon.setVisibility(View.VISIBLE);
                                    // The single loading animation may run on both icons when both
                                    // sides upload at once.
                                    if (loadingAnimation != null)
                                        frontImageIcon.setAnimation(loadingAnimation);
                                    frontReuploadLayout.setVisibility(View.GONE);
                                }else {
                                    backImageIcon.setVisibility(View.VISIBLE);
                                    if (loadingAnimation != null)
                                        backImageIcon.setAnimation(loadingAnimation);
                                    backReuploadLayout.setVisibility(View.GONE);
                                }

                            } else {
                                if (uploadFront) {

                                    frontImageIcon.clearAnimation();
                                    frontImageIcon.setVisibility(View.GONE);
                                    frontReuploadLayout.setVisibility(View.VISIBLE);
                                    frontImageView.setProgress(0);
                                }else{
                                    backImageIcon.clearAnimation();
                                    backImageIcon.setVisibility(View.GONE);
                                    backReuploadLayout.setVisibility(View.VISIBLE);
                                    backImageView.setProgress(0);
                                }

                            }
                        }
                    },this).upload("cert",selectedPhotos.get(0),"0");
                    // The path was already passed to upload as a String, so clearing the list does
                    // not affect the running upload.
                    selectedPhotos.clear();
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public void onMessageReceived(Message msg) {
        super.onMessageReceived(msg);
        // Messages with other what values are left to the base class alone.
        if (msg.what == 1) {
            ImageBean imageBean = (ImageBean) msg.obj;
            // The side is read when the compressed image arrives. If the user has tapped the other
            // side since the capture, the image fills that side.
            if (isFrontSelected){
                imageLoader.loadFile(new File(imageBean.getFileNames()), frontImageView);
            }else{
                imageLoader.loadFile(new File(imageBean.getFileNames()), backImageView);
            }
            final boolean uploadFront = isFrontSelected;
            new UploadTask(new ResultCallback() {
                @Override
                public void onResult(PluginResult result) {
                    if (result.getStatus().equals(Status.OK)) {
                        ImageBean imageBean = (ImageBean) result.getMessage();
                        if (uploadFront) {
                            frontImageIcon.clearAnimation();
                            frontImageIcon.setVisibility(View.GONE);
                            frontReuploadLayout.setVisibility(View.GONE);
                            frontImageView.setProgress(1);
                            frontImageUrl = imageBean.getUploadUrl();
                        } else {
                            backImageIcon.clearAnimation();
                            backImageIcon.setVisibility(View.GONE);
                            backReuploadLayout.setVisibility(View.GONE);
                            backImageView.setProgress(1);
                            backImageUrl = imageBean.getUploadUrl();
                        }
                    } else if (result.getStatus().equals(Status.Loading)) {
                        if (uploadFront) {
                            frontImageIcon.setVisibility(View.VISIBLE);
                            if (loadingAnimation != null)
                                frontImageIcon.setAnimation(loadingAnimation);
                            frontReuploadLayout.setVisibility(View.GONE);
                        } else {
                            backImageIcon.setVisibility(View.VISIBLE);
                            if (loadingAnimation != null)
                                backImageIcon.setAnimation(loadingAnimation);
                            backReuploadLayout.setVisibility(View.GONE);
                        }

                    } else {
                        if (uploadFront) {

                            frontImageIcon.clearAnimation();
                            frontImageIcon.setVisibility(View.GONE);
                            frontReuploadLayout.setVisibility(View.VISIBLE);
                            frontImageView.setProgress(0);
                        } else {
                            backImageIcon.clearAnimation();
                            backImageIcon.setVisibility(View.GONE);
                            backReuploadLayout.setVisibility(View.VISIBLE);
                            backImageView.setProgress(0);
                        }

                    }
                }
            }, this).upload("cert", imageBean.getFileNames(), "");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the shared animation so neither icon keeps running it after the activity is
        // gone.
        if (loadingAnimation != null)
            loadingAnimation.cancel();
    }
}
