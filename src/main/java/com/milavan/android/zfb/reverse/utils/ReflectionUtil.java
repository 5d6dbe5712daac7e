/*
 * Wraps Java reflection steps so that each returns a Result instead of throwing. The steps are
 * loading a class by name, finding a public method or a field, invoking, reading a field, and
 * creating instances and interface proxies. The multi-step methods chain these, and the first step
 * whose success is false is handed straight back with that step's error code and message.
 * BaseInvocationHandler relies on exeMethod and createInterfaceProxyInstance to dispatch proxy
 * calls.
 */
package com.milavan.android.zfb.reverse.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 反射类
 */
public class ReflectionUtil {
	/**
	 * Error codes placed in Result.errorCode, one per kind of failed step.
	 */
	public static final int RESULT_CLASS_ERROR = 400;// 获取类错误
	public static final int RESULT_OBJECT_ERROR = 401;// 获取对象错误
	public static final int RESULT_METHOD_ERROR = 402;// 获取method错误
	public static final int RESULT_FIELD_ERROR = 403;// 获取field错误
	public static final int RESULT_INVOKE_ERROR = 404;// 调用方法错误

	public static Result exeStaticMethod(String clsName, String methodName, Object[] param) {
		return ReflectionUtil.exeStaticMethod(clsName, methodName, param, null);
	}

	public static Result exeStaticMethod(String clsName, String methodName, Object[] param, Class[] ParameterTypes) {
		return ReflectionUtil.exeMethod(null, clsName, methodName, param, ParameterTypes);
	}

	/**
	 * Takes the class name from obj, so obj must not be null here. For static calls use
	 * exeStaticMethod, which passes a null target.
	 */
	public static Result exeMethod(Object obj, String methodName, Object[] param) {
		return ReflectionUtil.exeMethod(obj, obj.getClass().getName(), methodName, param, null);
	}

	public static Result exeMethod(Object obj, String methodName, Object[] param, Class[] ParameterTypes) {
		return ReflectionUtil.exeMethod(obj, obj.getClass().getName(), methodName, param, ParameterTypes);
	}

	/**
	 * When ParameterTypes is null, they are inferred from the arguments' runtime classes. For
	 * example, an Integer argument looks up a method taking Integer, not int. Methods with
	 * primitive or supertype parameters therefore need explicit types.
	 */
	public static Result exeMethod(Object obj, String clsName, String methodName, Object[] param,
			Class[] ParameterTypes) {
		Result tempResult = ReflectionUtil.getClassByName(clsName);
		if (!tempResult.isSuccess()) {
			return tempResult;
		}
		ParameterTypes = ReflectionUtil.parseClasssByObjects(param, ParameterTypes);
		tempResult = ReflectionUtil.getMethodByName(tempResult.getClsResult(), methodName, ParameterTypes);
		if (!tempResult.isSuccess()) {
			return tempResult;
		}
		return ReflectionUtil.exeMethod(tempResult.getMethodResult(), obj, param);
	}

	public static Result getStaticFieldValue(String clsName, String fieldName) {
		return ReflectionUtil.getFieldValue(null, clsName, fieldName);
	}

	public static Result getFieldValue(Object obj, String clsName, String fieldName) {
		Result tempResult = ReflectionUtil.getClassByName(clsName);
		if (!tempResult.isSuccess()) {
			return tempResult;
		}
		tempResult = ReflectionUtil.getFieldByName(tempResult.getClsResult(), fieldName);
		if (!tempResult.isSuccess()) {
			return tempResult;
		}
		try {
			// Field.get with a null obj reads a static field. setAccessible is not called, so a
			// non-public field found by getDeclaredField can fail here and end as
			// RESULT_FIELD_ERROR.
			tempResult.setObjResult(tempResult.getFieldResult().get(obj));
			tempResult.setSuccess(true);
		} catch (Exception e) {
			tempResult.setSuccess(false);
			tempResult.setErrorCode(RESULT_FIELD_ERROR);
			tempResult.setErrorMessage(e.getMessage());
		}

		return tempResult;
	}

	public static Result getClassByName(String clsName) {
		Result result = new Result();
		try {
			result.setClsResult(Class.forName(clsName));
			result.setSuccess(true);
		} catch (Exception e) {
			result.setSuccess(false);
			result.setErrorCode(RESULT_CLASS_ERROR);
			result.setErrorMessage(e.getMessage());
		}
		return result;
	}

	/**
	 * Any exception from Method.invoke, including one thrown by the called method and wrapped in
	 * InvocationTargetException, ends up as RESULT_INVOKE_ERROR with that exception's message.
	 */
	public static Result exeMethod(Method methodObj, Object obj, Object[] param) {
		Result result = new Result();
		try {
			result.setObjResult(methodObj.invoke(obj, param));
			result.setSuccess(true);
		} catch (Exception e) {
			result.setSuccess(false);
			result.setErrorCode(RESULT_INVOKE_ERROR);
			result.setErrorMessage(e.getMessage());
		}
		return result;
	}

