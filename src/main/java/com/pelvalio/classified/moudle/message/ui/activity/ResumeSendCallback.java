/*
 * Sends one of the user's resumes into the chat. The reply data is parsed as a resume list while
 * the activity's progress dialog is shown. An empty list opens the resume editor; otherwise a
 * picker is shown. The picked resume is checked with rtcService.checkBizStatus, and on OK a
 * message is built from the reply's Data object, then saved, appended, broadcast as unread and
 * sent. An invalid token opens UserActivity instead.
 */
package com.pelvalio.classified.moudle.message.ui.activity;

import android.content.Context;

import com.pelvalio.classified.ui.bean.Listing;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.moudle.message.bean.ChatMsg;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.talent.activity.ResumePersonInfoEditActivity;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.classified.dialog.LoadingDialog;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p> 发送简历时的回调
 */
class ResumeSendCallback extends BaseResponseHandler {
    final MessageChatActivity activity;

    ResumeSendCallback(MessageChatActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onRequest(String key, boolean cancel) {
        super.onRequest(key, cancel);
        // Shown here and dismissed in onComplete, so it covers the whole request.
        activity.progressDialog.show();
    }

    @Override
    public void onData(JSONObject data) {
        List<Listing> resumeList = ResponseParser.parseResumeList(data, null).getList();
        // With no resume there is nothing to pick, so the user is sent to create one.
        if (resumeList.size() == 0) {
            ActivityLauncher.startActivity(activity, ResumePersonInfoEditActivity.class);
        } else {
            DialogUtils.showResumePicker(activity,
                    activity.dialogBuilder,
                    activity.alertBuilder,
                    activity.httpClient,
                    resumeList,
                    null,
                    new PluginResultCallback() {
                        @Override
                        public void onResult(PluginResult result) {
                            // A separate dialog for the status check, shown on Loading and
                            // dismissed on Finish.
                            LoadingDialog dialog = new LoadingDialog(activity);
                            // The picked resume arrives as the plugin message and is sent as a
                            // string, together with the uid from chatBox.getF_uid().
                            activity.rtcService.checkBizStatus("resume", String.valueOf(result.getMessage()), activity.chatBox.getF_uid(), new PluginResultCallback() {
                                @Override
                                public void onResult(PluginResult result) {
                                    switch (result.getStatus()) {
                                        case Loading:
                                            dialog.show();
                                            break;
                                        case OK:
                                            try {
                                                // The reply's Data object becomes the message
                                                // content. If the reply is not valid JSON or lacks
                                                // Data, the exception is printed and nothing is
                                                // saved or sent.
                                                JSONObject data = new JSONObject(result.getMessage().toString()).getJSONObject("Data");
                                                ChatMsg msg = activity.notifier.saveMsg(1, activity.chatBox, activity.notifier.createProductResumeData(data.toString()));
                                                // The message is appended before sending so that
                                                // size() - 1, passed below, is its index in the
                                                // list.
                                                activity.messages.add(msg);
                                                activity.chatAdapter.notifyDataSetChanged();
                                                activity.notifier.sendUnreadBroadcast(activity, false);
                                                activity.sendChatMessage(msg, activity.messages.size() - 1);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                        case Finish:
                                            dialog.dismiss();
                                            break;
                                    }
                                }
                            });
                        }
                    });
        }
    }

    @Override
    public void onComplete() {
        super.onComplete();
        activity.progressDialog.dismiss();
    }

    @Override
    public void onInvalidToken() {
        ActivityLauncher.startActivity(activity, UserActivity.class);
    }
}
