package com.pelvalio.classified.widget.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that leaves touches to its child while setTouch(true) says the child is being
 * dragged (a range bar inside it), so the drag does not scroll the page.
 */
public class OutsideScrollView extends ScrollView {
    private boolean childTouched;

    public OutsideScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouch(boolean touched) {
        childTouched = touched;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !childTouched && super.onInterceptTouchEvent(ev);
    }
}
