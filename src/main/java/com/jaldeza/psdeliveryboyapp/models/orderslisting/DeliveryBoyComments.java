/*
 * Gson model of one comment on an order: who wrote it, when, and the text. The date is kept as the
 * String sent, not parsed.
 */
package com.jaldeza.psdeliveryboyapp.models.orderslisting;

import com.google.gson.annotations.SerializedName;

public class DeliveryBoyComments {

    @SerializedName("name")
    private String name;

    @SerializedName("date")
    private String date;

    @SerializedName("comment")
    private String comment;

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public String getComment() {
        return comment;
    }
}
