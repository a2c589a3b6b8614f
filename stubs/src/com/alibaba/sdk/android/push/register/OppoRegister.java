// Stand-in for Aliyun push's Oppo channel register (not served by any registry): no vendor channel here.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class OppoRegister {
    public static boolean register(Context context, String appId, String appKey) {
        return false;
    }
}
