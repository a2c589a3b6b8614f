/*
 * Draws a two-thumb range selector over a list of string labels and reports the chosen index
 * range. setData supplies the labels and the range listener, and onSizeChanged lays out the track
 * and thumbs from the view size. onTouchEvent moves whichever thumb is active, then on release
 * snaps it to a slot and converts its x into an index. leftPosition and rightPosition hold the
 * selected indices, while leftThumbX and rightThumbX hold the drawn pixel positions. reset puts
 * both thumbs back at the track ends and selects the whole list.
 */
package com.pelvalio.classified.widget.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.pelvalio.classified.R;

import java.util.List;

public class SeekDragView extends View {
    private int width;
    private int height;
    private Paint textPaint;
    private Paint bgPaint;
    private Paint thumbStrokePaint;
    private Paint leftThumbPaint;
    private Paint rightThumbPaint;
    private Paint barPaint;
    private int textSize;
    private int textColor;
    private int barColor;
    private int bgColor;
    private int thumbColor;
    private int strokeColor;
    private RectF bgRect;
    private RectF selectedRect;
    private int thumbRadius;
    private int leftThumbX;
    private int rightThumbX;
    private int thumbY;
    private int textY;
    /**
     * x of the last ACTION_DOWN. A later move compares against it to pick a thumb when both thumbs
     * share one x.
     */
    private int downX;
    private int activeThumb;//记录上次按下的按钮 99：左侧 98：右侧
    private OnRangeChangeListener rangeListener; //监听滑动后选择的区间
    /**
     * Public field, also set through setOnViewTouchListener. onTouchEvent calls it without a null
     * check, so it must be set before the first touch.
     */
    public OnDragStateListener dragListener; //监听滑动状态
    private List<String> items;

    public int getLeftPosition() {
        return leftPosition;
    }

    public int getRightPosition() {
        return rightPosition;
    }

    private int leftPosition;
    private int rightPosition;

    public SeekDragView(Context context) {
        this(context, null);
    }

