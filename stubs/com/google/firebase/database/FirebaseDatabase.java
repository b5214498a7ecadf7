// Stand-in for the Firebase Realtime Database client: an in-memory tree kept in this process; no
// server. Writes apply at once; value listeners are called later on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    /**
     * The stored tree: TreeMap (String keys), ArrayList, String, Long, Double or Boolean; null
     * when empty. Maps and lists are never empty. Every access holds the lock of this object.
     */
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();
    private long lastPushTime;
    private int pushCounter;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null)
            instance = new FirebaseDatabase();

        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    public DatabaseReference getReference(String path) {
        // No path check here; Firebase throws a DatabaseException for segments holding '.', '#',
        // '$', '[' or ']'.
        return new DatabaseReference(this, append(Collections.<String>emptyList(), path));
    }

    /**
     * Accepted; the tree lives only in this process.
     */
    public void setPersistenceEnabled(boolean enabled) {
    }

    /**
     * Accepted; there is no server to connect to.
     */
    public void goOnline() {
    }

    /**
     * The segments of base followed by those of path, split on "/" with empty segments dropped.
     */
    static List<String> append(List<String> base, String path) {
        List<String> result = new ArrayList<>(base);
        for (String segment : path.split("/")) {
            if (!segment.isEmpty())
                result.add(segment);
        }
        return result;
    }

    /**
     * A key of "-", 13 digits of time and 6 of a counter: keys sort in the order they were made,
     * also within one millisecond and when the clock goes back.
     */
    synchronized String newPushKey() {
        long now = System.currentTimeMillis();
        if (now > lastPushTime) {
            lastPushTime = now;
            pushCounter = 0;
        } else {
            pushCounter++;
        }
        // Always 20 characters (1 + 13 + 6), like Firebase's push keys, but digits only; Firebase
        // makes the last 12 characters random.
        return String.format(Locale.US, "-%013d%06d", lastPushTime, pushCounter);
    }

    synchronized void setValue(List<String> path, Object value) {
        root = put(root, path, 0, normalise(value));
        changed(path);
    }

    /**
     * Each key is a path under the given one; each value replaces what is there (null removes).
     */
    synchronized void updateChildren(List<String> path, Map<String, Object> values) {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            List<String> target = append(path, entry.getKey());
            root = put(root, target, 0, normalise(entry.getValue()));
            changed(target);
        }
    }

    synchronized void addRegistration(Query query, ValueEventListener listener, boolean single) {
        Registration registration = new Registration(query, listener, single);
        registrations.add(registration);
        schedule(registration);
    }

    synchronized void removeRegistrations(Query query, ValueEventListener listener) {
        Iterator<Registration> iterator = registrations.iterator();
        while (iterator.hasNext()) {
            Registration registration = iterator.next();
            if (registration.listener == listener && registration.query.sameAs(query))
                iterator.remove();
        }
    }

    /**
     * Schedules a delivery to every registration at, above or below the changed path.
     */
    private void changed(List<String> path) {
        for (Registration registration : registrations) {
            List<String> other = registration.query.path;
            if (isPrefix(other, path) || isPrefix(path, other))
                schedule(registration);
        }
    }

    private void schedule(final Registration registration) {
        if (registration.pending)
            return;

        registration.pending = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliver(registration);
            }
        });
    }

    /**
     * Runs on the main thread: reads the value now, skips it when equal to the last one
     * delivered, and calls the listener outside the lock.
     */
    private void deliver(Registration registration) {
        Object value;
        synchronized (this) {
            if (!registrations.contains(registration))
                return;

            registration.pending = false;
            value = copy(registration.query.select(find(root, registration.query.path)));
            if (registration.delivered && Objects.equals(value, registration.lastValue))
                return;

            registration.delivered = true;
            registration.lastValue = value;
            if (registration.single)
                registrations.remove(registration);
        }
        // Only onDataChange is ever called here; Firebase calls onCancelled when the server
        // refuses the read.
        registration.listener.onDataChange(new DataSnapshot(registration.query.key(), value));
    }

    private static boolean isPrefix(List<String> prefix, List<String> path) {
        return prefix.size() <= path.size() && prefix.equals(path.subList(0, prefix.size()));
    }

    /**
     * The stored node at path under node, or null. A list's children are its indexes.
     */
    static Object find(Object node, List<String> path) {
        for (String segment : path) {
            if (node instanceof Map) {
                node = ((Map<?, ?>) node).get(segment);
            } else if (node instanceof List) {
                List<?> list = (List<?>) node;
                int index = segment.matches("\\d{1,9}") ? Integer.parseInt(segment) : -1;
                node = index >= 0 && index < list.size() ? list.get(index) : null;
            } else {
                return null;
            }
        }
        return node;
    }

    /**
     * Puts a normalised value at path under node and returns the new node, null when it became
     * empty. Writing below a list turns it into a map keyed by index; writing below a leaf
     * replaces it, removing below a leaf leaves it.
     */
    private static Object put(Object node, List<String> path, int index, Object value) {
        if (index == path.size())
            return value;
        if (value == null && !(node instanceof Map) && !(node instanceof List))
            return node;

        TreeMap<String, Object> map;
        if (node instanceof Map) {
            map = (TreeMap<String, Object>) node;
        } else {
            map = new TreeMap<>();
            if (node instanceof List) {
                List<?> list = (List<?>) node;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i) != null)
                        map.put(String.valueOf(i), list.get(i));
                }
            }
        }

        String key = path.get(index);
        Object child = put(map.get(key), path, index + 1, value);
        if (child == null)
            map.remove(key);
        else
            map.put(key, child);

        return map.isEmpty() ? null : map;
    }

    /**
     * The stored form of a value: maps as TreeMaps with String keys and lists as ArrayLists, both
     * null when empty; integers as Long; floating numbers as Double, or Long when whole.
     */
    static Object normalise(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Long)
            return value;

        if (value instanceof Integer || value instanceof Short || value instanceof Byte)
            return ((Number) value).longValue();

        if (value instanceof Double || value instanceof Float) {
            double number = ((Number) value).doubleValue();
            long whole = (long) number;
            return whole == number ? (Object) whole : (Object) number;
        }

        if (value instanceof Map) {
            TreeMap<String, Object> map = new TreeMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = normalise(entry.getValue());
                if (child != null)
                    map.put(String.valueOf(entry.getKey()), child);
            }
            return map.isEmpty() ? null : map;
        }

        if (value instanceof List) {
            ArrayList<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(normalise(item));
            }
            return list.isEmpty() ? null : list;
        }

        // Firebase also accepts plain objects and stores their getters and public fields; this
        // stub rejects them.
        throw new IllegalArgumentException("The database cannot store a " + value.getClass().getName());
    }

    /**
     * A deep copy for readers: maps as LinkedHashMaps in key order, lists as ArrayLists.
     */
    static Object copy(Object node) {
        if (node instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                map.put((String) entry.getKey(), copy(entry.getValue()));
            }
            return map;
        }
        if (node instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) node) {
                list.add(copy(item));
            }
            return list;
        }
        return node;
    }

    /**
     * One listener added to one query.
     */
    private static class Registration {
        final Query query;
        final ValueEventListener listener;
        final boolean single;
        boolean pending;
        boolean delivered;
        Object lastValue;

        Registration(Query query, ValueEventListener listener, boolean single) {
            this.query = query;
            this.listener = listener;
            this.single = single;
        }
    }
}
