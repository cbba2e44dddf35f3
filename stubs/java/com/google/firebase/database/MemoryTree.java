// Stand-in for Firebase Realtime Database: the process-wide in-memory tree behind every
// DatabaseReference, with its listener registrations, push keys and event delivery.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Nodes are immutable once stored: a write copies the maps along its path into a new root, so a
 * snapshot keeps the value it was taken with. A node is null (nothing stored), a String, Long,
 * Double, Boolean, or a non-empty TreeMap ordered by {@link #KEY_ORDER}. Events are posted to the
 * main looper in write order; one for a listener removed before delivery is dropped.
 */
final class MemoryTree {
    /** Firebase's key order: keys that are 32-bit integers first, by value, then the rest as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer ia = asIndex(a), ib = asIndex(b);
        if (ia != null && ib != null) return ia.compareTo(ib);
        if (ia != null) return -1;
        if (ib != null) return 1;
        return a.compareTo(b);
    };
    /** Ascending in ASCII, so a fixed-width key sorts the way its number does. */
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    private static final Object LOCK = new Object();
    private static Object root;
    private static final List<Registration> registrations = new ArrayList<>();
    private static final Map<String, Object> onDisconnectWrites = new HashMap<>();
    private static long lastPushTime;
    private static long pushCount;

    private static final class Registration {
        final String path;
        final ValueEventListener value;
        final ChildEventListener child;

        Registration(String path, ValueEventListener value, ChildEventListener child) {
            this.path = path;
            this.value = value;
            this.child = child;
        }
    }

    private MemoryTree() {
    }

    static Integer asIndex(String key) {
        if (!key.matches("0|-?[1-9][0-9]{0,9}")) return null;
        long value = Long.parseLong(key);
        return value == (int) value ? (int) value : null;
    }

    /** Appends the segments of child to path; empty segments (leading/trailing '/') are dropped. */
    static String join(String path, String child) {
        StringBuilder joined = new StringBuilder(path);
        for (String segment : child.split("/")) {
            if (segment.isEmpty()) continue;
            if (joined.length() > 0) joined.append('/');
            joined.append(segment);
        }
        return joined.toString();
    }

    /** 8 characters of time in ms, then 12 of a process-wide counter: unique and in push order. */
    static String pushKey() {
        synchronized (LOCK) {
            lastPushTime = Math.max(lastPushTime, System.currentTimeMillis());
            return encode(lastPushTime, 8) + encode(pushCount++, 12);
        }
    }

    private static String encode(long value, int width) {
        char[] chars = new char[width];
        for (int i = width - 1; i >= 0; i--) {
            chars[i] = PUSH_CHARS.charAt((int) (value & 63));
            value >>>= 6;
        }
        return new String(chars);
    }

    static void write(String path, Object node, Runnable onComplete) {
        synchronized (LOCK) {
            Object oldRoot = root;
            root = replace(oldRoot, segments(path), 0, node);
            for (Registration r : registrations) {
                if (r.child != null) postChildEvents(r, nodeAt(oldRoot, r.path), nodeAt(root, r.path));
            }
            for (Registration r : registrations) {
                Object after = nodeAt(root, r.path);
                if (r.value != null && !Objects.equals(nodeAt(oldRoot, r.path), after)) {
                    post(r, () -> r.value.onDataChange(snapshot(r.path, after)));
                }
            }
            post(null, onComplete);
        }
    }

    static void setOnDisconnect(String path, Object node) {
        synchronized (LOCK) {
            onDisconnectWrites.put(path, node);
        }
    }

    static void addValueListener(String path, ValueEventListener listener) {
        synchronized (LOCK) {
            Registration r = new Registration(path, listener, null);
            registrations.add(r);
            Object now = nodeAt(root, path);
            post(r, () -> listener.onDataChange(snapshot(path, now)));
        }
    }

    static void readOnce(String path, ValueEventListener listener) {
        synchronized (LOCK) {
            Object now = nodeAt(root, path);
            post(null, () -> listener.onDataChange(snapshot(path, now)));
        }
    }

    static void addChildListener(String path, ChildEventListener listener) {
        synchronized (LOCK) {
            Registration r = new Registration(path, null, listener);
            registrations.add(r);
            postChildEvents(r, null, nodeAt(root, path));
        }
    }

    static void removeListener(String path, Object listener) {
        synchronized (LOCK) {
            for (int i = registrations.size() - 1; i >= 0; i--) {
                Registration r = registrations.get(i);
                if (r.path.equals(path) && (r.value == listener || r.child == listener)) registrations.remove(i);
            }
        }
    }

    static void clear() {
        synchronized (LOCK) {
            root = null;
            registrations.clear();
            onDisconnectWrites.clear();
        }
    }

    /** Removed, then added, then changed children, each with the key ordered before it. */
    private static void postChildEvents(Registration r, Object before, Object after) {
        Map<String, Object> old = children(before), now = children(after);
        for (Map.Entry<String, Object> e : old.entrySet()) {
            if (!now.containsKey(e.getKey())) {
                DataSnapshot s = snapshot(join(r.path, e.getKey()), e.getValue());
                post(r, () -> r.child.onChildRemoved(s));
            }
        }
        List<Runnable> changed = new ArrayList<>();
        String previous = null;
        for (Map.Entry<String, Object> e : now.entrySet()) {
            DataSnapshot s = snapshot(join(r.path, e.getKey()), e.getValue());
            String prev = previous;
            if (!old.containsKey(e.getKey())) {
                post(r, () -> r.child.onChildAdded(s, prev));
            } else if (!e.getValue().equals(old.get(e.getKey()))) {
                changed.add(() -> r.child.onChildChanged(s, prev));
            }
            previous = e.getKey();
        }
        for (Runnable event : changed) post(r, event);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> children(Object node) {
        return node instanceof Map ? (Map<String, Object>) node : Collections.<String, Object>emptyMap();
    }

    private static DataSnapshot snapshot(String path, Object node) {
        return new DataSnapshot(new DatabaseReference(path), node);
    }

    /** Delivers on the main thread; with a registration, only while it is still registered. */
    private static void post(Registration r, Runnable event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (r != null) {
                synchronized (LOCK) {
                    if (!registrations.contains(r)) return;
                }
            }
            event.run();
        });
    }

    private static String[] segments(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    private static Object nodeAt(Object node, String path) {
        for (String segment : segments(path)) {
            node = children(node).get(segment);
        }
        return node;
    }

    /** A copy of node with the value at segments[i..] replaced; empty maps collapse to null. */
    private static Object replace(Object node, String[] segments, int i, Object value) {
        if (i == segments.length) return value;
        TreeMap<String, Object> copy = new TreeMap<>(KEY_ORDER);
        copy.putAll(children(node));
        Object child = replace(copy.get(segments[i]), segments, i + 1, value);
        if (child == null) copy.remove(segments[i]);
        else copy.put(segments[i], child);
        return copy.isEmpty() ? null : copy;
    }
}
