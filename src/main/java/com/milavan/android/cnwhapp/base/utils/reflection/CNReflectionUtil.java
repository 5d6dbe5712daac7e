package com.milavan.android.cnwhapp.base.utils.reflection;

/**
 * 反射类: creates pages and other objects from their classes, reporting failure in the Result
 * instead of throwing.
 */
public class CNReflectionUtil {

    /**
     * A new instance by the class's no-argument constructor; a null class, an abstract class or a
     * constructor that throws gives an unsuccessful Result.
     */
    public static Result createClassInstance(Class<?> cls) {
        Result result = new Result();
        if (cls == null) {
            return result;
        }
        try {
            result.objResult = cls.newInstance();
            result.success = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    public static class Result {
        private boolean success;
        private Object objResult;

        public boolean isSuccess() {
            return success;
        }

        public Object getObjResult() {
            return objResult;
        }
    }
}
