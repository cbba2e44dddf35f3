/*
 * Tests the screens reached from the tree screen's drawer, plus the language screen launched on
 * its own. openFromDrawer taps a menu item and moves the main looper's clock on so the item's
 * action runs. installShareTarget registers a fake app that answers plain-text send intents, so
 * the app's feedback and invite actions find a target. nextStarted waits for the next intent an
 * activity starts, and toastText reads the app's custom toast. The about and invite tests each run
 * twice, once with no target app installed, where a toast is expected, and once with one, where
 * the started intent is checked.
 */
package com.zalviren.familytree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.material.navigation.NavigationView;
import com.zalviren.familytree.activities.AboutUsActivity;
import com.zalviren.familytree.activities.ChangeLanguageActivity;
import com.zalviren.familytree.activities.TreeActivity;
import com.zalviren.familytree.utils.Config;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** About us and invite from the drawer, and the language screen that nothing starts. */
public class MoreScreensTest extends AppTestCase {

    private void openFromDrawer(TreeActivity tree, int item) {
        NavigationView navigation = tree.findViewById(R.id.ndNavigation);
        navigation.getMenu().performIdentifierAction(item, 0);
        // Idling for one second lets the posted menu action run after the drawer has closed;
        // without it, no screen opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the drawer closes first
    }

    private void installShareTarget(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Share";
        // Registered against an ACTION_SEND intent of type text/plain. Until this runs, the
        // package manager lists no app for that intent under this package.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
    }

    /** The text of the app's own toast view (BaseActivity.createToast). */
    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        // Returns null while no toast has been shown; otherwise it reads the tvToast text from the
        // toast's own view rather than the toast's default text.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tvToast)).getText().toString();
    }

    private static Intent nextStarted(Activity activity) {
        // A one-element array lets the lambda keep the intent it found. getNextStartedActivity
        // removes the intent it returns, so the value from the successful call must be kept.
        Intent[] next = new Intent[1];
        waitUntil("an activity started", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void aboutUsShowsTheVersionAndOpensTheStoreAndMail() {
        TreeActivity tree = loginAs("ana@example.com", "secret1");
        openFromDrawer(tree, R.id.aboutus);
        AboutUsActivity about = follow(tree, AboutUsActivity.class);
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.version_name_textview)).getText().toString());

        about.findViewById(R.id.btRateUs).performClick();
        Intent store = nextStarted(about);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse(Config.APP_URL), store.getData());

        about.findViewById(R.id.btFeedBack).performClick();
        // No mail app is registered yet, so the feedback button shows the no_email_clients toast
        // instead of starting anything.
        assertEquals(app.getString(R.string.no_email_clients), toastText());

        installShareTarget(app.getString(R.string.gmail_package));
        about.findViewById(R.id.btFeedBack).performClick();
        // The started intent wraps the mail intent in EXTRA_INTENT, as a chooser does, so the
        // checks read the inner intent.
        Intent mail = nextStarted(about).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getString(R.string.gmail_package), mail.getPackage());
        assertEquals(app.getString(R.string.feedback) + "(Android App)", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(Config.SEND_EMAIL, mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void inviteSharesTheStoreLinkThroughAMessagingApp() {
        TreeActivity tree = loginAs("ana@example.com", "secret1");
        openFromDrawer(tree, R.id.invite);
        // Without the messaging app installed, invite only shows the please_install hint.
        waitUntil("the install hint", () -> app.getString(R.string.please_install).equals(toastText()));

        installShareTarget(app.getString(R.string.whatsapp_package));
        openFromDrawer(tree, R.id.invite);
        Intent share = nextStarted(tree).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getString(R.string.whatsapp_package), share.getPackage());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(Config.APP_URL));
    }

    @Test
    public void choosingALanguageHighlightsIt() {
        // Launched directly, since no screen in these tests navigates to it.
        ChangeLanguageActivity screen = launch(ChangeLanguageActivity.class);
        RadioButton gujarati = screen.findViewById(R.id.aclRbGujarati);
        RadioButton english = screen.findViewById(R.id.aclRbEnglish);
        int selected = ContextCompat.getColor(app, R.color.text_color);
        int other = ContextCompat.getColor(app, R.color.gray_color);

        // Each click should give the clicked button the text colour and turn the other one gray.
        gujarati.performClick();
        assertEquals(selected, gujarati.getCurrentTextColor());
        assertEquals(other, english.getCurrentTextColor());
        english.performClick();
        assertEquals(selected, english.getCurrentTextColor());
        assertEquals(other, gujarati.getCurrentTextColor());
    }
}
