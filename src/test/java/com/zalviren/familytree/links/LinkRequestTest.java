/*
 * Tests linking a friend to a relative in the user's tree and unlinking again, from the friend
 * list and from search results. friendList opens the find-friends screen from the tree's toolbar
 * and waits for friends to be listed. A Link to Tree button then opens a sheet of relatives not
 * yet offered, and choosing one and pressing link sends the request. Each test checks the button
 * text and state, the ids kept by FamilyTreeDb's getLinkSentData, and the request or tree on the
 * server, including the failures when no relative is chosen or the friendship has ended.
 */
package com.zalviren.familytree.links;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.AddFriendActivity;
import com.zalviren.familytree.activities.TreeActivity;
import com.zalviren.familytree.adapters.SearchAdapter;
import com.zalviren.familytree.dao.FamilyTreeDb;
import com.zalviren.familytree.familymembers.MeData;
import com.zalviren.familytree.familymembers.Parents;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

public class LinkRequestTest extends LinkSteps {

    /** The find-friends screen, opened from my tree once my friend list has loaded. */
    private AddFriendActivity friendList(TreeActivity tree) {
        // The menu button in the tree's toolbar starts the find-friends screen.
        tree.findViewById(R.id.ndToolbar).findViewById(R.id.tlIbMenu).performClick();
        AddFriendActivity screen = follow(tree, AddFriendActivity.class);
        RecyclerView list = screen.findViewById(R.id.asFriendList);
        waitUntil("my friends listed", () -> rows(list) > 0);
        settle();
        return screen;
    }

    @Test
    public void linkingAFriendToMyFatherSendsTheRequestAndMarksTheRowSent() {
        Person ana = person("ana@example.com", "Ana", "Ruiz");
        Person ben = person("ben@example.com", "Ben", "Soto");
        String me = node(ana, "5", "0", "Ana", "2");
        String father = node(ana, "1", me, "Luis", "1");
        befriend(ana, ben);

        AddFriendActivity screen = friendList(openMyTree(ana));
        // Ben is Ana's only friend, so row 0 is his, and its button still offers a link.
        Button link = row(screen.findViewById(R.id.asFriendList), 0).findViewById(R.id.afBtLinkTree);
        assertEquals("Link to Tree", link.getText().toString());
        link.performClick();

        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView relatives = sheet.findViewById(R.id.plRvChooseMember);
        // The sheet lists Luis with his relation, and the label ends in a space.
        assertEquals("Luis Ruiz (Father) ", text(row(relatives, 0), R.id.apltTvName));
        row(relatives, 0).findViewById(R.id.llPopupList).performClick();
        ((RecyclerView) screen.findViewById(R.id.asFriendList)).getAdapter().notifyDataSetChanged(); // rows rebuilt, as for a next page
        // Link is pressed after the rebuild, so the Button kept earlier must still be the one
        // relabelled Link Sent.
        sheet.findViewById(R.id.plBtLinkMember).performClick();

        waitForToast("Link request sent.");
        // Success closes the sheet, relabels and disables the button, and records Ben's id
        // locally.
        assertFalse(sheet.isShowing());
        assertEquals("Link Sent", link.getText().toString());
        assertFalse(link.isEnabled());
        assertEquals(Collections.singletonList(ben.id), new FamilyTreeDb(app).getLinkSentData());
        assertEquals(1, linkRequests(ben, false).size());
        // The server request names Luis's node as forprofile_id, with relation code "1" for
        // Father.
        assertEquals(father, field(linkRequests(ben, false).get(0), "forprofile_id"));
        assertEquals("1", field(linkRequests(ben, false).get(0), "relationid"));
    }

    @Test
    public void aLinkRequestToAFriendOnTheSecondPageStaysSentWhenTheListOpensAgain() {
        // With pages of two, the third friend arrives only with a second page.
        api.setPageSize(2);
        Person ana = person("ana@example.com", "Ana", "Ruiz");
        node(ana, "1", node(ana, "5", "0", "Ana", "2"), "Luis", "1");
        Person dora = null;
        for (String name : new String[]{"Ben", "Cleo", "Dora"}) {
            dora = person(name.toLowerCase() + "@example.com", name, "Soto");
            befriend(ana, dora);
        }
        TreeActivity tree = openMyTree(ana);
        AddFriendActivity screen = friendList(tree);
        waitUntil("the second page", () -> rows(screen.findViewById(R.id.asFriendList)) == 3);
        friendRow(screen, "Dora Soto").findViewById(R.id.afBtLinkTree).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        row(sheet.findViewById(R.id.plRvChooseMember), 0).findViewById(R.id.llPopupList).performClick();
        sheet.findViewById(R.id.plBtLinkMember).performClick();
        waitForToast("Link request sent.");

        // The screen is opened again from the same tree and paged out fully, and the local record
        // must still hold Dora's id exactly once.
        AddFriendActivity again = friendList(tree);
        waitUntil("the second page again", () -> rows(again.findViewById(R.id.asFriendList)) == 3);
        settle();
        assertEquals(Collections.singletonList(dora.id), new FamilyTreeDb(app).getLinkSentData());
    }

