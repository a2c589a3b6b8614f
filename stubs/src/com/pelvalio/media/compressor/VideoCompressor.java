// Stand-in for the maker's video compression library (com.pelvalio.media, not served by any
// registry). It does not transcode, scale or re-encode: the video is copied unchanged to the target
// path, with the listener calls the library makes (start, progress, then success or error), each
// on the main thread, where the caller goes on to upload the file.
package com.pelvalio.media.compressor;

import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoCompressor {

    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onError();

        void onProgress(float percent);
    }

    /** Writes the video at source to target off the calling thread and reports to listener. */
    public static void compress(String source, String target, CompressListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(listener::onStart);
        new Thread(() -> {
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[64 * 1024];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                main.post(() -> {
                    listener.onProgress(100f);
                    listener.onSuccess();
                });
            } catch (IOException e) {
                main.post(listener::onError);
            }
        }).start();
    }
}
