/*
 * Application subclass that initializes the SDKs at process start, offers analytics helpers and
 * keeps process-wide state in static fields. It registers itself for activity lifecycle callbacks
 * and counts created and started activities. It marks the logged-in user online in Firebase when
 * the first activity appears, and offline when the last one stops or is destroyed. Each status
 * change is written to the user's status node and mirrored into SharedPref. It is also paired with
 * a disconnect handler, so the server marks the user offline if the connection drops.
 */
package com.zalviren.familytree.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import com.zalviren.familytree.firebase.database.FirebaseDbHelper;
import com.zalviren.familytree.models.Album;
import com.zalviren.familytree.models.FamilyProfile;
import com.zalviren.familytree.models.Notification;
import com.zalviren.familytree.models.Photo;
import com.zalviren.familytree.models.UserStatus;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;

import java.util.ArrayList;

import okhttp3.OkHttpClient;

public class Config extends Application implements Application.ActivityLifecycleCallbacks {

    public static final String TAG = "Config";
    public static String forceUpdate;
    public static boolean flag_token = false;
    public static OkHttpClient client = null;
    /**
     * These lists are static, so every screen shares the same instances for the life of the
     * process. None is created here, so each stays null until some caller assigns it.
     */
    public static ArrayList<FamilyProfile> alFriendList;
    public static ArrayList<FamilyProfile> alSentRequest;
    public static ArrayList<FamilyProfile> alPendingRequest;
    public static ArrayList<Notification> alNotifications;
    public static ArrayList<Photo> alPhotoList;
    public static ArrayList<Album> alAlbumList;
    public static Album album = null;
    public static ArrayList<FamilyProfile> alSearchList;
    public static ArrayList<FamilyProfile> alPendingLinkRequest;
    public static ArrayList<FamilyProfile> alSentLinkRequest;

    public static String location;

    public static String versionName;
    public static String isActive;
    public static String fbPackageName = "com.facebook.orca";
    public static final int ANDROID_NOTIFICAITION_TYPE = 1;
    public static String APP_URL = "https://play.google.com/store/apps/details?id=com.zalviren.familytree";
    public static String SEND_EMAIL = "info@company.example";

    public static String projectId = "3";
    public static String status = "404";
    public static float zoomValue = 2.4f;

    /**
     * numStarted counts activities between onStart and onStop, and numOfCreated counts those
     * between onCreate and onDestroy. Only the lifecycle callbacks change either count.
     */
    private static int numStarted = 0;
    private static int numOfCreated = 0;
    private static Config mInstance;

    SharedPref sharedPref;

    static {
        // Runs once when the class loads, letting AppCompat inflate vector drawables from
        // resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public static void changeUserStatus(int aUserStatus) {
        Log.e("changeUserStatus", String.valueOf(aUserStatus));
        if (SharedPref.getInstance().getUser() != null) {
            UserStatus userStatus = new UserStatus();
            userStatus.setUserId(SharedPref.getInstance().getUser().getUserId());
            userStatus.setUserStatus(aUserStatus);
            if (aUserStatus == Constants.USER_OFFLINE) {
                // Last seen is recorded only for the offline state, as a GMT time from Utills.
                userStatus.setLastSeen(Utills.localToGMT());
            }
            FirebaseDbHelper.getInstance().getUserStatusDbRef(SharedPref.getInstance().getUser().getUserId()).setValue(userStatus);
            // The disconnect handler is re-armed on every status change. Its last-seen time is
            // computed now, when the handler is registered, not when the connection is lost.
            FirebaseDbHelper.getInstance().getUserStatusDbRef(SharedPref.getInstance().getUser().getUserId()).onDisconnect().setValue(getUserOfflineStatus());
        }
        // Stored locally even when no user is logged in, in which case nothing is written to
        // Firebase.
        SharedPref.getInstance().setUserStatus(aUserStatus);
    }

    /**
     * Null until onCreate has run.
     */
    public static synchronized Config getInstance() {
        return mInstance;
    }

    /**
     * Needs a logged-in user; it is only called from changeUserStatus after that check has passed.
     */
    private static UserStatus getUserOfflineStatus() {
        UserStatus userStatus = new UserStatus();
        userStatus.setUserId(SharedPref.getInstance().getUser().getUserId());
        userStatus.setUserStatus(Constants.USER_OFFLINE);
        userStatus.setLastSeen(Utills.localToGMT());
        return userStatus;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after the base context is attached, because loading the secondary dex files needs
        // it.
        MultiDex.install(this);
    }

    public synchronized Tracker getGoogleAnalyticsTracker() {
        AnalyticsTrackers analyticsTrackers = AnalyticsTrackers.getInstance();
        return analyticsTrackers.get();
    }

    public void trackException(Exception e) {
        if (e != null) {
            Tracker t = getGoogleAnalyticsTracker();

            t.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(
                            new StandardExceptionParser(this, null)
                                    .getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build()
            );
        }
    }

    public void trackEvent(String category, String action, String label) {
        Tracker t = getGoogleAnalyticsTracker();

        t.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
    }

    public void trackScreenView(String screenName) {
        Tracker t = getGoogleAnalyticsTracker();

        t.setScreenName(screenName);

        t.send(new HitBuilders.ScreenViewBuilder().build());

        // Sends queued hits now rather than waiting for the next scheduled dispatch.
        GoogleAnalytics.getInstance(this).dispatchLocalHits();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;

        // Installs a VM policy built with no detections, replacing any earlier VM policy.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        FacebookSdk.sdkInitialize(getApplicationContext());

        AppEventsLogger.activateApp(this);

        AnalyticsTrackers.initialize(this);
        AnalyticsTrackers.getInstance().get();

        // SharedPref and Firebase are set up before the lifecycle callbacks are registered.
        // changeUserStatus, which those callbacks run, reads the stored user and writes through
        // Firebase.
        SharedPref.init(getApplicationContext());

        FirebaseApp.initializeApp(Config.this);


        registerActivityLifecycleCallbacks(this);

        Utills.getInstance(mInstance);

    }

    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener connectivityReceiverListener) {
        ConnectivityReceiver.connectivityReceiverListener = connectivityReceiverListener;
    }

    @Override
    public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {

        // Only the first created activity marks the user online; a second activity created while
        // one exists changes just the count.
        if (numOfCreated == 0) {
            changeUserStatus(Constants.USER_ONLINE);
        }
        numOfCreated++;
        Log.e("onActivityCreated", String.valueOf(numOfCreated));
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (numStarted == 0) {
            changeUserStatus(Constants.USER_ONLINE);
            Log.d(TAG, "onActivityStarted: foreground");
        }
        numStarted++;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // With activities A and B both started the count is 2. Stopping A leaves 1 and nothing is
        // sent, and stopping B reaches 0 and the user goes offline.
        numStarted--;
        if (numStarted == 0) {
            changeUserStatus(Constants.USER_OFFLINE);
            Log.d(TAG, "onActivityStarted: background");
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

        numOfCreated--;
        // When the last activity is destroyed, the user goes offline and the new-user flag and
        // last guideline value are reset to 0 and 8.
        if (numOfCreated == 0) {
            changeUserStatus(Constants.USER_OFFLINE);
            SharedPref.getInstance().setIsNewUser(0);
            SharedPref.getInstance().setLastGuideline(8);
        }
        Log.e("onActivityDestroyed", String.valueOf(numOfCreated));
    }
}
