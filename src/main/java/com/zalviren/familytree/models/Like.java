/*
 * One like entry that holds fields for both sides of a like call: the API token, page number,
 * response type id and related id, and the liker's name, user id, picture path and gender.
 * LikeResponse parses a list of these from "result". The like flag is an int in the JSON, but
 * callers set it with a boolean.
 */
package com.zalviren.familytree.models;

import com.google.gson.annotations.SerializedName;

public class Like {

    @SerializedName("api_token")
    String apiToken;

    @SerializedName("page_no")
    int pageNo;

    @SerializedName("profilepicturepath")
    String profilePicturePath;

    @SerializedName("username")
    String username;

    @SerializedName("userid")
    String userid;

    /**
     * Stored as an int so the JSON carries 0 or 1. getIsLiked returns that raw int, while
     * setIsLiked takes a boolean and maps true to 1 and false to 0.
     */
    @SerializedName("is_like")
    int isLiked;

    /**
     * Gson builds the object through the default constructor, so this initial "1" stays whenever
     * the JSON has no "genderid" key, and a parsed or set value replaces it.
     */
    @SerializedName("genderid")
    String genderId = "1";

    @SerializedName("response_type_id")
    int responseTypeId;

    @SerializedName("related_id")
    int relatedId;

    public String getApiToken() {
        return apiToken;
    }

    public String getGenderId() {
        return genderId;
    }

    public int getIsLiked() {
        return isLiked;
    }

    public int getPageNo() {
        return pageNo;
    }

    public String getProfilePicturePath() {
        return profilePicturePath;
    }

    public int getRelatedId() {
        return relatedId;
    }

    public int getResponseTypeId() {
        return responseTypeId;
    }

    public String getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public void setApiToken(String apiToken) {
        this.apiToken = apiToken;
    }

    public void setGenderId(String genderId) {
        this.genderId = genderId;
    }

    public void setIsLiked(boolean isLiked) {
        this.isLiked = isLiked ? 1 : 0;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setProfilePicturePath(String profilePicturePath) {
        this.profilePicturePath = profilePicturePath;
    }

    public void setRelatedId(int relatedId) {
        this.relatedId = relatedId;
    }

    public void setResponseTypeId(int responseTypeId) {
        this.responseTypeId = responseTypeId;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
