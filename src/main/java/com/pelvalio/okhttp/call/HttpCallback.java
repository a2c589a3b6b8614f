/*
 * Adapts OkHttp's asynchronous callback to a ResponseListener: transport failures and non-2xx
 * responses become onError calls posted to HttpClient.handler, while successful responses go
 * straight to onSuccess on the thread OkHttp calls back on.
 */
package com.pelvalio.okhttp.call;

import android.util.Log;

import com.pelvalio.okhttp.HttpClient;
import com.pelvalio.okhttp.callback.ResponseListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class HttpCallback implements Callback {

	private ResponseListener listener;
	
	public HttpCallback(ResponseListener listener) {
		if(listener != null) {
			this.listener = listener;
		}
	}

	@Override
	public void onFailure(Call call, IOException e) {
		Log.e("okHttp", "onFailure",e);
		HttpClient.handler.post(() -> {
            if (listener != null) {
                listener.onError(0,null);
            }
        });
	}

	@Override
	public void onResponse(Call call, Response response) {
		// Ownership of the body passes to the listener here; the response is closed only on the
		// error branch below.
		if(response.isSuccessful()) {
			if(listener != null) {
				listener.onSuccess(response);
			}
		}
		else {
			Log.e("okHttp", "onResponse fail status=" + response.code());
			HttpClient.handler.post(() -> {
                if (listener != null) {
                    listener.onError(response.code(),null);
                }
            });
			response.close();
		}
	}

}
