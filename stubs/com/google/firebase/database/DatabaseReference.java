// Stand-in for the Firebase Realtime Database reference: a path of the in-memory tree that can be
// written. Writes apply at once and return completed tasks.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, Collections.<String>emptyList(), null);
    }

    /**
     * The path may hold "/"; empty segments are ignored.
     */
    public DatabaseReference child(String path) {
        return new DatabaseReference(database, FirebaseDatabase.append(this.path, path));
    }

    /**
     * A child with a new unique key; keys of later pushes sort after earlier ones.
     */
    public DatabaseReference push() {
        return child(database.newPushKey());
    }

    /**
     * The last segment of the path; null at the root.
     */
    public String getKey() {
        return key();
    }

    /**
     * Replaces the value at this path with a Map, List, String, Number or Boolean; null removes
     * it.
     */
    public Task<Void> setValue(Object value) {
        database.setValue(path, value);
        return Task.forResult(null);
    }

    /**
     * Each key may be a path under this one; each value replaces what is there, null removes it.
     */
    public Task<Void> updateChildren(Map<String, Object> update) {
        database.updateChildren(path, update);
        return Task.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }
}
