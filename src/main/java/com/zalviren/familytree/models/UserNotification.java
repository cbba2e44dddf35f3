/*
 * Holds a device's push token, an optional VoIP token that starts as "" and an int device type.
 * One constructor sets the token and type, and the no-arg one leaves the token null and the type
 * 0.
 */
package com.zalviren.familytree.models;

public class UserNotification {
    String deviceToken;
    String voipToken = "";
    int deviceType;

    public UserNotification() {
    }

    /**
     * Sets only the device token and type, so voipToken stays "" until setVoipToken is called.
     */
    public UserNotification(String deviceToken, int deviceType) {
        this.deviceToken = deviceToken;
        this.deviceType = deviceType;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getVoipToken() {
        return voipToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setVoipToken(String voipToken) {
        this.voipToken = voipToken;
    }
}
