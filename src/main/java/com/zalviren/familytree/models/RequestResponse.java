/*
 * Package-private holder of an api token, request id and response status id, with no accessors, so
 * only reflection, as Gson uses, can fill or read it.
 */
package com.zalviren.familytree.models;

import com.google.gson.annotations.SerializedName;

class RequestResponse {
    @SerializedName("apiToken")
    private String apiToken;
    @SerializedName("requestid")
    private String requestId;
    @SerializedName("respondstatusid")
    private String respondStatusId;
}
