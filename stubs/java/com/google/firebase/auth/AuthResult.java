// Stand-in for Firebase Authentication (com.google.firebase.auth.AuthResult): the result of a
// stand-in sign-in call.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
