// Stand-in for Firebase Realtime Database: turns written Java values into tree nodes and stored
// nodes back into plain values or objects, following Firebase's mapping rules.
package com.google.firebase.database;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * An object's properties are named by its public getters (getX / isX) and public fields, less
 * those marked {@link Exclude}; "getUserId" gives "userId". Writing reads them through the getter
 * (else the field). Reading sets them through a setter named for the property (any visibility,
 * not {@link Exclude}d), else through a field of that name (any visibility), after creating the
 * object with its no-argument constructor. Stored keys with no such property are logged and skipped.
 */
final class ValueMapper {
    private static final String TAG = "ValueMapper";

    private ValueMapper() {
    }

    /** Lists become maps keyed "0", "1", ...; whole numbers Long, others Double; null children drop out. */
    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Double || value instanceof Float) return ((Number) value).doubleValue();
        // Any other Number, such as a Short, Byte or BigDecimal, is cut down to a long here.
        // Firebase rejects number types other than int, long, float and double.
        if (value instanceof Number) return ((Number) value).longValue();
        if (value instanceof Enum) return ((Enum<?>) value).name();
        Map<String, Object> source;
        if (value instanceof Map) {
            source = new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                // This and the later failures throw a plain RuntimeException. Firebase throws
                // DatabaseException, so a catch of DatabaseException will not see errors raised by
                // this stub.
                if (!(e.getKey() instanceof String)) throw new RuntimeException("Map keys must be Strings: " + e.getKey());
                source.put((String) e.getKey(), e.getValue());
            }
        } else if (value instanceof List) {
            source = new HashMap<>();
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) source.put(String.valueOf(i), list.get(i));
        } else if (value.getClass().isArray() || value instanceof Iterable || value instanceof Character) {
            throw new RuntimeException("Can't store a " + value.getClass().getName() + "; use a List or String");
        } else {
            source = readProperties(value);
        }
        TreeMap<String, Object> node = new TreeMap<>(MemoryTree.KEY_ORDER);
        for (Map.Entry<String, Object> e : source.entrySet()) {
            Object child = toTree(e.getValue());
            if (child != null) node.put(e.getKey(), child);
        }
        return node.isEmpty() ? null : node;
    }

    /** A fresh copy: maps whose keys are indexes 0..n (at least half used) come back as Lists. */
    @SuppressWarnings("unchecked")
    static Object toPlain(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> map = (Map<String, Object>) node;
        int max = -1;
        for (String key : map.keySet()) {
            Integer index = MemoryTree.asIndex(key);
            max = index == null || index < 0 || max == -2 ? -2 : Math.max(max, index);
        }
        if (max >= 0 && max < 2 * map.size()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i <= max; i++) list.add(toPlain(map.get(String.valueOf(i))));
            return list;
        }
        Map<String, Object> copy = new HashMap<>();
        for (Map.Entry<String, Object> e : map.entrySet()) copy.put(e.getKey(), toPlain(e.getValue()));
        return copy;
    }

    /** Converts a plain value (see toPlain) to type; throws if it does not fit. */
    static Object convert(Object value, Type type) {
        if (type instanceof ParameterizedType) {
            Class<?> raw = (Class<?>) ((ParameterizedType) type).getRawType();
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            if (Map.class.isAssignableFrom(raw) && value instanceof Map) {
                Map<String, Object> out = new HashMap<>();
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) out.put((String) e.getKey(), convert(e.getValue(), args[1]));
                return out;
            }
            if (List.class.isAssignableFrom(raw) && value instanceof List) {
                List<Object> out = new ArrayList<>();
                for (Object item : (List<?>) value) out.add(convert(item, args[0]));
                return out;
            }
            type = raw;
        }
        if (value == null || !(type instanceof Class) || type == Object.class) return value;
        Class<?> c = (Class<?>) type;
        if ((c == String.class && value instanceof String)
                || ((c == Boolean.class || c == boolean.class) && value instanceof Boolean)) return value;
        if (value instanceof Number) {
            Number n = (Number) value;
            if (c == Integer.class || c == int.class) return n.intValue();
            if (c == Long.class || c == long.class) return n.longValue();
            if (c == Double.class || c == double.class) return n.doubleValue();
            if (c == Float.class || c == float.class) return n.floatValue();
        }
        if (c.isEnum() && value instanceof String) return enumValue(c, (String) value);
        if (c.isInstance(value)) return value;
        if (value instanceof Map && !c.isPrimitive() && !c.getName().startsWith("java.")) {
            return toObject((Map<?, ?>) value, c);
        }
        throw new RuntimeException("Can't convert object of type " + value.getClass().getName() + " to type " + c.getName());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumValue(Class<?> c, String name) {
        return Enum.valueOf((Class) c, name);
    }

    private static Map<String, Object> readProperties(Object bean) {
        Map<String, Object> values = new LinkedHashMap<>();
        try {
            for (Map.Entry<String, Field> e : publicFields(bean.getClass()).entrySet()) values.put(e.getKey(), e.getValue().get(bean));
            for (Map.Entry<String, Method> e : getters(bean.getClass()).entrySet()) values.put(e.getKey(), e.getValue().invoke(bean));
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        if (values.isEmpty()) throw new RuntimeException("No properties to serialize found on class " + bean.getClass().getName());
        return values;
    }

    private static Object toObject(Map<?, ?> values, Class<?> c) {
        Map<String, Boolean> known = new HashMap<>();
        for (String name : getters(c).keySet()) known.put(name, true);
        for (String name : publicFields(c).keySet()) known.put(name, true);
        Map<String, Method> setters = new HashMap<>();
        Map<String, Field> fields = new HashMap<>();
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Method m : k.getDeclaredMethods()) {
                String name = propertyName(m.getName(), "set");
                if (name != null && known.containsKey(name) && !setters.containsKey(name) && m.getParameterTypes().length == 1
                        && m.getReturnType() == void.class && !Modifier.isStatic(m.getModifiers()) && !m.isAnnotationPresent(Exclude.class)) {
                    setters.put(name, m);
                }
            }
            for (Field f : k.getDeclaredFields()) {
                if (known.containsKey(f.getName()) && !fields.containsKey(f.getName()) && !Modifier.isStatic(f.getModifiers())) {
                    fields.put(f.getName(), f);
                }
            }
        }
        try {
            Constructor<?> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            for (Map.Entry<?, ?> e : values.entrySet()) {
                String name = (String) e.getKey();
                Method setter = setters.get(name);
                Field field = fields.get(name);
                if (setter != null) {
                    Object v = convert(e.getValue(), setter.getGenericParameterTypes()[0]);
                    setter.setAccessible(true);
                    if (v != null || !setter.getParameterTypes()[0].isPrimitive()) setter.invoke(bean, v);
                } else if (field != null) {
                    Object v = convert(e.getValue(), field.getGenericType());
                    field.setAccessible(true);
                    if (v != null || !field.getType().isPrimitive()) field.set(bean, v);
                } else {
                    Log.w(TAG, "No setter/field for " + name + " found on class " + c.getName());
                }
            }
            return bean;
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("Class " + c.getName() + " does not define a no-argument constructor.", e);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static Map<String, Method> getters(Class<?> c) {
        Map<String, Method> getters = new HashMap<>();
        for (Method m : c.getMethods()) {
            String name = propertyName(m.getName(), m.getName().startsWith("is") ? "is" : "get");
            if (name != null && m.getDeclaringClass() != Object.class && m.getParameterTypes().length == 0
                    && m.getReturnType() != void.class && !Modifier.isStatic(m.getModifiers())
                    && !m.isBridge() && !m.isAnnotationPresent(Exclude.class)) {
                // A second getter that gives the same property name, such as getX beside isX,
                // quietly replaces the first here. Firebase reports conflicting getters instead.
                getters.put(name, m);
            }
        }
        return getters;
    }

    private static Map<String, Field> publicFields(Class<?> c) {
        Map<String, Field> fields = new HashMap<>();
        for (Field f : c.getFields()) {
            int modifiers = f.getModifiers();
            if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !f.isAnnotationPresent(Exclude.class)) {
                fields.put(f.getName(), f);
            }
        }
        return fields;
    }

    /** "getUserId" with prefix "get" gives "userId" (leading capitals lowered); null if no such prefix. */
    private static String propertyName(String methodName, String prefix) {
        if (!methodName.startsWith(prefix) || methodName.length() == prefix.length()) return null;
        char[] chars = methodName.substring(prefix.length()).toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) chars[i] = Character.toLowerCase(chars[i]);
        return new String(chars);
    }
}
