/*
 * Checks what another person's profile shows, with every setup step done through the API. Ben
 * builds a three-person tree, and Ana reaches his profile from search and then opens his tree.
 * Four users stand in four different friendship states with Ana, and each profile's buttons must
 * match that state. A profile that is recreated, as on rotation, must reload the About of the
 * person it shows, with that person's private fields still hidden.
 */
package com.zalviren.familytree.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.AddFriendActivity;
import com.zalviren.familytree.activities.TreeActivity;
import com.zalviren.familytree.dao.FamilyTreeDb;
import com.zalviren.familytree.profile.ProfileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class ProfileTest extends FriendsTestCase {

    @Test
    public void anotherPersonsProfileAndTreeOpenFromTheSearch() {
        String ben = register("ben@example.com", "Ben", "Ortiz");
        String benMe = me(ben, "firstname", "Ben", "lastname", "Ortiz");
        // Two more nodes hang off Ben's own node through its id as profileid, so his tree has
        // three people in all.
        ok("POST", "addnode", ben, "relation", "1", "profileid", benMe, "firstname", "Carlos", "lastname", "Ortiz");
        ok("POST", "addnode", ben, "relation", "4", "profileid", benMe, "firstname", "Sofia", "lastname", "Ortiz");
        // Ana sends the request and Ben accepts, so they are friends and his tree can be opened.
        befriendOnServer(register("ana@example.com", "Ana", "Ruiz"), ben, api.userId("ben@example.com"));
        loginAs("ana@example.com", "secret1");

        AddFriendActivity search = launch(AddFriendActivity.class);
        // The tap goes to the row's llFriend layout, which opens the profile.
        row(searchFor(search, "ortiz"), 0).findViewById(R.id.llFriend).performClick();
        ProfileActivity profile = follow(search, ProfileActivity.class);

        waitUntil("Ben's profile", () -> "Ben Ortiz".equals(text(profile, R.id.actProfTvUsername)));
        // Opening the profile downloads Ben's tree: called with true, the local family table
        // counts 3 records, his own node and the two added ones.
        assertEquals(3, new FamilyTreeDb(app).showAllRecordFamilyTable(true));
        // The tree button shows because they are friends; the next test shows it hidden for a
        // stranger.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.actProfFbTree).getVisibility());
        profile.findViewById(R.id.actProfFbTree).performClick();
        TreeActivity tree = follow(profile, TreeActivity.class);
        // The tree is drawn later, so the test waits for one node's name before it checks the
        // other two.
        waitUntil("Ben's tree drawn", () -> names(tree.findViewById(R.id.artConstraintTree)).contains("Carlos"));
        assertTrue(names(tree.findViewById(R.id.artConstraintTree)).contains("Ben"));
        assertTrue("a sister under the only parent", names(tree.findViewById(R.id.artConstraintTree)).contains("Sofia"));
    }

    @Test
    public void theProfileShowsTheButtonsOfTheFriendshipState() {
        String ana = register("ana@example.com", "Ana", "Ruiz");
        String anaId = api.userId("ana@example.com");
        register("ben@example.com", "Ben", "Ortiz");
        register("cleo@example.com", "Cleo", "Ortiz");
        // Four states toward Ana: Ben is a stranger, Cleo has a request from Ana, Dora has sent
        // Ana a request, and Eva is a friend.
        request(ana, api.userId("cleo@example.com"));
        request(register("dora@example.com", "Dora", "Ortiz"), anaId);
        befriendOnServer(register("eva@example.com", "Eva", "Ortiz"), ana, anaId);
        loginAs("ana@example.com", "secret1");

        // All four profiles open with the same extras apart from the user id, so the buttons
        // differ only by how each person stands with Ana.
        ProfileActivity stranger = profileOf(api.userId("ben@example.com"), "Ben Ortiz");
        assertEquals("add friend", View.VISIBLE, stranger.findViewById(R.id.actProfLlAddFriend).getVisibility());
        assertEquals(View.GONE, stranger.findViewById(R.id.actProfLlRequestSent).getVisibility());
        assertEquals(View.GONE, stranger.findViewById(R.id.actRlFriendRequest).getVisibility());
        // A stranger's tree cannot be opened.
        assertEquals(View.GONE, stranger.findViewById(R.id.actProfFbTree).getVisibility());

        ProfileActivity asked = profileOf(api.userId("cleo@example.com"), "Cleo Ortiz");
        assertEquals("request sent", View.VISIBLE, asked.findViewById(R.id.actProfLlRequestSent).getVisibility());
        assertEquals(View.GONE, asked.findViewById(R.id.actProfLlAddFriend).getVisibility());
        assertEquals(View.GONE, asked.findViewById(R.id.actRlFriendRequest).getVisibility());

        ProfileActivity asking = profileOf(api.userId("dora@example.com"), "Dora Ortiz");
        assertEquals("accept or decline", View.VISIBLE, asking.findViewById(R.id.actRlFriendRequest).getVisibility());
        assertEquals(View.GONE, asking.findViewById(R.id.actProfLlAddFriend).getVisibility());
        assertEquals(View.GONE, asking.findViewById(R.id.actProfLlRequestSent).getVisibility());

        ProfileActivity friend = profileOf(api.userId("eva@example.com"), "Eva Ortiz");
        assertEquals("tree", View.VISIBLE, friend.findViewById(R.id.actProfFbTree).getVisibility());
        assertEquals(View.GONE, friend.findViewById(R.id.actProfLlAddFriend).getVisibility());
        assertEquals(View.GONE, friend.findViewById(R.id.actRlFriendRequest).getVisibility());
    }

    @Test
    public void aProfileRecreatedOnRotationStillShowsTheirAboutAsAnotherPersons() {
        String ben = register("ben@example.com", "Ben", "Ortiz");
        me(ben, "firstname", "Ben", "lastname", "Ortiz");
        register("ana@example.com", "Ana", "Ruiz");
        loginAs("ana@example.com", "secret1");
        // Built through a controller rather than launch, so the same activity can be recreated
        // below.
        ActivityController<ProfileActivity> rotated = Robolectric.buildActivity(ProfileActivity.class, new Intent(app, ProfileActivity.class)
                .putExtra(app.getString(R.string.family_profile_id), "")
                .putExtra(app.getString(R.string.user_id), api.userId("ben@example.com"))
                .putExtra(app.getString(R.string.is_friends), true)).setup();
        waitUntil("Ben's About", () -> "Ben".equals(text(rotated.get(), R.id.faEtFirstName)));
        // Ben's About hides the address field, as it does for another person's profile.
        assertEquals(View.GONE, rotated.get().findViewById(R.id.faTilAddress).getVisibility());

        // recreate rebuilds the activity as a rotation does; the About must load Ben again, not
        // Ana, with the address still hidden.
        rotated.recreate();
        waitUntil("Ben's About again", () -> "Ben".equals(text(rotated.get(), R.id.faEtFirstName)));
        assertEquals(View.GONE, rotated.get().findViewById(R.id.faTilAddress).getVisibility());
    }

    /** The texts of every TextView under a view: the names written on the tree's nodes. */
    private static List<String> names(View root) {
        // Walks the views depth first, adding a view's own text before its children's, so text
        // nested at any depth is collected.
        List<String> out = new ArrayList<>();
        if (root instanceof TextView) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(names(((ViewGroup) root).getChildAt(i)));
        return out;
    }
}
