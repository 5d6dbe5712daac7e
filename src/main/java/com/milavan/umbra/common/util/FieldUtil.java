package com.milavan.umbra.common.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Reflection lookups that make the member accessible; null when there is none. */
public final class FieldUtil {

    private FieldUtil() {
    }

    /** The field of that name declared by clazz (the class of target when clazz is null). */
    public static Field getField(Object target, String name, Class<?> clazz) {
        Class<?> c = clazz != null ? clazz : target.getClass();
        while (c != null) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
        return null;
    }

    /** The method of that name and parameter types declared by clazz or a superclass. */
    public static Method getMethod(String name, Class<?> clazz, Class<?>... params) {
        Class<?> c = clazz;
        while (c != null) {
            try {
                Method m = c.getDeclaredMethod(name, params);
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException e) {
                c = c.getSuperclass();
            }
        }
        return null;
    }
}
