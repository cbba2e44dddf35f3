/*
 * Sends the comment screen's requests through RetrofitClient's API and reports each outcome to the
 * attached CommentView. Every method builds a DisposableObserver, adds it to the
 * CompositeDisposable passed in by the fragment, then subscribes so the call runs on the io
 * scheduler and its results arrive on the main thread. addComment and editComment report to the
 * same two callbacks, so the view tells them apart itself; getComments also drives the spinner for
 * first loads. In every method a failing status and a transport error lead to the same error
 * callback.
 */
package com.zalviren.familytree.media.commentfragment;

import com.zalviren.familytree.base.BaseFragmentPresenterImpl;
import com.zalviren.familytree.models.AddCommentResponse;
import com.zalviren.familytree.models.Comment;
import com.zalviren.familytree.models.CommentResponse;
import com.zalviren.familytree.models.Like;
import com.zalviren.familytree.models.Status;
import com.zalviren.familytree.utils.RetrofitClient;
import com.zalviren.familytree.utils.SharedPref;
import com.zalviren.familytree.utils.Utills;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * getView() is typed as V, so each callback below is a CommentView method.
 */
public class CommentPresenterImpl<V extends CommentController.CommentView> extends BaseFragmentPresenterImpl<V> implements CommentController.CommentPresenter<V> {
    /**
     * Passes the fragment's CompositeDisposable to the base class; each method adds its observer
     * to it through getCompositeDisposable().
     */
    public CommentPresenterImpl(CompositeDisposable compositeDisposable) {
        super(compositeDisposable);
    }

    /**
     * pos travels with the request and comes back unchanged in both callbacks; the view may write
     * the answer to another row.
     */
    @Override
    public void addComment(Comment comment, int pos) {
        DisposableObserver<AddCommentResponse> mIViewDisposableObserver = new DisposableObserver<AddCommentResponse>() {

            @Override
            public void onNext(AddCommentResponse addCommentResponse) {
                // checkResponseStatus decides success; a failed status is reported the same way as
                // a network error.
                if (Utills.checkResponseStatus(addCommentResponse.getStatus())) {
                    getView().onCommentPosted(addCommentResponse.getComment(),pos);
                } else {
                    getView().onCommentPostingError(pos);
                }
            }

            @Override
            public void onError(Throwable e) {
                getView().onCommentPostingError(pos);
            }

            @Override
            public void onComplete() {

            }
        };
        // Added before subscribing, so disposing the composite also disposes this observer while
        // its request is still in flight.
        getCompositeDisposable().add(mIViewDisposableObserver);

        // subscribeOn runs the network call on the io scheduler wherever it sits in the chain;
        // observeOn moves the callbacks to the main thread.
        RetrofitClient.getApiInterface().addComment(comment, Utills.getRetrofitHeader())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(mIViewDisposableObserver);
    }

    @Override
    public void deleteComment(Comment comment, int pos) {
        // The current user's token is set on the comment passed in, so the delete request carries
        // it.
        comment.setApiToken(SharedPref.getInstance().getUser().getApiToken());
        DisposableObserver<AddCommentResponse> mIViewDisposableObserver = new DisposableObserver<AddCommentResponse>() {

            @Override
            public void onNext(AddCommentResponse addCommentResponse) {
                if (Utills.checkResponseStatus(addCommentResponse.getStatus())) {
                    // The response's comment and the original pos go back to the view, which
                    // removes the row at pos.
                    getView().onCommentDeleted(addCommentResponse.getComment(), pos);
                }else {
                    getView().onCommentDeleteError(pos);
                }
            }

            @Override
            public void onError(Throwable e) {
                getView().onCommentDeleteError(pos);
            }

            @Override
            public void onComplete() {

            }
        };
        getCompositeDisposable().add(mIViewDisposableObserver);

        RetrofitClient.getApiInterface().deleteComment(comment, Utills.getRetrofitHeader())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(mIViewDisposableObserver);
    }

    /**
     * Same flow as addComment, with the same view callbacks; the view's edit flag is what makes
     * them act on an edit.
     */
    @Override
    public void editComment(Comment comment, int pos) {
        DisposableObserver<AddCommentResponse> mIViewDisposableObserver = new DisposableObserver<AddCommentResponse>() {

            @Override
            public void onNext(AddCommentResponse addCommentResponse) {
                if (Utills.checkResponseStatus(addCommentResponse.getStatus())) {
                    getView().onCommentPosted(addCommentResponse.getComment(), pos);
                } else {
                    getView().onCommentPostingError(pos);
                }
            }

            @Override
            public void onError(Throwable e) {
                getView().onCommentPostingError(pos);
            }

            @Override
            public void onComplete() {

            }
        };
        getCompositeDisposable().add(mIViewDisposableObserver);

        RetrofitClient.getApiInterface().editComment(comment, Utills.getRetrofitHeader())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(mIViewDisposableObserver);
    }

    /**
     * isScroll is captured so a first load shows and hides the spinner while a scroll page does
     * not.
     */
    @Override
    public void getComments(Comment comment, boolean isScroll) {

        DisposableObserver<CommentResponse> mIViewDisposableObserver = new DisposableObserver<CommentResponse>() {

            @Override
            public void onNext(CommentResponse likeResponse) {
                if (Utills.checkResponseStatus(likeResponse.getStatus())) {
                    getView().onCommentsGet(isScroll, likeResponse.getAlComments());
                } else {
                    getView().onCommentError();
                }
            }

            @Override
            public void onError(Throwable e) {
                getView().onCommentError();
                // onError ends the stream without onComplete, so the spinner is hidden here as
                // well.
                if (!isScroll) {
                    getView().hideLoading();
                }
            }

            @Override
            public void onComplete() {
                if (!isScroll) {
                    getView().hideLoading();
                }
            }

            @Override
            protected void onStart() {
                super.onStart();
                if (!isScroll) {
                    getView().showLoading();
                }
            }
        };
        getCompositeDisposable().add(mIViewDisposableObserver);
        RetrofitClient.getApiInterface().getComments(comment, Utills.getRetrofitHeader())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(mIViewDisposableObserver);
    }

    /**
     * relatedId receives the comment id from the row's like button; the Like carries the current
     * user's token and id and the new like state. Only a failure calls back, through updateComment
     * with the row; success leaves the view as it is.
     */
    public void likeUnlikeComment(boolean isLike, int relatedId, int position) {
        Like like = new Like();
        like.setApiToken(SharedPref.getInstance().getUser().getApiToken());
        like.setUserid(SharedPref.getInstance().getUser().getUserId());
        like.setResponseTypeId(1);
        like.setIsLiked(isLike);
        like.setRelatedId(relatedId);
        DisposableObserver<Status> mIViewDisposableObserver = new DisposableObserver<Status>() {

            @Override
            public void onNext(Status status) {
                if (!status.isSuccess()) {
                    getView().updateComment(position);
                }
            }

            @Override
            public void onError(Throwable e) {
                getView().updateComment(position);
            }

            @Override
            public void onComplete() {

            }
        };
        getCompositeDisposable().add(mIViewDisposableObserver);
        RetrofitClient.getApiInterface().likeData(like, Utills.getRetrofitHeader())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(mIViewDisposableObserver);
    }
}
