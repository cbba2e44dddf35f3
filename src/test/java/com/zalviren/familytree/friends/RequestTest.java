/*
 * Covers the life of a friend request as each side sees it. Requests are sent from search and from
 * a profile, accepted and declined from the received list and from a profile, and cancelled from
 * the sent list. Each test arranges the other users' side through the API, signs in as Ana and
 * acts on her screens. Afterwards it reads the server's lists to confirm that the change reached
 * the other person.
 */
package com.zalviren.familytree.friends;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.AddFriendActivity;
import com.zalviren.familytree.activities.NotificationActivity;
import com.zalviren.familytree.activities.RequestActivity;
import com.zalviren.familytree.profile.ProfileActivity;
import com.zalviren.familytree.utils.SharedPref;

import org.junit.Test;

import java.util.Collections;

public class RequestTest extends FriendsTestCase {

    @Test
    public void aRequestSentFromSearchReachesTheOtherUsersRequestsAndNotifications() {
        register("ben@example.com", "Ben", "Ortiz");
        loginAs("ana@example.com", "secret1");
        AddFriendActivity search = launch(AddFriendActivity.class);
        // The add button sits on the search row itself, so no profile has to be opened.
        View row = row(searchFor(search, "ben"), 0);
        row.findViewById(R.id.asBtAddFriend).performClick();
        waitUntil("the sent toast", () -> "Friend request sent to Ben Ortiz.".equals(lastToast()));

        // Preferences are cleared before signing in as Ben, so nothing of Ana's session carries
        // over.
        SharedPref.getInstance().clearAllData();
        loginAs("ben@example.com", "secret1");
        RequestActivity requests = launch(RequestActivity.class);
        // Ben sees Ana's request both as a pending request and as a notification.
        RecyclerView received = rows(requests.findViewById(R.id.ffpRvPendingRequest), 1);
        assertEquals("Ana Ruiz", text(row(received, 0), R.id.adapter_frTvFriendName));
        NotificationActivity notifications = launch(NotificationActivity.class);
        RecyclerView notes = rows(notifications.findViewById(R.id.anRvNotifications), 1);
        assertEquals("Ana Ruiz sent you a friend request.", text(row(notes, 0), R.id.anTvNotiMsg));
    }

    @Test
    public void aRequestSentFromTheProfileShowsAsSent() {
        String ben = register("ben@example.com", "Ben", "Ortiz");
        loginAs("ana@example.com", "secret1");
        ProfileActivity profile = profileOf(api.userId("ben@example.com"), "Ben Ortiz");

        profile.findViewById(R.id.actProfLlAddFriend).performClick();
        waitUntil("request sent", () -> profile.findViewById(R.id.actProfLlRequestSent).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, profile.findViewById(R.id.actProfLlAddFriend).getVisibility());
        assertEquals(api.userId("ana@example.com"), ok("POST", "getallfriendrequests", ben).getAsJsonArray()
                .get(0).getAsJsonObject().get("userid").getAsString());
    }

    @Test
    public void acceptAndDeclineFromTheReceivedList() {
        String ana = register("ana@example.com", "Ana", "Ruiz");
        String anaId = api.userId("ana@example.com");
        // Ben asks first, then Cleo.
        request(register("ben@example.com", "Ben", "Ortiz"), anaId);
        String cleo = register("cleo@example.com", "Cleo", "Vidal");
        request(cleo, anaId);
        loginAs("ana@example.com", "secret1");

        RequestActivity requests = launch(RequestActivity.class);
        RecyclerView received = rows(requests.findViewById(R.id.ffpRvPendingRequest), 2);
        // The list is newest first, so Cleo is row 0 and Ben is row 1.
        assertEquals("Cleo Vidal", text(row(received, 0), R.id.adapter_frTvFriendName));
        row(received, 1).findViewById(R.id.adapter_frBtAccept).performClick();
        waitUntil("the accepted toast", () -> "Ben Ortiz is now your friend.".equals(lastToast()));
        // Accepting removes Ben's row; rows waits for the list to shrink to one before Cleo's row
        // is tapped, since a tap on an old row does nothing.
        row(rows(received, 1), 0).findViewById(R.id.adapter_frBtDecline).performClick();
        waitUntil("the declined toast", () -> "Friend request declined.".equals(lastToast()));

        // With both requests handled, the list is empty and the no-request label shows.
        assertEquals(0, received.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, requests.findViewById(R.id.ffpTvNoRequestLabel).getVisibility());
        // Only the accepted request made a friend, and the decline also removed the request from
        // Cleo's sent list on the server.
        assertEquals(Collections.singletonList("Ben Ortiz"), friendsOf(ana));
        assertEquals(0, ok("POST", "getallsentrequests", cleo).getAsJsonArray().size());
    }

    @Test
    public void acceptAndDeclineFromTheProfile() {
        String ana = register("ana@example.com", "Ana", "Ruiz");
        String anaId = api.userId("ana@example.com");
        request(register("ben@example.com", "Ben", "Ortiz"), anaId);
        String cleo = register("cleo@example.com", "Cleo", "Vidal");
        request(cleo, anaId);
        loginAs("ana@example.com", "secret1");

        ProfileActivity ben = profileOf(api.userId("ben@example.com"), "Ben Ortiz");
        ben.findViewById(R.id.actLlAcceptRequest).performClick();
        // Accepting turns the profile to the friend state: the tree button appears and the accept
        // and decline block goes.
        waitUntil("the tree button", () -> ben.findViewById(R.id.actProfFbTree).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, ben.findViewById(R.id.actRlFriendRequest).getVisibility());
        assertEquals(Collections.singletonList("Ben Ortiz"), friendsOf(ana));

        ProfileActivity declined = profileOf(api.userId("cleo@example.com"), "Cleo Vidal");
        declined.findViewById(R.id.actLlRejectRequest).performClick();
        // After the decline, Cleo's profile offers add friend again, and her sent request is gone
        // from the server.
        waitUntil("add friend again", () -> declined.findViewById(R.id.actProfLlAddFriend).getVisibility() == View.VISIBLE);
        assertEquals(0, ok("POST", "getallsentrequests", cleo).getAsJsonArray().size());
    }

    @Test
    public void cancelASentRequest() {
        String ben = register("ben@example.com", "Ben", "Ortiz");
        // Ana's request to Ben is made through the API before she signs in.
        request(register("ana@example.com", "Ana", "Ruiz"), api.userId("ben@example.com"));
        loginAs("ana@example.com", "secret1");

        RequestActivity requests = launch(RequestActivity.class);
        ((ViewPager) requests.findViewById(R.id.arVpRequests)).setCurrentItem(1);
        // The requests pager shows the sent requests on page 1.
        RecyclerView sent = rows(requests.findViewById(R.id.ffsRvSentRequest), 1);
        assertEquals("Ben Ortiz", text(row(sent, 0), R.id.asTvFriendName));
        // On a sent row, adpsIbDecline cancels the request.
        row(sent, 0).findViewById(R.id.adpsIbDecline).performClick();
        waitUntil("the cancelled toast", () -> "Friend request cancelled.".equals(lastToast()));

        assertEquals(View.VISIBLE, requests.findViewById(R.id.ffsTvNoRequestLabel).getVisibility());
        // Cancelling also removes the request from Ben's received requests on the server.
        assertEquals(0, ok("POST", "getallfriendrequests", ben).getAsJsonArray().size());
    }
}
