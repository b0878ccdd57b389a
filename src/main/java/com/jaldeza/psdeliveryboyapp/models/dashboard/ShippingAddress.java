/*
 * Gson model of an order's shipping address, with each JSON key mapped to a String field. The
 * coordinates are Strings too, so a caller has to parse them before using them as numbers.
 */
package com.jaldeza.psdeliveryboyapp.models.dashboard;

import com.google.gson.annotations.SerializedName;

public class ShippingAddress {

    @SerializedName("firstname")
    private String firstname;

    @SerializedName("lastname")
    private String lastname;

    @SerializedName("address1")
    private String address1;

    @SerializedName("alias")
    private String alias;

    @SerializedName("city")
    private String city;

    @SerializedName("state")
    private String state;

    @SerializedName("postcode")
    private String postcode;

    /**
     * The JSON key is latitude while the field and its getter keep the spelling lattitude; Gson
     * reads the key from the annotation, so renaming the field would not change parsing.
     */
    @SerializedName("latitude")
    private String lattitude;

    @SerializedName("longitude")
    private String longitude;

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAlias() {
        return alias;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getLattitude() {
        return lattitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
