/*
 * Holds a family-tree payload that Gson reads from JSON: one list of FamilyProfile entries per
 * generation or relation group around the viewed person, plus string fields describing the friend
 * relationship with that person's account. The JSON keys come from the @SerializedName values, so
 * a Java field can be renamed freely, but changing an annotation value breaks parsing. Every
 * member is a plain getter or setter; nothing is computed or checked, and any list whose key is
 * absent from the JSON stays null. Because the class implements Serializable, Java serialization
 * of an instance also writes each FamilyProfile in the lists, so that type has to be serializable
 * too.
 */
package com.zalviren.familytree.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class FamilyTree implements Serializable {

    @SerializedName("greatgrandparents")
    private ArrayList<FamilyProfile> alGreatGrandParents;

    @SerializedName("grandparents")
    private ArrayList<FamilyProfile> alGrandParents;

    @SerializedName("parents")
    private ArrayList<FamilyProfile> alParents;

    /**
     * Kept as a list even though the key is "me", because the JSON value is parsed as an array; to
     * get the person, check that the list is non-null and non-empty, then read its first element.
     */
    @SerializedName("me")
    private ArrayList<FamilyProfile> alMe;

    @SerializedName("spouse")
    private ArrayList<FamilyProfile> alSpouse;

    @SerializedName("siblings")
    private ArrayList<FamilyProfile> alSiblings;

    /**
     * The JSON key is spelled "childs", and the field and accessor names follow that spelling.
     */
    @SerializedName("childs")
    private ArrayList<FamilyProfile> alchilds;

    @SerializedName("socialid")
    private String socialid;

    /**
     * The four friend-state fields from here down stay raw strings from the server and are never
     * turned into booleans here, so callers compare the exact string values.
     */
    @SerializedName("isfriend")
    private String isfriend;

    @SerializedName("isrequestedfriend")
    private String isFriendRequestSent;

    @SerializedName("friend_requestid")
    private String friendRequestid;

    @SerializedName("issentbyfriend")
    private String isSentByFriend;

    public ArrayList<FamilyProfile> getAlGrandParents() {
        return alGrandParents;
    }

    public ArrayList<FamilyProfile> getAlGreatGrandParents() {
        return alGreatGrandParents;
    }

    public ArrayList<FamilyProfile> getAlMe() {
        return alMe;
    }

    public ArrayList<FamilyProfile> getAlParents() {
        return alParents;
    }

    public ArrayList<FamilyProfile> getAlSiblings() {
        return alSiblings;
    }

    public ArrayList<FamilyProfile> getAlSpouse() {
        return alSpouse;
    }

    public ArrayList<FamilyProfile> getAlchilds() {
        return alchilds;
    }

    public String getFriendRequestid() {
        return friendRequestid;
    }

    public String getIsFriendRequestSent() {
        return isFriendRequestSent;
    }

    public String getIsSentByFriend() {
        return isSentByFriend;
    }

    public String getIsfriend() {
        return isfriend;
    }

    public String getSocialid() {
        return socialid;
    }

    public void setAlGrandParents(ArrayList<FamilyProfile> alGrandParents) {
        this.alGrandParents = alGrandParents;
    }

    public void setAlGreatGrandParents(ArrayList<FamilyProfile> alGreatGrandParents) {
        this.alGreatGrandParents = alGreatGrandParents;
    }

    public void setAlMe(ArrayList<FamilyProfile> alMe) {
        this.alMe = alMe;
    }

    public void setAlParents(ArrayList<FamilyProfile> alParents) {
        this.alParents = alParents;
    }

    public void setAlSiblings(ArrayList<FamilyProfile> alSiblings) {
        this.alSiblings = alSiblings;
    }

    public void setAlSpouse(ArrayList<FamilyProfile> alSpouse) {
        this.alSpouse = alSpouse;
    }

    public void setAlchilds(ArrayList<FamilyProfile> alchilds) {
        this.alchilds = alchilds;
    }

    public void setFriendRequestid(String friendRequestid) {
        this.friendRequestid = friendRequestid;
    }

    public void setIsFriendRequestSent(String isFriendRequestSent) {
        this.isFriendRequestSent = isFriendRequestSent;
    }

    public void setIsSentByFriend(String isSentByFriend) {
        this.isSentByFriend = isSentByFriend;
    }

    public void setIsfriend(String isfriend) {
        this.isfriend = isfriend;
    }

    public void setSocialid(String socialid) {
        this.socialid = socialid;
    }
}
