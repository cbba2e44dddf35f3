/*
 * Adds the created Reply, read from the result key, to Status.
 */
package com.zalviren.familytree.models

import com.google.gson.annotations.SerializedName

class AddReplyResponse : Status() {
    @SerializedName("result")
    var reply: Reply? = null
}
