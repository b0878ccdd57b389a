// Stand-in for MPAndroidChart's LineData (the chart library is not available here).
package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

/**
 * All the lines a chart shows.
 */
public class LineData {

    private final List<LineDataSet> dataSets;

    public LineData(LineDataSet... dataSets) {
        this.dataSets = Arrays.asList(dataSets);
    }

    /**
     * Used by the chart (in another package) to draw the lines.
     */
    public List<LineDataSet> getDataSets() {
        return dataSets;
    }
}
