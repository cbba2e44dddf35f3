package com.zalviren.familytree.models;

import com.google.gson.annotations.SerializedName;

/**
 * One name/value entry of the getconfig "result" array, e.g. the project version or the
 * force-update flag.
 */
public class ConfigData {

    @SerializedName("name")
    private String name;

    @SerializedName("value")
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
