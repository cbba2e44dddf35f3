/*
 * Extends Status with a list of link requests, each parsed as a FamilyProfile from "result", and
 * derives their relation ids.
 */
package com.zalviren.familytree.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LinkRequestResponse extends Status {

    @SerializedName("result")
    ArrayList<FamilyProfile> alRequests;

    public ArrayList<FamilyProfile> getAlRequests() {
        return alRequests;
    }

    /**
     * Reads the list through getAlRequests and collects each request's link-profile relation id
     * into a new list, in the same order; two requests with ids "3" and "7" give ["3", "7"].
     */
    public ArrayList<String> getRequestIds() {
        ArrayList<String> alIds = new ArrayList<>();
        for (FamilyProfile familyProfile : getAlRequests()) {
            alIds.add(familyProfile.getLinkProfileRelationId());
        }
        return alIds;
    }

    public void setAlRequests(ArrayList<FamilyProfile> alRequests) {
        this.alRequests = alRequests;
    }
}
