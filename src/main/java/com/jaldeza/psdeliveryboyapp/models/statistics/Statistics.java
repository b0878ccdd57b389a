package com.jaldeza.psdeliveryboyapp.models.statistics;

import com.google.gson.annotations.SerializedName;

/**
 * The x labels and the delivered-order counts, one count per label.
 */
public class Statistics {

    @SerializedName("x_values")
    private String[] xValues;

    @SerializedName("y_values")
    private int[] yValues;

    public String[] getxValues() {
        return xValues;
    }

    public int[] getyValues() {
        return yValues;
    }
}
