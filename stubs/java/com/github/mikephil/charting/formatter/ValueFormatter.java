// Stand-in for MPAndroidChart's ValueFormatter (the chart library is not available here).
package com.github.mikephil.charting.formatter;

/**
 * Turns an axis value into label text; subclasses override {@link #getFormattedValue(float)}.
 */
public class ValueFormatter {

    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
