package com.zalviren.familytree.firebase.pushnotifications;

import android.content.Intent;

import com.zalviren.familytree.utils.Config;
import com.zalviren.familytree.utils.SharedPref;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyInstanceIDListenerService extends FirebaseInstanceIdService {

    private static final String TAG = "MyInstanceIDLS";

    /**
     * Marks the token as pending upload, then hands off to RegistrationIntentService to fetch it
     * and send it.
     */
    @Override
    public void onTokenRefresh() {
        try {
            Config.flag_token = true;
            SharedPref.getInstance().setTokenToServer(true);
            // Fetch updated Instance ID token and notify our app's server of any changes (if applicable).
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        } catch (Exception e) {

        }
    }

}
