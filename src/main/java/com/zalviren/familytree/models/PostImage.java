/*
 * Gson model that holds an image as a string under "imagefile", together with its "type" and the
 * "api_token" to send with it.
 */
package com.zalviren.familytree.models;

import com.google.gson.annotations.SerializedName;

public class PostImage{
    /**
     * The image is kept as a String, not a File.
     */
    @SerializedName("imagefile")
    private String imageFile;
    @SerializedName("type")
    private String imageType;

    @SerializedName("api_token")
    private String apiToken;

    public String getApiToken() {
        return apiToken;
    }

    public String getImageFile() {
        return imageFile;
    }

    public String getImageType() {
        return imageType;
    }

    public void setApiToken(String apiToken) {
        this.apiToken = apiToken;
    }

    public void setImageFile(String imageFile) {
        this.imageFile = imageFile;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }


}
