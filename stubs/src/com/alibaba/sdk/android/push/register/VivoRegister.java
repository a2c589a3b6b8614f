// Stand-in for Aliyun push's vivo channel register (not served by any registry): no vendor channel here.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class VivoRegister {
    public static boolean register(Context context) {
        return false;
    }
}
