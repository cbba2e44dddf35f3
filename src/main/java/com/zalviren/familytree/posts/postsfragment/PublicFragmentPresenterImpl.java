/*
 * Fetches one page of posts per call over Retrofit on an io thread and delivers the results to the
 * attached view on the main thread, where view updates must happen. Results go straight into the
 * list the fragment passed in, so the fragment and its adapter see them through that same
 * reference. The swipe spinner is driven only for full loads, not for pages.
 */
package com.zalviren.familytree.posts.postsfragment;

import com.zalviren.familytree.base.BaseFragmentPresenterImpl;
import com.zalviren.familytree.models.Post;
import com.zalviren.familytree.models.PostResponse;
import com.zalviren.familytree.utils.RetrofitClient;
import com.zalviren.familytree.utils.Utills;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class PublicFragmentPresenterImpl<V extends PublicFragmentContract.PublicFragmentView> extends BaseFragmentPresenterImpl<V> implements PublicFragmentContract.PublicFragmentPresenter<V> {

    public PublicFragmentPresenterImpl(CompositeDisposable compositeDisposable) {
        super(compositeDisposable);
    }

    @Override
    public void getPublicPosts(Post oPost, ArrayList<Post> alPost, boolean pagination) {

        DisposableObserver<PostResponse> disposableObserver = new DisposableObserver<PostResponse>() {
            @Override
            protected void onStart() {
                super.onStart();
                // Paged loads show the fragment's placeholder row instead of the swipe spinner.
                if (!pagination)
                    getView().showLoading();
            }

            @Override
            public void onNext(PostResponse response) {
                if (Utills.checkResponseStatus(response.getStatus())) {
                    // Removes the null loading row the fragment added before it asked for this
                    // page.
                    if (pagination)
                        alPost.remove(null);

                    alPost.addAll(response.getAlPosts());
                    getView().showPostsList(pagination, response.getAlPosts().size());
                } else
                    getView().onPostError(response.getMessage());
            }

            @Override
            public void onError(Throwable e) {
                if (!pagination)
                    getView().hideLoading();
                // The empty message makes the fragment show its generic error text.
                getView().onPostError("");
            }

            @Override
            public void onComplete() {
                if (!pagination)
                    getView().hideLoading();
            }
        };

        // Registering the observer with the shared CompositeDisposable lets it be disposed
        // together with the other subscriptions held there.
        getCompositeDisposable().add(disposableObserver);
        RetrofitClient.getApiInterface()
                .getPosts(oPost, Utills.getRetrofitHeader())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(disposableObserver);
    }


}
