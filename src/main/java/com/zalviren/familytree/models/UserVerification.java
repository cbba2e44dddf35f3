/*
 * Gson-mapped verification record that adds a day count (JSON "day") and a verified flag (JSON
 * "is_verify") to the fields it inherits from Status.
 */
package com.zalviren.familytree.models;

import com.google.gson.annotations.SerializedName;

public class UserVerification extends Status {
    @SerializedName("day")
    int day;
    @SerializedName("is_verify")
    boolean isVerified;

    public int getDay() {
        return day;
    }

    public boolean isVerified() {
        return isVerified;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setVerified(boolean verified) {
        isVerified = verified;
    }
}
