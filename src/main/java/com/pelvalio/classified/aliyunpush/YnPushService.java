package com.pelvalio.classified.aliyunpush;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.pelvalio.classified.R;

/**
 * The foreground service PushManager2.startPush starts once the server has accepted the push
 * device id ("push_device_id"). It keeps the app's push connection alive in the foreground, on
 * the notification channel NotificationHelper creates; the messages themselves arrive through
 * MyMessageIntentService.
 */
public class YnPushService extends Service {
    private static final int NOTIFICATION_ID = 1001;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, "classified_channel")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .build());
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
