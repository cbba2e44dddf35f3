/*
 * Tests one chat between Ana and Bea end to end, reading the Firebase data and the push requests
 * the API records. It checks how a sent message is stored and listed for both users and what push
 * it sends, that reopening a chat pushes nothing again, how the sender's tick moves from sent to
 * delivered to read, the typing indicator, and presence driven by connectivity. actAs switches the
 * acting user before each step, so the order of actAs calls decides whose device a step runs on.
 * The sender's side is checked through statusIcon on the right-hand bubbles.
 */
package com.zalviren.familytree.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalviren.familytree.R;
import com.zalviren.familytree.chatlist.ChatListActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.Map;

public class ChatTest extends ChatTestCase {

    /**
     * Returns the drawable resource id the status icon's background was created from, so tests
     * compare it with R.drawable ids.
     */
    static int statusIcon(ChatActivity chat, int position) {
        ImageView icon = row(chat.findViewById(R.id.acRvChat), position).findViewById(R.id.adcIvRightMsgStatus);
        return shadowOf(icon.getBackground()).getCreatedFromResId();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aSentMessageIsStoredInBase64ListedForBothAndPushedToTheFriend() {
        String ana = api.userId(ANA), bea = api.userId(BEA);
        actAs(BEA);
        // Bea registers a device token first so the push has a target, and the test reads that
        // token back from Firebase.
        registerPushToken();
        String beaToken = (String) ((Map<String, Object>) firebaseValue("user_device_token/" + bea)).get("deviceToken");

        actAs(ANA);
        ChatActivity chat = openChatWith(BEA, "Bea", "Lopez").get();
        String text = "¿Vienes a la cena del sábado? Trae a tu familia, seremos muchos.";
        // The spaces around the text are trimmed: the stored and shown text equal the text alone.
        send(chat, "  " + text + " ");

        String pair = "{" + ana + "}{" + bea + "}"; // Ana's id is the smaller one
        Map<String, Object> messages = (Map<String, Object>) firebaseValue("message/" + pair);
        // Exactly one message is stored under the pair key.
        assertEquals(1, messages.size());
        String key = messages.keySet().iterator().next();
        Map<String, Object> message = (Map<String, Object>) messages.get(key);
        // The MIME decoder accepts the line breaks a Base64 form over 76 characters may contain,
        // which this text's encoding reaches.
        assertEquals(text, new String(Base64.getMimeDecoder().decode((String) message.get("message")), StandardCharsets.UTF_8));
        // A message stores its own key as messageId.
        assertEquals(key, message.get("messageId"));
        assertEquals(ana, message.get("fromUserId"));
        assertEquals(bea, message.get("toUserId"));
        // While only sent, the status is 1 and the bubble shows the single send icon.
        assertEquals(1L, message.get("messageStatus"));
        // Each user's chat list holds the pair key, with the key itself as the value.
        assertEquals(pair, firebaseValue("user_chat_list/" + ana + "/" + pair));
        assertEquals(pair, firebaseValue("user_chat_list/" + bea + "/" + pair));
        View bubble = row(chat.findViewById(R.id.acRvChat), 0);
        assertEquals(text, text(bubble, R.id.adcTvRightMsg));
        assertEquals(R.drawable.ic_send_msg, statusIcon(chat, 0));

        // The push goes out asynchronously, so the test waits for it.
        waitUntil("the push", () -> api.pushes().size() == 1);
        JsonObject push = JsonParser.parseString(api.pushes().get(0)).getAsJsonObject();
        // registration_ids is a JSON array holding only Bea's token.
        assertEquals("[\"" + beaToken + "\"]", push.get("registration_ids").toString());
        JsonObject data = push.getAsJsonObject("data");
        assertEquals("new message", data.get("type").getAsString());
        assertEquals(key, data.get("messageId").getAsString());
        assertEquals(ana, data.get("userid").getAsString());
    }

    @Test
    public void openingTheChatAgainPushesNoOldUnreadMessage() {
        actAs(BEA);
        registerPushToken();
        anaSendsToBea("First");
        waitUntil("the push", () -> api.pushes().size() == 1);

        ActivityController<ChatActivity> chat = openChatWith(BEA, "Bea", "Lopez");
        waitUntil("the old message", () -> count(chat.get().findViewById(R.id.acRvChat)) == 1);
        // Lets pending work finish before counting, so a late extra push would be seen; the count
        // stays at 1.
        letPendingWorkEnd();
        assertEquals(1, api.pushes().size());
    }

    @Test
    public void theFriendReceivesItAndDeliveredThenReadComeBackToTheSender() {
        actAs(BEA);
        registerPushToken();
        actAs(ANA);
        ChatActivity anaChat = openChatWith(BEA, "Bea", "Lopez").get();
        send(anaChat, "First");

        actAs(BEA);
        // Bea's device handles Ana's push and runs the delivered job, which marks "First" as
        // delivered.
        receiveLatestPush();
        runDeliveredJob();
        actAs(ANA);
        send(anaChat, "Second"); // Ana's chat is drawn again
        // "First" now shows the double tick (delivered) and "Second" still the send icon.
        assertEquals(R.drawable.ic_double_tick, statusIcon(anaChat, 0));
        assertEquals(R.drawable.ic_send_msg, statusIcon(anaChat, 1));

        actAs(BEA);
        ActivityController<ChatActivity> beaChat = openChatWith(ANA, "Ana", "Ruiz");
        RecyclerView beaMessages = beaChat.get().findViewById(R.id.acRvChat);
        waitUntil("both messages at Bea's", () -> count(beaMessages) == 2);
        // At Bea's, Ana's messages are on the left side.
        assertEquals("Second", text(row(beaMessages, 1), R.id.adcTvLeftMessage));
        beaChat.pause().stop().destroy();
        actAs(ANA);
        send(anaChat, "Third");
        // Bea opening the chat marked both earlier messages read; "Third" redraws Ana's chat so
        // the icons show it.
        assertEquals(R.drawable.ic_message_read, statusIcon(anaChat, 0));
        assertEquals(R.drawable.ic_message_read, statusIcon(anaChat, 1));
    }

    @Test
    public void typingShowsOnTheFriendsChatUntilAPause() {
        actAs(ANA);
        ChatActivity anaChat = openChatWith(BEA, "Bea", "Lopez").get();
        ((EditText) anaChat.findViewById(R.id.acEtMessage)).setText("Are y");

        actAs(BEA);
        ChatActivity beaChat = openChatWith(ANA, "Ana", "Ruiz").get();
        View typing = beaChat.findViewById(R.id.tcDlTyping), status = beaChat.findViewById(R.id.tcTvUserStatus);
        // While Ana is typing, Bea's toolbar shows the typing view and hides the status text.
        waitUntil("Ana typing", () -> typing.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, status.getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // Ana stops typing
        // After the pause the typing view goes and the status text comes back.
        waitUntil("typing gone", () -> typing.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, status.getVisibility());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void connectivityChangesSetPresenceAndTheFriendSeesLastSeenThenOnline() {
        String bea = api.userId(BEA);
        actAs(BEA);
        ActivityController<ChatListActivity> beaList = openChatList();
        network(false, true);
        waitUntil("Bea offline", () -> {
            Map<String, Object> presence = (Map<String, Object>) firebaseValue("user_status/" + bea);
            // Offline presence is userStatus 2 with a non-empty lastSeen.
            return presence != null && presence.get("userStatus").equals(2L) && !presence.get("lastSeen").equals("");
        });
        beaList.pause().stop().destroy();

        network(true, false); // Ana's device has a network
        actAs(ANA);
        ChatActivity anaChat = openChatWith(BEA, "Bea", "Lopez").get();
        // The content view holds the toolbar, so its status text can be read from there.
        View toolbar = anaChat.findViewById(android.R.id.content);
        // Ana sees Bea's last seen time as the toolbar status.
        waitUntil("Bea's last seen", () -> text(toolbar, R.id.tcTvUserStatus).startsWith("Last Seen at "));

        actAs(BEA);
        openChatList();
        network(true, true); // Bea's device is back online
        waitUntil("Ana sees Bea online", () -> text(toolbar, R.id.tcTvUserStatus).equals("Online"));
        // Once Bea is back online her userStatus is 1.
        assertTrue(((Map<String, Object>) firebaseValue("user_status/" + bea)).get("userStatus").equals(1L));
    }
}