    /** The friend row of the list that shows this name. */
    private static android.view.View friendRow(AddFriendActivity screen, String name) {
        RecyclerView list = screen.findViewById(R.id.asFriendList);
        // Rows are matched by afTvFriendName, and a name found on no row fails the test.
        for (int i = 0; i < rows(list); i++)
            if (text(row(list, i), R.id.afTvFriendName).equals(name)) return row(list, i);
        throw new AssertionError("no friend row " + name);
    }

    @Test
    public void eachRelativeSendsItsRelationCodeAndIsNotOfferedAgain() {
        Person ana = person("ana@example.com", "Ana", "Ruiz");
        String me = node(ana, "5", "0", "Ana", "2");
        String father = node(ana, "1", me, "Luis", "1");
        node(ana, "3", father, "Marta", "2");
        node(ana, "1", father, "Jorge", "1");
        node(ana, "4", me, "Tomas", "1");
        node(ana, "3", me, "Pablo", "1");
        node(ana, "2", me, "Hugo", "1");
        node(ana, "2", me, "Lia", "2");
        // In the sheet's order: grandparents, parents, siblings, spouse, children.
        String[][] relatives = {{"Jorge Ruiz (Grand Father) ", "11"}, {"Luis Ruiz (Father) ", "1"},
                {"Marta Ruiz (Mother) ", "6"}, {"Tomas Ruiz (Brother) ", "8"}, {"Pablo Ruiz (Husband) ", "3"},
                {"Hugo Ruiz (Son) ", "10"}, {"Lia Ruiz (Daughter) ", "9"}};
        // There is one friend per relative, so each pass of the loop below links a new friend.
        Person[] friends = new Person[relatives.length];
        for (int i = 0; i < friends.length; i++) {
            friends[i] = person("friend" + i + "@example.com", "Friend", "No" + i);
            befriend(ana, friends[i]);
        }

        AddFriendActivity screen = friendList(openMyTree(ana));
        // Each pass links the next friend to the first relative offered. As relatives are taken,
        // the sheet shrinks by one; for example, pass 2 offers 5 of the 7, with Marta first.
        for (int i = 0; i < friends.length; i++) {
            friendRow(screen, "Friend No" + i).findViewById(R.id.afBtLinkTree).performClick();
            Dialog sheet = ShadowDialog.getLatestDialog();
            RecyclerView offered = sheet.findViewById(R.id.plRvChooseMember);
            // A relative with a request already sent is left out of the sheet.
            assertEquals(relatives.length - i, rows(offered));
            assertEquals(relatives[i][0], text(row(offered, 0), R.id.apltTvName));
            row(offered, 0).findViewById(R.id.llPopupList).performClick();
            sheet.findViewById(R.id.plBtLinkMember).performClick();
            waitForToast("Link request sent.");
            // Clearing toasts keeps the next pass's wait from matching this pass's toast.
            ShadowToast.reset();
            // The relative's label is the failure message, naming the relative whose code was
            // wrong.
            assertEquals(relatives[i][0], relatives[i][1], field(linkRequests(friends[i], false).get(0), "relationid"));
        }
    }

    @Test
    public void aLinkRequestNeedsAChosenRelativeAndAFriendship() {
        Person ana = person("ana@example.com", "Ana", "Ruiz");
        Person ben = person("ben@example.com", "Ben", "Soto");
        node(ana, "1", node(ana, "5", "0", "Ana", "2"), "Luis", "1");
        befriend(ana, ben);
        AddFriendActivity screen = friendList(openMyTree(ana));
        Button link = friendRow(screen, "Ben Soto").findViewById(R.id.afBtLinkTree);

        link.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Pressing link without a choice gives a prompt and leaves the sheet open.
        sheet.findViewById(R.id.plBtLinkMember).performClick();
        waitForToast("Please select a family member first.");
        assertTrue(sheet.isShowing());

        // Ben ends the friendship while Ana's list still shows him.
        JsonObject unfriend = new JsonObject();
        unfriend.addProperty("friendid", ana.id);
        // The unfriend goes through newunfriend with Ben's token and Ana's id as friendid.
        call("newunfriend", ben.token, unfriend);
        RecyclerView relatives = sheet.findViewById(R.id.plRvChooseMember);
        row(relatives, 0).findViewById(R.id.llPopupList).performClick();
        sheet.findViewById(R.id.plBtLinkMember).performClick();
        // Sending then fails with a retry toast, and nothing changes: not the button, not the
        // local record, not Ben's requests.
        waitForToast("Please try again.");
        assertEquals("Link to Tree", link.getText().toString());
        assertTrue(new FamilyTreeDb(app).getLinkSentData().isEmpty());
        assertEquals(0, linkRequests(ben, false).size());
    }

