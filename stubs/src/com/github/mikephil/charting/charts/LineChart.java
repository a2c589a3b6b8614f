// Stand-in for MPAndroidChart's LineChart (not served by any registry): keeps its data sets and draws them as
// plain lines over the x range of the entries and the left axis' range, with grid lines and axis labels (from the
// axis' value formatter). With touch enabled, a tap picks the nearest entry of the first data set and shows the
// marker there. Animations draw the end state at once.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

/**
 * Maps data to pixels by linear scaling inside a fixed 40-pixel margin: x comes from the entries'
 * range, widened by 1 when all entries share one x, and y from the left axis' range; with no
 * entries both span 0 to 1. Unlike MPAndroidChart, the right axis, legend and description are
 * never drawn, and every data set uses the left axis whatever its dependency. Drag, scale and
 * pinch-zoom settings are stored but never read, so the chart cannot pan or zoom. A tap picks an
 * entry by horizontal pixel distance alone, when the finger lifts.
 */
public class LineChart extends View {
    private static final float PAD = 40f;
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean touchEnabled = true, dragEnabled = true, scaleEnabled = true, pinchZoom, drawGridBackground;
    private LineData data;
    private MarkerView marker;
    private Entry highlighted;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public void setData(LineData data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    public void animateX(int durationMillis) {
        invalidate();
    }

    /** {xMin, xMax, yMin, yMax} of what is drawn. */
    private float[] bounds() {
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        if (data != null) {
            for (LineDataSet set : data.getDataSets()) {
                for (Entry e : set.getEntries()) {
                    xMin = Math.min(xMin, e.getX());
                    xMax = Math.max(xMax, e.getX());
                    yMin = Math.min(yMin, e.getY());
                    yMax = Math.max(yMax, e.getY());
                }
            }
        }
        if (xMin > xMax) {
            xMin = 0;
            xMax = 1;
            yMin = 0;
            yMax = 1;
        }
        float[] y = axisLeft.range(yMin, yMax);
        return new float[]{xMin, xMax == xMin ? xMin + 1 : xMax, y[0], y[1]};
    }

    private float px(float x, float[] b) {
        return PAD + (x - b[0]) / (b[1] - b[0]) * (getWidth() - 2 * PAD);
    }

    private float py(float y, float[] b) {
        return getHeight() - PAD - (y - b[2]) / (b[3] - b[2]) * (getHeight() - 2 * PAD);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float[] b = bounds();
        if (drawGridBackground) {
            canvas.drawColor(Color.rgb(240, 240, 240));
        }
        paint.setStrokeWidth(1);
        paint.setTextSize(24);
        if (axisLeft.isEnabled()) {
            int n = axisLeft.getLabelCount();
            for (int i = 0; i < n; i++) {
                float v = b[2] + (b[3] - b[2]) * i / (n - 1);
                paint.setColor(Color.LTGRAY);
                if (axisLeft.isDrawGridLinesEnabled()) {
                    canvas.drawLine(PAD, py(v, b), getWidth() - PAD, py(v, b), paint);
                }
                paint.setColor(axisLeft.getTextColor());
                canvas.drawText(axisLeft.getValueFormatter().getFormattedValue(v), 0, py(v, b), paint);
            }
        }
        if (xAxis.isEnabled()) {
            int n = xAxis.getLabelCount();
            float labelY = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? getHeight() - 8 : 24;
            for (int i = 0; i < n; i++) {
                float v = b[0] + (b[1] - b[0]) * i / (n - 1);
                paint.setColor(Color.LTGRAY);
                if (xAxis.isDrawGridLinesEnabled()) {
                    canvas.drawLine(px(v, b), PAD, px(v, b), getHeight() - PAD, paint);
                }
                paint.setColor(xAxis.getTextColor());
                canvas.drawText(xAxis.getValueFormatter().getFormattedValue(v), px(v, b) - 20, labelY, paint);
            }
        }
        if (data == null) {
            return;
        }
        for (LineDataSet set : data.getDataSets()) {
            List<Entry> entries = set.getEntries();
            float[] xs = new float[entries.size()], ys = new float[entries.size()];
            for (int i = 0; i < xs.length; i++) {
                xs[i] = px(entries.get(i).getX(), b);
                ys[i] = py(entries.get(i).getY(), b);
            }
            set.draw(canvas, xs, ys, py(b[2], b));
        }
        if (marker != null && highlighted != null) {
            marker.draw(canvas, px(highlighted.getX(), b), py(highlighted.getY(), b));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null || data.getDataSets().isEmpty()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float[] b = bounds();
            Entry nearest = null;
            for (Entry e : data.getDataSets().get(0).getEntries()) {
                if (nearest == null || Math.abs(px(e.getX(), b) - event.getX()) < Math.abs(px(nearest.getX(), b) - event.getX())) {
                    nearest = e;
                }
            }
            highlighted = nearest;
            if (marker != null && nearest != null) {
                marker.refreshContent(nearest, new Highlight());
            }
            invalidate();
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
