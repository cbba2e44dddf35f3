/*
 * Defines what the chat-list screen and its presenter exchange: the presenter loads the user's
 * chat list and updates unread counts, and the view receives the whole list or one changed
 * position.
 */
package com.zalviren.familytree.chatlist;

import com.zalviren.familytree.base.BaseContract;
import com.zalviren.familytree.models.Message;

import java.util.ArrayList;

public class ChatListContract {

    public interface ChatListPresenter<V extends ChatListView> extends BaseContract.BasePresenter<V> {

        void getUserChatList();

        void updateUnreadMessageCount(Message message);

    }

    public interface ChatListView extends BaseContract.BaseView {

        void onChatListUpdate(ArrayList<Message> messageArrayList);

        void onChatNotifyItemChanged(int position);
    }
}
