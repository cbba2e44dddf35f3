package com.zalviren.familytree.base;

import androidx.annotation.NonNull;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Same as BasePresenterImpl, for views that implement BaseFragmentContract.BaseView. The composite
 * belongs to the fragment or activity that created this presenter, which disposes it.
 */
public class BaseFragmentPresenterImpl<V extends BaseFragmentContract.BaseView> implements BaseFragmentContract.BasePresenter<V> {

    private final CompositeDisposable compositeDisposable;
    private V view;

    public BaseFragmentPresenterImpl(CompositeDisposable compositeDisposable) {
        this.compositeDisposable = compositeDisposable;
    }

    @Override
    public void onAttach(V view) {
        this.view = view;
    }

    @Override
    public void onDetach() {
        view = null;
    }

    public V getView() {
        return view;
    }

    @NonNull
    public CompositeDisposable getCompositeDisposable() {
        return compositeDisposable;
    }
}
