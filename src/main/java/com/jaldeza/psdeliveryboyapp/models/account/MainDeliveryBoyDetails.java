/*
 * Gson model of the profile response: two status strings beside the nested DeliveryBoyDetails
 * object. Nothing here interprets the status strings, and a missing key leaves its field null.
 */
package com.jaldeza.psdeliveryboyapp.models.account;

import com.google.gson.annotations.SerializedName;

public class MainDeliveryBoyDetails {

    @SerializedName("install_module")
    private String installModule;

    @SerializedName("is_delivery_boy_disabled")
    private String isDeliveryBoyDisabled;

    @SerializedName("delivery_boy_details")
    private DeliveryBoyDetails deliveryBoyDetails;

    public String getInstallModule() {
        return installModule;
    }

    public String getIsDeliveryBoyDisabled() {
        return isDeliveryBoyDisabled;
    }

    public DeliveryBoyDetails getDeliveryBoyDetails() {
        return deliveryBoyDetails;
    }
}
