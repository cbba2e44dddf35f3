/*
 * Gson model for a post, holding its author, text, location, privacy and type ids, like and
 * comment counts, and attached media. Most fields carry @Expose. That only matters for a Gson
 * instance built to skip fields without it, and such an instance would leave out apiToken and
 * pageNo. The liked state is stored as an int from the JSON and converted to and from boolean in
 * getIsLike and setIsLike. The genderid field is declared among the methods, which has no effect
 * on mapping.
 */
package com.zalviren.familytree.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Post {

    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("userid")
    private String userId;
    @Expose
    @SerializedName("username")
    private String username;
    @Expose
    @SerializedName("comments")
    private int comments;
    @Expose
    @SerializedName("created_at")
    private String createdAt;
    /**
     * Holds 1 when liked, because getIsLike treats exactly 1 as true and setIsLike writes 1 or 0.
     */
    @Expose
    @SerializedName("is_like")
    private int isLike;
    /**
     * Latitude and longitude are primitive doubles, so a post without these keys reads 0.0 rather
     * than null.
     */
    @Expose
    @SerializedName("latitude")
    private double latitude;
    @Expose
    @SerializedName("likes")
    private int likes;
    @Expose
    @SerializedName("location_name")
    private String locationName;
    @Expose
    @SerializedName("longitude")
    private double longitude;
    @Expose
    @SerializedName("post_description")
    private String postDescription;
    @Expose
    @SerializedName("post_privacy_id")
    private int postPrivacyId;
    @Expose
    @SerializedName("post_type_id")
    private int postTypeId;
    @Expose
    @SerializedName("profilepicturepath")
    private String profilepicturepath;
    @SerializedName("api_token")
    String apiToken;

    public ArrayList<Media> getAlMedia() {
        // Returns the stored media list itself, which is null if the JSON had no "media" key.
        return alMedia;
    }

    public String getApiToken() {
        return apiToken;
    }

    /**
     * Media items are read from the JSON key "media".
     */
    @Expose
    @SerializedName("media")
    ArrayList<Media> alMedia;
    @SerializedName("page_no")
    int pageNo;
    public int getPageNo() {
        return pageNo;
    }

    public int getComments() {
        return comments;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getGenderid() {
        return genderid;
    }

    public int getId() {
        return id;
    }

    /**
     * Only the value 1 means liked. For example, isLike = 1 gives true, and 0 or 2 give false.
     */
    public boolean getIsLike() {
        return isLike == 1;
    }

    public double getLatitude() {
        return latitude;
    }

    public int getLikes() {
        return likes;
    }

    public String getLocationName() {
        return locationName;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getPostDescription() {
        return postDescription;
    }

    public int getPostPrivacyId() {
        return postPrivacyId;
    }

    public int getPostTypeId() {
        return postTypeId;
    }

    public String getProfilepicturepath() {
        return profilepicturepath;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Gender id stored as a String, while most other ids in this class are ints.
     */
    @Expose
    @SerializedName("genderid")
    private String genderid;

    public void setAlMedia(ArrayList<Media> alMedia) {
        this.alMedia = alMedia;
    }

    public void setApiToken(String apiToken) {
        this.apiToken = apiToken;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setGenderid(String genderid) {
        this.genderid = genderid;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsLike(boolean isLike) {
        // Stores true as 1 and false as 0, so a value read back through getIsLike is the same as
        // the one set.
        this.isLike = isLike?1:0;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPostDescription(String postDescription) {
        this.postDescription = postDescription;
    }

    public void setPostPrivacyId(int postPrivacyId) {
        this.postPrivacyId = postPrivacyId;
    }

    public void setPostTypeId(int postTypeId) {
        this.postTypeId = postTypeId;
    }

    public void setProfilepicturepath(String profilepicturepath) {
        this.profilepicturepath = profilepicturepath;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
