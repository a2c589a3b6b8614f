/*
 * Handles the reply to a publish-points query and runs the publish flow from it. With points left,
 * onData asks the user to confirm, and on confirm posts the item to userPublishReshelfUrl. The
 * adapter's sessionHelper is shown around that request, and success sends Status.OK to the
 * adapter's actionListener. With no points left it offers to open RecruitVipActivity. An invalid
 * token on either request opens UserActivity for a result with request code 201.
 */
package com.pelvalio.classified.adapter.classified;

import android.app.Activity;
import android.content.Context;
import android.text.Html;

import androidx.core.content.ContextCompat;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.bean.ItemDetail;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.moudle.recruit.activity.RecruitVipActivity;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.ConfirmListener;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.FormRequest;

import org.json.JSONObject;

class PublishCallback extends BaseResponseHandler {
    final ManagePostAdapter adapter;
    final ItemDetail post;

    PublishCallback(ManagePostAdapter adapter, Context context, ItemDetail post) {
        super(context);
        this.adapter = adapter;
        this.post = post;
    }

    @Override
    public void onData(JSONObject data) {
        // optInt gives 0 for a missing or non-numeric Data value, so such replies take the
        // purchase branch, as do negative counts. For example, Data 3 shows a confirm dialog with
        // 3 in red.
        int count = data.optInt("Data");
        if (count > 0) {
            ChoiceDialog.Builder dialog = new ChoiceDialog.Builder(adapter.context);
            dialog.setPosition("main");
            dialog.setContentView(DialogUtils.createMessageView(adapter.context, null, Html.fromHtml("当前剩余发布点数<font color='#FF0000'>" + count + "</font><br>是否要使用发布服务"), null, null));
            dialog.setDividerHidden(true);
            dialog.setConfirmListener(new ConfirmListener() {
                @Override
                public void onConfirm() {
                    FormRequest request = (FormRequest) adapter.httpClient.newFormRequest();
                    request.setUrl(AppConfig.userPublishReshelfUrl);
                    request.addParam("biztype", "recruit");
                    // The server is given the post's getAvatar() value as its id, as in the other
                    // action callbacks.
                    request.addParam("id", post.getAvatar());
                    request.execute(new BaseResponseHandler(adapter.context) {
                        @Override
                        public void onRequest(String tag, boolean status) {
                            super.onRequest(tag, status);
                            // show() here pairs with dismiss() in onComplete, so the adapter's
                            // indicator covers the reshelf request.
                            adapter.sessionHelper.show();
                        }

                        @Override
                        public void onData(JSONObject data) {
                            // No local state is changed; any reload of the list is left to the
                            // listener given to the adapter's constructor.
                            adapter.actionListener.onResult(new PluginResult(Status.OK, null));
                        }

                        @Override
                        public void onInvalidToken() {
                            ActivityLauncher.startActivityForResult((Activity) adapter.context, UserActivity.class, 201);
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            adapter.sessionHelper.dismiss();
                        }
                    });
                }
            });
            dialog.create().show();
        } else {
            ChoiceDialog.Builder dialog = new ChoiceDialog.Builder(adapter.context);
            dialog.setPosition("main");
            dialog.setContentView(DialogUtils.createMessageView(adapter.context, "您的剩余发布点数不足\n请先购买", null, "去购买", "取消"));
            dialog.setConfirmTextColor(ContextCompat.getColor(adapter.context, R.color.text_green));
            dialog.setCancelTextColor(ContextCompat.getColor(adapter.context, R.color.text_purple));
            dialog.setDividerHidden(true);
            // Confirm opens the purchase screen; the cast needs the adapter's context to be an
            // Activity.
            dialog.setConfirmListener(() -> ActivityLauncher.startActivity((Activity) adapter.context, RecruitVipActivity.class));
            dialog.create().show();
        }
    }

    @Override
    public void onInvalidToken() {
        // Uses request code 201, the same code every one of these callback classes uses when it
        // opens UserActivity.
        ActivityLauncher.startActivityForResult((Activity) adapter.context, UserActivity.class, 201);
    }
}
