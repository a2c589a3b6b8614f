package com.pelvalio.okhttp.call;

import android.util.Log;

import com.pelvalio.okhttp.HttpClient;
import com.pelvalio.okhttp.callback.ResponseListener;

import e.d0;
import e.e_2;
import e.f_2;

import java.io.IOException;

/**
 * Adapts transport callbacks to a ResponseListener; with a null listener every result is dropped.
 */
public class HttpCallback implements f_2{

	private ResponseListener listener;
	
	public HttpCallback(ResponseListener listener) {
		if(listener != null) {
			this.listener = listener;
		}
	}

	@Override
	public void onFailure(e_2 paramCall, IOException paramIOException) {
		Log.e("okHttp", "onFailure",paramIOException);
		// Failures always report code 0 and a null message, posted to HttpClient.handler.
		HttpClient.handler.post(() -> {
            if (listener != null) {
                listener.onError(0,null);
            }
        });
	}

	@Override
	public void onResponse(e_2 paramCall, d0 paramResponse) {
		// Success runs on the calling thread rather than being posted, so the listener must change
		// threads itself.
		if(paramResponse.n()) {
			if(listener != null) {
				listener.onSuccess(paramResponse);
			}
		}
		else {
			Log.e("okHttp", "onResponse fail status=" + paramResponse.j());
			HttpClient.handler.post(() -> {
                if (listener != null) {
                    listener.onError(paramResponse.j(),null);
                }
            });
		}
	}

}
