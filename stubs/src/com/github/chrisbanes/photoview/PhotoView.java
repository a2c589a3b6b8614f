// Stand-in for PhotoView 2.x's PhotoView (com.github.chrisbanes:PhotoView 2.x is not served by any registry;
// the served 1.2.4 has another package): an ImageView that shows the whole picture, without pinch zoom.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    public PhotoView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
