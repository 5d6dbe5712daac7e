/*
 * Builds and runs SQL UPDATE statements against a table named after a class's simple name. Column
 * values come either from a ContentValues or, by reflection, from an object's non-final fields.
 * Both update overloads pass their values through builderValueString, which turns them into
 * comma-separated col='value' pairs. buildeUpdateString then appends the caller's WHERE condition,
 * and the statement is executed on the writable database, which is closed afterwards.
 * updateObservable wraps the object-based update in a deferred Observable that runs on the
 * helper's database executor.
 */
package com.milavan.ntms.app.main.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedList;

import rx.Observable;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class UpdateHelper {

    /**
     * Only keys that name a non-final field of a supported type reach the SQL. A null class
     * returns without touching the database.
     */
    public static void update(DBHelper mHelper, Class<?> clazz, ContentValues values, String where) throws IllegalArgumentException, IllegalAccessException{
        if (null == clazz) {
            return;
        }
        String tableName = clazz.getSimpleName();
        String sql = buildeUpdateString(tableName, builderValueString(clazz, values) , where);
        mHelper.getWritableDatabase().execSQL(sql);
        mHelper.getWritableDatabase().close();
    }

    /**
     * Nothing runs when this is called: defer delays the update until subscription, and
     * subscribeOn moves it onto the helper's database executor. The Observable emits true and
     * completes, or errors with the IllegalAccessException after logging it.
     */
    public static Observable<?> updateObservable(final DBHelper mHelper, final Class<?> clazz, final Object obj, final String where) {
        Observable<?> observable = null;
        observable = Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                try {
                    return Observable.just(updateWarpToObservable(mHelper, clazz, obj, where));
                } catch (IllegalAccessException e) {
                    SimpleDbLog.printErr(e);
                    return Observable.error(e);
                }
            }
        }).subscribeOn(Schedulers.from(mHelper.getDbExecutor()));
        return observable;
    }

    /**
     * Gives the void object update a value that Observable.just can emit: it returns true whenever
     * update finishes, and any exception propagates instead.
     */
    public static boolean updateWarpToObservable(DBHelper mHelper, Class<?> clazz, Object obj, String where) throws IllegalAccessException {
        update(mHelper, clazz, obj, where);
        return true;
    }

    /**
     * Column values are read from obj's non-final fields as listed for clazz, so obj must be
     * non-null and an instance of that type for Field.get to succeed.
     */
    public static void update(DBHelper mHelper, Class<?> clazz, Object obj, String where) throws IllegalArgumentException, IllegalAccessException{
        SimpleDbLog.printCurThreadInfo();
        
        if (null == clazz) {
            return;
        }
        
        String tableName = clazz.getSimpleName();
        ContentValues values = new ContentValues();

        LinkedList<Field> fields = ReflectHelper.getAllField(clazz);
        SimpleDbLog.d("update2 getClass :" + obj.getClass().getName() + " fields.size " + fields.size());

        for (Field field : fields) {
            // final fields are not written
            if (!((field.getModifiers() & Modifier.FINAL) != 0)) {
                field.setAccessible(true);
                String key = field.getName();
                String fieldType = field.getType().getSimpleName();
                // A null String field is stored as an empty string and a null Double as 0.0.
                // Fields of types other than these five are not written.
                if ("String".equals(fieldType)) {
                    values.put(key, field.get(obj) == null ? "" : (String) field.get(obj));
                } else if ("int".equals(fieldType)) {
                    values.put(key, Integer.valueOf(field.getInt(obj)));
                } else if ("boolean".equals(fieldType)) {
                    values.put(key, Boolean.valueOf(field.getBoolean(obj)));
                } else if ("Double".equals(fieldType)) {
                    values.put(key, field.get(obj) == null ? 0.0 : (Double)field.get(obj));
                } else if ("long".equals(fieldType)) {
                    values.put(key, Long.valueOf(field.getLong(obj)));
                }
            }
        }

        String sql = buildeUpdateString(tableName, builderValueString(clazz, values), where);
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.execSQL(sql);
        db.close();
        SimpleDbLog.d("update finish");
    }

    /**
     * Example: values {name="O'Brien", age=3, ok=true} on matching String, int and boolean fields
     * give name='O''Brien',age='3',ok='1'. Every value is quoted, whatever its type.
     */
    private static String builderValueString(Class<?> clazz, ContentValues values) throws IllegalAccessException{
        StringBuilder m = new StringBuilder();
        LinkedList<Field> fields = ReflectHelper.getAllField(clazz);

        for (Field field : fields) {
            if (!((field.getModifiers() & Modifier.FINAL) != 0)) {
                field.setAccessible(true);
                String key = field.getName();
                String fieldType = field.getType().getSimpleName();
                // Keys with no matching non-final field, and fields with no value, are both left
                // out of the SET list.
                if(!values.containsKey(key)) {
                    continue;
                }
                if ("String".equals(fieldType)) {
                    // quotes inside the value are doubled so they stay part of the SQL literal
                    m.append(key).append("=").append("'").append(String.valueOf(values.getAsString(key)).replace("'", "''")).append("',");
                } else if ("int".equals(fieldType)) {
                    m.append(key).append("=").append("'").append(values.getAsInteger(key)).append("',");
                } else if ("boolean".equals(fieldType)) {
                    // Booleans are written as 1 or 0 rather than true or false.
                    m.append(key).append("=").append("'").append(values.getAsBoolean(key)?1:0).append("',");
                } else if ("Double".equals(fieldType)) {
                    m.append(key).append("=").append("'").append(values.getAsDouble(key)).append("',");
                } else if ("long".equals(fieldType)) {
                    m.append(key).append("=").append("'").append(values.getAsLong(key)).append("',");
                }
            }
        }
        // Drops the trailing comma. With no matching pairs the builder is empty, and this call
        // throws StringIndexOutOfBoundsException.
        m.delete(m.length() - 1, m.length());
        return m.toString();
    }

    /**
     * where must be a complete SQL condition, because it is appended after WHERE exactly as given.
     */
    private static String buildeUpdateString(String tableName, String valueString, String where){
        String sql =  " UPDATE "+tableName + " SET " + valueString + " WHERE " + where;
        SimpleDbLog.d("update SQL:" + sql);
        return sql;
    }

}
