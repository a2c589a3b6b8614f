/*
 * Holds the permission arrays passed to the runtime permission requests. Each array lists every
 * permission asked for in one dialog, so the camera request also asks for storage write access.
 */
package com.pelvalio.classified.plugin.picture.album.permission;

import android.Manifest;

import androidx.annotation.RequiresApi;

public class PermissionNames {
    static final String[] CAMERA_PERMISSIONS = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    static final String[] WRITE_STORAGE_PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @RequiresApi(api = android.os.Build.VERSION_CODES.JELLY_BEAN)
    static final String[] READ_STORAGE_PERMISSIONS = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
}
