/*
 * Gson model for a user's account, login and profile data. It is filled from server JSON or set in
 * code before being sent. Alternate key names let firstname, lastname and socialId be read from
 * more than one JSON spelling. The implicit no-arg constructor keeps the defaults for isnewuser,
 * deviceTypeId and genderid when their keys are missing. The gender id can be stored as given, or
 * worked out from a gender word by setGenderId. Because the fields are not transient, height,
 * mobileNo and weight, which have no SerializedName, are read and written under their own field
 * names.
 */
package com.zalviren.familytree.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {
    @SerializedName("api_token")
    private String apiToken;
    @SerializedName("userid")
    private String userId;
    @SerializedName("app_version")
    private String appVersion;
    /**
     * Starts as 0, which is the value when the JSON has no "isnewuser" key.
     */
    @SerializedName("isnewuser")
    private int isnewuser = 0;
    @SerializedName("account_typeid")
    private String account_typeid;
    @SerializedName("device_id")
    private String deviceId;
    /**
     * Starts as "1" until the JSON or setDeviceTypeId changes it.
     */
    @SerializedName("device_typeid")
    private String deviceTypeId = "1";
    @SerializedName("name")
    private String name;
    @SerializedName("profilepicturepath")
    private String profilepicturepath;
    @SerializedName("socialpicturepath")
    private String socialpicturepath;
    @SerializedName("email")
    private String emailId;
    @SerializedName("username")
    private String userName;
    /**
     * Reading accepts "firstname" or "first_name", but writing always uses "firstname". The same
     * holds for lastname.
     */
    @SerializedName(value = "firstname", alternate = {"first_name"})
    private String firstname;
    @SerializedName(value = "lastname", alternate = {"last_name"})
    private String lastname;
    /**
     * Because it is not transient, the password is included under "password" every time this
     * object is serialized.
     */
    @SerializedName("password")
    private String password;
    /**
     * dob and verificationCode have no access modifier, so classes in this package can change them
     * without setters.
     */
    @SerializedName("dob")
    String dob;
    @Expose
    @SerializedName("gender")
    private String gender;
    @SerializedName("verification_code")
    String verificationCode;
    /**
     * Reading accepts "socialid" or "id", and writing uses "socialid".
     */
    @SerializedName(value = "socialid", alternate = "id")
    private String socialId;
    /**
     * Starts as "1", which is also the fallback that setGenderId uses.
     */
    @SerializedName("genderid")
    private String genderid = "1";

    public String getAccount_typeid() {
        return account_typeid;
    }

    public String getApiToken() {
        return apiToken;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceTypeId() {
        return deviceTypeId;
    }

    public String getDob() {
        return dob;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getGender() {
        return gender;
    }

    public String getGenderid() {
        return genderid;
    }

    public String getHeight() {
        return height;
    }

    public int getIsnewuser() {
        return isnewuser;
    }

    public String getLastname() {
        return lastname;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public String getProfilepicturepath() {
        return profilepicturepath;
    }

    public String getSocialId() {
        return socialId;
    }

    public String getSocialpicturepath() {
        return socialpicturepath;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public String getWeight() {
        return weight;
    }

    /**
     * height, mobileNo and weight are declared after the getters that use them, which has no
     * effect on mapping.
     */
    private String height;

    private String mobileNo;

    private String weight;

    public void setAccount_typeid(String account_typeid) {
        this.account_typeid = account_typeid;
    }

    public void setApiToken(String apiToken) {
        this.apiToken = apiToken;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceTypeId(String deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * Works out genderid from a gender word with an exact, case-sensitive match: "female" gives
     * "2", and anything else, such as "male" or "Female", gives "1". A null argument throws a
     * NullPointerException because switching on a null String throws. It differs from setGenderid
     * only in the case of one letter.
     */
    public void setGenderId(String gender) {
        switch (gender) {
            case "female":
                genderid = "2";
                break;
            default:
                genderid = "1";
                break;
        }
    }

    public void setGenderid(String genderid) {
        // Stores the id exactly as given, with none of the mapping that setGenderId does.
        this.genderid = genderid;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setIsnewuser(int isnewuser) {
        this.isnewuser = isnewuser;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setProfilepicturepath(String profilepicturepath) {
        this.profilepicturepath = profilepicturepath;
    }

    public void setSocialId(String socialId) {
        this.socialId = socialId;
    }

    public void setSocialpicturepath(String socialpicturepath) {
        this.socialpicturepath = socialpicturepath;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

}
