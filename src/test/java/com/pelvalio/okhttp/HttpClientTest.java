package com.pelvalio.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.pelvalio.classified.TestServer;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.FormRequest;
import com.pelvalio.okhttp.request.GetRequest;
import com.pelvalio.okhttp.request.JsonRequest;
import com.pelvalio.okhttp.request.RequestBuilder;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Each kind of request against a local server, and the handler callback its answer leads to. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpClientTest {

    private final MockWebServer server = new MockWebServer();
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

    private RecordedRequest answer() throws Exception {
        TestServer.await(() -> !calls.isEmpty());
        return server.takeRequest(1, TimeUnit.SECONDS);
    }

    @Test
    public void formPostSendsSignedParamsAsFormBodyAndDeliversData() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"Success\":true,\"Data\":\"ok\"}"));
        FormRequest request = client.post().url(server.url("/user/info").toString());
        request.addParam("nick", "a b");
        request.execute(handler());

        RecordedRequest sent = answer();
        assertEquals(List.of("data:ok"), calls);
        assertEquals("POST", sent.getMethod());
        assertTrue(sent.getHeader("Content-Type").startsWith("application/x-www-form-urlencoded"));
        HttpUrl form = HttpUrl.get("http://x/?" + sent.getBody().readUtf8());
        assertEquals("a b", form.queryParameter("nick"));
        assertEquals("tk1", form.queryParameter("token"));
        assertEquals(32, form.queryParameter("sign").length());
    }

    @Test
    public void getSendsParamsInQueryAndReportsInvalidToken() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"Success\":false,\"Code\":\"invalid_token\",\"Message\":\"login\"}"));
        RequestBuilder builder = client.get();
        builder.url(server.url("/news/page").toString());
        ((GetRequest) builder).addParam("page", "2");
        ((GetRequest) builder).send(handler());

        RecordedRequest sent = answer();
        assertEquals(List.of("invalidToken"), calls);
        assertEquals("GET", sent.getMethod());
        assertEquals("2", sent.getRequestUrl().queryParameter("page"));
        assertNotNull(sent.getRequestUrl().queryParameter("sign"));
    }

    @Test
    public void jsonPostSendsJsonBodyAndReportsApiFailureAsError() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"Success\":false,\"Code\":\"no_stock\",\"Message\":\"sold out\"}"));
        JsonRequest request = client.newJsonRequest().url(server.url("/order/add").toString());
        request.addParam("shop_id", "7");
        request.setBody(new JSONObject().put("count", 3));
        request.execute(handler());

        RecordedRequest sent = answer();
        assertEquals(List.of("error:200:sold out"), calls);
        assertTrue(sent.getHeader("Content-Type").startsWith("application/json"));
        assertEquals(3, new JSONObject(sent.getBody().readUtf8()).getInt("count"));
        assertEquals("7", sent.getRequestUrl().queryParameter("shop_id"));
        assertEquals("tk1", sent.getRequestUrl().queryParameter("token"));
    }

    @Test
    public void formWithFileIsMultipartAndHttpFailureIsError() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        File file = File.createTempFile("upload", ".jpg");
        Files.write(file.toPath(), "JPEGDATA".getBytes());
        FormRequest request = (FormRequest) client.newRequest();
        request.url(server.url("/upload/image").toString());
        request.addParam("thumbType", "1");
        request.addFile("img", file);
        request.execute(handler());

        RecordedRequest sent = answer();
        assertEquals(List.of("error:500:null"), calls);
        assertTrue(sent.getHeader("Content-Type").startsWith("multipart/form-data"));
        String body = sent.getBody().readUtf8();
        assertTrue(body.contains("name=\"img\"; filename=\"" + file.getName() + "\"") && body.contains("JPEGDATA"));
        assertEquals("1", sent.getRequestUrl().queryParameter("thumbType"));
    }

    @Test
    public void cancelTagStopsTheTaggedRequest() throws Exception {
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        FormRequest request = client.newFormRequest().url(server.url("/upload/video").toString());
        request.tag("UPLOAD_VIDEO");
        request.execute(handler());
        server.takeRequest(5, TimeUnit.SECONDS);

        client.cancelTag("UPLOAD_VIDEO");
        TestServer.await(() -> !calls.isEmpty());
        assertEquals(List.of("error:0:null"), calls);
    }
}
