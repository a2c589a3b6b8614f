/*
 * Draws a circular record button and turns presses on it into RecordListener events. A press held
 * longer than 300 ms starts recording. A Handler then runs two self-reposting loops on this view's
 * fields: one grows the center disc, and the other fills a progress arc from the elapsed time.
 * Releasing or cancelling the press stops both loops and resets the drawing state. A release
 * before recording has started counts as a photo when photo mode is on, and every release reports
 * onRecordFinish. onMeasure makes the view square, and onLayout derives the center and radius that
 * all the draw calls use.
 */
package com.pelvalio.classified.plugin.record;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelvalio.classified.R;

/**
 * 录制按钮的自定义view
 */
public class RecordStartView extends View {
    private int viewWidth;
    private int viewHeight;

    /**
     * Elapsed recording time in ms; drawProgress turns it into an arc angle relative to
     * maxDuration.
     */
    private float progress;
    /**
     * Center disc size as a fraction of innerRadius; at 0 the disc is invisible until a press
     * starts the pulse.
     */
    private float pulseScale;

    private Paint ringPaint;
    private Paint fillPaint;
    private Paint progressPaint;

    private int centerX;
    private int centerY;
    private int innerRadius;

    public int outerRingColor;
    public int innerColor;
    public int progressColor;
    public int strokeWidth;

    private long startTime;
    /**
     * Delay in ms between progress updates.
     */
    private long frameInterval = 100;
    private Runnable startRunnable;

    private int maxDuration;
    private boolean hasPhoto;
    private boolean recording = false;

    /**
     * Message 100 runs the pulse loop and 101 the progress loop, and each reposts itself until it
     * reaches its limit. Every message also widens innerRadius by 1, up to centerX - strokeWidth /
     * 2. onLayout sets the radius 10 px below that limit, so the ring grows 10 px over the first
     * ten messages.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (innerRadius < centerX - strokeWidth / 2) {
                innerRadius++;
            }
            switch (msg.what) {
                case 100:
                    // Starting from 0, steps of 0.05 every 8 ms bring the disc to about 0.8 of the
                    // radius in roughly 130 ms.
                    if (pulseScale < 0.8) {
                        pulseScale += 0.05f;
                        postInvalidate();
                        handler.sendEmptyMessageDelayed(100, 8);
                    }
                    break;
                case 101:
                    // The limit is checked before the update, so the last stored value can pass
                    // maxDuration by up to one frame interval.
                    if (progress < maxDuration) {
                        progress = System.currentTimeMillis() - startTime;
                        postInvalidate();
                        handler.sendEmptyMessageDelayed(101, frameInterval);
                    }
                    break;
            }
        }
    };

    RecordListener listener;

    public RecordStartView(Context context) {
        this(context, null);
    }

    public RecordStartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordStartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Defaults are a 20 px stroke and a 15000 ms maximum.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RecordStartView);
        outerRingColor = typedArray.getColor(R.styleable.RecordStartView_rsv_outer_ring_color, Color.parseColor("#f5f5f5"));
        progressColor = typedArray.getColor(R.styleable.RecordStartView_rsv_progress_color, Color.parseColor("#10ab49"));
        innerColor = typedArray.getColor(R.styleable.RecordStartView_rsv_inner_color, Color.parseColor("#ffffff"));
        strokeWidth = typedArray.getDimensionPixelOffset(R.styleable.RecordStartView_rsv_stroke_width, 20);
        // setMaxTime can replace this value after inflation.
        maxDuration = typedArray.getInt(R.styleable.RecordStartView_rsv_max_duration, 15000);
        typedArray.recycle();

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(innerColor);

        ringPaint = new Paint();
        ringPaint.setColor(outerRingColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setAntiAlias(true);
        ringPaint.setStrokeWidth(strokeWidth);

        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(strokeWidth);

        startRunnable = new Runnable() {
            @Override
            public void run() {
                startRecording();
            }
        };
    }

    /**
     * Runs from startRunnable 300 ms after a press. recording is set only together with
     * onRecordStart, but the start time and both loops begin even without a listener.
     */
    private void startRecording() {
        if (listener != null) {
            recording = true;
            listener.onRecordStart();
        }
        startTime = System.currentTimeMillis();
        handler.sendEmptyMessageDelayed(100, 10);
        handler.sendEmptyMessageDelayed(101, frameInterval);
    }

    /**
     * The draw order puts the disc underneath, then the ring, and the progress arc on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCenter(canvas);
        drawRing(canvas);
        drawProgress(canvas);
    }

    /**
     * 画圆环
     *
     * @param canvas
     */
    private void drawRing(Canvas canvas) {
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, innerRadius, ringPaint);
    }

    /**
     * 画进度
     *
     * @param canvas
     */
    private void drawProgress(Canvas canvas) {
        RectF ovalf = new RectF(centerX - innerRadius, centerY - innerRadius, centerX + innerRadius, centerY + innerRadius);
        // The arc starts at the top (-90 degrees) and sweeps clockwise by the elapsed share of
        // maxDuration: 7500 of 15000 ms gives 180 degrees.
        canvas.drawArc(ovalf, -90, progress * 1.0f / maxDuration * 360f, false, progressPaint);
    }

    /**
     * 画小的圆
     *
     * @param canvas
     */
    private void drawCenter(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, innerRadius * pulseScale, fillPaint);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getWidth();
        viewHeight = getHeight();
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        // With a 300 px width and the default 20 px stroke, this gives 150 - 10 - 10 = 130, which
        // leaves the handler 10 px to grow the ring to 140.
        innerRadius = centerX - strokeWidth / 2 - 10;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // An AT_MOST spec falls back to 100 dp. The smaller side then sets both dimensions, so the
        // view is always square.
        if (widthSpecMode == MeasureSpec.AT_MOST) {
            widthSpecSize = dpToPx(100);
        }
        if (heightSpecMode == MeasureSpec.AT_MOST) {
            heightSpecSize = dpToPx(100);
        }

        setMeasuredDimension(Math.min(widthSpecSize, heightSpecSize), Math.min(widthSpecSize, heightSpecSize));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_DOWN only schedules the start. Releasing within 300 ms removes startRunnable
        // before it runs, so recording stays false and the release is taken as a photo when
        // hasPhoto is set.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                postDelayed(startRunnable, 300);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                //重置状态
                removeCallbacks(startRunnable);
                // Both the pulse loop (100) and the progress loop (101) are removed here.
                progress = 0;
                pulseScale = 0;
                handler.removeMessages(100);
                handler.removeMessages(101);
                if (!recording) {
                    if (hasPhoto && listener != null) {
                        listener.onTakePhoto();
                    }
                }
                // onRecordFinish follows every release, a photo tap included, so a listener can
                // receive a finish without a preceding start.
                if (listener != null) {
                    listener.onRecordFinish();
                }
                recording = false;
                break;
        }
        return true;
    }

    public void setHasPhoto(boolean hasPhoto) {
        this.hasPhoto = hasPhoto;
    }

    public interface RecordListener {
        void onRecordStart();

        void onTakePhoto();

        void onRecordFinish();
    }

    public void setMaxTime(int maxTime) {
        maxDuration = maxTime;
    }

    public void setOnRecordButtonListener(RecordListener listener) {
        this.listener = listener;
    }

    public int dpToPx(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: at density 2.625, 100 dp gives
        // 262.5 + 0.5 = 263.
        return (int) (dp * density + 0.5f);
    }

}
