/*
 * Vertical LinearLayout meant to sit directly inside a MagicHeaderViewPager, which it uses to
 * filter its own measuring and touches. On attach it takes its parent as that pager. onMeasure
 * drops the height limit when the pager asks for unlimited measuring. dispatchTouchEvent only
 * passes a gesture to children when its DOWN lands above the layout's visible bottom and the pager
 * has not blocked touches.
 */
package com.pelvalio.classified.ui.widget.magic.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.pelvalio.classified.ui.widget.magic.MagicHeaderViewPager;

public class TranslatableLinearLayout extends LinearLayout {
    private MagicHeaderViewPager headerViewPager;
    private boolean touchInside;

    public TranslatableLinearLayout(Context context) {
        super(context);
    }

    public TranslatableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(11)
    public TranslatableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        findHeaderViewPager();
    }

    /**
     * Requires the direct parent to be a MagicHeaderViewPager, or the cast throws
     * ClassCastException; with no parent the earlier reference is kept.
     */
    private void findHeaderViewPager() {
        ViewParent parent = getParent();
        if (null != parent) {
            headerViewPager = (MagicHeaderViewPager) parent;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A height spec of 0 is MeasureSpec.UNSPECIFIED with size 0, so children are measured at
        // their full wanted height and not clipped to the pager's height.
        int spec = heightMeasureSpec;
        if (null != headerViewPager && headerViewPager.shouldMeasureUnlimited()) {
            spec = 0;
        }
        super.onMeasure(widthMeasureSpec, spec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean res = false;
        // Bottom edge after this view's own scroll; e.g. bottom 600 with scrollY 200 gives 400, so
        // a DOWN at y 400 or more is not passed on.
        int bottom = getVisualBottom();
        // Actions other than these four are never dispatched and return false.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The DOWN decides the whole gesture, because touchInside gates the MOVE and UP
                // events that follow.
                if (event.getY() < bottom && !headerViewPager.touchBlocked) {
                    touchInside = true;
                    res = super.dispatchTouchEvent(event);
                } else {
                    touchInside = false;
                }
                break;
            // CANCEL always goes through, so children can clear pressed state even for gestures
            // they never received.
            case MotionEvent.ACTION_CANCEL:
                if (touchInside) {
                    touchInside = false;
                }
                res = super.dispatchTouchEvent(event);
                break;
            case MotionEvent.ACTION_UP:
                if (touchInside && !headerViewPager.touchBlocked) {
                    res = super.dispatchTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchInside) {
                    if (!headerViewPager.touchBlocked) {
                        res = super.dispatchTouchEvent(event);
                    } else {
                        touchInside = false;
                    }
                }
                break;
        }
        return res;
    }

    public int getVisualBottom() {
        return getBottom() - getScrollY();
    }
}
