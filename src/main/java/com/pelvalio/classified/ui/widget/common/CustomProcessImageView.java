/*
 * An ImageView that draws a partly transparent black band over its image, with the band's bottom
 * edge set by the value given to setProgress.
 */
package com.pelvalio.classified.ui.widget.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomProcessImageView extends ImageView {

    int progress = 0;
    private Paint paint;

    public CustomProcessImageView(Context context) {
        super(context);
        paint = new Paint();
    }

    public CustomProcessImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
    }

    public CustomProcessImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        paint.setColor(Color.parseColor("#70000000"));
        // The band ends at height minus height times progress. Progress 0 covers the whole view;
        // for a 200 px view, progress 1 gives 200 - 200 = 0, a band of no height.
        canvas.drawRect(0, 0, getWidth(), getHeight() - getHeight() * progress, paint);

        // The lower rectangle is drawn fully transparent, so it leaves the image below the band as
        // it is.
        paint.setColor(Color.parseColor("#00000000"));
        canvas.drawRect(0, getHeight() - getHeight() * progress, getWidth(), getHeight(), paint);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // postInvalidate schedules the redraw, so setProgress can also be called from a thread
        // other than the UI thread.
        postInvalidate();
    }

}
