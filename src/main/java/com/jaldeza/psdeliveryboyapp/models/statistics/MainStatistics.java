/*
 * Gson target for a statistics response: status, message, the install-module and
 * delivery-person-disabled strings, and one nested Statistics object. Fields are filled only from
 * their @SerializedName keys. Any absent key leaves its field null, including statistics itself,
 * which callers must check before reading from it.
 */
package com.jaldeza.psdeliveryboyapp.models.statistics;

import com.google.gson.annotations.SerializedName;

public class MainStatistics {

    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String message;

    @SerializedName("install_module")
    private String installModule;

    @SerializedName("is_delivery_boy_disabled")
    private String isDeliveryBoyDisabled;

    /**
     * A single nested object, not an array like the order lists.
     */
    @SerializedName("statistics")
    private Statistics statistics;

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

    public String getInstallModule() {
        return installModule;
    }

    public void setInstallModule(String installModule) {
        this.installModule = installModule;
    }

    public String getIsDeliveryBoyDisabled() {
        return isDeliveryBoyDisabled;
    }

    public void setIsDeliveryBoyDisabled(String isDeliveryBoyDisabled) {
        this.isDeliveryBoyDisabled = isDeliveryBoyDisabled;
    }

    public Statistics getStatistics() {
        return statistics;
    }

    public void setStatistics(Statistics statistics) {
        this.statistics = statistics;
    }
}
