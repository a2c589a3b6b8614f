package com.pelvalio.okhttp.callback;

import okhttp3.Response;

public interface ResponseListener {

    /**
     * BaseResponseHandler compares type with "POST" to decide on a loading dialog.
     */
    void onRequest(String type, boolean showLoading);

    /**
     * 请求成功
     * @param response
     */
    void onSuccess(Response response);

    /**
     * @param code
     *            0 请求错误,其他参照HttpURLConnection.HTTP_XXX
     * @param message 错误信息
     */
    void onError(int code, String message);

    void onProgress(long current, long total);
}
