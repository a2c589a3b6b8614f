/*
 * Draws a vertical wheel of strings with the selected item centred, sizing and fading each item by
 * its distance from the middle. Dragging accumulates scrollOffset; each time the offset passes
 * half an item height, the selection shifts by one, either by rotating the list in loop mode or by
 * moving selectedIndex. When the finger lifts, a Timer posts a message every 10 ms to
 * scrollHandler, which moves the offset back to zero on the handler's thread and then reports the
 * selection. Item height and text sizes come from onMeasure, so drawing is skipped until
 * measurement has happened.
 */
package com.pelvalio.classified.widget.date;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.pelvalio.classified.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DatePickerView extends View {
    private Context context;
    /**
     * In loop mode the list itself is rotated so that selectedIndex stays fixed; without loop,
     * only the index moves.
     */
    private boolean loop = true;
    private int viewHeight;
    private int viewWidth;
    private float maxTextSize = 80F;
    private float minTextSize = 40F;
    private float maxAlpha = 255F;
    private float minAlpha = 120F;
    private Paint selectedPaint;
    private Paint unselectedPaint;
    private List<String> items;
    /**
     * Index into items of the centred entry; in loop mode this is the middle slot after
     * setSelected.
     */
    private int selectedIndex;
    private Timer timer;
    private SmoothScrollTask scrollTask;
    private OnSelectListener selectListener;
    private float lastTouchY;
    /**
     * Pixel displacement of the wheel from its resting position; positive values mean the content
     * is dragged downward.
     */
    private float scrollOffset = 0F;
    private boolean measured = false;
    private boolean scrollEnabled = true;

    @SuppressLint("HandlerLeak")
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (Math.abs(scrollOffset) < 10F) {
                scrollOffset = 0F;
                // The listener fires only when a running task ends the settle, so a stray message
                // arriving after cancellation does not report again.
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                    notifySelect();
                }
            } else {
                // Dividing by the absolute value gives the sign, so the step always points toward
                // zero.
                scrollOffset -= scrollOffset / Math.abs(scrollOffset) * 10F;
            }
            invalidate();
        }
    };

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    private void moveLastToFront() {
        if (loop) {
            String lastItem = items.get(items.size() - 1);
            items.remove(items.size() - 1);
            items.add(0, lastItem);
        }
    }

    private void notifySelect() {
        if (selectListener != null) {
            selectListener.onSelect(items.get(selectedIndex));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // When scrolling is disabled the event is dropped before it reaches onTouchEvent.
        return scrollEnabled && super.dispatchTouchEvent(event);
    }

    public int getCurrentSelected() {
        return selectedIndex;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching settles any leftover offset; startSettle rebuilds the timer if a previous
        // detach discarded it.
        startSettle();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        // Messages already queued are cleared as well, so no tick runs after detach; the cancelled
        // Timer is dropped because a cancelled Timer cannot schedule again.
        scrollHandler.removeCallbacksAndMessages(null);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (measured) {
            drawItems(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        // Text sizes scale with the view: a height of 700 gives a maximum of 100 and a minimum of
        // about 45.5.
        maxTextSize = (float) viewHeight / 7F;
        minTextSize = maxTextSize / 2.2F;
        measured = true;
        invalidate();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                handleTouchDown(event);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                scrollOffset += event.getY() - lastTouchY;

                // One item slot is 2.8 times the minimum text size; drawItem spaces neighbours by
                // the same amount.
                float itemHeight = minTextSize * 2.8F;

                // Crossing half a slot shifts the selection one step, and subtracting a full slot
                // keeps the drawn position continuous.
                if (scrollOffset > itemHeight / 2) {
                    // Without loop, the drag stops at the first item: the offset stays as it is,
                    // and only lastTouchY advances.
                    if (!loop && selectedIndex == 0) {
                        lastTouchY = event.getY();
                        invalidate();
                        return true;
                    }
                    if (!loop) {
                        selectedIndex--;
                    }
                    moveLastToFront();
                    scrollOffset -= itemHeight;
                } else if (scrollOffset < -itemHeight / 2) {
                    // This end check runs in both modes and stops the drag while the selection is
                    // the last item.
                    if (selectedIndex == items.size() - 1) {
                        lastTouchY = event.getY();
                        invalidate();
                        return true;
                    }
                    if (!loop) {
                        selectedIndex++;
                    }
                    moveFirstToEnd();
                    scrollOffset += itemHeight;
                }

                lastTouchY = event.getY();
                invalidate();
                break;
            }
            case MotionEvent.ACTION_UP: {
                startSettle();
                break;
            }
        }
        return true;
    }

    public void setCanScroll(boolean canScroll) {
        scrollEnabled = canScroll;
    }

    public void setData(List<String> items) {
        this.items = items;
        // The initial selection is a quarter of the way down, for example index 3 for 12 items.
        selectedIndex = items.size() / 4;
        invalidate();
    }

    public void setIsLoop(boolean loop) {
        this.loop = loop;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        selectListener = listener;
    }

    public void setSelected(int index) {
        selectedIndex = index;
        if (loop) {
            // Loop mode rotates the list until the chosen item sits at size/2. For example, with
            // 12 items and index 9, delta is -3, so three first-to-last moves leave the item at
            // index 6.
            int delta = items.size() / 2 - selectedIndex;
            if (delta < 0) {
                for (int i = 0; i < -delta; i++) {
                    moveFirstToEnd();
                    selectedIndex--;
                }
            } else if (delta > 0) {
                for (int i = 0; i < delta; i++) {
                    moveLastToFront();
                    selectedIndex++;
                }
            }
        }
        invalidate();
    }

    public void setSelected(String item) {
        // Selects the first equal entry; if no entry matches, nothing changes.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).equals(item)) {
                setSelected(i);
                break;
            }
        }
    }

    class SmoothScrollTask extends TimerTask {
        Handler handler;
        SmoothScrollTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            // The timer thread only posts a message; all offset changes and invalidation happen in
            // scrollHandler.
            handler.sendMessage(handler.obtainMessage());
        }
    }

    private void initPaints() {
        timer = new Timer();
        items = new ArrayList<>();

        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setColor(ContextCompat.getColor(context, R.color.color_276fff));

        unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unselectedPaint.setStyle(Paint.Style.FILL);
        unselectedPaint.setTextAlign(Paint.Align.CENTER);
        unselectedPaint.setColor(ContextCompat.getColor(context, R.color.color_141939));
    }

    private void moveFirstToEnd() {
        if (loop) {
            String firstItem = items.get(0);
            items.remove(0);
            items.add(firstItem);
        }
    }

    private void drawItems(Canvas canvas) {
        float top = viewHeight / 4.0F;
        // The scale window is a quarter of the view height; an offset of zero gives the full size
        // and alpha.
        float ratio = computeScale(top, scrollOffset);
        selectedPaint.setTextSize(minTextSize + (maxTextSize - minTextSize) * ratio);
        selectedPaint.setAlpha((int) (minAlpha + (maxAlpha - minAlpha) * ratio));

        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + scrollOffset);
        Paint.FontMetricsInt metrics = selectedPaint.getFontMetricsInt();
        // Subtracting the midpoint of the font's top and bottom centres the glyphs vertically on
        // y.
        float baseline = (float) (y - (metrics.bottom / 2.0 + metrics.top / 2.0));

        if (items.size() > 0) {
            canvas.drawText(items.get(selectedIndex), x, baseline, selectedPaint);
        }

        // Every item above and below the selection is drawn; items beyond the scale window get the
        // minimum size and alpha and are placed further out.
        for (int offset = 1; selectedIndex - offset >= 0; offset++) {
            drawItem(canvas, offset, -1);
        }
        for (int offset = 1; selectedIndex + offset < items.size(); offset++) {
            drawItem(canvas, offset, 1);
        }
    }

    private void drawItem(Canvas canvas, int offset, int direction) {
        // Distance from centre is the slot spacing times offset, shifted by the scroll. With a
        // height of 700 and no scroll, the first neighbour is about 127.3 px away, giving a ratio
        // of about 0.471, a size of about 71.1 and an alpha of 183.
        float step = 2.8F * minTextSize * offset + direction * scrollOffset;
        float windowHeight = viewHeight / 4.0F;
        float ratio = computeScale(windowHeight, step);
        unselectedPaint.setTextSize(minTextSize + (maxTextSize - minTextSize) * ratio);
        unselectedPaint.setAlpha((int) (minAlpha + (maxAlpha - minAlpha) * ratio));

        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + direction * step);
        Paint.FontMetricsInt metrics = unselectedPaint.getFontMetricsInt();
        float baseline = (float) (y - (metrics.bottom / 2.0 + metrics.top / 2.0));
        canvas.drawText(items.get(selectedIndex + direction * offset), x, baseline, unselectedPaint);
    }

    private float computeScale(float max, float value) {
        // Scale falls off with the square of the distance ratio and is clamped at zero once the
        // distance exceeds max.
        float ratio = (float) (1.0 - Math.pow(value / max, 2.0));
        return ratio < 0.0F ? 0.0F : ratio;
    }

    private void handleTouchDown(MotionEvent event) {
        // Touching down stops any settle in progress, so the finger takes over from the current
        // offset.
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        lastTouchY = event.getY();
    }

    private void startSettle() {
        // A negligible offset is zeroed without starting a task, so in that case no selection
        // callback fires.
        if (Math.abs(scrollOffset) < 0.0001) {
            scrollOffset = 0F;
            return;
        }
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        if (timer == null) {
            timer = new Timer();
        }
        scrollTask = new SmoothScrollTask(scrollHandler);
        // The task starts immediately and repeats every 10 ms until the handler cancels it.
        timer.schedule(scrollTask, 0L, 10L);
    }

    public interface OnSelectListener {
        void onSelect(String value);
    }
}
