/*
 * Reflection lookups that walk a class and its superclasses up to, but not including, Object.
 * getAllField collects every declared field, subclass fields first. findField returns the nearest
 * field with the given name, or null.
 */
package com.milavan.ntms.app.main.db;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.LinkedList;

public class ReflectHelper {

  public static LinkedList<Field> getAllField(Class tclass) {
    LinkedList<Field> allTopFields = new LinkedList<>();

    while (true) {
      if (tclass == Object.class) {
        break;
      }
      try {
        allTopFields.addAll(Arrays.asList(tclass.getDeclaredFields()));
      } catch (Exception e) {
      }

      tclass = tclass.getSuperclass();
    }

    return allTopFields;
  }

  public static Field findField(Class aClass, String columnName) {

    Field field = null;

    while (true) {
      if (aClass == Object.class) {
        break;
      }
      try {
        // getDeclaredField throws when the name is absent; the swallowed exception leaves field
        // null, and the search moves to the superclass.
        field = aClass.getDeclaredField(columnName);
      } catch (Exception e) {
      }

      if (field != null) {
        break;
      }
      aClass = aClass.getSuperclass();
    }

    return field;
  }
}
