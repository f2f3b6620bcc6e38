// Stand-in for LitePal (org.litepal), which the package registries this project reaches do not
// serve; written from the project's calls. Rows are kept in real SQLite.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;
import org.litepal.crud.async.AsyncExecutor;
import org.litepal.crud.callback.SaveCallback;
import org.litepal.crud.callback.UpdateOrDeleteCallback;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base of the entities. Each entity class has a table named after it, with a primary key column
 * id and a column for each of its non-static String, int, long and boolean (or boxed) fields; a
 * field named id is that key. Conditions are an SQL where clause with ? followed by its values.
 */
public class DataSupport {

    /** Inserts this object as a new row; a field named id gets the row's id. */
    public boolean save() {
        try {
            ContentValues values = new ContentValues();
            Field idField = null;
            for (Field field : fields(getClass())) {
                Object value = field.get(this);
                if (isId(field)) {
                    idField = field;
                } else if (value instanceof Boolean) {
                    values.put(field.getName(), (Boolean) value ? 1 : 0);
                } else {
                    values.put(field.getName(), value == null ? null : value.toString());
                }
            }
            // Always inserts; LitePal's save() updates the row when the object was saved before.
            long id = open(getClass()).insert(getClass().getSimpleName(), null, values);
            if (id != -1 && idField != null) {
                boolean isLong = idField.getType() == long.class || idField.getType() == Long.class;
                idField.set(this, isLong ? (Object) id : (Object) (int) id);
            }
            return id != -1;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public AsyncExecutor<SaveCallback> saveAsync() {
        // Saves at once on this thread; LitePal's saveAsync works on a background thread.
        final boolean success = save();
        return new AsyncExecutor<>(callback -> callback.onFinish(success));
    }

    /** Deletes the rows that match the conditions (all rows with none); returns their number. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return open(modelClass).delete(modelClass.getSimpleName(), clause(conditions), arguments(conditions));
    }

    public static AsyncExecutor<UpdateOrDeleteCallback> deleteAllAsync(Class<?> modelClass,
                                                                       String... conditions) {
        // Deletes at once on this thread, unlike LitePal, which deletes on a background thread.
        final int rows = deleteAll(modelClass, conditions);
        return new AsyncExecutor<>(callback -> callback.onFinish(rows));
    }

    public static <T> boolean isExist(Class<T> modelClass, String... conditions) {
        return DatabaseUtils.queryNumEntries(open(modelClass), modelClass.getSimpleName(),
                clause(conditions), arguments(conditions)) > 0;
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    static String clause(String[] conditions) {
        return conditions.length == 0 ? null : conditions[0];
    }

    static String[] arguments(String[] conditions) {
        return conditions.length == 0 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    /** The database, with modelClass's table made if it is not there yet. */
    static SQLiteDatabase open(Class<?> modelClass) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(modelClass.getSimpleName()).append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : fields(modelClass)) {
            if (!isId(field)) {
                sql.append(", ").append(field.getName())
                        .append(field.getType() == String.class ? " TEXT" : " INTEGER");
            }
        }
        SQLiteDatabase db = LitePal.getDatabase();
        db.execSQL(sql.append(')').toString());
        return db;
    }

    /** A new modelClass object holding the cursor's current row. */
    static <T> T read(Class<T> modelClass, Cursor cursor) throws ReflectiveOperationException {
        Constructor<T> constructor = modelClass.getDeclaredConstructor();
        constructor.setAccessible(true);
        T model = constructor.newInstance();
        for (Field field : fields(modelClass)) {
            int index = cursor.getColumnIndexOrThrow(isId(field) ? "id" : field.getName());
            Class<?> type = field.getType();
            if (cursor.isNull(index)) {
                if (!type.isPrimitive()) {
                    field.set(model, null);
                }
            } else if (type == String.class) {
                field.set(model, cursor.getString(index));
            } else if (type == int.class || type == Integer.class) {
                field.set(model, cursor.getInt(index));
            } else if (type == long.class || type == Long.class) {
                field.set(model, cursor.getLong(index));
            } else {
                field.set(model, cursor.getInt(index) != 0);
            }
        }
        return model;
    }

    private static List<Field> fields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != DataSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Class<?> type = field.getType();
                boolean column = type == String.class || type == int.class || type == Integer.class
                        || type == long.class || type == Long.class
                        || type == boolean.class || type == Boolean.class;
                if (column && !Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static boolean isId(Field field) {
        return field.getName().equalsIgnoreCase("id");
    }
}
