/*
 * Handles the reply to one device id request made by LoginManager.requestDeviceId. A reply with
 * data stores the id in the manager and in its preferences, while error replies leave the shared
 * flag false. onComplete then either reports the id to the caller or schedules a DeviceIdRetryTask
 * on the manager's timer. So requests repeat every 3 seconds, each with the next attempt number,
 * until an id is saved.
 */
package com.pelvalio.classified.data;

import android.content.Context;

import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class DeviceIdCallback extends BaseResponseHandler {
    final LoginManager loginManager;
    /**
     * One-element array created fresh for each request in requestDeviceId, so this handler's
     * callbacks can set the result that onComplete reads.
     */
    final boolean[] deviceIdSaved;
    /**
     * Numbering follows whatever the caller of requestDeviceId passed; each retry passes attempt +
     * 1, and only attempt 1 marks the manager ready.
     */
    final int attempt;
    final PluginResultCallback callback;
    final Context callbackContext;
    final String uuid;

    DeviceIdCallback(LoginManager loginManager, Context context, boolean[] deviceIdSaved, int attempt, PluginResultCallback callback, Context callbackContext, String uuid) {
        super(context);
        this.loginManager = loginManager;
        this.deviceIdSaved = deviceIdSaved;
        this.attempt = attempt;
        this.callback = callback;
        this.callbackContext = callbackContext;
        this.uuid = uuid;
    }

    @Override
    public void onApiError(JSONObject object, String message) {
        super.onApiError(object, message);
        deviceIdSaved[0] = false;
    }

    @Override
    public void onData(JSONObject data) {
        try {
            // A reply without a Data field throws here and the flag stays false, so onComplete
            // schedules another try.
            loginManager.deviceId = data.getString("Data");
            loginManager.editor.putString("device_id", loginManager.deviceId);
            loginManager.editor.commit();
            deviceIdSaved[0] = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onComplete() {
        super.onComplete();
        // Attempt 1 reports Finish and sets deviceIdReady whether or not it got an id. If it also
        // saved one, the callback receives a second result, OK with the id.
        if (attempt == 1) {
            loginManager.deviceIdReady = true;
            callback.onResult(new PluginResult(Status.Finish, 0));
        }
        if (deviceIdSaved[0]) {
            callback.onResult(new PluginResult(Status.OK, loginManager.deviceId));
        } else {
            // retry after 3 s until a device id has been saved
            loginManager.timer.schedule(new DeviceIdRetryTask(this), 3000L);
        }
    }

    @Override
    public void onError(int statusCode, String message) {
        super.onError(statusCode, message);
        deviceIdSaved[0] = false;
    }

    @Override
    public void onInvalidToken() {
    }
}
