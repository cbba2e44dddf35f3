/*
 * Tests the change-password screen opened from the tree screen's drawer. A successful change shows
 * a dialog whose positive button signs the user out: the login screen opens, the API token is
 * cleared and the user's status record gets 2. After that, only the new password logs in. The
 * second test walks through the screen's own field checks and the server's refusal of a wrong
 * current password; that refusal must not end the session.
 */
package com.zalviren.familytree.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.zalviren.familytree.AppTestCase;
import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.TreeActivity;
import com.zalviren.familytree.changepassword.ChangePasswordActivity;
import com.zalviren.familytree.login.LoginActivity;
import com.zalviren.familytree.utils.SharedPref;

import org.junit.Test;

import java.util.Map;

public class ChangePasswordTest extends AppTestCase {

    @Test
    public void changePasswordSignsOutAndOnlyTheNewPasswordLogsIn() {
        TreeActivity tree = loginAs("ana@example.com", "secret1");
        // The presence record for this user, read after the sign-out.
        String status = "user_status/" + SharedPref.getInstance().getUserId();
        AccountSteps.tapDrawerItem(tree, R.id.item_change_pw);
        ChangePasswordActivity screen = follow(tree, ChangePasswordActivity.class);

        change(screen, "secret1", "secret2", "secret2");
        AlertDialog done = AccountSteps.latestDialog(AlertDialog.class);
        // Signing out only happens once the success dialog is confirmed.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        LoginActivity login = follow(screen, LoginActivity.class);
        assertTrue(screen.isFinishing());
        assertTrue(SharedPref.getInstance().getApiToken().isEmpty());
        // 2 is the value also written when the app goes to the background, as PresenceTest checks.
        assertEquals(2L, ((Map<?, ?>) firebaseValue(status)).get("userStatus"));
        submitLogin(login, "ana@example.com", "secret1");
        // expectSnackbar also waits for the snackbar to go, so the next login attempt's result
        // shows on its own.
        AccountSteps.expectSnackbar(login, "Invalid e-mail or password.");
        submitLogin(login, "ana@example.com", "secret2");
        follow(login, TreeActivity.class);
    }

    @Test
    public void changePasswordShowsWhatIsWrongAndTheServersRefusal() {
        TreeActivity tree = loginAs("ana@example.com", "secret1");
        AccountSteps.tapDrawerItem(tree, R.id.item_change_pw);
        ChangePasswordActivity screen = follow(tree, ChangePasswordActivity.class);

        change(screen, "", "secret2", "secret2");
        AccountSteps.expectSnackbar(screen, "Please enter your current password.");
        // "abc12" has five characters, one short of the six the message asks for.
        change(screen, "secret1", "abc12", "abc12");
        AccountSteps.expectSnackbar(screen, "Password must be at least 6 characters.");
        change(screen, "secret1", "secret2", "secret3");
        AccountSteps.expectSnackbar(screen, "Passwords do not match.");
        // Passes every local check, so only the server can refuse it; the session's API token must
        // survive that refusal.
        change(screen, "secret9", "secret2", "secret2");
        AccountSteps.expectSnackbar(screen, "The current password is incorrect.");
        assertFalse(SharedPref.getInstance().getApiToken().isEmpty());
    }

    /**
     * Fills all three fields on every call, so nothing typed by an earlier attempt is left over.
     */
    private static void change(ChangePasswordActivity screen, String current, String fresh, String confirm) {
        AccountSteps.type(screen, R.id.change_pw_et_current_pw, current);
        AccountSteps.type(screen, R.id.change_pw_et_new_pw, fresh);
        AccountSteps.type(screen, R.id.change_pw_et_confirm_pw, confirm);
        screen.findViewById(R.id.change_pw_bt_change).performClick();
    }
}
