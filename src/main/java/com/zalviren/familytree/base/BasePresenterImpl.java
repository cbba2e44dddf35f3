package com.zalviren.familytree.base;

import androidx.annotation.NonNull;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of the activity presenters. onAttach keeps the view and onDetach drops it, so getView()
 * is null outside that window. The composite is the one the activity created; the activity
 * disposes it itself.
 */
public class BasePresenterImpl<V extends BaseContract.BaseView> implements BaseContract.BasePresenter<V> {

    private final CompositeDisposable compositeDisposable;
    private V view;

    public BasePresenterImpl(CompositeDisposable compositeDisposable) {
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
