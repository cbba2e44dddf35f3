/*
 * Declares the signup screen's callbacks and the presenter's single entry point, built on the base
 * contract types.
 */
package com.zalviren.familytree.signup;

import com.zalviren.familytree.base.BaseContract;

public class SignupContract {
    public interface SignupView extends BaseContract.BaseView {
        void onSignupSuccess();

        void onSignupError(int status, String message);

        /**
         * SignupPresenterImpl sends codes 1, 2, 3, 4, 6, 7 and 8, one per failed check.
         */
        void onValidationError(int error_code);

        void onSignupBtnClick();
    }

    public interface SignupPresenter<V extends SignupView> extends BaseContract.BasePresenter<V> {
        void attemptSignup(String email, String firstname, String lastname, String dob, String password, String confirmPassword, String appVersion);
    }
}
