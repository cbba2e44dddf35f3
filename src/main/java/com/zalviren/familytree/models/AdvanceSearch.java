/*
 * Holds the filters for an advanced member search and maps them to and from JSON keys such as
 * fromheight, toage or lastname through Gson's @SerializedName. Each filter is a plain field with
 * its own getter and setter. Nothing is computed or checked, and the class implements Serializable
 * so it can also pass through Java serialization.
 */
package com.zalviren.familytree.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class AdvanceSearch implements Serializable {

    /**
     * The height, weight and age bounds are primitive ints, so an unset bound stays 0 and, unlike
     * a null String, is still written to JSON. The setters store values as given, with no check
     * that a from value is at most its to value.
     */
    @SerializedName("fromheight")
    private int heightFrom;

    @SerializedName("toheight")
    private int heightTo;

    @SerializedName("fromweight")
    private int weightFrom;

    @SerializedName("toweight")
    private int weightTo;

    @SerializedName("fromage")
    private int ageFrom;

    @SerializedName("toage")
    private int ageTo;

    /**
     * String filters default to null, and Gson by default leaves null fields out of the JSON it
     * writes, so an unset city, village or other text filter is simply not sent.
     */
    @SerializedName("city")
    private String city;

    @SerializedName("village")
    private String village;

    @SerializedName("maternal_place")
    private String maternalPlace;

    /**
     * Sent under the key userids. The setter keeps the caller's list itself rather than a copy, so
     * later changes to that list show up here.
     */
    @SerializedName("userids")
    private ArrayList<String> alUserIds;

    @SerializedName("gender")
    private String gender;

    @SerializedName("api_token")
    private String apiToken;

    @SerializedName("searchkey")
    private String searchKey;

    /**
     * The surname filter travels under the JSON key lastname.
     */
    @SerializedName("lastname")
    private String surName;

    public int getAgeFrom() {
        return ageFrom;
    }

    public int getAgeTo() {
        return ageTo;
    }

    public ArrayList<String> getAlUserIds() {
        return alUserIds;
    }

    public String getApiToken() {
        return apiToken;
    }

    public String getCity() {
        return city;
    }

    public String getGender() {
        return gender;
    }

    public int getHeightFrom() {
        return heightFrom;
    }

    public int getHeightTo() {
        return heightTo;
    }

    public String getMaternalPlace() {
        return maternalPlace;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public String getSurName() {
        return surName;
    }

    public String getVillage() {
        return village;
    }

    public int getWeightFrom() {
        return weightFrom;
    }

    public int getWeightTo() {
        return weightTo;
    }

    public void setAgeFrom(int ageFrom) {
        this.ageFrom = ageFrom;
    }

    public void setAgeTo(int ageTo) {
        this.ageTo = ageTo;
    }

    public void setAlUserIds(ArrayList<String> alUserIds) {
        this.alUserIds = alUserIds;
    }

    public void setApiToken(String apiToken) {
        this.apiToken = apiToken;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setHeightFrom(int heightFrom) {
        this.heightFrom = heightFrom;
    }

    public void setHeightTo(int heightTo) {
        this.heightTo = heightTo;
    }

    public void setMaternalPlace(String maternalPlace) {
        this.maternalPlace = maternalPlace;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setSurName(String surName) {
        this.surName = surName;
    }

    public void setVillage(String village) {
        this.village = village;
    }

    public void setWeightFrom(int weightFrom) {
        this.weightFrom = weightFrom;
    }

    public void setWeightTo(int weightTo) {
        this.weightTo = weightTo;
    }
}
