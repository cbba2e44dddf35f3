/*
 * Chat message model used with two mappers. Gson reads and writes the annotated fields under their
 * JSON keys and the other fields under their own names. The Firebase Realtime Database mapper
 * works through the public getters and setters, so @Exclude on the typing flag's and user status's
 * accessors keeps those two properties out of what it stores and reads. The full constructor fills
 * only the sender and receiver details, text, creation time and status; every other field is
 * filled through setters. Apart from the null guard in getToUserName and the log call in
 * setMessageStatus, the accessors are plain gets and sets.
 */
package com.zalviren.familytree.models;

import android.util.Log;

import com.google.firebase.database.Exclude;
import com.google.gson.annotations.SerializedName;

public class Message {

    @SerializedName("message")
    private String message;

    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("created_at_own")
    private String createdAtOwn;

    @SerializedName("message_id")
    private String messageId;

    @SerializedName("userid")
    private String userid;

    @SerializedName("username")
    private String username;

    @SerializedName("page_no")
    private String pageNo;

    @SerializedName("to_userid")
    private String toUserId;

    @SerializedName("api_token")
    private String apiToken;

    @SerializedName("timezone")
    private String timezone;

    @SerializedName("sent_notification")
    private String sentNotification;

    @SerializedName("firstname")
    private String firstname;

    @SerializedName("lastname")
    private String lastname;

    @SerializedName("updated_at")
    private String updatedAt;

    /**
     * An int flag from JSON, unlike the string ids around it; no accessor here turns it into a
     * boolean.
     */
    @SerializedName("is_deleted")
    private int isDeleted;

    private boolean isTyping;
    private String messageKey;
    private String fromUserId;
    private String fromUserName;
    private String fromUserProfilePicture;

    private String toUserName;
    private String toUserProfilePicture;

    /**
     * Filled by the constructor or by setMessageStatus; this class gives no meaning to any
     * particular value.
     */
    private int messageStatus;
    private long unreadCount;
    private int userStatus;
    private String localMsgId;

    /**
     * The Firebase mapper needs a no-argument constructor so it can create the object before
     * filling it through setters.
     */
    public Message() {
    }

    /**
     * Fills only these nine fields; userid, messageId, apiToken, pageNo and the other API fields
     * stay null, or 0 for the numbers, until their setters run.
     */
    public Message(String fromUserId, String toUserId, String message, String createdAt, String fromUserName, String fromUserProfilePicture,
                   String toUserName, String toUserProfilePicture, int messageStatus) {
        this.fromUserId = fromUserId;
        this.toUserId = toUserId;
        this.message = message;
        this.createdAt = createdAt;
        this.fromUserName = fromUserName;
        this.fromUserProfilePicture = fromUserProfilePicture;
        this.messageStatus = messageStatus;
        this.toUserName = toUserName;
        this.toUserProfilePicture = toUserProfilePicture;
    }

    public String getApiToken() {
        return apiToken;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getCreatedAtOwn() {
        return createdAtOwn;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public String getFromUserProfilePicture() {
        return fromUserProfilePicture;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    public String getLastname() {
        return lastname;
    }

    public String getLocalMsgId() {
        return localMsgId;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getMessageKey() {
        return messageKey;
    }

    public int getMessageStatus() {
        return messageStatus;
    }

    public String getPageNo() {
        return pageNo;
    }

    public String getSentNotification() {
        return sentNotification;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getToUserId() {
        return toUserId;
    }

    /**
     * Returns an empty string instead of null, so callers can show or compare the name without a
     * null check. The Firebase mapper reads through this getter, so it also stores an empty string
     * when no name was set.
     */
    public String getToUserName() {
        return toUserName == null ? "" : toUserName;
    }

    public String getToUserProfilePicture() {
        return toUserProfilePicture;
    }

    public long getUnreadCount() {
        return unreadCount;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    @Exclude
    public int getUserStatus() {
        return userStatus;
    }

    public String getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    @Exclude
    public boolean isTyping() {
        return isTyping;
    }

    public void setApiToken(String apiToken) {
        this.apiToken = apiToken;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setCreatedAtOwn(String createdAtOwn) {
        this.createdAtOwn = createdAtOwn;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public void setFromUserProfilePicture(String fromUserProfilePicture) {
        this.fromUserProfilePicture = fromUserProfilePicture;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public void setLocalMsgId(String localMsgId) {
        this.localMsgId = localMsgId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setMessageKey(String messageKey) {
        this.messageKey = messageKey;
    }

    public void setMessageStatus(int messageStatus) {
        Log.e("messageStatus", String.valueOf(messageStatus));
        this.messageStatus = messageStatus;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public void setSentNotification(String sentNotification) {
        this.sentNotification = sentNotification;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public void setToUserProfilePicture(String toUserProfilePicture) {
        this.toUserProfilePicture = toUserProfilePicture;
    }

    @Exclude
    public void setTyping(boolean typing) {
        isTyping = typing;
    }

    public void setUnreadCount(long unreadCount) {
        this.unreadCount = unreadCount;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    @Exclude
    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
