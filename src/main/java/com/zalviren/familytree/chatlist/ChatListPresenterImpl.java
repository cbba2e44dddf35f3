package com.zalviren.familytree.chatlist;

import androidx.annotation.NonNull;

import com.zalviren.familytree.base.BasePresenterImpl;
import com.zalviren.familytree.firebase.database.FirebaseDbHelper;
import com.zalviren.familytree.models.Message;
import com.zalviren.familytree.utils.SharedPref;
import com.zalviren.familytree.utils.Utills;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Presenter for the chat list. user_chat_list/{userId} holds one key per conversation (written by
 * ChatPresenterImpl); each conversation's messages are under message/{key}. The list handed to the
 * view is one ArrayList, holding the last message of every conversation, newest first. Each last
 * message carries the number of messages to this user that are not yet read (status 3).
 */
public class ChatListPresenterImpl<V extends ChatListContract.ChatListView> extends BasePresenterImpl<V>
        implements ChatListContract.ChatListPresenter<V> {

    private final ArrayList<Message> messageArrayList = new ArrayList<>();
    private final HashMap<String, Conversation> conversations = new HashMap<>();
    private String userId;
    private DatabaseReference userChatListDbRef;
    private ChildEventListener chatListEventListener;

    /**
     * What is known of one conversation: its listener and the keys of its unread messages.
     */
    private static class Conversation {
        DatabaseReference messageDbRef;
        ChildEventListener messageEventListener;
        Message lastMessage;
        String lastMessageKey;
        final HashSet<String> unreadMessageKeys = new HashSet<>();
    }

    public ChatListPresenterImpl(CompositeDisposable compositeDisposable) {
        super(compositeDisposable);
    }

    /**
     * Starts listening. A user with no conversations gets the empty list once, so the view can
     * show its start-chatting prompt.
     */
    @Override
    public void getUserChatList() {
        userId = SharedPref.getInstance().getUser().getUserId();
        userChatListDbRef = FirebaseDbHelper.getInstance().getUserChatListDbRef(userId);
        userChatListDbRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() == null && getView() != null) {
                    getView().onChatListUpdate(messageArrayList);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
        chatListEventListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                if (dataSnapshot != null) {
                    listenToConversation(dataSnapshot.getKey());
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };
        userChatListDbRef.addChildEventListener(chatListEventListener);
    }

    /**
     * onChildAdded fires for every stored message in key order, then for each new one. Push keys
     * grow with time, so the last one added is the conversation's latest message.
     */
    private void listenToConversation(final String chatListId) {
        if (conversations.containsKey(chatListId)) {
            return;
        }
        final Conversation conversation = new Conversation();
        conversation.messageDbRef = FirebaseDbHelper.getInstance().getMessageDbRef().child(chatListId);
        conversation.messageEventListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                Message message = dataSnapshot.getValue(Message.class);
                if (message != null) {
                    updateUnreadKeys(conversation, dataSnapshot.getKey(), message);
                    onNewLastMessage(conversation, dataSnapshot.getKey(), message);
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                Message message = dataSnapshot.getValue(Message.class);
                if (message != null) {
                    updateUnreadKeys(conversation, dataSnapshot.getKey(), message);
                    onMessageChanged(conversation, dataSnapshot.getKey(), message);
                }
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };
        conversations.put(chatListId, conversation);
        conversation.messageDbRef.addChildEventListener(conversation.messageEventListener);
    }

    private void updateUnreadKeys(Conversation conversation, String messageKey, Message message) {
        if (userId.equals(message.getToUserId()) && message.getMessageStatus() != 3) {
            conversation.unreadMessageKeys.add(messageKey);
        } else {
            conversation.unreadMessageKeys.remove(messageKey);
        }
    }

    /**
     * The new message replaces the conversation's row, and the list is sorted again so the most
     * recent conversation comes first.
     */
    private void onNewLastMessage(Conversation conversation, String messageKey, Message message) {
        if (conversation.lastMessage != null) {
            messageArrayList.remove(conversation.lastMessage);
        }
        message.setUnreadCount(conversation.unreadMessageKeys.size());
        conversation.lastMessage = message;
        conversation.lastMessageKey = messageKey;
        messageArrayList.add(message);
        // createdAt is "yyyy-MM-dd HH:mm:ss" in UTC, so comparing the text compares the times.
        Collections.sort(messageArrayList, (first, second) -> {
            String firstDate = first.getCreatedAt() == null ? "" : first.getCreatedAt();
            String secondDate = second.getCreatedAt() == null ? "" : second.getCreatedAt();
            return secondDate.compareTo(firstDate);
        });
        if (getView() != null) {
            getView().onChatListUpdate(messageArrayList);
        }
    }

    /**
     * A changed message (e.g. its status) changes only the unread count, or the row's message when
     * it is the last one. The row keeps its place.
     */
    private void onMessageChanged(Conversation conversation, String messageKey, Message message) {
        int position = messageArrayList.indexOf(conversation.lastMessage);
        if (position < 0) {
            return;
        }
        if (messageKey.equals(conversation.lastMessageKey)) {
            conversation.lastMessage = message;
            messageArrayList.set(position, message);
        }
        conversation.lastMessage.setUnreadCount(conversation.unreadMessageKeys.size());
        if (getView() != null) {
            getView().onChatNotifyItemChanged(position);
        }
    }

    /**
     * Opening a chat reads all its messages, so the count is cleared at once rather than waiting
     * for the status updates to come back.
     */
    @Override
    public void updateUnreadMessageCount(Message message) {
        Conversation conversation = conversations.get(Utills.getFbMsgKey(message.getFromUserId(), message.getToUserId()));
        if (conversation != null) {
            conversation.unreadMessageKeys.clear();
        }
        message.setUnreadCount(0);
        int position = messageArrayList.indexOf(message);
        if (position >= 0 && getView() != null) {
            getView().onChatNotifyItemChanged(position);
        }
    }

    @Override
    public void onDetach() {
        if (userChatListDbRef != null) {
            userChatListDbRef.removeEventListener(chatListEventListener);
        }
        for (Conversation conversation : conversations.values()) {
            conversation.messageDbRef.removeEventListener(conversation.messageEventListener);
        }
        conversations.clear();
        super.onDetach();
    }
}
