/*
 * Checks both sharing paths of the tree: the bottom-bar share sends a JPEG screenshot of the tree,
 * and the drawer's invite sends the app link to installed apps that take shared text. Each test
 * reads the chooser intent that the tree starts and inspects the send intents inside it. installs
 * registers fake apps with the shadow package manager for text/plain sends.
 */
package com.zalviren.familytree.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcelable;

import com.google.android.material.navigation.NavigationView;
import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.TreeActivity;
import com.zalviren.familytree.utils.Config;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

public class ShareTest extends TreeTestCase {

    @Test
    public void shareAScreenshotOfMyTree() throws IOException {
        String t = anaOnTheServer();
        String ana = seed(t, "5", "0", "Ana", "2", "1990-03-05");
        seed(t, "1", ana, "Luis", "1", "1960-01-01");
        TreeActivity tree = myTree();
        // A positive width means the tree has been laid out, so the screenshot is not empty.
        waitUntil("my tree", () -> drawnNames(tree).size() == 2 && node(tree, "Ana").getWidth() > 0);

        tree.findViewById(R.id.share_bottom_textview).performClick();

        // The tree starts a chooser, and the actual send intent travels as its EXTRA_INTENT.
        Intent chooser = shadowOf(tree).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(Config.APP_URL));
        // The stream URI's path is read as a file path on the device.
        File screenshot = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        int treeWidth = tree.findViewById(R.id.artConstraintTree).getWidth();
        byte[] jpeg = Files.readAllBytes(screenshot.toPath());
        // The decoded JPEG must be exactly as wide as the tree's container view.
        assertEquals(treeWidth, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
    }

    @Test
    public void inviteFriendsFromTheDrawer() {
        // Three apps take shared text, but the chooser should offer only WhatsApp and Messenger.
        installs("com.whatsapp", "com.whatsapp.ContactPicker");
        installs("com.facebook.orca", "com.facebook.messenger.ShareActivity");
        installs("com.example.notes", "com.example.notes.NewNote");
        TreeActivity tree = myTree();

        ((NavigationView) tree.findViewById(R.id.ndNavigation)).getMenu().performIdentifierAction(R.id.invite, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        Intent chooser = shadowOf(tree).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent first = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Parcelable[] more = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        // WhatsApp becomes the main intent and Messenger the single extra one, so the notes app is
        // left out.
        assertEquals(1, more.length);
        assertEquals("com.whatsapp,com.facebook.orca", first.getPackage() + "," + ((Intent) more[0]).getPackage());
        assertEquals(Intent.ACTION_SEND, first.getAction());
        assertTrue(first.getStringExtra(Intent.EXTRA_TEXT).contains(Config.APP_URL));
    }

    /** An app on the device that takes shared text. */
    private void installs(String packageName, String activity) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = activity;
        info.filter = new IntentFilter(Intent.ACTION_SEND);
        // Registering under ACTION_SEND with type text/plain makes this app match a plain-text
        // share query.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
    }
}
