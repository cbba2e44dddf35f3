/*
 * Request body for a Firebase Cloud Messaging send. Gson writes the target device tokens under
 * "registration_ids" and the same Notification type twice: once as the displayed "notification"
 * block and once as the "data" payload.
 */
package com.zalviren.familytree.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FirebasePushnotification {

    @SerializedName("registration_ids")
    ArrayList<String> alDeviceIds;

    @SerializedName("notification")
    Notification notification;

    @SerializedName("data")
    Notification notificationData;

    /**
     * Each call replaces the list with a new one that holds only this id, so ids from earlier
     * calls are dropped; setAlDeviceIds sets several ids at once.
     */
    public void addDeviceId(String deviceId) {
        alDeviceIds = new ArrayList<>();
        alDeviceIds.add(deviceId);
    }

    public ArrayList<String> getAlDeviceIds() {
        return alDeviceIds;
    }

    public Notification getNotification() {
        return notification;
    }

    public Notification getNotificationData() {
        return notificationData;
    }

    public void setAlDeviceIds(ArrayList<String> alDeviceIds) {
        this.alDeviceIds = alDeviceIds;
    }

    public void setNotification(Notification notification) {
        this.notification = notification;
    }

    public void setNotificationData(Notification notificationData) {
        this.notificationData = notificationData;
    }
}
