/*
 * Fetches the device's push token and reports it to the app server and to Firebase. onHandleIntent
 * reads the token for the configured sender id, hands it to sendRegistrationToServer, stores it in
 * SharedPref, and then broadcasts "registrationComplete" whether or not the fetch succeeded.
 * Upload only starts when online with a non-empty API token. UpdateFCMRegistrationId posts the
 * token in the background and clears the pending-upload flag on success, so tokenToServer being
 * true means the server may still hold an older token.
 */
package com.zalviren.familytree.firebase.pushnotifications;

import android.app.IntentService;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalviren.familytree.R;
import com.zalviren.familytree.models.User;
import com.zalviren.familytree.services.PostService;
import com.zalviren.familytree.utils.ConnectionDetector;
import com.zalviren.familytree.utils.SharedPref;
import com.zalviren.familytree.utils.Utills;
import com.google.android.gms.iid.InstanceID;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    private static final String[] TOPICS = {"global"};
    /**
     * Static so other classes can read the last fetched token; it stays "n/a" until a fetch
     * succeeds in this process.
     */
    public static String token = "n/a";
    private SharedPref pref;

    public RegistrationIntentService() {
        super(TAG);
    }

    private void sendRegistrationToServer(String token) {
        ConnectionDetector cd = new ConnectionDetector(this);
        try {
            if (cd.isConnectedToInternet() && !pref.getApiToken().isEmpty()) {
                new UpdateFCMRegistrationId(token).execute();
                Utills.updateDeviceTokenOnFirebaseDb(token);
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Set before sendRegistrationToServer, which reads the API token from it.
        pref = SharedPref.getInstance();

        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
                    "GCM", null);
            Log.e(TAG, "GCM Registration Token received");

            sendRegistrationToServer(token);

            // Marks the token as pending upload and stores it, whether or not an upload was
            // started.
            pref.setTokenToServer(true);
            pref.setToken(token);
        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
        }

        try {
            // Notify UI that registration has completed.
            Intent registrationComplete = new Intent("registrationComplete");
            LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
        } catch (Exception e) {
        }
    }

    public class UpdateFCMRegistrationId extends AsyncTask<Void, Void, Void> {

        String status_code;
        final ConnectionDetector cd = new ConnectionDetector(RegistrationIntentService.this);
        final String token;

        UpdateFCMRegistrationId(String token) {
            this.token = token;

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {


                if (cd.isConnectedToInternet()) {
                    PostService postService = new PostService(RegistrationIntentService.this);
                    User user = new User();

                    user.setApiToken(pref.getApiToken());

                    user.setDeviceId(token);
                    status_code = postService.updateDeviceId(user);

                } else {
                    // Offline sets "201" rather than leaving the code null, so onPostExecute still
                    // has a value to compare.
                    status_code = "201";
                }


            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {

                // Runs on the main thread; clearing tokenToServer marks the upload done. A null
                // status_code from a failed request lands in the empty catch and leaves both
                // stored values unchanged.
                if (status_code.equalsIgnoreCase(getString(R.string.success_value))) {
                    pref.setTokenToServer(false);
                    pref.setToken(token);
                }

            } catch (Exception ex) {

            }
        }
    }


}
