/* Stand-in for LiteOrm (com.litesuits.orm, not served): a small object store over Android's SQLite.
 * Each entity class is one table (its @Table name, else the class name), created when first used;
 * its columns are the instance fields not marked @Ignore or @Mapping (@Column renames one), stored
 * as INTEGER, REAL or TEXT (other types as JSON text). The @PrimaryKey field is the key; with
 * AUTO_INCREMENT a zero key gets the new row id. Values always go in as parameters. */
package com.litesuits.orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.annotation.Check;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.Mapping;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.enums.AssignType;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LiteOrm {

    private final DataBaseConfig mConfig;
    private final SQLiteOpenHelper mHelper;
    private final Set<Class<?>> mTables = new HashSet<>();

    private LiteOrm(final DataBaseConfig config) {
        mConfig = config;
        mHelper = new SQLiteOpenHelper(config.context, config.dbName, null, Math.max(1, config.dbVersion)) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                if (config.onUpdateListener != null) {
                    config.onUpdateListener.onUpdate(db, oldVersion, newVersion);
                }
            }
        };
    }

    public static LiteOrm newSingleInstance(DataBaseConfig config) {
        return new LiteOrm(config);
    }

    public synchronized void close() {
        mHelper.close();
    }

    public synchronized long save(Object entity) {
        Class<?> type = entity.getClass();
        SQLiteDatabase db = table(type);
        ContentValues values = new ContentValues();
        Field key = null;
        boolean auto = false;
        try {
            for (Field f : columns(type)) {
                PrimaryKey pk = f.getAnnotation(PrimaryKey.class);
                Object v = f.get(entity);
                if (pk != null) {
                    key = f;
                    auto = pk.value() == AssignType.AUTO_INCREMENT;
                    if (auto && (v == null || ((Number) v).longValue() == 0)) {
                        continue;
                    }
                }
                put(values, columnName(f), v);
            }
            long id = db.insertWithOnConflict(tableName(type), null, values, SQLiteDatabase.CONFLICT_REPLACE);
            if (auto && key != null && id > 0) {
                if (key.getType() == int.class || key.getType() == Integer.class) {
                    key.set(entity, (int) id);
                } else {
                    key.set(entity, id);
                }
            }
            log("save " + tableName(type) + " -> " + id);
            return id;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized int deleteAll(Class<?> type) {
        return table(type).delete(tableName(type), null, null);
    }

    public synchronized <T> ArrayList<T> query(Class<T> type) {
        return query(new QueryBuilder<>(type));
    }

    public synchronized <T> ArrayList<T> query(QueryBuilder<T> builder) {
        Class<T> type = builder.getQueryClass();
        ArrayList<T> out = new ArrayList<>();
        String where = builder.getWhere();
        try (Cursor c = table(type).query(tableName(type), null, where.isEmpty() ? null : where,
                where.isEmpty() ? null : builder.getArgs(), null, null, null)) {
            List<Field> fields = columns(type);
            while (c.moveToNext()) {
                // This needs an accessible no-argument constructor, or the reflective call fails
                // and becomes an IllegalStateException; LiteOrm itself can also build entities
                // through constructors with arguments by passing default values.
                T item = type.getDeclaredConstructor().newInstance();
                for (Field f : fields) {
                    int i = c.getColumnIndex(columnName(f));
                    if (i >= 0 && !c.isNull(i)) {
                        f.set(item, read(c, i, f));
                    }
                }
                out.add(item);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    public synchronized long queryCount(QueryBuilder<?> builder) {
        Class<?> type = builder.getQueryClass();
        String where = builder.getWhere();
        try (Cursor c = table(type).rawQuery("SELECT COUNT(*) FROM " + tableName(type)
                + (where.isEmpty() ? "" : " WHERE " + where), where.isEmpty() ? null : builder.getArgs())) {
            return c.moveToFirst() ? c.getLong(0) : 0;
        }
    }

    private SQLiteDatabase table(Class<?> type) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // Each instance creates a table once, with CREATE TABLE IF NOT EXISTS, so a field added to
        // an entity later gets no column in an existing table here, whereas LiteOrm itself adds
        // the missing columns with ALTER TABLE.
        if (mTables.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(type)).append(" (");
            boolean first = true;
            for (Field f : columns(type)) {
                if (!first) sql.append(", ");
                first = false;
                sql.append(columnName(f)).append(' ').append(sqlType(f.getType()));
                PrimaryKey pk = f.getAnnotation(PrimaryKey.class);
                if (pk != null) {
                    sql.append(" PRIMARY KEY");
                    if (pk.value() == AssignType.AUTO_INCREMENT) sql.append(" AUTOINCREMENT");
                }
                Check check = f.getAnnotation(Check.class);
                if (check != null) {
                    sql.append(" CHECK (").append(check.value()).append(')');
                }
            }
            db.execSQL(sql.append(')').toString());
        }
        return db;
    }

    static String tableName(Class<?> type) {
        Table t = type.getAnnotation(Table.class);
        return t != null ? t.value() : type.getSimpleName();
    }

    static String columnName(Field f) {
        Column c = f.getAnnotation(Column.class);
        return c != null ? c.value() : f.getName();
    }

    static List<Field> columns(Class<?> type) {
        List<Field> out = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                        || f.isAnnotationPresent(Ignore.class) || f.isAnnotationPresent(Mapping.class)) {
                    continue;
                }
                f.setAccessible(true);
                out.add(f);
            }
        }
        return out;
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == long.class || t == short.class || t == byte.class || t == boolean.class
                || t == Integer.class || t == Long.class || t == Short.class || t == Byte.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == float.class || t == double.class || t == Float.class || t == Double.class) {
            return "REAL";
        }
        return "TEXT";
    }

    /**
     * Other values are stored as fastjson text, where LiteOrm stores Serializable values as
     * serialized BLOBs; read parses that text back using the field's generic type.
     */
    private static void put(ContentValues values, String col, Object v) {
        if (v == null) values.putNull(col);
        else if (v instanceof Boolean) values.put(col, ((Boolean) v) ? 1 : 0);
        else if (v instanceof Integer || v instanceof Short || v instanceof Byte) values.put(col, ((Number) v).intValue());
        else if (v instanceof Long) values.put(col, (Long) v);
        else if (v instanceof Float || v instanceof Double) values.put(col, ((Number) v).doubleValue());
        else if (v instanceof String) values.put(col, (String) v);
        else values.put(col, JSON.toJSONString(v));
    }

    private static Object read(Cursor c, int i, Field f) {
        Class<?> t = f.getType();
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == short.class || t == Short.class) return c.getShort(i);
        if (t == byte.class || t == Byte.class) return (byte) c.getInt(i);
        if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
        if (t == float.class || t == Float.class) return c.getFloat(i);
        if (t == double.class || t == Double.class) return c.getDouble(i);
        if (t == String.class) return c.getString(i);
        return JSON.parseObject(c.getString(i), f.getGenericType());
    }

    private void log(String msg) {
        if (mConfig.debugged) {
            Log.d("LiteOrm", msg);
        }
    }
}
