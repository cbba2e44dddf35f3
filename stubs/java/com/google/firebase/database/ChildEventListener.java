// Stand-in for Firebase Realtime Database (com.google.firebase.database.ChildEventListener):
// gets the children of a location: every existing child on registration, then additions,
// changes and removals. previousChildName is the key of the child ordered just before.
package com.google.firebase.database;

public interface ChildEventListener {
    void onChildAdded(DataSnapshot snapshot, String previousChildName);

    void onChildChanged(DataSnapshot snapshot, String previousChildName);

    void onChildRemoved(DataSnapshot snapshot);

    /** Children are ordered by key only, so the in-memory database never moves one. */
    void onChildMoved(DataSnapshot snapshot, String previousChildName);

    void onCancelled(DatabaseError error);
}
