/*
 * Drives the login screen: it checks the email and password, builds a User request, sends it to
 * the server through Retrofit on an io thread, and reports back on the main thread. A 200 response
 * saves the returned user's id, name, token and new-user flag in SharedPref before the view is
 * told of success; the email path also logs that user in on Firebase. Facebook login first reads
 * the profile through a Graph request, saves parts of it, then posts it to the server's Facebook
 * login endpoint. Every request observer goes into the composite disposable given to the base
 * presenter, and the callbacks reach the screen through getView(), so they rely on a view attached
 * through onAttach. setLastUsedDate and userVerification read the token and user id that an
 * earlier login saved in SharedPref.
 */
package com.zalviren.familytree.login;

import android.os.Bundle;
import android.util.Log;

import com.zalviren.familytree.base.BasePresenterImpl;
import com.zalviren.familytree.dao.FamilyTreeDb;
import com.zalviren.familytree.firebase.authentication.FirebaseAuthentication;
import com.zalviren.familytree.firebase.pushnotifications.RegistrationIntentService;
import com.zalviren.familytree.models.Status;
import com.zalviren.familytree.models.User;
import com.zalviren.familytree.models.UserResponse;
import com.zalviren.familytree.models.UserVerification;
import com.zalviren.familytree.utils.ConnectivityReceiver;
import com.zalviren.familytree.utils.RetrofitClient;
import com.zalviren.familytree.utils.SharedPref;
import com.zalviren.familytree.utils.UrlData;
import com.zalviren.familytree.utils.Utills;
import com.zalviren.familytree.utils.ValidationUtils;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

/**
 * Presenter for Login Screen
 */

