/*
 * Turns a touch that starts and ends within the touch slop into a listener call, without taking
 * events away from scrolling. onInterceptTouchEvent, which sees touches bound for the children,
 * and onTouchEvent both record the down point in downX and downY and test the up point with isTap.
 * Each returns the superclass result, so scrolling and the children's own handling go on as
 * before.
 */
package com.pelvalio.classified.widget.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that reports a tap (a touch that did not move past the touch slop) to its
 * listener, while drags still scroll it.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {
    private OnClickMyScrollListener listener;
    private float downX;
    private float downY;

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnClickMyScrollListener(OnClickMyScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taps on the children (images) count as taps on this view.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && isTap(ev)) {
            if (listener != null) {
                listener.onClick();
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && isTap(ev) && listener != null) {
            listener.onClick();
        }
        return super.onTouchEvent(ev);
    }

    private boolean isTap(MotionEvent ev) {
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // Both axes must stay under the slop: with a slop of 8 px, a move of 5 px across and 3 px
        // down is a tap, but 9 px across is not.
        return Math.abs(ev.getX() - downX) < slop && Math.abs(ev.getY() - downY) < slop;
    }

    public interface OnClickMyScrollListener {
        void onClick();
    }
}
