// Stand-in for the maker's video compression library (com.pelvalio.media, not served by any
// registry). It does not transcode: the video is copied unchanged to the target path, with the
// same listener calls the library makes (start, progress, success or error).
package com.pelvalio.media.compressor;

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
        new Thread(() -> {
            listener.onStart();
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[64 * 1024];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                listener.onProgress(100f);
                listener.onSuccess();
            } catch (IOException e) {
                listener.onError();
            }
        }).start();
    }
}
