/*
 * Gson model for a photo, together with its album id, photo count and timestamps. It implements
 * Serializable so it can be passed around with Java serialization. Besides the mapped fields it
 * can carry a java.io.File, which can be serialized because File is Serializable.
 */
package com.zalviren.familytree.models;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class Photo implements Serializable {
    @SerializedName("photo_album_id")
    private String photoAlbumId;
    /**
     * The count is kept as a String and is not parsed here.
     */
    @SerializedName("photo_count")
    private String photoCount;
    @SerializedName("photo_id")
    private String photoId;
    @SerializedName("api_token")
    private String apiToken;
    @SerializedName("userid")
    private String userId;
    /**
     * Starts as "" and is read and written under the JSON key "description", so a photo without a
     * description yields an empty string rather than null.
     */
    @SerializedName("description")
    private String photoDesc = "";
    @SerializedName("photopath")
    private String photoPath;
    @SerializedName("created_at")
    private String photoCreatedDate;
    @SerializedName("updated_at")
    private String updatedDate;
    /**
     * Holds a list of photo ids, separate from the single photoId above.
     */
    @SerializedName("photo_ids")
    private ArrayList<String> alPhotoIds;
    /**
     * Has no SerializedName, so Gson reads and writes it under the key "file".
     */
    private File file;

    public ArrayList<String> getAlPhotoIds() {
        // Returns the stored list itself, so changes the caller makes affect this photo.
        return alPhotoIds;
    }

    public String getApiToken() {
        return apiToken;
    }

    public File getFile() {
        return file;
    }

    public String getPhotoAlbumId() {
        return photoAlbumId;
    }

    public String getPhotoCount() {
        return photoCount;
    }

    public String getPhotoCreatedDate() {
        return photoCreatedDate;
    }

    public String getPhotoDesc() {
        return photoDesc;
    }

    public String getPhotoId() {
        return photoId;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    public String getUserId() {
        return userId;
    }

    public void setAlPhotoIds(ArrayList<String> alPhotoIds) {
        this.alPhotoIds = alPhotoIds;
    }

    public void setApiToken(String apiToken) {
        this.apiToken = apiToken;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setPhotoAlbumId(String photoAlbumId) {
        this.photoAlbumId = photoAlbumId;
    }

    public void setPhotoCount(String photoCount) {
        this.photoCount = photoCount;
    }

    public void setPhotoCreatedDate(String photoCreatedDate) {
        this.photoCreatedDate = photoCreatedDate;
    }

    public void setPhotoDesc(String photoDesc) {
        this.photoDesc = photoDesc;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
