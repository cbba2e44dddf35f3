/*
 * Runs a one-to-one chat screen against the Firebase Realtime Database. onAttach registers four
 * listeners: the other user's status, the shared typing/friend node, the other user's device token
 * and the conversation's message node. onDetach removes them. Incoming messages are appended to
 * messageArrayList and handed to the view, and changed messages replace the entry with the same
 * id. Sending writes the message under a pushed key, records that key and adds the conversation id
 * to both users' chat lists. When that write comes back through onChildAdded, an FCM push may be
 * sent, and messages addressed to the current user are marked status 3 on arrival.
 */
package com.zalviren.familytree.chat;

import android.util.Log;

import androidx.annotation.NonNull;

import com.zalviren.familytree.base.BasePresenterImpl;
import com.zalviren.familytree.firebase.authentication.FirebaseAuthentication;
import com.zalviren.familytree.firebase.database.FirebaseDbHelper;
import com.zalviren.familytree.models.FamilyProfile;
import com.zalviren.familytree.models.FirebasePushnotification;
import com.zalviren.familytree.models.Message;
import com.zalviren.familytree.models.Notification;
import com.zalviren.familytree.models.UserNotification;
import com.zalviren.familytree.models.UserStatus;
import com.zalviren.familytree.models.UserTypingStatus;
import com.zalviren.familytree.utils.FcmNotificationBuilder;
import com.zalviren.familytree.utils.SharedPref;
import com.zalviren.familytree.utils.Utills;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashSet;

