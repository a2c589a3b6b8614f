package com.pelvalio.classified.share;

import android.content.Context;

/**
 * The WeChat sign-in under the names some pages use; it is ThirdPartyLoginUtils.loginWechat.
 */
public class WxLoginHelper extends ThirdPartyLoginUtils {
    public static void login(Context context) {
        loginWechat(context);
    }

    public static void requestAuth(Context context) {
        loginWechat(context);
    }
}
