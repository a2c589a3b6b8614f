// Stand-in for AliRTC's SophonSurfaceView (the AliRTC SDK is not served by any registry): a plain SurfaceView.
package org.webrtc.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SophonSurfaceView extends SurfaceView {
    public SophonSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
