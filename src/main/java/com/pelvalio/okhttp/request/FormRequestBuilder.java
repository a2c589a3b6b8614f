package com.pelvalio.okhttp.request;

/** The builder view of a form request. */
public interface FormRequestBuilder extends FormRequest {
}
