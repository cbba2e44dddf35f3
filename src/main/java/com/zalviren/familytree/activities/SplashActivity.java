/*
 * Decides which screen opens at launch. onCreate refreshes the stored device token and starts
 * RegistrationIntentService if the Play services check passes. It then starts a thread that waits
 * two seconds, asks for runtime permissions and, whether they are granted or refused, runs the
 * getConfigData task. That task loads config and reports the app version in the background. Its
 * onPostExecute either shows a blocking update dialog or calls dologin, which sends the user to
 * LoginActivity or TreeActivity, to a verification check, or to a Facebook-profile login; each Rx
 * observer goes into compositeDisposable, which onDestroy clears.
 */
package com.zalviren.familytree.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.zalviren.familytree.R;
import com.zalviren.familytree.emailverification.VerificationActivity;
import com.zalviren.familytree.firebase.pushnotifications.RegistrationIntentService;
import com.zalviren.familytree.login.LoginActivity;
import com.zalviren.familytree.models.AppDetails;
import com.zalviren.familytree.models.User;
import com.zalviren.familytree.models.UserResponse;
import com.zalviren.familytree.models.UserVerification;
import com.zalviren.familytree.services.GetService;
import com.zalviren.familytree.services.PostService;
import com.zalviren.familytree.utils.Config;
import com.zalviren.familytree.utils.ConnectivityReceiver;
import com.zalviren.familytree.utils.RetrofitClient;
import com.zalviren.familytree.utils.SharedPref;
import com.zalviren.familytree.utils.UrlData;
import com.zalviren.familytree.utils.Utills;
import com.facebook.Profile;
import com.github.jksiezni.permissive.PermissionsGrantedListener;
import com.github.jksiezni.permissive.PermissionsRefusedListener;
import com.github.jksiezni.permissive.Permissive;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/*////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
 * SplashActivity Class: this class is used to redirect user to which activity
 *
 * */////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

public class SplashActivity extends BaseActivity {

    private static final String TAG = "SplashActivity";

    /**
     * Request code passed to the Play services error dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private ProgressBar mSplashProgressBar;
    /**
     * Installed versionName, set on the timer thread and again in doInBackground, then compared
     * with Config.versionName in onPostExecute.
     */
    private String version;
    ConstraintLayout splashRootView;
    /**
     * Collects every Rx observer this screen subscribes, so that onDestroy can dispose all of them
     * at once.
     */
    CompositeDisposable compositeDisposable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        con = SplashActivity.this;
        setContentView(R.layout.splash_screen);
        // The device token is pushed to the Firebase database only when both an API token and a
        // stored user are present.
        if(!SharedPref.getInstance().getApiToken().isEmpty() && SharedPref.getInstance().getUser() !=null ){
            Utills.updateDeviceTokenOnFirebaseDb(SharedPref.getInstance().getToken());
        }
        splashRootView = findViewById(R.id.spalsh_root_view);
        compositeDisposable = new CompositeDisposable();

        try {
            // A false result skips service registration. The rest of onCreate still runs,
            // including the timer thread.
            if (checkPlayServices()) {
                Intent intent = new Intent(this, RegistrationIntentService.class);
                startService(intent);
            }

            // Display splash screen for two seconds
            Thread timerThread = new Thread() {
                public void run() {
                    try {
                        sleep(2000);
                    } catch (InterruptedException e) {
                        Config.getInstance().trackException(e);
                        e.printStackTrace();
                    } finally {
                        // Runs in finally, so an interrupted sleep still goes on to the permission
                        // request and config loading.
                        try {
                            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                            version = pInfo.versionName;

                            // Both listeners start the same task, so the app goes on to config
                            // loading whichever permissions the user grants.
                            new Permissive.Request(Manifest.permission.ACCESS_NETWORK_STATE,
                                    Manifest.permission.INTERNET,
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .whenPermissionsGranted(new PermissionsGrantedListener() {
                                        @Override
                                        public void onPermissionsGranted(String[] permissions) {
                                            try {
                                                new getConfigData().execute();
                                            } catch (Exception e) {
                                                Config.getInstance().trackException(e);
                                            }
                                        }
                                    })
                                    .whenPermissionsRefused(new PermissionsRefusedListener() {
                                        @Override
                                        public void onPermissionsRefused(String[] permissions) {
                                            try {
                                                new getConfigData().execute();
                                            } catch (Exception e) {
                                                Config.getInstance().trackException(e);
                                            }
                                        }
                                    })
                                    .execute(SplashActivity.this);
                        } catch (Exception e) {
                            Config.getInstance().trackException(e);
                        }
                    }
                }
            };
            timerThread.start();
        } catch (Exception e) {
            //ignore
        }

        initView();
    }

