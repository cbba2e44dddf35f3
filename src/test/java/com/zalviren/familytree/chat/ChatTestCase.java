package com.zalviren.familytree.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalviren.familytree.AppTestCase;
import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.TreeActivity;
import com.zalviren.familytree.chatlist.ChatListActivity;
import com.zalviren.familytree.firebase.pushnotifications.FCMService;
import com.zalviren.familytree.firebase.pushnotifications.RegistrationIntentService;
import com.zalviren.familytree.models.FamilyProfile;
import com.zalviren.familytree.services.UpdateMsgDeliveredJobService;
import com.zalviren.familytree.utils.SharedPref;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/**
 * Ana and Bea are friends. The app is one process, so they use it in turn: signing in as one
 * clears the other's preferences; the Firebase stand-in is the server both of them share.
 */
abstract class ChatTestCase extends AppTestCase {
    static final String ANA = "ana@example.com", BEA = "bea@example.com", PASSWORD = "secret1";

    /** Both accounts, and Ana's friend request that Bea accepts, through the API stand-in. */
    @Before
    public void befriend() {
        api.addUser(ANA, PASSWORD, "Ana", "Ruiz");
        api.addUser(BEA, PASSWORD, "Bea", "Lopez");
        befriendOnServer(apiToken(ANA, PASSWORD), apiToken(BEA, PASSWORD), api.userId(BEA));
    }

    /** Signs the app in as this user through the login screen, once the last user's events are handled. */
    TreeActivity actAs(String email) {
        letPendingWorkEnd();
        SharedPref.getInstance().clearAllData();
        return loginAs(email, PASSWORD);
    }

    /** What the app does when it starts: RegistrationIntentService stores the push token. */
    void registerPushToken() {
        Robolectric.buildIntentService(RegistrationIntentService.class, new Intent(app, RegistrationIntentService.class))
                .create().handleIntent();
        String userId = SharedPref.getInstance().getUserId();
        waitUntil("the push token in Firebase", () -> firebaseValue("user_device_token/" + userId) != null);
    }

    static ActivityController<ChatListActivity> openChatList() {
        return Robolectric.buildActivity(ChatListActivity.class).setup();
    }

    /** The chat screen with a friend, opened with the extra the chat list and new-chat list pass. */
    ActivityController<ChatActivity> openChatWith(String email, String firstName, String lastName) {
        FamilyProfile friend = new FamilyProfile();
        friend.setUserId(api.userId(email));
        friend.setFirstName(firstName);
        friend.setLastName(lastName);
        friend.setProfilePicturePath("");
        Intent intent = new Intent(app, ChatActivity.class)
                .putExtra(app.getString(R.string.friend_data), new Gson().toJson(friend, FamilyProfile.class));
        return Robolectric.buildActivity(ChatActivity.class, intent).setup();
    }

    /** Types the text and taps send; waits until the chat shows it and typing has stopped. */
    static void send(ChatActivity chat, String text) {
        RecyclerView messages = chat.findViewById(R.id.acRvChat);
        int before = count(messages);
        ((EditText) chat.findViewById(R.id.acEtMessage)).setText(text);
        chat.findViewById(R.id.acIbSend).performClick();
        waitUntil("the message in the chat", () -> count(messages) == before + 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the typing pause ends
    }

    /** Ana, signed in, sends these messages to Bea from her chat screen and leaves it. */
    void anaSendsToBea(String... texts) {
        actAs(ANA);
        ActivityController<ChatActivity> chat = openChatWith(BEA, "Bea", "Lopez");
        for (String text : texts) send(chat.get(), text);
        chat.pause().stop().destroy();
    }

    /** The latest push the app sent, as FCM hands it to the signed-in user's FCMService. */
    void receiveLatestPush() {
        List<String> pushes = api.pushes();
        JsonObject data = JsonParser.parseString(pushes.get(pushes.size() - 1)).getAsJsonObject().getAsJsonObject("data");
        RemoteMessage.Builder message = new RemoteMessage.Builder(app.getPackageName());
        for (Map.Entry<String, JsonElement> entry : data.entrySet()) {
            message.addData(entry.getKey(), entry.getValue().getAsString());
        }
        Robolectric.buildService(FCMService.class).create().get().onMessageReceived(message.build());
    }

    /** The job FCMService scheduled for the delivered update; null if none. */
    JobInfo deliveredJob() {
        return app.getSystemService(JobScheduler.class).getPendingJob(0);
    }

    /** Starts the job as the job scheduler does once a network is there. */
    UpdateMsgDeliveredJobService runDeliveredJob() {
        JobInfo job = deliveredJob();
        UpdateMsgDeliveredJobService service = Robolectric.buildService(UpdateMsgDeliveredJobService.class).create().get();
        service.onStartJob(new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0,
                false, false, false, null, null, null));
        return service;
    }

    /** The device's network comes up or goes down; with notify, registered screens hear of it. */
    void network(boolean up, boolean notify) {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(up
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
        if (notify) app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The row shown at a position of a list, after layout. */
    static View row(RecyclerView list, int position) {
        waitUntil("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
