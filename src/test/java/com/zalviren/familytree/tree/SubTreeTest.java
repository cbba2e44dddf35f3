/*
 * Checks that tapping a drawn member's sub-tree button opens a second TreeActivity for a result.
 * For a plain relative, that screen draws the relative's own family. For a member linked to
 * another account, it draws that account's tree. Each test first seeds people on the test API
 * server with seed, then logs Ana in with myTree, so the screen shows what it downloads.
 * TreeTestCase helpers find nodes by first name and read their screen positions.
 */
package com.zalviren.familytree.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.TreeActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;

public class SubTreeTest extends TreeTestCase {

    @Test
    public void openAMembersSubTree() {
        String t = anaOnTheServer();
        // Anchor "0" makes Ana the first node; each later seed hangs on a server id that an
        // earlier seed returned.
        String ana = seed(t, "5", "0", "Ana", "2", "1990-03-05");
        String luis = seed(t, "1", ana, "Luis", "1", "1960-01-01");
        seed(t, "1", luis, "Jorge", "1", "1930-01-01");
        // my father's younger sister, alone on his right
        seed(t, "4", luis, "Elena", "2", "1962-01-01");
        TreeActivity tree = myTree();
        // Ana's own tree settles on three of the four seeded people, while Luis's tree below must
        // draw all four.
        waitUntil("my tree", () -> drawnNames(tree).size() == 3);

        node(tree, "Luis").findViewById(R.id.uvIbUserTree).performClick();
        // The sub-tree is a new TreeActivity started for a result, so openForResult launches it
        // and records Ana's tree as its caller.
        TreeActivity luisTree = openForResult(tree, TreeActivity.class);

        // Luis and Elena are both seeded on Jorge's side, so Elena's stored parent_id equals
        // Jorge's family_profile_id in the local table.
        assertEquals(row("Jorge").get("family_profile_id"), row("Elena").get("parent_id"));
        // A width above zero means layout has run, so the x positions compared next are real.
        waitUntil("Luis's tree", () -> drawnNames(luisTree).size() == 4 && node(luisTree, "Luis").getWidth() > 0);
        assertTrue(x(luisTree, "Luis") < x(luisTree, "Elena"));
        assertEquals(new HashSet<>(Arrays.asList("Jorge", "Luis", "Elena", "Ana")), new HashSet<>(drawnNames(luisTree)));
        // In the tree of the member whose tree is open, the switch-tree bar shows and that
        // member's own sub-tree button is gone.
        assertEquals(View.VISIBLE, luisTree.findViewById(R.id.artLlSwitchTree).getVisibility());
        assertEquals(View.GONE, node(luisTree, "Luis").findViewById(R.id.uvIbUserTree).getVisibility());
    }

    @Test
    public void openALinkedMembersTree() {
        // Ben's own tree holds Ben and Carlos, people Ana never seeded herself.
        api.addUser("ben@example.com", "secret2", "Ben", "Soto");
        String ben = apiToken("ben@example.com", "secret2");
        String benNode = seed(ben, "5", "0", "Ben", "1", "1988-01-01");
        seed(ben, "1", benNode, "Carlos", "1", "1950-01-01");
        String t = anaOnTheServer();
        String ana = seed(t, "5", "0", "Ana", "2", "1990-03-05");
        String pedro = seed(t, "3", ana, "Pedro", "1", "1989-01-01");
        befriendOnServer(t, ben, api.userId("ben@example.com"));
        // Ana asks that her node Pedro stand for Ben's account; Ben then answers the only pending
        // request with status "2".
        apiCall("POST", "linkprofile", json("api_token", t, "to_id", api.userId("ben@example.com"), "sent_id",
                api.userId(EMAIL), "relationid", "3", "forprofile_id", pedro));
        String link = apiCall("POST", "getalllinkrequest", json("api_token", ben)).getAsJsonArray("result")
                .get(0).getAsJsonObject().get("linkprofile_relationid").getAsString();
        apiCall("POST", "updatelinkprofilestatus", json("api_token", ben, "linkprofile_relationid", link,
                "request_response_statusid", "2"));
        TreeActivity tree = myTree();
        waitUntil("my tree", () -> drawnNames(tree).size() == 2);
        // After the answer, Pedro's local row carries Ben's user id and his node shows the link
        // icon.
        assertEquals(api.userId("ben@example.com"), row("Pedro").get("live_profile_user_id"));
        assertEquals(View.VISIBLE, node(tree, "Pedro").findViewById(R.id.uvLinkTreeIcon).getVisibility());

        node(tree, "Pedro").findViewById(R.id.uvIbUserTree).performClick();
        TreeActivity bensTree = openForResult(tree, TreeActivity.class);

        // Pedro's button opens Ben's tree rather than Pedro's relatives: only Ben and Carlos are
        // drawn, the title starts with Ben's name, and Ben's + button is not on screen.
        waitUntil("Ben's tree", () -> drawnNames(bensTree).size() == 2);
        assertEquals(new HashSet<>(Arrays.asList("Ben", "Carlos")), new HashSet<>(drawnNames(bensTree)));
        View toolbar = bensTree.findViewById(R.id.artToolbar);
        assertTrue(((TextView) toolbar.findViewById(R.id.tlTvTitle)).getText().toString().startsWith("Ben "));
        assertFalse(node(bensTree, "Ben").findViewById(R.id.uvAddMember).isShown());
    }
}
