package com.pelvalio.okhttp.request;

/** A POST request: its params go as a form, or as a JSON body once one is set. */
public interface PostRequest extends FormRequest, ParamRequest {
}