public class LoginPresenterImpl<V extends LoginContract.LoginView> extends BasePresenterImpl<V>
        implements LoginContract.LoginPresenter<V> {

    /**
     * Local database handle; in this presenter it is used only by dropAllTables.
     */
    private FamilyTreeDb databaseObject;

    public LoginPresenterImpl(CompositeDisposable compositeDisposable, FamilyTreeDb databaseObject) {
        super(compositeDisposable);
        this.databaseObject = databaseObject;
    }

    /**
     * Call the login api of server
     *
     * @param user login user object
     */
    private void loginUser(final User user) {

        // onStart shows the loading indicator before the request runs; only the failure branches
        // below hide it again, the success branch leaves it to the view.
        DisposableObserver<UserResponse> disposableObserver = new DisposableObserver<UserResponse>() {
            @Override
            protected void onStart() {
                super.onStart();
                getView().showLoading();
            }

            @Override
            public void onNext(UserResponse userResponse) {
                // Only status 200 counts as success; any other status goes to onLoginError with
                // the server's own status code and message.
                if (userResponse.getStatus() == 200) {
                    // The first entry of the returned user list is taken as the logged-in user; if
                    // it is null, nothing is saved and the view gets no callback at all.
                    User user = (User) userResponse.getUserData().get(0);
                    if (user != null) {
                        SharedPref.getInstance().setUserId(user.getUserId());
                        // The saved display name is first and last name joined by one space, so
                        // "Ana" and "Lee" are stored as "Ana Lee".
                        SharedPref.getInstance().setUserName(user.getFirstname() + " " + user.getLastname());
                        SharedPref.getInstance().setApiToken(user.getApiToken());
                        SharedPref.getInstance().setIsNewUser(user.getIsnewuser());
                        SharedPref.getInstance().setUser((User) userResponse.getUserData().get(0));
                        // Firebase login is started before onLoginSuccess, and only on this email
                        // path; the Facebook server login does not call it.
                        loginUserOnFirebase(user);
                        getView().onLoginSuccess();
                    }
                } else {
                    getView().hideLoading();
                    getView().onLoginError(userResponse.getStatus(), userResponse.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                // String.valueOf turns a null exception message into the text "null" for the log.
                Log.e("loginUser", String.valueOf(e.getMessage()));
                getView().hideLoading();
                // Status 0 separates request failures from the server statuses that onNext passes
                // on, and the user sees a fixed message.
                getView().onLoginError(0, "Something went wrong!");
            }

            @Override
            public void onComplete() {

            }
        };
        // Registering the observer before subscribing lets clearing the composite cancel this
        // request.
        getCompositeDisposable().add(disposableObserver);
        // Work is subscribed on the io scheduler and results are observed on the Android main
        // thread, so the view callbacks run on the UI thread.
        RetrofitClient.getApiInterface().loginUser(user, Utills.getRetrofitHeader())
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(disposableObserver);
    }

    /**
     * Logs the user in on firebase
     *
     * @param user user login req
     */
    private void loginUserOnFirebase(User user) {
        // Hands the user returned by the server to FirebaseAuthentication.handleLogin.
        FirebaseAuthentication.handleLogin(user);
    }

    @Override
    public void attemptLogin(String email, String password) {

        // Email is checked first and password second, and only the first failure is reported: code
        // 1 for an invalid email, code 2 for an empty password.
        if (!ValidationUtils.validateEmail(email)) {
            getView().onValidationError(1);
        } else if (password.isEmpty()) {
            getView().onValidationError(2);
        } else {
            User user = new User();
            user.setEmailId(email);
            user.setPassword(password);
            // Email login sends account type "3", while getFacebookUserDetail sends "1".
            user.setAccount_typeid("3");
            // The device id is whatever the static push token in RegistrationIntentService holds
            // at the moment of the call.
            user.setDeviceId(RegistrationIntentService.token);
            loginUser(user);
        }
    }

    @Override
    public void dropAllTables() {
        // Delegates straight to the database object given to the constructor.
        databaseObject.dropAllTables();
    }

    /**
     * Forgot password api network call
     * @param emailId for forget password
     * @param listener is callback for these function
     * @param disposable base disposable
     */
    @Override
    public void forgotPassword(String emailId, final LoginActivity.ResetPasswordListener listener, CompositeDisposable disposable) {

        // Unlike attemptLogin, this reports through the listener rather than the view and adds its
        // request to the caller's disposable rather than the presenter's.
        if (!ValidationUtils.validateEmail(emailId)) {
            listener.onError("Invalid email-id!");
        } else {
            // Connectivity is checked before any request, so offline the listener gets "No
            // internet connection!" and no call is made.
            if (ConnectivityReceiver.isConnected()) {
                User user = new User();
                user.setEmailId(emailId);
                // subscribeWith returns the observer itself, which lets it be added to the
                // disposable in one expression.
                disposable.add(
                        RetrofitClient.getApiInterface().forgotPassword(user, Utills.getRetrofitHeader())
                                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                                .subscribeWith(new DisposableObserver<Status>() {
                                    @Override
                                    protected void onStart() {
                                        super.onStart();
                                        listener.showLoading();
                                    }

                                    @Override
                                    public void onNext(Status status) {
                                        // The server can answer normally yet flag an error; that
                                        // message goes to onError, otherwise the same message
                                        // field is shown as the success text.
                                        if (status.isError()) {
                                            listener.onError(status.getMessage());
                                        } else {
                                            listener.onPasswordReset(status.getMessage());
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // Any request failure replaces the server message with a
                                        // fixed text.
                                        listener.onError("Something went wrong!");
                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                }));
            } else {
                listener.onError("No internet connection!");
            }
        }
    }

    /**
     * Get facebook user details from fb when user login with facebook
     *
     * @param loginResult facebook token and other details
     */
    @Override
    public void getFacebookUserDetail(LoginResult loginResult) {
        // newMeRequest asks the Graph API for the profile of the account behind this access token;
        // the callback runs when the response arrives.
        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject json, GraphResponse response) {
                // A null or empty JSON body ends the flow here: no server login is attempted and
                // the view gets no callback.
                if (json != null && !json.toString().isEmpty()) {
                    // The Graph JSON is mapped straight onto User, so the fields requested below
                    // are what can fill it.
                    User user = (User) Utills.convertStringToObject(json.toString(), User.class);
                    // The picture path is the Graph picture address for the user's social id with
                    // width 9999.
                    user.setSocialpicturepath("https://graph.facebook.com/" + user.getSocialId() + "/picture?width=9999");
                    user.setDeviceId(RegistrationIntentService.token);
                    user.setDeviceTypeId("1");
                    // When Facebook returns no gender, "1" is sent as the gender id.
                    user.setGenderId(user.getGender() != null ? user.getGender() : "1");
                    user.setAccount_typeid("1");
                    // Names, picture path and gender are saved in SharedPref before the server
                    // login, so they stay saved even if that login fails.
                    SharedPref.getInstance().setFirstName(user.getFirstname());
                    SharedPref.getInstance().setLastName(user.getLastname());
                    SharedPref.getInstance().setSocialProfile(user.getSocialpicturepath());
                    SharedPref.getInstance().setUserGender(user.getGenderid());
                    loginFacebookUser(user);
                }
            }
        });
        Bundle parameters = new Bundle();
        // The fields parameter limits the Graph response to these profile fields.
        parameters.putString("fields", "id,name,email,gender,birthday,first_name,last_name,picture");
        request.setParameters(parameters);
        // Runs off the calling thread; the callback above continues the login once the response
        // arrives.
        request.executeAsync();
    }

    /**
     * Passes the facebook access token to firebase authentication
     *
     * @param credential facebook credential
     */
    @Override
    public void handleFbTokenForFirebaseAuth(String credential) {
        // Hands the Facebook token string to FirebaseAuthentication.handleFacebookLogin.
        FirebaseAuthentication.handleFacebookLogin(credential);
    }


    /**
     * After getting the facebook user information we have to call
     * loginFacebookUser this api for creating session on server
     *
     * @param user facebook login req
     */
    private void loginFacebookUser(final User user) {

        // Unlike loginUser, onStart shows no loading indicator and success does not log in on
        // Firebase.
        DisposableObserver<UserResponse> disposableObserver = new DisposableObserver<UserResponse>() {
            @Override
            protected void onStart() {
            }

            @Override
            public void onNext(UserResponse userResponse) {

                // Error codes here differ from the email path: a non-200 status gives code 2 with
                // the server message, a request failure gives code 1 with an empty message.
                if (userResponse.getStatus() == 200) {
                    User user = (User) userResponse.getUserData().get(0);
                    if (user != null) {
                        SharedPref.getInstance().setUserId(user.getUserId());
                        // The saved name is the server's user name field, not first and last name
                        // joined as in loginUser.
                        SharedPref.getInstance().setUserName(user.getUserName());
                        SharedPref.getInstance().setApiToken(user.getApiToken());
                        SharedPref.getInstance().setIsNewUser(user.getIsnewuser());
                        SharedPref.getInstance().setUser((User) userResponse.getUserData().get(0));
                        getView().onLoginSuccess();
                    }
                } else {
                    getView().onLoginError(2, userResponse.getMessage());
                    getView().hideLoading();
                }

            }

            @Override
            public void onError(Throwable e) {
                Log.e("loginFacebookUser", String.valueOf(e.getMessage()));
                getView().hideLoading();
                getView().onLoginError(1, "");
            }

            @Override
            public void onComplete() {

            }
        };
        getCompositeDisposable().add(disposableObserver);
        // subscribeOn and observeOn are listed in the other order than elsewhere, but subscribeOn
        // applies wherever it sits, so threading is the same.
        RetrofitClient.getApiInterface().loginFacebookUser(user, Utills.getRetrofitHeader())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
    }


    @Override
    public void onAttach(V mvpView) {
        super.onAttach(mvpView);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Update the last login date on server
     */
    @Override
    public void setLastUsedDate() {
        // The request carries only the saved API token and user id.
        User user = new User();
        user.setApiToken(SharedPref.getInstance().getApiToken());
        user.setUserId(SharedPref.getInstance().getUserId());
        // Every callback is empty: the result and any error are ignored and the view is never
        // told.
        DisposableObserver<Status> disposableObserver = new DisposableObserver<Status>() {
            @Override
            protected void onStart() {
                super.onStart();
            }

            @Override
            public void onNext(Status status) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };
        getCompositeDisposable().add(disposableObserver);
        RetrofitClient.getApiInterface().setLastLoginDate(user, Utills.getRetrofitHeader())
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(disposableObserver);
    }

    /**
     * this function will check if the user is verified or not
     */
    @Override
    public void userVerification() {

        // The token and id come from the saved User object, not from the separately saved token,
        // and are put into the query string by plain concatenation.
        String url = UrlData.base_Url + "user/check/verify?api_token="
                + SharedPref.getInstance().getUser().getApiToken() + "&userid="
                + SharedPref.getInstance().getUser().getUserId();

        DisposableObserver<UserVerification> disposableObserver = new DisposableObserver<UserVerification>() {
            @Override
            protected void onStart() {
                super.onStart();
            }

            @Override
            public void onNext(UserVerification userVerification) {

                // Only a good status, an unverified user and a day count of 0 lead to
                // onUserNotVerified; for example status good, unverified and day 3 still reaches
                // onUserVerified with 3 saved as the day count.
                if (Utills.checkResponseStatus(userVerification.getStatus())
                        && !userVerification.isVerified()
                        && userVerification.getDay() == 0) {
                    getView().onUserNotVerified();
                    SharedPref.getInstance().setDaysAfterRegistration(userVerification.getDay());
                } else {
                    // The verified flag is only ever set to true here; an unverified answer never
                    // clears it.
                    if (userVerification.isVerified())
                        SharedPref.getInstance().setUserVerified(true);
                    SharedPref.getInstance().setDaysAfterRegistration(userVerification.getDay());
                    getView().onUserVerified();
                }

            }

            // A failed check falls through to onUserVerified, the same as a verified user.
            @Override
            public void onError(Throwable e) {
                getView().hideLoading();
                getView().onUserVerified();
            }

            @Override
            public void onComplete() {
                // onComplete follows onNext, so the loading indicator is hidden after either
                // branch above without either branch hiding it itself.
                getView().hideLoading();
            }
        };
        getCompositeDisposable().add(disposableObserver);
        RetrofitClient.getApiInterface().checkIfUserVerified(url)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(disposableObserver);
    }

}
