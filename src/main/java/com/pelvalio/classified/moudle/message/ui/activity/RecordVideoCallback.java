/*
 * Ignores the plugin result and opens RecordVideoActivity through ActivityLauncher. It passes a
 * video path from FileUtils.getVideoPath, has_photo set to true, and 1112 as the last argument.
 */
package com.pelvalio.classified.moudle.message.ui.activity;

import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.plugin.record.RecordVideoActivity;
import com.pelvalio.classified.file.FileUtils;
import com.pelvalio.classified.json.ActivityLauncher;

class RecordVideoCallback implements PluginResultCallback {

    final MessageChatActivity activity;

    RecordVideoCallback(MessageChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(PluginResult result) {
        ActivityLauncher.startActivityForResultWithExtras(activity, RecordVideoActivity.class,
                "video_path", FileUtils.getVideoPath(activity),
                "has_photo", true, 1112);
    }

}
