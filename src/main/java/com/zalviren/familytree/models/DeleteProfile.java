/*
 * Groups the deleted_profileid, related_profileid and relationid_with_relatedprofile ids with an
 * api_token, each under its Gson key, behind plain getters and setters.
 */
package com.zalviren.familytree.models;

import com.google.gson.annotations.SerializedName;

public class DeleteProfile {

    /**
     * These field names repeat their JSON keys, so accessor names such as getDeleted_profileid
     * keep the underscores.
     */
    @SerializedName("deleted_profileid")
    private String deleted_profileid;


    @SerializedName("relationid_with_relatedprofile")
    private String relationid_with_relatedprofile;


    @SerializedName("related_profileid")
    private  String related_profileid;



    @SerializedName("api_token")
    private String api_token;

    private String familyProfileId;

    public String getApi_token() {
        return api_token;
    }

    public String getDeleted_profileid() {
        return deleted_profileid;
    }

    public String getFamilyProfileId() {
        return familyProfileId;
    }

    public String getRelated_profileid() {
        return related_profileid;
    }

    public String getRelationid_with_relatedprofile() {
        return relationid_with_relatedprofile;
    }

    public void setApi_token(String api_token) {
        this.api_token = api_token;
    }

    public void setDeleted_profileid(String deleted_profileid) {
        this.deleted_profileid = deleted_profileid;
    }

    public void setFamilyProfileId(String familyProfileId) {
        this.familyProfileId = familyProfileId;
    }

    public void setRelated_profileid(String related_profileid) {
        this.related_profileid = related_profileid;
    }

    public void setRelationid_with_relatedprofile(String relationid_with_relatedprofile) {
        this.relationid_with_relatedprofile = relationid_with_relatedprofile;
    }
}
