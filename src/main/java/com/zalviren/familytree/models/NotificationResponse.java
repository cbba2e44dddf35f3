/*
 * Server reply that adds a list of notifications, read from the "result" key, to the fields it
 * inherits from Status. It can also collect the ids of those notifications into a list.
 */
package com.zalviren.familytree.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NotificationResponse extends Status {
    @SerializedName("result")
    ArrayList<Notification> alNotifications;

    public ArrayList<Notification> getAlNotifications() {
        return alNotifications;
    }
    /**
     * Makes a new list of each notification's id in result order, and a null id is added as null.
     * For example, ids "5" and "9" give ["5", "9"]. If result was never set, getAlNotifications
     * returns null and the loop throws a NullPointerException.
     */
    public ArrayList<String> getNotificationIds(){
        ArrayList<String> alNotificationId = new ArrayList<>();
        for (Notification notification : getAlNotifications()) {
            alNotificationId.add(notification.getNotificationId());
        }
        return alNotificationId;
    }

    public void setAlNotifications(ArrayList<Notification> alNotifications) {
        this.alNotifications = alNotifications;
    }
}
