/*
 * Describes a photo album as Gson reads or writes it: owner, album id, an album_ids list, name,
 * photos, photo count, created and updated dates, description, location and an api_token. Fields
 * are reached only through plain getters and setters, and the class implements Serializable for
 * Java serialization.
 */
package com.zalviren.familytree.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Album implements Serializable {

    @SerializedName("userid")
    private String userid;

    @SerializedName("album_id")
    private String albumId;

    @SerializedName("album_ids")
    private ArrayList<String> albumIds;

    @SerializedName("album_name")
    private String albumName;

    /**
     * The getter and setter share this photo list by reference, with no copy.
     */
    @SerializedName("album_photos")
    private ArrayList<Photo> alPhotoList;

    @SerializedName("api_token")
    private String apiToken;

    /**
     * The photo count is kept as the String the JSON carries, not a number, so callers must parse
     * it themselves and allow for null when the key is absent.
     */
    @SerializedName("photo_count")
    private String photoCount;

    /**
     * These four fields start as empty strings. A Gson read that lacks the key keeps that default,
     * so the getters return "" rather than null unless the JSON holds an explicit null.
     */
    @SerializedName("created_at")
    private String createdDate = "";

    @SerializedName("updated_at")
    private String updatedDate = "";

    @SerializedName("description")
    private String albumDesc = "";

    @SerializedName("location")
    private String albumLocation = "";

    public ArrayList<Photo> getAlPhotoList() {
        return alPhotoList;
    }

    public String getAlbumDesc() {
        return albumDesc;
    }

    public String getAlbumId() {
        return albumId;
    }

    public ArrayList<String> getAlbumIds() {
        return albumIds;
    }

    public String getAlbumLocation() {
        return albumLocation;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getApiToken() {
        return apiToken;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getPhotoCount() {
        return photoCount;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    public String getUserid() {
        return userid;
    }

    public void setAlPhotoList(ArrayList<Photo> alPhotoList) {
        this.alPhotoList = alPhotoList;
    }

    public void setAlbumDesc(String albumDesc) {
        this.albumDesc = albumDesc;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setAlbumIds(ArrayList<String> albumIds) {
        this.albumIds = albumIds;
    }

    public void setAlbumLocation(String albumLocation) {
        this.albumLocation = albumLocation;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setApiToken(String apiToken) {
        this.apiToken = apiToken;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setPhotoCount(String photoCount) {
        this.photoCount = photoCount;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
