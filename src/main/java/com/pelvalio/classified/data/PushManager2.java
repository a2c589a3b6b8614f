/*
 * Holds a process-wide Context and starts YnPushService, optionally passing it a device id. init
 * must run before startPush, because startPush does nothing without a Context. The id from the
 * last effective startPush is kept for getDeviceId.
 */
package com.pelvalio.classified.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.pelvalio.classified.aliyunpush.YnPushService;

public class PushManager2 {
    @SuppressLint("StaticFieldLeak")
    private static volatile PushManager2 instance;
    private Context context;
    private String deviceId;

    private PushManager2() {
    }

    public static PushManager2 getInstance() {
        if (instance == null) {
            synchronized (PushManager2.class) {
                if (instance == null) {
                    instance = new PushManager2();
                }
            }
        }
        return instance;
    }

    /**
     * Only the first context is kept; later calls return early once one is set.
     */
    public void init(Context context) {
        if (this.context != null) {
            return;
        }
        this.context = context;
    }

    public void startPush(String deviceId) {
        if (context == null) {
            return;
        }
        this.deviceId = deviceId;
        Intent intent = new Intent(context, YnPushService.class);
        // A null id leaves out the push_device_id extra, but the service is still started.
        if (deviceId != null) {
            intent.putExtra("push_device_id", deviceId);
        }

        // From Android 8.0 this call is required to start a service from the background, and
        // Android then expects the service to call startForeground within a short time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Returns the id from the latest startPush made after init, which may be null; calls made
     * before init do not set it.
     */
    public String getDeviceId() {
        return deviceId;
    }
}
