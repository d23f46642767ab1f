// Stand-in for the Firebase Realtime Database client (com.google.firebase.database): the server can't
// be had here, so the database is a tree of maps inside this process, shared by every reference.
// Listeners are called on the main thread, as on a device.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    /** The whole tree: a TreeMap per node, Strings, Longs, Doubles and Booleans as leaves; null when empty. */
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();

    static class Registration {
        final String path;
        final ChildEventListener listener;

        Registration(String path, ChildEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null)
            instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    /** Drops every value and listener, as a new process starts with (the tree outlives a test otherwise). */
    public synchronized void reset() {
        root = null;
        registrations.clear();
    }

    static String join(String base, String child) {
        StringBuilder sb = new StringBuilder(base);
        for (String seg : child.split("/")) {
            if (seg.isEmpty()) continue;
            if (sb.length() > 0) sb.append('/');
            sb.append(seg);
        }
        return sb.toString();
    }

    static String[] segments(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    private static boolean related(String a, String b) {
        return a.isEmpty() || b.isEmpty() || a.equals(b) || a.startsWith(b + "/") || b.startsWith(a + "/");
    }

    synchronized Object read(String path) {
        Object node = root;
        for (String seg : segments(path)) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(seg);
        }
        return copy(node);
    }

    /** Applies path → value writes (null removes) as one change, then posts the events it causes. */
    synchronized void write(Map<String, Object> updates) {
        List<Registration> hit = new ArrayList<>();
        List<Object> before = new ArrayList<>();
        for (Registration r : registrations) {
            for (String path : updates.keySet()) {
                if (related(r.path, path)) {
                    hit.add(r);
                    before.add(read(r.path));
                    break;
                }
            }
        }
        // Overlapping paths in one update are applied in map order here, the later one winning;
        // the SDK's updateChildren throws DatabaseException when one path is an ancestor of
        // another.
        for (Map.Entry<String, Object> e : updates.entrySet())
            root = put(root, segments(e.getKey()), 0, toTree(e.getValue()));
        for (int i = 0; i < hit.size(); i++)
            dispatch(hit.get(i), before.get(i), read(hit.get(i).path));
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, String[] segs, int i, Object value) {
        if (i == segs.length) return value;
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new TreeMap<>();
        Object child = put(map.get(segs[i]), segs, i + 1, value);
        if (child == null) map.remove(segs[i]);
        else map.put(segs[i], child);
        return map.isEmpty() ? null : map;
    }

    synchronized void register(String path, ChildEventListener listener) {
        Registration r = new Registration(path, listener);
        registrations.add(r);
        dispatch(r, null, read(path));
    }

    synchronized void unregister(ChildEventListener listener) {
        registrations.removeIf(r -> r.listener == listener);
    }

    private synchronized boolean active(Registration r) {
        return registrations.contains(r);
    }

    static String keyOf(String path) {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    private void dispatch(Registration r, Object before, Object after) {
        ChildEventListener l = r.listener;
        TreeMap<String, Object> b = children(before), a = children(after);
        for (Map.Entry<String, Object> e : b.entrySet()) {
            if (!a.containsKey(e.getKey()))
                post(r, () -> l.onChildRemoved(new DataSnapshot(e.getKey(), e.getValue())));
        }
        for (Map.Entry<String, Object> e : a.entrySet()) {
            DataSnapshot s = new DataSnapshot(e.getKey(), e.getValue());
            // The previous sibling is found in TreeMap string order, not in the SDK's order, which
            // puts integer keys first, numerically.
            String previous = a.lowerKey(e.getKey());
            if (!b.containsKey(e.getKey()))
                post(r, () -> l.onChildAdded(s, previous));
            else if (!Objects.equals(b.get(e.getKey()), e.getValue()))
                post(r, () -> l.onChildChanged(s, previous));
        }
    }

    @SuppressWarnings("unchecked")
    private static TreeMap<String, Object> children(Object node) {
        return node instanceof TreeMap ? (TreeMap<String, Object>) node : new TreeMap<>();
    }

    private void post(Registration r, Runnable event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (active(r)) event.run();
        });
    }

    /** A deep copy of a stored node (TreeMaps for nodes). */
    @SuppressWarnings("unchecked")
    static Object copy(Object node) {
        if (!(node instanceof Map)) return node;
        TreeMap<String, Object> map = new TreeMap<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet())
            map.put(e.getKey(), copy(e.getValue()));
        return map;
    }

    /** What a written value becomes in the tree: plain values, maps, lists by index, and objects by their getters. */
    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Double || value instanceof Float) return ((Number) value).doubleValue();
        if (value instanceof Number) return ((Number) value).longValue();
        // Enums are stored by toString() here, which differs from the SDK's stored name() for an
        // enum that overrides toString.
        if (value instanceof Character || value instanceof Enum) return value.toString();
        Map<String, Object> map = new HashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet())
                map.put(String.valueOf(e.getKey()), e.getValue());
        } else if (value instanceof Collection) {
            int i = 0;
            for (Object item : (Collection<?>) value) map.put(String.valueOf(i++), item);
        } else {
            try {
                // @Exclude, @PropertyName and the other mapper annotations are not read here,
                // unlike the SDK, which honours them.
                for (Method m : value.getClass().getMethods()) {
                    String n = m.getName();
                    int prefix = n.startsWith("get") ? 3 : n.startsWith("is") ? 2 : 0;
                    if (prefix == 0 || n.length() == prefix || m.getParameterCount() != 0
                            || Modifier.isStatic(m.getModifiers()) || n.equals("getClass")) continue;
                    map.put(Character.toLowerCase(n.charAt(prefix)) + n.substring(prefix + 1), m.invoke(value));
                }
                for (Field f : value.getClass().getFields()) {
                    if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers()))
                        map.put(f.getName(), f.get(value));
                }
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Can't store " + value.getClass().getName(), e);
            }
        }
        TreeMap<String, Object> node = new TreeMap<>();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            Object child = toTree(e.getValue());
            if (child != null) node.put(e.getKey(), child);
        }
        return node.isEmpty() ? null : node;
    }
}
