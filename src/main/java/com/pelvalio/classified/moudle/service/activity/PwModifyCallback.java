/*
 * Restarts the owning WalletPayPwModifyActivity's countDownTimer each time a plugin result
 * arrives, without reading the result itself.
 */
package com.pelvalio.classified.moudle.service.activity;

import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.moudle.other.bean.PluginResult;

class PwModifyCallback implements PluginResultCallback {
    final WalletPayPwModifyActivity activity;

    PwModifyCallback(WalletPayPwModifyActivity walletPayPwModifyActivity) {
        this.activity = walletPayPwModifyActivity;
    }

    @Override
    public void onResult(PluginResult pluginResult) {
        activity.countDownTimer.start();
    }
}
