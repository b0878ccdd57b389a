package com.jaldeza.psdeliveryboyapp.models.orderslisting;

import com.google.gson.annotations.SerializedName;

/**
 * The phone may hold several numbers separated by commas.
 */
public class ContactDetails {

    @SerializedName("phone")
    private String phone;

    public String getPhone() {
        return phone;
    }
}
