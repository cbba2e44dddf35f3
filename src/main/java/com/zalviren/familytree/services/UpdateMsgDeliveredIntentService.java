/*
 * Marks one chat message as delivered in Firebase Realtime Database, working from an intent
 * handled on the IntentService worker thread. The intent extras name the message and the other
 * user. The message node sits under the reference FirebaseDbHelper builds from the signed-in
 * user's id and that user id. A single read fetches the message, and when its status is 1 the
 * message is written back with status 2.
 */
package com.zalviren.familytree.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalviren.familytree.firebase.database.FirebaseDbHelper;
import com.zalviren.familytree.models.Message;
import com.zalviren.familytree.utils.SharedPref;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

public class UpdateMsgDeliveredIntentService extends IntentService {

    public UpdateMsgDeliveredIntentService() {
        super("update msg service");
    }

    @Override
    public void onStart(@Nullable Intent intent, int startId) {
        Log.d("UpdateMsgIntentService","onStart");
        super.onStart(intent, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null)
            return;
        // getExtras() returns null for an intent without extras, so callers must supply both
        // "messageId" and "userId".
        String messageId = intent.getExtras().getString("messageId");
        String userId = intent.getExtras().getString("userId");
        Log.d("UpdateMsgIntentService","started");


        // The listener registration returns at once and the callbacks arrive later on the main
        // thread. So onHandleIntent can return, and the IntentService can stop, before the read or
        // write completes.
        FirebaseDbHelper.getInstance().getMessageUserDbRef(SharedPref.getInstance().getUser().getUserId(),userId)
                .child(messageId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Log.d("onDataChange","methodStart");
                final Message message = dataSnapshot.getValue(Message.class);
                // status 1 marks a received message, 2 a delivered one
                if (message != null && message.getMessageStatus() == 1){
                    message.setMessageStatus(2);
                    // Writes the whole message object back, not just its status field.
                    dataSnapshot.getRef().setValue(message)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            Log.d("onDataChange","msgDelivered");
                        }
                    });
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // A cancelled read is only logged; there is no retry.
                Log.d("onDataChange","cancelled");
            }
        });
    }

    @Override
    public void onDestroy() {
        Log.d("UpdateMsgIntentService","onDestroy");
        super.onDestroy();
    }
}
