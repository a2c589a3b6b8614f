package com.pelvalio.okhttp.request;

/** A GET request: its params and signature go in the query. */
public interface GetRequest extends RequestBuilder {
}
