// Stand-in for AliRTC's AliRtcEngineEventListener (not served by any registry): the engine's own events.
package com.alivc.rtc;

/**
 * AliRtcEngine here calls only the join and leave results, no other hook.
 */
public abstract class AliRtcEngineEventListener {
    public void onJoinChannelResult(int result) {
    }

    public void onLeaveChannelResult(int result) {
    }

    public void onOccurError(int error) {
    }

    public void onSubscribeChangedNotify(String uid, AliRtcEngine.AliRtcAudioTrack audioTrack, AliRtcEngine.AliRtcVideoTrack videoTrack) {
    }

    public void onPublishChangedNotify(int uid, boolean isPublish) {
    }

    public void onNetworkQualityChanged(String uid, AliRtcEngine.AliRtcNetworkQuality upQuality, AliRtcEngine.AliRtcNetworkQuality downQuality) {
    }

    public void onConnectionLost() {
    }
}
