/*
 * Splash screen that reads a user id from the launching intent's notification extra and opens that
 * user's profile, or shows the no-internet notice when offline.
 */
package com.zalviren.familytree.activities;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.zalviren.familytree.R;
import com.zalviren.familytree.utils.Utills;

public class LoadingActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);

        con = LoadingActivity.this;

        String userId = getIntent().getStringExtra(getString(R.string.notification_userid));

        // Any exception while opening the profile is swallowed, which leaves the splash layout
        // showing.
        try {

            if (isConnectedToInternet()) {
                Utills.openProfile(con, "", userId, true);
            } else {
                noInternet(con);
            }
        } catch (Exception ignored) {

        }
    }
}
