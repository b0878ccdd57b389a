// Stand-in for MPAndroidChart's Highlight (the chart library is not available here).
package com.github.mikephil.charting.highlight;

/**
 * A selected point: its x and y values and the index of its data set.
 */
public class Highlight {

    private final float x;
    private final float y;
    private final int dataSetIndex;

    public Highlight(float x, float y, int dataSetIndex) {
        this.x = x;
        this.y = y;
        this.dataSetIndex = dataSetIndex;
    }
}
