/* Stand-in for Firestore's DocumentSnapshot: a copy of one document's fields when it was read. */
package com.google.firebase.firestore;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class DocumentSnapshot {

    private final String path;
    private final Map<String, Object> fields;

    DocumentSnapshot(String path, Map<String, Object> fields) {
        this.path = path;
        this.fields = fields == null ? null : new HashMap<>(fields);
    }

    public boolean exists() {
        return fields != null;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public Object get(String field) {
        return fields == null ? null : fields.get(field);
    }

    public String getString(String field) {
        return (String) get(field);
    }

    /** Fills a new model object's fields of the same names; numbers take the field's type. */
    public <T> T toObject(Class<T> valueType) {
        if (fields == null) {
            return null;
        }
        try {
            T object = valueType.getDeclaredConstructor().newInstance();
            for (Field field : valueType.getDeclaredFields()) {
                Object value = fields.get(field.getName());
                if (value == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                Class<?> type = field.getType();
                if (value instanceof Number && (type == int.class || type == Integer.class)) {
                    // A value outside the int range wraps here, whereas Firestore's mapping
                    // throws.
                    value = ((Number) value).intValue();
                } else if (value instanceof Number && (type == long.class || type == Long.class)) {
                    value = ((Number) value).longValue();
                } else if (type == String.class) {
                    // A number read into a String field becomes its text here, whereas Firestore's
                    // mapping throws.
                    value = value.toString();
                }
                field.set(object, value);
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot make a " + valueType.getName() + " of " + path, e);
        }
    }
}
