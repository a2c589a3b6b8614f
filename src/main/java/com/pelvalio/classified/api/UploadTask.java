package com.pelvalio.classified.api;

import android.content.Context;

import com.pelvalio.classified.data.MediaUploader;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.moudle.other.bean.ImageBean;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;

import java.io.File;

/**
 * One upload through MediaUploader, reporting to the callback given up front: Loading, then OK
 * with the uploaded ImageBean (its upload url), or Error. MediaUploader's closing Finish is not
 * handed on: these callers read every other result as a failed upload.
 */
public class UploadTask {
    private final ResultCallback callback;
    private final MediaUploader uploader;

    public UploadTask(ResultCallback callback, Context context) {
        this.callback = callback;
        this.uploader = MediaUploader.getInstance(context);
    }

    /**
     * Uploads the picture at path as thumbType ("avatar", "cert", "publish", ...) under the key
     * that its Loading and Error results carry and its uploaded ImageBean has as id.
     */
    public void upload(String thumbType, String path, String key) {
        uploader.uploadImage(new File(path), key, thumbType, result -> {
            if (result.getStatus() != Status.Finish) callback.onResult(result);
        });
    }

    /** The video's OK result carries its uploaded url, which these callers read as the message. */
    public void uploadVideo(String path) {
        uploader.uploadVideo("publish", path, result -> callback.onResult(result.getStatus() != Status.OK ? result
                : new PluginResult<>(Status.OK, ((ImageBean) result.getMessage()).getVideoUrl())));
    }

    public void uploadImage(String thumbType, String path, String key) {
        upload(thumbType, path, key);
    }

    public void uploadVoice(String path) {
        uploader.uploadVoice(path, callback);
    }
}
