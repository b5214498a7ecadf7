// Stand-in for the Firebase Realtime Database snapshot: the value of a path or query when it was
// delivered.
package com.google.firebase.database;

public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    /**
     * A new deep copy on each call: Map (in key order), ArrayList, String, Long, Double, Boolean
     * or null.
     */
    public Object getValue() {
        return FirebaseDatabase.copy(value);
    }

    public String getKey() {
        return key;
    }
}
