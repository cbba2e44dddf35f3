/*
 * Validates the three password fields in a fixed order and reports only the first failure, as a
 * numeric code. When all checks pass, it sends a ChangePassword request built from the stored
 * user's email and API token, with the network call on the io scheduler. Responses are observed on
 * the main thread and routed to the view's loading, snackbar or success callbacks. The
 * subscription is added to the CompositeDisposable the activity passed in, and the activity
 * disposes it.
 */
package com.zalviren.familytree.changepassword;

import com.zalviren.familytree.base.BasePresenterImpl;
import com.zalviren.familytree.models.ChangePassword;
import com.zalviren.familytree.models.Status;
import com.zalviren.familytree.utils.RetrofitClient;
import com.zalviren.familytree.utils.SharedPref;
import com.zalviren.familytree.utils.Utills;
import com.zalviren.familytree.utils.ValidationUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class ChangePasswordPresenterImpl<V extends ChangePasswordContract.ChangePasswordView> extends BasePresenterImpl<V> implements ChangePasswordContract.ChangePasswordPresenter<V> {

    /**
     * Same instance given to the base class; the activity owns it and disposes it in onDestroy.
     */
    CompositeDisposable compositeDisposable;

    public ChangePasswordPresenterImpl(CompositeDisposable compositeDisposable) {

        super(compositeDisposable);
        this.compositeDisposable = compositeDisposable;

    }

    /**
     * The strings must be non-null because isEmpty is called on them directly. Checks stop at the
     * first hit, so an empty current password together with a too-short new one reports only 9.
     */
    @Override
    public void changePassword(String currentPw, String newPw, String confirmPw) {

        // Error codes are turned into messages by the view
        if (currentPw.isEmpty()) {

            getView().onValidationError(9);

        } else if (newPw.isEmpty()) {

            getView().onValidationError(10);

        } else if (confirmPw.isEmpty()) {

            getView().onValidationError(6);

        } else if (ValidationUtils.validatePasswordLength(newPw) || ValidationUtils.validatePasswordLength(confirmPw)) {

            getView().onValidationError(8);

        } else if (ValidationUtils.validatePassword(newPw, confirmPw)) {

            ChangePassword changePassword = new ChangePassword();
            changePassword.setCurrentPassword(currentPw);
            changePassword.setNewPassword(newPw);
            // The email and token come from SharedPref, not from the screen, so a user must
            // already be stored in it.
            changePassword.setEmail(SharedPref.getInstance().getUser().getEmailId());
            changePassword.setApiToken(SharedPref.getInstance().getApiToken());

            // subscribeOn moves the request onto the io scheduler, and observeOn delivers every
            // callback on the main thread, where the view methods touch widgets.
            DisposableObserver<Status> disposableObserver = RetrofitClient.getApiInterface().changePassword(changePassword, Utills.getRetrofitHeader()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribeOn(Schedulers.io()).
                    subscribeWith(new DisposableObserver<Status>() {
                        @Override
                        protected void onStart() {

                            getView().showLoading();

                        }

                        @Override
                        public void onComplete() {
                            getView().hideLoading();
                        }

                        @Override
                        public void onError(Throwable e) {

                            getView().showSnackBar(null);
                            getView().hideLoading();

                        }

                        @Override
                        public void onNext(Status status) {

                            if (!status.isError()) {
                                getView().onPasswordChanged();
                            } else {
                                getView().showSnackBar(status.getMessage());
                            }

                        }
                    });

            // Without this, disposing the activity's CompositeDisposable wouldn't cancel the
            // request.
            compositeDisposable.add(disposableObserver);

        } else {

            getView().onValidationError(7);

        }

    }
}
