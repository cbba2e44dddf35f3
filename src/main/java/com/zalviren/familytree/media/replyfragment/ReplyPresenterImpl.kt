/*
 * Sends reply create, edit, delete, page-fetch and like requests through the Retrofit API
 * interface and reports the results to the attached ReplyView. Each method builds a
 * DisposableObserver and registers it in the CompositeDisposable inherited from the base
 * presenter. It then subscribes with the network work on the io scheduler and the callbacks on the
 * Android main thread. Add and edit report success through onReplyPosted with the server's
 * returned reply and the caller's list position, while delete reports only the position. A failed
 * status or a thrown error maps to onReplyPostingError for writes and to onReplyError for fetches.
 */
package com.zalviren.familytree.media.replyfragment

import com.zalviren.familytree.base.BaseFragmentPresenterImpl
import com.zalviren.familytree.models.AddReplyResponse
import com.zalviren.familytree.models.Like
import com.zalviren.familytree.models.Reply
import com.zalviren.familytree.models.ReplyResponse
import com.zalviren.familytree.models.Status
import com.zalviren.familytree.utils.ConnectivityReceiver
import com.zalviren.familytree.utils.RetrofitClient
import com.zalviren.familytree.utils.SharedPref
import com.zalviren.familytree.utils.Utills

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class ReplyPresenterImpl<V : ReplyController.ReplyView>(compositeDisposable: CompositeDisposable?) : BaseFragmentPresenterImpl<V>(compositeDisposable), ReplyController.ReplyPresenter<V> {

    override fun addReply(reply: Reply,position:Int) {
        val observer = object : DisposableObserver<AddReplyResponse>() {
            override fun onNext(addReplyResponse: AddReplyResponse) {
                // The !! assumes the server returns a reply whenever the status passes the check.
                if (Utills.checkResponseStatus(addReplyResponse.status))
                    view.onReplyPosted(addReplyResponse.reply!!,position)
                else
                    view.onReplyPostingError()
            }

            override fun onError(e: Throwable) {
                view.onReplyPostingError()
            }

            override fun onComplete() {

            }
        }
        // Registering the observer in the composite lets it be disposed together with the
        // presenter's other requests.
        compositeDisposable.add(observer)
        // subscribeOn moves the network call to the io pool wherever it sits in the chain, and
        // observeOn delivers onNext and onError on the main thread so the view can be touched.
        RetrofitClient.getApiInterface().addReply(reply, Utills.getRetrofitHeader()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(observer)
    }

    override fun deleteReply(reply: Reply,position: Int) {
        val observer = object : DisposableObserver<AddReplyResponse>() {
            override fun onNext(addReplyResponse: AddReplyResponse) {
                if (Utills.checkResponseStatus(addReplyResponse.status))
                    // Only the position goes back to the view; the reply in the response body is
                    // not read.
                    view.onReplyDeleted(position)
                else
                    view.onReplyPostingError()
            }

            override fun onError(e: Throwable) {
                view.onReplyPostingError()
            }

            override fun onComplete() {

            }
        }
        compositeDisposable.add(observer)
        RetrofitClient.getApiInterface().deleteReply(reply, Utills.getRetrofitHeader()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(observer)
    }


    override fun editReply(replyData: Reply, editPos: Int) {
        val observer = object : DisposableObserver<AddReplyResponse>() {
            override fun onNext(addReplyResponse: AddReplyResponse) {
                if (Utills.checkResponseStatus(addReplyResponse.status))
                    // Edit reports through the same onReplyPosted callback as add, passing editPos
                    // as the position.
                    view.onReplyPosted(addReplyResponse.reply!!,editPos)
                else
                    view.onReplyPostingError()
            }
            override fun onError(e: Throwable) {
                view.onReplyPostingError()
            }

            override fun onComplete() {

            }
        }
        compositeDisposable.add(observer)
        RetrofitClient.getApiInterface().editReply(replyData, Utills.getRetrofitHeader()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(observer)
    }

    /**
     * The request body is a Reply used only as a parameter holder, filled with the page number,
     * the comment id and the stored user's token and id.
     */
    override fun getReplies(isScroll: Boolean,pageNo: Int,commentId:Long) {
        val params = Reply()
        params.pageNO = pageNo
        params.commentId = commentId
        params.apiToken = SharedPref.getInstance().user.apiToken
        params.userId = SharedPref.getInstance().user.userId
        // When offline, nothing is sent and no view callback fires.
        if (ConnectivityReceiver.isConnected()) {
            val observer = object : DisposableObserver<ReplyResponse>() {
                override fun onStart() {
                    super.onStart()
                    // The loader is shown only for a fresh load, and scroll-driven page fetches
                    // (isScroll true) load without it.
                    if (!isScroll)
                        view.showLoading()
                }

                override fun onNext(t: ReplyResponse) {
                    // A non-success body still completes normally, so hideLoading runs from
                    // onComplete after onReplyError.
                    if (t.isSuccess)
                         view.onRepliesGet(isScroll,t.replyList)
                    else
                        view.onReplyError()
                }

                // An error ends the stream without onComplete, so the loader has to be hidden here
                // as well.
                override fun onError(e: Throwable) {
                    view.onReplyError()
                    view.hideLoading()
                }

                override fun onComplete() {
                    view.hideLoading()
                }
            }
            compositeDisposable.add(observer)
            RetrofitClient.getApiInterface().fetchAllReplies(params, Utills.getRetrofitHeader()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(observer)
        }
    }

    /**
     * Only failures reach the view; a returned Status is not inspected.
     */
    override fun likeOrDislikeReply(like: Like) {
        val observer = object : DisposableObserver<Status>() {
            override fun onNext(status: Status) {
            }

            override fun onError(e: Throwable) {
                view.onReplyPostingError()

            }

            override fun onComplete() {

            }
        }
        compositeDisposable.add(observer)
        RetrofitClient.getApiInterface().likeData(like, Utills.getRetrofitHeader()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(observer)
    }

    /**
     * Builds the Like body from the stored user, with responseTypeId fixed to 1 and relatedId set
     * to the comment id; neither the result nor any error is reported to the view.
     */
    fun likeUnlikeComment(isLike:Boolean,commentId:Int){
        val like = Like()
        like.apiToken = SharedPref.getInstance().user.apiToken
        like.userid = SharedPref.getInstance().user.userId
        like.responseTypeId = 1
        like.setIsLiked(isLike)
        like.relatedId = commentId
        val observer = object : DisposableObserver<Status>() {
            override fun onNext(status: Status) {
            }

            override fun onError(e: Throwable) {

            }

            override fun onComplete() {

            }
        }
        compositeDisposable.add(observer)
        RetrofitClient.getApiInterface().likeData(like, Utills.getRetrofitHeader()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(observer)
    }
}
