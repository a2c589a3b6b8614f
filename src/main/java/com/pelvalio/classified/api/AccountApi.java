/*
 * Wraps the register, password-reset, phone-binding and SMS calls around LoginManager's singleton,
 * adding the device's system version, model and app version code where those calls take them.
 * modifyPassword alone builds its own JSON request: it hashes both passwords and, on success,
 * clears the stored login before calling back.
 */
package com.pelvalio.classified.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.config2.AppConfig;

import com.pelvalio.classified.data.LoginManager;
import com.pelvalio.classified.database.CircleRequestParams;
import com.pelvalio.classified.json.Md5Util;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.NetworkUtils;
import com.pelvalio.classified.moudle.other.bean.OAuth;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.JsonRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account calls of the older register and password screens; each is LoginManager's.
 */
public class AccountApi {

    /**
     * LoginManager sends the SMS; its result goes only to an empty callback, so the caller sees
     * neither success nor failure.
     */
    public static void sendCode(Context context, String mobile, int codeType) {
        LoginManager.getInstance(context).sendSmsCode(context, mobile, codeType, result -> {
        });
    }

    /**
     * Alias of sendCode, with the same empty result handling.
     */
    public static void sendVerificationCode(Context context, String mobile, int codeType) {
        sendCode(context, mobile, codeType);
    }

    /**
     * context must be an Activity, because the cast below fails for any other Context.
     */
    public static void register(Context context, String typedPassword, String mobile, String password, String code,
                                int uutype, String ip, String timestamp) {
        // The sign-in answers the login screen with this screen's Intent, from which it logs in by phone.
        ((android.app.Activity) context).getIntent().putExtra("mobile", mobile).putExtra("password", password);
        // An empty string fills the argument between timestamp and the device details, which are
        // the system version, the model and the app's version code as text.
        LoginManager.getInstance(context).registerWithSms(context, mobile, password, code, uutype, ip, timestamp, "",
                NetworkUtils.getSystemVersion(), NetworkUtils.getModelVersion(),
                String.valueOf(NetworkUtils.getVersionCode(context)));
    }

    /**
     * Hands the new password, phone and code to LoginManager as they are.
     */
    public static void resetPassword(Context context, String password, String mobile, String code) {
        LoginManager.getInstance(context).resetPassword(context, password, mobile, code);
    }

    /**
     * Links the OAuth sign-in to a phone, sending the same device details that register sends.
     */
    public static void bindPhone(Context context, OAuth oauth, String mobile, String code, int uutype, String uuid,
                                 String ip, String timestamp) {
        LoginManager.getInstance(context).bindOAuthPhone(context, oauth, mobile, code, uutype, uuid, ip, timestamp, "",
                NetworkUtils.getSystemVersion(), NetworkUtils.getModelVersion(),
                String.valueOf(NetworkUtils.getVersionCode(context)));
    }

    /**
     * Changes the signed-in user's password (the request carries the stored token); on success the
     * login is cleared and the callback runs so the screen can ask for a new sign-in.
     */
    public static void modifyPassword(Context context, String newPassword, String token, String oldPassword,
                                      CircleRequestParams dataHelper, SharedPreferences prefs,
                                      SharedPreferences.Editor editor, ResultCallback callback) {
        // Both passwords go as the MD5 of the typed text, never as the text itself.
        JSONObject body = new JSONObject();
        try {
            body.put("old_password", Md5Util.computeMd5(oldPassword));
            body.put("password", Md5Util.computeMd5(newPassword));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The object set below is the whole request body.
        JsonRequest request = MyApplication.getHttpClient().createJsonRequest();
        request.url(AppConfig.userRePasswordUrl);
        request.setBody(body);
        request.execute(new BaseResponseHandler(context) {
            @Override
            public void onData(JSONObject object) {
                // The toast stays for 1500 ms.
                ToastUtil.show(context, "修改成功", 1500L);
                // The login is cleared before the callback runs, so the screen it wakes already
                // finds the user signed out.
                LoginManager.getInstance(context).clearLoginState();
                // Only success reaches the callback, as OK with a null message.
                callback.onResult(new PluginResult(Status.OK, null));
            }

            @Override
            public void onInvalidToken() {
            }
        });
    }
}
