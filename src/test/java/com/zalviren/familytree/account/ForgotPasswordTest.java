/*
 * Tests the forgot-password sheet: an unknown e-mail gets the refusal in the sheet's message text,
 * a known one gets the reset message, and the button then reads Done and closes the sheet.
 */
package com.zalviren.familytree.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import com.zalviren.familytree.AppTestCase;
import com.zalviren.familytree.R;
import com.zalviren.familytree.login.LoginActivity;

import org.junit.Test;

public class ForgotPasswordTest extends AppTestCase {

    @Test
    public void forgotPasswordSendsTheResetForAKnownEmailAndShowsTheRefusalForAnUnknownOne() {
        api.addUser("ana@example.com", "secret1", "Ana", "Ruiz");
        LoginActivity login = launch(LoginActivity.class);
        login.findViewById(R.id.loginTvForgotPswd).performClick();
        // Waits until a BottomSheetDialog is on top and showing.
        Dialog sheet = AccountSteps.latestDialog(BottomSheetDialog.class);
        EditText email = sheet.findViewById(R.id.forgot_pw_edt_email);
        TextView message = sheet.findViewById(R.id.forgot_pw_tv_message);
        Button reset = sheet.findViewById(R.id.forgot_pw_bt_reset);

        // The sheet stays open after a refusal, so the same fields are used again for the second
        // try.
        email.setText("nobody@example.com");
        reset.performClick();
        AccountSteps.waitFor("the refusal", () -> message.getText().toString()
                .equals("No account is registered with this e-mail."));

        email.setText("ana@example.com");
        reset.performClick();
        AccountSteps.waitFor("the reset message", () -> message.getText().toString()
                .equals("A password reset link has been sent to ana@example.com."));
        assertEquals("Done", reset.getText().toString());
        // Once the reset has been sent, the same button dismisses the sheet instead of sending
        // again.
        reset.performClick();
        assertFalse(sheet.isShowing());
    }
}
