// Stand-in for Aliyun push's CloudPushService (not served by any registry); the one implementation is
// noonesdk.LocalCloudPushService.
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {
    void register(Context context, CommonCallback callback);

    String getDeviceId();

    void setPushIntentService(Class<? extends AliyunMessageIntentService> serviceClass);

    void setNotificationSmallIcon(int iconId);

    void setLogLevel(int level);

    void bindPhoneNumber(String phoneNumber, CommonCallback callback);
}
