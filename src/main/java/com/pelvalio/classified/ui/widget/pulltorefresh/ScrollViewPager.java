/*
 * ViewPager whose height can be set from code: a positive value from setTagHeight makes onMeasure
 * use an exact height of that size, and 0 or less restores the parent's own height constraint.
 */
package com.pelvalio.classified.ui.widget.pulltorefresh;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;

public class ScrollViewPager extends ViewPager {

    private int tagHeight = 0;

    public ScrollViewPager(Context context) {
        super(context);
    }

    public ScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTagHeight(int tagHeight) {
        this.tagHeight = tagHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        heightMeasureSpec = tagHeight > 0 ? MeasureSpec.makeMeasureSpec(tagHeight, MeasureSpec.EXACTLY) : heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