    @Test
    public void unlinkingALinkedFriendFreesTheRelative() {
        Person ana = person("ana@example.com", "Ana", "Ruiz");
        Person ben = person("ben@example.com", "Ben", "Soto");
        String father = node(ana, "1", node(ana, "5", "0", "Ana", "2"), "Luis", "1");
        befriend(ana, ben);
        linkRequest(ana, ben, father, "1");
        // Ben answers Ana's request with "2", which links him to Luis, as the assertion below
        // confirms.
        answerLinkRequest(ben, "2");
        TreeActivity tree = openMyTree(ana);
        // Luis's row id is found locally through Ana's own node and then checked to carry Ben's
        // id.
        String fatherRow = new Parents(app, false, new MeData(app, ana.id, false).getMyId()).getFatherid();
        assertEquals(ben.id, new FamilyTreeDb(app).getRelativeDataByProfileId(fatherRow, false).getLiveProfileUserId());

        AddFriendActivity screen = friendList(tree);
        Button link = friendRow(screen, "Ben Soto").findViewById(R.id.afBtLinkTree);
        // A linked friend's button reads Unlink Tree and asks for confirmation.
        assertEquals("Unlink Tree", link.getText().toString());
        link.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        waitForToast("Tree unlinked from Ben Soto");
        assertEquals("Link to Tree", link.getText().toString());
        // Unlinking resets Luis to "0" both in the local database and on the server.
        assertEquals("0", new FamilyTreeDb(app).getRelativeDataByProfileId(fatherRow, false).getLiveProfileUserId());
        assertEquals("0", field(tree(ana).getAsJsonArray("parents").get(0), "liveprofileuserid"));
    }

    @Test
    public void aFriendFoundBySearchIsUnlinkedAndLinkedAgain() {
        Person ana = person("ana@example.com", "Ana", "Ruiz");
        Person ben = person("ben@example.com", "Ben", "Soto");
        String father = node(ana, "1", node(ana, "5", "0", "Ana", "2"), "Luis", "1");
        befriend(ana, ben);
        linkRequest(ana, ben, father, "1");
        answerLinkRequest(ben, "2");
        AddFriendActivity screen = friendList(openMyTree(ana));

        ((SearchView) screen.findViewById(R.id.searchSvUsers)).setQuery("Ben", true);
        RecyclerView found = screen.findViewById(R.id.asFriendList);
        // A search swaps in a SearchAdapter, so the wait checks the adapter type as well as the
        // row count.
        waitUntil("Ben found", () -> found.getAdapter() instanceof SearchAdapter && rows(found) == 1);
        settle();
        // Search rows have their own link button, adsBtLinkTree.
        Button link = row(found, 0).findViewById(R.id.adsBtLinkTree);
        assertEquals("Unlink Tree", link.getText().toString());
        link.performClick();
        // Search confirms the unlink through a bottom sheet.
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_sheet_bt_positive).performClick();
        waitForToast("Tree unlinked from Ben Soto");
        assertEquals("0", field(tree(ana).getAsJsonArray("parents").get(0), "liveprofileuserid"));

        // The same button now offers a link again and opens the relatives sheet with Luis free.
        link.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView relatives = sheet.findViewById(R.id.plRvChooseMember);
        assertEquals("Luis Ruiz (Father) ", text(row(relatives, 0), R.id.apltTvName));
        row(relatives, 0).findViewById(R.id.llPopupList).performClick();
        found.getAdapter().notifyDataSetChanged(); // rows rebuilt, as for a next page
        sheet.findViewById(R.id.plBtLinkMember).performClick();
        waitForToast("Link request sent.");
        assertEquals("Link Sent", link.getText().toString());
        assertEquals(Collections.singletonList(ben.id), new FamilyTreeDb(app).getLinkSentData());
        assertEquals(father, field(linkRequests(ben, false).get(0), "forprofile_id"));
        ((android.view.View) link.getParent()).findViewById(R.id.adsBtMessage).performClick();
        assertTrue(started(screen).getStringExtra(app.getString(R.string.friend_data)).contains("Soto"));
    }
}
