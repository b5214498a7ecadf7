// Stand-in for the Firebase Realtime Database query: a path of the in-memory tree, optionally
// narrowed to the children whose given child equals a value.
package com.google.firebase.database;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class Query {

    final FirebaseDatabase database;
    final List<String> path;
    /** The child path that equalTo compares; empty when orderByChild was not called. */
    private final List<String> orderBy;
    /** The normalised value the children must have; null when the query has no filter. */
    private final Object equalTo;

    Query(FirebaseDatabase database, List<String> path, List<String> orderBy, Object equalTo) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.equalTo = equalTo;
    }

    public Query orderByChild(String key) {
        // A second call replaces the child here; Firebase throws when a query gets a second
        // orderBy.
        return new Query(database, path, FirebaseDatabase.append(Collections.<String>emptyList(), key), equalTo);
    }

    public Query equalTo(String value) {
        return new Query(database, path, orderBy, value);
    }

    public Query equalTo(boolean value) {
        return new Query(database, path, orderBy, value);
    }

    /**
     * The listener gets the current value, then every changed value, on the main thread.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addRegistration(this, listener, false);
        return listener;
    }

    /**
     * The listener gets the current value once, on the main thread.
     */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.addRegistration(this, listener, true);
    }

    /**
     * Drops the listener's registrations on this same query, pending deliveries included.
     */
    public void removeEventListener(ValueEventListener listener) {
        database.removeRegistrations(this, listener);
    }

    /**
     * The last segment of the path; null at the root.
     */
    String key() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /**
     * The query's value given the stored node at its path: the node itself without a filter, else
     * the matching children keyed by child key, or null when none match.
     */
    Object select(Object node) {
        if (equalTo == null)
            return node;
        if (!(node instanceof Map))
            return null;

        TreeMap<String, Object> matches = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
            if (equalTo.equals(FirebaseDatabase.find(entry.getValue(), orderBy)))
                matches.put((String) entry.getKey(), entry.getValue());
        }
        return matches.isEmpty() ? null : matches;
    }

    boolean sameAs(Query other) {
        return path.equals(other.path) && orderBy.equals(other.orderBy) && Objects.equals(equalTo, other.equalTo);
    }
}
