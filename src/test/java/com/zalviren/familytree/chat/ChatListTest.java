/*
 * Tests the conversation list opened from the tree screen's drawer, with Ana writing to Bea. One
 * test follows a row while the list stays open: friend's full name, last message and unread count,
 * live updates, search filtering, and a tap that starts ChatActivity with the friend's profile.
 * The other shows that the unread count leaves out Bea's own messages and messages she has already
 * read, and that it drops once the chat is opened. Updates arrive asynchronously, so each check
 * waits with waitUntil before asserting.
 */
package com.zalviren.familytree.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.TreeActivity;
import com.zalviren.familytree.chatlist.ChatListActivity;
import com.zalviren.familytree.models.FamilyProfile;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class ChatListTest extends ChatTestCase {

    /**
     * Taps the drawer's chat item and returns the ChatListActivity the tree screen then starts.
     */
    static ChatListActivity openChatListFromDrawer(TreeActivity tree) {
        ((NavigationView) tree.findViewById(R.id.ndNavigation)).getMenu().performIdentifierAction(R.id.chat, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); // the drawer closes first
        return follow(tree, ChatListActivity.class);
    }

    @Test
    public void theDrawerListsTheConversationFollowsNewMessagesFiltersAndOpensTheChat() {
        anaSendsToBea("Hello Bea", "Are you there?");

        ChatListActivity list = openChatListFromDrawer(actAs(BEA));
        RecyclerView rows = list.findViewById(R.id.aclRvFriends);
        // The list fills asynchronously, so the test waits for its one row before reading it.
        waitUntil("one conversation", () -> count(rows) == 1);
        View row = row(rows, 0);
        assertEquals("Ana Ruiz", text(row, R.id.acfTvFriendName));
        assertEquals("Are you there?", text(row, R.id.acfTvLastMessage));
        // Both of Ana's messages are still unread by Bea.
        assertEquals("2", text(row, R.id.acfTvMsgCount));

        // Bea's list stays open while Ana writes again
        anaSendsToBea("Call me");
        // Ana's send switched the acting user, so Bea's list is reached again as Bea.
        actAs(BEA);
        SearchView search = list.findViewById(R.id.search_view_toolbar);
        // False sets the query without submitting it; the filter follows the text as it changes.
        search.setQuery("ana", false);
        // The open list updates on its own: the last message becomes "Call me" and the count rises
        // to 3.
        waitUntil("the new last message", () -> text(row(rows, 0), R.id.acfTvLastMessage).equals("Call me"));
        assertEquals("Ana Ruiz", text(row(rows, 0), R.id.acfTvFriendName));
        assertEquals("3", text(row(rows, 0), R.id.acfTvMsgCount));
        // "lopez" is Bea's own surname, and the filter only matches the friend's name "Ana Ruiz",
        // so no row is left.
        search.setQuery("lopez", false);
        waitUntil("no match", () -> count(rows) == 0);
        // An empty query shows every conversation again.
        search.setQuery("", false);
        waitUntil("all rows again", () -> count(rows) == 1);

        row(rows, 0).performClick();
        // The tap only records the started intent; the chat screen is not run.
        Intent chat = shadowOf(list).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The friend is passed as Gson JSON of a FamilyProfile, under the key held in the
        // friend_data string resource.
        FamilyProfile friend = new Gson().fromJson(chat.getStringExtra(list.getString(R.string.friend_data)), FamilyProfile.class);
        assertEquals(api.userId(ANA), friend.getUserId());
        // Once the row is tapped its count is hidden as INVISIBLE, keeping its space in the
        // layout.
        assertEquals(View.INVISIBLE, row(rows, 0).findViewById(R.id.acfTvMsgCount).getVisibility());
    }

    @Test
    public void theUnreadCountLeavesOutOwnAndReadMessagesAndDropsWhenTheChatIsRead() {
        anaSendsToBea("One");
        actAs(BEA);
        // Bea reads "One" in the open chat and answers "Two", so the list later has a message of
        // her own as the last one.
        ActivityController<ChatActivity> chat = openChatWith(ANA, "Ana", "Ruiz");
        send(chat.get(), "Two");
        chat.pause().stop().destroy();
        ActivityController<ChatListActivity> list = openChatList();
        RecyclerView rows = list.get().findViewById(R.id.aclRvFriends);
        waitUntil("the conversation", () -> count(rows) == 1);
        assertEquals("Two", text(row(rows, 0), R.id.acfTvLastMessage));
        // Neither Bea's own "Two" nor the already-read "One" counts as unread, so no count shows.
        assertEquals(View.INVISIBLE, row(rows, 0).findViewById(R.id.acfTvMsgCount).getVisibility());
        list.pause().stop().destroy();

        anaSendsToBea("Three", "Four");
        actAs(BEA);
        RecyclerView again = openChatList().get().findViewById(R.id.aclRvFriends);
        waitUntil("the conversation", () -> count(again) == 1);
        // Only "Three" and "Four" count: "One" was read and "Two" is Bea's own.
        assertEquals("2", text(row(again, 0), R.id.acfTvMsgCount));
        openChatWith(ANA, "Ana", "Ruiz"); // as the new-chat list opens it, not from the row
        // The row already on screen updates without reopening the list.
        waitUntil("no unread count", () -> row(again, 0).findViewById(R.id.acfTvMsgCount).getVisibility() == View.INVISIBLE);
    }
}
