/*
 * Timer task that repeats the device id request with the stored handler's context, uuid and
 * callback and the next attempt number.
 */
package com.pelvalio.classified.data;

import java.util.TimerTask;

class DeviceIdRetryTask extends TimerTask {
    final DeviceIdCallback owner;

    DeviceIdRetryTask(DeviceIdCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        DeviceIdCallback handler = owner;
        int nextAttempt = handler.attempt + 1;
        handler.loginManager.requestDeviceId(handler.callbackContext, nextAttempt, handler.uuid, handler.callback);
    }
}
