/*
 * Extends Status with the friend list read from "result" and derives the list of friend ids from
 * it.
 */
package com.zalviren.familytree.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FriendListResponse extends Status {

    @SerializedName("result")
    ArrayList<FamilyProfile> friendList = null;

    /**
     * Builds a fresh list of each profile's user-friend id, in list order, so two friends with ids
     * "5" and "9" give ["5", "9"]. When no list was parsed, it returns ["0"] instead of an empty
     * list, so the result always holds at least one entry.
     */
    public ArrayList<String> getFriendIdList() {
        ArrayList<String> alFriendId = new ArrayList<>();
        if (friendList == null) {
            alFriendId.add("0");
        } else {
            for (FamilyProfile familyProfile : getFriendList()) {
                alFriendId.add(familyProfile.getUserFriendId());
            }
        }
        return alFriendId;
    }

    public ArrayList<FamilyProfile> getFriendList() {
        return friendList;
    }

    public void setFriendList(ArrayList<FamilyProfile> friendList) {
        this.friendList = friendList;
    }
}
