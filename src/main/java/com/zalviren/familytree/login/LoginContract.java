/*
 * Contract between the login screen and its presenter. LoginView lists the UI events and the
 * outcomes the presenter can report. LoginPresenter, bounded by LoginView, lists login, Facebook,
 * table, verification and password-reset operations.
 */
package com.zalviren.familytree.login;

import com.zalviren.familytree.base.BaseContract;
import com.facebook.login.LoginResult;

import io.reactivex.disposables.CompositeDisposable;

public class LoginContract {

    /**
     * Events of the login view and outcomes the presenter reports to it.
     */
    public interface LoginView extends BaseContract.BaseView {

        void performFbBtnClick();

        void onLoginBtnClick();

        void onFacbookLoginBtnClick();

        void onLoginSuccess();

        void onLoginError(int error, String errorMessage);

        void onValidationError(int error);

        void onForgotPasswordClick();

        void onUserVerified();

        void onUserNotVerified();
    }

    public interface LoginPresenter<V extends LoginView> extends BaseContract.BasePresenter<V> {

        void attemptLogin(String email, String password);

        void handleFbTokenForFirebaseAuth(String token);

        void dropAllTables();

        void userVerification();

        void setLastUsedDate();

        void getFacebookUserDetail(LoginResult loginResult);

        /**
         * Takes the caller's disposable so its owner, such as the forgot-password dialog, decides
         * when the reset work is disposed.
         */
        void forgotPassword(String email, LoginActivity.ResetPasswordListener resetPasswordListener, CompositeDisposable compositeDisposable);
    }

}
