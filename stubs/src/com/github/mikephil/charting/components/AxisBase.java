// Stand-in for MPAndroidChart's AxisBase (not served by any registry): what an axis shows and its range.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * setLabelCount ignores force and keeps at least 2; axis-line and granularity switches are stored
 * but never read, unlike MPAndroidChart.
 */
public abstract class AxisBase extends ComponentBase {
    int labelCount = 6;
    boolean drawGridLines = true, drawAxisLine = true, granularityEnabled;
    Float axisMinimum, axisMaximum;
    ValueFormatter valueFormatter = new ValueFormatter();

    public void setLabelCount(int count, boolean force) {
        labelCount = Math.max(2, count);
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public void setGranularityEnabled(boolean enabled) {
        granularityEnabled = enabled;
    }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    public void resetAxisMaximum() {
        axisMaximum = null;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter == null ? new ValueFormatter() : formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
