package com.pelvalio.okhttp.request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.pelvalio.classified.TestServer;
import com.pelvalio.okhttp.HttpClient;
import com.pelvalio.okhttp.HttpRequests;
import com.pelvalio.okhttp.callback.DownloadCallback;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadRequestTest {

    @Test
    public void downloadReportsPercentAndWritesTheFile() throws Exception {
        byte[] data = new byte[100_000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(new Buffer().write(data)));
        server.start();
        HttpClient.getInstance(ApplicationProvider.getApplicationContext());
        File target = new File(Files.createTempDirectory("dl").toFile(), "docs/report.pdf");
        List<Integer> percents = new ArrayList<>();
        File[] result = new File[1];

        DownloadRequest request = HttpRequests.download();
        request.downloadUrl(server.url("/files/report.pdf").toString());
        request.savePath(target.getPath());
        request.start(new DownloadCallback() {
            @Override
            public void onCode(int percent) {
                percents.add(percent);
            }

            @Override
            public void onSuccess(File file) {
                result[0] = file;
            }

            @Override
            public void onError(String error) {
                throw new AssertionError(error);
            }
        });
        TestServer.await(() -> result[0] != null);
        server.shutdown();

        assertEquals(target, result[0]);
        assertArrayEquals(data, Files.readAllBytes(target.toPath()));
        assertTrue(percents.size() > 1 && percents.get(0) < 100);
        assertEquals(100, (int) percents.get(percents.size() - 1));
    }
}
