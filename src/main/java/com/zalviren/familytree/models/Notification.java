/*
 * Gson model for one notification record, each field bound to a JSON key by its SerializedName. It
 * is filled from server JSON, or built through setters and written back out. The class has only
 * the implicit no-arg constructor, which Gson calls before filling fields, so the initial values
 * of isSeen, genderId and notificationType stay when their keys are missing. The first-name and
 * last-name getters turn null into an empty string. Every other getter returns its field exactly
 * as stored.
 */
package com.zalviren.familytree.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Notification {
    @SerializedName("notification_id")
    private String notificationId;
    /**
     * Starts as "1". A parsed notification keeps "1" unless the JSON has an is_seen key, and a
     * notification built in code keeps it until setIsSeen is called.
     */
    @SerializedName("is_seen")
    private String isSeen = "1";
    @SerializedName("notification_sent_by")
    private String notificationSentBy;
    @SerializedName("notification_seenid")
    private String notificationSeenid;
    @SerializedName("notification_type_id")
    private String notificationTypeId;
    @SerializedName("userid")
    private String userId;
    @SerializedName("firstname")
    private String firstName;
    @SerializedName("lastname")
    private String lastName;
    @SerializedName("api_token")
    private String apiToken;
    /**
     * Holds a list of notification ids that is separate from the single notificationId above.
     */
    @SerializedName("notification_ids")
    private ArrayList<String> notificationIds;
    /**
     * Starts as "1", like isSeen, until the JSON or setGenderId replaces it.
     */
    @SerializedName("genderid")
    private String genderId = "1";
    /**
     * This field and several others below have no access modifier, so any class in this package
     * can read or write them directly without the setters.
     */
    @SerializedName("created_at")
    String createdAt;
    @SerializedName("forprofile_id")
    String forProfileId;
    @SerializedName("profilepicturepath")
    private String profilePicturePath;
    @SerializedName("description")
    private String description;
    @SerializedName("title")
    String title;
    @SerializedName("messageId")
    String messageId;
    /**
     * Has no SerializedName, so Gson reads and writes it under the key "deviceToken".
     */
    String deviceToken;
    @SerializedName("type")
    String notificationType="";
    @SerializedName("body")
    String body;



    public String getBody() {
        return body;
    }

    public String getApiToken() {
        return apiToken;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDescription() {
        return description;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getFirstName() {
        // Returns "" when firstName is null, so building a display name is null-free. For example,
        // a null first name and a last name of "Doe" give "" and "Doe".
        return firstName==null?"":firstName;
    }

    public String getForProfileId() {
        return forProfileId;
    }

    public String getGenderId() {
        return genderId;
    }

    public String getIsSeen() {
        return isSeen;
    }

    public String getLastName() {
        // Follows the same rule as getFirstName: a null last name comes back as "".
        return lastName==null?"":lastName;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public ArrayList<String> getNotificationIds() {
        // Returns the stored list itself, not a copy, so changes the caller makes show up in this
        // object.
        return notificationIds;
    }

    public String getNotificationSeenid() {
        return notificationSeenid;
    }

    public String getNotificationSentBy() {
        return notificationSentBy;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public String getNotificationTypeId() {
        return notificationTypeId;
    }

    public String getProfilePicturePath() {
        return profilePicturePath;
    }

    public String getTitle() {
        return title;
    }

    public String getUserId() {
        return userId;
    }

    public void setApiToken(String apiToken) {
        this.apiToken = apiToken;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setForProfileId(String forProfileId) {
        this.forProfileId = forProfileId;
    }

    public void setGenderId(String genderId) {
        this.genderId = genderId;
    }

    public void setIsSeen(String isSeen) {
        this.isSeen = isSeen;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public void setNotificationIds(ArrayList<String> notificationIds) {
        this.notificationIds = notificationIds;
    }

    public void setNotificationSeenid(String notificationSeenid) {
        this.notificationSeenid = notificationSeenid;
    }

    public void setNotificationSentBy(String notificationSentBy) {
        this.notificationSentBy = notificationSentBy;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public void setNotificationTypeId(String notificationTypeId) {
        this.notificationTypeId = notificationTypeId;
    }

    public void setProfilePicturePath(String profilePicturePath) {
        this.profilePicturePath = profilePicturePath;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
