/*
 * Extends Status with the list of Like entries that Gson reads from the "result" key; the list is
 * null when that key is missing.
 */
package com.zalviren.familytree.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LikeResponse extends Status {

    @SerializedName("result")
    ArrayList<Like> alLikes;

    public ArrayList<Like> getAlLikes() {
        return alLikes;
    }

    public void setAlLikes(ArrayList<Like> alLikes) {
        this.alLikes = alLikes;
    }
}
