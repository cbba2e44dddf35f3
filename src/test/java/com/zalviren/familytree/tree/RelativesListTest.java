/*
 * Checks the Relatives tab of my profile: the rows it lists, their relation labels, and that
 * tapping one opens that member's profile. The first test seeds one relative of each kind and
 * expects the spouse first, then the parents, siblings and children. The second test recreates the
 * profile activity to check that the list is filled again.
 */
package com.zalviren.familytree.tree;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.TreeActivity;
import com.zalviren.familytree.profile.ProfileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RelativesListTest extends TreeTestCase {

    @Test
    public void theRelativesListOpensAMembersProfile() {
        String t = anaOnTheServer();
        String ana = seed(t, "5", "0", "Ana", "2", "1990-03-05");
        String luis = seed(t, "1", ana, "Luis", "1", "1960-01-01");
        seed(t, "3", luis, "Marta", "2", "1962-01-01");
        seed(t, "3", ana, "Pedro", "1", "1989-01-01");
        seed(t, "4", ana, "Bruno", "1", "1985-01-01");
        seed(t, "2", ana, "Sofia", "2", "2015-01-01");
        TreeActivity tree = myTree();
        waitUntil("my tree", () -> drawnNames(tree).size() == 6);

        tree.findViewById(R.id.relation_bottom_textview).performClick();
        ProfileActivity mine = openForResult(tree, ProfileActivity.class);
        RecyclerView list = mine.findViewById(R.id.frRvRelativeList);
        // Five rows: every seeded member except me.
        waitUntil("the relatives", () -> list != null && list.getChildCount() == 5);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(text(list.getChildAt(i), R.id.adapter_RlTvFriendName) + " " + text(list.getChildAt(i), R.id.adapter_RlTvRelation));
        // Marta, seeded as Luis's spouse, is labelled Mother. Bruno, seeded with code "4" on Ana,
        // is labelled Brother.
        assertEquals(Arrays.asList("Pedro Ruiz Spouse", "Luis Ruiz Father", "Marta Ruiz Mother", "Bruno Ruiz Brother",
                "Sofia Ruiz Daughter"), rows);

        // Row 1 is Luis, following the order asserted above.
        list.getChildAt(1).findViewById(R.id.llRelative).performClick();
        ProfileActivity luisProfile = openForResult(mine, ProfileActivity.class);
        assertEquals("Luis Ruiz", text(luisProfile.getWindow().getDecorView(), R.id.actProfTvUsername));
        // A relative's profile shows the tree button.
        assertEquals(View.VISIBLE, luisProfile.findViewById(R.id.actProfFbTree).getVisibility());
    }

    @Test
    public void theRelativesListIsShownAgainAfterRotation() {
        String t = anaOnTheServer();
        String ana = seed(t, "5", "0", "Ana", "2", "1990-03-05");
        seed(t, "1", ana, "Luis", "1", "1960-01-01");
        seed(t, "2", ana, "Sofia", "2", "2015-01-01");
        TreeActivity tree = myTree();
        waitUntil("my tree", () -> drawnNames(tree).size() == 3);
        tree.findViewById(R.id.relation_bottom_textview).performClick();
        // Builds a controllable copy of the profile from the same intent so that it can be
        // recreated.
        ActivityController<ProfileActivity> rotated = Robolectric.buildActivity(ProfileActivity.class,
                openForResult(tree, ProfileActivity.class).getIntent()).setup();
        waitUntil("the relatives", () -> rotated.get().findViewById(R.id.frRvRelativeList) != null);

        rotated.recreate();
        RecyclerView list = rotated.get().findViewById(R.id.frRvRelativeList);
        // Two rows, Luis and Sofia, with Luis first.
        waitUntil("the relatives again", () -> list != null && list.getChildCount() == 2);
        assertEquals("Luis Ruiz", text(list.getChildAt(0), R.id.adapter_RlTvFriendName));
    }
}
