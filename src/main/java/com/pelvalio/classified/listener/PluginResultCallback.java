/*
 * Single-method callback through which asynchronous operations hand back a PluginResult.
 */
package com.pelvalio.classified.listener;

import com.pelvalio.classified.moudle.other.bean.PluginResult;

public interface PluginResultCallback {
    void onResult(PluginResult pluginResult);
}
