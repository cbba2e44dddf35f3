/*
 * Exercises the Family tab of the requests screen, reached from the tree's drawer, which shows
 * received link requests above sent ones. familyTab walks the drawer to RequestActivity and
 * selects the third tab, and familyRoot picks that tab's page out of the pager. Each test builds
 * trees and requests through LinkSteps helpers. It then checks the two lists, the paging order
 * between them, and what accept, decline and cancel do on the server.
 */
package com.zalviren.familytree.links;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.RequestActivity;
import com.zalviren.familytree.activities.TreeActivity;

import org.junit.Test;

public class FamilyTabTest extends LinkSteps {

    /** Drawer → Requests, then a tap on the Family tab; returns the tab's view. */
    private View familyTab(TreeActivity tree) {
        NavigationView drawer = tree.findViewById(R.id.ndNavigation);
        drawer.getMenu().performIdentifierAction(R.id.request, 0);
        // Gives the drawer's menu action time to start RequestActivity before follow looks for it.
        idleFor(1000);
        RequestActivity requests = follow(tree, RequestActivity.class);
        TabLayout tabs = requests.findViewById(R.id.arTlRequests);
        // The Family tab is expected at index 2.
        assertEquals("Family", tabs.getTabAt(2).getText().toString());
        tabs.getTabAt(2).select();
        ViewPager pages = requests.findViewById(R.id.arVpRequests);
        // Both conditions are needed: selecting a tab moves the pager first, and the fragment's
        // views appear later.
        waitUntil("the Family tab", () -> pages.getCurrentItem() == 2 && requests.findViewById(R.id.fragment_link_root) != null);
        return familyRoot(pages);
    }

    private static View familyRoot(ViewPager pages) {
        // ViewPager keeps neighbouring pages as children too, so the page holding
        // fragment_link_root is searched for rather than taken by index.
        for (int i = 0; i < pages.getChildCount(); i++)
            if (pages.getChildAt(i).findViewById(R.id.fragment_link_root) != null) return pages.getChildAt(i);
        throw new AssertionError("no Family tab");
    }

