package com.pelvalio.okhttp.request;

import com.pelvalio.okhttp.callback.ResponseListener;

import java.io.File;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A request being built. Every request type (form, post, JSON, GET, ...) is a view of this one
 * interface, so a builder may be cast to whichever the caller needs; the setters return the request
 * as the type the caller assigns it to. The other names below are the same few operations.
 */
public interface RequestBuilder {

    <T extends RequestBuilder> T url(String url);

    <T extends RequestBuilder> T addParam(String key, String value);

    /** Sends the request as multipart form data. */
    <T extends RequestBuilder> T addFile(String key, File file);

    /** The tag HttpClient.cancelTag cancels by. */
    <T extends RequestBuilder> T tag(Object tag);

    /** Sends the object as the JSON body. */
    <T extends RequestBuilder> T json(JSONObject json);

    /** Sends the array as the JSON body. */
    <T extends RequestBuilder> T jsonArray(JSONArray json);

    /** Passed to ResponseListener.onRequest; BaseResponseHandler shows no loading dialog when true. */
    <T extends RequestBuilder> T setShowLoading(boolean showLoading);

    /** Sends the request; the listener (may be null) gets the response on HttpClient.handler. */
    void execute(ResponseListener listener);

    default <T extends RequestBuilder> T setUrl(String url) { return url(url); }

    default <T extends RequestBuilder> T param(String key, Object value) { return addParam(key, String.valueOf(value)); }

    default <T extends RequestBuilder> T addParams(String key, String value) { return addParam(key, value); }

    default <T extends RequestBuilder> T add(String key, String value) { return addParam(key, value); }

    default <T extends RequestBuilder> T addParams(Map<String, String> params) {
        for (Map.Entry<String, String> e : params.entrySet()) {
            addParam(e.getKey(), e.getValue());
        }
        return self();
    }

    default <T extends RequestBuilder> T setParams(Map<String, String> params) { return addParams(params); }

    default <T extends RequestBuilder> T addFileMap(Map<String, File> files) {
        for (Map.Entry<String, File> e : files.entrySet()) {
            addFile(e.getKey(), e.getValue());
        }
        return self();
    }

    default <T extends RequestBuilder> T jsonBody(JSONObject json) { return json(json); }

    default <T extends RequestBuilder> T setJsonBody(JSONObject json) { return json(json); }

    default <T extends RequestBuilder> T setBody(JSONObject json) { return json(json); }

    default <T extends RequestBuilder> T setJson(JSONObject json) { return json(json); }

    default <T extends RequestBuilder> T body(JSONObject json) { return json(json); }

    default <T extends RequestBuilder> T jsonObject(JSONObject json) { return json(json); }

    default <T extends RequestBuilder> T params(JSONObject json) { return json(json); }

    default <T extends RequestBuilder> T setParams(JSONObject json) { return json(json); }

    default <T extends RequestBuilder> T jsonParams(JSONObject json) { return json(json); }

    default <T extends RequestBuilder> T setJsonParams(JSONObject json) { return json(json); }

    default <T extends RequestBuilder> T addJSONObject(JSONObject json) { return json(json); }

    default <T extends RequestBuilder> T setSilent(boolean silent) { return setShowLoading(silent); }

    /** Every request carries the stored token (NetUtils.commonParams), so these need no action. */
    default <T extends RequestBuilder> T needToken(boolean needToken) { return self(); }

    default <T extends RequestBuilder> T withToken(boolean withToken) { return self(); }

    default <T extends RequestBuilder> T setAuthRequired(boolean authRequired) { return self(); }

    @SuppressWarnings("unchecked")
    private <T extends RequestBuilder> T self() { return (T) this; }

    default void enqueue(ResponseListener listener) { execute(listener); }

    default void send(ResponseListener listener) { execute(listener); }

    default void listener(ResponseListener listener) { execute(listener); }

    default void setListener(ResponseListener listener) { execute(listener); }

    default void setResponseListener(ResponseListener listener) { execute(listener); }

    default void setCallback(ResponseListener listener) { execute(listener); }
}
