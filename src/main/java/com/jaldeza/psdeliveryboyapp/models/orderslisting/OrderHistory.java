/*
 * Gson model of one order row in a delivery person's list. The total and both dates stay Strings
 * exactly as the API sends them, so any formatting, sorting or sums happen in the callers.
 */
package com.jaldeza.psdeliveryboyapp.models.orderslisting;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one order. accepted is "0" or "1", and payment_to_be_collected is "1" when the
 * customer pays cash on delivery.
 */
public class OrderHistory {

    /**
     * order_id and order_number come from separate keys; the tests' order lookup searches the
     * store data by order_id.
     */
    @SerializedName("order_id")
    private String orderId;

    @SerializedName("order_number")
    private String orderNumber;

    @SerializedName("name")
    private String name;

    /**
     * The total is text, so parse it before doing any arithmetic with it.
     */
    @SerializedName("total")
    private String total;

    @SerializedName("date_added")
    private String dateAdded;

    @SerializedName("assigned_date")
    private String assignedDate;

    @SerializedName("status")
    private String status;

    @SerializedName("accepted")
    private String accepted;

    @SerializedName("payment_to_be_collected")
    private String paymentToBeCollected;

    public String getOrderId() {
        return orderId;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getName() {
        return name;
    }

    public String getTotal() {
        return total;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public String getAssignedDate() {
        return assignedDate;
    }

    public String getStatus() {
        return status;
    }

    public String getAccepted() {
        return accepted;
    }

    public String getPaymentToBeCollected() {
        return paymentToBeCollected;
    }
}
