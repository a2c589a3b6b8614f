package com.pelvalio.classified.plugin.picture.album.permission;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.json.LocationHelper;
import com.pelvalio.classified.listener.PluginResultCallback;

/**
 * The permission checks of the picker and address pages under the names they use: each returns
 * whether the permission is held and otherwise asks for it (see PermissionRequester).
 */
public class PermissionHelper extends PermissionRequester {
    public static boolean checkStoragePermission(Fragment fragment) {
        return requestWriteStorage(fragment);
    }

    public static boolean checkCameraPermission(Fragment fragment) {
        return requestCamera(fragment);
    }

    public static void checkLocationPermission(Activity activity, ChoiceDialog.Builder builder, PluginResultCallback callback) {
        LocationHelper.checkLocationPermission(activity, builder, callback);
    }
}
