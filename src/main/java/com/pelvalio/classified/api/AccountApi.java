package com.pelvalio.classified.api;

import android.content.Context;

import com.pelvalio.classified.data.LoginManager;
import com.pelvalio.classified.json.NetworkUtils;
import com.pelvalio.classified.moudle.other.bean.OAuth;

/**
 * The account calls of the older register and password screens; each is LoginManager's.
 */
public class AccountApi {

    public static void sendCode(Context context, String mobile, int codeType) {
        LoginManager.getInstance(context).sendSmsCode(context, mobile, codeType, result -> {
        });
    }

    public static void sendVerificationCode(Context context, String mobile, int codeType) {
        sendCode(context, mobile, codeType);
    }

    public static void register(Context context, String typedPassword, String mobile, String password, String code,
                                int uutype, String ip, String timestamp) {
        LoginManager.getInstance(context).registerWithSms(context, mobile, password, code, uutype, ip, timestamp, "",
                NetworkUtils.getSystemVersion(), NetworkUtils.getModelVersion(),
                String.valueOf(NetworkUtils.getVersionCode(context)));
    }

    public static void resetPassword(Context context, String password, String mobile, String code) {
        LoginManager.getInstance(context).resetPassword(context, password, mobile, code);
    }

    public static void bindPhone(Context context, OAuth oauth, String mobile, String code, int uutype, String uuid,
                                 String ip, String timestamp) {
        LoginManager.getInstance(context).bindOAuthPhone(context, oauth, mobile, code, uutype, uuid, ip, timestamp, "",
                NetworkUtils.getSystemVersion(), NetworkUtils.getModelVersion(),
                String.valueOf(NetworkUtils.getVersionCode(context)));
    }
}
