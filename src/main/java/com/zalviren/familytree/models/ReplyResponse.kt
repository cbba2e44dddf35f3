/*
 * Status plus the Reply list under the result key, and the list starts empty.
 */
package com.zalviren.familytree.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ReplyResponse : Status() {
    @SerializedName("result")
    @Expose
    var replyList: ArrayList<Reply> = ArrayList()
}
