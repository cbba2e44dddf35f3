/*
 * Covers sign-up from the login screen: a valid form registers with the fake API, signs in to
 * Firebase and opens the verification screen with its skip option. An invalid form, or an e-mail
 * the server already knows, only shows a snackbar. Each check fills the whole form again through
 * AccountSteps.signUp, and the last one confirms that a refused sign-up starts no screen and
 * stores no API token.
 */
package com.zalviren.familytree.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.zalviren.familytree.AppTestCase;
import com.zalviren.familytree.R;
import com.zalviren.familytree.emailverification.VerificationActivity;
import com.zalviren.familytree.login.LoginActivity;
import com.zalviren.familytree.utils.SharedPref;

import org.junit.Test;

public class SignupTest extends AppTestCase {

    @Test
    public void signUpRegistersSignsInToFirebaseAndOpensVerification() {
        LoginActivity login = launch(LoginActivity.class);

        AccountSteps.signUp(login, "mia@example.com", "Mia", "Lund", "secret1", "secret1");

        VerificationActivity verification = follow(login, VerificationActivity.class);
        // The user id the fake server assigned must be the one the app saved, which shows that the
        // app's session comes from the server's answer.
        assertEquals(api.userId("mia@example.com"), SharedPref.getInstance().getUserId());
        assertEquals("mia@example.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        assertEquals("We have sent a 6-digit code to mi*@example.com",
                ((TextView) verification.findViewById(R.id.act_verify_email_text)).getText().toString());
        assertEquals(View.VISIBLE, verification.findViewById(R.id.activity_verification_tv_skip).getVisibility());
    }

    @Test
    public void theSignUpFormShowsWhatIsWrongAndTheServersRefusal() {
        LoginActivity login = launch(LoginActivity.class);

        // The three local checks (address format, a 5-character password, mismatched confirmation)
        // run before any request; the assertNull below proves none of them reached the server.
        AccountSteps.signUp(login, "mia.example.com", "Mia", "Lund", "secret1", "secret1");
        AccountSteps.expectSnackbar(login, "Please enter a valid email address.");
        AccountSteps.signUp(login, "mia@example.com", "Mia", "Lund", "abc12", "abc12");
        AccountSteps.expectSnackbar(login, "Password must be at least 6 characters.");
        AccountSteps.signUp(login, "mia@example.com", "Mia", "Lund", "secret1", "secret2");
        AccountSteps.expectSnackbar(login, "Passwords do not match.");
        assertNull(api.userId("mia@example.com"));

        // Registers the address directly on the fake server under another password, so the next
        // valid sign-up can only fail with the server's own refusal.
        api.addUser("mia@example.com", "other12", "Mia", "Lund");
        AccountSteps.signUp(login, "mia@example.com", "Mia", "Lund", "secret1", "secret1");
        AccountSteps.expectSnackbar(login, "This e-mail is already registered.");
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(SharedPref.getInstance().getApiToken().isEmpty());
    }
}
