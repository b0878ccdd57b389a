// Stand-in for MPAndroidChart's LineDataSet (the chart library is not available here).
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * The points of one line, with its label.
 */
public class LineDataSet {

    private final List<Entry> values;
    private final String label;

    public LineDataSet(List<Entry> entries, String label) {
        this.values = entries;
        this.label = label;
    }

    /**
     * Used by the chart (in another package) to draw the points.
     */
    public List<Entry> getValues() {
        return values;
    }
}
