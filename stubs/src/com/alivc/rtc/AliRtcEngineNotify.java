// Stand-in for AliRTC's AliRtcEngineNotify (not served by any registry): events about the other participants.
package com.alivc.rtc;

import org.webrtc.alirtcInterface.AliStatusInfo;

/**
 * AliRtcEngine here stores its notify listener but calls none of these, so no participant event
 * arrives.
 */
public abstract class AliRtcEngineNotify {
    public void onParticipantStatusNotify(AliStatusInfo[] status, int length) {
    }

    public void onFirstPacketReceived(String callId, String streamLabel, String trackLabel, int timeCost) {
    }

    public void onFirstPacketSent(String callId, String streamLabel, String trackLabel, int timeCost) {
    }

    public void onFirstFramereceived(String callId, String streamLabel, String trackLabel, int timeCost) {
    }

    public void onRemoteUserOnLineNotify(String uid) {
    }

    public void onRemoteUserOffLineNotify(String uid) {
    }

    public void onRemoteTrackAvailableNotify(String uid, AliRtcEngine.AliRtcAudioTrack audioTrack, AliRtcEngine.AliRtcVideoTrack videoTrack) {
    }

    public void onSubscribeChangedNotify(String uid, AliRtcEngine.AliRtcAudioTrack audioTrack, AliRtcEngine.AliRtcVideoTrack videoTrack) {
    }

    public void onBye(int reason) {
    }
}
