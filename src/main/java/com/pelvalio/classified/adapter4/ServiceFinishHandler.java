/*
 * Handles the reply to the service-finished request sent from ServiceOrderAdapter. When data
 * arrives, it shows a toast for 1500 ms and reports Status.Finish through the adapter's result
 * listener. Replies with an invalid token are ignored.
 */
package com.pelvalio.classified.adapter4;

import android.content.Context;

import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import org.json.JSONObject;

class ServiceFinishHandler extends BaseResponseHandler {

	final ServiceOrderAdapter adapter;

	ServiceFinishHandler(ServiceOrderAdapter adapter, Context context) {
		super(context);
		this.adapter = adapter;
	}

	@Override
	public void onData(JSONObject json) {
		ToastUtil.show(adapter.context, "服务已完成", 1500L);
		adapter.resultListener.onResult(new PluginResult(Status.Finish, null));
	}

	@Override
	public void onInvalidToken() {

	}
}
