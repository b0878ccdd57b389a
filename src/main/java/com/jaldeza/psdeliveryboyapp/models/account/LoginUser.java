/*
 * Holds the fields Gson maps out of a login JSON response: a status and message pair, the delivery
 * person's id, name, email, image source and work status, and an email preference. Each field is
 * bound by its @SerializedName key, so the Java names can change freely but the keys must match
 * the server's JSON exactly. A key absent from the response leaves its field null. Every value,
 * flags included, is kept as a String, so callers compare text rather than booleans or numbers.
 */
package com.jaldeza.psdeliveryboyapp.models.account;

import com.google.gson.annotations.SerializedName;

public class LoginUser {

    /**
     * The status is kept raw, and nothing here decides success or failure, so callers must compare
     * the string themselves.
     */
    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String message;

    @SerializedName("delivery_boy_id")
    private String deliveryBoyId;

    @SerializedName("delivery_boy_name")
    private String deliveryBoyName;

    @SerializedName("email")
    private String email;

    @SerializedName("src")
    private String src;

    @SerializedName("work_status")
    private String workStatus;

    @SerializedName("receive_email")
    private String receiveEmail;

    public String getReceiveEmail() {
        return receiveEmail;
    }

    public void setReceiveEmail(String receiveEmail) {
        this.receiveEmail = receiveEmail;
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

    public String getDeliveryBoyId() {
        return deliveryBoyId;
    }

    public void setDeliveryBoyId(String deliveryBoyId) {
        this.deliveryBoyId = deliveryBoyId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDeliveryBoyName() {
        return deliveryBoyName;
    }

    public void setDeliveryBoyName(String deliveryBoyName) {
        this.deliveryBoyName = deliveryBoyName;
    }

    public String getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(String workStatus) {
        this.workStatus = workStatus;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
