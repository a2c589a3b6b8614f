/*
 * Shows the signed-in user's profile (avatar, nickname, mobile, sex, city) and lets the user edit
 * it and bind or unbind QQ and WeChat accounts. Starting values come from shared preferences, and
 * the current bindings are fetched from the server. The text of each bind button, "绑定" (bind) or
 * "解绑" (unbind), is the state that decides what the next click does. A new avatar comes from the
 * camera or the gallery, is uploaded, saved on the server and then applied by updateAvatar. A
 * changed nickname or avatar is put on the activity's own intent and handed back to the caller
 * through setResult.
 */
package com.pelvalio.classified.ui.activity.my;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.provider.MediaStore;
import androidx.core.content.FileProvider;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.api.UploadTask;
import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.json.ImagePicker;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.file.ImageFileUtils;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.moudle.other.bean.ImageBean;
import com.pelvalio.classified.bean.common.Location;
import com.pelvalio.classified.share.WxLoginHelper;
import com.pelvalio.classified.plugin.baidumap.sortcity.CitySortActivity;
import com.pelvalio.classified.ui.activity.person.ChooseTagActivity;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.dialog.ConfirmDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditMaterialsActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout passwordLayout;
    private RelativeLayout avatarLayout;
    private TextView cityText;
    private TextView sexText;
    private TextView nameText;
    private TextView qqBindText;
    private TextView wxBindText;
    private TextView mobileText;
    /**
     * Session token read from preferences in bindData and read again in onResume, where the stored
     * value wins and the current one is kept only as the fallback.
     */
    private String token;
    private CircleImageView headImage;
    /**
     * Avatar URL cached in preferences; an empty string means no avatar, so the default drawable
     * is shown instead.
     */
    private String avatarUrl;
    private Tencent tencent;
    private String nickName;
    /**
     * Paths returned by the gallery result; only the first entry is uploaded, and the list is
     * cleared as soon as that upload starts.
     */
    private List<String> selectedPhotos;
    private LinearLayout bindLayout;
    /**
     * One shared listener instance, passed both to tencent.login and to
     * Tencent.onActivityResultData, so the login result reaches the same handler.
     */
    private QqLoginListener qqListener;
    private RelativeLayout sexLayout;
    private RelativeLayout cityLayout;
    private RelativeLayout tagLayout;
    /**
     * Set from the request-1 result; categoryValue becomes "0" when the result carries no
     * "category" extra.
     */
    private String sexValue;
    private String categoryValue;
    /**
     * File the camera is told to write to; it must stay set between starting the camera (request
     * 1111) and onActivityResult, which hands it to handleCapture.
     */
    private String capturePath;
    /**
     * True while the loading dialog opened for QQ login is showing, so onResume can close it after
     * the login screen returns.
     */
    private boolean qqLoginLoading;

    @Override
    public void initActivityName() {
        activityName = "EditMaterialsActivity";
    }

    @Override
    public void initContentView() {
        // bindViews must run before bindData, because bindData attaches listeners to the views
        // that bindViews looks up.
        setContentView(R.layout.activity_edit_materials);
        bindViews();
        bindData();
    }


    public void bindViews() {
        passwordLayout = (RelativeLayout) findView(R.id.modify_password);
        avatarLayout = (RelativeLayout) findView(R.id.rl_modify_hd);
        nameText = (TextView) findView(R.id.tv_modify_name);
        headImage = (CircleImageView) findView(R.id.edit_head);
        qqBindText = (TextView) findView(R.id.qq_bind);
        wxBindText = (TextView) findView(R.id.wx_bind);
        bindLayout = (LinearLayout) findView(R.id.bind_layout);
        sexLayout = (RelativeLayout) findView(R.id.user_sex);
        cityLayout = (RelativeLayout) findView(R.id.user_city);
        sexText = (TextView) findView(R.id.tv_sex);
        cityText = (TextView) findView(R.id.tv_city);
        mobileText = (TextView) findView(R.id.m_mobile);
        tagLayout = (RelativeLayout) findView(R.id.user_tag);
        // The Tencent instance comes from the application; QQ login below uses it.
        tencent = MyApplication.getTencent();
        qqListener = new QqLoginListener();
    }


    private void bindData() {
        passwordLayout.setOnClickListener(this);
        avatarLayout.setOnClickListener(this);
        nameText.setOnClickListener(this);
        wxBindText.setOnClickListener(this);
        qqBindText.setOnClickListener(this);
        cityLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        tagLayout.setOnClickListener(this);
        // Missing preferences become empty strings, so the equals("") check on the avatar below
        // cannot hit a null.
        token = preferences.getString("token", "");
        avatarUrl = preferences.getString("avatar", "");
        nickName = preferences.getString("nickName", "");
        if (avatarUrl.equals("")) {
            headImage.setImageResource(R.drawable.im_admin);
        } else {
            imageLoader.loadImage(avatarUrl, headImage);
        }
        nameText.setText(nickName);
        mobileText.setText(StringUtils.formatMobile(preferences.getString("userMobile", "")));
        // Both buttons start as "bind"; the bindings request below switches a button to "unbind"
        // only when the server lists that type.
        selectedPhotos = new ArrayList<String>();
        wxBindText.setText("绑定");
        qqBindText.setText("绑定");

        // 查询已绑定的第三方账号：1 为微信，2 为QQ
        CircleApi.getOauthBindings(this, token, new ResultCallback() {
            @Override
            public void onResult(PluginResult result) {
                // On an OK status the body's "Rows" array is read, and each row's oauth_type turns
                // the matching button into "unbind" with the highlighted background. Types other
                // than 1 and 2 are ignored. For example, rows with types 2 and 1 mark both
                // buttons.
                if (result.getStatus().equals(Status.OK)) {
                    try {
                        JSONArray jsonArray = new JSONObject(result.getMessage().toString()).getJSONArray("Rows");
                        if (jsonArray.length() == 0) {
                            qqBindText.setText("绑定");
                            wxBindText.setText("绑定");
                        } else {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                int authorType = jsonArray.getJSONObject(i).getInt("oauth_type");
                                if (authorType == 1) {
                                    wxBindText.setText("解绑");
                                    wxBindText.setBackgroundResource(R.drawable.sub_color_l_1_shape_bg);
                                }
                                if (authorType == 2) {
                                    qqBindText.setText("解绑");
                                    qqBindText.setBackgroundResource(R.drawable.sub_color_l_1_shape_bg);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // If the JSON cannot be parsed, both buttons keep the "bind" label set
                        // above.
                        e.printStackTrace();
                    }
                } else {
                    // If the bindings request fails, the whole binding section is hidden rather
                    // than showing labels that may be wrong.
                    bindLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the QQ login screen resumes this activity, so the loading dialog opened
        // in onClick is closed here whatever the login outcome.
        if (qqLoginLoading) {
            qqLoginLoading = false;
            dialogManager.dismissLoading();
        }
        token = preferences.getString("token", token);
        String wxCode = preferences.getString("wx_code", "");
        // A non-empty "wx_code" in preferences starts a WeChat bind (oauth type 1) using the code,
        // with the QQ-only fields left empty.
        if (!wxCode.equals("")) {
            userSession.bindOauth(this, preferences.getString("token", ""), 1, wxCode, "", "", "", new ResultCallback() {
                @Override
                public void onResult(PluginResult result) {
                    // The code is removed before the status is checked, so it is sent only once,
                    // whether or not the bind succeeds; the next onResume will not resend it.
                    preferencesEditor.remove("wx_code");
                    preferencesEditor.commit();
                    if (result.getStatus().equals(Status.OK)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result.getMessage().toString());
                            // A server answer with Success false shows the server's Message text
                            // instead of changing the button.
                            if (jsonObject.getBoolean("Success") == true) {
                                ToastUtil.show(EditMaterialsActivity.this, "绑定成功", 1000L);
                                wxBindText.setText("解绑");
                                wxBindText.setBackgroundResource(R.drawable.sub_color_l_1_shape_bg);
                            } else {
                                ToastUtil.show(EditMaterialsActivity.this, jsonObject.optString("Message"), 1500L);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.show(EditMaterialsActivity.this, "网络异常", 1500L);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modify_password:
                ActivityNavigator.start(this, ModifyPasswordActivity.class);
                break;
            case R.id.rl_modify_hd:

                // The chooser reports "camera" or "photo"; any other message does nothing. Each
                // branch first asks for the permissions it needs and continues in the callback.
                dialogManager.showPhotoChooser(this, false, new ResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        switch (result.getMessage().toString()) {
                            case "camera":
                                String[] cameraPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                                EditMaterialsActivity.this.requestPermissionsThen(cameraPermissions, new ResultCallback() {
                                    @Override
                                    public void onResult(PluginResult result) {
                                        // The current time, down to the second, is passed to
                                        // createImagePath to build the capture file's path.
                                        String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                                        capturePath = ImageFileUtils.createImagePath(EditMaterialsActivity.this, time);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            File file = new File(capturePath);
                                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(EditMaterialsActivity.this, "com.pelvalio.classified.fileProvider", file));
                                            // Request 1111 is handled in onActivityResult, which
                                            // passes capturePath on to handleCapture.
                                            startActivityForResult(intent, 1111);
                                        } else {
                                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(capturePath)));
                                            startActivityForResult(intent, 1111);
                                        }
                                    }
                                });
                                break;
                            case "photo":
                                String[] photoPermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                                EditMaterialsActivity.this.requestPermissionsThen(photoPermissions, new ResultCallback() {
                                    @Override
                                    public void onResult(PluginResult result) {
                                        // Opens the gallery picker; the chosen paths come back
                                        // through onActivityResult.
                                        ImagePicker.choosePhoto(EditMaterialsActivity.this, 1);
                                    }
                                });
                                break;
                        }
                    }
                });
                break;
            case R.id.tv_modify_name:
                dialogManager.showNameEditor(this, new ResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        // The new nickname is shown, saved under "nickName", put on this
                        // activity's intent and returned with result code 1, so the caller can
                        // refresh.
                        nameText.setText(result.getMessage().toString());
                        preferencesEditor.putString("nickName", result.getMessage().toString());
                        preferencesEditor.commit();
                        EditMaterialsActivity.this.getIntent().putExtra("nickName", result.getMessage().toString());
                        EditMaterialsActivity.this.setResult(1, EditMaterialsActivity.this.getIntent());
                    }
                });
                break;
            case R.id.qq_bind:
                // The button label decides the action: "unbind" asks for confirmation first, and
                // anything else starts QQ login.
                if (qqBindText.getText().toString().equals("解绑")) {
                    messageDialog = new ConfirmDialog(this, true, "您的QQ解绑后，将无法使用QQ登录，是否继续？", new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // Oauth type 2 is QQ, matching the type used when binding in
                            // QqLoginListener.
                            userSession.unbindOauth(EditMaterialsActivity.this, 2, token, new ResultCallback() {
                                @Override
                                public void onResult(PluginResult result) {
                                    if (result.getStatus().equals(Status.OK)) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(result.getMessage().toString());
                                            if (jsonObject.getBoolean("Success") == true) {
                                                ToastUtil.show(EditMaterialsActivity.this, "解绑成功", 1000L);
                                                qqBindText.setText("绑定");
                                                // After a successful unbind the button goes back to
                                                // "bind" with the green background.
                                                qqBindText.setBackgroundResource(R.drawable.green_them_l_1_shape_bg);
                                            } else {
                                                ToastUtil.show(EditMaterialsActivity.this, jsonObject.optString("Message"), 1500L);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        ToastUtil.show(EditMaterialsActivity.this, "网络异常", 1500L);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    messageDialog.show();
                } else {
                    // The loading dialog and the flag are set together; onResume clears both, and
                    // QqLoginListener does the actual bind.
                    tencent.login(this, "all", qqListener);
                    dialogManager.showLoading(this);
                    qqLoginLoading = true;
                }
                break;
            case R.id.wx_bind:
                if (wxBindText.getText().toString().equals("解绑")) {
                    messageDialog = new ConfirmDialog(this, true, "您的微信解绑后，将无法使用微信登录，是否继续？", new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // Oauth type 1 is WeChat, the same type onResume uses when binding
                            // with "wx_code".
                            userSession.unbindOauth(EditMaterialsActivity.this, 1, token, new ResultCallback() {
                                @Override
                                public void onResult(PluginResult result) {
                                    if (result.getStatus().equals(Status.OK)) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(result.getMessage().toString());
                                            if (jsonObject.getBoolean("Success") == true) {
                                                ToastUtil.show(EditMaterialsActivity.this, "解绑成功", 1000L);
                                                wxBindText.setText("绑定");
                                                wxBindText.setBackgroundResource(R.drawable.green_them_l_1_shape_bg);
                                            } else {
                                                ToastUtil.show(EditMaterialsActivity.this, jsonObject.optString("Message"), 1500L);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        ToastUtil.show(EditMaterialsActivity.this, "网络异常", 1500L);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    messageDialog.show();
                } else {
                    // Only starts the WeChat login; the bind itself happens in onResume once a
                    // "wx_code" is present in preferences.
                    WxLoginHelper.login(this);
                }
                break;
            case R.id.user_city:
                // isFastClick stops a quick double tap from opening the city picker twice; its
                // result comes back as request 2.
                if (!ToastUtil.isFastClick()) {
                    ToastUtil.prepareNavigation(this);
                    ActivityNavigator.startForResult(this, CitySortActivity.class, 2);
                }
                break;
            case R.id.user_tag:
                // The tag chooser is started without asking for a result, so nothing on this
                // screen changes when it closes.
                ActivityNavigator.start(this, ChooseTagActivity.class);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 拍照返回
        if(requestCode == 1111 && resultCode == Activity.RESULT_OK) {
            // The camera case is checked before the null-data test because a camera that writes to
            // EXTRA_OUTPUT may return a null intent. handleCapture gets the activity's handler,
            // and onMessageReceived handles messages with what == 1.
            ImagePicker.handleCapture(capturePath,handler);
        }

        if (data != null) {
            switch (requestCode) {
                case 233:
                    // Request 233 returns the picked paths under "SELECTED_PHOTOS".
                    selectedPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    dialogManager.showLoading(this);
                    new UploadTask(new ResultCallback() {
                        @Override
                        public void onResult(PluginResult result) {
                            if (result.getStatus().equals(Status.OK)) {
                                // The spinner closes when the upload succeeds, and the avatar is
                                // applied only if saveAvatar also returns OK. Loading statuses are
                                // ignored, so progress callbacks neither close the spinner nor
                                // show the failure toast.
                                dialogManager.dismissLoading();
                                final ImageBean images = (ImageBean) result.getMessage();
                                CircleApi.saveAvatar(EditMaterialsActivity.this, images.getUploadUrl(), new ResultCallback() {
                                    @Override
                                    public void onResult(PluginResult result) {
                                        if (result.getStatus().equals(Status.OK)) {
                                            updateAvatar(images.getUploadUrl());
                                        }
                                    }
                                });
                            } else if (!result.getStatus().equals(Status.Loading)) {
                                dialogManager.dismissLoading();
                                ToastUtil.show(EditMaterialsActivity.this, "修改失败", 1500L);
                            }

                        }
                    }, this).upload("avatar", selectedPhotos.get(0), "0");
                    // The path string was already passed to upload, so clearing the list here does
                    // not affect the upload in progress.
                    selectedPhotos.clear();
                    break;
                case 1:
                    if (resultCode == Activity.RESULT_OK) {
                        // Request 1 returns the chosen value in "data", shown as the sex, and an
                        // optional "category".
                        sexValue = data.getStringExtra("data");
                        categoryValue = data.getStringExtra("category");
                        if (categoryValue == null) {
                            categoryValue = "0";
                        }
                        sexText.setText(sexValue);
                    }
                    break;
                case 2:
                    if (resultCode == Activity.RESULT_OK) {
                        // Request 2 with RESULT_OK carries a Location under "choose_city"; result
                        // code 1 falls back to the city name stored under "locationCityName".
                        Location location = (Location) data.getSerializableExtra("choose_city");
                        cityText.setText(location.getCityName());
                    } else if (resultCode == 1) {
                        cityText.setText(preferences.getString("locationCityName", ""));
                    }
                    break;
                // QQ登录回调
                case 11101:
                    // Hands the QQ login result to the SDK, which calls qqListener's onComplete,
                    // onError or onCancel.
                    Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
                    break;
            }

        }
    }

    @Override
    public void onMessageReceived(Message msg) {
        super.onMessageReceived(msg);
        // Messages with what == 1 carry an ImageBean from the camera capture; its file names go
        // through the same upload, saveAvatar and updateAvatar chain as a gallery pick.
        if(msg.what == 1) {
            final ImageBean images = (ImageBean)msg.obj;
            dialogManager.showLoading(this);
            new UploadTask(new ResultCallback() {
                @Override
                public void onResult(PluginResult result) {
                    if (result.getStatus().equals(Status.OK)) {
                        dialogManager.dismissLoading();
                        final ImageBean images = (ImageBean) result.getMessage();
                        CircleApi.saveAvatar(EditMaterialsActivity.this, images.getUploadUrl(), new ResultCallback() {
                            @Override
                            public void onResult(PluginResult result) {
                                if (result.getStatus().equals(Status.OK)) {
                                    updateAvatar(images.getUploadUrl());
                                }
                            }
                        });
                    } else if (!result.getStatus().equals(Status.Loading)) {
                        dialogManager.dismissLoading();
                        ToastUtil.show(EditMaterialsActivity.this, "修改失败", 1500L);
                    }

                }
            }, this).upload("avatar", images.getFileNames(), "0");
        }
    }

    /**
     * Shows the new avatar, saves it under "avatar", puts it on the intent with RESULT_OK for the
     * caller, and deletes the cached file image/qr_<loginId>.jpg in the external cache directory.
     * For example, loginId 42 removes image/qr_42.jpg, and a missing loginId gives qr_0.jpg.
     */
    private void updateAvatar(String avatarUrl) {
        imageLoader.loadImage(avatarUrl, headImage);
        preferencesEditor.putString("avatar", avatarUrl);
        preferencesEditor.commit();
        getIntent().putExtra("avatar", avatarUrl);
        setResult(RESULT_OK, getIntent());
        ImageFileUtils.deleteFile(getExternalCacheDir() + File.separator + "image" + "/qr_" +
                preferences.getInt("loginId", 0) + ".jpg");
    }

    // QQ绑定
    private class QqLoginListener implements IUiListener {
        @Override
        public void onComplete(Object o) {
            // The login response must contain openid, access_token and expires_in; if any is
            // missing, JSONException skips the bind call and nothing is shown.
            JSONObject jsonObject = (JSONObject) o;
            String openID = null;
            String accessToken = null;
            String expiresTime = null;
            try {
                openID = jsonObject.getString("openid");
                accessToken = jsonObject.getString("access_token");
                expiresTime = jsonObject.getString("expires_in");
                // Oauth type 2 with an empty code string: QQ binds with the token fields, while
                // WeChat (type 1 in onResume) uses only the code.
                userSession.bindOauth(EditMaterialsActivity.this, preferences.getString("token", ""), 2, "", openID, accessToken, expiresTime, new ResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {

                        if (result.getStatus().equals(Status.OK)) {
                            try {
                                JSONObject jsonObject = new JSONObject(result.getMessage().toString());
                                if (jsonObject.getBoolean("Success") == true) {
                                    ToastUtil.show(EditMaterialsActivity.this, "绑定成功", 1000L);
                                    qqBindText.setText("解绑");
                                    qqBindText.setBackgroundResource(R.drawable.sub_color_l_1_shape_bg);
                                } else {
                                    ToastUtil.show(EditMaterialsActivity.this, jsonObject.optString("Message"), 1500L);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtil.show(EditMaterialsActivity.this, "网络异常", 1500L);
                        }

                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError uiError) {
            // An error or a cancel only shows a toast; the button label stays as it is.
            Toast.makeText(EditMaterialsActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(EditMaterialsActivity.this, "授权取消", Toast.LENGTH_SHORT).show();
        }
    }
}
