/*
 * Hands out Realtime Database references for chat messages, chat lists, online status, typing
 * status and device tokens, all taken from one lazily created FirebaseDatabase instance. For
 * two-user nodes the smaller numeric id always comes first.
 */
package com.zalviren.familytree.firebase.database;

import android.util.Log;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class FirebaseDbHelper {
    private static FirebaseDbHelper firebaseDb;
    private static FirebaseDatabase mDatabase;

    /**
     * The null check keeps the first FirebaseDatabase instance even if the constructor runs again.
     */
    private FirebaseDbHelper() {
        if(mDatabase == null){
            Log.d("FirebaseDbHelper","FirebaseDbHelper");
            mDatabase = FirebaseDatabase.getInstance();
        }
    }

    public static FirebaseDbHelper getInstance(){
        if(firebaseDb == null){
            firebaseDb = new FirebaseDbHelper();
        }
        return firebaseDb;
    }

    public DatabaseReference getMessageDbRef(){
        return mDatabase.getReference("message/");
    }

    /**
     * Orders the two ids numerically so both users reach the same node: ids "12" and "5" give
     * message/{5}{12} from either side. Equal ids take the second branch; a non-numeric id throws
     * NumberFormatException.
     */
    public DatabaseReference getMessageUserDbRef(String loginUserId, String toUserId){
        if(Integer.parseInt(loginUserId)>Integer.parseInt(toUserId)){
            return mDatabase.getReference("message/{"+toUserId+"}{"+loginUserId+"}");
        }else {
            return mDatabase.getReference("message/{"+loginUserId+"}{"+toUserId+"}");
        }
    }

    public DatabaseReference getUserChatListDbRef(String loginUserId){
        return mDatabase.getReference("user_chat_list/"+loginUserId);
    }

    public DatabaseReference getUserStatusDbRef(String loginUserId){
        return mDatabase.getReference("user_status/"+loginUserId);
    }

    public DatabaseReference getUserTypingDbRef(){
        return mDatabase.getReference("user_typing_status/");
    }

    /**
     * Uses the same smaller-id-first ordering as getMessageUserDbRef, so each pair of users shares
     * one typing node.
     */
    public DatabaseReference getUserTypingStatusDbRef(String loginUserId, String toUserId){
        if(Integer.parseInt(loginUserId)>Integer.parseInt(toUserId)){
            return mDatabase.getReference("user_typing_status/{"+toUserId+"}{"+loginUserId+"}");
        }else {
            return mDatabase.getReference("user_typing_status/{"+loginUserId+"}{"+toUserId+"}");
        }
    }

    public DatabaseReference getUserDeviceTokenDbRef(String toUserId){
        return mDatabase.getReference("user_device_token/"+toUserId);
    }
}
