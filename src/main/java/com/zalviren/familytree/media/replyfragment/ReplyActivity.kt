/*
 * Shows one comment with its paged replies and lets the user post, edit, delete and like replies
 * and like the comment itself. onCreate builds a presenter that holds a CompositeDisposable, plus
 * an adapter and a layout manager, then parses the comment from the intent and requests page 0 of
 * its replies. Presenter callbacks (onRepliesGet, onReplyPosted, onReplyDeleted and the error
 * hooks) update the adapter and switch the visibility of the list, the label, the dividers and the
 * empty text. The shared fields loading, loadMoreData and pageNo gate the infinite scroll, while
 * isEditReply, replyData and editPos carry an edit from a row's edit button to the send button. On
 * back, the comment, with any like change, is returned to the caller with its list position.
 */
package com.zalviren.familytree.media.replyfragment

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.zalviren.familytree.R
import com.zalviren.familytree.activities.BaseActivity
import com.zalviren.familytree.models.Comment
import com.zalviren.familytree.models.Like
import com.zalviren.familytree.models.Reply
import com.zalviren.familytree.ui.LinearLayoutManagerWrapper
import com.zalviren.familytree.utils.SharedPref
import com.zalviren.familytree.utils.Utills
import com.like.LikeButton
import com.like.OnLikeListener

import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.fragment_like_comments.*

class ReplyActivity : BaseActivity(),ReplyController.ReplyView {

    // Attached to this view in initObjects and null until then, so every later call goes through
    // the safe-call operator.
    var replyPresenter: ReplyPresenterImpl<ReplyController.ReplyView>? = null
    var replyAdapter: ReplyAdapter? = null
    // Index of the last requested page: reset to 0 for a fresh load, raised by one per scroll
    // load, and lowered by one in onReplyError when a scroll page fails.
    var pageNo: Int = 0
    // True while a replies request is in flight, so the scroll listener cannot fire a second
    // request for the same page; cleared in onRepliesGet and onReplyError.
    var loading = false
    // Becomes false as soon as any page comes back empty, which stops all further scroll loads.
    var loadMoreData: Boolean = true
    var linearLayoutManagerWrapper: LinearLayoutManagerWrapper? = null
    // During an edit this holds the adapter's own Reply object, set in editReply, so addReply
    // writes the new fields straight into that object.
    var replyData = Reply()

