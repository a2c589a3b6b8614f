/*
 * Lays out its children in a square whose side equals the width this layout is given, so grid
 * items keep equal width and height.
 */
package com.pelvalio.classified.plugin.picture.album.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareItemLayout extends RelativeLayout {

    public SquareItemLayout(Context context) {
        super(context);
    }

    public SquareItemLayout(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public SquareItemLayout(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the spec size for EXACTLY or AT_MOST and 0 for UNSPECIFIED. A
        // 300px-wide cell with any height spec becomes 300 by 300.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        int fs = MeasureSpec.EXACTLY;
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, fs);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, fs);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
