// Stand-in for the Firebase Realtime Database client's DataSnapshot: a copy of one node of the
// in-process tree, read back as plain values, maps or objects of a class.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    /** A String, Long, Double, Boolean or Map (of the same), or null. */
    public Object getValue() {
        // Children keyed 0, 1, 2 stay a Map here; the SDK returns such array-like nodes as a List.
        return FirebaseDatabase.copy(value);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) convert(value, valueType);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> list = new ArrayList<>();
        // Children come in TreeMap string order, "10" before "2"; the SDK lists integer keys
        // first, in numeric order.
        if (value instanceof Map)
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet())
                list.add(new DataSnapshot((String) e.getKey(), e.getValue()));
        return list;
    }

    public boolean hasChild(String path) {
        Object node = value;
        for (String seg : FirebaseDatabase.segments(FirebaseDatabase.join("", path))) {
            if (!(node instanceof Map)) return false;
            node = ((Map<?, ?>) node).get(seg);
        }
        return node != null;
    }

    /** Builds the asked type from a stored node: objects through their setters (set + key) or fields named as the keys. */
    private static Object convert(Object v, Class<?> type) {
        if (v == null) return null;
        if (type == String.class) return v instanceof Map ? null : String.valueOf(v);
        if (type == Object.class || Map.class.isAssignableFrom(type)) return FirebaseDatabase.copy(v);
        if (type == Boolean.class || type == boolean.class)
            return v instanceof Boolean ? v : Boolean.valueOf(String.valueOf(v));
        if (v instanceof Number || v instanceof String) {
            // A String is parsed as a number here, a bad one throwing NumberFormatException; the
            // SDK's mapper refuses a String read as a number with DatabaseException.
            double d = v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble((String) v);
            if (type == Long.class || type == long.class) return (long) d;
            if (type == Integer.class || type == int.class) return (int) d;
            if (type == Double.class || type == double.class) return d;
            if (type == Float.class || type == float.class) return (float) d;
        }
        if (!(v instanceof Map)) return null;
        try {
            Constructor<?> c = type.getDeclaredConstructor();
            c.setAccessible(true);
            Object obj = c.newInstance();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                String k = (String) e.getKey();
                Method setter = null;
                for (Method m : type.getMethods())
                    if (m.getParameterCount() == 1 && m.getName().equalsIgnoreCase("set" + k)) setter = m;
                if (setter != null) {
                    Object arg = convert(e.getValue(), setter.getParameterTypes()[0]);
                    if (arg != null || !setter.getParameterTypes()[0].isPrimitive()) setter.invoke(obj, arg);
                    continue;
                }
                for (Class<?> t = type; t != null; t = t.getSuperclass()) {
                    try {
                        Field f = t.getDeclaredField(k);
                        f.setAccessible(true);
                        Object arg = convert(e.getValue(), f.getType());
                        if (arg != null || !f.getType().isPrimitive()) f.set(obj, arg);
                        break;
                    } catch (NoSuchFieldException ignored) {
                    }
                }
            }
            return obj;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Can't build " + type.getName() + " from " + v, e);
        }
    }
}
