// Stand-in for Aliyun push's MiPush channel register (not served by any registry): no vendor channel here.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class MiPushRegister {
    public static boolean register(Context context, String appId, String appKey) {
        return false;
    }
}
