/*
 * Tests the login screen's rules. Wrong passwords and bad fields keep the user on login with no
 * API token stored. An unverified account must verify once its grace days are used up, and may go
 * on to the tree while some remain.
 */
package com.zalviren.familytree.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.zalviren.familytree.AppTestCase;
import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.TreeActivity;
import com.zalviren.familytree.emailverification.VerificationActivity;
import com.zalviren.familytree.login.LoginActivity;
import com.zalviren.familytree.utils.SharedPref;

import org.junit.Test;

public class LoginRulesTest extends AppTestCase {

    @Test
    public void loginShowsTheServersRefusalAndItsOwnFieldMessages() {
        api.addUser("ana@example.com", "secret1", "Ana", "Ruiz");
        LoginActivity login = launch(LoginActivity.class);

        submitLogin(login, "ana@example.com", "secret2");
        AccountSteps.expectSnackbar(login, "Invalid e-mail or password.");
        submitLogin(login, "ana@example.com", "");
        AccountSteps.expectSnackbar(login, "Password is required.");
        // Missing the '@', so the address check fails before any request is made.
        submitLogin(login, "ana.example.com", "secret1");
        AccountSteps.expectSnackbar(login, "Please enter a valid email address.");

        // None of the three attempts may open a screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(SharedPref.getInstance().getApiToken().isEmpty());
    }

    @Test
    public void anUnverifiedAccountMustVerifyOnceItsGraceDaysAreOver() {
        api.addUser("ana@example.com", "secret1", "Ana", "Ruiz");
        // With zero grace days, login opens verification and hides its skip option.
        api.setGraceDays(0);
        LoginActivity login = launch(LoginActivity.class);
        submitLogin(login, "ana@example.com", "secret1");
        VerificationActivity verification = follow(login, VerificationActivity.class);
        assertEquals(View.GONE, verification.findViewById(R.id.activity_verification_tv_skip).getVisibility());

        api.setGraceDays(5);
        login = launch(LoginActivity.class);
        submitLogin(login, "ana@example.com", "secret1");
        TreeActivity tree = follow(login, TreeActivity.class);
        // The grace days sent by the server are stored, and the drawer offers the verify item.
        assertEquals(5, SharedPref.getInstance().getDays());
        assertTrue(AccountSteps.drawerItemVisible(tree, R.id.verify_account));

        // the verification that the first login forced: login has finished, so the tree opens
        AccountSteps.typeCode(verification, api.verificationCode("ana@example.com"));
        verification.findViewById(R.id.actEVIvSend).performClick();
        follow(verification, TreeActivity.class);
    }
}
