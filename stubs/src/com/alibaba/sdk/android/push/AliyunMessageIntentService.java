// Stand-in for Aliyun push's AliyunMessageIntentService (not served by any registry): the app's subclass is
// started by LocalCloudPushService with one push in its Intent (extra "push_type": "message" with "title" and
// "content", or "notification" with "title", "summary" and the bundle "extra"), and hands it to onMessage or
// onNotification on the main thread.
package com.alibaba.sdk.android.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.HashMap;
import java.util.Map;

public abstract class AliyunMessageIntentService extends Service {
    public static final String EXTRA_TYPE = "push_type";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if ("message".equals(intent.getStringExtra(EXTRA_TYPE))) {
                onMessage(this, new CPushMessage(intent.getStringExtra("title"), intent.getStringExtra("content")));
            } else if ("notification".equals(intent.getStringExtra(EXTRA_TYPE))) {
                Map<String, String> extra = new HashMap<>();
                Bundle bundle = intent.getBundleExtra("extra");
                if (bundle != null) {
                    for (String key : bundle.keySet()) {
                        extra.put(key, bundle.getString(key));
                    }
                }
                onNotification(this, intent.getStringExtra("title"), intent.getStringExtra("summary"), extra);
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    protected abstract void onMessage(Context context, CPushMessage message);

    protected abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    protected abstract void onNotificationOpened(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationReceivedInApp(Context context, String title, String summary,
                                                        Map<String, String> extraMap, int openType, String openActivity, String openUrl);

    protected abstract void onNotificationRemoved(Context context, String messageId);
}
