/*
 * Pairs the change-password screen with its presenter: the view receives a validation code, a
 * snackbar message or success, and the presenter takes the three raw field values.
 */
package com.zalviren.familytree.changepassword;

import com.zalviren.familytree.base.BaseContract;

public class ChangePasswordContract {

    public interface ChangePasswordView extends BaseContract.BaseView {

        void onPasswordChanged();

        void onValidationError(int errorCode);

    }

    public interface ChangePasswordPresenter<V extends ChangePasswordView> extends BaseContract.BasePresenter<V> {

        void changePassword(String currentPw, String newPw, String confirmPw);

    }

}
