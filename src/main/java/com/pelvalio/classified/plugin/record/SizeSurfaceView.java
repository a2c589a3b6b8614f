/*
 * Lets a SurfaceView size itself to a video's aspect ratio instead of using the standard measure,
 * but only while userSize is true. Callers set the video size and the flag before the next layout
 * pass. The chosen size covers the whole spec area and extends one side past it, so the picture
 * keeps its proportions with no bars.
 */
package com.pelvalio.classified.plugin.record;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * 选取合适的视屏尺寸显示
 */
public class SizeSurfaceView extends SurfaceView {

    private int videoWidth;
    private int videoHeight;

    private int measuredWidth;
    private int measuredHeight;

    private boolean userSize = false;

    /**
     * Scaling applies only when both video dimensions are positive; otherwise the default sizing
     * applies. Example: a 1080x1920 spec (0.5625) with a 1280x720 video (about 1.78) takes the
     * wider branch, so width becomes 1.78 × 1920 = 3413 and height stays 1920.
     */
    private void calculateSize(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if ((videoWidth > 0) && (videoHeight > 0)) {
            width = MeasureSpec.getSize(widthMeasureSpec);
            height = MeasureSpec.getSize(heightMeasureSpec);

            float specAspect = width * 1.0f / height;
            float videoAspect = videoWidth * 1.0f / videoHeight;
            if (videoAspect > specAspect) {
                width = (int) (videoAspect * height);
            } else {
                height = (int) (width / videoAspect);
            }
        }
        measuredWidth = width;
        measuredHeight = height;
    }

    public SizeSurfaceView(Context context) {
        super(context);
    }

    public SizeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SizeSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only stores the size; it takes effect on the next measure pass.
     */
    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    @SuppressLint("NewApi")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (userSize) {
            calculateSize(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(measuredWidth, measuredHeight);
            setCameraDistance(0.5f);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setUserSize(boolean userSize) {
        this.userSize = userSize;
    }
}
