package com.pelvalio.okhttp.request;

/** The builder view of a JSON request. */
public interface JsonRequestBuilder extends JsonRequest {
}
