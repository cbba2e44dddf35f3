/*
 * Checks how locally added members get server ids and how the tree comes back from the server. The
 * first test builds a tree with a picture, then deletes the database and clears SharedPref so that
 * the next TreeActivity has to download everything again; the result must match the earlier
 * snapshot. The second test uploads relatives online and offline and checks that each one ends up
 * anchored to its relative's server id. A relative whose anchor has no server id yet waits for a
 * later upload. add runs plus button, form, back and sync for one relative, and family flattens
 * the live rows into a comparable map.
 */
package com.zalviren.familytree.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.AddMemberActivity;
import com.zalviren.familytree.activities.TreeActivity;
import com.zalviren.familytree.utils.SharedPref;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DataSyncTest extends TreeTestCase {

    @Test
    public void aFreshInstallLoggingInAsTheSameUserDownloadsTheSameTree() {
        TreeActivity tree = myTree();
        tree.findViewById(R.id.artBtAddMe).performClick();
        AddMemberActivity form = openForResult(tree, AddMemberActivity.class);
        // The picture file is picked from the gallery stub before saving, so Ana's row carries a
        // picture path to upload.
        File photo = picture("ana");
        form.findViewById(R.id.amIvImage).performClick();
        pickFromGallery(form, photo);
        save(form, "Ana", "Ruiz", "1990-03-05");
        backFrom(form);
        sync();
        add(tree, "Ana", "Add Father", "Luis");
        add(tree, "Ana", "Add Mother", "Marta");
        add(tree, "Ana", "Add Child", "Sofia");
        assertFalse(pendingUploads());
        // After sync Ana's local s_id equals the user_profileid of the single entry in the
        // server's "me" list.
        assertEquals(row("Ana").get("s_id"), serverTree().getAsJsonArray("me").get(0).getAsJsonObject()
                .get("user_profileid").getAsString());
        // The snapshot includes s_id, so the downloaded tree must reuse the same server ids and
        // not just the same names.
        Map<String, String> before = family();

        // Dropping the database and every SharedPref value leaves only the server copy, which
        // myTree must then load.
        app.deleteDatabase("Familytreedb.db");
        SharedPref.getInstance().clearAllData();
        TreeActivity again = myTree();

        // Four drawn members: Ana, Luis, Marta and Sofia.
        waitUntil("the downloaded tree", () -> drawnNames(again).size() == 4);
        assertEquals(before, family());
        // The picture path stored in the downloaded row must still fetch a decodable image from
        // the server.
        assertEquals(8, download(row("Ana").get("profile_picture_path")).getWidth());
    }

    @Test
    public void addnodeAnchorsEachRelativeToItsRelativesServerId() {
        api.addUser("ben@example.com", "secret2", "Ben", "Soto");
        String ben = apiToken("ben@example.com", "secret2");
        // Ben's tree is seeded first, with the inner seed's returned id as Carlos's anchor, so the
        // server already holds another user's rows when Ana's are uploaded.
        seed(ben, "1", seed(ben, "5", "0", "Ben", "1", "1988-01-01"), "Carlos", "1", "1950-01-01");
        TreeActivity tree = myTree();
        tree.findViewById(R.id.artBtAddMe).performClick();
        AddMemberActivity form = openForResult(tree, AddMemberActivity.class);
        save(form, "Ana", "Ruiz", "1990-03-05");
        backFrom(form);
        sync();
        add(tree, "Ana", "Add Spouse", "Pedro");
        // a child added on my spouse's node hangs from my spouse
        add(tree, "Pedro", "Add Child", "Sofia");
        assertEquals(Collections.singletonList("Sofia"), names(serverTree(), "childs"));

        // offline: my father, and my mother anchored to him, wait on the device
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network makes the device look offline, so these two adds stay local.
        shadowOf(cm).setActiveNetworkInfo(null);
        add(tree, "Ana", "Add Father", "Luis");
        add(tree, "Ana", "Add Mother", "Marta");
        // Restores the network info saved before going offline.
        shadowOf(cm).setActiveNetworkInfo(network);
        // back online, the next upload takes my father and my sibling; my mother's anchor had no server id yet
        add(tree, "Ana", "Add Siblings", "Bruno");
        // Marta is still "-1" because her anchor, Luis, had no server id when this upload was
        // built.
        assertEquals("-1", row("Marta").get("s_id"));
        assertEquals(Collections.singletonList("Luis"), names(serverTree(), "parents"));
        // the upload after that takes her
        tapPlus(tree, "Ana");
        choose("Add Child");
        form = openForResult(tree, AddMemberActivity.class);
        save(form, "Tomas", "Ruiz", null);
        backFrom(form);
        sync();

        assertFalse(pendingUploads());
        JsonObject server = serverTree();
        assertEquals(Arrays.asList("Luis", "Marta"), names(server, "parents"));
        assertEquals(Collections.singletonList("Bruno"), names(server, "siblings"));
        assertEquals(Arrays.asList("Sofia", "Tomas"), names(server, "childs"));
        // Every person in these server lists must map back by first name to a local row whose s_id
        // matches the server id. That s_id must also differ from the local family_profile_id,
        // which shows the two ids are kept apart.
        for (String list : new String[]{"me", "spouse", "parents", "siblings", "childs"})
            for (JsonElement e : server.getAsJsonArray(list)) {
                JsonObject person = e.getAsJsonObject();
                Map<String, String> local = row(person.get("firstname").getAsString());
                assertEquals(person.get("user_profileid").getAsString(), local.get("s_id"));
                assertNotEquals(local.get("family_profile_id"), local.get("s_id"));
            }
    }

    /** Adds a relative from a member's + button and runs the upload the tree starts. */
    private void add(TreeActivity tree, String on, String entry, String firstName) {
        tapPlus(tree, on);
        choose(entry);
        AddMemberActivity form = openForResult(tree, AddMemberActivity.class);
        // Every relative added through this helper gets the same last name and the birth date
        // 1950-01-01.
        save(form, firstName, "Ruiz", "1950-01-01");
        backFrom(form);
        sync();
    }

    /** Each live member with relation code, parent and spouse, by first name. */
    private Map<String, String> family() {
        // The first pass maps every row's local id to a first name, including deleted rows, so
        // parent_id and spouse_id can be shown as names. The second pass keeps only rows whose
        // is_deleted is "0".
        Map<String, String> names = new HashMap<>(), family = new HashMap<>();
        for (Map<String, String> r : rows()) names.put(r.get("family_profile_id"), r.get("first_name"));
        for (Map<String, String> r : rows())
            if ("0".equals(r.get("is_deleted")))
                family.put(r.get("first_name"), r.get("relation") + " parent:" + names.get(r.get("parent_id"))
                        + " spouse:" + names.get(r.get("spouse_id")) + " born:" + r.get("date_of_birth") + " s_id:" + r.get("s_id"));
        return family;
    }
}
