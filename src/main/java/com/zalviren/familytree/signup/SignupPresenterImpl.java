/*
 * Validates signup form fields in a fixed order, stopping at the first failure and reporting a
 * numeric code to the view. When all checks pass, it builds a User and posts it through Retrofit
 * on the io scheduler, handling the response on the main thread. A successful response stores the
 * returned user in SharedPref, starts the Firebase login and tells the view. Loading shows when
 * the request is subscribed and is hidden on completion or error.
 */
package com.zalviren.familytree.signup;

import com.zalviren.familytree.base.BasePresenterImpl;
import com.zalviren.familytree.firebase.authentication.FirebaseAuthentication;
import com.zalviren.familytree.firebase.pushnotifications.RegistrationIntentService;
import com.zalviren.familytree.models.User;
import com.zalviren.familytree.models.UserResponse;
import com.zalviren.familytree.utils.RetrofitClient;
import com.zalviren.familytree.utils.SharedPref;
import com.zalviren.familytree.utils.Utills;
import com.zalviren.familytree.utils.ValidationUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class SignupPresenterImpl<V extends SignupContract.SignupView> extends BasePresenterImpl<V> implements SignupContract.SignupPresenter<V> {

    public SignupPresenterImpl(CompositeDisposable disposable) {
        super(disposable);
    }

    @Override
    public void attemptSignup(String email, String firstname, String lastname, String dob, String password, String confirmPassword, String appVersion) {

        // Checks stop at the first failure, so a form with a bad email and empty names reports
        // only code 1.
        if (!ValidationUtils.validateEmail(email)) {
            getView().onValidationError(1);
            return;
        }
        if (firstname.isEmpty()) {
            getView().onValidationError(3);
            return;
        }
        if (lastname.isEmpty()) {
            getView().onValidationError(4);
            return;
        }
        if (password.isEmpty()) {
            getView().onValidationError(2);
            return;
        }
        if (confirmPassword.isEmpty()) {
            getView().onValidationError(6);
            return;
        }
        // A true result from validatePasswordLength counts as a failure here; either field failing
        // gives code 8.
        if (ValidationUtils.validatePasswordLength(password) || ValidationUtils.validatePasswordLength(confirmPassword)) {
            getView().onValidationError(8);
            return;
        }
        // Reaching this point means every field is filled and both lengths pass; a false result
        // means the two passwords do not match, reported as code 7.
        if (ValidationUtils.validatePassword(password, confirmPassword)) {
            User user = new User();
            user.setEmailId(email);
            user.setFirstname(firstname);
            user.setLastname(lastname);
            user.setPassword(password);
            user.setAppVersion(appVersion);
            // An empty dob sends the no-date value; a picked one is sent as yyyy-MM-dd.
            user.setDob(dob.isEmpty() ? "0000-00-00" : Utills.convertDate(dob, "dd-MMM-yyyy", "yyyy-MM-dd"));
            user.setAccount_typeid("3");
            // The device id is read from the static token at the moment of signup.
            user.setDeviceId(RegistrationIntentService.token);
            signupUser(user);

        } else {
            getView().onValidationError(7);
        }
    }

    private void signupUser(final User user) {
        DisposableObserver<UserResponse> observer = new DisposableObserver<UserResponse>() {
            @Override
            protected void onStart() {
                super.onStart();
                // onStart runs when subscribe is called, so loading shows before the request is
                // sent.
                getView().showLoading();
            }

            @Override
            public void onNext(UserResponse response) {
                // Only the first entry of userData is used; a success status with a null first
                // entry makes no view call, and onComplete still hides loading.
                if (Utills.checkResponseStatus(response.getStatus())) {
                    final User user = response.getUserData().get(0);
                    if (user != null) {
                        SharedPref.getInstance().setUser(response.getUserData().get(0));
                        // The user is stored before the Firebase login and before the view is
                        // told, so the screen reacting to success can already read it.
                        signupUserOnFirebase(user);
                        getView().onSignupSuccess();
                    }
                } else {
                    getView().onSignupError(response.getStatus(), response.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                // Any network or parsing failure reaches the view as status 520 with an empty
                // message. onComplete does not run after onError, so loading is hidden here too.
                getView().onSignupError(520, "");
                getView().hideLoading();
            }

            @Override
            public void onComplete() {
                getView().hideLoading();
            }
        };
        // The call runs on the io scheduler and its results are observed on the main thread, so
        // every view callback above runs on the main thread.
        RetrofitClient.getApiInterface().registerUser(user, Utills.getRetrofitHeader()).
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    private void signupUserOnFirebase(User user) {
        FirebaseAuthentication.handleLogin(user);
    }
}
