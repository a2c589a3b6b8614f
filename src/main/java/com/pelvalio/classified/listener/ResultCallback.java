package com.pelvalio.classified.listener;

/**
 * The callback the API facades report to: the same single onResult(PluginResult) as
 * PluginResultCallback, so one can be handed on wherever the other is taken.
 */
public interface ResultCallback extends PluginResultCallback {
}
