/*
 * Carries the device type id, app version and api_token as JSON strings under Gson keys, with a
 * getter and setter for each.
 */
package com.zalviren.familytree.models;

import com.google.gson.annotations.SerializedName;

public class AppDetails {

    @SerializedName("device_typeid")
    private String deviceTypeId;

    /**
     * The app version is a free-form String, so any version comparison is left to whoever reads
     * it.
     */
    @SerializedName("app_version")
    private String appVersion;

    @SerializedName("api_token")
    private String apiToken;

    public String getApiToken() {
        return apiToken;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setApiToken(String apiToken) {
        this.apiToken = apiToken;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeviceTypeId(String deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }
}
