// Stand-in for MPAndroidChart's Description (the chart library is not available here).
package com.github.mikephil.charting.components;

/**
 * The chart's description text.
 */
public class Description {

    private String text = "";

    public void setText(String text) {
        this.text = text;
    }
}
