/*
 * Opens the album through ImageUtils.openAlbum, passing the file names of every non-video entry in
 * the activity's imageBeans as the current selection. The plugin result itself is not read. The
 * list is built fresh on each call, so it reflects imageBeans at that moment.
 */
package com.pelvalio.classified.moudle.message.ui.activity;

import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.json.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p> 发送图片的回调
 */
class SendImagesCallback implements PluginResultCallback {

    final MessageChatActivity activity;

    SendImagesCallback(MessageChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(PluginResult result) {
        List<String> selected = new ArrayList<>();
        for (int i = 0; i < activity.imageBeans.size(); i++) {
            if (!activity.imageBeans.get(i).isVideo()) {
                selected.add(activity.imageBeans.get(i).getFileNames());
            }
        }
        ImageUtils.openAlbum(activity, 9, selected, false);
    }
}
