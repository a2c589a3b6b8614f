package com.pelvalio.okhttp.request;

/** A request whose body is a JSON object or array; its params and signature go in the query. */
public interface JsonRequest extends PostRequest {
}
