package com.zalviren.familytree.firebase.authentication;

import android.util.Log;

import com.zalviren.familytree.models.User;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Firebase sign-in for chat. Writing a chat message needs a signed-in Firebase user; the chat
 * paths themselves use the server's user ids, so the Firebase account only has to exist.
 */
public class FirebaseAuthentication {

    private static final String TAG = "FirebaseAuthentication";

    public static FirebaseAuth getFirebaseAuth() {
        return FirebaseAuth.getInstance();
    }

    /**
     * Signs in on firebase with the facebook access token. The result is only logged.
     */
    public static void handleFacebookLogin(String fbAccessToken) {
        getFirebaseAuth().signInWithCredential(FacebookAuthProvider.getCredential(fbAccessToken))
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        Log.e(TAG, "facebook sign-in failed", task.getException());
                    }
                });
    }

    /**
     * Logs the user in on firebase with the e-mail and api token the server returned; the first
     * time, when no such account exists yet, the account is created instead. A user without an
     * e-mail or token is not signed in.
     */
    public static void handleLogin(User user) {
        final String email = user.getEmailId();
        final String password = user.getApiToken();
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            return;
        }
        getFirebaseAuth().signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        getFirebaseAuth().createUserWithEmailAndPassword(email, password)
                                .addOnCompleteListener(createTask -> {
                                    if (!createTask.isSuccessful()) {
                                        Log.e(TAG, "e-mail sign-in failed", createTask.getException());
                                    }
                                });
                    }
                });
    }
}
