package com.pelvalio.classified.feature.update.manager;

import android.app.Activity;

import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;

/**
 * Starts AppUpdater's check for a new version from a page. AppUpdater then shows the update
 * page itself when there is one; the callback is told at once that the check has started
 * (Status.OK with the action as message).
 */
public class UpdateChecker {
    public static void check(String action, Activity activity, PluginResultCallback callback) {
        AppUpdater.getInstance(activity).verifyLocalPackage();
        callback.onResult(new PluginResult(Status.OK, action));
    }
}
