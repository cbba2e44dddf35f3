/*
 * Checks the notification screen and the tree's bell against the server. Each test registers
 * users, seeds friend or link requests through the API, logs in through the app, and then reads
 * the list rows, the badge or the intents that were started. The private helpers open the list
 * from the toolbar bell and wait for its first rows, read a row's message after forcing a layout,
 * and check that an intent opens a given sender's profile as a friend. Loading runs in background
 * tasks, so the tests poll with waitUntil instead of asserting at once.
 */
package com.zalviren.familytree.links;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.LoadingActivity;
import com.zalviren.familytree.activities.NotificationActivity;
import com.zalviren.familytree.activities.RequestActivity;
import com.zalviren.familytree.activities.TreeActivity;
import com.zalviren.familytree.profile.ProfileActivity;

import org.junit.Test;

public class NotificationTest extends LinkSteps {

    /** The bell on my tree, once the first page of notifications has arrived. */
    private NotificationActivity notifications(TreeActivity tree) {
        // The bell is inside the toolbar include, so it is found through ndToolbar; follow is then
        // given the screen class the click is expected to start.
        tree.findViewById(R.id.ndToolbar).findViewById(R.id.tlIbNotification).performClick();
        NotificationActivity screen = follow(tree, NotificationActivity.class);
        RecyclerView list = screen.findViewById(R.id.anRvNotifications);
        // Rows come from a background request, so this returns only after at least one row is in
        // the adapter; callers that need more rows wait again.
        waitUntil("notifications listed", () -> rows(list) > 0);
        return screen;
    }

    private static String message(RecyclerView list, int position) {
        View row = row(list, position);
        // Returns null when the position has no laid-out view holder or the row has no message
        // view, so waitUntil conditions can poll this without throwing.
        return row == null || row.findViewById(R.id.anTvNotiMsg) == null ? null : text(row, R.id.anTvNotiMsg);
    }

    private static void assertOpensProfileOf(Intent intent, Person sender) {
        // The intent must name ProfileActivity, carry the sender's id under user_id and set
        // is_friends; a missing is_friends reads as false and fails.
        assertEquals(ProfileActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(sender.id, intent.getStringExtra("user_id"));
        assertTrue(intent.getBooleanExtra("is_friends", false));
    }

    @Test
    public void theListPagesThroughAllMyNotificationsNewestFirst() {
        // With two items per page, the three requests below need two pages: the first page holds
        // the two newest, and the oldest appears only once the list asks for page two.
        api.setPageSize(2);
        Person ben = person("ben@example.com", "Ben", "Soto");
        // Relation 5 with anchor 0 adds the user's own node, so openMyTree has a tree to store.
        node(ben, "5", "0", "Ben", "1");
        for (Person p : new Person[]{person("ana@example.com", "Ana", "Ruiz"), person("cris@example.com", "Cris", "Vega"),
                person("dani@example.com", "Dani", "Paz")})
            friendRequest(p, ben);

        RecyclerView list = notifications(openMyTree(ben)).findViewById(R.id.anRvNotifications);
        // Newest first: the request sent last is row 0, and the first one sent arrives on the
        // second page as row 2.
        waitUntil("the second page", () -> rows(list) == 3 && "Ana Ruiz sent you a friend request.".equals(message(list, 2)));
        assertEquals("Dani Paz sent you a friend request.", message(list, 0));
        assertEquals("Cris Vega sent you a friend request.", message(list, 1));
    }

    @Test
    public void tappingANotificationMarksItSeenAndOpensTheSendersProfile() {
        Person ana = person("ana@example.com", "Ana", "Ruiz");
        Person ben = person("ben@example.com", "Ben", "Soto");
        node(ben, "5", "0", "Ben", "1");
        befriend(ben, ana);
        // The first user asked and the second accepted, which leaves one unseen notification for
        // the first user; the tap below must clear it.
        assertEquals("1", unseenCount(ben));

        NotificationActivity screen = notifications(openMyTree(ben));
        RecyclerView list = screen.findViewById(R.id.anRvNotifications);
        assertEquals("Ana Ruiz accepted your friend request.", message(list, 0));
        row(list, 0).performClick();

        assertOpensProfileOf(started(screen), ana);
        // Marking a notification seen is a server call started by the tap, so the count is polled
        // until it reaches 0.
        waitUntil("the notification marked seen", () -> unseenCount(ben).equals("0"));
        letQueuedTasksEnd();
        list.getAdapter().notifyDataSetChanged(); // bound again, as after scrolling away and back
        // When the row is bound again, a seen notification's message is drawn in gray_color.
        assertEquals(app.getColor(R.color.gray_color), ((TextView) row(list, 0).findViewById(R.id.anTvNotiMsg)).getCurrentTextColor());
    }

    @Test
    public void aLinkRequestNotificationOpensTheFamilyTab() {
        Person ana = person("ana@example.com", "Ana", "Ruiz");
        Person ben = person("ben@example.com", "Ben", "Soto");
        // The inner call adds the first user's own node and returns its profile id; the outer call
        // adds a father of that node, and the link request names that father's id.
        String father = node(ana, "1", node(ana, "5", "0", "Ana", "2"), "Luis", "1");
        node(ben, "5", "0", "Ben", "1");
        befriend(ana, ben);
        linkRequest(ana, ben, father, "1");

        NotificationActivity screen = notifications(openMyTree(ben));
        RecyclerView list = screen.findViewById(R.id.anRvNotifications);
        // There are two notifications: the friend request from befriend and the newer link
        // request, which is row 0.
        waitUntil("both notifications", () -> rows(list) == 2);
        assertEquals("Ana Ruiz added you as Father in the family tree.", message(list, 0));
        row(list, 0).performClick();
        Intent familyTab = started(screen);
        assertEquals(RequestActivity.class.getName(), familyTab.getComponent().getClassName());
        RequestActivity requests = launch(familyTab);
        // Launched, the intent from the link notification must set the request pager to item 2.
        assertEquals(2, ((ViewPager) requests.findViewById(R.id.arVpRequests)).getCurrentItem());

        // Any other type opens the sender's profile.
        assertEquals("Ana Ruiz sent you a friend request.", message(list, 1));
        row(list, 1).performClick();
        // The friend-request row at position 1 falls to the default case, which opens the sender's
        // profile.
        assertOpensProfileOf(started(screen), ana);
    }

    @Test
    public void theTreeShowsHowManyNotificationsAreUnseen() {
        Person ben = person("ben@example.com", "Ben", "Soto");
        node(ben, "5", "0", "Ben", "1");
        friendRequest(person("ana@example.com", "Ana", "Ruiz"), ben);
        friendRequest(person("cris@example.com", "Cris", "Vega"), ben);

        TextView badge = openMyTree(ben).findViewById(R.id.ndToolbar).findViewById(R.id.tlTvNotification);
        waitUntil("the badge", () -> badge.getVisibility() == View.VISIBLE);
        // Two pending friend requests give an unseen count of 2, and the toolbar badge shows it
        // once it is visible.
        assertEquals("2", badge.getText().toString());
    }

    @Test
    public void theLoadingScreenOfANotificationOpensTheSendersProfile() {
        Person ana = person("ana@example.com", "Ana", "Ruiz");
        // LoadingActivity started with a notification_userid extra must go straight on to that
        // user's profile.
        Intent fromNotification = new Intent(app, LoadingActivity.class).putExtra("notification_userid", ana.id);
        assertOpensProfileOf(started(launch(fromNotification)), ana);
    }
}
