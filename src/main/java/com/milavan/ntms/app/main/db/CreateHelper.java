/*
 * Builds a CREATE TABLE IF NOT EXISTS statement from a class by reflection. The table is named
 * after the class's simple name, and each non-static, non-final field of a supported type becomes
 * a column, including fields inherited from superclasses. QueryHelper reads rows back with the
 * same type mapping.
 */
package com.milavan.ntms.app.main.db;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedList;

public class CreateHelper {



  public static String getCrateSql(Class<?> tclass) {
    String sql = null;
    if (tclass == null) {
      // A null class yields null rather than SQL.
      return sql;
    }
    StringBuilder builder = new StringBuilder();

    String simpleTableName = tclass.getSimpleName();
    builder.append(" CREATE TABLE IF NOT EXISTS ").append(simpleTableName).append(" ( ");
    LinkedList<Field> fields = ReflectHelper.getAllField(tclass);
    for (Field f : fields) {
      // Static and final fields are not stored, so constants never become columns.
      if (((f.getModifiers() & Modifier.FINAL) != 0) || (f.getModifiers() & Modifier.STATIC) != 0) {
        continue;
      }
      String typeSimpleName = f.getType().getSimpleName();//type   name
      String fieldName = f.getName();

      // Only String, int, boolean, Double and long map to columns; boolean is stored as INTEGER,
      // which QueryHelper reads back as value > 0, and other types such as Integer or float are
      // logged and left out.
      if ("String".equals(typeSimpleName)) {
        builder.append(fieldName).append(" TEXT,");
      } else if ("int".equals(typeSimpleName)) {
        builder.append(fieldName).append(" INTEGER,");
      } else if ("boolean".equals(typeSimpleName)) {
        builder.append(fieldName).append(" INTEGER,");
      } else if ("Double".equals(typeSimpleName)) {
        builder.append(fieldName).append(" REAL,");
      } else if ("long".equals(typeSimpleName)) {
        builder.append(fieldName).append(" NUMERIC,");
      } else {
        SimpleDbLog.d("field type not support " + typeSimpleName);
      }
    }

    // Drops the trailing comma after the last column, so fields name and age give " ( name
    // TEXT,age INTEGER ) ".
    builder.delete(builder.length() - 1, builder.length());

    builder.append(" ) ");

    sql = builder.toString();
    SimpleDbLog.d("see create sql " + sql);
    return sql;
  }

}
