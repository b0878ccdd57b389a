/*
 * Gson model of a picked-up order, holding only the nested ShippingAddress read from
 * shipping_address.
 */
package com.jaldeza.psdeliveryboyapp.models.dashboard;

import com.google.gson.annotations.SerializedName;

public class PickedUpOrders {

    @SerializedName("shipping_address")
    private ShippingAddress shippingAddress;

    public ShippingAddress getShippingAddress() {
        return shippingAddress;
    }
}
