/*
 * Reads all rows of the table named after a class's simple name into new instances by reflection.
 * It takes an optional raw where clause and an ordering column. Each column is matched to the
 * nearest field of the same name in the class or its superclasses. That field is read with a
 * Cursor getter chosen by its type, mirroring CreateHelper's mapping. It uses
 * DBHelper.getInstance(), so getInstance(Context) must have run first, and it closes the database
 * after each query.
 */
package com.milavan.ntms.app.main.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.LinkedList;

public class QueryHelper {

  public static <T> LinkedList<T> query(Class<T> tclass, String where, String column,
      boolean desc) {
    SimpleDbLog.printCurThreadInfo();
    if (tclass == null) {
      return null;
    }

    LinkedList<T> results = new LinkedList<>();
    String sql = buildSelectQueryString(where, column, desc, tclass);

    SQLiteDatabase db = DBHelper.getInstance().getReadableDatabase();

    Cursor cursor = db.rawQuery(sql, new String[]{});

    if (cursor == null) {
      db.close();
      return null;
    }

    // A row that fails to build, for example for a class without a usable no-argument constructor,
    // is logged and skipped, so the list can be shorter than the row count.
    while (cursor.moveToNext()) {

      try {
        T one = (T) instanceResultFormQuery(tclass, cursor);
        results.add(one);
      } catch (Exception e) {
        SimpleDbLog.printErr(e);
      }
    }

    cursor.close();
    db.close();
    return results;
  }

  private static Object instanceResultFormQuery(Class<? extends Object> tclass,
      Cursor cursor) throws IllegalAccessException, InstantiationException, NoSuchFieldException {
    String[] columnNames = cursor.getColumnNames();

    // Needs an accessible no-argument constructor; fields without a matching column keep their
    // default values.
    Object one = tclass.newInstance();

    for (String columnName : columnNames) {
      // Columns without a matching field are skipped, and fields of unsupported types are left
      // unset below.
      Field f = ReflectHelper.findField(tclass, columnName);
      if (null == f) {
        continue;
      }
      f.setAccessible(true);

      int index = cursor.getColumnIndex(columnName);
      if (-1 == index) {
        continue;
      }

      String simpleTypeName = f.getType().getSimpleName();
      if ("String".equals(simpleTypeName)) {
        f.set(one, cursor.getString(index));
      } else if ("int".equals(simpleTypeName)) {//sqlType  INTEGER
        f.set(one, cursor.getInt(index));
      } else if ("boolean".equals(simpleTypeName)) {//sqlType  INTEGER
        // Any positive value reads as true, such as 1 or 2, and 0 or a negative value reads as
        // false.
        int value = cursor.getInt(index);
        f.set(one, (value > 0) ? true : false);
      } else if ("Double".equals(simpleTypeName)) {//sqlType REAL,
        f.set(one, cursor.getDouble(index));
      } else if ("long".equals(simpleTypeName)) {//sqlType  NUMERIC,
        f.set(one, cursor.getLong(index));
      }
    }

    return one;
  }

  private static String buildSelectQueryString(String where, String column, boolean desc,
      Class<? extends Object> aClass) {
    // With class User, where "age>3", column "age" and desc true, this gives "SELECT * FROM User
    // WHERE age>3 ORDER BY age DESC"; an empty column drops the ordering and ignores desc.
    String tableName = aClass.getSimpleName();

    String sql = "SELECT * FROM " + tableName;

    if (!TextUtils.isEmpty(where)) {
      sql += " WHERE " + where;
    }

    if (!TextUtils.isEmpty(column)) {
      sql += " ORDER BY " + column;
      if (desc) {
        sql += " DESC";
      } else {
        sql += " ASC";
      }
    }

    return sql;
  }

}
