package com.pelvalio.okhttp.request;

import android.content.Context;

import com.pelvalio.okhttp.call.HttpCallback;
import com.pelvalio.okhttp.callback.ResponseListener;
import com.pelvalio.okhttp.util.NetUtils;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The request behind every request type. The params join the common ones (token, timestamp, ...,
 * NetUtils.commonParams) and are signed (NetUtils.signParams). A GET sends them in the query; a form
 * POST as its url-encoded body, or, once a file is added, in the query with the files as multipart;
 * a JSON POST in the query, with the JSON object or array as its body.
 */
public class RealRequest implements PostRequest, GetRequest, JsonRequestBuilder, FormRequestBuilder {

    public static final int GET = 0, FORM = 1, JSON = 2;
    private static final MediaType FORM_TYPE = MediaType.parse("application/x-www-form-urlencoded");
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType FILE_TYPE = MediaType.parse("application/octet-stream");

    private final OkHttpClient client;
    private final Context context;
    private int kind;
    private String url;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, File> files = new LinkedHashMap<>();
    private Object tag;
    private Object json;
    private boolean showLoading;

    public RealRequest(OkHttpClient client, Context context, int kind) {
        this.client = client;
        this.context = context;
        this.kind = kind;
    }

    @Override
    public <T extends RequestBuilder> T url(String url) {
        this.url = url;
        return self();
    }

    @Override
    public <T extends RequestBuilder> T addParam(String key, String value) {
        params.put(key, value);
        return self();
    }

    @Override
    public <T extends RequestBuilder> T addFile(String key, File file) {
        files.put(key, file);
        return self();
    }

    @Override
    public <T extends RequestBuilder> T tag(Object tag) {
        this.tag = tag;
        return self();
    }

    @Override
    public <T extends RequestBuilder> T json(JSONObject json) {
        return useBody(json);
    }

    @Override
    public <T extends RequestBuilder> T jsonArray(JSONArray json) {
        return useBody(json);
    }

    // A null body leaves the one set before (ChatApi hands over an object and an array, one null).
    private <T extends RequestBuilder> T useBody(Object json) {
        if (json != null) {
            this.json = json;
            kind = JSON;
        }
        return self();
    }

    @Override
    public <T extends RequestBuilder> T setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
        return self();
    }

    @Override
    public void execute(ResponseListener listener) {
        if (listener != null) {
            listener.onRequest(kind == GET ? "GET" : "POST", showLoading);
        }
        Map<String, String> all = NetUtils.commonParams(context);
        all.putAll(params);
        String signed = NetUtils.signParams(all);
        Request.Builder request = new Request.Builder().tag(tag);
        if (kind == FORM && files.isEmpty()) {
            request.url(url).post(RequestBody.create(FORM_TYPE, signed));
        } else {
            request.url(url + (url.contains("?") ? "&" : "?") + signed);
            if (kind == JSON) {
                request.post(RequestBody.create(JSON_TYPE, json == null ? "{}" : json.toString()));
            } else if (kind == FORM) {
                MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Map.Entry<String, File> e : files.entrySet()) {
                    body.addFormDataPart(e.getKey(), e.getValue().getName(), RequestBody.create(FILE_TYPE, e.getValue()));
                }
                request.post(body.build());
            }
        }
        client.newCall(request.build()).enqueue(new HttpCallback(listener));
    }

    @SuppressWarnings("unchecked")
    private <T extends RequestBuilder> T self() {
        return (T) this;
    }
}
