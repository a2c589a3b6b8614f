/*
 * Vertical A–Z letter strip that splits its height into 26 equal rows, draws one letter per row
 * and turns touch positions into letters. dispatchTouchEvent maps each touch y to a row index. It
 * notifies the listener and updates the hint view only when the row changes, and it resets the
 * strip on release. onDraw highlights the row held in selectedIndex, and the listener and hint
 * view are both optional.
 */
package com.pelvalio.classified.plugin.baidumap.sortcity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pelvalio.classified.R;

/**
 * function: 主要用于右侧侧边栏的选择
 */
public class SlideBar extends View {
    public static String[] LETTERS =
        {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
            "W", "X", "Y", "Z"};

    /**
     * -1 means no letter is held; it is both the starting value and the value restored on release.
     */
    private int selectedIndex = -1;
    private Paint paint = new Paint();
    private OnTouchingLetterChangedListener listener;

    private float itemHeight = -1;
    private TextView hintView;

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public interface OnTouchingLetterChangedListener {
        void onLetterChanged(String s);
    }

    public void setTextView(TextView hintView) {
        this.hintView = hintView;
    }

    public SlideBar(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldIndex = selectedIndex;
        final OnTouchingLetterChangedListener listener = this.listener;
        // Maps touch y to a row: height 520 and y 130 gives 130/520*26 = 6.5, truncated to 6,
        // which is G. Moves past the bottom give 26 or more and are skipped below, while a point
        // just above the top truncates to 0.
        final int newIndex = (int)(y / getHeight() * LETTERS.length);
        switch (action) {
            // Release clears the highlight and hides the hint; ACTION_CANCEL is not matched here,
            // so it takes the default branch like a move.
            case MotionEvent.ACTION_UP:
                setBackground(new ColorDrawable(0x00000000));
                selectedIndex = -1;
                if (hintView != null) {
                    hintView.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                // Down and move both set the pressed background again on every event.
                setBackgroundResource(R.drawable.sidebar_background_1);
                // Only a change of row notifies, so holding within one letter scrolls the list
                // once.
                if (oldIndex != newIndex) {
                    if (newIndex >= 0 && newIndex < LETTERS.length) {
                        if (listener != null) {
                            listener.onLetterChanged(LETTERS[newIndex]);
                        }
                        if (hintView != null) {
                            hintView.setText(LETTERS[newIndex]);
                            hintView.setVisibility(View.VISIBLE);
                        }
                        // Updated only for rows 0 to 25, so onDraw never looks for a letter
                        // outside the array.
                        selectedIndex = newIndex;
                    }
                }
                break;
        }
        // Returning true consumes the whole gesture, so no touch on the bar reaches views behind
        // it.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (itemHeight == -1) {
            itemHeight = getHeight() / LETTERS.length;
        }
        final int viewHeight = getHeight();
        final int viewWidth = getWidth();
        // The same rows that touches are mapped to. Each letter's baseline is at the bottom of its
        // row. For example, height 520 gives 20, so "A" sits at y 20 and "Z" at 520.
        final float singleHeight = (float) viewHeight / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            // Color, typeface and size are set on every pass because paint.reset at the end of
            // each letter clears them, including the bold flag of a highlighted row.
            paint.setColor(Color.parseColor("#666666"));
            paint.setTypeface(Typeface.DEFAULT);
            paint.setAntiAlias(true);
            // Paint text size is in raw pixels and is not scaled for screen density.
            paint.setTextSize(25);
            if (i == selectedIndex) {
                paint.setColor(Color.parseColor("#ffffff"));
                paint.setFakeBoldText(true);
            }
            // 字母水平居中的x坐标
            final float xPos = viewWidth / 2 - paint.measureText(LETTERS[i]) / 2;
            final float yPos = singleHeight * i + singleHeight;
            canvas.drawText(LETTERS[i], xPos, yPos, paint);
            paint.reset();
        }

    }

    public SlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
