/*
 * Holds one user's id and name, camera and screen SophonSurfaceViews, and a flip flag for each
 * view.
 */
package com.pelvalio.classified.moudle.message.bean;

import org.webrtc.sdk.SophonSurfaceView;

public class ChartUserBean {
    public String mUserId;
    public String mUserName;
    public SophonSurfaceView mCameraSurface;
    public SophonSurfaceView mScreenSurface;

    public boolean mIsScreenFlip;
    public boolean mIsCameraFlip;

}