    @Test
    public void theFamilyTabListsReceivedAndSentLinkRequests() {
        Person ana = person("ana@example.com", "Ana", "Ruiz");
        Person ben = person("ben@example.com", "Ben", "Soto");
        Person cris = person("cris@example.com", "Cris", "Vega");
        String anaFather = node(ana, "1", node(ana, "5", "0", "Ana", "2"), "Luis", "1");
        String benMother = node(ben, "3", node(ben, "1", node(ben, "5", "0", "Ben", "1"), "Tito", "1"), "Eva", "2");
        befriend(ana, ben);
        befriend(ben, cris);
        linkRequest(ana, ben, anaFather, "1");
        // Ben both receives Ana's request, shown with code "1" as Father, and sends one to Cris,
        // so each list gets one row.
        linkRequest(ben, cris, benMother, "6");

        View tab = familyTab(openMyTree(ben));
        RecyclerView received = tab.findViewById(R.id.rvFriendRequest);
        RecyclerView sent = tab.findViewById(R.id.rvYourRequest);
        // The two lists load separately, so the wait holds until both have a row.
        waitUntil("both lists", () -> rows(received) == 1 && rows(sent) == 1);
        assertEquals("Ana Ruiz added you as Father in Family Tree", text(row(received, 0), R.id.adapter_frTvFriendName));
        assertEquals("Cris Vega", text(row(sent, 0), R.id.asTvFriendName));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.afrTvSentLabel).getVisibility());
    }

    @Test
    public void receivedRequestsArePagedBeforeTheSentOnes() {
        Person ben = person("ben@example.com", "Ben", "Soto");
        String benMe = node(ben, "5", "0", "Ben", "1");
        // Sixteen received requests are one more than the first page of 15, so a second page must
        // load before anything else.
        for (int i = 0; i < 16; i++) {
            Person p = person("cousin" + i + "@example.com", "Cousin", "No" + i);
            befriend(p, ben);
            linkRequest(p, ben, node(p, "5", "0", "Cousin", "1"), "8");
        }
        Person cris = person("cris@example.com", "Cris", "Vega");
        befriend(ben, cris);
        linkRequest(ben, cris, node(ben, "1", benMe, "Tito", "1"), "1");

        View tab = familyTab(openMyTree(ben));
        RecyclerView received = tab.findViewById(R.id.rvFriendRequest);
        RecyclerView sent = tab.findViewById(R.id.rvYourRequest);
        waitUntil("the first page", () -> rows(received) == 15);
        // The sent list stays empty while received pages remain to be fetched.
        assertEquals(0, rows(sent));
        // Newest comes first: the last request made, from Cousin No15, heads the list, and code
        // "8" reads as Brother.
        assertEquals("Cousin No15 added you as Brother in Family Tree", text(row(received, 0), R.id.adapter_frTvFriendName));

        NestedScrollView scroll = tab.findViewById(R.id.scrollNested);
        // Scrolling the nested view to its bottom asks for the next page. The one leftover
        // received request arrives, and then the sent list loads its single row.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
        waitUntil("the second page and the sent list", () -> rows(received) == 16 && rows(sent) == 1);
        // Cousin No0, the first request made, ends the list at index 15.
        assertEquals("Cousin No0 added you as Brother in Family Tree", text(row(received, 15), R.id.adapter_frTvFriendName));
    }

    @Test
    public void acceptingLinksTheTreesAndDecliningDropsTheRequest() {
        Person ana = person("ana@example.com", "Ana", "Ruiz");
        Person ben = person("ben@example.com", "Ben", "Soto");
        Person cris = person("cris@example.com", "Cris", "Vega");
        String anaFather = node(ana, "1", node(ana, "5", "0", "Ana", "2"), "Luis", "1");
        String crisSon = node(cris, "2", node(cris, "5", "0", "Cris", "2"), "Ivo", "1");
        node(ben, "5", "0", "Ben", "1");
        befriend(ana, ben);
        befriend(cris, ben);
        linkRequest(ana, ben, anaFather, "1");
        linkRequest(cris, ben, crisSon, "10");

        View tab = familyTab(openMyTree(ben));
        RecyclerView received = tab.findViewById(R.id.rvFriendRequest);
        waitUntil("two requests", () -> rows(received) == 2);
        // Cris's request was made last, so it comes first, and code "10" reads as Son.
        assertEquals("Cris Vega added you as Son in Family Tree", text(row(received, 0), R.id.adapter_frTvFriendName));
        // Ana's row view is kept before the decline rebuilds the list.
        View anaRow = row(received, 1);

        row(received, 0).findViewById(R.id.adapter_frBtDecline).performClick();
        waitForToast("Tree link request declined.");
        assertEquals(1, rows(received));
        assertEquals(0, linkRequests(cris, true).size());
        // Declining removes the request from Cris's list and leaves Cris's son node unlinked, with
        // liveprofileuserid still "0".
        assertEquals("0", field(tree(cris).getAsJsonArray("childs").get(0), "liveprofileuserid"));

        anaRow.findViewById(R.id.adapter_frBtAccept).performClick(); // the row from before the list was rebuilt
        waitForToast("Trees linked successfully.");
        // Accepting the last request empties the list and shows the no-data text.
        assertEquals(0, rows(received));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.afrTvNoDataFound).getVisibility());
        // Ana's father node now points at Ben's id, and Ana is notified.
        assertEquals(ben.id, field(tree(ana).getAsJsonArray("parents").get(0), "liveprofileuserid"));
        assertEquals("Ben Soto accepted your link request.", field(notifications(ana).get(0), "description"));
    }

    @Test
    public void acceptingAWithdrawnRequestAsksToTryAgain() {
        Person ana = person("ana@example.com", "Ana", "Ruiz");
        Person ben = person("ben@example.com", "Ben", "Soto");
        String anaFather = node(ana, "1", node(ana, "5", "0", "Ana", "2"), "Luis", "1");
        node(ben, "5", "0", "Ben", "1");
        befriend(ana, ben);
        linkRequest(ana, ben, anaFather, "1");
        View tab = familyTab(openMyTree(ben));
        RecyclerView received = tab.findViewById(R.id.rvFriendRequest);
        waitUntil("the request", () -> rows(received) == 1);

        JsonObject cancel = new JsonObject();
        cancel.addProperty("linkprofile_relationid", field(linkRequests(ana, true).get(0), "linkprofile_relationid"));
        // Ana withdraws the request on the server after Ben's list has loaded it, so the row Ben
        // taps refers to a request that no longer exists.
        call("deletelinkrequest", ana.token, cancel);
        row(received, 0).findViewById(R.id.adapter_frBtAccept).performClick();
        // The accept fails with a retry toast, and Ana's father node stays unlinked.
        waitForToast("Please try again.");
        assertEquals("0", field(tree(ana).getAsJsonArray("parents").get(0), "liveprofileuserid"));
    }

    @Test
    public void cancellingASentRequestWithdrawsIt() {
        Person ana = person("ana@example.com", "Ana", "Ruiz");
        Person ben = person("ben@example.com", "Ben", "Soto");
        String anaFather = node(ana, "1", node(ana, "5", "0", "Ana", "2"), "Luis", "1");
        befriend(ana, ben);
        linkRequest(ana, ben, anaFather, "1");

        // Ana, the sender, sees the request in her sent list under Ben's name.
        View tab = familyTab(openMyTree(ana));
        RecyclerView sent = tab.findViewById(R.id.rvYourRequest);
        waitUntil("the sent request", () -> rows(sent) == 1);
        assertEquals("Ben Soto", text(row(sent, 0), R.id.asTvFriendName));
        // The sent row's adpsIbDecline button cancels the request.
        row(sent, 0).findViewById(R.id.adpsIbDecline).performClick();

        waitForToast("Link request cancelled.");
        assertEquals(0, rows(sent));
        // The request is gone both from the list and from Ben's requests on the server.
        assertEquals(0, linkRequests(ben, false).size());
    }
}
