// Stand-in for AliRTC's AliRtcRemoteUserInfo (not served by any registry): a remote user's video canvases.
package com.alivc.rtc;

public class AliRtcRemoteUserInfo {
    AliRtcEngine.AliVideoCanvas cameraCanvas, screenCanvas;

    public AliRtcEngine.AliVideoCanvas getCameraCanvas() {
        return cameraCanvas;
    }

    public AliRtcEngine.AliVideoCanvas getScreenCanvas() {
        return screenCanvas;
    }
}
