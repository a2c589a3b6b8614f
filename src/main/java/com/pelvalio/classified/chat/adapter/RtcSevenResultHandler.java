/*
 * Handles a plugin result for RTC type 7. On an OK status it parses the message's string form into
 * RTCAuthInfo and sets its type to 7. Only when the state is below 10 does it mark the info as its
 * own and pass it to the owning adapter's onRtcAuth.
 */
package com.pelvalio.classified.chat.adapter;

import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.moudle.message.bean.RTCAuthInfo;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.rtc.auth.AuthInfoParser;

class RtcSevenResultHandler implements PluginResultCallback {
        final ChatMessageAdapter owner;
        RtcSevenResultHandler(ChatMessageAdapter owner) {
            this.owner = owner;
        }
        @Override
        public void onResult(PluginResult result) {
            if(result.getStatus().equals(Status.OK)) {
                RTCAuthInfo rtcInfo = AuthInfoParser.parseAuthInfo(result.getMessage().toString());
                rtcInfo.setRtc_type(7);
                // Results with a state of 10 or more are dropped. Below that, owner.listener is
                // called directly, so it must be set.
                if (rtcInfo.state < 10) {
                    rtcInfo.setFromMe(true);
                    owner.listener.onRtcAuth(7, rtcInfo);
                }
            }
        }
    }
