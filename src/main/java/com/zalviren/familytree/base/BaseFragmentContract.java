/*
 * Defines the same view and presenter pairing as BaseContract, but names the snackbar method
 * showSnackbar, which is the form BaseFragment implements.
 */
package com.zalviren.familytree.base;

public class BaseFragmentContract {
    public interface BaseView {
        void showLoading();
        void hideLoading();
        void showSnackbar(String message);
    }

    public interface BasePresenter <V extends BaseView>{
        void onAttach(V view);
        void onDetach();
    }
}
