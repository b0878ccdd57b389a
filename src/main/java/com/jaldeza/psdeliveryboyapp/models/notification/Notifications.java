/*
 * Gson model of one notification: the title and message text, plus the order it refers to by type,
 * id and reference. Every field is a String as sent, and a key missing from the JSON leaves its
 * field null.
 */
package com.jaldeza.psdeliveryboyapp.models.notification;

import com.google.gson.annotations.SerializedName;

public class Notifications {

    @SerializedName("title")
    private String title;

    @SerializedName("message")
    private String message;

    @SerializedName("order_type")
    private String orderType;

    @SerializedName("order_id")
    private String orderId;

    @SerializedName("order_reference")
    private String orderReference;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderReference() {
        return orderReference;
    }
}
