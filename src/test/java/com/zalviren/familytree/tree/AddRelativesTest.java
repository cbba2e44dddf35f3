/*
 * Drives the tree, add-member form and profile screens under Robolectric to check that adding
 * people reaches the local rows, the drawn tree and the server's tree. Most tests follow one path:
 * a click starts AddMemberActivity, openForResult picks it up, save fills and submits it, backFrom
 * hands the result back to the caller, and sync runs the upload before serverTree is read list by
 * list. Adds start from Add Me, from a member's plus button, from the Relatives tab of my profile
 * or from the drawer header. The last test submits an empty form and checks that every required
 * field reports its message and nothing is stored.
 */
package com.zalviren.familytree.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import com.google.gson.JsonObject;
import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.AddMemberActivity;
import com.zalviren.familytree.activities.TreeActivity;
import com.zalviren.familytree.profile.ProfileActivity;

import org.junit.Test;

import java.time.Duration;

import java.util.Arrays;
import java.util.Collections;

public class AddRelativesTest extends TreeTestCase {

    @Test
    public void addMeThenEveryKindOfRelativeFromThePlusButton() {
        TreeActivity tree = myTree();
        // Ana has to exist before the loop, because each relative below is added from her node's
        // plus button.
        tree.findViewById(R.id.artBtAddMe).performClick();
        AddMemberActivity form = openForResult(tree, AddMemberActivity.class);
        form.findViewById(R.id.amRbFemale).performClick();
        save(form, "Ana", "Ruiz", "1990-03-05");
        backFrom(form);
        sync();
        // Each entry holds the menu item to choose, the first name and the birth date given to
        // save. Only the sibling gets a date; every other entry passes null.
        String[][] relatives = {
                {"Add Father", "Luis", null}, {"Add Mother", "Marta", null}, {"Add Spouse", "Pedro", null},
                {"Add Child", "Sofia", null}, {"Add Siblings", "Bruno", "1985-01-01"}, {"Add Grand Father", "Jorge", null},
                {"Add Grand Mother", "Rosa", null}, {"Add Great Grand Father", "Pablo", null},
                {"Add Great Grand Mother", "Ines", null}};
        for (String[] relative : relatives) {
            tapPlus(tree, "Ana");
            choose(relative[0]);
            form = openForResult(tree, AddMemberActivity.class);
            save(form, relative[1], "Ruiz", relative[2]);
            backFrom(form);
            // Before sync the new row's s_id is still "-1". The relative's name is the assertion
            // message, so a failure names the entry that broke.
            assertEquals(relative[1], "-1", row(relative[1]).get("s_id"));
            assertTrue(relative[1] + " drawn", drawnNames(tree).contains(relative[1]));
            // Syncing inside the loop uploads each relative before the next one is added, instead
            // of all nine at once at the end.
            sync();
        }

        assertFalse(pendingUploads());
        JsonObject server = serverTree();
        // The expected order within each pair is the order in which the relatives were added.
        assertEquals(Arrays.asList("Luis", "Marta"), names(server, "parents"));
        assertEquals(Arrays.asList("Jorge", "Rosa"), names(server, "grandparents"));
        assertEquals(Arrays.asList("Pablo", "Ines"), names(server, "greatgrandparents"));
        assertEquals(Collections.singletonList("Pedro"), names(server, "spouse"));
        assertEquals(Collections.singletonList("Sofia"), names(server, "childs"));
        assertEquals(Collections.singletonList("Bruno"), names(server, "siblings"));
        // Ten drawn names: Ana plus the nine relatives from the table.
        assertEquals(10, drawnNames(tree).size());
    }

