/*
 * A FrameLayout that reports each size change to a single optional listener once its own
 * onSizeChanged handling is done.
 */
package com.pelvalio.classified.ui.widget.common;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CustomLayout extends FrameLayout {

	private OnSizeChangedListener sizeChangedListener;


	public interface OnSizeChangedListener{
        void onSizeChanged(int w, int h, int oldW, int oldH);
	};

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

		if (null != sizeChangedListener){
			// The listener gets the new width and height, then the old ones. The old ones are 0
			// when the view has just been added to the hierarchy.
			sizeChangedListener.onSizeChanged(w,h,oldw,oldh);
		}
	}


	/**
	 * Only one listener is held; a later call replaces it, and null stops the reports.
	 */
	public void setOnSizeChangedListener(OnSizeChangedListener l){
		this.sizeChangedListener = l;
	}
}
