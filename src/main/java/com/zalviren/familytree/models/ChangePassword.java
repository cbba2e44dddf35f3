/*
 * Holds the four fields of a password change. A default Gson writes each private field under its
 * snake_case key and leaves out any field that is still null, so a setter that is never called
 * means its key is missing from the body.
 */
package com.zalviren.familytree.models;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of change/password. Only sent, never read back, so it has setters only.
 */
public class ChangePassword {

    /**
     * The setters store each value as given, with no null or length check.
     */
    @SerializedName("current_password")
    private String currentPassword;

    @SerializedName("new_password")
    private String newPassword;

    @SerializedName("email")
    private String email;

    @SerializedName("api_token")
    private String apiToken;

    public void setApiToken(String apiToken) {
        this.apiToken = apiToken;
    }

    public void setCurrentPassword(String currentPassword) {
        this.currentPassword = currentPassword;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
