/*
 * Checks one runtime permission and, when it is missing, starts an asynchronous system request
 * using the arrays from PermissionNames. Each method returns true only if the permission was
 * already granted. A false return means the caller must wait for the permission result callback,
 * which receives the request code passed here.
 */
package com.pelvalio.classified.plugin.picture.album.permission;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.Objects;

public class PermissionRequester {

    public static boolean requestReadStorage(android.app.Activity activity) {
        int read = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        boolean hasPermission = read == PackageManager.PERMISSION_GRANTED;
        if (!hasPermission) {
            ActivityCompat.requestPermissions(activity, PermissionNames.READ_STORAGE_PERMISSIONS, 2);
        }
        return hasPermission;
    }

    public static boolean requestWriteStorage(Fragment fragment) {
        // requireNonNull makes a fragment whose context is null, such as a detached one, fail
        // immediately with a NullPointerException.
        int write = ContextCompat.checkSelfPermission(Objects.requireNonNull(fragment.getContext()), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean hasPermission = write == PackageManager.PERMISSION_GRANTED;
        if (!hasPermission) {
            fragment.requestPermissions(PermissionNames.WRITE_STORAGE_PERMISSIONS, 3);
        }
        return hasPermission;
    }

    public static boolean requestCamera(Fragment fragment) {
        // Only CAMERA is checked here, although the request below also includes write storage.
        int check = ContextCompat.checkSelfPermission(Objects.requireNonNull(fragment.getContext()), Manifest.permission.CAMERA);
        boolean hasPermission = check == PackageManager.PERMISSION_GRANTED;
        if (!hasPermission) {
            fragment.requestPermissions(PermissionNames.CAMERA_PERMISSIONS, 1);
        }
        return hasPermission;
    }
}
