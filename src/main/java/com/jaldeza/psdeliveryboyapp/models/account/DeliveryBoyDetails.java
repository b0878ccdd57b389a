/*
 * Gson model of one delivery person's profile as the API sends it, with each JSON key mapped
 * through its @SerializedName and each getter returning the parsed field. Every value, the date of
 * birth included, is kept as a String, and a key missing from the JSON leaves its field null.
 */
package com.jaldeza.psdeliveryboyapp.models.account;

import com.google.gson.annotations.SerializedName;

public class DeliveryBoyDetails {

    @SerializedName("email")
    private String email;

    @SerializedName("name")
    private String name;

    @SerializedName("src")
    private String src;

    @SerializedName("vehicle")
    private String vehicle;

    @SerializedName("vehicle_number")
    private String vehicleNumber;

    @SerializedName("account_number")
    private String accountNumber;

    @SerializedName("ifsc")
    private String ifsc;

    @SerializedName("dob")
    private String dob;

    @SerializedName("address")
    private String address;

    @SerializedName("phone_number")
    private String phoneNumber;

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getSrc() {
        return src;
    }

    public String getVehicle() {
        return vehicle;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getIfsc() {
        return ifsc;
    }

    /**
     * Returns the dob string exactly as sent; no date parsing happens here.
     */
    public String getDOB() {
        return dob;
    }

    public String getAddress() {
        return address;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
