package com.milavan.sdk.top.model;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.TreeMap;

/**
 * A TOP API call: the API name ("method") and, as parameters, the request's own fields (every
 * non-static, non-transient field of the subclasses; text as is, other values as JSON; null
 * fields are left out). T is the type of the answer's data.
 */
public abstract class ApiParam<T> {

    /**
     * The TOP API name, e.g. "milavan.yima.alipay.auth.sign".
     */
    public abstract String getApiName();

    public TreeMap<String, String> toParams() {
        TreeMap<String, String> params = new TreeMap<String, String>();
        for (Class<?> c = getClass(); c != null && c != ApiParam.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(this);
                    if (value == null || params.containsKey(field.getName())) {
                        continue;
                    }
                    params.put(field.getName(), value instanceof String ? (String) value : JSON.toJSONString(value));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return params;
    }

    /**
     * The data type T as the request class fixes it (e.g. RouterRequest extends
     * ApiParam&lt;RouterResponse&gt;); Object when no subclass fixes it.
     */
    public Type getDataType() {
        for (Class<?> c = getClass(); c != null && c != ApiParam.class; c = c.getSuperclass()) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                Type raw = ((ParameterizedType) superType).getRawType();
                if (raw instanceof Class && ApiParam.class.isAssignableFrom((Class<?>) raw)) {
                    Type[] args = ((ParameterizedType) superType).getActualTypeArguments();
                    if (args.length > 0 && (args[0] instanceof Class || args[0] instanceof ParameterizedType)) {
                        return args[0];
                    }
                }
            }
        }
        return Object.class;
    }
}
