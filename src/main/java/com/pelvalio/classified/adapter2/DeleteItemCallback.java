/*
 * Runs when the user confirms deleting one of their published items. It posts a form to the
 * publish-finish URL, with biztype "pigtrade" and the item's getAvatar() value as id. The
 * adapter's sessionHelper is shown when the request starts and dismissed when it completes. On
 * success the item is removed from the adapter's list, the list is redrawn and the adapter's
 * action listener is asked to reload. An invalid token opens UserActivity.
 */
package com.pelvalio.classified.adapter2;

import android.app.Activity;

import com.pelvalio.classified.bean.ItemDetail;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.dialog.ConfirmListener;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.okhttp.request.FormRequest;
import com.pelvalio.okhttp.request.RequestBuilder;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import org.json.JSONObject;

/**
 * 删除发布信息的确认回调
 */
class DeleteItemCallback  implements ConfirmListener{

	final MyPublishAdapter adapter;
	final ItemDetail item;
	final int position;

	DeleteItemCallback(MyPublishAdapter myPublishAdapter, ItemDetail itemDetail, int position) {
		adapter = myPublishAdapter;
		item = itemDetail;
		this.position = position;
	}
	@Override
	public void onConfirm() {
		RequestBuilder requestBuilder = adapter.httpClient.newRequest();
		requestBuilder.url(AppConfig.userPublishFinishUrl);
		// The cast relies on newRequest() returning a FormRequest, since addParam and execute are
		// only reached through that type.
		FormRequest formRequest = (FormRequest)requestBuilder;
		//类型
		formRequest.addParam("biztype", "pigtrade");
		formRequest.addParam("id", item.getAvatar());
		formRequest.execute(new BaseResponseHandler(adapter.context) {
			@Override
			public void onRequest(String url, boolean cacheExists) {
				super.onRequest(url, cacheExists);
				// onRequest shows the progress UI and onComplete dismisses it, so the two calls
				// stay paired for every request.
				adapter.sessionHelper.show();
			}

			@Override
			public void onData(JSONObject data) {
				// remove(Object) drops the first element equal to item, then notifyDataSetChanged
				// redraws before onRetry asks the owner to reload.
				adapter.items.remove(item);
				adapter.notifyDataSetChanged();
				adapter.actionListener.onRetry();
			}

			@Override
			public void onComplete() {
				super.onComplete();
				adapter.sessionHelper.dismiss();
			}

			@Override
			public void onInvalidToken() {
				// The context must be an Activity for this cast to succeed.
				ActivityLauncher.startActivity((Activity) adapter.context, UserActivity.class);
			}
		});
	}
}
