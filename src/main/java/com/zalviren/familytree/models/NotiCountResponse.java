/*
 * Extends Status with the notification count, read from "result" as a string, so callers have to
 * parse it before using it as a number.
 */
package com.zalviren.familytree.models;

import com.google.gson.annotations.SerializedName;

public class NotiCountResponse extends Status {

    @SerializedName("result")
    String notiCount;

    public String getNotiCount() {
        return notiCount;
    }

    public void setNotiCount(String notiCount) {
        this.notiCount = notiCount;
    }
}
