/*
 * Fetches one page of likes over Retrofit and feeds the result into the fragment's list. getLikes
 * builds an observer, registers it in the shared CompositeDisposable, and subscribes it to the API
 * call, which runs on the io scheduler and delivers on the main thread. On a good status it
 * removes the scroll placeholder, appends the page and reports its size; a bad status or a thrown
 * error goes to onLikeError. The refresh spinner is shown and hidden only for non-scroll loads.
 */
package com.zalviren.familytree.media.likefragment;

import com.zalviren.familytree.base.BaseFragmentPresenterImpl;
import com.zalviren.familytree.models.Like;
import com.zalviren.familytree.models.LikeResponse;
import com.zalviren.familytree.utils.RetrofitClient;
import com.zalviren.familytree.utils.Utills;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class LikePresenterImpl <V extends LikeController.LikeView> extends BaseFragmentPresenterImpl<V> implements LikeController.LikePresenter<V> {

    public LikePresenterImpl(CompositeDisposable compositeDisposable) {
        super(compositeDisposable);
    }

    @Override
    public void getLikes(Like like, ArrayList<Like> likes, final boolean isScroll) {
        DisposableObserver disposableObserver = new DisposableObserver<LikeResponse>() {
            @Override
            public void onNext(LikeResponse likeResponse) {
                // A response that fails the status check counts as an error, and the list is left
                // untouched.
                if (Utills.checkResponseStatus(likeResponse.getStatus())){
                    // ArrayList.remove(Object) drops the first null, the placeholder the scroll
                    // listener appended, before the new likes are appended after it.
                    if (isScroll)
                        likes.remove(null);

                    likes.addAll(likeResponse.getAlLikes());

                    // Reports only this page's size, not the list total, since the fragment
                    // decides from it whether more pages exist.
                    getView().onLikesGet(isScroll, likeResponse.getAlLikes().size());
                }else {
                    getView().onLikeError();
                }
            }

            @Override
            public void onError(Throwable e) {
                getView().onLikeError();
                // onComplete is not called after onError, so the spinner must be hidden here too.
                if (!isScroll)
                    getView().hideLoading();
            }

            @Override
            public void onComplete() {
                if (!isScroll)
                    getView().hideLoading();
            }

            @Override
            protected void onStart() {
                super.onStart();
                // Runs on subscription, before any response arrives, so the spinner is already
                // showing when the data comes back.
                if (!isScroll)
                    getView().showLoading();
            }
        };

        // Registered so that disposing the fragment's container cancels this request and its
        // callbacks.
        getCompositeDisposable().add(disposableObserver);

        // observeOn the main thread is required because every callback touches views and the list
        // the adapter reads.
        RetrofitClient.getApiInterface().getLikes(like, Utills.getRetrofitHeader())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(disposableObserver);
    }
}
