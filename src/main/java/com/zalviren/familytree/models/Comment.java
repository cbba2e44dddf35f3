/*
 * Models one comment as Gson reads or writes it: author ids, name and picture path, text and ids,
 * like and reply counts, the like flag, page number, an api_token and replies nested under
 * reply_by. Two flags without @SerializedName track whether the comment counts as posted and
 * whether posting failed. getIsLike and setIsLike translate between the integer is_like value and
 * a boolean, so callers never handle the raw number.
 */
package com.zalviren.familytree.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Comment {

    @SerializedName("page_no")
    int pageNo;

    @SerializedName("userid")
    String userId;

    @SerializedName("profilepicturepath")
    String profilePicturePath;

    /**
     * Defaults to "1" when the JSON has no genderid key, so a comment missing that key still
     * carries this value.
     */
    @SerializedName("genderid")
    String genderId = "1";

    @SerializedName("username")
    String username;

    @SerializedName("comment_type_id")
    int commentTypeId;

    @SerializedName("comment")
    String comment;

    @SerializedName("comment_id")
    String commentId;

    /**
     * Stored as the server's integer. Only exactly 1 counts as liked, so 0, 2 or -1 all read as
     * false through getIsLike.
     */
    @SerializedName("is_like")
    int isLike;

    @SerializedName("likes")
    int likeCounts;

    @SerializedName("replies")
    int replyCounts;

    @SerializedName("related_id")
    int realtedId;

    @SerializedName("updated_at")
    String updatedAt;

    @SerializedName("api_token")
    String apiToken;

    /**
     * Starts as an empty list, so getAlReplies is non-null for a new object. A JSON reply_by of
     * null, or setAlReplies(null), replaces it with null.
     */
    @SerializedName("reply_by")
    ArrayList<Reply> alReplies = new ArrayList<>();

    boolean isCommentPosted = true;
    boolean commentPostingError = false;

    public ArrayList<Reply> getAlReplies() {
        return alReplies;
    }

    public String getApiToken() {
        return apiToken;
    }

    public String getComment() {
        return comment;
    }

    public String getCommentId() {
        return commentId;
    }

    public int getCommentTypeId() {
        return commentTypeId;
    }

    public String getGenderId() {
        return genderId;
    }

    public boolean getIsLike() {
        return isLike == 1;
    }

    public int getLikeCounts() {
        return likeCounts;
    }

    public int getPageNo() {
        return pageNo;
    }

    public String getProfilePicturePath() {
        return profilePicturePath;
    }

    public int getRealtedId() {
        return realtedId;
    }

    public int getReplyCounts() {
        return replyCounts;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public boolean isCommentPosted() {
        return isCommentPosted;
    }

    public boolean isCommentPostingError() {
        return commentPostingError;
    }

    public void setAlReplies(ArrayList<Reply> alReplies) {
        this.alReplies = alReplies;
    }

    public void setApiToken(String apiToken) {
        this.apiToken = apiToken;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setCommentPosted(boolean commentPosted) {
        isCommentPosted = commentPosted;
    }

    public void setCommentPostingError(boolean commentPostingError) {
        this.commentPostingError = commentPostingError;
    }

    public void setCommentTypeId(int commentTypeId) {
        this.commentTypeId = commentTypeId;
    }

    public void setGenderId(String genderId) {
        this.genderId = genderId;
    }

    /**
     * Writes 1 for true and 0 for false, so the value reads back the same through getIsLike.
     */
    public void setIsLike(boolean like) {
        isLike = like?1:0;
    }

    public void setLikeCounts(int likeCounts) {
        this.likeCounts = likeCounts;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setProfilePicturePath(String profilePicturePath) {
        this.profilePicturePath = profilePicturePath;
    }

    public void setRealtedId(int realtedId) {
        this.realtedId = realtedId;
    }

    public void setReplyCounts(int replyCounts) {
        this.replyCounts = replyCounts;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
