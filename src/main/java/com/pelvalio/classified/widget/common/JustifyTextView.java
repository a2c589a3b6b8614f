/*
 * TextView that draws its text one character at a time, spreading the spare room so the text spans
 * the width of another title view. setTitleWidth measures that title's text, sizes this view to it
 * and invalidates. onDraw then measures its own text and passes the width to drawJustified. The
 * normal TextView drawing is not called, so only this custom pass shows.
 */
package com.pelvalio.classified.widget.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * @description 左右顶格对齐的TextView
 */
@SuppressLint("AppCompatCustomView")
public class JustifyTextView extends TextView {
    // 与对齐目标标签的宽度
    private float titleWidth = 0;

    // 基线纵坐标
    private int baseline;

    public JustifyTextView(Context context, AttributeSet attrs) {

        super(context, attrs);

    }


    /**
     * A title 100 px wide and four characters measuring 70 px leave 30 px over 3 gaps, so each
     * character starts 10 px further right than the one before it would.
     */
    private void drawJustified(Canvas canvas, String text, float lineWidth) {

        // 剩余空间
        float blank = titleWidth - lineWidth;
        int n = text.length() - 1;
        // 每个字符平均分摊的空间
        float blankWidthPerChar = blank / n;

        float x = 0;
        for (int index = 0; index < text.length(); index++) {
            String c = String.valueOf(text.charAt(index));
            // 单个文字宽度
            float cw = StaticLayout.getDesiredWidth(c, getPaint());
            canvas.drawText(c, x, baseline, getPaint());
            x += cw + blankWidthPerChar;

        }

    }


    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        // Color and drawable state are copied to the paint by hand because the TextView drawing
        // that would set them is skipped.
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        String text = (String) getText();
        // The baseline is reset on each draw and set to the text size, which places a single line
        // of glyphs from the top of the view.
        baseline = 0;
        // 基线纵坐标
        baseline += getTextSize();
        float lineWidth = StaticLayout.getDesiredWidth(text, 0, text.length(), getPaint());
        // 两端对齐绘制
        drawJustified(canvas, text, lineWidth);
        Paint.FontMetrics fm = paint.getFontMetrics();
        baseline += (int) fm.top;


    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * The text is cast to String, so the title must hold plain rather than styled text; invalidate
     * makes the next onDraw use the new width.
     */
    public void setTitleWidth(TextView title) {
        String text = (String) title.getText();
        float lineWidth = StaticLayout.getDesiredWidth(text, 0, text.length(), title.getPaint());
        this.titleWidth = lineWidth;
        this.setWidth((int) titleWidth);
        invalidate();
    }
}
