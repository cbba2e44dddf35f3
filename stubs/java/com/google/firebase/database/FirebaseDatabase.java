// Stand-in for Firebase Realtime Database (com.google.firebase.database.FirebaseDatabase): the
// entry point to one in-memory tree shared by everything in the process (see MemoryTree).
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(MemoryTree.join("", path));
    }

    /**
     * Used by tests: empties the tree and drops every listener and recorded onDisconnect write,
     * so a test starts from an empty database.
     */
    public static void resetForTests() {
        MemoryTree.clear();
    }
}
