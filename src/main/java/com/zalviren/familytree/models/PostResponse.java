package com.zalviren.familytree.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One page of posts. No default here, so a response without "result" leaves the list null.
 */
public class PostResponse extends Status {

    @SerializedName("result")
    ArrayList<Post> alPosts;

    public ArrayList<Post> getAlPosts() {
        return alPosts;
    }
}
