// Stand-in for Firebase Realtime Database (com.google.firebase.database.OnDisconnect): records the
// write to make when the client disconnects. The in-memory database never disconnects, so the
// recorded write is only kept (MemoryTree.onDisconnectWrites).
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class OnDisconnect {
    private final String path;

    OnDisconnect(String path) {
        this.path = path;
    }

    public Task<Void> setValue(Object value) {
        MemoryTree.setOnDisconnect(path, ValueMapper.toTree(value));
        return Tasks.forResult(null);
    }
}
