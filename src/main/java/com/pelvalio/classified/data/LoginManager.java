/*
 * Keeps the signed-in user's session as a process-wide singleton. Each account action builds a
 * form or JSON request through the shared HttpClient and handles the reply in an anonymous
 * BaseResponseHandler. The login calls hand successful replies to saveLoginResult, which writes
 * the profile and token into preferences through one shared Editor; clearLoginState removes them
 * again. isLoggedIn and the token checks in navigateModule read the token back. The device id
 * comes from requestDeviceId, which retries through the timer, and is sent with the login bodies.
 * refreshLogin does nothing until the first device id attempt has completed, and the methods at
 * the end forward other call names to these.
 */
package com.pelvalio.classified.data;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.pelvalio.classified.R;
import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.database.CircleRequestParams;
import com.pelvalio.classified.database.KeyValueDao;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.classified.dialog.LoadingDialog;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.Md5Util;
import com.pelvalio.classified.json.NetworkUtils;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.moudle.baike.activity.BaiKeDiseaseListActivity;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.connect.activity.ConnectionListActivity;
import com.pelvalio.classified.moudle.iexpert.activity.ExpertZbmCourseListActivity;
import com.pelvalio.classified.moudle.info.activity.InfoListActivity;
import com.pelvalio.classified.moudle.info.activity.PigTradeInfoActivity;
import com.pelvalio.classified.moudle.mall.activity.ProductHomeActivity;
import com.pelvalio.classified.moudle.mall.activity.ShopManageActivity;
import com.pelvalio.classified.moudle.other.activity.ModuleManageActivity;
import com.pelvalio.classified.moudle.other.bean.OAuth;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.moudle.recruit.activity.RecruitOrTalentListActivity;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.moudle.user.activity.UserPhoneOperateActivity;
import com.pelvalio.classified.moudle.yellowpage.activity.WorkOrderListActivity;
import com.pelvalio.classified.moudle.yellowpage.activity.YellowPageMapListActivity;
import com.pelvalio.classified.resume.model.ResumeBean;
import com.pelvalio.okhttp.HttpClient;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.JsonRequest;
import com.pelvalio.okhttp.request.PostRequest;
import com.pelvalio.okhttp.request.RequestBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {
    /**
     * Double-checked singleton: volatile makes the fully built instance visible to other threads
     * once the reference is set.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile LoginManager instance;
    private final HttpClient requestFactory;
    private final PushManager userStore;
    private final SharedPreferences preferences;
    /**
     * One Editor shared by every write in this class and by DeviceIdCallback. Edits pile up until
     * the next commit or apply, which flushes all of them, whichever flow queued them.
     */
    final SharedPreferences.Editor editor;
    /**
     * Local key-value store that holds the saved module list and the recruitpublish value removed
     * on logout.
     */
    private final KeyValueDao cacheStore;
    /**
     * Set by the first device id response (attempt 1), success or failure. refreshLogin returns
     * early while it is false.
     */
    boolean deviceIdReady = false;
    /**
     * Runs a DeviceIdRetryTask 3 seconds after each failed device id request. A java.util.Timer
     * runs all its tasks on one background thread.
     */
    final Timer timer = new Timer();
    /**
     * Null until a device id request succeeds. Login bodies built before then carry no device_id
     * key, because JSONObject.put with a null value removes the key.
     */
    String deviceId;
    /**
     * Whether a user is signed in; kept in step with the stored token.
     */
    public boolean isLogin;

    /**
     * Only getInstance calls this. The context feeds KeyValueDao, and isLogin starts from whether
     * a token is already stored.
     */
    @SuppressLint("CommitPrefEdits")
    private LoginManager(Context context) {
        requestFactory = MyApplication.getHttpClient();
        userStore = MyApplication.getPushManager();
        preferences = MyApplication.getPreferences();
        editor = preferences.edit();
        cacheStore = new KeyValueDao(context);
        isLogin = isLoggedIn();
    }

    /**
     * Fallback module keys used when none are saved. Each call returns a new list.
     */
    private List<String> defaultModuleList() {
        List<String> defaultModules = new ArrayList<>();
        defaultModules.add("ExpertPlatform");
        defaultModules.add("OrderInspert");
        defaultModules.add("Recruit");
        defaultModules.add("PigTrade");
        return defaultModules;
    }

    /**
     * Returns an empty string, not null, when no token is stored; every token check in this class
     * compares against the empty string.
     */
    public String getToken() {
        return preferences.getString("token", "");
    }

    /**
     * The first caller's context builds the instance; contexts passed on later calls are ignored.
     */
    public static LoginManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager(context);
                }
            }
        }
        return instance;
    }

    public List<String> getModuleList() {
        // Splits the cached module value on commas. If that yields null or no items, the four
        // default keys are returned instead.
        List<String> savedModules = StringUtils.splitToList(cacheStore.getValue("module"), ",", "");
        return (savedModules == null || savedModules.size() == 0) ? defaultModuleList() : savedModules;
    }

    public int getLoginId() {
        // 0 when no login is stored.
        return preferences.getInt("loginId", 0);
    }

    /**
     * Posts device details to the device id URL. While no id is saved, DeviceIdCallback calls this
     * again through the timer with attempt + 1. Only a call with attempt 1 sets deviceIdReady and
     * sends Finish.
     */
    public void requestDeviceId(Context context, int attempt, String uuid, PluginResultCallback callback) {
        // Fresh flag for each request, shared only with this request's handler.
        boolean[] deviceIdSaved = {false};
        RequestBuilder builder = requestFactory.createPostRequest();
        builder.url(AppConfig.deviceIdUrl);
        // The cast relies on createPostRequest returning a PostRequest.
        PostRequest request = (PostRequest) builder;
        request.addParam("uutype", "21");
        request.addParam("uuid", uuid);
        // The same uuid is sent both as uuid and as aliyun_device_id.
        request.addParam("aliyun_device_id", uuid);
        request.addParam("sver", NetworkUtils.getSystemVersion());
        request.addParam("mver", NetworkUtils.getModelVersion());
        request.addParam("ver", String.valueOf(NetworkUtils.getVersionCode(context)));
        // context goes in twice: once to the handler's base class and once kept for building the
        // retry call.
        request.execute(new DeviceIdCallback(this, context, deviceIdSaved, attempt, callback, context, uuid));
    }

    /**
     * Password login. A successful reply is stored by saveLoginResult with mode 2, which also
     * closes the calling Activity.
     */
    public void loginWithPassword(Context context, String mobile, String password, int uutype, String uuid, String timestamp, int autoLogin,
                                  String ip, String sver, String mver, String ver, String addr) {
        JSONObject body = new JSONObject();
        try {
            body.put("username", mobile);
            // The password is sent only as its MD5 digest, and encrypt_type tells the server so.
            body.put("password", Md5Util.computeMd5(password));
            body.put("uutype", String.valueOf(uutype));
            body.put("uuid", uuid);
            body.put("timestamp", timestamp);
            body.put("remember", String.valueOf(autoLogin));
            body.put("ip", ip);
            body.put("sver", sver);
            body.put("mver", mver);
            body.put("ver", ver);
            body.put("addr", addr);
            body.put("addr", addr);
            body.put("device_id", deviceId);
            body.put("encrypt_type", "md5");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBuilder builder = requestFactory.createJsonRequest();
        builder.url(AppConfig.accountLoginUrl);
        JsonRequest request = (JsonRequest) builder;
        request.setBody(body);
        // Only onData and onInvalidToken are overridden, so error replies get
        // BaseResponseHandler's default handling and nothing is stored.
        request.execute(new BaseResponseHandler(context) {
            @Override
            public void onData(JSONObject object) {
                // context must be an Activity here, because mode 2 casts it in order to finish the
                // screen.
                saveLoginResult(object, context, 2);
            }

            @Override
            public void onInvalidToken() {
            }
        });
    }

    /**
     * Quietly logs in again with the stored token and id. It returns without calling back when no
     * token is stored or the first device id attempt has not finished, so callers cannot count on
     * a result.
     */
    public void refreshLogin(boolean autoLogin, Context context, PluginResultCallback callback) {
        if (Objects.equals(preferences.getString("token", ""), "")) {
            return;
        }
        if (!deviceIdReady) {
            return;
        }
        JSONObject body = new JSONObject();
        try {
            // A missing loginId is sent as "0".
            body.put("id", String.valueOf(preferences.getInt("loginId", 0)));
            body.put("uuid", NetworkUtils.getUuid());
            body.put("token", preferences.getString("token", ""));
            body.put("uutype", "21");
            // Location values come from preferences; missing ones are sent as empty strings.
            body.put("ip", preferences.getString("locationIp", ""));
            body.put("sver", NetworkUtils.getSystemVersion());
            body.put("mver", NetworkUtils.getModelVersion());
            body.put("ver", String.valueOf(NetworkUtils.getVersionCode(context)));
            body.put("addr", preferences.getString("locationAddress", ""));
            body.put("device_id", deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBuilder builder = requestFactory.createJsonRequest();
        builder.url(AppConfig.accountLoginTUrl);
        JsonRequest request = (JsonRequest) builder;
        request.setBody(body);
        request.setSilent(true);
        request.execute(new BaseResponseHandler(context) {
            @Override
            public void onData(JSONObject object) {
                // Mode 1 stores the new profile and token but sends no broadcast and closes no
                // screen.
                saveLoginResult(object, context, 1);
                if (callback != null) {
                    callback.onResult(new PluginResult(Status.Finish, (Object) null));
                    Log.e("comCallBack", callback.toString());
                }
            }

            @Override
            public void onError(int statusCode, String message) {
                // A failed request also reports Finish. onApiError is not overridden, so an API
                // error reply leaves the callback to the base class alone.
                super.onError(statusCode, message);
                if (callback != null) {
                    callback.onResult(new PluginResult(Status.Finish, (Object) null));
                }
            }

            @Override
            public void onInvalidToken() {
                // The server rejected the stored token, so the local login is dropped before
                // Finish is reported.
                clearLoginState();
                if (callback != null) {
                    callback.onResult(new PluginResult(Status.Finish, (Object) null));
                }
            }
        });
    }

    /**
     * Removes the login keys and the recruitpublish cache and commits at once. userName,
     * invite_code, phoneNumber and handLogin written by saveLoginResult stay. No broadcast is
     * sent; callers that need one send it themselves.
     */
    public void clearLoginState() {
        editor.remove("token");
        editor.remove("avatar");
        editor.remove("nickName");
        editor.remove("time");
        editor.remove("userMobile");
        editor.remove("loginId");
        editor.remove("loginTime");
        editor.remove("level");
        editor.remove("msg_login");
        editor.remove("isOrgsubemployee");
        editor.remove("isCompanyemployee");
        editor.remove("mallOrgId");
        editor.remove("mallShopId");
        cacheStore.removeValue("recruitpublish");
        // commit also flushes any other edits pending on the shared editor.
        editor.commit();
        isLogin = false;
    }

    /**
     * SMS code login. It follows the same path as loginWithPassword, but with a mobile and code
     * instead of a password.
     */
    public void loginWithSmsCode(Context context, String mobile, String code, int uutype, String uuid, String timestamp, int autoLogin,
                                 String ip, String sver, String mver, String ver, String addr) {
        JSONObject body = new JSONObject();
        try {
            body.put("mobile", mobile);
            body.put("code", code);
            body.put("uutype", String.valueOf(uutype));
            body.put("uuid", uuid);
            body.put("timestamp", timestamp);
            body.put("remember", String.valueOf(autoLogin));
            body.put("ip", ip);
            body.put("sver", sver);
            body.put("mver", mver);
            body.put("ver", ver);
            body.put("addr", addr);
            body.put("device_id", deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBuilder builder = requestFactory.createJsonRequest();
        builder.url(AppConfig.accountLoginCUrl);
        JsonRequest request = (JsonRequest) builder;
        request.setBody(body);
        request.execute(new BaseResponseHandler(context) {
            @Override
            public void onData(JSONObject object) {
                saveLoginResult(object, context, 2);
            }

            @Override
            public void onInvalidToken() {
            }
        });
    }

    /**
     * Changes the password, sending both old and new as MD5. A new password with Chinese
     * characters shows a toast and sends nothing. On success the local login is cleared and
     * UserActivity opens, so context must be an Activity.
     */
    public void changePassword(Context context, String newPassword, String oldPassword) {
        new LoadingDialog(context);
        if (StringUtils.containsChinese(newPassword)) {
            ToastUtil.show(context, "请输入正确密码格式", 1000L);
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("old_password", Md5Util.computeMd5(oldPassword));
            body.put("password", Md5Util.computeMd5(newPassword));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBuilder builder = requestFactory.createJsonRequest();
        builder.url(AppConfig.userRePasswordUrl);
        JsonRequest request = (JsonRequest) builder;
        request.setBody(body);
        request.execute(new BaseResponseHandler(context) {
            @Override
            public void onData(JSONObject object) {
                ToastUtil.show(context, "修改成功", 1500L);
                clearLoginState();
                ActivityLauncher.startActivity((Activity) context, UserActivity.class);
                ((Activity) context).finish();
            }

            @Override
            public void onInvalidToken() {
            }
        });
    }

    /**
     * Registers and logs in with one request. uuid comes from NetworkUtils, not from a parameter,
     * and a successful reply goes through saveLoginResult mode 2.
     */
    public void registerWithSms(Context context, String mobile, String password, String code, int uutype, String ip, String timestamp,
                                String addr, String sver, String mver, String ver) {
        new LoadingDialog(context);
        // The Chinese character check runs before any request, so a rejected password never
        // reaches the server.
        if (StringUtils.containsChinese(password)) {
            ToastUtil.show(context, "密码中不允许有汉字", 1000L);
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("mobile", mobile);
            body.put("password", Md5Util.computeMd5(password));
            body.put("code", code);
            // auto_login is sent as a JSON boolean and remember as the number 0; the login calls
            // send remember as a string.
            body.put("auto_login", true);
            body.put("remember", 0);
            body.put("device_id", deviceId);
            body.put("uutype", String.valueOf(uutype));
            body.put("uuid", String.valueOf(NetworkUtils.getUuid()));
            body.put("timestamp", timestamp);
            body.put("ip", ip);
            body.put("addr", addr);
            body.put("sver", sver);
            body.put("mver", mver);
            body.put("ver", ver);
            body.put("timestamp", timestamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBuilder builder = requestFactory.createJsonRequest();
        builder.url(AppConfig.accountRegisterLoginUrl);
        JsonRequest request = (JsonRequest) builder;
        request.setBody(body);
        request.execute(new BaseResponseHandler(context) {
            @Override
            public void onData(JSONObject object) {
                saveLoginResult(object, context, 2);
            }

            @Override
            public void onInvalidToken() {
            }
        });
    }

    /**
     * Resets a forgotten password with mobile and SMS code. Success only shows a toast and
     * finishes the Activity; it does not log in.
     */
    public void resetPassword(Context context, String password, String mobile, String code) {
        if (StringUtils.containsChinese(password)) {
            ToastUtil.show(context, "请输入正确密码格式", 1000L);
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("mobile", mobile);
            body.put("code", code);
            body.put("password", Md5Util.computeMd5(password));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBuilder builder = requestFactory.createJsonRequest();
        builder.url(AppConfig.accountForgetPasswordUrl);
        JsonRequest request = (JsonRequest) builder;
        request.setBody(body);
        request.execute(new BaseResponseHandler(context) {
            @Override
            public void onData(JSONObject object) {
                ToastUtil.show(context, "修改成功", 1000L);
                ((Activity) context).finish();
            }

            @Override
            public void onInvalidToken() {
            }
        });
    }

    /**
     * Requests an SMS code, sending codeType as its decimal string. callback may be null, and it
     * hears only about success.
     */
    public void sendSmsCode(Context context, String mobile, int codeType, PluginResultCallback callback) {
        RequestBuilder builder = requestFactory.createPostRequest();
        builder.url(AppConfig.accountSendSmsCodeUrl);
        PostRequest request = (PostRequest) builder;
        request.addParam("mobile", mobile);
        request.addParam("code_type", String.valueOf(codeType));
        request.execute(new BaseResponseHandler(context) {
            @Override
            public void onData(JSONObject object) {
                if (callback != null) {
                    callback.onResult(new PluginResult(Status.OK, (Object) null));
                }
            }

            @Override
            public void onInvalidToken() {
            }
        });
    }

    /**
     * Checks an SMS code. callback must be non-null, since both branches call it unchecked. OK
     * carries the whole reply object and Error carries null.
     */
    public void verifySmsCode(Context context, String mobile, String code, int codeType, PluginResultCallback callback) {
        RequestBuilder builder = requestFactory.createPostRequest();
        builder.url(AppConfig.accountVerifySmsCodeUrl);
        PostRequest request = (PostRequest) builder;
        request.addParam("mobile", mobile);
        request.addParam("code", String.valueOf(code));
        request.addParam("code_type", String.valueOf(codeType));
        request.execute(new BaseResponseHandler(context) {
            @Override
            public void onApiError(JSONObject object, String message) {
                super.onApiError(object, message);
                callback.onResult(new PluginResult(Status.Error, null));
            }

            @Override
            public void onData(JSONObject object) {
                callback.onResult(new PluginResult(Status.OK, object));
            }

            @Override
            public void onInvalidToken() {
            }
        });
    }

    /**
     * Handles a login from another place. The login is cleared and login_state false is broadcast
     * before the dialog shows, so the state is already gone if the user dismisses it. Confirming
     * opens UserActivity, which needs an Activity context.
     */
    public void logout(Context context) {
        clearLoginState();
        sendLoginBroadcast(context, false);
        ChoiceDialog.Builder dialogBuilder = new ChoiceDialog.Builder(context);
        dialogBuilder.setPosition("main");
        dialogBuilder.setContentView(DialogUtils.createMessageView(context, "您的账号在其他地方登录了，请重新登录", null, null, null));
        dialogBuilder.setDividerHidden(false);
        dialogBuilder.setConfirmListener(() -> ActivityLauncher.startActivity((Activity) context, UserActivity.class));
        dialogBuilder.create().show();
    }

    /**
     * Asks before signing out; nothing changes until confirm. The listener then broadcasts, posts
     * the logout request with no handler, clears the login and reports OK. callback must be
     * non-null.
     */
    public void confirmLogout(Context context, ChoiceDialog.Builder dialogBuilder, PluginResultCallback callback) {
        dialogBuilder.setPosition("main");
        dialogBuilder.setContentView(DialogUtils.createMessageView(context, "确认退出登录？", null, null, null));
        dialogBuilder.setDividerHidden(true);
        dialogBuilder.setConfirmListener(() -> {
            sendLoginBroadcast(context, false);
            // No handler is passed, so the local state is cleared whatever the server replies.
            requestFactory.createPostRequest().url(AppConfig.userLogoutUrl).execute(null);
            clearLoginState();
            callback.onResult(new PluginResult(Status.OK, null));
        });
        dialogBuilder.create().show();
    }

    /**
     * Logs in by linking the OAuth identity in oauth to a mobile and SMS code, then stores the
     * reply through saveLoginResult mode 2. Here uutype is sent as a number, not a string.
     */
    public void bindOAuthPhone(Context context, OAuth oauth, String mobile, String code, int uutype, String uuid,
                               String ip, String timestamp, String addr, String sver, String mver, String ver) {
        JSONObject body = new JSONObject();
        try {
            body.put("oauth_type", oauth.getOauth_type());
            body.put("oauth_openid", oauth.getOauth_openid());
            body.put("mobile", mobile);
            body.put("code", code);
            body.put("auto_login", true);
            body.put("remember", 0);
            body.put("device_id", deviceId);
            body.put("uutype", uutype);
            body.put("uuid", uuid);
            body.put("ip", ip);
            body.put("addr", addr);
            body.put("sver", sver);
            body.put("mver", mver);
            body.put("ver", ver);
            body.put("timestamp", timestamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBuilder builder = requestFactory.createJsonRequest();
        builder.url(AppConfig.accountLoginOAuthUrl);
        JsonRequest request = (JsonRequest) builder;
        request.setBody(body);
        request.execute(new BaseResponseHandler(context) {
            @Override
            public void onData(JSONObject object) {
                saveLoginResult(object, context, 2);
            }

            @Override
            public void onInvalidToken() {
            }
        });
    }

    /**
     * Unlinks a third-party account. The type is sent as a request parameter with no JSON body,
     * and callback must be non-null to receive OK.
     */
    public void unbindOAuth(Context context, int oauthType, PluginResultCallback callback) {
        RequestBuilder builder = requestFactory.createJsonRequest();
        builder.url(AppConfig.userUnbindOAuthUrl);
        JsonRequest request = (JsonRequest) builder;
        request.addParam("oauth_type", String.valueOf(oauthType));
        request.execute(new BaseResponseHandler(context) {
            @Override
            public void onData(JSONObject object) {
                callback.onResult(new PluginResult(Status.OK, object));
            }

            @Override
            public void onInvalidToken() {
            }
        });
    }

    /**
     * Links a third-party account to the current user and reports the reply as OK; callback must
     * be non-null.
     */
    public void authorizeOAuth(Context context, int oauthType, String oauthCode, String oauthOpenid, String oauthAccessToken, String oauthExpiresIn, PluginResultCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("oauth_type", oauthType);
            body.put("oauth_code", oauthCode);
            body.put("oauth_openid", oauthOpenid);
            body.put("oauth_access_token", oauthAccessToken);
            body.put("oauth_expires_in", oauthExpiresIn);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBuilder builder = requestFactory.createJsonRequest();
        builder.url(AppConfig.userBindOAuthUrl);
        JsonRequest request = (JsonRequest) builder;
        request.setBody(body);
        request.execute(new BaseResponseHandler(context) {

            // Removes the stored wx_code once the request has finished, whatever the outcome, and
            // commits at once.
            @Override
            public void onComplete() {
                super.onComplete();
                editor.remove("wx_code");
                editor.commit();
            }

            @Override
            public void onData(JSONObject object) {
                callback.onResult(new PluginResult(Status.OK, object));
            }

            @Override
            public void onInvalidToken() {
            }
        });
    }

    /**
     * Binds a mobile number. On success it saves the number as phoneNumber and returns it to the
     * calling Activity as the phoneNum extra with RESULT_OK.
     */
    public void bindMobile(Context context, String mobile, String code) {
        JSONObject body = new JSONObject();
        try {
            body.put("mobile", mobile);
            body.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBuilder builder = requestFactory.createJsonRequest();
        builder.url(AppConfig.userBindMobileUrl);
        JsonRequest request = (JsonRequest) builder;
        request.setBody(body);
        request.execute(new BaseResponseHandler(context) {
            @Override
            public void onData(JSONObject object) {
                ToastUtil.show(context, "绑定成功", 1500L);
                // A separate editor, so this apply leaves the edits pending on the shared editor
                // untouched.
                SharedPreferences.Editor phoneEditor = preferences.edit();
                phoneEditor.putString("phoneNumber", mobile);
                phoneEditor.apply();
                ((Activity) context).getIntent().putExtra("phoneNum", mobile);
                ((Activity) context).setResult(Activity.RESULT_OK, ((Activity) context).getIntent());
                ((Activity) context).finish();
            }

            @Override
            public void onInvalidToken() {
            }
        });
    }

    /**
     * Third-party login. An account the server accepts is stored by saveLoginResult mode 2; the
     * oauth_register API error opens the phone binding screen instead.
     */
    public void loginWithOAuth(Context context, int oauthType, String oauthCode, String oauthOpenid, String oauthAccessToken,
                               String oauthExpiresIn, int autoLogin, int uutype, String uuid, String ip, String addr, String sver,
                               String mver, String ver, String timestamp) {
        JSONObject body = new JSONObject();
        try {
            body.put("oauth_type", oauthType);
            body.put("oauth_code", oauthCode);
            body.put("oauth_openid", oauthOpenid);
            body.put("oauth_access_token", oauthAccessToken);
            body.put("oauth_expires_in", oauthExpiresIn);
            body.put("remember", autoLogin);
            body.put("uutype", uutype);
            body.put("uuid", uuid);
            body.put("ip", ip);
            body.put("addr", addr);
            body.put("sver", sver);
            body.put("mver", mver);
            body.put("ver", ver);
            body.put("timestamp", timestamp);
            body.put("device_id", deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBuilder builder = requestFactory.createJsonRequest();
        builder.url(AppConfig.accountRegisterOAuthLoginUrl);
        JsonRequest request = (JsonRequest) builder;
        request.setBody(body);
        request.execute(new BaseResponseHandler(context) {
            @Override
            public void onData(JSONObject object) {
                saveLoginResult(object, context, 2);
            }

            @Override
            public void onApiError(JSONObject object, String message) {
                super.onApiError(object, message);
                // Only the oauth_register message opens the bind screen; any other API error keeps
                // just the base handling.
                if (message.equals("oauth_register")) {
                    try {
                        OAuth oauth = new OAuth();
                        oauth.setOauth_type(oauthType);
                        // For type 1 the server's Extend object supplies openid, token and expiry,
                        // while other types reuse the caller's values. A missing Extend throws,
                        // the error is printed and no screen opens.
                        if (oauthType == 1) {
                            JSONObject ext = object.getJSONObject("Extend");
                            oauth.setOauth_openid(ext.optString("oauth_openid"));
                            oauth.setOauth_access_token(ext.optString("oauth_access_token"));
                            oauth.setOauth_expires_in(ext.optString("oauth_expires_in"));
                        } else {
                            oauth.setOauth_openid(oauthOpenid);
                            oauth.setOauth_access_token(oauthAccessToken);
                            oauth.setOauth_expires_in(oauthExpiresIn);
                        }
                        oauth.setUuid(uuid);
                        oauth.setUutype(uutype);
                        oauth.setTimestamp(timestamp);
                        oauth.setIp(ip);
                        // The OAuth data reaches UserPhoneOperateActivity as a ResumeBean named
                        // bind under the user_data extra, with request code 2.
                        ResumeBean dataObj = new ResumeBean();
                        dataObj.setName("bind");
                        dataObj.setAuth(oauth);
                        ActivityLauncher.startActivityForResultWithExtra((Activity) context, UserPhoneOperateActivity.class, "user_data", dataObj, 2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // As in authorizeOAuth, wx_code is removed once the request ends.
            @Override
            public void onComplete() {
                super.onComplete();
                editor.remove("wx_code");
                editor.commit();
            }

            @Override
            public void onInvalidToken() {
            }
        });
    }

    /**
     * Posts to userCancelAccountUrl. Success clears the local login and reports OK with null; an
     * API error reports Error with the titles parsed from the reply. callback must be non-null.
     */
    public void fetchBindState(Context context, PluginResultCallback callback) {
        RequestBuilder builder = requestFactory.createJsonRequest();
        builder.url(AppConfig.userCancelAccountUrl);
        JsonRequest request = (JsonRequest) builder;
        request.execute(new BaseResponseHandler(context) {
            @Override
            public void onApiError(JSONObject object, String message) {
                super.onApiError(object, message);
                callback.onResult(new PluginResult(Status.Error, ResponseParser.parseTitles(object)));
            }

            @Override
            public void onData(JSONObject object) {
                clearLoginState();
                callback.onResult(new PluginResult(Status.OK, (Object) null));
            }

            @Override
            public void onInvalidToken() {
            }
        });
    }

    /**
     * Parses a login reply and stores it. All required fields are read before anything is written,
     * so a missing one throws and leaves preferences unchanged. Mode 1 only stores; mode 2 also
     * broadcasts, shows a toast and finishes the Activity.
     */
    private void saveLoginResult(JSONObject object, Context context, int autoLogin) {
        try {
            JSONObject dataObj = object.getJSONObject("Data");
            int id = dataObj.getInt("id");
            String name = dataObj.getString("user_name");
            String mobile = dataObj.getString("mobile");
            JSONObject detailObj = dataObj.getJSONObject("user_detail");
            String realname = detailObj.getString("realname");
            String avatar = detailObj.getString("avatar");
            String inviteCode = detailObj.optString("invite_code");
            JSONObject tokenObj = dataObj.getJSONObject("authorize");
            String token = tokenObj.getString("token");
            JSONObject levelObj = dataObj.optJSONObject("scope_level");
            // A missing scope_level gives level 0.
            int level = levelObj != null ? levelObj.optInt("id") : 0;
            JSONArray bindModules = dataObj.optJSONArray("bind_modules");
            int orgId = 0;
            int shopId = 0;
            boolean isOrgSubEmployee = false;
            boolean isCompanyEmployee = false;
            // Each bind_modules entry is read by user_type. Type 22 sets the mall org and shop
            // ids, with later entries overwriting earlier ones. Types 21 and 20 with employee_id
            // above 0 set the company and org sub employee flags. E.g. [{user_type:22, org_id:5,
            // shop_id:7}] stores mallOrgId 5 and mallShopId 7 with both flags false.
            if (bindModules != null) {
                for (int i = 0; i < bindModules.length(); i++) {
                    JSONObject moduleObj = bindModules.getJSONObject(i);
                    int userType = moduleObj.optInt("user_type");
                    if (userType == 22) {
                        orgId = moduleObj.optInt("org_id");
                        shopId = moduleObj.optInt("shop_id");
                    } else if (userType == 21) {
                        if (moduleObj.optInt("employee_id") > 0) {
                            isCompanyEmployee = true;
                        }
                    } else if (userType == 20) {
                        if (moduleObj.optInt("employee_id") > 0) {
                            isOrgSubEmployee = true;
                        }
                    }
                }
            }
            editor.putInt("loginId", id);
            editor.putString("userName", name);
            editor.putString("nickName", realname);
            editor.putString("invite_code", inviteCode);
            editor.putString("avatar", avatar);
            editor.putString("token", token);
            editor.putString("userMobile", mobile);
            editor.putString("phoneNumber", mobile);
            // handLogin keeps this login's time in milliseconds.
            editor.putLong("handLogin", System.currentTimeMillis());
            editor.putInt("level", level);
            editor.putBoolean("msg_login", true);
            editor.putInt("mallOrgId", orgId);
            editor.putInt("mallShopId", shopId);
            editor.putBoolean("isOrgsubemployee", isOrgSubEmployee);
            editor.putBoolean("isCompanyemployee", isCompanyEmployee);
            // apply writes to disk in the background; isLogin is set before that write finishes.
            editor.apply();
            isLogin = true;
            // Hands the mobile to the push manager after each stored login.
            userStore.bindPhone(mobile);
            // 2: login started from a login screen, which is closed afterwards
            if (autoLogin == 2) {
                sendLoginBroadcast(context, true);
                ToastUtil.show(context, "登录成功", 1500L);
                ((Activity) context).setResult(Activity.RESULT_OK, ((Activity) context).getIntent());
                ((Activity) context).finish();
                ((Activity) context).overridePendingTransition(0, R.anim.exit);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the screen for a module key such as those from getModuleList. Unlisted keys do
     * nothing, and a null key throws, as a switch on a String does. Keys that need an account send
     * a user without a stored token to UserActivity instead.
     */
    public void navigateModule(Activity activity, Fragment fragment, String moduleKey) {
        switch (moduleKey) {
            case "ExpertPlatform":
                ChoiceDialog.Builder dialogBuilder = new ChoiceDialog.Builder(activity);
                // Shows the login-gated call dialog instead of opening a screen.
                DialogUtils.showLoginGatedDialog(activity, dialogBuilder, false, "4001234567", "是否拨打人工客服电话", null);
                break;
            case "Recruit":
                ActivityLauncher.startActivityWithExtra(activity, RecruitOrTalentListActivity.class, "type", "recruit");
                break;
            case "Resume":
                if (preferences.getString("token", "").equals("")) {
                    ActivityLauncher.startActivity(activity, UserActivity.class);
                    return;
                }
                ActivityLauncher.startActivityWithExtra(activity, RecruitOrTalentListActivity.class, "type", "talent");
                break;
            case "SaleBuy":
                ActivityLauncher.startActivityWithExtra(activity, InfoListActivity.class, "type", "sale");
                break;
            case "PigTrade":
                ActivityLauncher.startActivity(activity, PigTradeInfoActivity.class);
                break;
            case "Renmai":
                ActivityLauncher.startActivity(activity, ConnectionListActivity.class);
                break;
            case "OrderInspert":
                if (preferences.getString("token", "").equals("")) {
                    ActivityLauncher.startActivity(activity, UserActivity.class);
                    return;
                }
                ActivityLauncher.startActivityWithExtra(activity, ProductHomeActivity.class, "type", "inspect");
                break;
            case "OrderWork_Org":
                if (preferences.getString("token", "").equals("")) {
                    ActivityLauncher.startActivity(activity, UserActivity.class);
                    return;
                }
                ActivityLauncher.startActivityWithExtra(activity, WorkOrderListActivity.class, "type", "mine");
                break;
            case "OrderWork_Company":
                if (preferences.getString("token", "").equals("")) {
                    ActivityLauncher.startActivity(activity, UserActivity.class);
                    return;
                }
                ActivityLauncher.startActivityWithExtra(activity, WorkOrderListActivity.class, "type", "door");
                break;
            case "OrgShop":
                if (preferences.getString("token", "").equals("")) {
                    ActivityLauncher.startActivity(activity, UserActivity.class);
                    return;
                }
                ActivityLauncher.startActivity(activity, ShopManageActivity.class);
                break;
            // Needs activity to be a BaseActivity. It asks for fine location and opens the map
            // list from the permission callback.
            case "OrgCompany":
                if (preferences.getString("token", "").equals("")) {
                    ActivityLauncher.startActivity(activity, UserActivity.class);
                    return;
                }
                ((BaseActivity) Objects.requireNonNull(activity)).requestPermissionsThen(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, (grant) -> {
                    ActivityLauncher.startActivityWithExtra(activity, YellowPageMapListActivity.class, "view_type", "list");
                });
                break;
            case "ExpertCourse":
                if (preferences.getString("token", "").equals("")) {
                    ActivityLauncher.startActivity(activity, UserActivity.class);
                    return;
                }
                ActivityLauncher.startActivity(activity, ExpertZbmCourseListActivity.class);
                break;
            case "BaikeDisease":
                if (preferences.getString("token", "").equals("")) {
                    ActivityLauncher.startActivity(activity, UserActivity.class);
                    return;
                }
                ActivityLauncher.startActivity(activity, BaiKeDiseaseListActivity.class);
                break;
            // Uses fragment, not activity, to start the module manager with request code 2.
            case "More":
                ActivityLauncher.startFragmentActivityForResult(fragment, ModuleManageActivity.class, 2);
                break;
        }
    }

    /**
     * Reads level from the given preferences, not from this class's own. It is true only for 5 and
     * 9; a missing level reads as 0 and gives false.
     */
    public boolean isSpecialLevel(SharedPreferences pref) {
        return pref.getInt("level", 0) == 5 || pref.getInt("level", 0) == 9;
    }

    /**
     * Checks the stored token, not the isLogin field.
     */
    public boolean isLoggedIn() {
        return !preferences.getString("token", "").equals("");
    }

    /**
     * Broadcasts LOGIN_ACTION with a boolean login_state extra. The parameter isLogin hides the
     * field of the same name.
     */
    private void sendLoginBroadcast(Context context, boolean isLogin) {
        Intent intent = new Intent("LOGIN_ACTION");
        intent.putExtra("login_state", isLogin);
        context.sendBroadcast(intent);
    }

    // The screens call the methods above under these names as well. The older screens pass the
    // token, preferences and their editor too; the methods above keep those themselves.

    public int getUserId() {
        return getLoginId();
    }

    public int getUid() {
        return getLoginId();
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    public boolean canEditPhone(SharedPreferences pref) {
        return isSpecialLevel(pref);
    }

    public List<String> getSavedModules() {
        return getModuleList();
    }

    public void checkSession(boolean autoLogin, Context context, PluginResultCallback callback) {
        // Passes autoLogin and callback through, so the same early returns apply.
        refreshLogin(autoLogin, context, callback);
    }

    public void syncUserInfo(Context context, String token, SharedPreferences pref, SharedPreferences.Editor prefEditor,
                             CircleRequestParams dataHelper) {
        // Refreshes with no callback, so the caller gets no result.
        refreshLogin(false, context, null);
    }

    /**
     * The account was signed in elsewhere: clears the login and asks the user to sign in again.
     */
    public void forceLogout(Context context) {
        logout(context);
    }

    public void handleLogin(Context context, CircleRequestParams dataHelper, SharedPreferences pref,
                            SharedPreferences.Editor prefEditor) {
        // Shows the same signed-in-elsewhere dialog as logout(Context).
        logout(context);
    }

    /**
     * Drops the stored login after the server rejected the token.
     */
    public void hideLoading() {
        clearLoginState();
    }

    public void verifyThen(Context context, ChoiceDialog.Builder dialogBuilder, PluginResultCallback callback) {
        // Shows the sign-out confirmation from confirmLogout.
        confirmLogout(context, dialogBuilder, callback);
    }

    public void login(Context context, String mobile, String password, int uutype, String uuid, String timestamp, int autoLogin,
                      String ip, String sver, String mver, String ver, String addr) {
        loginWithPassword(context, mobile, password, uutype, uuid, timestamp, autoLogin, ip, sver, mver, ver, addr);
    }

    public void loginByPhone(Context context, String mobile, String password, int uutype, String uuid, String timestamp,
                             int autoLogin, String ip, String sver, String mver, String ver, String addr,
                             SharedPreferences.Editor prefEditor) {
        loginWithPassword(context, mobile, password, uutype, uuid, timestamp, autoLogin, ip, sver, mver, ver, addr);
    }

    public void register(Context context, String mobile, String password, String code, int uutype, String ip, String timestamp,
                         String addr, String sver, String mver, String ver) {
        registerWithSms(context, mobile, password, code, uutype, ip, timestamp, addr, sver, mver, ver);
    }

    public void thirdPartyLogin(Context context, int oauthType, String oauthCode, String oauthOpenid, String oauthAccessToken,
                                String oauthExpiresIn, int autoLogin, int uutype, String uuid, String ip, String addr,
                                String sver, String mver, String ver, String timestamp) {
        loginWithOAuth(context, oauthType, oauthCode, oauthOpenid, oauthAccessToken, oauthExpiresIn, autoLogin, uutype, uuid,
                ip, addr, sver, mver, ver, timestamp);
    }

    public void loginByOAuth(Context context, int oauthType, String oauthCode, String oauthOpenid, String oauthAccessToken,
                             String oauthExpiresIn, int autoLogin, int uutype, String uuid, String ip, String addr,
                             String sver, String mver, String ver, String timestamp, SharedPreferences.Editor prefEditor) {
        loginWithOAuth(context, oauthType, oauthCode, oauthOpenid, oauthAccessToken, oauthExpiresIn, autoLogin, uutype, uuid,
                ip, addr, sver, mver, ver, timestamp);
    }

    public void sendCode(Context context, String mobile, int codeType, PluginResultCallback callback) {
        sendSmsCode(context, mobile, codeType, callback);
    }

    public void sendVerifyCode(Context context, String mobile, int codeType, PluginResultCallback callback) {
        sendSmsCode(context, mobile, codeType, callback);
    }

    public void bind(Context context, int oauthType, String oauthCode, String oauthOpenid, String oauthAccessToken,
                     String oauthExpiresIn, PluginResultCallback callback) {
        authorizeOAuth(context, oauthType, oauthCode, oauthOpenid, oauthAccessToken, oauthExpiresIn, callback);
    }

    public void bindOAuth(Context context, int oauthType, String oauthCode, String oauthOpenid, String oauthAccessToken,
                          String oauthExpiresIn, PluginResultCallback callback) {
        authorizeOAuth(context, oauthType, oauthCode, oauthOpenid, oauthAccessToken, oauthExpiresIn, callback);
    }

    public void bindOauth(Context context, String token, int oauthType, String oauthCode, String oauthOpenid,
                          String oauthAccessToken, String oauthExpiresIn, PluginResultCallback callback) {
        authorizeOAuth(context, oauthType, oauthCode, oauthOpenid, oauthAccessToken, oauthExpiresIn, callback);
    }

    public void bindAccount(Context context, String token, int oauthType, String oauthCode, String oauthOpenid,
                            String oauthAccessToken, String oauthExpiresIn, PluginResultCallback callback) {
        authorizeOAuth(context, oauthType, oauthCode, oauthOpenid, oauthAccessToken, oauthExpiresIn, callback);
    }

    public void unbind(Context context, int oauthType, PluginResultCallback callback) {
        unbindOAuth(context, oauthType, callback);
    }

    public void unbindOauth(Context context, int oauthType, String token, PluginResultCallback callback) {
        unbindOAuth(context, oauthType, callback);
    }

    public void unbindAccount(Context context, int oauthType, String token, PluginResultCallback callback) {
        unbindOAuth(context, oauthType, callback);
    }

    /**
     * Cancels the account (userCancelAccountUrl).
     */
    public void unsubscribe(Context context, PluginResultCallback callback) {
        // On success this clears the local login, as fetchBindState does.
        fetchBindState(context, callback);
    }

    /**
     * Signs the user out at once (the older settings screen asks for confirmation itself).
     */
    public void logout(Context context, String token, SharedPreferences pref, CircleRequestParams dataHelper,
                       SharedPreferences.Editor prefEditor, PluginResultCallback callback) {
        // There is no dialog, unlike confirmLogout; callback must be non-null.
        sendLoginBroadcast(context, false);
        requestFactory.createPostRequest().url(AppConfig.userLogoutUrl).execute(null);
        clearLoginState();
        callback.onResult(new PluginResult(Status.OK, null));
    }
}
