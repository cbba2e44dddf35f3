/*
 * Sends a like or unlike for one item through Retrofit on an io thread and tells the attached view
 * on the main thread whether the server accepted it.
 */
package com.zalviren.familytree.media;

import com.zalviren.familytree.base.BasePresenterImpl;
import com.zalviren.familytree.models.Like;
import com.zalviren.familytree.models.Status;
import com.zalviren.familytree.utils.RetrofitClient;
import com.zalviren.familytree.utils.Utills;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Presenter for MediaViewActivity
 */

public class MediaPresenterImpl<V extends MediaController.MediaView> extends BasePresenterImpl<V>
        implements MediaController.MediaViewPresenter<V> {

    public MediaPresenterImpl(CompositeDisposable compositeDisposable) {
        super(compositeDisposable);
    }

    /**
     * This function will call api to set like or dislike on particular object
     *
     * @param likeDislike like dislike API req
     * @param isLike      is id like or not
     */
    @Override
    public void likeMedia(Like likeDislike, final boolean isLike) {

        DisposableObserver<Status> disposableObserver = new DisposableObserver<Status>() {
            @Override
            public void onNext(Status status) {
                // Success passes back the requested state; a rejected status or a request failure
                // passes the opposite, !isLike, as canShake, so a failed like (true) gives
                // onMediaLikeDislikeError(false).
                if (Utills.checkResponseStatus(status.getStatus()))
                    getView().onMediaLikeDislike(isLike);
                else
                    getView().onMediaLikeDislikeError(!isLike);
            }

            @Override
            public void onError(Throwable e) {
                getView().onMediaLikeDislikeError(!isLike);
            }

            @Override
            public void onComplete() {

            }
        };
        // Adding the observer to the composite before subscribing lets disposing it cancel the
        // request.
        getCompositeDisposable().add(disposableObserver);
        RetrofitClient.getApiInterface().likeData(likeDislike, Utills.getRetrofitHeader())
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(disposableObserver);
    }
}
