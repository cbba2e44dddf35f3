/*
 * Adds a result list of comments to the fields inherited from Status. The list is null when the
 * JSON has no result key.
 */
package com.zalviren.familytree.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CommentResponse extends Status {

    @SerializedName("result")
    ArrayList<Comment>  alComments;

    public ArrayList<Comment> getAlComments() {
        return alComments;
    }

    public void setAlComments(ArrayList<Comment> alComments) {
        this.alComments = alComments;
    }
}