    private void initView() {

        //get progress bar object
        mSplashProgressBar = findViewById(R.id.splash_progress_bar);
        mSplashProgressBar.getProgressDrawable().setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);

    }

    @Override
    protected void onDestroy() {
        // Disposing the observers here stops login, verification and last-active callbacks from
        // starting activities after this screen is destroyed.
        compositeDisposable.clear();
        super.onDestroy();
    }

    //compare dotted version strings segment by segment
    private static int compareVersions(String a, String b) {
        String[] pa = a.trim().split("\\.");
        String[] pb = b.trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String sa = i < pa.length ? pa[i].replaceAll("\\D", "") : "";
            String sb = i < pb.length ? pb[i].replaceAll("\\D", "") : "";
            long va = sa.isEmpty() ? 0 : Long.parseLong(sa);
            long vb = sb.isEmpty() ? 0 : Long.parseLong(sb);
            if (va != vb) {
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }

    //check play service is available or not
    @SuppressLint("LongLogTag")
    private boolean checkPlayServices() {
        try {
            GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
            int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
            // Any result other than SUCCESS returns false. A user-resolvable error shows the Play
            // services dialog; any other error logs and finishes the activity.
            if (resultCode != ConnectionResult.SUCCESS) {
                if (apiAvailability.isUserResolvableError(resultCode)) {
                    apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
                } else {
                    Log.i(TAG, "This device is not supported.");
                    finish();
                }
                return false;
            }
        } catch (Exception e) {
            //ignore
        }
        return true;
    }

    //config data async
    private class getConfigData extends AsyncTask<Void, Integer, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Called directly rather than through publishProgress, setting the bar to 30.
                onProgressUpdate(30);
                if (isConnectedToInternet()) {
                    new GetService(SplashActivity.this).getConfigData();
                    // The version is reported only when an API token is stored.
                    if (!sh.getApiToken().isEmpty()) {
                        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        version = pInfo.versionName;
                        AppDetails appDetails = new AppDetails();
                        appDetails.setDeviceTypeId("1");
                        appDetails.setApiToken(sh.getApiToken());
                        appDetails.setAppVersion(version);
                        new PostService(con).setAppVersion(appDetails);
                    }
                } else {
                    // With no connection, Config.status holds the no-internet value, so the first
                    // condition of the update check in onPostExecute fails and dologin runs.
                    Config.status = getString(R.string.no_internet_value);
                }
            } catch (Exception e) {
                Config.getInstance().trackException(e);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            Log.d("values", String.valueOf(values[0]));

            mSplashProgressBar.setProgress(values[0]);
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            boolean proceed = true;
            try {
                pd.dismissProgressDialog();
                mSplashProgressBar.setProgress(60);
                // The blocking dialog appears only when the config status is success, the
                // installed version is older and forceUpdate is "1". Example: installed "1.2",
                // server "1.3", forceUpdate "1" shows the dialog; with forceUpdate "0" the flow
                // goes straight to dologin.
                if (Config.status.equalsIgnoreCase(getString(R.string.success_value)) && compareVersions(version, Config.versionName) < 0 && Config.forceUpdate.equalsIgnoreCase("1")) {
                    proceed = false;
                    AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                    builder.setMessage("New version is available on play store. Please update your app first.")
                            .setCancelable(false)
                            .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Config.APP_URL)));
                                    finish();
                                }
                            })
                            .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    dialog.cancel();
                                    finish();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.setTitle("New Update Available");
                    alert.show();
                }
            } catch (Exception e) {
                // An exception thrown before proceed is cleared still lets dologin run below.
                Config.getInstance().trackException(e);
            }
            if (proceed) {
                dologin();
            }
        }
    }

    //login on splash
    private void dologin() {
        try {
            Log.e("api_token", sh.getApiToken().isEmpty() ? "missing" : "present");
            // An empty token means no signed-in session, so the login screen opens.
            if (sh.getApiToken().equalsIgnoreCase("")) {
                mSplashProgressBar.setProgress(100);
                startActivity(new Intent(SplashActivity.this, LoginActivity.class));
            } else {
                if (SharedPref.getInstance().getUser() != null) {
                    setLastActive();
                    // The remote verification check runs only when the stored flag is false, the
                    // account type id equals "3" and a connection is available; otherwise the tree
                    // opens at once.
                    if (!SharedPref.getInstance().isUserVerified() && SharedPref.getInstance().getUser().getAccount_typeid().equalsIgnoreCase("3") && ConnectivityReceiver.isConnected()) {
                        checkIfUserVerified();
                        // Returns without finishing, because the verification observer finishes
                        // the activity once its result arrives.
                        return;
                    } else {
                        mSplashProgressBar.setProgress(100);
                        startActivity(new Intent(SplashActivity.this, TreeActivity.class));
                    }
                } else {
                    // A token with no stored user rebuilds the user from the Facebook profile and
                    // stored fields, then logs in again; that observer handles navigation and
                    // finish.
                    setLastActive();
                    getUserDataFromServer();
                    return;
                }
            }
            // Reached only by the branches that have already started their next activity.
            finish();
        } catch (Exception e) {
            Config.getInstance().trackException(e);
            e.printStackTrace();
            somethingWrong(con);
        }
    }

    /**
     * Records the last login date on the server. The observer ignores every value and error, so
     * this call never changes navigation.
     */
    public void setLastActive() {
        User user = new User();
        user.setApiToken(SharedPref.getInstance().getApiToken());
        user.setUserId(SharedPref.getInstance().getUserId());

        DisposableObserver<com.zalviren.familytree.models.Status> disposableObserver = new DisposableObserver<com.zalviren.familytree.models.Status>() {
            @Override
            public void onNext(com.zalviren.familytree.models.Status value) {
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };
        compositeDisposable.add(disposableObserver);
        RetrofitClient.getApiInterface().setLastLoginDate(user, Utills.getRetrofitHeader())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(disposableObserver);
    }

    /**
     * Builds a login request from the current Facebook Profile plus the names and gender in
     * SharedPref, with isnewuser 0 and account type "1". It writes names, picture path and gender
     * back to SharedPref before loginFacebookUser sends it.
     */
    private void getUserDataFromServer() {
        Profile profile = Profile.getCurrentProfile();
        User user = new User();
        // The 500x500 profile picture URI is stored as a string.
        user.setSocialpicturepath(String.valueOf(profile.getProfilePictureUri(500, 500)));
        user.setDeviceId(RegistrationIntentService.token);
        user.setDeviceTypeId("1");
        user.setFirstname(SharedPref.getInstance().getFirstName());
        user.setLastname(SharedPref.getInstance().getLastName());
        user.setIsnewuser(0);
        user.setGenderId(SharedPref.getInstance().getUserGender());
        user.setAccount_typeid("1");
        // The display name joins first and last name with one space.
        user.setName(user.getFirstname() + " " + user.getLastname());
        user.setSocialId(profile.getId());

        SharedPref.getInstance().setFirstName(user.getFirstname());
        SharedPref.getInstance().setLastName(user.getLastname());
        SharedPref.getInstance().setSocialProfile(user.getSocialpicturepath());
        SharedPref.getInstance().setUserGender(user.getGenderid());
        loginFacebookUser(user);
    }

    private void loginFacebookUser(User user) {
        DisposableObserver<UserResponse> disposableObserver = new DisposableObserver<UserResponse>() {
            @Override
            protected void onStart() {
                // Sets the bar to 80 when the call starts and to 100 on completion.
                mSplashProgressBar.setProgress(80);
            }

            @Override
            public void onNext(UserResponse userResponse) {
                // Status 200 saves the id, user name, token, new-user flag and full user from the
                // first returned record, then drops the local family tables. It then routes
                // through the same verification test that dologin uses.
                if (userResponse.getStatus() == 200) {
                    User user = userResponse.getUserData().get(0);
                    if (user != null) {
                        SharedPref.getInstance().setUserId(user.getUserId());
                        SharedPref.getInstance().setUserName(user.getUserName());
                        SharedPref.getInstance().setApiToken(user.getApiToken());
                        SharedPref.getInstance().setIsNewUser(user.getIsnewuser());
                        SharedPref.getInstance().setUser(userResponse.getUserData().get(0));
                        dbObj.dropFamilyTables();
                        if (!SharedPref.getInstance().isUserVerified() && SharedPref.getInstance().getUser().getAccount_typeid().equalsIgnoreCase("3") && ConnectivityReceiver.isConnected()) {
                            checkIfUserVerified();
                        } else {
                            startActivity(new Intent(SplashActivity.this, TreeActivity.class));
                            finish();
                        }
                    }
                } else {
                    // Any non-200 status shows a retry snackbar and returns to LoginActivity; a
                    // network error in onError does the same.
                    Utills.showSnackbar(con, splashRootView, getString(R.string.try_again));
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                    finish();
                }
            }

            @Override
            public void onError(Throwable e) {
                mSplashProgressBar.setProgress(100);
                startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                finish();
            }

            @Override
            public void onComplete() {
                mSplashProgressBar.setProgress(100);
            }
        };
        compositeDisposable.add(disposableObserver);
        RetrofitClient.getApiInterface().loginFacebookUser(user, Utills.getRetrofitHeader()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(disposableObserver);
    }

    //check whether the user has verified the account
    private void checkIfUserVerified() {
        // The URL is built by hand, with the stored user's API token and user id as query
        // parameters.
        String url = UrlData.base_Url + "user/check/verify?api_token=" + SharedPref.getInstance().getUser().getApiToken() + "&userid=" + SharedPref.getInstance().getUser().getUserId();

        DisposableObserver<UserVerification> disposableObserver = new DisposableObserver<UserVerification>() {
            @Override
            protected void onStart() {
                super.onStart();
                mSplashProgressBar.setProgress(80);
            }

            @Override
            public void onNext(UserVerification userVerification) {
                // VerificationActivity opens only when the status check passes, the account is
                // unverified and day is 0. Every other case, including a failed status, opens the
                // tree. The day value is stored in both branches.
                if (Utills.checkResponseStatus(userVerification.getStatus()) && !userVerification.isVerified() && userVerification.getDay() == 0) {
                    SharedPref.getInstance().setDaysAfterRegistration(userVerification.getDay());
                    startActivity(new Intent(con, VerificationActivity.class));
                } else {
                    SharedPref.getInstance().setDaysAfterRegistration(userVerification.getDay());
                    // The local verified flag is only ever set to true here, never cleared.
                    if(userVerification.isVerified()){
                        SharedPref.getInstance().setUserVerified(true);
                    }
                    startActivity(new Intent(SplashActivity.this, TreeActivity.class));
                }
                finish();
            }

            @Override
            public void onError(Throwable e) {
                // A failed verification request does not block the user; the tree opens anyway.
                mSplashProgressBar.setProgress(100);
                startActivity(new Intent(SplashActivity.this, TreeActivity.class));
                finish();
            }

            @Override
            public void onComplete() {
                mSplashProgressBar.setProgress(100);
            }
        };
        compositeDisposable.add(disposableObserver);
        RetrofitClient.getApiInterface().checkIfUserVerified(url).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(disposableObserver);
    }
}
