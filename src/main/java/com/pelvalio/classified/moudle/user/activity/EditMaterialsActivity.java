/*
 * Shows and edits the signed-in user's profile: avatar, nickname, mobile number and the WeChat and
 * QQ account links. initViews binds the views, then initData fills them from shared preferences
 * and asks the server which OAuth accounts are linked, labelling each link button "绑定" (bind) or
 * "解绑" (unbind). onClick routes every tap: nickname edits post a JSON request, phone changes open
 * UserPhoneOperateActivity, and link buttons either unbind through userSession or start a WeChat
 * or QQ authorization. QQ authorization comes back through onActivityResult into QqAuthListener,
 * while a WeChat code is read from preferences in onResume. Avatar images are uploaded first and
 * then saved as the profile avatar; successful edits go back into preferences and into the intent
 * passed to setResult.
 */
package com.pelvalio.classified.moudle.user.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.connect.common.Constants;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.dialog.ConfirmListener;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.classified.file.FileUtils;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.other.bean.ImageBean;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.resume.model.ResumeBean;
import com.pelvalio.classified.share.ThirdPartyLoginUtils;
import com.pelvalio.okhttp.request.FormRequest;
import com.pelvalio.okhttp.request.JsonRequest;
import com.pelvalio.okhttp.request.RequestBuilder;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself as the click handler for every tappable view, so all taps are
 * dispatched by view id in onClick.
 */
