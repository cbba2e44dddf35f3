/*
 * Presenter for the post screen that only hands its disposable set to the base presenter;
 * attaching and detaching a view do nothing here.
 */
package com.zalviren.familytree.posts;

import com.zalviren.familytree.base.BasePresenterImpl;

import io.reactivex.disposables.CompositeDisposable;

public class PostPresenterImpl<V extends PostContract.PostView> extends BasePresenterImpl<V> implements PostContract.PostPresenter<V> {

    public PostPresenterImpl(CompositeDisposable compositeDisposable) {
        super(compositeDisposable);
    }

    @Override
    public void onAttach(V mvpView) {
    }

    @Override
    public void onDetach() {
    }

}
