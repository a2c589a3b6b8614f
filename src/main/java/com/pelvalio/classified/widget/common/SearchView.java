/*
 * Extends EditText with a custom hint: while the field is empty, onDraw paints a search icon
 * followed by fixed text over the normal rendering, centred as one group. The icon drawable is
 * loaded on attach and released on detach. The text paint is built once in the constructor from
 * the iconSize, textSize and textColor fields.
 */
package com.pelvalio.classified.widget.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.EditText;

@SuppressLint("AppCompatCustomView")
public class SearchView extends EditText {
    Drawable searchIcon;  //搜索图标
    Paint textPaint;  //画笔

    /**
     * Sizes are in pixels. iconSize sets both the square icon bounds and the horizontal offset of
     * the hint text.
     */
    float iconSize = 0;
    float textSize = 0;
    int textColor = 0xFF000000;

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
        initPaint();
    }

    private void initAttrs(Context context, AttributeSet attrs) {
    }

    private void initPaint() {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //在这里初始化Drawable和尺寸，不要在onDraw重复去创建和走测量，增加性能开销
        if (searchIcon == null) {
            searchIcon = getContext().getResources().getDrawable(2131165417);
            searchIcon.setBounds(0, 0, (int) iconSize, (int) iconSize);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (searchIcon != null) {
            // Drops the drawable's callback and the field's reference before the superclass
            // detaches.
            searchIcon.setCallback(null);
            searchIcon = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawHint(canvas);
    }

    private void drawHint(Canvas canvas) {
        //如果没有内容，则绘制Hint
        if (getText().toString().length() == 0) {
            //测量文字的长度和高度
            float textWidth = textPaint.measureText("搜索");
            float textHeight = getTextHeight(textPaint);
            //计算图标和文字的位置
            float startX = (getWidth() - iconSize - textWidth - 8) / 2;
            // startY centres the icon vertically. The text baseline later subtracts startY because
            // the canvas is already translated by it, and it sits fm.bottom above the bottom of a
            // text box centred in the view.
            float startY = (getHeight() - iconSize) / 2;
            //保存画布状态，防止之前的对画布操作干扰
            canvas.save();
            //画布平移到绘制图标的位置
            canvas.translate(getScrollX() + startX, getScrollY() + startY);
            //绘制图标
            if (searchIcon != null) {
                searchIcon.draw(canvas);
            }
            // 绘制文字
            canvas.drawText("搜索", getScrollX() + iconSize + 8, getScrollY() + (getHeight() - (getHeight() - textHeight) / 2) - textPaint.getFontMetrics().bottom - startY, textPaint);
            // Undoes the translate so the hint offset does not carry into later drawing on this
            // canvas.
            canvas.restore();
        }
    }


    //为了保证绘制hint文字居中，定义这个获取文字的高度方法
    public float getTextHeight(Paint textPaint) {
        // fm.top is negative, above the baseline, and fm.bottom positive, so their difference is
        // the full line height the hint is centred on.
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        return fm.bottom - fm.top;
    }
}