public class ChatPresenterImpl<V extends ChatContract.ChatView> extends BasePresenterImpl<V>
        implements ChatContract.ChatPresenter<V> {
    /**
     * Kept as fields so that onDetach can remove the exact instances it registered on references
     * built from the same ids.
     */
    ValueEventListener userStatusValueEventListener, deviceTokenValueEventListener;
    ChildEventListener userTypingStatusEventListener, childEventListener;
    /**
     * Stays null until the status listener fires once, and onChildAdded treats null as "no push
     * yet".
     */
    UserStatus userStatus;
    UserTypingStatus userTypingStatus = new UserTypingStatus();
    DatabaseReference messageUserDbRef;
    String fromUserId, toUserId;
    /**
     * Set from the boolean "friends" child of the typing-status node rather than from a separate
     * query.
     */
    Boolean isFriend = false;
    /**
     * The same list instance is passed to the view on every update, so the view sees it change in
     * place. It is cleared just before the message listener is attached.
     */
    ArrayList<Message> messageArrayList = new ArrayList<>();
    // Ids of the messages sent from this screen, pushed once each when they come back
    HashSet<String> sentMessageIds = new HashSet<>();
    FamilyProfile toUser;
    /**
     * Null until the device-token listener delivers a value; no push is sent while it is null.
     */
    UserNotification toUserNotification;

    /**
     * Requires a stored user in SharedPref, because the sender id comes from it and the message
     * reference is built from both ids. keepSynced(true) keeps a local copy of this conversation
     * in sync even when no listener is attached.
     */
    public ChatPresenterImpl(CompositeDisposable compositeDisposable, FamilyProfile toUser) {
        super(compositeDisposable);
        this.toUserId = toUser.getUserId();
        this.fromUserId = SharedPref.getInstance().getUser().getUserId();
        this.messageUserDbRef = FirebaseDbHelper.getInstance().getMessageUserDbRef(fromUserId, toUserId);
        this.toUser = toUser;
        messageUserDbRef.keepSynced(true);
    }

    /**
     * The listener stays registered, so a refreshed token replaces toUserNotification. A missing
     * node or a cancellation leaves the last known value in place.
     */
    private void getToUserDeviceToken() {
        deviceTokenValueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    toUserNotification = dataSnapshot.getValue(UserNotification.class);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        };
        FirebaseDbHelper.getInstance().getUserDeviceTokenDbRef(toUserId).addValueEventListener(deviceTokenValueEventListener);
    }

    /**
     * Builds a new object on each call, so the immediate write and the onDisconnect write each get
     * their own instance.
     */
    private UserTypingStatus getUserTypingStatusObject(boolean type) {
        UserTypingStatus userTypingStatus = new UserTypingStatus();
        userTypingStatus.setToUserId(toUserId);
        userTypingStatus.setFromUserId(fromUserId);
        userTypingStatus.setTyping(type);
        return userTypingStatus;
    }

    /**
     * With no signed-in Firebase user the message is dropped and nothing is reported. The key is
     * added to sentMessageIds before setValue because the Realtime Database raises the local
     * onChildAdded for a write right away, and the push check looks the key up there.
     */
    private void saveMessageFirebase(Message message) {
        if (FirebaseAuthentication.getFirebaseAuth().getCurrentUser() != null) {
            // the stored message id is the key of the node it is written to
            DatabaseReference newMessageRef = messageUserDbRef.push();
            message.setMessageId(newMessageRef.getKey());
            sentMessageIds.add(newMessageRef.getKey());
            // A failed write is only logged, and its key stays in sentMessageIds.
            newMessageRef.setValue(message, (databaseError, databaseReference) -> {
                if (databaseError != null) {
                    Log.e("error", databaseError.getDetails());
                }
            });
            // The conversation key is used as both key and value, so repeated sends rewrite the
            // same entry instead of adding duplicates.
            String chatListId = Utills.getFbMsgKey(fromUserId, toUserId);
            FirebaseDbHelper.getInstance().getUserChatListDbRef(fromUserId).child(chatListId).setValue(chatListId);
            FirebaseDbHelper.getInstance().getUserChatListDbRef(toUserId).child(chatListId).setValue(chatListId);
        }
    }

    /**
     * Firebase replays every existing child through onChildAdded before any new ones, so the list
     * is rebuilt from the full history on each attach.
     */
    private void setChildChangeListner() {
        childEventListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                if (dataSnapshot != null) {
                    Message newMessage = dataSnapshot.getValue(Message.class);
                    // Writing the message back with status 3 triggers onChildChanged, which
                    // replaces the list entry by id. The copy added below already carries status 3
                    // because newMessage is changed in place.
                    if (newMessage.getToUserId().equals(SharedPref.getInstance().getUser().getUserId())
                            && newMessage.getMessageStatus() != 3) {
                        newMessage.setMessageStatus(3);
                        dataSnapshot.getRef().setValue(newMessage);
                    }
                    // A push is sent only when all of these hold: the other user's status has been
                    // read at least once, the message is outgoing with status 1 and was sent from
                    // this screen, and a non-empty device token is known.
                    if (userStatus != null) {
                        // remove returns true only the first time a key is seen. A message sent
                        // here therefore pushes once on its echo, and history replayed on a later
                        // attach never pushes. For example, sending adds key k, the echo with
                        // status 1 removes k and a push goes out, and a replay of k finds nothing
                        // to remove.
                        if (newMessage.getToUserId().equals(toUserId) && newMessage.getMessageStatus() == 1
                                && sentMessageIds.remove(dataSnapshot.getKey())) {
                            if (toUserNotification != null && !toUserNotification.getDeviceToken().isEmpty()) {
                                Notification notification = new Notification();
                                notification.setBody(newMessage.getFromUserName() + " sent you a new Message");
                                notification.setTitle("Family of Friends");
                                notification.setUserId(fromUserId);
                                notification.setFirstName(SharedPref.getInstance().getFirstName());
                                notification.setLastName(SharedPref.getInstance().getLastName());
                                notification.setProfilePicturePath(SharedPref.getInstance().getUser().getProfilepicturepath());
                                notification.setMessageId(dataSnapshot.getKey());
                                notification.setNotificationType("new message");
                                FirebasePushnotification firebasePushnotification = new FirebasePushnotification();
                                // Double quotes are stripped from the stored token before it is
                                // used as the target device id.
                                firebasePushnotification.addDeviceId(toUserNotification.getDeviceToken().replace("\"", ""));
                                // Only device type 2 gets the visible notification block, while
                                // every target gets the data payload.
                                if (toUserNotification.getDeviceType() == 2) {
                                    firebasePushnotification.setNotification(notification);
                                }
                                firebasePushnotification.setNotificationData(notification);
                                FcmNotificationBuilder.send(firebasePushnotification);
                            }
                        }
                    }
                    // Each added message is appended, whether or not it was marked or pushed, so
                    // the list follows Firebase's child order, which is key order for pushed keys.
                    messageArrayList.add(newMessage);
                    getView().onMessageUpdate(messageArrayList);
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                Message newMessage = dataSnapshot.getValue(Message.class);
                updateMessageStatus(newMessage);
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
        messageArrayList.clear();
        messageUserDbRef.addChildEventListener(childEventListener);
    }

    /**
     * Scans from the newest entry backwards and stops at the first id match. If no entry matches,
     * the list is unchanged and the view is not notified.
     */
    private void updateMessageStatus(Message message) {
        for (int i = messageArrayList.size() - 1; i >= 0; i--) {
            if (messageArrayList.get(i).getMessageId().equals(message.getMessageId())) {
                messageArrayList.set(i, message);
                getView().onMessageUpdate(messageArrayList);
                break;
            }
        }
    }

    /**
     * A missing status node yields an empty UserStatus instead of null, so the view always gets an
     * object. This also makes userStatus non-null, which allows pushes in onChildAdded.
     */
    private void updateUserStatus() {
        userStatusValueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot != null) {
                    if (dataSnapshot.getValue() != null) {
                        userStatus = dataSnapshot.getValue(UserStatus.class);
                    } else {
                        userStatus = new UserStatus();
                    }
                    getView().onUserStatusUpdate(userStatus);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        };
        FirebaseDbHelper.getInstance().getUserStatusDbRef(toUserId).addValueEventListener(userStatusValueEventListener);
    }

    /**
     * Reads the node for (toUserId, fromUserId), the mirror of the (fromUserId, toUserId) node
     * written in updateTypingStatus, so each side sees what the other writes. The "friends" child
     * is a boolean friend flag, and every other child is parsed as a typing status. Added and
     * changed children are handled the same way.
     */
    private void updateUserTypingStatus() {
        userTypingStatusEventListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                if (dataSnapshot != null) {
                    if (dataSnapshot.getKey().equals("friends")) {
                        isFriend = (Boolean) dataSnapshot.getValue();
                        getView().onFriendStatusUpdate(isFriend);
                        return;
                    }
                    UserTypingStatus userTypingStatus = dataSnapshot.getValue(UserTypingStatus.class);
                    getView().onUserTypingStatusUpdate(userTypingStatus);
                }

            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                if (dataSnapshot != null) {
                    if (dataSnapshot.getKey().equals("friends")) {
                        isFriend = (Boolean) dataSnapshot.getValue();
                        getView().onFriendStatusUpdate(isFriend);
                        return;
                    }
                    UserTypingStatus userTypingStatus = dataSnapshot.getValue(UserTypingStatus.class);
                    getView().onUserTypingStatusUpdate(userTypingStatus);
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
        FirebaseDbHelper.getInstance().getUserTypingStatusDbRef(toUserId, fromUserId).addChildEventListener(userTypingStatusEventListener);
    }


    /**
     * A position of -1 or a position past the end returns an empty Message instead of throwing.
     */
    @Override
    public Message getMessageDataFromPosition(int position) {
        if (position == -1 || position >= messageArrayList.size()) {
            return new Message();
        } else {
            return messageArrayList.get(position);
        }
    }

    /**
     * super.onAttach runs first so that getView is set before any listener callback uses it. Each
     * attach registers new listener instances, so onDetach must run before the next attach or the
     * earlier listeners can no longer be removed.
     */
    @Override
    public void onAttach(V view) {
        super.onAttach(view);
        updateUserStatus();
        updateUserTypingStatus();
        getToUserDeviceToken();
        setChildChangeListner();
    }

    /**
     * Each listener is removed from a reference built with the same argument order used when it
     * was registered.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        messageUserDbRef.removeEventListener(childEventListener);
        FirebaseDbHelper.getInstance().getUserStatusDbRef(toUserId).removeEventListener(userStatusValueEventListener);
        FirebaseDbHelper.getInstance().getUserDeviceTokenDbRef(toUserId).removeEventListener(deviceTokenValueEventListener);
        FirebaseDbHelper.getInstance().getUserTypingStatusDbRef(toUserId, fromUserId).removeEventListener(userTypingStatusEventListener);
    }

    /**
     * With no Firebase user but a stored Facebook token, a Facebook login is started first.
     * saveMessageFirebase checks the current user again, so the message is written only if a user
     * is signed in by then.
     */
    @Override
    public void sendMessage(Message message) {
        if (FirebaseAuthentication.getFirebaseAuth().getCurrentUser() == null) {
            if (!SharedPref.getInstance().getFbToken().isEmpty()) {
                FirebaseAuthentication.handleFacebookLogin(SharedPref.getInstance().getFbToken());
            } else {
                return;
            }
        }
        saveMessageFirebase(message);
    }

    /**
     * Writes the current flag, then queues an onDisconnect write of false so that a dropped
     * connection doesn't leave the other side showing "typing". Each call registers the disconnect
     * write again.
     */
    @Override
    public void updateTypingStatus(boolean typeStatus) {
        FirebaseDbHelper.getInstance().getUserTypingStatusDbRef(fromUserId, toUserId).
                child(toUserId).setValue(getUserTypingStatusObject(typeStatus));
        FirebaseDbHelper.getInstance().getUserTypingStatusDbRef(fromUserId, toUserId).
                child(toUserId).onDisconnect().setValue(getUserTypingStatusObject(false));
    }
}
