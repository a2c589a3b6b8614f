/*
 * Receives Aliyun push callbacks and turns them into in-app actions. onMessage parses a JSON
 * payload into a ChatBox and rebroadcasts the raw fields inside the app. Depending on whether
 * MainActivity or a chat screen is showing, it then posts a status-bar notification or, for
 * category 7, reports RTC status and opens RtcChatActivity for an incoming call. onNotification
 * marks a red dot and badge before showing its own notification, while the remaining callbacks
 * only log. The login id read from shared preferences ties parsed chats and call answers to the
 * current user.
 */
package com.pelvalio.classified.aliyunpush;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.push.AliyunMessageIntentService;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.google.gson.Gson;
import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.message.chat.ChatApi;
import com.pelvalio.classified.rtc.auth.AuthInfoParser;
import com.pelvalio.classified.json.NetworkUtils;
import com.pelvalio.classified.json.NotificationHelper;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.moudle.home.activity.MainActivity;
import com.pelvalio.classified.moudle.message.bean.ChatBox;
import com.pelvalio.classified.moudle.message.bean.RTCAuthInfo;
import com.pelvalio.classified.moudle.message.ui.activity.RtcChatActivity;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 想要更新通知或者增加其他业务操作都在这个地方~
 */
public class MyMessageIntentService extends AliyunMessageIntentService {


    /**
     * Packs the three payload fields into a Bundle under the keys msgType, lastMessage and
     * message; receivers registered for the action string must read these same keys.
     */
    private void sendMessageBroadcast(Context context, int msgType, String lastMessage, String message) {
        Intent intent = new Intent("ALI_YUN_MESSAGE_ACTION");
        // Limiting the intent to this package keeps the broadcast from reaching other apps'
        // receivers.
        intent.setPackage(context.getPackageName());
        Bundle bundle = new Bundle();
        bundle.putInt("msgType", msgType);
        bundle.putString("lastMessage", lastMessage);
        bundle.putString("message", message);
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }

    @Override
    protected void onMessage(Context context, CPushMessage cPushMessage) {
        Log.e("MyMessageIntentService", "收到一条推送消息 ：  ,title" + cPushMessage.getTitle() + "content:" + cPushMessage.getContent());
        // An empty or null content has nothing to parse, so the method returns before the JSON
        // step.
        if (TextUtils.isEmpty(cPushMessage.getContent())) {
            return;
        }
        try {
            // Only this constructor throws JSONException here; the opt calls below fall back to ""
            // and 0 for absent keys, so a payload without category yields msgType 0 and takes the
            // notification branch.
            JSONObject data = new JSONObject(cPushMessage.getContent());
            String lastMessage = data.optString("lastMessage");
            String message = data.optString("message");
            int msgType = data.optInt("category");
            // The stored loginId, or 0 if none is stored, is passed so the parser can relate the
            // chat to the current user.
            ChatBox chatBox = ResponseParser.parseChatBox(lastMessage, MyApplication.getPreferences().getInt("loginId", 0), null);
            // When this process check fails, nothing is broadcast or shown for the message.
            if (NetworkUtils.isProcessRunning(context, NetworkUtils.getProcessName(context))) {
                sendMessageBroadcast(context, msgType, lastMessage, message);
                // MainActivity not running is treated as the background case.
                if (!NetworkUtils.isActivityRunning(context, MainActivity.class)) {
                    if (msgType == 7) {
                        //收到视频聊天电话
                        ChatApi chatApi = new ChatApi(context);
                        // Reports status "1" with the caller's uid, call type and channel from the
                        // parsed chat; the answer arrives asynchronously in onResult.
                        chatApi.reportRtcStatus("1", chatBox.getF_uid(), chatBox.getRtc_type(), 2, chatBox.getRtc_channel(), new PluginResultCallback() {
                            @Override
                            public void onResult(PluginResult result) {
                                if (result.getStatus().equals(Status.OK)) {
                                    // The reply message is parsed back into auth info, and the
                                    // call type is copied over from the pushed chat.
                                    RTCAuthInfo rtcAuthInfo = AuthInfoParser.parseAuthInfo(result.getMessage().toString());
                                    rtcAuthInfo.setRtc_type(chatBox.getRtc_type());
                                    // A state of 11 or above marks the call as not placed by this
                                    // user; at 10 or below the parsed flag is left as it is.
                                    if (rtcAuthInfo.getState() > 10) {
                                        rtcAuthInfo.setFromMe(false);
                                    }
                                    // Opens the call screen only when the auth data names the
                                    // logged-in user, so a reply for another account is dropped.
                                    if (rtcAuthInfo.data.user_id == MyApplication.getPreferences().getInt("loginId", 0)) {
                                        //自己的才进行跳转
                                        Intent intent = new Intent(context, RtcChatActivity.class);
                                        intent.putExtra("rtcAuthInfo", rtcAuthInfo);
                                        //启动一个新的任务
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        // Starting an activity from a service context needs
                                        // FLAG_ACTIVITY_NEW_TASK, set above; without it Android
                                        // throws at launch.
                                        startActivity(intent);
                                    }
                                }
                            }
                        });
                    } else {
                        //后台状态直接弹出通知栏
                        NotificationHelper.showNotification(MyMessageIntentService.this, chatBox.getF_nickname(), chatBox.getLast_msg(), "", chatBox, chatBox.getF_uid());
                    }
                } else {
                    //表明是在app内部
                    if (!NetworkUtils.isChatOnTop(context)) {
                        //视频聊天不弹通知
                        if (msgType != 7) {
                            //弹出通知栏
                            NotificationHelper.showNotification(MyMessageIntentService.this, chatBox.getF_nickname(), chatBox.getLast_msg(), "", chatBox, chatBox.getF_uid());
                        }
                    }
                }
            }

        } catch (JSONException e) {
            // A malformed payload is only printed; no broadcast or notification follows.
            e.printStackTrace();
        }
    }

    /**
     * 推送通知的回调方法
     *
     * @param context
     * @param title
     * @param summary
     * @param extraMap
     */
    @Override
    protected void onNotification(Context context, String title, String summary,
                               Map<String, String> extraMap) {
        Log.e("MyMessageIntentService", "收到一条推送通知 ： " + title + ", summary:" + summary + ",extraMap:" + new Gson().toJson(extraMap));

        //通知主界面红点
        NetworkUtils.notifyRedDot(context, MainActivity.class, "1");
        // The badge is set to the fixed value 1 rather than a running total, and the notification
        // that follows carries no ChatBox and uid 0.
        NetworkUtils.setBadgeCount(1, context);
        //推送消息到通知栏
        NotificationHelper.showNotification(MyMessageIntentService.this, title, summary, "", null, 0);
    }

    /**
     * This and the following callbacks only log their arguments; opening, clicking, in-app receipt
     * and removal trigger no further handling.
     */
    @Override
    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        Log.e("MyMessageIntentService", "onNotificationOpened ：  : " + title + " : " + summary + " : " + extraMap);
    }

    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        Log.e("MyMessageIntentService", "onNotificationClickedWithNoAction ：  : " + title + " : " + summary+" : "+extraMap);
    }

    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        Log.e("MyMessageIntentService", "onNotificationReceivedInApp ：  : " + title + " : " + summary + "  " + extraMap + " : " + openType + " : " + openActivity + " : " + openUrl);
    }

    @Override
    protected void onNotificationRemoved(Context context, String messageId) {
        Log.e("MyMessageIntentService", "onNotificationRemoved ： " + messageId);
    }
}
