package com.zalviren.familytree.media.replyfragment

import com.zalviren.familytree.base.BaseFragmentContract
import com.zalviren.familytree.models.Like
import com.zalviren.familytree.models.Reply

/**
 * Groups the reply screen's view and presenter contracts.
 */
class ReplyController {

    /*
    * interface between view & perform actions according to view*/
    interface ReplyView : BaseFragmentContract.BaseView {

        /*
         * network connection issue
         * */
        fun onNetworkConnectionIssue()

        /*
       * show reply on posted*/
        fun onReplyPosted(reply: Reply, position: Int)

        /*
       * get all replies*/
        fun onRepliesGet(isScroll: Boolean, replyList: ArrayList<Reply>)


        fun onReplyError()

        /*
      * delete reply from recycler view*/
        fun onReplyDeleted(position: Int)

        fun onReplyPostingError()

    }

    /*
    * interface between view & perform actions according to view*/
    interface ReplyPresenter<V : ReplyView> : BaseFragmentContract.BasePresenter<V> {


        /**
         * these function will call when user will delete reply
         */
        fun deleteReply(reply: Reply, position: Int)

        /**
         * these function will call when user will edit reply
         */
        fun editReply(replyData: Reply, editPos: Int)


        /*
        * add reply to list  view*/
        fun addReply(reply: Reply, position: Int)


        /*
      * get replies*/
        fun getReplies(isScroll: Boolean, pageNo: Int, commentId: Long)

        /*
     * like or dislike reply*/
        fun likeOrDislikeReply(like: Like)
    }

}
