/*
 * Exercises e-mail verification by code from two entry points. From the drawer, it refuses a wrong
 * code, resends, accepts the new code and hides the drawer item. After sign-up, it offers skip and
 * goes on to the tree. In the drawer case, Robolectric does not start or return across activities
 * by itself, so the test launches the recorded intent, sets the calling activity and delivers
 * result 204 back to the tree by hand.
 */
package com.zalviren.familytree.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.shadows.ShadowActivity;

public class VerificationTest extends AppTestCase {

    @Test
    public void verifyFromTheDrawerRefusesAWrongCodeResendsAndAcceptsTheNewCode() {
        TreeActivity tree = loginAs("ana@example.com", "secret1");
        AccountSteps.tapDrawerItem(tree, R.id.verify_account);
        ShadowActivity.IntentForResult started = shadowOf(tree).getNextStartedActivityForResult();
        // The tree screen starts verification for a result with request code 110; the same intent
        // is reused below when the result is handed back.
        assertEquals(110, started.requestCode);
        VerificationActivity verification = launch(started.intent);
        // Without a calling activity the verification screen would have no caller for its result,
        // and the result code checked below would not be set up as from a real start-for-result.
        shadowOf(verification).setCallingActivity(tree.getComponentName());
        View send = verification.findViewById(R.id.actEVIvSend);
        View resend = verification.findViewById(R.id.actEVTvResend);

        // A code that differs from the server's current one in every digit, so the send must be
        // refused.
        AccountSteps.typeCode(verification, otherCode(api.verificationCode("ana@example.com")));
        send.performClick();
        AccountSteps.expectSnackbar(verification, "The verification code is invalid.");

        // After a resend, the resend control is disabled, and the code read from the fake server
        // right after is the one to type.
        resend.performClick();
        AccountSteps.expectSnackbar(verification, "Verification code sent again.");
        assertFalse(resend.isEnabled());
        AccountSteps.typeCode(verification, api.verificationCode("ana@example.com"));
        send.performClick();

        // Verification finishes asynchronously once the server accepts the code, so the test waits
        // for the screen to finish before reading its result.
        AccountSteps.waitFor("verification to finish", verification::isFinishing);
        assertEquals(204, shadowOf(verification).getResultCode());
        assertTrue(SharedPref.getInstance().isUserVerified());
        // Delivers the 204 result to the tree screen by hand; this delivery is what makes the tree
        // hide its "verify account" drawer item.
        shadowOf(tree).receiveResult(started.intent, 204, null);
        assertFalse(AccountSteps.drawerItemVisible(tree, R.id.verify_account));
    }

    @Test
    public void afterSignUpVerificationOffersSkipAndOpensTheTree() {
        LoginActivity login = launch(LoginActivity.class);
        AccountSteps.signUp(login, "mia@example.com", "Mia", "Lund", "secret1", "secret1");
        VerificationActivity verification = follow(login, VerificationActivity.class);
        assertEquals(View.VISIBLE, verification.findViewById(R.id.activity_verification_tv_skip).getVisibility());

        AccountSteps.typeCode(verification, api.verificationCode("mia@example.com"));
        verification.findViewById(R.id.actEVIvSend).performClick();

        follow(verification, TreeActivity.class);
        assertTrue(SharedPref.getInstance().isUserVerified());
    }

    /** A six-digit code that is not this one. */
    private static String otherCode(String code) {
        StringBuilder other = new StringBuilder();
        // Adds 1 to each digit modulo 10, e.g. "123456" becomes "234567" and "9" becomes "0", so
        // every position changes; it assumes the code holds only the digits 0 to 9.
        for (char c : code.toCharArray()) other.append((char) ('0' + (c - '0' + 1) % 10));
        return other.toString();
    }
}
