/*
 * One media item read from JSON: its id, stored file name, description, like and comment counts, a
 * like flag and a content type id. The like flag is an int in the JSON but a boolean in the
 * accessors.
 */
package com.zalviren.familytree.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Media {

    @SerializedName("media_id")
    @Expose
    private int mediaId;
    /**
     * The JSON key is "media_name", but the value is read and written through the mediaPath
     * accessors.
     */
    @SerializedName("media_name")
    @Expose
    private String mediaPath;
    @SerializedName("media_description")
    @Expose
    private String mediaDescription;
    @SerializedName("likes")
    @Expose
    private int likes;
    @SerializedName("comments")
    @Expose
    private int comments;
    /**
     * Kept as the raw int from JSON. getIsLike is true only for exactly 1, so 0, or any other
     * value such as 2, reads as false; setIsLike stores 1 or 0.
     */
    @SerializedName("is_like")
    @Expose
    private int isLike;

    @SerializedName("content_type_id")
    @Expose
    private int mediaContentType;

    public int getComments() {
        return comments;
    }

    public boolean getIsLike() {
        return isLike == 1;
    }

    public int getLikes() {
        return likes;
    }

    public int getMediaContentType() {
        return mediaContentType;
    }

    public String getMediaDescription() {
        return mediaDescription;
    }

    public int getMediaId() {
        return mediaId;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public void setIsLike(boolean isLike) {
        this.isLike = isLike ? 1 : 0;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public void setMediaContentType(int mediaContentType) {
        this.mediaContentType = mediaContentType;
    }

    public void setMediaDescription(String mediaDescription) {
        this.mediaDescription = mediaDescription;
    }

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }
}
