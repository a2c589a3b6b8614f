// Stand-in for Aliyun push's Huawei channel register (not served by any registry): no vendor channel here.
package com.alibaba.sdk.android.push.huawei;

import android.app.Application;

public class HuaWeiRegister {
    public static boolean register(Application application) {
        return false;
    }
}
