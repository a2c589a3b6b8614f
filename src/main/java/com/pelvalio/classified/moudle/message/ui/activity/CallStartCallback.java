/*
 * Starts an audio or video call from the chat screen. The plugin message "audio" sets the
 * activity's shared pageIndex to 7 and "video" sets it to 8. Permissions are then requested, the
 * call is reported through rtcService, and the parsed reply decides between a notice in the chat
 * and opening RtcChatActivity. Each nested callback reads activity.pageIndex when it fires, not a
 * value captured at the start.
 */
package com.pelvalio.classified.moudle.message.ui.activity;

import android.Manifest;

import com.pelvalio.classified.rtc.auth.AuthInfoParser;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.moudle.message.bean.RTCAuthInfo;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.json.ActivityLauncher;

/**
 * 按通话类型（语音 7 / 视频 8）申请权限并发起音视频通话
 */
class CallStartCallback implements PluginResultCallback {
    final MessageChatActivity activity;

    CallStartCallback(MessageChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(PluginResult result) {
        // Any other message matches no case and leaves pageIndex at its earlier value, yet the
        // permission request and the report still go ahead.
        switch (result.getMessage().toString()) {
            case "audio":
                activity.pageIndex = 7;
                break;
            case "video":
                activity.pageIndex = 8;
                break;
        }
        activity.requestPermissionsThen(new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE},
                new PluginResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        // Runs only after the permission callback, and reports with the uid from
                        // chatBox.getF_uid() and the current pageIndex.
                        activity.rtcService.reportRtcStatus("1", activity.chatBox.getF_uid(), activity.pageIndex, 1, "", new PluginResultCallback() {
                            @Override
                            public void onResult(PluginResult result) {
                                // Any status other than OK ends the flow here with nothing shown.
                                if (result.getStatus().equals(Status.OK)) {
                                    RTCAuthInfo authInfo = AuthInfoParser.parseAuthInfo(result.getMessage().toString());
                                    // The call type is copied onto the auth info so
                                    // RtcChatActivity receives it with the rest.
                                    authInfo.setRtc_type(activity.pageIndex);
                                    // A state above 10 starts no call; state_reason is added to
                                    // the chat as a message of the current call type instead.
                                    if (authInfo.state > 10) {
                                        activity.addContentMessage(authInfo.state_reason, activity.pageIndex);
                                    } else {
                                        authInfo.setFromMe(true);
                                        activity.requestPermissionsThen(new String[]{
                                                        Manifest.permission.CAMERA,
                                                        Manifest.permission.RECORD_AUDIO,
                                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                        Manifest.permission.READ_EXTERNAL_STORAGE},
                                                new PluginResultCallback() {
                                                    @Override
                                                    public void onResult(PluginResult result) {
                                                        // RtcChatActivity opens only in this second
                                                        // permission callback, with the auth info as extra
                                                        // rtcAuthInfo and 8 as the launcher's last argument.
                                                        ActivityLauncher.startActivityForResultWithExtra(activity,
                                                                RtcChatActivity.class,
                                                                "rtcAuthInfo",
                                                                authInfo,
                                                                8);
                                                    }
                                                });
                                    }
                                }
                            }
                        });
                    }
                });
    }
}