    // Decides whether the send button edits or adds; set by a row's edit button and cleared by
    // onReplyPosted or onReplyPostingError.
    var isEditReply = false
    // Adapter position of the reply being edited; the presenter returns it to onReplyPosted.
    var editPos = 0
    // The comment whose replies are shown; its isLike follows the like button and the whole object
    // is returned in onBackPressed.
    var commentData = Comment()
    // Position of this comment in the caller's list, read from the intent (0 if absent) and handed
    // back unchanged.
    var position: Int? = 0
    var commentStrData: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_like_comments)

        // Order matters: the presenter and adapter must exist before getIntentExtraData requests
        // replies, and commentData must be parsed before initViews fills the header from it.
        initObjects()
        setUpRecyclerAdapter()
        getIntentExtraData()
        initViews()
        onScrollListener()
        setOnClickOfListener()
    }


    private fun getIntentExtraData() {
        if (intent != null) {
            commentStrData = intent?.getStringExtra(getString(R.string.comment_id))
            commentData = Utills.convertStringToObject(commentStrData, Comment::class.java) as Comment
            position = intent?.getIntExtra(getString(R.string.position_value), 0)

            // Replies are requested only when the comment string extra was present.
            if (commentStrData != null)
                getReplyOfComment(commentData.commentId.toLong())
        }
    }

    private fun initObjects() {
        val disposable = CompositeDisposable()
        replyPresenter = ReplyPresenterImpl<ReplyController.ReplyView>(disposable)
        replyPresenter!!.onAttach(this)
    }

    private fun setOnClickOfListener() {
        // Sending needs a connection; offline, a snackbar is shown and the typed text stays in the
        // field.
        fragment_like_comment_iv_send.setOnClickListener {
            if (isConnectedToInternet()) {
                addReply(commentData.commentId.toLong())
            } else
                Utills.showSnackbar(this, replyActRoot, getString(R.string.no_internet))
        }

        // Both callbacks do the same work: they copy the button's new state into commentData so
        // the caller gets it on back, then send it to the presenter with the comment id as an Int.
        commentLike.setOnLikeListener(object : OnLikeListener {
            override fun liked(likeButton: LikeButton?) {
                commentData.isLike = likeButton?.isLiked!!

                replyPresenter?.likeUnlikeComment(likeButton?.isLiked!!, commentData.commentId.toInt())

            }

            override fun unLiked(likeButton: LikeButton?) {
                commentData.isLike = likeButton?.isLiked!!

                replyPresenter?.likeUnlikeComment(likeButton?.isLiked!!, commentData.commentId.toInt())
            }

        })
    }

    // Both branches fill the reply from the current user in SharedPref and clear the field and
    // keyboard before calling the presenter. An edit overwrites replyData and passes editPos. A
    // new reply starts unliked, not posted and without a posting error, and is passed with
    // position 0, which onReplyPosted uses to insert it at the top.
    private fun addReply(commentId: Long) {
        val data: String = Utills.getEditTextString(fragment_like_comment_et_comment)
        if (data.isNotEmpty()) {
            if (isEditReply) {
                replyData.username = SharedPref.getInstance().user.firstname + " " + SharedPref.getInstance().user.lastname
                replyData.genderId = SharedPref.getInstance().user.genderid.toInt()
                replyData.profilePic = SharedPref.getInstance().user.profilepicturepath
                replyData.userId = SharedPref.getInstance().user.userId
                replyData.message = Utills.getEditTextString(fragment_like_comment_et_comment)
                replyData.apiToken = SharedPref.getInstance().user.apiToken
                replyData.commentId = commentId
                fragment_like_comment_et_comment.setText("")
                Utills.hideKeyboard(this)
                replyPresenter?.editReply(replyData, editPos)
            } else {
                val reply = Reply()
                reply.apiToken = SharedPref.getInstance().user.apiToken
                reply.commentId = commentId
                reply.setIsLike(false)
                reply.isCommentPostingError = false
                reply.isCommentPosted = false
                reply.username = SharedPref.getInstance().user.firstname + " " + SharedPref.getInstance().user.lastname
                reply.genderId = SharedPref.getInstance().user.genderid.toInt()
                reply.profilePic = SharedPref.getInstance().user.profilepicturepath
                reply.userId = SharedPref.getInstance().user.userId
                reply.message = Utills.getEditTextString(fragment_like_comment_et_comment)

                fragment_like_comment_et_comment.setText("")
                Utills.hideKeyboard(this)
                replyPresenter?.addReply(reply, 0)
            }
        }else{
            // Empty input sends nothing: replyData only receives the empty text, and edit mode
            // stays on.
            replyData.message = Utills.getEditTextString(fragment_like_comment_et_comment)
        }
    }

    private fun setUpRecyclerAdapter() {
        replyAdapter = ReplyAdapter()
        linearLayoutManagerWrapper = LinearLayoutManagerWrapper(this)
        replyAdapter?.setItemClickListener(object :
                ReplyAdapter.OnItemClickListener {
            // The Like object comes from the adapter row; offline, only the noInternet message
            // appears.
            override fun onItemClick(likeData: Like) {
                if (isConnectedToInternet())
                    replyPresenter?.likeOrDislikeReply(likeData)
                else
                    noInternet(this@ReplyActivity)
            }

            // Only fills the input and enters edit mode; the request goes out when send is
            // pressed.
            override fun onEditBtnClick(reply: Reply, position: Int) {
                isEditReply = true
                editReply(reply, position)

            }

            override fun onDeleteBtnClick(reply: Reply, position: Int) {
                if (isConnectedToInternet()) {
                    // The current user's token is attached here; the row is removed only later, in
                    // onReplyDeleted.
                    reply.apiToken = SharedPref.getInstance().user.apiToken
                    replyPresenter?.deleteReply(reply, position)
                } else {
                    noInternet(this@ReplyActivity)
                }
            }
        })
    }

    private fun editReply(reply: Reply, position: Int) {
        isEditReply = true
        replyData = reply
        editPos = position
        fragment_like_comment_et_comment.setText(reply.message)
    }

    // A fresh load always starts at page 0 and passes isScroll false, so onRepliesGet scrolls the
    // list back to the top.
    private fun getReplyOfComment(commentId: Long) {
        loading = true
        pageNo = 0
        replyPresenter?.getReplies(false, pageNo, commentId)
    }

    private fun initViews() {
        fragment_like_comment_rv.layoutManager = linearLayoutManagerWrapper
        fragment_like_comment_rv.adapter = replyAdapter
        // Shows the write box and comment header and disables swipe refresh, since this screen has
        // no pull-to-refresh path.
        fragment_like_comment_cl_write_comment.visibility = View.VISIBLE
        commentDetails.visibility = View.VISIBLE
        fragment_like_comment_srl.isEnabled = false
        commentMessage.text = commentData.comment
        commentLike.isLiked = commentData.isLike
        commentUsername.text = commentData.username

        // DiskCacheStrategy.DATA keeps the fetched source data on disk, and dontAnimate skips the
        // fade when the picture appears.
        Glide.with(this)
                .load(commentData.profilePicturePath)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(commentProfilePic)

        fragment_like_comment_et_comment.hint = getString(R.string.write_a_reply)
    }

    private fun onScrollListener() {
        fragment_like_comment_rv.addOnScrollListener(object :
                RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The last row counts as visible when its index plus one reaches the item count,
                // e.g. with 10 items and last visible index 9, 9 + 1 = 10 >= 10 and the next page
                // loads.
                if (!loading && loadMoreData) {
                    val totalItemCount = linearLayoutManagerWrapper?.itemCount
                    val lastVisibleItem = linearLayoutManagerWrapper?.findLastVisibleItemPosition()?.plus(1)
                    if (lastVisibleItem!! >= totalItemCount!!) {
                        // The null row is the loading placeholder that onReplyError looks for if
                        // this page fails.
                        replyAdapter?.addNullObject()
                        pageNo += 1
                        loading = true
                        replyPresenter?.getReplies(true, pageNo, commentData.commentId.toLong())

                    }
                }
            }
        })
    }

    override fun onBackPressed() {
        // Result code 300 carries the serialised comment and position under the same keys that
        // getIntentExtraData reads.
        setResult(300, Intent().putExtra(getString(R.string.comment_id), Utills.convertObjectToString(commentData))
                .putExtra(getString(R.string.position_value), position))
        super.onBackPressed()
    }

    override fun onNetworkConnectionIssue() {
        // Hides the list and reply header and shows the connection image with the check-connection
        // text.
        fragment_like_comment_rv.visibility = View.GONE
        replyByLabel.visibility = View.GONE
        dividerReplyBy.visibility = View.GONE
        dividerReplies.visibility = View.VISIBLE
        fragment_like_iv_connection.visibility = View.VISIBLE
        fragment_like_comment_tv_empty.visibility = View.VISIBLE
        fragment_like_comment_tv_empty.text = getString(R.string.check_connection)
    }

    override fun showSnackbar(message: String?) {
        Utills.showSnackbar(this, fragment_like_comment_srl, message)
    }

    override fun onRepliesGet(isScroll: Boolean, replyList: ArrayList<Reply>) {
        fragment_like_iv_connection.visibility = View.GONE
        // One empty page is enough to turn off scroll loading for good.
        loadMoreData = replyList.size != 0
        // The second argument is true only for a fresh load; scroll pages pass false.
        replyAdapter?.setData(replyList, !isScroll)
        // Visibility follows the adapter's whole list, not this page, so an empty last page still
        // leaves earlier replies on screen.
        if (replyAdapter?.replyList?.size!! > 0) {
            fragment_like_comment_rv.visibility = View.VISIBLE
            replyByLabel.visibility = View.VISIBLE
            dividerReplyBy.visibility = View.VISIBLE
            dividerReplies.visibility = View.GONE
            fragment_like_comment_tv_empty.visibility = View.GONE
            if (!isScroll) {
                fragment_like_comment_rv.scrollToPosition(0)
            }
        } else {
            fragment_like_comment_rv.visibility = View.GONE
            replyByLabel.visibility = View.GONE
            dividerReplyBy.visibility = View.GONE
            dividerReplies.visibility = View.VISIBLE
            fragment_like_comment_tv_empty.text = getString(R.string.no_replies_label)
            fragment_like_comment_tv_empty.visibility = View.VISIBLE
        }
        loading = false
    }

    override fun onReplyError() {
        fragment_like_iv_connection.visibility = View.GONE
        // A failed scroll page drops its placeholder row and gives back its page number.
        if (replyAdapter?.replyList?.contains(null) == true) {
            replyAdapter?.setData(ArrayList(), false)
            pageNo -= 1
        }
        // Same visibility rules as a successful load, judged on what the adapter still holds.
        if (replyAdapter?.replyList?.size!! > 0) {
            fragment_like_comment_rv.visibility = View.VISIBLE
            fragment_like_comment_tv_empty.visibility = View.GONE
            replyByLabel.visibility = View.VISIBLE
            dividerReplyBy.visibility = View.VISIBLE
            dividerReplies.visibility = View.GONE
        } else {
            fragment_like_comment_rv.visibility = View.GONE
            replyByLabel.visibility = View.GONE
            dividerReplyBy.visibility = View.GONE
            dividerReplies.visibility = View.VISIBLE
            fragment_like_comment_tv_empty.text = getString(R.string.no_replies_label)
            fragment_like_comment_tv_empty.visibility = View.VISIBLE
        }
        // Clearing loading lets the scroll listener retry the page once the user scrolls again.
        loading = false
    }

    // position is the value given to the presenter: editPos for an edit, 0 for a new reply.
    override fun onReplyPosted(reply: Reply, position: Int) {
        if (isEditReply) {
            replyAdapter?.editReply(position, reply)
            fragment_like_comment_rv.scrollToPosition(position)
            isEditReply = false
        } else {
            replyAdapter?.addNewReply(0, reply)
            // The list may have been hidden as empty, so it and its header are shown again before
            // scrolling to the new top row.
            fragment_like_comment_rv.visibility = View.VISIBLE
            replyByLabel.visibility = View.VISIBLE
            dividerReplyBy.visibility = View.VISIBLE
            dividerReplies.visibility = View.GONE
            fragment_like_comment_tv_empty.visibility = View.GONE
            fragment_like_comment_rv.scrollToPosition(0)
        }
    }

    override fun onReplyDeleted(position: Int) {
        // position is the one passed to deleteReply from the row's delete button.
        replyAdapter?.removeReply(position)
    }

    override fun onReplyPostingError() {
        // Only leaves edit mode; the input was cleared before the request, so the text is not put
        // back.
        isEditReply = false
    }

    // Compares s1 and s2 character by character and prints how many match in place and how many
    // appear at a different index; s2 must be at least as long as s1, or indexing it throws.
    fun Evaluation(s1: String, s2: String) {
        val wordl1 = ArrayList<String>()
        val wordl2 = ArrayList<String>()


        for (i in 0 until s1.length) {
            wordl1.add(s1[i].toString())
            wordl2.add(s2[i].toString())

        }
        var rightPos = 0
        var wrongPos = 0
        for (i in wordl1.indices) {

            if (wordl1[i].contentEquals(wordl2[i]))
            {
                // An in-place match is replaced with "0" in the second list, so that character
                // cannot later count as a wrong-position match.
                wordl2[i] = "0"
                rightPos ++
            } else {
                if (wordl2.contains(wordl1[i])) {
                    // Where the character is found in s2, that index is checked: it counts only if
                    // s1 differs there. E.g. s1 "ab", s2 "ba": i=0 finds 'a' at index 1 where s1
                    // has 'b', and i=1 finds 'b' at index 0 where s1 has 'a', so 0 right and 2
                    // wrong are printed.
                    if (wordl2[wordl2.indexOf(wordl1[i])] != wordl1[wordl2.indexOf(wordl1[i])]) {
                        wrongPos++
                    }
                }
            }
        }
        println("rightPosition: " + rightPos.toString())
        println("wrongPosition: " + wrongPos.toString())
    }
}
