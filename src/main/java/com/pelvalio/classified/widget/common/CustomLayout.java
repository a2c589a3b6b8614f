/*
 * FrameLayout that passes each size change to one optional listener, after the framework's own
 * onSizeChanged has run.
 */
package com.pelvalio.classified.widget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

public class CustomLayout extends FrameLayout {
    public CustomLayout(Context context) {
        super(context);
    }

    public CustomLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only one listener is held; a new one replaces the old, and null stops the callbacks.
        if (sizeChangedListener != null) {
            sizeChangedListener.onSizeChanged(w,h,oldw,oldh);
        }
    }

    private OnSizeChangedListener sizeChangedListener;
    public interface OnSizeChangedListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }
    public void setOnSizeChangedListener(OnSizeChangedListener sizeChangedListener){
        this.sizeChangedListener = sizeChangedListener;
    }

}
