// Stand-in for MPAndroidChart's XAxis (the chart library is not available here).
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * The chart's x axis: where its labels go and how they are written.
 */
public class XAxis {

    /**
     * Where the axis labels are drawn.
     */
    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition position = XAxisPosition.TOP;
    private ValueFormatter valueFormatter = new ValueFormatter();

    public XAxis() {
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /**
     * Used by the chart (in another package) to write the labels.
     */
    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
