package com.pelvalio.classified.plugin.baidumap;

import android.content.Context;

import com.pelvalio.classified.baidumap.MapHelper;
import com.pelvalio.classified.json.NetworkUtils;
import com.pelvalio.classified.listener.PluginResultCallback;

import org.xutils.x;

/**
 * MapHelper's location and map-app jobs under the names the map pages use; locator is the
 * running location client.
 */
public class BaiduLocator extends MapHelper {

    public static void locate(Context context, PluginResultCallback callback) {
        startLocation(context, callback);
    }

    public static void requestLocation(Context context, PluginResultCallback callback) {
        startLocation(context, callback);
    }

    /** Whether the map app with this package name is installed. */
    public static boolean isAppInstalled(String packageName) {
        return NetworkUtils.isAppInstalled(x.app(), packageName);
    }

    public static boolean isInstalled(String packageName) {
        return isAppInstalled(packageName);
    }

    public static void openMapUri(Context context, String uri) {
        openUri(context, uri);
    }
}
