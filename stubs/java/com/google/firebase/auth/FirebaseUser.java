// Stand-in for Firebase Authentication (com.google.firebase.auth.FirebaseUser): the user a
// FirebaseAuth stand-in sign-in call made current.
package com.google.firebase.auth;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseUser {
    private final String uid;
    private final String email;

    /** identity is the provider and what the user signed in with; the same identity gives the same uid. */
    FirebaseUser(String identity, String email) {
        this.uid = UUID.nameUUIDFromBytes(identity.getBytes(StandardCharsets.UTF_8)).toString();
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    /** Null for a credential (Facebook) sign-in. */
    public String getEmail() {
        return email;
    }
}
