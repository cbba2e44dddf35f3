package com.zalviren.familytree.models;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope fields every server response carries. Subclasses add their payload, usually under
 * "result". A status of 200 means success; error and success are separate flags, so a response
 * with status 200 can still report an error.
 */
public class Status {

    @SerializedName("status")
    private int status;

    /**
     * Private, so a subclass may keep its own field named message (Reply does, under "reply").
     */
    @SerializedName("message")
    private String message;

    @SerializedName("error")
    private boolean error;

    @SerializedName("success")
    private boolean success;

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public boolean isError() {
        return error;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
