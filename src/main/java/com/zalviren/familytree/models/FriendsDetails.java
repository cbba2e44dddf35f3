/*
 * Request body carrying the caller's API token and user id, together with two id lists: one of
 * friend user ids and one of friend request ids, each written by Gson under its annotated key.
 * Nothing is validated or derived here. A list left unset stays null, and a default Gson leaves
 * null fields out of the JSON it writes.
 */
package com.zalviren.familytree.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FriendsDetails {

    @SerializedName("api_token")
    private String apiToken;

    @SerializedName("userid")
    private String userId;

    @SerializedName("user_friendsids")
    private ArrayList<String> alUserIds;

    @SerializedName("friend_requestids")
    private ArrayList<String> alFriendRequestIds;

    public ArrayList<String> getAlFriendRequestIds() {
        return alFriendRequestIds;
    }

    public ArrayList<String> getAlUserIds() {
        return alUserIds;
    }

    public String getApiToken() {
        return apiToken;
    }

    public String getUserId() {
        return userId;
    }

    public void setAlFriendRequestIds(ArrayList<String> alFriendRequestIds) {
        this.alFriendRequestIds = alFriendRequestIds;
    }

    public void setAlUserIds(ArrayList<String> alUserIds) {
        this.alUserIds = alUserIds;
    }

    public void setApiToken(String apiToken) {
        this.apiToken = apiToken;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
