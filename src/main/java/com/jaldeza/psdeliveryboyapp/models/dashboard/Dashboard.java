/*
 * Gson target for a dashboard response: an admin phone number, arrays of order counts and
 * picked-up orders, and two flags carried as strings. The arrays are set straight from JSON, so a
 * missing key leaves them null rather than empty, and callers must check before iterating. Getters
 * hand back the same array instance, so changes made through it affect this object.
 */
package com.jaldeza.psdeliveryboyapp.models.dashboard;

import com.google.gson.annotations.SerializedName;

public class Dashboard {

    @SerializedName("admin_phone_number")
    private String adminPhoneNumber;

    @SerializedName("orders_count")
    private OrdersCount[] ordersCount;

    @SerializedName("pickedup_orders")
    private PickedUpOrders[] pickedupOrders;

    /**
     * Kept as text, not boolean, so whatever value the server sends is read as-is.
     */
    @SerializedName("is_delivery_boy_disabled")
    private String isDeliveryBoyDisabled;

    @SerializedName("install_module")
    private String installModule;

    public String getAdminPhoneNumber() {
        return adminPhoneNumber;
    }

    public void setAdminPhoneNumber(String adminPhoneNumber) {
        this.adminPhoneNumber = adminPhoneNumber;
    }

    public OrdersCount[] getOrdersCount() {
        return ordersCount;
    }

    public void setOrdersCount(OrdersCount[] ordersCount) {
        this.ordersCount = ordersCount;
    }

    public PickedUpOrders[] getPickedupOrders() {
        return pickedupOrders;
    }

    public void setPickedupOrders(PickedUpOrders[] pickedupOrders) {
        this.pickedupOrders = pickedupOrders;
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
