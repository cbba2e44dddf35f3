/*
 * Hands data messages to the app's Firebase push service and checks what it posts, what each
 * notification opens, and what it changes in the locally stored tree. push builds a RemoteMessage
 * with type, title, body and userid plus any extra pairs, clears earlier notifications, and runs
 * onMessageReceived on an FCMService that Robolectric sets up. opens reads back the intent inside
 * a notification's content PendingIntent. Tests that check local rows open the tree first, so
 * those rows are stored before the push arrives.
 */
package com.zalviren.familytree.links;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.firebase.messaging.RemoteMessage;
import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.NotificationActivity;
import com.zalviren.familytree.activities.RequestActivity;
import com.zalviren.familytree.activities.TreeActivity;
import com.zalviren.familytree.dao.FamilyTreeDb;
import com.zalviren.familytree.familymembers.MeData;
import com.zalviren.familytree.familymembers.Parents;
import com.zalviren.familytree.firebase.pushnotifications.FCMService;
import com.zalviren.familytree.profile.ProfileActivity;
import com.zalviren.familytree.utils.SharedPref;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushTest extends LinkSteps {

    /** Hands the app's push service a data message as Firebase delivers it; returns the notification it shows, or null. */
    private Notification push(String type, String userId, String... more) {
        // The body is built from the type and the userid, so a test can tell which message
        // produced the text it sees.
        RemoteMessage.Builder message = new RemoteMessage.Builder("family-tree@fcm.googleapis.com")
                .addData("type", type).addData("title", "Family Tree").addData("body", type + " from " + userId)
                .addData("userid", userId);
        // Extra data must come in key, value pairs: more[i] is a key and more[i + 1] is its value.
        for (int i = 0; i < more.length; i += 2) message.addData(more[i], more[i + 1]);
        NotificationManager shown = app.getSystemService(NotificationManager.class);
        // Cancelling first means any notification present afterwards was posted by this message,
        // so index 0 is that notification and an empty list means nothing was shown.
        shown.cancelAll();
        Robolectric.setupService(FCMService.class).onMessageReceived(message.build());
        return shadowOf(shown).size() == 0 ? null : shadowOf(shown).getAllNotifications().get(0);
    }

    private static Intent opens(Notification n) {
        // Robolectric keeps the intent a PendingIntent was made from; this reads it without
        // sending the PendingIntent.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    /** The local row of my father, as the tree screen stored it. */
    private String fatherLiveUser(Person me) {
        // Goes from the user's own local node to its father id, then reads that relative's live
        // profile user id: "0" while unlinked, or the linked account's user id once linked.
        String father = new Parents(app, false, new MeData(app, me.id, false).getMyId()).getFatherid();
        return new FamilyTreeDb(app).getRelativeDataByProfileId(father, false).getLiveProfileUserId();
    }

    @Test
    public void aLinkRequestPushOpensTheFamilyTabWithTheRequest() {
        Person ana = person("ana@example.com", "Ana", "Ruiz");
        Person ben = person("ben@example.com", "Ben", "Soto");
        String father = node(ana, "1", node(ana, "5", "0", "Ana", "2"), "Luis", "1");
        node(ben, "5", "0", "Ben", "1");
        befriend(ana, ben);
        linkRequest(ana, ben, father, "1");
        // The push arrives while the recipient is logged in and their tree is stored.
        openMyTree(ben);

        Notification shown = push("link relation", ana.id);
        // The title and text come straight from the data message's title and body fields.
        assertEquals("Family Tree", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("link relation from " + ana.id, shown.extras.getString(Notification.EXTRA_TEXT));
        RequestActivity requests = launch(opens(shown));
        ViewPager pages = requests.findViewById(R.id.arVpRequests);
        assertEquals(2, pages.getCurrentItem());
        // The link tab is a fragment inside the pager, so its list is found through the tab's root
        // view and polled until it holds the one request.
        waitUntil("the request listed", () -> {
            View tab = pages.findViewById(R.id.fragment_link_root);
            return tab != null && rows(tab.findViewById(R.id.rvFriendRequest)) == 1;
        });
    }

    @Test
    public void eachPushTypeOpensItsScreen() {
        // A pending intent is keyed by the sender's id; a later push from the same sender brings its own extras.
        Intent requests = opens(push("request sent", "11"));
        assertEquals(RequestActivity.class.getName(), requests.getComponent().getClassName());
        // The default is also 0, so this passes whether the extra is 0 or absent.
        assertEquals(0, requests.getIntExtra("intent_vp_current_item", 0));

        Intent profile = opens(push("request accepted", "12"));
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("12", profile.getStringExtra("user_id"));
        assertTrue(profile.getBooleanExtra("is_friends", false));

        // Reusing sender id 11 checks that this push's extras (item 2) replace those of the
        // earlier push from the same id (item 0).
        Intent family = opens(push("link relation", "11"));
        assertEquals(RequestActivity.class.getName(), family.getComponent().getClassName());
        assertEquals(2, family.getIntExtra("intent_vp_current_item", 0));
        // A link-accepted push carries forprofile_id, and its notification opens the notification
        // list.
        assertEquals(NotificationActivity.class.getName(), opens(push("link request accept", "14", "forprofile_id", "3")).getComponent().getClassName());
        assertEquals(TreeActivity.class.getName(), opens(push("birthday", "15")).getComponent().getClassName());
        // An unfriend push posts nothing, so push returns null.
        assertNull(push("unfriend", "16"));

        // A chat message marks itself delivered; it shows only while the user is away.
        assertEquals(TreeActivity.class.getName(), opens(push("new message", "17", "messageId", "m1")).getComponent().getClassName());
        JobScheduler jobs = app.getSystemService(JobScheduler.class);
        // Marking the message delivered is scheduled as a job, and its messageId is read back from
        // the first pending job's extras.
        assertEquals("m1", jobs.getAllPendingJobs().get(0).getExtras().getString("messageId"));
        SharedPref.getInstance().setUserStatus(1);
        // With the user status set to 1, the same kind of push posts no notification.
        assertNull(push("new message", "18", "messageId", "m2", "profilepicturepath", ""));
    }

    @Test
    public void aLinkAcceptedPushMarksMyRelativeLinked() {
        Person ana = person("ana@example.com", "Ana", "Ruiz");
        Person ben = person("ben@example.com", "Ben", "Soto");
        String father = node(ana, "1", node(ana, "5", "0", "Ana", "2"), "Luis", "1");
        openMyTree(ana);
        // Before any link, the father's stored row holds live user "0".
        assertEquals("0", fatherLiveUser(ana));

        // Only the push changes the row here: forprofile_id names the father node and userid the
        // account that now holds it.
        push("link request accept", ben.id, "forprofile_id", father);
        assertEquals(ben.id, fatherLiveUser(ana));
    }

    @Test
    public void anUnfriendPushUnlinksMyRelativeSilently() {
        Person ana = person("ana@example.com", "Ana", "Ruiz");
        Person ben = person("ben@example.com", "Ben", "Soto");
        String father = node(ana, "1", node(ana, "5", "0", "Ana", "2"), "Luis", "1");
        befriend(ana, ben);
        linkRequest(ana, ben, father, "1");
        // Answer "2" accepts, so the tree the app fetches already links the father to the second
        // user.
        answerLinkRequest(ben, "2");
        openMyTree(ana);
        assertEquals(ben.id, fatherLiveUser(ana));

        // The unfriend push shows nothing, yet it sets the linked relative back to "0".
        assertNull(push("unfriend", ben.id));
        assertEquals("0", fatherLiveUser(ana));
    }
}
