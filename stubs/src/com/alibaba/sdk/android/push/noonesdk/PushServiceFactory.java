// Stand-in for Aliyun push's PushServiceFactory (not served by any registry): hands out the one local push
// service.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

public class PushServiceFactory {
    private static final LocalCloudPushService service = new LocalCloudPushService();

    public static void init(Context context, String appKey, String appSecret) {
        service.init(context);
    }

    public static CloudPushService getCloudPushService() {
        return service;
    }
}
