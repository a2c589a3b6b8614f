package com.pelvalio.okhttp;

import com.pelvalio.okhttp.request.DownloadRequest;
import com.pelvalio.okhttp.request.RealRequest;
import com.pelvalio.okhttp.request.RequestBuilder;

/** The requests of the app's HttpClient (made at start by MyApplication), for code without the client at hand. */
public class HttpRequests {

    public static <T extends RequestBuilder> T post() { return HttpClient.instance.create(RealRequest.FORM); }
    public static <T extends RequestBuilder> T form() { return HttpClient.instance.create(RealRequest.FORM); }
    public static <T extends RequestBuilder> T json() { return HttpClient.instance.create(RealRequest.JSON); }
    public static <T extends RequestBuilder> T get() { return HttpClient.instance.create(RealRequest.GET); }

    public static DownloadRequest download() {
        return new DownloadRequest(HttpClient.instance.client);
    }
}
