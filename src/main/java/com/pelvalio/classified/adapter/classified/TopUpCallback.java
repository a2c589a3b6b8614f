/*
 * Handles the reply to a top-points query and runs the top flow from it. With points left, onData
 * asks the user to confirm, and on confirm posts the item to userPublishSetTopUrl. The adapter's
 * sessionHelper is shown around that request. On success it marks the shared ItemDetail topped,
 * changes the passed row view and sends Status.OK to the adapter's actionListener. With no points
 * left it offers RecruitVipActivity, and an invalid token opens UserActivity with request code
 * 201.
 */
package com.pelvalio.classified.adapter.classified;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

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

class TopUpCallback extends BaseResponseHandler {
    final ManagePostAdapter adapter;
    final ItemDetail post;
    /**
     * The top button of the clicked row, passed in by ManagePostAdapter; the inner success handler
     * changes its visibility.
     */
    final TextView topView;

    TopUpCallback(ManagePostAdapter adapter, Context context, ItemDetail post, TextView topView) {
        super(context);
        this.adapter = adapter;
        this.post = post;
        this.topView = topView;
    }

    @Override
    public void onData(JSONObject data) {
        // Only the exact string "0" offers a purchase; any other text, including an empty string
        // from a missing Data key, shows the confirm dialog with that text as the count.
        String count = data.optString("Data");
        if (!count.equals("0")) {
            ChoiceDialog.Builder dialog = new ChoiceDialog.Builder(adapter.context);
            dialog.setPosition("main");
            dialog.setContentView(DialogUtils.createMessageView(adapter.context, null, Html.fromHtml("当前剩余置顶点数<font color='#FF0000'>" + count + "</font><br>是否要使用置顶服务"), null, null));
            dialog.setDividerHidden(true);
            dialog.setConfirmListener(new ConfirmListener() {
                @Override
                public void onConfirm() {
                    FormRequest request = (FormRequest) adapter.httpClient.newFormRequest();
                    request.setUrl(AppConfig.userPublishSetTopUrl);
                    request.addParam("biztype", "recruit");
                    // The server is given the post's getAvatar() value as its id, with biztype
                    // recruit as in the other action requests.
                    request.addParam("id", post.getAvatar());
                    request.execute(new BaseResponseHandler(adapter.context) {
                        @Override
                        public void onRequest(String tag, boolean status) {
                            super.onRequest(tag, status);
                            // Pairs with dismiss() in onComplete to cover the set-top request.
                            adapter.sessionHelper.show();
                        }

                        @Override
                        public void onData(JSONObject data) {
                            ToastUtil.show(adapter.context, "置顶成功", 1500L);
                            // Marking the shared item topped makes the next getView for it take
                            // the getTop branch, which hides the top button and shows the cancel
                            // control.
                            post.setTop(true);
                            // The passed view is made visible directly, before the listener is
                            // told; the next bind of the row sets its visibility from getTop
                            // again.
                            topView.setVisibility(View.VISIBLE);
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
            dialog.setContentView(DialogUtils.createMessageView(adapter.context, "您的剩余置顶点数不足\n请先购买", null, "去购买", "取消"));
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
        // Reached when the points query itself reports an invalid token; it uses the same request
        // code 201 as the inner handler.
        ActivityLauncher.startActivityForResult((Activity) adapter.context, UserActivity.class, 201);
    }
}
