/*
 * Drives HttpClient against a local MockWebServer to reach answers the shared test server does not
 * give, recording which BaseResponseHandler callbacks run and which toast each leaves. Each test
 * queues one response, sends a request through the client to that server, waits until a callback
 * has been recorded and then checks the recorded list. Setup stores a token in the app's
 * preferences and drops the cached client so a new one is built for the current test.
 */
package com.pelvalio.okhttp;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.pelvalio.classified.TestServer;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Answers the job tests' server never gives, and the handler callback each leads to. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpClientTest {

    /**
     * A new server per test instance; it is started in setUp and shut down after each test.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Callback names in the order they ran; each test compares it with the expected sequence.
     */
    private final List<String> calls = new ArrayList<>();
    private HttpClient client;

    @Before
    public void setUp() throws Exception {
        server.start();
        Context context = ApplicationProvider.getApplicationContext();
        // the token is kept where the app keeps its settings
        context.getSharedPreferences(AppConfig.appName, Context.MODE_PRIVATE).edit().putString("token", "tk1").commit();
        HttpClient.instance = null; // each test has its own Application
        client = HttpClient.getInstance(context);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Records data, invalid-token and error callbacks; onError still calls the base handler first,
     * so its toast is shown too.
     */
    private BaseResponseHandler handler() {
        return new BaseResponseHandler(ApplicationProvider.getApplicationContext()) {
            @Override
            public void onData(JSONObject data) {
                calls.add("data:" + data.optString("Data"));
            }

            @Override
            public void onInvalidToken() {
                calls.add("invalidToken");
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                calls.add("error:" + code + ":" + message);
            }
        };
    }

    /**
     * Waits until a callback has run, then takes the request the server received, waiting at most
     * a second for it.
     */
    private RecordedRequest answer() throws Exception {
        TestServer.await(() -> !calls.isEmpty());
        return server.takeRequest(1, TimeUnit.SECONDS);
    }

    // BaseResponseHandler's "invalid_token" branch: onInvalidToken and its toast (no job test checks it)
    @Test
    public void anInvalidTokenAnswerReachesOnInvalidToken() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"Success\":false,\"Code\":\"invalid_token\",\"Message\":\"login\"}"));
        client.get().url(server.url("/news/page").toString()).send(handler());
        answer();
        assertEquals(List.of("invalidToken"), calls);
        // The answer's Message becomes the toast text.
        assertEquals("login", ShadowToast.getTextOfLatestToast());
    }

    // HttpCallback's error path for an HTTP failure status, with the no-connection toast (no job test's server fails so)
    @Test
    public void anHttpFailureStatusIsAnErrorWithNoMessage() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        client.post().url(server.url("/upload/image").toString()).execute(handler());
        answer();
        // A 500 with no body reaches onError with the status as code and a null message.
        assertEquals(List.of("error:500:null"), calls);
        assertEquals("网络无连接", ShadowToast.getTextOfLatestToast());
    }

    // BaseResponseHandler's refusal with an unlisted code (the server's "busy"): onError, then onComplete once
    @Test
    public void aRefusedAnswerCompletesOnce() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"Success\":false,\"Code\":\"\",\"Message\":\"busy\"}"));
        // This handler records only onComplete, so the expected list shows it ran once and nothing
        // else was recorded.
        client.get().url(server.url("/news/page").toString()).send(new BaseResponseHandler(ApplicationProvider.getApplicationContext()) {
            @Override
            public void onData(JSONObject data) {}

            @Override
            public void onInvalidToken() {}

            @Override
            public void onComplete() {
                calls.add("complete");
            }
        });
        answer();
        // Runs anything still queued on the main looper, so a second onComplete would show up in
        // the list.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(List.of("complete"), calls);
    }
}
