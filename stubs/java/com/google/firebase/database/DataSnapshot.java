// Stand-in for Firebase Realtime Database (com.google.firebase.database.DataSnapshot): the value
// at one location of the in-memory tree at the time the event was raised.
package com.google.firebase.database;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object node;

    DataSnapshot(DatabaseReference ref, Object node) {
        this.ref = ref;
        this.node = node;
    }

    /** Null when nothing is stored; else a String, Long, Double, Boolean, Map or List (fresh copy). */
    public Object getValue() {
        return ValueMapper.toPlain(node);
    }

    /** Maps the value onto valueType through its setters / fields, as in {@link ValueMapper}. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) ValueMapper.convert(ValueMapper.toPlain(node), valueType);
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }
}