    public SeekDragView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * getIndexCount visits only attributes present in the XML or the default style, so a missing
     * one keeps its field default of 0: transparent for colours, zero for text size. The Paints
     * are built after the loop because createPaint copies these values.
     */
    public SeekDragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SeekDragView, defStyleAttr, 2131690206);
        int count = typedArray.getIndexCount();
        for (int i = 0; i < count; ++i) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                case R.styleable.SeekDragView_sdv_thumb_color:
                    thumbColor = typedArray.getColor(attr, Color.BLUE);
                    break;
                case R.styleable.SeekDragView_sdv_stroke_color:
                    strokeColor = typedArray.getColor(attr, Color.BLUE);
                    break;
                case R.styleable.SeekDragView_sdv_bg_color:
                    bgColor = typedArray.getColor(attr, Color.BLUE);
                    break;
                case R.styleable.SeekDragView_sdv_bar_color:
                    barColor = typedArray.getColor(attr, Color.BLUE);
                    break;

                case R.styleable.SeekDragView_sdv_text_color:
                    textColor = typedArray.getColor(attr, Color.BLUE);
                    break;
                case R.styleable.SeekDragView_sdv_text_size:
                    textSize = typedArray.getDimensionPixelSize(attr, 0);
                    break;
            }
        }
        typedArray.recycle();
        initPaints();
    }

    /**
     * Calls onSizeChanged with the current size to move both thumbs back to the track ends, then
     * selects indices 0 to items.size() - 1. This reads items, so setData has to come first.
     */
    public void reset() {
        onSizeChanged(width, height, 0, 0);
        leftPosition = 0;
        rightPosition = items.size() - 1;
        invalidate();
    }

    /**
     * 初始化各画笔
     * 设置画笔颜色，宽度，文字大小等属性
     */
    private void initPaints() {
        // Before any ACTION_DOWN, a gesture treats the left thumb as active.
        activeThumb = 99;
        textPaint = createPaint(textColor, textSize, Paint.Style.FILL, 0);
        bgPaint = createPaint(bgColor, 0, Paint.Style.FILL, 0);
        leftThumbPaint = createPaint(thumbColor, 0, Paint.Style.FILL, 0);
        barPaint = createPaint(barColor, 0, Paint.Style.FILL, 0);
        rightThumbPaint = createPaint(thumbColor, 0, Paint.Style.FILL, 0);
        // A 30px stroke centred on the 15px thumb radius covers 0 to 30px from the centre. The
        // visible outline is therefore a ring around the 14px filled circle drawn over it.
        thumbStrokePaint = createPaint(strokeColor, 0, Paint.Style.STROKE, 30);
    }

    /**
     * 创建画笔
     * 设置画笔颜色，宽度，文字大小等属性
     */
    private Paint createPaint(int color, int textSize, Paint.Style style, int strokeWidth) {
        //画笔实例化
        Paint paint = new Paint();
        paint.setColor(color); //设置用来绘制的颜色，包括文本的颜色
        paint.setAntiAlias(true); //抗锯齿功能
        paint.setStrokeWidth(strokeWidth); //设置写笔粗细
        paint.setDither(true); //防抖动
        paint.setTextSize(textSize); //设置绘制的文字大小
        paint.setStyle(style); //设置画笔的样式，为FILL，FILL_OR_STROKE，或STROKE
        paint.setStrokeCap(Paint.Cap.ROUND); //边缘的形状 ROUND是圆弧
        paint.setStrokeJoin(Paint.Join.ROUND); //拐角风格。默认为 MITER(尖角、锐边)
        return paint;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        // 0 is MeasureSpec.UNSPECIFIED. In that case and for AT_MOST the height is forced to
        // exactly 100dp, for example 300px at density 3, while an EXACTLY height is kept.
        if (heightSpecMode == MeasureSpec.AT_MOST || heightSpecMode == 0) {
            int heightSpecSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getContext().getResources().getDisplayMetrics());
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSpecSize, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //记录当前组件的宽高，用于按宽高绘制组件
        height = h;
        width = w;
        thumbRadius = 15;
        thumbY = (int) (h * 0.55f + 10);
        textY = (int) (h * 0.9f);
        // With the 50px margin plus the 15px radius, the thumbs start at x 65 and width - 65.
        leftThumbX = 50 + thumbRadius; // 滑块的左侧起始点
        rightThumbX = width - 50 - thumbRadius; // 滑块的右侧终止点
        bgRect = new RectF(50 + thumbRadius, h * 0.55f, w - 50 - thumbRadius, h * 0.55f + 20);
        selectedRect = new RectF(leftThumbX, height * 0.55f, rightThumbX, height * 0.55f + 20);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x;
        // Every event reports pressed = true first, ACTION_UP included. false is sent only at the
        // end of ACTION_UP, and only when a range listener is set.
        dragListener.onDragStateChanged(true);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                // 判断按下位置离哪个按钮更近
                activeThumb = getNearestThumb(downX);
                if (99 == activeThumb) {
                    // 移动左侧圆的位置
                    leftThumbX = downX;
                } else if (98 == activeThumb) {
                    // 否则 移动右侧圆的位置
                    rightThumbX = downX;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                x = (int) event.getX();
                // When both thumbs sit at the same x, the earlier choice is ignored and the drag
                // direction since ACTION_DOWN decides. Moving right takes the right thumb and
                // anything else takes the left, so the two can be pulled apart.
                if (leftThumbX == rightThumbX) {
                    if (x - downX > 0) {
                        activeThumb = 98;
                        rightThumbX = x;
                    } else {
                        activeThumb = 99;
                        leftThumbX = x;
                    }
                } else {
                    if (99 == activeThumb) {
                        leftThumbX = x;
                    } else if (98 == activeThumb) {
                        rightThumbX = x;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (99 == activeThumb) {
                    // With width 1000 and five labels the spacing is (1000 - 100 - 45) / 4 = 213.
                    // A release at x 500 then gives index 500 / 213 = 2.
                    leftPosition = xToPosition((int) event.getX());
                    // positionToX gets the raw x here, rounding it down to a multiple of the
                    // spacing. Continuing the example, 426 + 65 puts the thumb at 491.
                    leftThumbX = positionToX((int) event.getX()) + 50 + thumbRadius;
                } else if (98 == activeThumb) {
                    rightPosition = xToPosition((int) event.getX());
                    rightThumbX = positionToX((int) event.getX()) + 50 + thumbRadius;
                }
                if (rangeListener != null) {
                    // Indices past the last label are pulled back to items.size() - 1 before
                    // reporting. This clamp runs only when a range listener is set.
                    if (rightPosition >= items.size()) {
                        rightPosition = items.size() - 1;
                    }
                    if (leftPosition >= items.size()) {
                        leftPosition = items.size() - 1;
                    }
                    rangeListener.onRangeChanged(leftPosition, rightPosition);
                    dragListener.onDragStateChanged(false);
                }
                break;
        }
        //重置可移动范围
        if (99 == activeThumb) {
            // Only the active thumb is clamped, to the track span [50 + radius, width - 50 -
            // radius], which is [65, 935] for width 1000.
            if (leftThumbX < 50 + thumbRadius) {
                leftThumbX = 50 + thumbRadius;
            }
            if (leftThumbX > width - thumbRadius - 50) {
                leftThumbX = width - thumbRadius - 50;
            }
        } else if (98 == activeThumb) {
            if (rightThumbX < 50 + thumbRadius) {
                rightThumbX = 50 + thumbRadius;
            }
            if (rightThumbX > width - thumbRadius - 50) {
                rightThumbX = width - thumbRadius - 50;
            }
        }
        // The highlighted bar is rebuilt from the current thumb positions on every event.
        // Returning true keeps the MOVE and UP events of the gesture coming to this view.
        selectedRect = new RectF(leftThumbX, height * 0.55f, rightThumbX, height * 0.55f + 20);
        invalidate();
        return true;
    }

    /**
     * 设置滑动状态监听
     */
    public void setOnViewTouchListener(OnDragStateListener l) {
        this.dragListener = l;
    }

    /**
     * 获取最近的被点击的按钮
     * return 按下位置距离哪个按钮更近
     */
    private int getNearestThumb(int downX) {
        // Ties go to the left thumb. For example, thumbs at 65 and 935 with a press at 600 give
        // distances 535 and 335, so the right thumb (98) is chosen.
        int xl = Math.abs(this.leftThumbX - downX);
        int xr = Math.abs(this.rightThumbX - downX);
        return xl - xr > 0 ? 98 : 99;
    }

    /**
     * 获取两个刻度之间的距离
     */
    private int getItemSpacing(int size) {
        // size is the number of gaps, items.size()-1. One item has no gap, and then the whole
        // track is its slot.
        return (width - 100 - 3 * thumbRadius) / Math.max(size, 1);
    }

    /**
     * 将坐标值转化为点在数组中的位置
     */
    private int xToPosition(int x) {
        if (items == null) {
            return 0;
        }
        // Integer division of the raw x by the spacing, floored at 0. With spacing 213, x 0 to 212
        // maps to 0 and x 213 to 425 to 1. Returns 0 when no labels are set.
        return Math.max(0, x / getItemSpacing(items.size() - 1));
    }

    /**
     * 将绘制位置转化为组件显示的坐标位置
     */
    private int positionToX(int position) {
        if (items == null) {
            return 0;
        }
        int spacing = getItemSpacing(items.size() - 1);
        // Rounds its argument down to a whole multiple of the spacing, so 500 with spacing 213
        // gives 426. Returns 0 when no labels are set.
        return spacing * (position / spacing);
    }

    /**
     * @param data          刻度数据
     * @param rangeListener 监听滑动后选择的区间
     */
    public void setData(List<String> data, OnRangeChangeListener rangeListener) {
        this.rangeListener = rangeListener;
        this.items = data;
        // Only the indices are set here, not the thumb pixels, and with null or empty data
        // rightPosition keeps its old value. setData does not call invalidate; reset does.
        leftPosition = 0;
        if (data != null && data.size() != 0) {
            rightPosition = items.size() - 1;
        }
    }

    /**
     * 绘制组件
     *
     * @param canvas 画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn back to front: labels, the full track, the selected bar over it, then both thumbs
        // on top.
        drawTexts(canvas);
        drawBackground(canvas);
        drawSelectedBar(canvas);
        drawLeftThumb(canvas);
        drawRightThumb(canvas);
    }

    /**
     * 绘制刻度表示文字
     */
    private void drawTexts(Canvas canvas) {
        if (this.items == null) {
            return;
        }
        int size = this.items.size();
        int itemSpacing = getItemSpacing(size - 1);
        for (int i = 0; i < size; i++) {
            String text = items.get(i);
            //计算文字的起始位置 X X坐标等于中点坐标-文本宽度的一半 Y坐标写死在布局中间底部
            float startX = i * itemSpacing + 50 - textPaint.measureText(text) / 2;
            canvas.drawText(text, startX, textY, textPaint);
        }
    }

    /**
     * 背后的线
     */
    private void drawBackground(Canvas canvas) {
        // Corner radius 10 is half the 20px track height, which gives the track round ends.
        canvas.drawRoundRect(bgRect, 10, 10, bgPaint);
    }

    /**
     * 中间的线
     */
    private void drawSelectedBar(Canvas canvas) {
        canvas.drawRect(selectedRect, barPaint);
    }

    /**
     * 左侧按钮
     */
    private void drawLeftThumb(Canvas canvas) {
        this.setLayerType(LAYER_TYPE_SOFTWARE, null);
        canvas.drawCircle(leftThumbX, thumbY, thumbRadius, thumbStrokePaint); //Y写死在线中间
        canvas.drawCircle(leftThumbX, thumbY, thumbRadius - 1, leftThumbPaint);//thumbRadius - 1  防止边缘状态下无法完全覆盖
    }

    /**
     * 右侧按钮
     */
    private void drawRightThumb(Canvas canvas) {
        this.setLayerType(LAYER_TYPE_SOFTWARE, null);
        canvas.drawCircle(rightThumbX, thumbY, thumbRadius, thumbStrokePaint);
        canvas.drawCircle(rightThumbX, thumbY, thumbRadius - 1, rightThumbPaint);
    }


    public interface OnRangeChangeListener { // 监听滑动后选择的区间
        void onRangeChanged(int leftIndex, int rightIndex);
    }

    public interface OnDragStateListener { // 监听滑动状态
        void onDragStateChanged(boolean pressed);
    }
}
