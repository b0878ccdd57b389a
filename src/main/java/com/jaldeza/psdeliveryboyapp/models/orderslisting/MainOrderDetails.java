/*
 * Gson target for a single-order response: status and message, one nested OrderDetails, and the
 * install-module and delivery-person-disabled flags as strings. Keys are matched by
 * @SerializedName. A key missing from the JSON leaves its field null, so orderDetails must be
 * null-checked before use.
 */
package com.jaldeza.psdeliveryboyapp.models.orderslisting;

import com.google.gson.annotations.SerializedName;

public class MainOrderDetails {

    @SerializedName("status")
        private String status;

    @SerializedName("message")
        private String message;

    /**
     * Holds one object, unlike Orders, which maps order_history to an array.
     */
    @SerializedName("order_details")
    private OrderDetails orderDetails;

    @SerializedName("install_module")
    private String installModule;

    @SerializedName("is_delivery_boy_disabled")
    private String isDeliveryBoyDisabled;

    public String getIsDeliveryBoyDisabled() {
        return isDeliveryBoyDisabled;
    }

    public void setIsDeliveryBoyDisabled(String isDeliveryBoyDisabled) {
        this.isDeliveryBoyDisabled = isDeliveryBoyDisabled;
    }

    public OrderDetails getOrderDetails() {
        return orderDetails;
    }

    public void setOrderDetails(OrderDetails orderDetails) {
        this.orderDetails = orderDetails;
    }

    public String getInstallModule() {
        return installModule;
    }

    public void setInstallModule(String installModule) {
        this.installModule = installModule;
    }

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
}
