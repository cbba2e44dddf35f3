/*
 * Checks that friend-related lists load page by page. Each test sets the page size to 2 and builds
 * three entries, so a full list needs a second page. Before each test Ana registers and adds her
 * own tree node. The tests cover her own friends list, a friend's friends list, search results and
 * received requests. Ana's list shows the unfriend button; another person's list hides it.
 */
package com.zalviren.familytree.friends;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.AddFriendActivity;
import com.zalviren.familytree.activities.RequestActivity;
import com.zalviren.familytree.profile.ProfileActivity;

import org.junit.Before;
import org.junit.Test;

public class FriendsListTest extends FriendsTestCase {
    /**
     * ana holds Ana's api token and anaId her user id; both are set before each test.
     */
    private String ana, anaId;

    @Before
    public void anaHasATree() {
        ana = register("ana@example.com", "Ana", "Ruiz");
        // Her own node gives her tree a record, which myFriendsTab waits for in the local table
        // before it taps Friends.
        me(ana, "firstname", "Ana", "lastname", "Ruiz");
        anaId = api.userId("ana@example.com");
    }

    /** A new user who is Ana's friend; returns their token. */
    private String friendOfAna(String email, String first) {
        String token = register(email, first, "Ortiz");
        // The new user sends the request and Ana, given by token and id, accepts it, so each call
        // adds one friend to her list.
        befriendOnServer(token, ana, anaId);
        return token;
    }

    @Test
    public void myFriendsListLoadsPageByPage() {
        friendOfAna("ben@example.com", "Ben");
        friendOfAna("cleo@example.com", "Cleo");
        friendOfAna("dora@example.com", "Dora");
        // The page size is set after the friendships exist; with three friends and pages of 2, the
        // list reaches 3 rows only after the second page (2 + 1) has loaded.
        api.setPageSize(2);

        ProfileActivity me = myFriendsTab(loginAs("ana@example.com", "secret1"));

        RecyclerView list = rows(me.findViewById(R.id.ff_rvFriendList), 3);
        assertEquals("Ben Ortiz", text(row(list, 0), R.id.afTvFriendName));
        assertEquals("Cleo Ortiz", text(row(list, 1), R.id.afTvFriendName));
        assertEquals("Dora Ortiz", text(row(list, 2), R.id.afTvFriendName));
        // On her own list, each row offers unfriend.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.afBtUnfriend).getVisibility());
    }

    @Test
    public void aFriendsProfileListsTheirFriendsPageByPage() {
        String ben = friendOfAna("ben@example.com", "Ben");
        String benId = api.userId("ben@example.com");
        // Cleo and Dora become Ben's friends, so his list holds Ana, Cleo and Dora, spread over
        // two pages.
        befriendOnServer(register("cleo@example.com", "Cleo", "Vidal"), ben, benId);
        befriendOnServer(register("dora@example.com", "Dora", "Vidal"), ben, benId);
        api.setPageSize(2);

        ProfileActivity me = myFriendsTab(loginAs("ana@example.com", "secret1"));
        // Ana has only Ben as a friend, so row 0 is his, and a tap on its llFriend layout opens
        // his profile.
        row(rows(me.findViewById(R.id.ff_rvFriendList), 1), 0).findViewById(R.id.llFriend).performClick();
        ProfileActivity friend = follow(me, ProfileActivity.class);
        waitUntil("Ben's profile", () -> "Ben Ortiz".equals(text(friend, R.id.actProfTvUsername)));
        ((ViewPager) friend.findViewById(R.id.actProfVp)).setCurrentItem(1);

        // The profile's pager shows the friends list on page 1.
        RecyclerView list = rows(friend.findViewById(R.id.ff_rvFriendList), 3);
        assertEquals("Ana Ruiz", text(row(list, 0), R.id.afTvFriendName));
        assertEquals("Cleo Vidal", text(row(list, 1), R.id.afTvFriendName));
        assertEquals("Dora Vidal", text(row(list, 2), R.id.afTvFriendName));
        // On someone else's list the unfriend button is hidden.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.afBtUnfriend).getVisibility());
    }

    @Test
    public void searchResultsAndReceivedRequestsLoadPageByPage() {
        // Three Ortiz users send Ana requests and two Vidal users become her friends; the
        // different surname keeps her friends out of the ortiz search.
        request(register("ben@example.com", "Ben", "Ortiz"), anaId);
        request(register("cleo@example.com", "Cleo", "Ortiz"), anaId);
        request(register("dora@example.com", "Dora", "Ortiz"), anaId);
        befriendOnServer(register("eva@example.com", "Eva", "Vidal"), ana, anaId);
        befriendOnServer(register("flor@example.com", "Flor", "Vidal"), ana, anaId);
        api.setPageSize(2);
        loginAs("ana@example.com", "secret1");

        AddFriendActivity screen = launch(AddFriendActivity.class);
        row(screen.findViewById(R.id.asFriendList), 1); // my friends first, a whole page of them
        // The search matches three users, so its results also need a second page.
        RecyclerView found = rows(searchFor(screen, "ortiz"), 3);
        assertEquals("Ben Ortiz", text(row(found, 0), R.id.asTvFriendName));
        assertEquals("Cleo Ortiz", text(row(found, 1), R.id.asTvFriendName));
        assertEquals("Dora Ortiz", text(row(found, 2), R.id.asTvFriendName));

        RecyclerView received = rows(launch(RequestActivity.class).findViewById(R.id.ffpRvPendingRequest), 3);
        // Received requests are listed newest first: sent by Ben, Cleo, Dora, they show as Dora,
        // Cleo, Ben.
        assertEquals("Dora Ortiz", text(row(received, 0), R.id.adapter_frTvFriendName));
        assertEquals("Cleo Ortiz", text(row(received, 1), R.id.adapter_frTvFriendName));
        assertEquals("Ben Ortiz", text(row(received, 2), R.id.adapter_frTvFriendName));
    }
}
