/*
 * Holds one OkHttpClient for the whole app and hands out request builders bound to it. getInstance
 * creates the single instance on first call. HttpRequests and ParamSigner also read the
 * package-private instance field directly, so getInstance must have run before they are used. Each
 * factory passes a kind (form, JSON or GET) to create, which wraps the client and the application
 * context in a RealRequest. cancelTag works on the same client's dispatcher, so it reaches every
 * request and download made through it.
 */
package com.pelvalio.okhttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelvalio.okhttp.request.RealRequest;
import com.pelvalio.okhttp.request.RequestBuilder;
import com.pelvalio.okhttp.util.NetUtils;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * The app's one HTTP client. Its factories start a request of a kind: a form POST, a JSON POST or a
 * GET (the many names are the same three). Callbacks are delivered through {@link #handler}, on the
 * main thread. HTTPS trusts the certificate stored by CertDao when one is valid.
 */
public class HttpClient {

    public static final Handler handler = new Handler(Looper.getMainLooper());

    static HttpClient instance;

    final Context context;
    final OkHttpClient client;

    private HttpClient(Context context) {
        // The application context is kept so the singleton does not hold on to the activity or
        // service that created it.
        this.context = context.getApplicationContext();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        SSLSocketFactory ssl = NetUtils.createSslSocketFactory(this.context);
        // When NetUtils returns no socket factory, the builder keeps OkHttp's default HTTPS setup.
        if (ssl != null) {
            builder.sslSocketFactory(ssl, NetUtils.trustAllManager());
        }
        client = builder.build();
    }

    public static synchronized HttpClient getInstance(Context context) {
        // Only the first caller's context is used; later contexts are ignored.
        if (instance == null) {
            instance = new HttpClient(context);
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    <T extends RequestBuilder> T create(int kind) {
        // T is inferred at the call site and not checked here. RealRequest implements PostRequest,
        // GetRequest, JsonRequestBuilder and FormRequestBuilder, so asking for a builder type it
        // does not implement fails with a ClassCastException where the result is assigned.
        return (T) new RealRequest(client, context, kind);
    }

    public <T extends RequestBuilder> T post() { return create(RealRequest.FORM); }
    public <T extends RequestBuilder> T form() { return create(RealRequest.FORM); }
    public <T extends RequestBuilder> T postForm() { return create(RealRequest.FORM); }
    public <T extends RequestBuilder> T formPost() { return create(RealRequest.FORM); }
    public <T extends RequestBuilder> T formRequest() { return create(RealRequest.FORM); }
    public <T extends RequestBuilder> T newFormRequest() { return create(RealRequest.FORM); }
    public <T extends RequestBuilder> T newPostRequest() { return create(RealRequest.FORM); }
    public <T extends RequestBuilder> T createPostRequest() { return create(RealRequest.FORM); }
    public <T extends RequestBuilder> T newRequest() { return create(RealRequest.FORM); }
    public <T extends RequestBuilder> T createRequest() { return create(RealRequest.FORM); }
    public <T extends RequestBuilder> T request() { return create(RealRequest.FORM); }
    public <T extends RequestBuilder> T builder() { return create(RealRequest.FORM); }
    public <T extends RequestBuilder> T newRequestBuilder() { return create(RealRequest.FORM); }
    public <T extends RequestBuilder> T createRequestBuilder() { return create(RealRequest.FORM); }
    public <T extends RequestBuilder> T json() { return create(RealRequest.JSON); }
    public <T extends RequestBuilder> T postJson() { return create(RealRequest.JSON); }
    public <T extends RequestBuilder> T jsonPost() { return create(RealRequest.JSON); }
    public <T extends RequestBuilder> T jsonRequest() { return create(RealRequest.JSON); }
    public <T extends RequestBuilder> T jsonBuilder() { return create(RealRequest.JSON); }
    public <T extends RequestBuilder> T newJsonRequest() { return create(RealRequest.JSON); }
    public <T extends RequestBuilder> T createJsonRequest() { return create(RealRequest.JSON); }
    public <T extends RequestBuilder> T get() { return create(RealRequest.GET); }

    /** Cancels the queued and running requests tagged with tag. */
    public void cancelTag(Object tag) {
        // Queued and running calls are copied into one list before any is cancelled; tag must not
        // be null, since equals is called on it.
        List<Call> calls = new ArrayList<>(client.dispatcher().queuedCalls());
        calls.addAll(client.dispatcher().runningCalls());
        for (Call call : calls) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
