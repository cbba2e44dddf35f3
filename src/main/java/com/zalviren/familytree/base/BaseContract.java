/*
 * Defines a view that can show loading and snackbar messages, and a presenter that is attached to
 * and detached from such a view.
 */
package com.zalviren.familytree.base;

public class BaseContract {
    public interface BaseView {
        void showLoading();
        void hideLoading();
        void showSnackBar(String msg);

    }

    public interface BasePresenter <V extends BaseView>{
        void onAttach(V view);
        void onDetach();
    }
}
