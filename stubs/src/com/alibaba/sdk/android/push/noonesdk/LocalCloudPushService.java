// Part of the Aliyun push stand-in (the SDK is not served by any registry; no SDK class of this name). There is
// no push cloud here: register() gives this install a device id (kept in the "aliyun_push" preferences) and
// then asks the app's API server replacement for pushes queued for that id, every 3 seconds, at
// <api.base.url>push/poll?device_id=<id> (Java system property api.base.url, default http://127.0.0.1:8090/),
// which answers {"Success":true,"data":[{"type":"message","title":..,"content":..} or
// {"type":"notification","title":..,"summary":..,"extra":{..}}, ...]}. Each push, or one that a test hands to
// deliverMessage/deliverNotification, starts the app's registered AliyunMessageIntentService with it.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.push.AliyunMessageIntentService;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * Every method answers locally. register keeps the stored id or makes a new one, starts at most
 * one daemon poll loop per instance, and only ever reports onSuccess on the main thread, never
 * onFailed. Fetched pushes are posted to the main thread and become service starts only after
 * setPushIntentService has given a class; until then they are dropped.
 */
public class LocalCloudPushService implements CloudPushService {
    private final Handler main = new Handler(Looper.getMainLooper());
    private Context context;
    private String deviceId;
    private Class<? extends AliyunMessageIntentService> serviceClass;
    private Thread poller;

    void init(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void register(Context context, CommonCallback callback) {
        init(context);
        SharedPreferences prefs = this.context.getSharedPreferences("aliyun_push", Context.MODE_PRIVATE);
        deviceId = prefs.getString("device_id", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_id", deviceId).apply();
        }
        startPolling();
        main.post(() -> callback.onSuccess(deviceId));
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public void setPushIntentService(Class<? extends AliyunMessageIntentService> serviceClass) {
        this.serviceClass = serviceClass;
    }

    /**
     * This ignores the icon id. The Aliyun SDK shows notifications itself, but this stub only
     * starts the app's service with each push.
     */
    @Override
    public void setNotificationSmallIcon(int iconId) {
    }

    @Override
    public void setLogLevel(int level) {
    }

    /**
     * Reports success with the number itself as the response and sends it nowhere.
     */
    @Override
    public void bindPhoneNumber(String phoneNumber, CommonCallback callback) {
        main.post(() -> callback.onSuccess(phoneNumber));
    }

    /** Hands a pass-through message to the registered service; false when no service is registered. */
    public boolean deliverMessage(String title, String content) {
        Intent intent = serviceIntent("message");
        if (intent == null) {
            return false;
        }
        context.startService(intent.putExtra("title", title).putExtra("content", content));
        return true;
    }

    /** Hands a notification to the registered service; false when no service is registered. */
    public boolean deliverNotification(String title, String summary, Map<String, String> extra) {
        Intent intent = serviceIntent("notification");
        if (intent == null) {
            return false;
        }
        Bundle bundle = new Bundle();
        if (extra != null) {
            for (Map.Entry<String, String> e : extra.entrySet()) {
                bundle.putString(e.getKey(), e.getValue());
            }
        }
        context.startService(intent.putExtra("title", title).putExtra("summary", summary).putExtra("extra", bundle));
        return true;
    }

    private Intent serviceIntent(String type) {
        if (context == null || serviceClass == null) {
            return null;
        }
        return new Intent(context, serviceClass).putExtra(AliyunMessageIntentService.EXTRA_TYPE, type);
    }

    private synchronized void startPolling() {
        if (poller != null) {
            return;
        }
        poller = new Thread(() -> {
            while (true) {
                try {
                    Thread.sleep(3000);
                    JSONArray pushes = poll();
                    if (pushes.length() > 0) {
                        main.post(() -> hand(pushes));
                    }
                } catch (InterruptedException e) {
                    return;
                } catch (Exception e) {
                    // The server replacement is not running: try again later.
                }
            }
        }, "aliyun-push-poll");
        poller.setDaemon(true);
        poller.start();
    }

    private JSONArray poll() throws Exception {
        String base = System.getProperty("api.base.url", "http://127.0.0.1:8090/");
        URL url = new URL(base + "push/poll?device_id=" + URLEncoder.encode(deviceId, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(2000);
        connection.setReadTimeout(2000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            JSONArray data = new JSONObject(out.toString("UTF-8")).optJSONArray("data");
            return data == null ? new JSONArray() : data;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Any entry whose type is not "notification", including a missing type, is handed over as a
     * message; entries that are not objects are skipped.
     */
    private void hand(JSONArray pushes) {
        for (int i = 0; i < pushes.length(); i++) {
            JSONObject push = pushes.optJSONObject(i);
            if (push == null) {
                continue;
            }
            if ("notification".equals(push.optString("type"))) {
                Map<String, String> extra = new HashMap<>();
                JSONObject json = push.optJSONObject("extra");
                if (json != null) {
                    for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        extra.put(key, json.optString(key));
                    }
                }
                deliverNotification(push.optString("title"), push.optString("summary"), extra);
            } else {
                deliverMessage(push.optString("title"), push.optString("content"));
            }
        }
    }
}
