/*
 * Gson model of the notifications response: two status strings and an array of Notifications. The
 * array stays null when the key is absent and is empty for an empty JSON array, so callers need to
 * handle both.
 */
package com.jaldeza.psdeliveryboyapp.models.notification;

import com.google.gson.annotations.SerializedName;

public class MainNotifications {

    @SerializedName("install_module")
    private String installModule;

    @SerializedName("is_delivery_boy_disabled")
    private String isDeliveryBoyDisabled;

    @SerializedName("notifications")
    private Notifications[] notifications;

    public String getInstallModule() {
        return installModule;
    }

    public String getIsDeliveryBoyDisabled() {
        return isDeliveryBoyDisabled;
    }

    public Notifications[] getNotifications() {
        return notifications;
    }
}