public class EditMaterialsActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout modifyPhoneLayout;
    private RelativeLayout backLayout;
    private LinearLayout bindPhoneLayout;
    /**
     * Session token read from preferences in initData and read again in onResume, keeping the
     * previous value as the default.
     */
    private String token;
    private String avatarUrl;
    private String nickName;
    private CircleImageView avatarImage;
    private TextView mobileText;
    private TextView nicknameText;
    /**
     * The text of this button and of qqBindText is the only record of link state: onClick tests it
     * for "解绑" to choose between unbinding and binding.
     */
    private TextView wxBindText;
    private TextView qqBindText;
    /**
     * Tencent SDK instance taken from MyApplication in findViews; it starts the QQ login, whose
     * result is delivered to qqAuthListener.
     */
    private Tencent tencent;
    private QqAuthListener qqAuthListener;
    /**
     * Loading view; within this class it is only hidden, in the error branch of the
     * linked-accounts request.
     */
    private LinearLayout loadingView;

    /**
     * Needs findViews to have run first, because every field it touches is a view bound there;
     * initViews keeps that order.
     */
    private void initData() {
        modifyPhoneLayout.setOnClickListener(new SafeClickListener(this));
        backLayout.setOnClickListener(new SafeClickListener(this));
        nicknameText.setOnClickListener(new SafeClickListener(this));
        wxBindText.setOnClickListener(new SafeClickListener(this));
        qqBindText.setOnClickListener(new SafeClickListener(this));
        bindPhoneLayout.setOnClickListener(new SafeClickListener(this));
        // Each preference has an empty-string default, so a missing key gives "" rather than null,
        // and the equals check below cannot throw.
        token = prefs.getString("token", "");
        avatarUrl = prefs.getString("avatar", "");
        nickName = prefs.getString("nickName", "");
        if (avatarUrl.equals("")) {
            avatarImage.setImageResource(R.drawable.placeholder_1);
        } else {
            appConfig.loadImage(avatarUrl, avatarImage);
        }
        nicknameText.setText(nickName);
        mobileText.setText(StringUtils.formatMobile(prefs.getString("userMobile", "")));

        // Both buttons start as "bind" so they have a label before the asynchronous server reply
        // arrives; only a reply listing a linked account switches a button to "unbind".
        wxBindText.setText("绑定");
        qqBindText.setText("绑定");

        RequestBuilder builder = httpClient.newFormRequest();
        builder.url(AppConfig.userBindOAuthListUrl);

        // The cast depends on newFormRequest returning a FormRequest instance for its builder.
        FormRequest request = (FormRequest) builder;
        request.execute(new BaseResponseHandler(this) {
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onData(JSONObject response) {
                try {
                    // Reads the "Rows" array; if the key is missing, getJSONArray throws, the
                    // catch below only prints the trace, and both buttons keep their "bind" label.
                    JSONArray array = response.getJSONArray("Rows");
                    if (array.length() == 0) {
                        qqBindText.setText("绑定");
                        wxBindText.setText("绑定");
                    } else {
                        // Each row describes one linked account, and oauth_type selects the
                        // button: 1 for WeChat, 2 for QQ. A response with rows of types 1 and 2
                        // switches both buttons to "unbind" with the grey outline; other type
                        // values are ignored.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            int oauthType = object.getInt("oauth_type");
                            if (oauthType == 1) {
                                wxBindText.setText("解绑");
                                wxBindText.setBackgroundResource(R.drawable.shape_radius_hollow_d9);
                            }
                            if (oauthType == 2) {
                                qqBindText.setText("解绑");
                                qqBindText.setBackgroundResource(R.drawable.shape_radius_hollow_d9);

                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A rejected token sends the user to UserActivity and closes this screen, so no stale
            // profile stays open.
            @Override
            public void onInvalidToken() {
                ActivityLauncher.startActivity(EditMaterialsActivity.this, UserActivity.class);
                finish();
            }
        });
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_edit_materials);
        findViews();
        initData();
    }

    /**
     * Turns off the inherited allowCamera flag before the image picker is prepared.
     */
    @Override
    public void onPickerPrepare() {
        super.onPickerPrepare();
        allowCamera = false;
    }

    /**
     * Sets the inherited maxImageCount to 1, matching addSelectedPhotos, which uploads only the
     * first path.
     */
    @Override
    public void onLoadData() {
        super.onLoadData();
        maxImageCount = 1;
    }

    public void findViews() {
        modifyPhoneLayout = (RelativeLayout) findViewById(R.id.relayout_modify_phone);
        backLayout = (RelativeLayout) findViewById(R.id.relayout_back);
        nicknameText = (TextView) findViewById(R.id.tv_nickname);
        avatarImage = (CircleImageView) findViewById(R.id.img_avatar);
        mobileText = (TextView) findViewById(R.id.tv_phone);
        bindPhoneLayout = (LinearLayout) findViewById(R.id.layout_bind_phone);
        qqBindText = (TextView) findViewById(R.id.tv_qq_bind);
        wxBindText = (TextView) findViewById(R.id.tv_wx_bind);
        loadingView = (LinearLayout) findViewById(R.id.loading_view);

        // The listener is created once here and reused by both tencent.login and
        // Tencent.onActivityResultData, so both calls report to the same QqAuthListener.
        tencent = MyApplication.getTencent();
        qqAuthListener = new QqAuthListener();
    }

    /**
     * Request code 1 matches the bind-phone launch in onClick, and Constants.REQUEST_LOGIN is the
     * QQ login. A result with null data returns early and reaches neither case.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null)
            return;
        switch (requestCode) {
            case 1:
                // The new number is stored unformatted in preferences, but shown as given here
                // rather than through StringUtils.formatMobile as initData does.
                prefsEditor.putString("userMobile", data.getStringExtra("phoneNum"));
                prefsEditor.commit();
                mobileText.setText(data.getStringExtra("phoneNum"));
                break;
            case Constants.REQUEST_LOGIN:
                // Hands the QQ login result to the Tencent SDK, which passes it to
                // qqAuthListener's onComplete, onError or onCancel.
                Tencent.onActivityResultData(requestCode, resultCode, data, qqAuthListener);
                break;
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens the phone screen in "modify" mode without waiting for a result, unlike the
            // bind-phone case below, which uses request code 1.
            case R.id.relayout_modify_phone:
                //修改手机号
                ResumeBean bean = new ResumeBean();
                bean.setName("modify");
                ActivityLauncher.startActivityWithExtra(EditMaterialsActivity.this, UserPhoneOperateActivity.class, "user_data", bean);
                break;
            // The back row does not finish directly; it calls the inherited onAddClick.
            case R.id.relayout_back:
                onAddClick();
                break;
            case R.id.tv_nickname:
                //修改昵称
                final View dialogView = View.inflate(EditMaterialsActivity.this, R.layout.custom_modify_nickname_dialog, null);
                EditText editText = (EditText) dialogView.findViewById(R.id.et_nickname);
                ToastUtil.requestFocus(editText);
                ToastUtil.showSoftInput(editText);
                // dialogBuilder is shared by the nickname and unbind dialogs, so each branch sets
                // its own content view and confirm listener before calling create.
                dialogBuilder.setContentView(dialogView);
                dialogBuilder.setDividerHidden(true);
                dialogBuilder.setConfirmListener(new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // The text is read from the dialog view when the user confirms, not when
                        // the dialog opens. An empty entry shows a prompt and sends nothing.
                        final String nickname = ((EditText) dialogView.findViewById(R.id.et_nickname)).getText().toString();
                        if (!nickname.equals("")) {

                            JSONObject object = new JSONObject();
                            try {
                                object.put("nickname", nickname);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            RequestBuilder builder = httpClient.newJsonRequest();
                            builder.url(AppConfig.userSetNicknameUrl);

                            JsonRequest request = (JsonRequest) builder;
                            request.setBody(object);
                            request.execute(new BaseResponseHandler(EditMaterialsActivity.this) {
                                @Override
                                public void onData(JSONObject json) {
                                    ToastUtil.show(EditMaterialsActivity.this, "修改成功", 1500L);
                                    nicknameText.setText(nickname);
                                    prefsEditor.putString("nickName", nickname);
                                    prefsEditor.commit();
                                    // The new nickname goes into this activity's own intent, and
                                    // result code 1 is distinct from RESULT_OK (-1), which the
                                    // avatar path uses. The caller can therefore tell a nickname
                                    // change from an avatar change.
                                    getIntent().putExtra("nickName", nickname);
                                    setResult(1, getIntent());
                                }

                                // Unlike initData, this only launches UserActivity and does not
                                // finish this screen.
                                @Override
                                public void onInvalidToken() {
                                    ActivityLauncher.startActivity(EditMaterialsActivity.this, UserActivity.class);
                                }
                            });
                        } else {
                            ToastUtil.show(EditMaterialsActivity.this, "请填写昵称", 1500L);
                        }
                    }
                });
                dialogBuilder.create().show();
                break;
            case R.id.tv_wx_bind:
                // Label "解绑" means the account is linked, so this asks for confirmation and
                // unbinds type 1. Any other label starts a WeChat login through
                // ThirdPartyLoginUtils, whose code is picked up later in onResume.
                if (wxBindText.getText().toString().equals("解绑")) {
                    dialogBuilder.setPosition("main");
                    dialogBuilder.setContentView(DialogUtils.createMessageView(EditMaterialsActivity.this, "您的微信解绑后，将无法使用微信登录，是否继续？", null, null, null));
                    dialogBuilder.setDividerHidden(true);
                    dialogBuilder.setConfirmListener(new ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // The success callback does not inspect result.getStatus(); whenever
                            // it runs, it resets the button to "bind" with the green outline.
                            userSession.unbindOAuth(EditMaterialsActivity.this, 1, new PluginResultCallback() {
                                @Override
                                public void onResult(PluginResult result) {
                                    ToastUtil.show(EditMaterialsActivity.this, "解绑成功", 1000L);
                                    wxBindText.setText("绑定");
                                    wxBindText.setBackgroundResource(R.drawable.shape_radius_hollow_green);
                                }
                            });
                        }
                    });
                    dialogBuilder.create().show();
                } else
                    //微信绑定
                    ThirdPartyLoginUtils.loginWechat(EditMaterialsActivity.this);
                break;
            case R.id.tv_qq_bind:
                // Same pattern for QQ with type 2. Binding calls tencent.login with scope "all",
                // and the result arrives via onActivityResult.
                if (qqBindText.getText().toString().equals("解绑")) {
                    dialogBuilder.setPosition("main");
                    dialogBuilder.setContentView(DialogUtils.createMessageView(EditMaterialsActivity.this, "您的QQ解绑后，将无法使用QQ登录，是否继续？", null, null, null));
                    dialogBuilder.setDividerHidden(true);
                    dialogBuilder.setConfirmListener(new ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            userSession.unbindOAuth(EditMaterialsActivity.this, 2, new PluginResultCallback() {
                                @Override
                                public void onResult(PluginResult result) {
                                    ToastUtil.show(EditMaterialsActivity.this, "解绑成功", 1000L);
                                    qqBindText.setText("绑定");
                                    qqBindText.setBackgroundResource(R.drawable.shape_radius_hollow_green);
                                }
                            });
                        }
                    });
                    dialogBuilder.create().show();
                } else
                    //QQ绑定
                    tencent.login(EditMaterialsActivity.this, "all", qqAuthListener);
                break;
            // Request code 1 ties this launch to case 1 in onActivityResult, which expects the new
            // number in the "phoneNum" extra.
            case R.id.layout_bind_phone:
                //绑定手机号码
                ResumeBean userData = new ResumeBean();
                userData.setName("mobile");
                ActivityLauncher.startActivityForResultWithExtra(EditMaterialsActivity.this, UserPhoneOperateActivity.class, "user_data", userData, 1);
                break;
        }
    }

    /**
     * onResume runs after returning from the WeChat authorization screen, so any stored wx_code is
     * used here to bind WeChat.
     */
    @Override
    protected void onResume() {
        super.onResume();
        token = prefs.getString("token", token);
        // The null check is kept even though the "" default means a missing key never yields null.
        String code = prefs.getString("wx_code", "");
        if (code != null && !code.equals("")) {
            // For WeChat only the code is sent: openid, access token and expiry are empty strings.
            // The button changes only when the status is Status.OK.
            userSession.bindOAuth(EditMaterialsActivity.this, 1, code, "", "", "", new PluginResultCallback() {
                @Override
                public void onResult(PluginResult result) {
                    if (result.getStatus().equals(Status.OK)) {
                        ToastUtil.show(EditMaterialsActivity.this, "绑定成功", 1000L);
                        wxBindText.setText("解绑");
                        wxBindText.setBackgroundResource(R.drawable.shape_radius_hollow_d9);
                    }
                }
            });
        }
    }

    /**
     * Photos taken with the camera and photos picked from the gallery follow the same path: upload
     * the file under the "avatar" category, then call updateAvatar with the returned ImageBean.
     */
    @Override
    public void addCapturedPhoto(String filePath) {
        super.addCapturedPhoto(filePath);
        uploadManager.uploadImage(new File(filePath), "0", "avatar", new PluginResultCallback() {
            @Override
            public void onResult(PluginResult result) {
                if (result.getStatus().equals(Status.OK))
                    updateAvatar((ImageBean) result.getMessage());
            }
        });
    }

    /**
     * Saves an already uploaded image as the profile avatar. The URL from
     * imageBean.getUploadImage() is posted, and on success it is shown, stored under "avatar" and
     * returned to the caller with RESULT_OK.
     */
    private void updateAvatar(final ImageBean imageBean) {
        JSONObject object = new JSONObject();
        try {
            object.put("avatar", imageBean.getUploadImage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBuilder builder = httpClient.newJsonRequest();
        builder.url(AppConfig.userSetAvatarUrl);

        JsonRequest request = (JsonRequest) builder;
        request.setBody(object);
        request.execute(new BaseResponseHandler(this) {
            @Override
            public void onData(JSONObject json) {
                // Avatar state changes only in onData, so on a failed request the preferences and
                // the returned intent keep the old avatar.
                appConfig.loadImage(imageBean.getUploadImage(), avatarImage);
                prefsEditor.putString("avatar", imageBean.getUploadImage());
                prefsEditor.commit();
                getIntent().putExtra("avatar", imageBean.getUploadImage());
                setResult(RESULT_OK, getIntent());
                // Removes the cached image file named from loginId. For loginId 42 the path is
                // <externalCache>/image/qr_42.jpg; with no stored loginId it falls back to
                // qr_0.jpg.
                FileUtils.deleteFile(getExternalCacheDir() + File.separator + "image/qr_" + prefs.getInt("loginId", 0) + ".jpg");
            }

            @Override
            public void onInvalidToken() {
                ActivityLauncher.startActivity(EditMaterialsActivity.this, UserActivity.class);
            }
        });
    }

    @Override
    public void addSelectedPhotos(List<String> imagesPath) {
        super.addSelectedPhotos(imagesPath);
        // Only the first path is uploaded, so the list must not be empty, or get(0) throws.
        uploadManager.uploadImage(new File(imagesPath.get(0)), "0", "avatar", new PluginResultCallback() {
            @Override
            public void onResult(PluginResult result) {
                if (result.getStatus().equals(Status.OK))
                    updateAvatar((ImageBean) result.getMessage());
            }
        });
    }

    /**
     * Receives the QQ authorization outcome from the Tencent SDK. Cancel and error only show a
     * toast; completion binds the account as type 2.
     */
    private class QqAuthListener implements IUiListener {

        @Override
        public void onCancel() {
            Toast.makeText(EditMaterialsActivity.this, "授权取消", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onComplete(Object response) {
            // The cast assumes the SDK delivers a JSONObject. If "openid", "access_token" or
            // "expires_in" is missing, getString throws, the catch prints the trace and no bind
            // request is sent.
            JSONObject jsonObject = (JSONObject) response;
            try {
                final String openId = jsonObject.getString("openid");
                final String accessToken = jsonObject.getString("access_token");
                String expires = jsonObject.getString("expires_in");

                // QQ binding passes an empty code and sends the openid, access token and expiry
                // instead, the reverse of the WeChat call in onResume.
                userSession.bindOAuth(EditMaterialsActivity.this, 2, "", openId, accessToken, expires, new PluginResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        if (result.getStatus().equals(Status.OK)) {
                            ToastUtil.show(EditMaterialsActivity.this, "绑定成功", 1000L);
                            qqBindText.setText("解绑");
                            qqBindText.setBackgroundResource(R.drawable.shape_radius_hollow_d9);
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError uiError) {
            Toast.makeText(EditMaterialsActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
        }
    }
}
