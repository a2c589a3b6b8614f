/*
 * Wraps the Aliyun CloudPushService in a lazily created singleton. register initialises
 * PushServiceFactory with the app's keys and reports the outcome through PluginResultCallback as
 * Status.OK or Status.Error. MyApplication calls setupPushService, setupNotificationIcon and
 * getDeviceId only after an OK result. bindPhone attaches a number to the device and ignores the
 * outcome.
 */
package com.pelvalio.classified.data;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.pelvalio.classified.R;
import com.pelvalio.classified.aliyunpush.MyMessageIntentService;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;

public class PushManager {
    private static volatile PushManager instance;

    /**
     * This reference is taken when the singleton is constructed, and the other methods use it;
     * register looks the service up again after calling PushServiceFactory.init.
     */
    private CloudPushService cloudPushService = PushServiceFactory.getCloudPushService();


    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists,
     * and volatile makes sure other threads see a fully constructed object.
     */
    public static PushManager getInstance() {
        if (instance == null) {
            synchronized (PushManager.class) {
                if (instance == null) {
                    instance = new PushManager();
                }
            }
        }
        return instance;
    }


    public String getDeviceId() {
        return cloudPushService.getDeviceId();
    }

    public void setupPushService() {
        //设置自定义service 推送后的回调方法

        cloudPushService.setPushIntentService(MyMessageIntentService.class);
    }

    public void setupNotificationIcon() {
        // Android 5.0 and later get a transparent drawable as the small notification icon, and
        // older versions get the app icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            cloudPushService.setNotificationSmallIcon(R.drawable.transparent);
        } else {
            cloudPushService.setNotificationSmallIcon(R.mipmap.icon_game);
        }
    }


    public void register(Context context, final PluginResultCallback callback) {

        PushServiceFactory.init(context, AppConfig.pushAppIdM, AppConfig.apiToken);

        final CloudPushService pushService = PushServiceFactory.getCloudPushService();

        //Log 级别: 关闭
        pushService.setLogLevel(-1);

        pushService.register(context, new CommonCallback() {

            @Override
            public void onSuccess(String response) {
                Log.e("AliYun:", "init cloudchannel success");
                // Both outcomes pass 0 as the second value, so callers can tell success from
                // failure only by the status.
                callback.onResult(new PluginResult(Status.OK, 0));
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.e("AliYun:", "init cloudchannel error:" + errorMessage);
                callback.onResult(new PluginResult(Status.Error, 0));
            }
        });
    }



    /**
     * The push service's reply is ignored in both callbacks, so a failed binding goes unnoticed
     * here.
     */
    public void bindPhone(String serverId){
        cloudPushService.bindPhoneNumber(serverId, new CommonCallback() {
            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {

            }
        });
    }
}
