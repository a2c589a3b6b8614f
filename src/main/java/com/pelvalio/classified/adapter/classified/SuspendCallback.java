/*
 * Runs as the confirm action of the pause dialog built in ManagePostAdapter. It posts the item's
 * getAvatar() value to userPublishFinishUrl. On success it shows a toast saying the job is paused
 * and sends Status.OK to the adapter's actionListener. Unlike the paid actions, it makes no points
 * query and shows no sessionHelper indicator.
 */
package com.pelvalio.classified.adapter.classified;

import android.app.Activity;

import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.bean.ItemDetail;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.dialog.ConfirmListener;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.FormRequest;

import org.json.JSONObject;

class SuspendCallback implements ConfirmListener {
    final ManagePostAdapter adapter;
    final ItemDetail post;

    SuspendCallback(ManagePostAdapter adapter, ItemDetail post) {
        this.adapter = adapter;
        this.post = post;
    }

    @Override
    public void onConfirm() {
        FormRequest request = (FormRequest) adapter.httpClient.newFormRequest();
        request.setUrl(AppConfig.userPublishFinishUrl);
        request.addParam("biztype", "recruit");
        request.addParam("id", post.getAvatar());
        request.execute(new BaseResponseHandler(adapter.context) {
            @Override
            public void onData(JSONObject data) {
                ToastUtil.show(adapter.context, "已暂停职位了", 1500L);
                adapter.actionListener.onResult(new PluginResult(Status.OK, null));
            }

            @Override
            public void onInvalidToken() {
                // Opens UserActivity for a result with request code 201; the adapter's context
                // must be an Activity for the cast.
                ActivityLauncher.startActivityForResult((Activity) adapter.context, UserActivity.class, 201);
            }
        });
    }
}