	/**
	 * getMethod finds only public methods, inherited ones included.
	 */
	public static Result getMethodByName(Class<?> calssObj, String methodName, Class[] ParameterTypes) {
		Result result = new Result();
		try {
			result.setMethodResult(calssObj.getMethod(methodName, ParameterTypes));
			result.setSuccess(true);
		} catch (Exception e) {
			result.setSuccess(false);
			result.setErrorCode(RESULT_METHOD_ERROR);
			result.setErrorMessage(e.getMessage());
		}
		return result;
	}

	public static Result getFieldByName(Class<?> calssObj, String fieldName) {
		Result result = new Result();
		try {
			result.setFieldResult(calssObj.getField(fieldName));
			result.setSuccess(true);
		} catch (Exception e) {
			result.setSuccess(false);
			result.setErrorCode(RESULT_METHOD_ERROR);
			result.setErrorMessage(e.getMessage());
		}
		// Falls back to getDeclaredField, which also sees non-public fields, but only those
		// declared on calssObj itself. If this also fails, the error code ends as
		// RESULT_FIELD_ERROR.
		if (!result.isSuccess()) {
			try {
				result.setFieldResult(calssObj.getDeclaredField(fieldName));
				result.setSuccess(true);
			} catch (Exception e) {
				result.setSuccess(false);
				result.setErrorCode(RESULT_FIELD_ERROR);
				result.setErrorMessage(e.getMessage());
			}
		}

		return result;
	}

	public static Result createInterfaceProxyInstance(String clsName, BaseInvocationHandler bih) {
		Result result = ReflectionUtil.getClassByName(clsName);
		if (!result.isSuccess()) {
			return result;
		}
		// The proxy uses the interface's own class loader and implements only that one interface;
		// every call on it reaches bih.invoke.
		Object obj = Proxy.newProxyInstance(result.getClsResult().getClassLoader(),
				new Class<?>[]{result.getClsResult()}, bih);
		if (obj != null) {
			result.setSuccess(true);
			result.setObjResult(obj);
		} else {
			result.setSuccess(false);
			result.setErrorCode(RESULT_OBJECT_ERROR);
			result.setErrorMessage("proxy.newProxyInstance error");
		}
		return result;
	}

	public static Result createClassInstance(String clsName) {
		Result result = ReflectionUtil.getClassByName(clsName);
		if (!result.isSuccess()) {
			return result;
		}
		try {
			result.setObjResult(result.getClsResult().newInstance());
			result.setSuccess(true);
		} catch (Exception e) {
			result.setSuccess(false);
			result.setErrorCode(RESULT_CLASS_ERROR);
			result.setErrorMessage(e.getMessage());
		}
		return result;
	}

	public static Result createClassInstance(Class<?> cls) {
		Result result = new Result();
		// success keeps its default of false here, so the caller sees a failure with
		// RESULT_CLASS_ERROR.
		if (cls == null) {
			result.setErrorCode(RESULT_CLASS_ERROR);
			result.setErrorMessage("cls is null");
			return result;
		}
		try {
			result.setObjResult(cls.newInstance());
			result.setSuccess(true);
		} catch (Exception e) {
			result.setSuccess(false);
			result.setErrorCode(RESULT_CLASS_ERROR);
			result.setErrorMessage(e.getMessage());
		}
		return result;
	}

	/**
	 * Explicit types are returned untouched. Otherwise param must be non-null and hold no null
	 * elements, since each element's getClass supplies its type.
	 */
	public static Class[] parseClasssByObjects(Object[] param, Class[] ParameterTypes) {
		if (ParameterTypes == null) {
			ParameterTypes = new Class[param.length];
			for (int i = 0, paramLen = param.length; i < paramLen; i++) {
				ParameterTypes[i] = param[i].getClass();
			}
		}
		return ParameterTypes;
	}

	/**
	 * Shared carrier for every helper. success says whether the class, method, field or object
	 * results filled by that call can be used. On failure, errorCode and errorMessage say which
	 * step failed and why.
	 */
	public static class Result {
		private Object objResult;
		private boolean success;
		private Class<?> clsResult;
		private Method methodResult;
		private Field fieldResult;
		private int errorCode;
		private String errorMessage;

		public boolean isSuccess() {
			return success;
		}

		public void setSuccess(boolean success) {
			this.success = success;
		}

		public Object getObjResult() {
			return objResult;
		}

		public void setObjResult(Object objResult) {
			this.objResult = objResult;
		}

		public Class<?> getClsResult() {
			return clsResult;
		}

		public void setClsResult(Class<?> clsResult) {
			this.clsResult = clsResult;
		}

		public Method getMethodResult() {
			return methodResult;
		}

		public void setMethodResult(Method methodResult) {
			this.methodResult = methodResult;
		}

		public Field getFieldResult() {
			return fieldResult;
		}

		public void setFieldResult(Field fieldResult) {
			this.fieldResult = fieldResult;
		}

		public int getErrorCode() {
			return errorCode;
		}

		public void setErrorCode(int errorCode) {
			this.errorCode = errorCode;
		}

		public String getErrorMessage() {
			return errorMessage;
		}

		public void setErrorMessage(String errorMessage) {
			this.errorMessage = errorMessage;
		}
	}
}
