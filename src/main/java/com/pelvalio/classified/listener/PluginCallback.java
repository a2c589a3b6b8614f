package com.pelvalio.classified.listener;

/**
 * Another name callers use for the onResult(PluginResult) callback; it is a ResultCallback.
 */
public interface PluginCallback extends ResultCallback {
}
