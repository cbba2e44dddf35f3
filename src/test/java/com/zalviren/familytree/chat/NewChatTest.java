/*
 * Starts from Ana's chat list with no chats and taps the new-chat button. It then checks that the
 * friend list holds only Bea, and taps her row to reach a chat screen headed with her name.
 */
package com.zalviren.familytree.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.zalviren.familytree.R;
import com.zalviren.familytree.chatlist.ChatListActivity;
import com.zalviren.familytree.newchatlistactivity.NewChatListActivity;

import org.junit.Test;

public class NewChatTest extends ChatTestCase {

    @Test
    public void theNewChatButtonListsFriendsAndOpensAChatWithOne() {
        // Ana has no chats yet, so the list shows the start-chatting prompt; waiting for it means
        // the chat list has finished loading.
        ChatListActivity list = ChatListTest.openChatListFromDrawer(actAs(ANA));
        waitUntil("the start-chatting prompt", () -> list.findViewById(R.id.start_chatting).getVisibility() == View.VISIBLE);
        ((SearchView) list.findViewById(R.id.search_view_toolbar)).setQuery("bea", false); // no chat to filter

        list.findViewById(R.id.send_new_message).performClick();
        NewChatListActivity friends = follow(list, NewChatListActivity.class);
        RecyclerView rows = friends.findViewById(R.id.friend_list_ancl);
        waitUntil("the friend list", () -> count(rows) == 1);
        assertEquals("Bea Lopez", text(row(rows, 0), R.id.afTvFriendName));

        row(rows, 0).performClick();
        ChatActivity chat = follow(friends, ChatActivity.class);
        assertEquals("Bea Lopez", text(chat.findViewById(android.R.id.content), R.id.tcTvUserName));
        // The friend list closes itself once it has opened the chat.
        assertTrue(friends.isFinishing());
    }
}
