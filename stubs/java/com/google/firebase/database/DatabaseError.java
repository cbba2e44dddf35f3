// Stand-in for Firebase Realtime Database (com.google.firebase.database.DatabaseError). The
// in-memory database has no server, permissions or network, so it never reports one.
package com.google.firebase.database;

public class DatabaseError {
    private final String details;

    DatabaseError(String details) {
        this.details = details;
    }

    public String getDetails() {
        return details;
    }
}
