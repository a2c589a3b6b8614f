/*
 * Streams one HTTP response body into a file and reports progress on the main thread. downloadUrl,
 * savePath and tag fill fields that start reads, so start must come last. start calls onStart on
 * the calling thread and queues the call on the shared client. From OkHttp's callback thread it
 * writes the body to disk, posting every report to HttpClient.handler. A tag set here lets
 * HttpClient.cancelTag cancel the download.
 */
package com.pelvalio.okhttp.request;

import com.pelvalio.okhttp.HttpClient;
import com.pelvalio.okhttp.callback.DownloadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file to savePath. The callback runs on HttpClient.handler: onStart, then at each new
 * percent onProgress(bytes so far) and onCode(percent), then onSuccess(file) or onError(reason).
 */
public class DownloadRequest {

    private final OkHttpClient client;
    private String url;
    private String savePath;
    private Object tag;

    public DownloadRequest(OkHttpClient client) {
        this.client = client;
    }

    public DownloadRequest downloadUrl(String url) {
        this.url = url;
        return this;
    }

    public DownloadRequest savePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public DownloadRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public void start(DownloadCallback callback) {
        callback.onStart();
        client.newCall(new Request.Builder().url(url).tag(tag).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                HttpClient.handler.post(() -> callback.onError(String.valueOf(e)));
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = new File(savePath);
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        // A non-2xx response goes through the same onError path as an I/O failure,
                        // and the file is never opened.
                        throw new IOException("HTTP " + response.code());
                    }
                    if (file.getParentFile() != null) {
                        // Missing parent folders are created first so that FileOutputStream can
                        // open the file.
                        file.getParentFile().mkdirs();
                    }
                    long total = body.contentLength();
                    long done = 0;
                    int percent = -1;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            // Percent is the whole-number share done: 250 of 1000 bytes gives 25.
                            // When the length is unknown (-1), it stays 0, so progress is posted
                            // once.
                            int now = total > 0 ? (int) (done * 100 / total) : 0;
                            // Posting only on a change keeps reports to about one per percent,
                            // however small the reads are.
                            if (now != percent) {
                                percent = now;
                                // done changes on every read, so its current value is copied into
                                // an effectively final local for the lambda.
                                long bytes = done;
                                HttpClient.handler.post(() -> {
                                    callback.onProgress(bytes);
                                    callback.onCode(now);
                                });
                            }
                        }
                    }
                } catch (IOException e) {
                    HttpClient.handler.post(() -> callback.onError(String.valueOf(e)));
                    // Returning here keeps onSuccess from also being posted after an error.
                    return;
                }
                HttpClient.handler.post(() -> callback.onSuccess(file));
            }
        });
    }
}
