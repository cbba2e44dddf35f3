/*
 * Follows a chat message through the delivered path: a push that Ana's send produced is handed to
 * FCMService while Bea is signed in, FCMService schedules a job, and the job writes the message's
 * messageStatus in Firebase. Bea signs in once before Ana to store her push token, and again
 * afterwards so that the push is received under her session. The first test expects status 2 after
 * the job. The second has Bea read the message first and expects the later job to leave status 3
 * in place.
 */
package com.zalviren.familytree.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.job.JobInfo;

import com.zalviren.familytree.services.UpdateMsgDeliveredJobService;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

public class DeliveredTest extends ChatTestCase {

    /** The key of the only message between Ana and Bea. */
    private String onlyMessageKey() {
        // Ana sends only one message, so the pair's node holds a single key.
        return ((Map<?, ?>) firebaseValue(pairPath())).keySet().iterator().next().toString();
    }

    private String pairPath() {
        return "message/{" + api.userId(ANA) + "}{" + api.userId(BEA) + "}"; // Ana's id is the smaller one
    }

    @Test
    public void aNewMessagePushSchedulesTheUpdateThatMarksTheMessageDelivered() {
        actAs(BEA);
        registerPushToken();
        anaSendsToBea("Hello Bea");
        String key = onlyMessageKey();

        // Signing in again clears Ana's preferences, so FCMService runs with Bea's session.
        actAs(BEA);
        receiveLatestPush();
        // Bea is in the app (online): the chat shows the message, no notification is posted
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
        JobInfo job = deliveredJob();
        // The job's extras carry the message's key and the sender's user id.
        assertEquals(key, job.getExtras().getString("messageId"));
        assertEquals(api.userId(ANA), job.getExtras().getString("userId"));

        UpdateMsgDeliveredJobService service = runDeliveredJob();
        assertEquals(2L, firebaseValue(pairPath() + "/" + key + "/messageStatus"));
        waitUntil("the job to finish", () -> shadowOf(service).getIsJobFinished());
    }

    @Test
    public void aLatePushLeavesAReadMessageRead() {
        actAs(BEA);
        registerPushToken();
        anaSendsToBea("Hello Bea");
        String key = onlyMessageKey();

        actAs(BEA);
        ActivityController<ChatActivity> chat = openChatWith(ANA, "Ana", "Ruiz");
        // Opening the chat as Bea marks the message read; the Firebase write lands later, so the
        // test polls for it.
        waitUntil("read", () -> Long.valueOf(3).equals(firebaseValue(pairPath() + "/" + key + "/messageStatus")));
        chat.pause().stop().destroy();
        // The push is handled only after the read, so the job runs against a message that is
        // already at status 3.
        receiveLatestPush();
        runDeliveredJob();
        assertEquals(3L, firebaseValue(pairPath() + "/" + key + "/messageStatus"));
    }
}
