// Stand-in for MPAndroidChart's YAxis (not served by any registry).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency {
        LEFT, RIGHT
    }

    float spaceTop = 10f;

    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }

    /** The axis range for data between dataMin and dataMax: the set bounds, else the data's with spaceTop added. */
    public float[] range(float dataMin, float dataMax) {
        float min = axisMinimum != null ? axisMinimum : Math.min(0, dataMin);
        float max = axisMaximum != null ? axisMaximum : dataMax + (dataMax - min) * spaceTop / 100f;
        return new float[]{min, max <= min ? min + 1 : max};
    }
}
