/*
 * Request body for a profile-link call. It carries the API token, the two profile ids, the sent
 * and to ids, a relation id, a response status id, and a list of link relation ids next to the
 * single one. Every field is a string or a list of strings that Gson writes under its annotated
 * key, and the class holds no logic.
 */
package com.zalviren.familytree.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LinkTree {

    /**
     * The single relation id; the list under "linkprofile_relationids" is a separate key, so when
     * both are set the JSON carries both.
     */
    @SerializedName("linkprofile_relationid")
    private String linkprofileRelationId;

    @SerializedName("api_token")
    private String apiToken;

    @SerializedName("profileid")
    private String profileId;

    @SerializedName("forprofile_id")
    private String forProfileId;

    @SerializedName("to_id")
    private String toId;

    @SerializedName("sent_id")
    private String sentId;

    @SerializedName("relationid")
    private String relationId;

    /**
     * A string like every other id here, so a numeric status has to be turned into text before it
     * is set.
     */
    @SerializedName("request_response_statusid")
    private String requestResponseStid;

    @SerializedName("linkprofile_relationids")
    private ArrayList<String> alLinkRelationIds;

    public ArrayList<String> getAlLinkRelationIds() {
        return alLinkRelationIds;
    }

    public String getApiToken() {
        return apiToken;
    }

    public String getForProfileId() {
        return forProfileId;
    }

    public String getLinkprofileRelationId() {
        return linkprofileRelationId;
    }

    public String getProfileId() {
        return profileId;
    }

    public String getRelationId() {
        return relationId;
    }

    public String getRequestResponseStid() {
        return requestResponseStid;
    }

    public String getSentId() {
        return sentId;
    }

    public String getToId() {
        return toId;
    }

    public void setAlLinkRelationIds(ArrayList<String> alLinkRelationIds) {
        this.alLinkRelationIds = alLinkRelationIds;
    }

    public void setApiToken(String apiToken) {
        this.apiToken = apiToken;
    }

    public void setForProfileId(String forProfileId) {
        this.forProfileId = forProfileId;
    }

    public void setLinkprofileRelationId(String linkprofileRelationId) {
        this.linkprofileRelationId = linkprofileRelationId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    public void setRequestResponseStid(String requestResponseStid) {
        this.requestResponseStid = requestResponseStid;
    }

    public void setSentId(String sentId) {
        this.sentId = sentId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }
}