    @Test
    public void addFromTheRelativesTabOfMyProfile() {
        TreeActivity tree = treeWithMe();
        tree.findViewById(R.id.relation_bottom_textview).performClick();
        ProfileActivity profile = openForResult(tree, ProfileActivity.class);
        // The add button can be null or hidden until the Relatives tab has loaded, so the test
        // waits for both conditions before clicking.
        waitUntil("the Relatives tab", () -> profile.findViewById(R.id.frBtAddRelatives) != null
                && profile.findViewById(R.id.frBtAddRelatives).isShown());
        profile.findViewById(R.id.frBtAddRelatives).performClick();
        choose("Add Father");
        AddMemberActivity form = openForResult(profile, AddMemberActivity.class);
        save(form, "Luis", "Ruiz", null);
        backFrom(form);
        RecyclerView list = profile.findViewById(R.id.frRvRelativeList);
        waitUntil("Luis listed", () -> list.isShown() && list.getChildCount() == 1);
        assertEquals("Father", ((TextView) list.getChildAt(0).findViewById(R.id.adapter_RlTvRelation)).getText().toString());
        // The new father is linked to me through Ana's parent_id, which holds Luis's
        // family_profile_id.
        assertEquals(row("Ana").get("parent_id"), row("Luis").get("family_profile_id"));

        // Backing out of the profile and then calling backFrom returns the result to the tree,
        // which must then draw Luis.
        profile.onBackPressed();
        backFrom(profile);
        assertTrue(drawnNames(tree).contains("Luis"));
        sync();
        assertEquals(Collections.singletonList("Luis"), names(serverTree(), "parents"));
    }

    @Test
    public void addMeFromTheDrawer() {
        TreeActivity tree = myTree();
        ((NavigationView) tree.findViewById(R.id.ndNavigation)).getHeaderView(0).performClick();
        // Advances the main looper 300 ms so that work posted by the header click runs before the
        // started activity is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        AddMemberActivity form = openForResult(tree, AddMemberActivity.class);
        save(form, "Ana", "Ruiz", "1990-03-05");
        backFrom(form);
        // "5" is the relation code that Add Me stores for the user's own row.
        assertEquals("5", row("Ana").get("relation"));
        assertEquals(Collections.singletonList("Ana"), drawnNames(tree));
        sync();
        assertEquals(Collections.singletonList("Ana"), names(serverTree(), "me"));
        // my profile, from the header and from its Edit Profile button, reports back to the tree
        ((NavigationView) tree.findViewById(R.id.ndNavigation)).getHeaderView(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The profile opened from the header is not used. The Edit Profile button in the drawer
        // header then opens a second profile, and that one is edited.
        openForResult(tree, ProfileActivity.class);
        tree.findViewById(R.id.nhBtEditProfile).performClick();
        ProfileActivity profile = openForResult(tree, ProfileActivity.class);
        // The first-name field exists and becomes enabled only once the profile is in edit mode.
        waitUntil("edit mode", () -> profile.findViewById(R.id.faEtFirstName) != null && profile.findViewById(R.id.faEtFirstName).isEnabled());
        ((EditText) profile.findViewById(R.id.faEtFirstName)).setText("Anna");
        profile.findViewById(R.id.actProfLlSave).performClick();
        profile.onBackPressed();
        backFrom(profile);
        // The rename reaches the drawn tree through the returned result, before any upload has
        // run.
        assertEquals(Collections.singletonList("Anna"), drawnNames(tree));
        sync();
        assertEquals(Collections.singletonList("Anna"), names(serverTree(), "me"));
    }

    @Test
    public void requiredFieldsLeftEmptyShowTheirMessages() {
        TreeActivity tree = myTree();
        tree.findViewById(R.id.artBtAddMe).performClick();
        AddMemberActivity form = openForResult(tree, AddMemberActivity.class);
        ((EditText) form.findViewById(R.id.amEtFirstName)).setText("");
        ((EditText) form.findViewById(R.id.amEtLastName)).setText("");
        form.findViewById(R.id.amBtAddUser).performClick();

        assertEquals(form.getString(R.string.enter_first_name), ((EditText) form.findViewById(R.id.amEtFirstName)).getError().toString());
        assertEquals(form.getString(R.string.enter_last_name), ((EditText) form.findViewById(R.id.amEtLastName)).getError().toString());
        assertEquals(form.getString(R.string.enter_dob), ((TextView) form.findViewById(R.id.amTvDOB)).getError().toString());
        // A missing marital status is reported by a toast, not by an error on a field.
        assertEquals(form.getString(R.string.please_marital_status), latestToast());
        // A rejected submit keeps the form open and writes no row.
        assertFalse(form.isFinishing());
        assertTrue(rows().isEmpty());
    }

    /** My tree after "Add me" (Ana, on the server too). */
    private TreeActivity treeWithMe() {
        TreeActivity tree = myTree();
        tree.findViewById(R.id.artBtAddMe).performClick();
        AddMemberActivity form = openForResult(tree, AddMemberActivity.class);
        save(form, "Ana", "Ruiz", "1990-03-05");
        backFrom(form);
        sync();
        return tree;
    }
}
