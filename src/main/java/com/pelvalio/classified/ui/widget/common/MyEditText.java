/*
 * An EditText that scrolls its own text while a finger drags inside it. Once the text reaches its
 * top or bottom, it hands the rest of the gesture to the parent. The three touch and scroll
 * overrides share the touchCancelled flag, which each new ACTION_DOWN resets.
 */
package com.pelvalio.classified.ui.widget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class MyEditText extends EditText {

    private boolean touchCancelled = false;
    private int overflowHeight;

	public MyEditText(Context context) {
		super(context);
		init();
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {

	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Largest vertical scroll: text layout height plus padding minus view height, e.g. 500 +
        // 40 − 200 = 340.
        overflowHeight = getLayout().getHeight() + getTotalPaddingTop() + getTotalPaddingBottom() - getHeight();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            touchCancelled = false;
        // After an edge is reached, each later event of the gesture becomes ACTION_CANCEL, so the
        // text stops scrolling.
        if (touchCancelled)
            event.setAction(MotionEvent.ACTION_CANCEL);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result =  super.onTouchEvent(event);
        if (!touchCancelled)
            getParent().requestDisallowInterceptTouchEvent(true);
        return result;
    }

    @Override
    protected void onScrollChanged(int horiz, int vert, int oldHoriz, int oldVert) {
        super.onScrollChanged(horiz, vert, oldHoriz, oldVert);
        // At either edge the parent may intercept again, so an enclosing scroll view takes over
        // the drag.
        if (vert == overflowHeight || vert == 0) {        
            getParent().requestDisallowInterceptTouchEvent(false);
            touchCancelled = true;
        }
    }
}
