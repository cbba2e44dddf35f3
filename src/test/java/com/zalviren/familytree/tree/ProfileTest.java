/*
 * Opens a member's profile from the tree, switches it to edit mode from the menu and saves,
 * checking the local row at once and the server after sync. The first test also changes the
 * picture and expects the upload to keep the seeded server id. The second test recreates the
 * profile activity before editing, to check that the About fields and saving still work after
 * recreation.
 */
package com.zalviren.familytree.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.TreeActivity;
import com.zalviren.familytree.profile.ProfileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

public class ProfileTest extends TreeTestCase {

    @Test
    public void viewAndEditAMemberIncludingThePicture() {
        String t = anaOnTheServer();
        String ana = seed(t, "5", "0", "Ana", "2", "1990-03-05");
        String luis = seed(t, "1", ana, "Luis", "1", "1960-07-20");
        TreeActivity tree = myTree();
        waitUntil("the tree", () -> drawnNames(tree).size() == 2);

        node(tree, "Luis").findViewById(R.id.uvLlUser).performClick();
        ProfileActivity profile = openForResult(tree, ProfileActivity.class);
        waitUntil("About", () -> profile.findViewById(R.id.faEtFirstName) != null);
        assertEquals("Luis Ruiz", ((TextView) profile.findViewById(R.id.actProfTvUsername)).getText().toString());
        assertEquals("20-Jul-1960", ((TextView) profile.findViewById(R.id.faEtDOB)).getText().toString());
        // The About fields stay disabled until Edit Details is chosen from the menu.
        assertFalse(profile.findViewById(R.id.faEtCity).isEnabled());

        profile.findViewById(R.id.tlMenu).performClick();
        menuItem("Edit Details");
        assertTrue(profile.findViewById(R.id.faEtCity).isEnabled());
        ((EditText) profile.findViewById(R.id.faEtCity)).setText("Sevilla");
        File photo = picture("luis");
        profile.findViewById(R.id.actCIvUserPic).performClick();
        pickFromGallery(profile, photo);
        // Saving writes the row straight away, before the profile is left.
        profile.findViewById(R.id.actProfLlSave).performClick();
        assertEquals("Sevilla", row("Luis").get("city"));
        assertEquals(photo.getPath(), row("Luis").get("profile_picture_path"));

        profile.onBackPressed();
        backFrom(profile);
        sync();
        JsonObject server = serverTree().getAsJsonArray("parents").get(0).getAsJsonObject();
        // The server entry keeps the seeded id, so the edit updated the existing member and did
        // not create a new one.
        assertEquals(luis, server.get("user_profileid").getAsString());
        assertEquals("Sevilla", server.get("city").getAsString());
        assertEquals(8, download(server.get("profilepicturepath").getAsString()).getWidth());
        assertFalse(pendingUploads());
    }

    @Test
    public void aMembersProfileRecreatedOnRotationStillShowsAndSavesThem() {
        String t = anaOnTheServer();
        String ana = seed(t, "5", "0", "Ana", "2", "1990-03-05");
        seed(t, "1", ana, "Luis", "1", "1960-07-20");
        TreeActivity tree = myTree();
        waitUntil("the tree", () -> drawnNames(tree).size() == 2);
        node(tree, "Luis").findViewById(R.id.uvLlUser).performClick();
        // A separate controller is built from the intent that the tree started, because only a
        // controller can recreate the activity; the profile found by openForResult is used only
        // for its intent.
        ActivityController<ProfileActivity> rotated = Robolectric.buildActivity(ProfileActivity.class,
                openForResult(tree, ProfileActivity.class).getIntent()).setup();
        waitUntil("About", () -> rotated.get().findViewById(R.id.faEtFirstName) != null);

        rotated.recreate();
        ProfileActivity profile = rotated.get();
        waitUntil("About again", () -> profile.findViewById(R.id.faEtFirstName) != null);
        assertEquals("20-Jul-1960", ((TextView) profile.findViewById(R.id.faEtDOB)).getText().toString());
        // After recreation the profile is back in view mode and needs Edit Details again.
        assertFalse(profile.findViewById(R.id.faEtCity).isEnabled());
        profile.findViewById(R.id.tlMenu).performClick();
        menuItem("Edit Details");
        assertTrue(profile.findViewById(R.id.faEtCity).isEnabled());
        ((EditText) profile.findViewById(R.id.faEtCity)).setText("Sevilla");
        profile.findViewById(R.id.actProfLlSave).performClick();
        assertEquals("Sevilla", row("Luis").get("city"));
    }
}
