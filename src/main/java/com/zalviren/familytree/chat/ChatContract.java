/*
 * Connects the chat screen and its presenter. The presenter pushes message lists, presence and
 * typing events through the view, and the view calls back to send, report typing and look up
 * messages.
 */
package com.zalviren.familytree.chat;

import com.zalviren.familytree.base.BaseContract;
import com.zalviren.familytree.models.Message;
import com.zalviren.familytree.models.UserStatus;
import com.zalviren.familytree.models.UserTypingStatus;

import java.util.ArrayList;

public class ChatContract {

    public interface ChatView extends BaseContract.BaseView {

        void onMessageUpdate(ArrayList<Message> messagesList);

        void onFriendStatusUpdate(Boolean isOnline);

        void onUserStatusUpdate(UserStatus userStatus);

        void onUserTypingStatusUpdate(UserTypingStatus userTypingStatus);

    }

    public interface ChatPresenter<V extends ChatView> extends BaseContract.BasePresenter<V> {

        void sendMessage(Message message);

        void updateTypingStatus(boolean isTyping);

        /**
         * ChatActivity passes the first fully visible adapter position here to label its sticky
         * date card.
         */
        Message getMessageDataFromPosition(int position);
    }

}
