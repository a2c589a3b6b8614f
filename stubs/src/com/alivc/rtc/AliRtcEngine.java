// Stand-in for AliRTC's AliRtcEngine (not served by any registry). No media moves and no other party exists:
// the engine keeps its local state (capture, preview, view configs, publish and mute switches), joins and leaves
// a channel locally and reports onJoinChannelResult(0) / onLeaveChannelResult(0) later on the main thread. No
// remote user ever comes online, so getUserInfo answers null.
package com.alivc.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.webrtc.sdk.SophonSurfaceView;

/**
 * The switch setters only store flags that no method here returns. The notify listener is stored
 * but never called, and getInstance ignores its context, handing out one shared engine until
 * destroy clears it.
 */
public class AliRtcEngine {
    public enum AliRtcAudioTrack {
        AliRtcAudioTrackNo
    }

    public enum AliRtcVideoTrack {
        AliRtcVideoTrackNo, AliRtcVideoTrackCamera, AliRtcVideoTrackScreen, AliRtcVideoTrackBoth
    }

    public enum AliRtcRenderMode {
        AliRtcRenderModeAuto
    }

    public enum AliRtcLogLevel {
        AliRtcLogLevelInfo, AliRtcLogLevelError
    }

    public enum AliRtcNetworkQuality {
        AlivcRtcNetworkQualityExcellent, AlivcRtcNetworkQualityGood, AlivcRtcNetworkQualityPoor,
        AlivcRtcNetworkQualityBad, AlivcRtcNetworkQualityVeryBad, AlivcRtcNetworkQualityDisconnect,
        AlivcRtcNetworkQualityUnknow;

        public int getValue() {
            return ordinal();
        }
    }

    public static class AliVideoCanvas {
        public SophonSurfaceView view;
        public AliRtcRenderMode renderMode = AliRtcRenderMode.AliRtcRenderModeAuto;
    }

    private static AliRtcEngine instance;
    private static AliRtcLogLevel logLevel = AliRtcLogLevel.AliRtcLogLevelInfo;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AliRtcEngineEventListener eventListener;
    private AliRtcEngineNotify notify;
    private String channel;
    private boolean audioCapture, audioPlayer, preview, speakerphone, autoPublish, autoSubscribe;
    private boolean cameraPublish = true, cameraMuted, micMuted, published, frontCamera = true;
    private AliVideoCanvas localCanvas;

    public static synchronized AliRtcEngine getInstance(Context context) {
        if (instance == null) {
            instance = new AliRtcEngine();
        }
        return instance;
    }

    public static void setLogLevel(AliRtcLogLevel level) {
        logLevel = level;
    }

    public void setRtcEngineEventListener(AliRtcEngineEventListener listener) {
        eventListener = listener;
    }

    public void setRtcEngineNotify(AliRtcEngineNotify notify) {
        this.notify = notify;
    }

    public void startAudioCapture() {
        audioCapture = true;
    }

    public void stopAudioCapture() {
        audioCapture = false;
    }

    public void startAudioPlayer() {
        audioPlayer = true;
    }

    public void stopAudioPlayer() {
        audioPlayer = false;
    }

    public void startPreview() {
        preview = true;
    }

    public void stopPreview() {
        preview = false;
    }

    public void setLocalViewConfig(AliVideoCanvas canvas, AliRtcVideoTrack track) {
        localCanvas = canvas;
    }

    public void setRemoteViewConfig(AliVideoCanvas canvas, String uid, AliRtcVideoTrack track) {
    }

    public void setAutoPublishSubscribe(boolean autoPublish, boolean autoSubscribe) {
        this.autoPublish = autoPublish;
        this.autoSubscribe = autoSubscribe;
    }

    /**
     * Reports -1 only for a null conferenceId and 0 otherwise, with no server check, unlike a real
     * join. The posted code reads channel when it runs, so calling joinChannel and then
     * leaveChannel at once gives -1 followed by 0.
     */
    public void joinChannel(AliRtcAuthInfo authInfo, String userName) {
        channel = authInfo.conferenceId;
        published = autoPublish;
        main.post(() -> {
            if (eventListener != null) {
                eventListener.onJoinChannelResult(channel == null ? -1 : 0);
            }
        });
    }

    public void leaveChannel() {
        boolean wasIn = channel != null;
        channel = null;
        published = false;
        main.post(() -> {
            if (eventListener != null && wasIn) {
                eventListener.onLeaveChannelResult(0);
            }
        });
    }

    public void publish() {
        published = channel != null;
    }

    public void subscribe(String uid) {
    }

    public void configLocalCameraPublish(boolean enable) {
        cameraPublish = enable;
    }

    public void configRemoteAudio(String uid, boolean enable) {
    }

    public void configRemoteCameraTrack(String uid, boolean master, boolean enable) {
    }

    public void muteLocalCamera(boolean mute, AliRtcVideoTrack track) {
        cameraMuted = mute;
    }

    public void muteLocalMic(boolean mute) {
        micMuted = mute;
    }

    public void enableSpeakerphone(boolean enable) {
        speakerphone = enable;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public AliRtcRemoteUserInfo getUserInfo(String uid) {
        return null;
    }

    public void destroy() {
        leaveChannel();
        eventListener = null;
        notify = null;
        synchronized (AliRtcEngine.class) {
            instance = null;
        }
    }
}
