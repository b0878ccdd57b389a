// Stand-in for MPAndroidChart's YAxis (the chart library is not available here).
package com.github.mikephil.charting.components;

/**
 * A y axis of the chart.
 */
public class YAxis {

    private boolean drawAxisLine = true;

    public YAxis() {
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }
}
