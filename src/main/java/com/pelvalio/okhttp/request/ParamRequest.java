package com.pelvalio.okhttp.request;

/** A request seen through the params it carries. */
public interface ParamRequest extends RequestBuilder {
}
