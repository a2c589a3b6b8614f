package com.pelvalio.okhttp.request;

/** A form request: params as an url-encoded form, multipart once a file is added. */
public interface FormRequest extends ParamsBuilder {
}
