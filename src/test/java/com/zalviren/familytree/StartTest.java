/*
 * Tests the app's start through the launcher intent. A fresh install goes to login. A signed-in
 * user goes to the tree, and the stored push token is written under user_device_token/<userId>. A
 * leftover API token with no stored user but a current Facebook profile leads to a new Facebook
 * login. The last test checks that only a server version newer than the app's, together with the
 * forced flag, holds the start at the update dialog.
 */
package com.zalviren.familytree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.Uri;

import com.facebook.Profile;
import com.zalviren.familytree.activities.SplashActivity;
import com.zalviren.familytree.activities.TreeActivity;
import com.zalviren.familytree.login.LoginActivity;
import com.zalviren.familytree.utils.SharedPref;

import org.junit.Test;

import java.util.Map;
import org.robolectric.shadows.ShadowAlertDialog;

/** The app's start: the launcher activity, as Android creates it from the manifest. */
public class StartTest extends AppTestCase {

    @Test
    public void freshInstallGoesFromTheLauncherToLogin() {
        SplashActivity splash = launch(launcherIntent());
        assertEquals(SplashActivity.class, splash.getClass());
        follow(splash, LoginActivity.class);
    }

    @Test
    public void signedInUserStartsOnTheTreeKeepingThePushToken() {
        loginAs("ana@example.com", "secret1");
        // Set after loginAs, so the launch below is what writes it to the database.
        SharedPref.getInstance().setToken("push-token");
        follow(launch(launcherIntent()), TreeActivity.class);
        // firebaseValue reads the value stored at that path; the token is expected under
        // deviceToken.
        Map<?, ?> device = (Map<?, ?>) firebaseValue("user_device_token/" + SharedPref.getInstance().getUserId());
        assertEquals("push-token", device.get("deviceToken"));
    }

    @Test
    public void tokenWithoutAStoredUserLogsInAgainWithFacebook() {
        SharedPref.getInstance().setApiToken("left from an earlier session");
        // The Facebook profile stands for the earlier session; no user is stored, only the API
        // token.
        Profile.setCurrentProfile(new Profile("4711", "Ana", null, "Ruiz", "Ana Ruiz", Uri.parse("https://example.com/ana")));
        follow(launch(launcherIntent()), TreeActivity.class);
        assertEquals("1", SharedPref.getInstance().getUser().getAccount_typeid());
        // Logging in again replaces the leftover API token with a new one.
        assertFalse(SharedPref.getInstance().getApiToken().equals("left from an earlier session"));
    }

    @Test
    public void onlyANewerForcedVersionStopsTheStart() {
        // The about screen reports version 1.0, so "2.0" with forced flag "1" must stop the start
        // at the update dialog without opening any screen.
        api.setConfig("2.0", "1");
        SplashActivity splash = launch(launcherIntent());
        waitUntil("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "New Update Available".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Two cases that must go on to login: a newer version that is not forced, and a forced
        // version equal to the app's.
        api.setConfig("2.0", "0");
        follow(launch(launcherIntent()), LoginActivity.class);
        api.setConfig("1.0", "1");
        follow(launch(launcherIntent()), LoginActivity.class);

        // The dialog from an earlier launch is kept, so the wait below only passes for a dialog
        // shown after it.
        AlertDialog earlier = ShadowAlertDialog.getLatestAlertDialog();
        // "1.0.1" is newer than 1.0 only in its third part, so the version comparison must look at
        // all three parts.
        api.setConfig("1.0.1", "1");
        SplashActivity patched = launch(launcherIntent());
        waitUntil("the update dialog for a three-part version", () -> ShadowAlertDialog.getLatestAlertDialog() != earlier
                && "New Update Available".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        assertNull(shadowOf(patched).getNextStartedActivity());
    }
}
