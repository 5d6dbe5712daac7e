/*
 * Reads boolean or int field values by name through reflection, on an instance or statically on a
 * class, and loads classes by name. Lookup or access failures print a stack trace and return a
 * fallback: false for booleans, -1 for ints, null for classes. Callers cannot tell such a failure
 * from a stored false or -1.
 */
package com.milavan.middleware.common.utils;

import java.lang.reflect.Field;

public class ReflectionHelper {

    public static boolean getVariableBoolean(Object target, String fieldName) {
        // target must not be null, since getClass is called on it directly.
        Class clz = target.getClass();
        Field field = null;
        try {
            // getField finds only public fields, inherited ones included; a field of another type
            // makes getBoolean throw IllegalArgumentException, which yields false.
            field = clz.getField(fieldName);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        if (field == null) {
            return false;
        }

        try {
            return field.getBoolean(target);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return false;
    }

    public static int getVariableInt(Object target, String fieldName) {
        Class clz = target.getClass();
        Field field = null;
        try {
            // Unlike the other getters, getDeclaredField plus setAccessible reaches private
            // fields, but only those declared on the runtime class itself, not on a superclass.
            field = clz.getDeclaredField(fieldName);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        if (field == null) {
            return -1;
        }

        field.setAccessible(true);
        try {
            // getInt also accepts byte, short and char fields by widening; a long or boolean field
            // ends in -1.
            return field.getInt(target);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * get the static variable of value of type boolean
     * <p/>
     * Field.getBoolean(...) will throw a NullPointerException if the variable is not static
     */
    public static boolean getStaticVariableBoolean(Class<?> clz, String fieldName) {
        Field field = null;
        try {
            field = clz.getField(fieldName);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        if (field == null) {
            return false;
        }

        try {
            // The NullPointerException for an instance field is not among the caught exceptions,
            // so it reaches the caller.
            return field.getBoolean(null);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * get the static variable of value of type int
     *
     * Field.getInt(...) will throw a NullPointerException if the variable is not static
     */
    public static int getStaticVariableInt(Class<?> clz, String fieldName) {
        Field field = null;
        try {
            field = clz.getField(fieldName);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        if (field == null) {
            return -1;
        }

        try {
            return field.getInt(null);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Returns null when the class cannot be found.
     */
    public static Class<?> getClassByName(String className) {
        Class<?> clazz = null;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return clazz;
    }
}
