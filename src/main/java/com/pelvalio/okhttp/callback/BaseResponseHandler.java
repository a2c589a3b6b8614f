/*
 * Turns a successful HTTP response into app-level callbacks by reading its body as a JSON
 * envelope: a true Success flag hands the object to onData, otherwise the Code string picks
 * onInvalidToken, onApiError, silence or onError, with Message shown as a toast. The loading
 * dialog created by onRequest is shared state that the success, error and API-error paths cancel.
 * Callbacks are posted to HttpClient.handler, and with the base onError each path ends in one
 * posted onComplete.
 */
package com.pelvalio.okhttp.callback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

import com.pelvalio.okhttp.HttpClient;
import com.pelvalio.okhttp.util.LoadingDialog;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseResponseHandler implements ResponseListener {

    private final Context context;
    private LoadingDialog loadingDialog;

    public BaseResponseHandler(Context context) {
        this.context = context;
    }

    public abstract void onInvalidToken();

    @Override
    @SuppressLint("ShowToast")
    public void onSuccess(Response response)  {
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
        // An OkHttp body can be consumed only once, so it is read into a string and closed in
        // finally whether or not the read fails.
        ResponseBody body = response.body();
        String result = null;
        try {
            if(body != null) {
                result = body.string();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A read failure reports the HTTP status instead and returns, so onComplete arrives
            // only through onError.
            HttpClient.handler.post(() -> BaseResponseHandler.this.onError(response.code(), null));
            return;
        }finally {
            if (body != null) {
                body.close();
            }
        }

        // A null body or unparseable JSON skips all envelope handling and ends with onComplete
        // alone.
        if (result != null) {
            try {
                JSONObject object = new JSONObject(result);
                if (object.optBoolean("Success")) {
                    HttpClient.handler.post(() -> BaseResponseHandler.this.onData(object));
                } else {
                    final String message = object.optString("Message");
                    final String code = object.optString("Code");
                    // Example: {"Success":false,"Code":"401","Message":"x"} goes to onApiError
                    // with code "401" and a toast of x; a missing Code becomes an empty string and
                    // takes the default branch.
                    switch (code) {
                        case "invalid_token":
                            HttpClient.handler.post(() -> {
                                BaseResponseHandler.this.onInvalidToken();
                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            });
                            break;
                        case "resume_not_exist":
                            break;
                        case "invalid_cart":
                        case "invalid_stock_quantity":
                        case "invalid_shop":
                        case "invalid_begin_time":
                        case "overlimit_max":
                        case "oauth_register":
                        case "wallet_setpassword":
                        case "404":
                        case "401":
                            HttpClient.handler.post(() -> {
                                BaseResponseHandler.this.onApiError(object, code);
                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            });
                            break;
                        default:
                            HttpClient.handler.post(() -> {
                                BaseResponseHandler.this.onError(response.code(), message);
                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            });
                            // Returns instead of breaking because onError already posts
                            // onComplete; falling through would post it twice.
                            return;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        HttpClient.handler.post(() -> BaseResponseHandler.this.onComplete());
    }

    /**
     * onSuccess和onError处理完后调用
     */
    public void onComplete() {}

    /**
     * 返回业务数据
     */
    public abstract void onData(JSONObject data);


    @Override
    public void onProgress(long current, long total) {

    }

    @Override
    @SuppressLint("ShowToast")
    public void onError(int code, String message) {
        // A 429 code or a non-null message skips the fixed no-connection toast; the dialog is
        // cancelled either way.
        if (message == null && code != 429) {
            Toast.makeText(context, "网络无连接", Toast.LENGTH_SHORT).show();
        }
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
        HttpClient.handler.post(() -> BaseResponseHandler.this.onComplete());
    }

    /**
     * 业务接口错误, 其他情况一般为网络错误,异常
     * @param e 业务数据
     * @param event 错误码
     */
    public void onApiError(JSONObject e, String event) {
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }

    @Override
    public void onRequest(String method, boolean showLoading) {
        // method must be non-null; only a POST with showLoading false creates the dialog,
        // replacing any earlier reference.
        if (method.equals("POST") && !showLoading) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.show();
        }
    }
}
