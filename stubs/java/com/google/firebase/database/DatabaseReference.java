// Stand-in for Firebase Realtime Database (com.google.firebase.database.DatabaseReference): a
// location in the process-wide in-memory tree (MemoryTree). Writes apply at once; listeners and
// completion callbacks are delivered afterwards on the main thread.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class DatabaseReference {
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(MemoryTree.join(path, pathString));
    }

    /** A child with a new key, unique in the process and ordered after every earlier push key. */
    public DatabaseReference push() {
        return child(MemoryTree.pushKey());
    }

    /** The last segment of the path; null for the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** Null (or an empty map) deletes the location. */
    public Task<Void> setValue(Object value) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        MemoryTree.write(path, ValueMapper.toTree(value), () -> source.setResult(null));
        return source.getTask();
    }

    public void setValue(Object value, CompletionListener listener) {
        MemoryTree.write(path, ValueMapper.toTree(value), () -> listener.onComplete(null, this));
    }

    /** Everything is held in memory, so there is nothing to keep in sync. */
    public void keepSynced(boolean keepSynced) {
    }

    public OnDisconnect onDisconnect() {
        return new OnDisconnect(path);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        MemoryTree.addValueListener(path, listener);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        MemoryTree.readOnce(path, listener);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        MemoryTree.addChildListener(path, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        MemoryTree.removeListener(path, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        MemoryTree.removeListener(path, listener);
    }

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }
}
