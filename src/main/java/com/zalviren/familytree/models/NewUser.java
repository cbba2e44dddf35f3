/*
 * Request body that pairs an API token with a list of User entries under "socialidlist". An unset
 * list stays null and is left out of the JSON by a default Gson.
 */
package com.zalviren.familytree.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NewUser {

    @SerializedName("api_token")
    private String apiToken;

    @SerializedName("socialidlist")
    private ArrayList<User> alNewUsers;

    public ArrayList<User> getAlNewUsers() {
        return alNewUsers;
    }

    public String getApiToken() {
        return apiToken;
    }

    public void setAlNewUsers(ArrayList<User> alNewUsers) {
        this.alNewUsers = alNewUsers;
    }

    public void setApiToken(String apiToken) {
        this.apiToken = apiToken;
    }
}
