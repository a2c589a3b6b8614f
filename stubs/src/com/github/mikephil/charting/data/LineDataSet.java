// Stand-in for MPAndroidChart's LineDataSet (not served by any registry): the entries of one line and how the
// chart draws it. Every mode is drawn as straight segments.
package com.github.mikephil.charting.data;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.List;

/**
 * Sizes are taken as raw pixels, whereas MPAndroidChart converts line width and value text size
 * from dp. Circles have a fixed 4-pixel radius with a 2-pixel hole, and values print as the plain
 * float. The label and axis dependency are stored but never used in drawing.
 */
public class LineDataSet {
    public enum Mode {
        LINEAR, HORIZONTAL_BEZIER
    }

    final List<Entry> entries;
    final String label;
    Mode mode = Mode.LINEAR;
    YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
    int color = Color.rgb(140, 234, 255), circleColor = color, valueTextColor = Color.BLACK, fillColor = color;
    float lineWidth = 1f, valueTextSize = 9f;
    boolean drawCircles = true, drawCircleHole = true, drawValues = true, drawFilled;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries == null ? new ArrayList<>() : entries;
        this.label = label;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        axisDependency = dependency;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    public void setDrawCircleHole(boolean enabled) {
        drawCircleHole = enabled;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    /** Draws the line through the points (already in pixels), its fill down to bottom, circles and values. */
    public void draw(Canvas canvas, float[] xs, float[] ys, float bottom) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (xs.length == 0) {
            return;
        }
        Path path = new Path();
        path.moveTo(xs[0], ys[0]);
        for (int i = 1; i < xs.length; i++) {
            path.lineTo(xs[i], ys[i]);
        }
        if (drawFilled) {
            Path fill = new Path(path);
            fill.lineTo(xs[xs.length - 1], bottom);
            fill.lineTo(xs[0], bottom);
            fill.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fillColor);
            paint.setAlpha(85);
            canvas.drawPath(fill, paint);
            paint.setAlpha(255);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth);
        paint.setColor(color);
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(valueTextSize);
        for (int i = 0; i < xs.length; i++) {
            if (drawCircles) {
                paint.setColor(circleColor);
                canvas.drawCircle(xs[i], ys[i], 4, paint);
                if (drawCircleHole) {
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(xs[i], ys[i], 2, paint);
                }
            }
            if (drawValues) {
                paint.setColor(valueTextColor);
                canvas.drawText(String.valueOf(entries.get(i).getY()), xs[i], ys[i] - 6, paint);
            }
        }
    }
}
