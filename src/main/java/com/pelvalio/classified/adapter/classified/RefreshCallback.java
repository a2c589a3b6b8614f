/*
 * Handles the reply to a refresh-points query and runs the refresh flow from it. With points left,
 * onData asks the user to confirm, and on confirm posts the item to userPublishRefreshUrl. The
 * adapter's sessionHelper is shown around that request. Success shows a toast and sends Status.OK
 * to the adapter's actionListener. With no points left it offers to open RecruitVipActivity, and
 * an invalid token opens UserActivity with request code 201.
 */
package com.pelvalio.classified.adapter.classified;

import android.app.Activity;
import android.content.Context;
import android.text.Html;

import androidx.core.content.ContextCompat;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ToastUtil;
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

class RefreshCallback extends BaseResponseHandler {
    final ManagePostAdapter adapter;
    final ItemDetail post;

    RefreshCallback(ManagePostAdapter adapter, Context context, ItemDetail post) {
        super(context);
        this.adapter = adapter;
        this.post = post;
    }

    @Override
    public void onData(JSONObject data) {
        // Unlike PublishCallback, the count stays text, and only the exact string "0" takes the
        // purchase branch. A missing Data key gives an empty string, so, like "00" or "-1", it
        // shows the confirm dialog with that text as the count.
        String count = data.optString("Data");
        if (!count.equals("0")) {
            ChoiceDialog.Builder dialog = new ChoiceDialog.Builder(adapter.context);
            dialog.setPosition("main");
            dialog.setContentView(DialogUtils.createMessageView(adapter.context, null, Html.fromHtml("当前剩余刷新点数<font color='#FF0000'>" + count + "</font><br>是否要使用刷新服务"), null, null));
            dialog.setDividerHidden(true);
            dialog.setConfirmListener(new ConfirmListener() {
                @Override
                public void onConfirm() {
                    FormRequest request = (FormRequest) adapter.httpClient.newFormRequest();
                    // The request sends biztype recruit and the post's getAvatar() value as its
                    // id.
                    request.setUrl(AppConfig.userPublishRefreshUrl);
                    request.addParam("biztype", "recruit");
                    request.addParam("id", post.getAvatar());
                    request.execute(new BaseResponseHandler(adapter.context) {
                        @Override
                        public void onRequest(String tag, boolean status) {
                            super.onRequest(tag, status);
                            // Pairs with dismiss() in onComplete, so the indicator stays up only
                            // while the refresh request runs.
                            adapter.sessionHelper.show();
                        }

                        @Override
                        public void onData(JSONObject data) {
                            // The success toast comes before the adapter's listener is told; the
                            // post object itself is not changed.
                            ToastUtil.show(adapter.context, "刷新成功", 1500L);
                            adapter.actionListener.onResult(new PluginResult(Status.OK, null));
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            adapter.sessionHelper.dismiss();
                        }

                        @Override
                        public void onInvalidToken() {
                            ActivityLauncher.startActivityForResult((Activity) adapter.context, UserActivity.class, 201);
                        }
                    });
                }
            });
            dialog.create().show();
        } else {
            ChoiceDialog.Builder dialog = new ChoiceDialog.Builder(adapter.context);
            dialog.setPosition("main");
            dialog.setContentView(DialogUtils.createMessageView(adapter.context, "您的剩余刷新点数不足\n请先购买", null, "去购买", "取消"));
            dialog.setConfirmTextColor(ContextCompat.getColor(adapter.context, R.color.text_green));
            dialog.setCancelTextColor(ContextCompat.getColor(adapter.context, R.color.text_purple));
            dialog.setDividerHidden(true);
            // The purchase option is the same as in the other paid callbacks; the cast needs the
            // adapter's context to be an Activity.
            dialog.setConfirmListener(() -> ActivityLauncher.startActivity((Activity) adapter.context, RecruitVipActivity.class));
            dialog.create().show();
        }
    }

    @Override
    public void onInvalidToken() {
        // Reached when the points query itself finds the login invalid, before any dialog is
        // shown.
        ActivityLauncher.startActivityForResult((Activity) adapter.context, UserActivity.class, 201);
    }
}
