package com.zalviren.familytree.models;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of add, edit and delete comment. The "result" key holds the single comment concerned;
 * null until set.
 */
public class AddCommentResponse extends Status {

    @SerializedName("result")
    Comment comment;

    public Comment getComment() {
        return comment;
    }
}
