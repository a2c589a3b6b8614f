/*
 * A ScrollView that reports its vertical scroll position through two listeners. OnScrollYListener
 * gets the position on every touch event. After the finger lifts, it also gets it from a handler
 * that polls until a fling stops. OnScrollChangedListener receives every onScrollChanged call with
 * old and new offsets.
 */
package com.pelvalio.classified.ui.widget.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

    private OnScrollYListener scrollListener;
    private int lastScrollY;
    // 抬手后持续轮询滚动位置，直到惯性滚动停止
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int currentScrollY = ObservableScrollView.this.getScrollY();
            // Reposts every 5ms while the position keeps changing; the first poll that sees no
            // change reports once more and ends the loop.
            if (lastScrollY != currentScrollY) {
                lastScrollY = currentScrollY;
                scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 5);
            }
            if (scrollListener != null) {
                scrollListener.onScrollY(currentScrollY);
            }
        }
    };

    public void setOnObservableScrollViewListener(OnScrollYListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scrollListener != null) {
            // Recording lastScrollY here gives the first poll after ACTION_UP a value to compare
            // with.
            lastScrollY = this.getScrollY();
            scrollListener.onScrollY(lastScrollY);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // The 20ms delay lets the fling move before the first comparison, so a release
                // during motion is not read as already stopped.
                scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 20);
                break;
        }
        return super.onTouchEvent(event);
    }

    public interface OnScrollYListener {
        public void onScrollY(int y);
    }
    /**
     * Interface definition for a callback to be invoked when the scroll
     * position of a view has changed.
     */
    public interface OnScrollChangedListener {
        /**
         * Called when the scroll position of a view changes.
         *
         */
        void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    private OnScrollChangedListener scrollViewListener = null;

    //    设置view的滚动监听事件
    public void setScrollViewListener(OnScrollChangedListener scrollViewListener){
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if(scrollViewListener!= null){
            scrollViewListener.onScrollChanged(this,x,y,oldx,oldy);
        }

    }
}
