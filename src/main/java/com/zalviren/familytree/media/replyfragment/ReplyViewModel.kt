/*
 * Holds the data-binding fields for one reply row, or for a summary row that describes several
 * replies to a comment. The single-reply constructor copies the reply's fields and formats its
 * update time. The list constructor sets only reply, reply2, isMultipleReply and the summary text
 * in username.
 */
package com.zalviren.familytree.media.replyfragment

import androidx.databinding.ObservableField

import com.zalviren.familytree.models.Reply
import com.zalviren.familytree.utils.SharedPref
import com.zalviren.familytree.utils.Utills

class ReplyViewModel {
    var profilePic = ObservableField("")
    var message = ObservableField("")
    var likeCount = ObservableField(0L)
    var username: ObservableField<String>
    var genderId = ObservableField(1)
    var isLike = ObservableField(false)
    var isMultipleReply = ObservableField(false)
    var reply: Reply? = null
    var reply2: Reply? = Reply()
    var commentId = ObservableField(0L)
    var userId = ""
    var time = ObservableField("")

    constructor(reply: Reply) {
        this.reply = reply
        profilePic = ObservableField(reply.profilePic)
        username = ObservableField(reply.username)
        message = ObservableField(reply.message)
        genderId = ObservableField(reply.genderId)
        time.set(Utills.TimeUtills.getTimeAgoInHours(reply.updatedAt))
        likeCount.set(reply.likeCount)
        isLike.set(reply.isLike)
        commentId.set(reply.commentId)
        userId = reply.userId

    }

    /**
     * alReplies needs at least one element, and a second one when replyCount exceeds 1. For
     * example, replyCount 5 with names A and B gives "A , B and 3 more replied on your comment",
     * and replyCount 2 gives "A and B replied on your comment".
     */
    constructor(alReplies: java.util.ArrayList<Reply>, replyCount: Int) {
        reply = alReplies[0]
        isMultipleReply.set(false)
        if (replyCount > 1) {
            isMultipleReply.set(true)
            reply2 = alReplies[1]
        }
        username = ObservableField(alReplies[0].username)
        if (replyCount > 2) {
            username.set(username.get() + " , " + alReplies[1].username + " and " + (replyCount - 2) + " more")
        } else if (alReplies.size > 1) {
            username.set(username.get() + " and " + alReplies[1].username)
        }

        username.set(username.get() + " replied on your comment")

    }

    /**
     * userId is set only by the single-reply constructor, so a summary model compares an empty
     * string with the stored user id.
     */
    fun isMyReply(): Boolean {
        return userId == SharedPref.getInstance().user.userId
    }

}
