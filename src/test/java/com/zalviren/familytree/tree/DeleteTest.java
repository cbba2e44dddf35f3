/*
 * Checks what deleting a member from the profile menu removes: rows are flagged is_deleted
 * locally, the drawn tree shrinks, and after sync the server lists drop them. Trees are seeded on
 * the server through relation codes and anchor ids, then loaded by myTree. The delete helper goes
 * from node to profile to menu to confirming sheet and back. The cases show the cascade following
 * the relation: a father takes his spouse and ancestors, a spouse or a child goes alone, and
 * deleting me flags my relatives and reopens an empty tree.
 */
package com.zalviren.familytree.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonObject;
import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.TreeActivity;
import com.zalviren.familytree.profile.ProfileActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

public class DeleteTest extends TreeTestCase {

    @Test
    public void deleteAMemberFromTheProfileMenu() {
        String t = anaOnTheServer();
        String ana = seed(t, "5", "0", "Ana", "2", "1990-03-05");
        // Code "1" anchored on Ana puts Luis in "parents". Code "3" anchored on Luis makes Marta
        // his spouse, and code "2" on Ana makes Sofia a child.
        String luis = seed(t, "1", ana, "Luis", "1", "1960-01-01");
        seed(t, "3", luis, "Marta", "2", "1962-01-01");
        // my father has a father: my mother still goes with him
        seed(t, "1", luis, "Jorge", "1", "1930-01-01");
        seed(t, "2", ana, "Sofia", "2", "2015-01-01");
        TreeActivity tree = myTree();
        // Five drawn members: Ana, Luis, Marta, Jorge and Sofia.
        waitUntil("the tree", () -> drawnNames(tree).size() == 5);

        delete(tree, "Luis");

        // Jorge is no longer drawn either, because he hangs from Luis.
        assertEquals(Arrays.asList("Ana", "Sofia"), drawnNames(tree));
        assertEquals("1", row("Luis").get("is_deleted"));
        assertEquals("1", row("Marta").get("is_deleted"));
        sync();
        assertFalse(pendingUploads());
        JsonObject server = serverTree();
        assertTrue(names(server, "parents").isEmpty());
        assertEquals(Collections.singletonList("Sofia"), names(server, "childs"));
    }

    @Test
    public void theCascadeFollowsTheRelation() {
        String t = anaOnTheServer();
        String ana = seed(t, "5", "0", "Ana", "2", "1990-03-05");
        String luis = seed(t, "1", ana, "Luis", "1", "1960-01-01");
        seed(t, "3", luis, "Marta", "2", "1962-01-01");
        String jorge = seed(t, "1", luis, "Jorge", "1", "1930-01-01");
        seed(t, "3", jorge, "Rosa", "2", "1932-01-01");
        seed(t, "3", ana, "Pedro", "1", "1989-01-01");
        seed(t, "2", ana, "Sofia", "2", "2015-01-01");
        TreeActivity tree = myTree();
        waitUntil("the tree", () -> drawnNames(tree).size() == 7);

        // a spouse goes alone
        delete(tree, "Marta");
        // Deleting Marta, a spouse, leaves Luis in place.
        assertEquals("0", row("Luis").get("is_deleted"));
        sync();
        assertEquals(Collections.singletonList("Luis"), names(serverTree(), "parents"));
        // my father takes his ancestors with him
        delete(tree, "Luis");
        // Luis's delete flags Jorge and Rosa too, since they hang from him.
        for (String gone : new String[]{"Luis", "Jorge", "Rosa"}) assertEquals(gone, "1", row(gone).get("is_deleted"));
        sync();
        assertTrue(names(serverTree(), "parents").isEmpty());
        assertTrue(names(serverTree(), "grandparents").isEmpty());
        // a child goes without my spouse or me
        delete(tree, "Sofia");
        // Sofia's delete leaves both her anchor and the spouse untouched.
        for (String kept : new String[]{"Ana", "Pedro"}) assertEquals(kept, "0", row(kept).get("is_deleted"));
        sync();
        assertTrue(names(serverTree(), "childs").isEmpty());
        assertEquals(Collections.singletonList("Pedro"), names(serverTree(), "spouse"));
        assertEquals(Arrays.asList("Ana", "Pedro"), drawnNames(tree));
        assertFalse(pendingUploads());
    }

    @Test
    public void deletingMyselfEmptiesMyTree() {
        String t = anaOnTheServer();
        String ana = seed(t, "5", "0", "Ana", "2", "1990-03-05");
        seed(t, "1", ana, "Luis", "1", "1960-01-01");
        TreeActivity tree = myTree();
        waitUntil("the tree", () -> drawnNames(tree).size() == 2);

        delete(tree, "Ana");

        // Deleting me starts a new TreeActivity and finishes the old one.
        TreeActivity empty = openForResult(tree, TreeActivity.class);
        assertTrue(tree.isFinishing());
        // The new tree offers Add Me again.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.artBtAddMe).getVisibility());
        assertEquals("1", row("Luis").get("is_deleted"));
        sync();
        assertFalse(pendingUploads());
        // Once the delete is uploaded, the server returns no tree at all.
        assertNull(serverTree());
    }

    /** Opens the member's profile from the tree, deletes it from the menu and returns to the tree. */
    private void delete(TreeActivity tree, String firstName) {
        node(tree, firstName).findViewById(R.id.uvLlUser).performClick();
        ProfileActivity profile = openForResult(tree, ProfileActivity.class);
        profile.findViewById(R.id.tlMenu).performClick();
        menuItem("Delete Profile");
        // The delete runs only after the positive button of the confirmation sheet is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_sheet_bt_positive).performClick();
        backFrom(profile);
    }
}
