/* Part of the LitePal 1.x stand-in (not served by any registry): maps a model class to its SQLite
 * table (table named after the class, one column per stored field, "id" as the row id) and
 * creates the table, or adds missing columns, before use. */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class ModelTable {

    private static final Map<Class<?>, ModelTable> TABLES = new ConcurrentHashMap<>();

    private final String name;
    /** Stored fields by lower-case column name (SQLite column names ignore case). */
    private final Map<String, Field> columns;
    /** The model's "id" field, or null when it has none. */
    private final Field idField;

    private ModelTable(Class<?> modelClass) {
        name = modelClass.getSimpleName();
        columns = new LinkedHashMap<>();
        Field id = null;
        for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class;
                c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) {
                    continue;
                }
                String key = field.getName().toLowerCase(Locale.ROOT);
                if (key.equals("id")) {
                    if (id == null && isIdType(field.getType())) {
                        field.setAccessible(true);
                        id = field;
                    }
                    continue;
                }
                // A subclass field hides a superclass field of the same name.
                if (columns.containsKey(key) || sqlType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                columns.put(key, field);
            }
        }
        idField = id;
    }

    static ModelTable of(Class<?> modelClass) {
        if (modelClass == null) {
            throw new IllegalArgumentException("modelClass == null");
        }
        return TABLES.computeIfAbsent(modelClass, ModelTable::new);
    }

    String quotedName() {
        return quote(name);
    }

    /** Creates the table if needed and adds columns for fields that are new since it was made. */
    void ensure(SQLiteDatabase db) {
        // LitePal itself builds its tables from the mapping list in litepal.xml when the database
        // is created or its version goes up. This stub builds one class's table whenever ensure is
        // called, with no mapping list or version. It only ever adds columns, so a column whose
        // field was removed stays in the table. An existing column also keeps its old type even
        // after its field's type changes.
        StringBuilder create = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(quotedName())
                .append(" (\"id\" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns.values()) {
            create.append(", ").append(quote(field.getName())).append(' ')
                    .append(sqlType(field.getType()));
        }
        db.execSQL(create.append(')').toString());

        Set<String> existing = new HashSet<>();
        try (Cursor info = db.rawQuery("PRAGMA table_info(" + quotedName() + ")", null)) {
            int nameIndex = info.getColumnIndexOrThrow("name");
            while (info.moveToNext()) {
                existing.add(info.getString(nameIndex).toLowerCase(Locale.ROOT));
            }
        }
        for (Map.Entry<String, Field> column : columns.entrySet()) {
            if (!existing.contains(column.getKey())) {
                Field field = column.getValue();
                db.execSQL("ALTER TABLE " + quotedName() + " ADD COLUMN " + quote(field.getName())
                        + " " + sqlType(field.getType()));
            }
        }
    }

    /** The stored fields' values, without the id. */
    ContentValues toValues(Object model) {
        ContentValues values = new ContentValues();
        for (Field field : columns.values()) {
            String column = field.getName();
            Object value = get(field, model);
            if (value == null) {
                values.putNull(column);
            } else if (value instanceof String) {
                values.put(column, (String) value);
            } else if (value instanceof Boolean) {
                values.put(column, ((Boolean) value) ? 1 : 0);
            } else if (value instanceof Character) {
                values.put(column, value.toString());
            } else if (value instanceof Date) {
                values.put(column, ((Date) value).getTime());
            } else if (value instanceof byte[]) {
                values.put(column, (byte[]) value);
            } else if (value instanceof Float || value instanceof Double) {
                values.put(column, ((Number) value).doubleValue());
            } else {
                values.put(column, ((Number) value).longValue());
            }
        }
        return values;
    }

    long readId(Object model) {
        if (idField == null) {
            return 0;
        }
        Object value = get(idField, model);
        return value == null ? 0 : ((Number) value).longValue();
    }

    void writeId(Object model, long id) {
        if (idField == null) {
            return;
        }
        Class<?> type = idField.getType();
        Object value = (type == int.class || type == Integer.class) ? (Object) (int) id : (Object) id;
        set(idField, model, value);
    }

    <T> T fromCursor(Class<T> modelClass, Cursor cursor) {
        T model = newInstance(modelClass);
        String[] names = cursor.getColumnNames();
        long rowId = 0;
        for (int i = 0; i < names.length; i++) {
            String key = names[i].toLowerCase(Locale.ROOT);
            if (key.equals("id")) {
                rowId = cursor.getLong(i);
                continue;
            }
            Field field = columns.get(key);
            if (field != null) {
                Object value = read(cursor, i, field.getType());
                if (value != null || !field.getType().isPrimitive()) {
                    set(field, model, value);
                }
            }
        }
        if (model instanceof DataSupport) {
            ((DataSupport) model).rememberRowId(this, rowId);
        } else {
            writeId(model, rowId);
        }
        return model;
    }

    private static Object read(Cursor cursor, int i, Class<?> type) {
        if (cursor.isNull(i)) {
            return null;
        }
        if (type == String.class) {
            return cursor.getString(i);
        } else if (type == int.class || type == Integer.class) {
            return cursor.getInt(i);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(i);
        } else if (type == short.class || type == Short.class) {
            return cursor.getShort(i);
        } else if (type == byte.class || type == Byte.class) {
            return (byte) cursor.getInt(i);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(i) != 0;
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(i);
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(i);
        } else if (type == char.class || type == Character.class) {
            String s = cursor.getString(i);
            return s.isEmpty() ? null : s.charAt(0);
        } else if (type == Date.class) {
            return new Date(cursor.getLong(i));
        } else if (type == byte[].class) {
            return cursor.getBlob(i);
        }
        return null;
    }

    private static boolean isIdType(Class<?> type) {
        return type == long.class || type == Long.class || type == int.class || type == Integer.class;
    }

    /** SQLite column type for a field type, or null if such fields are not stored. */
    private static String sqlType(Class<?> type) {
        if (type == String.class || type == char.class || type == Character.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class
                || type == Byte.class || type == boolean.class || type == Boolean.class
                || type == Date.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class
                || type == Double.class) {
            return "REAL";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        return null;
    }

    private static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    private static <T> T newInstance(Class<T> modelClass) {
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(
                    modelClass.getName() + " needs a no-argument constructor to be loaded", e);
        }
    }

    private static Object get(Field field, Object model) {
        try {
            return field.get(model);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object model, Object value) {
        try {
            field.set(model, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
