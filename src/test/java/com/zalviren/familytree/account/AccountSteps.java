package com.zalviren.familytree.account;

import static com.zalviren.familytree.AppTestCase.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.zalviren.familytree.R;
import com.zalviren.familytree.login.LoginActivity;
import com.zalviren.familytree.models.FamilyProfile;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the account tests do on the app's screens, and what they read back from them. */
final class AccountSteps {
    private AccountSteps() {
    }

    /** Opens the sign-up sheet of the login screen, fills it in and taps Sign up. */
    static void signUp(LoginActivity login, String email, String first, String last, String password, String confirm) {
        login.findViewById(R.id.signup_tv_label).performClick();
        type(login, R.id.signup_edt_email, email);
        type(login, R.id.signup_edt_first_name, first);
        type(login, R.id.signup_edt_last_name, last);
        type(login, R.id.signup_edt_password, password);
        type(login, R.id.signup_edt_conf_password, confirm);
        login.findViewById(R.id.signup_btn).performClick();
    }

    /** A row of the local family table, as the tree screen keeps them. */
    static FamilyProfile localRow(String userId, String first, String last) {
        FamilyProfile row = new FamilyProfile();
        row.setUserId(userId);
        row.setUserProfileId("-1");
        row.setFirstName(first);
        row.setLastName(last);
        row.setGender("2");
        row.setDateOfBirth("1990-01-01");
        row.setIsAlive("1");
        return row;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Types a code into the six boxes of the verification screen, one box after the other. */
    static void typeCode(Activity verification, String code) {
        int[] boxes = {R.id.actEVEtOtpNum1, R.id.actEVEtOtpNum2, R.id.actEVEtOtpNum3,
                R.id.actEVEtOtpNum4, R.id.actEVEtOtpNum5, R.id.actEVEtOtpNum6};
        for (int i = 0; i < boxes.length; i++) type(verification, boxes[i], code.substring(i, i + 1));
    }

    /** Taps an item of the drawer menu (BaseActivity runs it once the drawer has closed). */
    static void tapDrawerItem(Activity activity, int itemId) {
        NavigationView navigation = activity.findViewById(R.id.ndNavigation);
        navigation.getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    static boolean drawerItemVisible(Activity activity, int itemId) {
        NavigationView navigation = activity.findViewById(R.id.ndNavigation);
        return navigation.getMenu().findItem(itemId).isVisible();
    }

    /** Waits with the main looper's clock moving on (snackbar and dialog animations, delayed posts). */
    static void waitFor(String what, BooleanSupplier condition) {
        waitUntil(what, Duration.ofMillis(50), condition);
    }

    /** The dialog on top, once one of this type shows. */
    static <T extends Dialog> T latestDialog(Class<T> type) {
        waitFor("a " + type.getSimpleName(), () -> type.isInstance(ShadowDialog.getLatestDialog())
                && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /**
     * Waits until a snackbar on the activity's window shows this text, and then until it has gone,
     * so that the next message shows on its own.
     */
    static void expectSnackbar(Activity activity, String text) {
        List<String> shown = new ArrayList<>();
        BooleanSupplier showing = () -> {
            shown.clear();
            collectSnackbars(activity.getWindow().getDecorView(), shown);
            return shown.contains(text);
        };
        waitFor("snackbar \"" + text + "\"", showing);
        waitFor("snackbar \"" + text + "\" to go", () -> !showing.getAsBoolean());
    }

    private static void collectSnackbars(View view, List<String> into) {
        if (view.getId() == com.google.android.material.R.id.snackbar_text && view.isShown())
            into.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectSnackbars(((ViewGroup) view).getChildAt(i), into);
    }
}
