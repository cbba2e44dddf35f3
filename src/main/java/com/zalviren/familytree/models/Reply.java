/*
 * Gson model for one reply under a comment, extending Status. Its getMessage and setMessage read
 * and write the reply text from the "reply" key, so code holding it as a Status gets the reply
 * body through getMessage. Two non-JSON flags track whether a locally written reply has been
 * posted or failed.
 */
package com.zalviren.familytree.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Reply extends Status{
    @SerializedName("api_token")
    @Expose
    String apiToken;
    @SerializedName("profilepicturepath")
    String profilePic = "";
    @SerializedName("updated_at")
    String updatedAt;
    @SerializedName("reply")
    String message = "";
    @SerializedName("userid")
    String userId;
    @SerializedName("username")
    String username = "";
    /**
     * The reply id is a String, while commentId and likeCount are longs.
     */
    @SerializedName("reply_id")
    String id;
    @SerializedName("likes")
    long likeCount;
    /**
     * Holds 1 when liked, matching isLike() and setIsLike.
     */
    @SerializedName("is_like")
    int isLike = 0;
    @SerializedName("comment_id")
    long commentId;
    @SerializedName("genderid")
    int genderId;
    @SerializedName("page_no")
    @Expose
    int pageNO;


    //purely for local usage
    boolean isCommentPosted = true;
    /**
     * Together with isCommentPosted, which starts true, a new or parsed reply counts as posted
     * with no error until these flags are changed. Neither flag has a SerializedName, so Gson
     * writes them under their field names.
     */
    boolean commentPostingError = false;


    public String getApiToken() {
        return apiToken;
    }

    public long getCommentId() {
        return commentId;
    }

    public int getGenderId() {
        return genderId;
    }

    public String getId() {
        return id;
    }

    public long getLikeCount() {
        return likeCount;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public int getPageNO() {
        return pageNO;
    }

    public String getProfilePic() {
        return profilePic;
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

    public boolean isLike() {
        // Only the value 1 means liked. For example, isLike = 1 gives true and 0 gives false.
        return isLike == 1;
    }

    public void setApiToken(String apiToken) {
        this.apiToken = apiToken;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public void setCommentPosted(boolean commentPosted) {
        isCommentPosted = commentPosted;
    }

    public void setCommentPostingError(boolean commentPostingError) {
        this.commentPostingError = commentPostingError;
    }

    public void setGenderId(int genderId) {
        this.genderId = genderId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsLike(boolean like) {
        // Stores true as 1 and false as 0, the only two values isLike() expects.
        isLike = like?1:0;
    }

    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }

    @Override
    public void setMessage(String message) {
        this.message = message;
    }

    public void setPageNO(int pageNO) {
        this.pageNO = pageNO;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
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
