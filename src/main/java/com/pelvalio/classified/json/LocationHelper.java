/*
 * Starts a location fix through MapHelper and maps its result status. For Null, it fills the given
 * ChoiceDialog.Builder with a message whose confirm button opens settings, then shows it. For OK,
 * it reports Status.OK to the caller's callback. checkLocationPermission shows a progress dialog
 * while waiting and passes on only OK. checkLocationPermissionAndReportError shows no progress
 * dialog and also passes on Error.
 */
package com.pelvalio.classified.json;

import android.app.ProgressDialog;
import android.content.Context;

import com.pelvalio.classified.baidumap.MapHelper;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;

/**
 * 定位助手
 */

public class LocationHelper {
    public static void checkLocationPermission(final Context context, final ChoiceDialog.Builder builder, final PluginResultCallback callback) {
        // Shown before the request and dismissed as the first step of the result callback,
        // whatever the status.
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("正在定位");
        progressDialog.show();
        MapHelper.startLocation(context, new PluginResultCallback() {
            @Override
            public void onResult(PluginResult pluginResult) {
                progressDialog.dismiss();
                // Only Null and OK are handled. Any other status, Error included, closes the
                // progress dialog and neither shows a dialog nor calls callback.
                switch (pluginResult.getStatus()) {
                    case Null:
                        //位置未开启
                        builder.setPosition("main");
                        builder.setContentView(DialogUtils.createMessageView(context, "请在设置-应用-猪邦忙-权限管理中开启位置权限,否则无法使用该功能", null, null, null));
                        builder.setDividerHidden(true);
                        // The confirm action only opens settings. The caller's callback is not
                        // invoked on this path.
                        builder.setConfirmListener(() -> NetworkUtils.openSettings(context));
                        builder.create().show();
                        break;
                    case OK:
                        //已经开启位置,执行回调
                        callback.onResult(new PluginResult(Status.OK, null));
                        break;
                }
            }
        });
    }

    public static void checkLocationPermissionAndReportError(final Context context, final ChoiceDialog.Builder builder, final PluginResultCallback callback) {
        // Same handling as checkLocationPermission, plus an Error case that forwards Status.Error
        // so the caller can react to a failed fix.
        MapHelper.startLocation(context, new PluginResultCallback() {
            @Override
            public void onResult(PluginResult pluginResult) {
                switch (pluginResult.getStatus()) {
                    case OK:
                        //已经开启位置,执行回调
                        callback.onResult(new PluginResult(Status.OK, null));
                        break;
                    case Null:
                        //位置未开启
                        builder.setPosition("main");
                        builder.setContentView(DialogUtils.createMessageView(context, "请在设置-应用-猪邦忙-权限管理中开启位置权限,否则无法使用该功能", null, null, null));
                        builder.setDividerHidden(true);
                        builder.setConfirmListener(() -> NetworkUtils.openSettings(context));
                        builder.create().show();
                        break;
                    case Error:
                        //定位过程中出现异常,执行回调
                        callback.onResult(new PluginResult(Status.Error, null));
                        break;
                }
            }
        });
    }

    public static void requestLocation(final Context context, final ChoiceDialog.Builder builder, final PluginResultCallback callback) {
        checkLocationPermission(context, builder, callback);
    }
}
