/*
 * Holds one person's profile as Gson reads it from or writes it to JSON. It covers name, gender,
 * picture path, ids for user, profile, spouse, parent and relation, fields for friend requests and
 * profile linking, contact and life details, and location. Every value except the image byte array
 * is a String, and a sync string sits beside them. Apart from getGender, which turns a null gender
 * into an empty string, each accessor reads or writes its field directly. The class implements
 * Serializable so a profile can pass through Java serialization.
 */
package com.zalviren.familytree.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FamilyProfile implements Serializable {

    /**
     * Gender, picture path and both names start as empty strings, so a profile built in code, or
     * read from JSON lacking these keys, gives "" rather than null. An explicit JSON null still
     * overwrites them with null.
     */
    @SerializedName("genderid")
    private String gender = "";

    @SerializedName("profilepicturepath")
    private String profilePicturePath = "";

    @SerializedName("firstname")
    private String firstName = "";

    @SerializedName("lastname")
    private String lastName = "";

    @SerializedName("userid")
    private String userId;

    @SerializedName("profileid")
    private String profileid;

    @SerializedName("socialid")
    private String socialid;

    @SerializedName("spouseid")
    private String spouseId;

    @SerializedName("relation")
    private String relation;

    @SerializedName("relationid")
    private String relationId;

    private String sId;

    /**
     * The request, friend and response-status ids below are Strings as the JSON carries them. An
     * absent key leaves null, and any numeric comparison needs parsing first.
     */
    @SerializedName("user_friendsid")
    private String userFriendId;

    @SerializedName("sent_id")
    private String sentId;

    @SerializedName("to_id")
    private String toId;

    @SerializedName("requestid")
    private String requestid;

    /**
     * The message count arrives under msg_cnt as a String, not a number, so a caller doing
     * arithmetic must parse it and allow for null.
     */
    @SerializedName("msg_cnt")
    private String messageCount;

    @SerializedName("request_response_statusid")
    private String requestResponseStatusId;

    @SerializedName("friend_requestid")
    private String friendRequestId;

    @SerializedName("requested_friendid")
    private String requestedFriendId;

    @SerializedName("respondstatusid")
    private String respondstatusid;

    @SerializedName("friendid")
    private String friendid;

    /**
     * The link-profile relation id and status, parent id, relation name and user profile id are
     * likewise plain Strings read from their snake_case keys. Nothing here enforces any link
     * between them.
     */
    @SerializedName("liveprofileuserid")
    private String liveProfileUserId;

    @SerializedName("linkprofile_relationid")
    private String linkProfileRelationId;

    @SerializedName("linkprofile_status")
    private String linkProfileStatus;

    @SerializedName("parentid")
    private String parentId;

    @SerializedName("relation_name")
    private String relationName;

    @SerializedName("user_profileid")
    private String userProfileId;

    /**
     * isfriend and isfriendrequested stay raw Strings with no boolean conversion, unlike Comment's
     * getIsLike, so callers interpret their values themselves.
     */
    @SerializedName("isfriend")
    private String isFriend;

    @SerializedName("isfriendrequested")
    private String isFriendRequested;

    private String email;

    @SerializedName("mobile")
    private String mobileNo;

    @SerializedName("phone")
    private String phoneNo;

    @SerializedName("birthplace")
    private String birthPlace;

    /**
     * The birth, death and anniversary dates are stored as given, with no parsing, so their format
     * is whatever the JSON or caller supplies.
     */
    @SerializedName("dob")
    private String dateOfBirth;

    @SerializedName("dod")
    private String dateOfDeath;

    @SerializedName("dateofanniversary")
    private String dateOfAnniversary;

    @SerializedName("education")
    private String education;

    /**
     * The getter and setter named for marriage status read and write the value under the key
     * marital_statusid.
     */
    @SerializedName("marital_statusid")
    private String marriageStatus;

    /**
     * isdeleted and isalive are Strings too. Nothing here maps them to booleans, so every check on
     * them compares strings.
     */
    @SerializedName("isdeleted")
    private String isDeleted;

    @SerializedName("isalive")
    private String isAlive;

    @SerializedName("maternal_place")
    private String maternalPlace;

    /**
     * Weight and height are Strings here, while AdvanceSearch keeps its weight and height bounds
     * as ints, so matching a profile against a search needs parsing.
     */
    @SerializedName("weight")
    private String weight;

    @SerializedName("height")
    private String height;

    @SerializedName("address")
    private String address;

    @SerializedName("city")
    private String city;

    @SerializedName("state")
    private String state;

    @SerializedName("country")
    private String country;

    @SerializedName("village")
    private String village;

    private byte[] image;

    /**
     * Like sId and email, sync is unannotated and uses its field name as the JSON key under Gson's
     * defaults.
     */
    private String sync;

    /**
     * The api_token is part of the same object, so it is written whenever a profile is serialized
     * to JSON and kept when the profile goes through Java serialization.
     */
    @SerializedName("api_token")
    private String apiToken;

    public String getAddress() {
        return address;
    }

    public String getApiToken() {
        return apiToken;
    }

    public String getBirthPlace() {
        return birthPlace;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getDateOfAnniversary() {
        return dateOfAnniversary;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getDateOfDeath() {
        return dateOfDeath;
    }

    public String getEducation() {
        return education;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getFriendRequestId() {
        return friendRequestId;
    }

    public String getFriendid() {
        return friendid;
    }

    /**
     * Guards against the null that a JSON "genderid": null or setGender(null) leaves, so callers
     * can compare the result without a null check; null gives "" and "2" gives "2". The other
     * three defaulted fields have no such guard.
     */
    public String getGender() {
        return gender == null ? "" : gender;
    }

    public String getHeight() {
        return height;
    }

    public byte[] getImage() {
        return image;
    }

    public String getIsAlive() {
        return isAlive;
    }

    public String getIsDeleted() {
        return isDeleted;
    }

    public String getIsFriend() {
        return isFriend;
    }

    public String getIsFriendRequested() {
        return isFriendRequested;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLinkProfileRelationId() {
        return linkProfileRelationId;
    }

    public String getLinkProfileStatus() {
        return linkProfileStatus;
    }

    public String getLiveProfileUserId() {
        return liveProfileUserId;
    }

    public String getMarriageStatus() {
        return marriageStatus;
    }

    public String getMaternalPlace() {
        return maternalPlace;
    }

    public String getMessageCount() {
        return messageCount;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getParentId() {
        return parentId;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getProfilePicturePath() {
        return profilePicturePath;
    }

    public String getProfileid() {
        return profileid;
    }

    public String getRelation() {
        return relation;
    }

    public String getRelationId() {
        return relationId;
    }

    public String getRelationName() {
        return relationName;
    }

    public String getRequestResponseStatusId() {
        return requestResponseStatusId;
    }

    public String getRequestedFriendId() {
        return requestedFriendId;
    }

    public String getRequestid() {
        return requestid;
    }

    public String getRespondstatusid() {
        return respondstatusid;
    }

    public String getSId() {
        return sId;
    }

    public String getSentId() {
        return sentId;
    }

    public String getSocialid() {
        return socialid;
    }

    public String getSpouseId() {
        return spouseId;
    }

    public String getState() {
        return state;
    }

    public String getSync() {
        return sync;
    }

    public String getToId() {
        return toId;
    }

    public String getUserFriendId() {
        return userFriendId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserProfileId() {
        return userProfileId;
    }

    public String getVillage() {
        return village;
    }

    public String getWeight() {
        return weight;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setApiToken(String apiToken) {
        this.apiToken = apiToken;
    }

    public void setBirthPlace(String birthPlace) {
        this.birthPlace = birthPlace;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDateOfAnniversary(String dateOfAnniversary) {
        this.dateOfAnniversary = dateOfAnniversary;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setDateOfDeath(String dateOfDeath) {
        this.dateOfDeath = dateOfDeath;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setFriendRequestId(String friendRequestId) {
        this.friendRequestId = friendRequestId;
    }

    public void setFriendid(String friendid) {
        this.friendid = friendid;
    }

    /**
     * Accepts null as is; getGender then reports "".
     */
    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }

    public void setIsAlive(String isAlive) {
        this.isAlive = isAlive;
    }

    public void setIsDeleted(String isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setIsFriend(String isFriend) {
        this.isFriend = isFriend;
    }

    public void setIsFriendRequested(String isFriendRequested) {
        this.isFriendRequested = isFriendRequested;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLinkProfileRelationId(String linkProfileRelationId) {
        this.linkProfileRelationId = linkProfileRelationId;
    }

    public void setLinkProfileStatus(String linkProfileStatus) {
        this.linkProfileStatus = linkProfileStatus;
    }

    public void setLiveProfileUserId(String liveProfileUserId) {
        this.liveProfileUserId = liveProfileUserId;
    }

    public void setMarriageStatus(String marriageStatus) {
        this.marriageStatus = marriageStatus;
    }

    public void setMaternalPlace(String maternalPlace) {
        this.maternalPlace = maternalPlace;
    }

    public void setMessageCount(String messageCount) {
        this.messageCount = messageCount;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public void setProfilePicturePath(String profilePicturePath) {
        this.profilePicturePath = profilePicturePath;
    }

    public void setProfileid(String profileid) {
        this.profileid = profileid;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    public void setRelationName(String relationName) {
        this.relationName = relationName;
    }

    public void setRequestResponseStatusId(String requestResponseStatusId) {
        this.requestResponseStatusId = requestResponseStatusId;
    }

    public void setRequestedFriendId(String requestedFriendId) {
        this.requestedFriendId = requestedFriendId;
    }

    public void setRequestid(String requestid) {
        this.requestid = requestid;
    }

    public void setRespondstatusid(String respondstatusid) {
        this.respondstatusid = respondstatusid;
    }

    public void setSId(String s_id) {
        this.sId = s_id;
    }

    public void setSentId(String sentId) {
        this.sentId = sentId;
    }

    public void setSocialid(String socialid) {
        this.socialid = socialid;
    }

    public void setSpouseId(String spouseId) {
        this.spouseId = spouseId;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setSync(String sync) {
        this.sync = sync;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public void setUserFriendId(String userFriendId) {
        this.userFriendId = userFriendId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserProfileId(String userProfileId) {
        this.userProfileId = userProfileId;
    }

    public void setVillage(String village) {
        this.village = village;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}
