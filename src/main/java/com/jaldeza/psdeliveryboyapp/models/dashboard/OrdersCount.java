/*
 * Gson model of one order count per order type; count stays a String, so callers parse it before
 * arithmetic.
 */
package com.jaldeza.psdeliveryboyapp.models.dashboard;

import com.google.gson.annotations.SerializedName;

public class OrdersCount {

    @SerializedName("order_type")
    private String orderType;

    @SerializedName("count")
    private String count;

    public String getOrderType() {
        return orderType;
    }

    public String getCount() {
        return count;
    }
}
