package com.zalviren.familytree.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of the login, Facebook login and registration calls. The users arrive under "userdata"
 * (UrlData.TAG_userData); callers read only the first one.
 */
public class UserResponse extends Status {

    @SerializedName("userdata")
    ArrayList<User> userData;

    public ArrayList<User> getUserData() {
        return userData;
    }
}
