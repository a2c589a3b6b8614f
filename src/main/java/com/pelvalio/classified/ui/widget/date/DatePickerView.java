/*
 * Draws a vertical wheel of strings in which the middle entry is largest and most opaque, while
 * its neighbours shrink and fade with distance. The user can drag the wheel, and the view reports
 * the entry left in the middle once it settles. A drag builds up a pixel offset, and each time the
 * offset passes half a row the wheel steps one entry and the offset loses one row. On release, a
 * Timer ticks every 10 ms through a Handler that walks the offset back to zero. onMeasure must run
 * before drawing, because it derives the text sizes from the height.
 */
package com.pelvalio.classified.ui.widget.date;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelvalio.classified.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DatePickerView extends View {


    /**
     * context is stored before init() because init reads its colours through it.
     */
    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public interface OnSelectListener {
        void onSelect(String text);
    }

    private OnSelectListener selectListener;


    public void setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Reports the entry at selectedIndex; in loop mode the list has been rotated, so this is the
     * entry shown in the middle, not the one at its original index.
     */
    private void notifySelect() {
        if (selectListener != null) {
            selectListener.onSelect(items.get(selectedIndex));
        }
    }

    /**
     * Pixel displacement of all rows from rest; positive moves them down the screen. Touch moves
     * add to it and the fling ticks pull it back toward zero.
     */
    private float scrollOffset = 0;
    /**
     * Index into items of the entry drawn in the middle. Loop mode keeps it fixed and rotates the
     * list instead; non-loop mode moves the index.
     */
    private int selectedIndex;
    private List<String> items;
    private Paint centerPaint;
    private Paint otherPaint;
    private Timer timer;
    private FlingTask flingTask;
    private float maxTextSize = 80;
    private float minTextSize = 40;
    /**
     * Alpha bounds on Paint's 0 to 255 scale, interpolated with the same factor as the text size.
     */
    private float maxAlpha = 255;
    private float minAlpha = 120;
    private int viewWidth;
    private int viewHeight;
    /**
     * Set by onMeasure; onDraw draws nothing until then because the text sizes and the centre come
     * from the measured size.
     */
    private boolean measured = false;
    private boolean loop = true;
    private float lastTouchY;
    private Context context;
    private boolean canScroll = true;

    /**
     * The list is kept, not copied, and in loop mode the rotations call remove and add on it, so
     * it must be mutable and the caller sees its order change. Example: 12 entries start with
     * index 3 in the middle.
     */
    public void setData(List<String> items) {
        this.items = items;
        selectedIndex = items.size() / 4;
        invalidate();
    }

    /**
     * In loop mode the list is rotated until the chosen entry sits at index size/2, leaving room
     * above and below it. Example with 10 entries and selected 8: distance is 5 - 8 = -3, so three
     * forward rotations shift every entry down one place and selectedIndex follows 8, 7, 6, 5.
     * Non-loop mode only stores the index.
     */
    public void setSelected(int selected) {
        selectedIndex = selected;
        if (loop) {
            int distance = items.size() / 2 - selectedIndex;
            if (distance < 0) {
                for (int i = 0; i < -distance; i++) {
                    rotateForward();
                    selectedIndex--;
                }
            } else if (distance > 0) {
                for (int i = 0; i < distance; i++) {
                    rotateBackward();
                    selectedIndex++;
                }
            }
        }
        invalidate();
    }

    /**
     * Selects the first entry equal to the given text; with no match nothing changes.
     */
    public void setSelected(String selected) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).equals(selected)) {
                setSelected(i);
                break;
            }
        }
    }

    /**
     * Moves the first entry to the end, so under a fixed selectedIndex the entry just below the
     * middle becomes the middle one. Does nothing outside loop mode.
     */
    private void rotateForward() {
        if (!loop) {
            return;
        }
        String first = items.get(0);
        items.remove(0);
        items.add(first);
    }

    /**
     * Moves the last entry to the front, so the entry just above the middle becomes the middle
     * one.
     */
    private void rotateBackward() {
        if (!loop) {
            return;
        }
        String last = items.get(items.size() - 1);
        items.remove(items.size() - 1);
        items.add(0, last);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        // 按照View的高度计算字体大小
        maxTextSize = viewHeight / 7.0f;
        // Example: a 700 px view gives 100 px for the middle text and about 45.5 px for the
        // smallest; 2.8 times the smallest, about 127 px, is the row spacing used by drawing and
        // touch handling.
        minTextSize = maxTextSize / 2.2f;
        measured = true;
        invalidate();
    }

    /**
     * Created during construction, so it handles messages on the constructing thread's looper;
     * FlingTask runs on the Timer thread and only posts here, keeping every offset change and
     * invalidate on that one thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Each tick moves the offset 10 px toward zero; once it is under 10 px it snaps to
            // zero, stops the task and notifies. Example: 35, 25, 15, 5, 0 takes four ticks, about
            // 40 ms. The listener fires only while flingTask is still set, so a late tick after
            // cancel does not notify twice.
            if (Math.abs(scrollOffset) < 10) {
                scrollOffset = 0;
                if (flingTask != null) {
                    flingTask.cancel();
                    flingTask = null;
                    notifySelect();
                }
            } else {
                // 计算每次偏移量，这样不会出现在手指在上下滑过快造成, 偏移量出现瞬间改变的幅度大的情况，造成跳动的问题
                scrollOffset -= (scrollOffset / Math.abs(scrollOffset)) * 10;
            }
            invalidate();

        }
    };

    /**
     * Both paints centre text horizontally on the x given to drawText; they differ in colour,
     * while size and alpha are set on each draw.
     */
    private void init() {
        timer = new Timer();
        items = new ArrayList<>();
        // 中间的文本paint
        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setStyle(Paint.Style.FILL);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setColor(ContextCompat.getColor(context,R.color.pale_green));
        // 其他文本paint
        otherPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        otherPaint.setStyle(Paint.Style.FILL);
        otherPaint.setTextAlign(Paint.Align.CENTER);
        otherPaint.setColor(ContextCompat.getColor(context,R.color.subColor));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!measured) {
            return;
        }
        drawSelected(canvas);
    }

    private void drawSelected(Canvas canvas) {

        // 画中间选中的文字（即较大的文字）
        float percent = calcScale(viewHeight / 4f, scrollOffset);
        // Example with a 700 px view: the scale runs over a quarter of the height, 175 px; an
        // offset of 87.5 px gives 1 - 0.25 = 0.75, so the middle text sits three quarters of the
        // way from the smallest to the largest size.
        float fontSize = minTextSize + (maxTextSize - minTextSize) * percent;
        centerPaint.setTextSize(fontSize);
        centerPaint.setAlpha((int) (minAlpha + (maxAlpha - minAlpha) * percent));
        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + scrollOffset);
        Paint.FontMetricsInt fmi = centerPaint.getFontMetricsInt();
        // Subtracting the midpoint of the font's top and bottom puts the text's vertical centre on
        // y rather than its baseline.
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        // Only this check is needed for an empty list, because both loops below exit at once when
        // there are no entries.
        if (items.size() > 0) {
            canvas.drawText(items.get(selectedIndex), x, baseline, centerPaint);
        }


        // 画选中之上的文字
        for (int i = 1; selectedIndex - i >= 0; i++) {
            drawItem(canvas, i, -1);
        }

        // 画选中之下的文字
        for (int i = 1; selectedIndex + i < items.size(); i++) {
            drawItem(canvas, i, 1);
        }
    }

    /**
     * i is the number of rows away from the middle and position is -1 above or +1 below. d is the
     * entry's distance from the centre, so y = centre + position * d shifts every row by the same
     * scrollOffset. Entries further than a quarter of the height get scale 0 and draw at the
     * smallest size and alpha; they are not hidden, and every entry is drawn, including those off
     * screen.
     */
    private void drawItem(Canvas canvas, int i, int position) {
        float m = minTextSize * 2.8f;
        float d = m * i + position * scrollOffset;
        float percent = calcScale(viewHeight / 4f, d);
        float fontSize = minTextSize + (maxTextSize - minTextSize) * percent;
        otherPaint.setTextSize(fontSize);
        otherPaint.setAlpha((int) (minAlpha + (maxAlpha - minAlpha) * percent));
        float y = (float) (viewHeight / 2.0 + position * d);
        Paint.FontMetricsInt fmi = otherPaint.getFontMetricsInt();
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(items.get(selectedIndex + position * i), (float) (viewWidth / 2.0), baseline, otherPaint);
    }

    /**
     * Parabolic falloff: 1 at offset 0 and 0 at plus or minus length and beyond; for example, half
     * of length gives 0.75.
     */
    private float calcScale(float length, float offset) {
        float scale = (float) (1 - Math.pow(offset / length, 2));
        return scale < 0 ? 0 : scale;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handleDown(event);
                break;

            case MotionEvent.ACTION_MOVE:
                // Adds the finger's vertical movement since the previous event.
                scrollOffset += (event.getY() - lastTouchY);
                // Crossing half a row moves the wheel one entry and subtracts a full row from the
                // offset, so the drawn rows stay in place. Example with a 127 px row: an offset of
                // 70 becomes about -57, still inside the opposite threshold, so it does not bounce
                // back.
                if (scrollOffset > minTextSize * 2.8f / 2) {
                    // 上滑动
                    if (!loop && selectedIndex == 0) {
                        // 当不循环模式，已经达到首位就不继续处理了
                        lastTouchY = event.getY();
                        // At the first entry the offset still follows the finger; only the index
                        // stops moving.
                        invalidate();
                        break;
                    }
                    // Outside loop mode rotateBackward does nothing, so the index moves instead.
                    if (!loop) {
                        selectedIndex--;
                    }
                    rotateBackward();
                    scrollOffset -= minTextSize * 2.8f;
                } else if (scrollOffset < -minTextSize * 2.8f / 2) {
                    // 下滑动
                    if (selectedIndex == items.size() - 1) {
                        // 已经达到末位就不继续处理了
                        lastTouchY = event.getY();
                        invalidate();
                        break;
                    }
                    // Same stepping in the other direction: the index moves up in non-loop mode
                    // and the list rotates in loop mode.
                    if (!loop) {
                        selectedIndex++;
                    }
                    rotateForward();
                    scrollOffset += minTextSize * 2.8f;
                }
                lastTouchY = event.getY();
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                handleUp();
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * A new touch stops a running fling, so the finger continues from the current offset.
     */
    private void handleDown(MotionEvent event) {
        if (flingTask != null) {
            flingTask.cancel();
            flingTask = null;
        }
        lastTouchY = event.getY();
    }

    private void handleUp() {
        // A release already at rest needs no animation and reports nothing.
        if (Math.abs(scrollOffset) < 0.0001) {
            scrollOffset = 0;
            return;
        }
        if (flingTask != null) {
            flingTask.cancel();
            flingTask = null;
        }
        flingTask = new FlingTask(handler);
        // The first tick runs at once, then one every 10 ms on the Timer thread until the handler
        // cancels the task.
        timer.schedule(flingTask, 0, 10);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    /**
     * A cancelled Timer cannot accept new tasks, and detaching cancels and clears it, so
     * reattaching needs a fresh one for handleUp.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (timer == null) {
            timer = new Timer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (flingTask != null) {
            flingTask.cancel();
            flingTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Drops ticks already queued, so none redraw or notify after detach.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With scrolling off, the event is not delivered at all and false is returned, so the
        // gesture is not consumed here.
        return canScroll && super.dispatchTouchEvent(event);
    }

    class FlingTask extends TimerTask {

        Handler handler;

        public FlingTask(Handler handler) {
            super();
            this.handler = handler;
        }

        @Override
        public void run() {
            // Sends an empty message; the handler needs no data because all state lives in the
            // view.
            handler.sendMessage(handler.obtainMessage());
        }

    }

    /**
     * 是否循环滚动
     */
    public void setIsLoop(boolean isLoop) {
        // Takes effect on later calls only: setSelected and the rotations check it when they run,
        // and a list already rotated in loop mode keeps that order.
        loop = isLoop;
    }

}
