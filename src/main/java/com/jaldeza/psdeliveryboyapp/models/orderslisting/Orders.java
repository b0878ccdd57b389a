/*
 * Gson target for an order-list response: status, message, an array of OrderHistory entries, and
 * the same two string flags found on the other response models. An absent or null order_history
 * leaves the array null, so a list screen must treat both null and zero-length as no orders.
 */
package com.jaldeza.psdeliveryboyapp.models.orderslisting;

import com.google.gson.annotations.SerializedName;

public class Orders {

    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String message;

    /**
     * The getter returns this array as-is, not a copy.
     */
    @SerializedName("order_history")
    private OrderHistory[] orderHistory;

    @SerializedName("is_delivery_boy_disabled")
    private String isDeliveryBoyDisabled;

    @SerializedName("install_module")
    private String installModule;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public OrderHistory[] getOrderHistory() {
        return orderHistory;
    }

    public void setOrderHistory(OrderHistory[] orderHistory) {
        this.orderHistory = orderHistory;
    }

    public String getIsDeliveryBoyDisabled() {
        return isDeliveryBoyDisabled;
    }

    public void setIsDeliveryBoyDisabled(String isDeliveryBoyDisabled) {
        this.isDeliveryBoyDisabled = isDeliveryBoyDisabled;
    }

    public String getInstallModule() {
        return installModule;
    }

    public void setInstallModule(String installModule) {
        this.installModule = installModule;
    }
}
