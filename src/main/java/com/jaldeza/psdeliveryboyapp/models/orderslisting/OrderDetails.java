/*
 * Nested body of one order: its history entry, a comment, the shipping address, contact details
 * and an array of delivery-person comments. Gson fills it when it appears under order_details, and
 * shippingAddress reuses the dashboard package's ShippingAddress type. Missing keys leave fields
 * null, and the comments array is null rather than empty when its key is absent.
 */
package com.jaldeza.psdeliveryboyapp.models.orderslisting;

import com.google.gson.annotations.SerializedName;
import com.jaldeza.psdeliveryboyapp.models.dashboard.ShippingAddress;

public class OrderDetails {

    @SerializedName("order_history")
    private OrderHistory orderHistory;

    @SerializedName("order_comment")
    private String orderComment;

    @SerializedName("shipping_address")
    private ShippingAddress shippingAddress;

    @SerializedName("contact_details")
    private ContactDetails contactDetails;

    /**
     * The key is spelled "deliver_boy_comments" while the field says delivery; only the annotation
     * string has to match the JSON.
     */
    @SerializedName("deliver_boy_comments")
    private DeliveryBoyComments[] deliveryBoyComments;

    public ContactDetails getContactDetails() {
        return contactDetails;
    }

    public void setContactDetails(ContactDetails contactDetails) {
        this.contactDetails = contactDetails;
    }

    public DeliveryBoyComments[] getDeliveryBoyComments() {
        return deliveryBoyComments;
    }

    public void setDeliveryBoyComments(DeliveryBoyComments[] deliveryBoyComments) {
        this.deliveryBoyComments = deliveryBoyComments;
    }

    public String getOrderComment() {
        return orderComment;
    }

    public void setOrderComment(String orderComment) {
        this.orderComment = orderComment;
    }

    public OrderHistory getOrderHistory() {
        return orderHistory;
    }

    public void setOrderHistory(OrderHistory orderHistory) {
        this.orderHistory = orderHistory;
    }

    public ShippingAddress getShippingAddress() {
        return shippingAddress;
    }

    public void setShippingAddress(ShippingAddress shippingAddress) {
        this.shippingAddress = shippingAddress;
    }
}
