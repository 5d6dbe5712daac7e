/*
 * Routes calls made on a dynamic proxy of a named interface to same-named public methods on the
 * handler subclass. setClsName, called from the constructor, loads the interface and builds the
 * proxy with this handler. invoke then maps each parameter type and argument through
 * convertToLocalClass, turning convertible arguments into the local type by a fastjson round trip.
 * It then calls the matching handler method through ReflectionUtil. Subclasses supply both the
 * target methods and the class mapping.
 */
package com.milavan.android.zfb.reverse.utils;

import com.alibaba.fastjson.JSON;
import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.utils.StringUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public abstract class BaseInvocationHandler implements InvocationHandler {

    private String clsName;// 接口类名
    private Class<?> proxyClass;// 接口类
    private Object proxyObject;// 动态代理对象

    public BaseInvocationHandler(String clsName) {
        this.setClsName(clsName);
    }

    @Override
    public Object invoke(Object obj, Method method, Object[] args) throws Throwable {
        Class<?>[] methodParametTypes = method.getParameterTypes();
        String methodName = method.getName();
        methodParametTypes = this.dealRemoteClassToLocalClass(methodParametTypes);
        args = this.dealRemoteObjsToLocalObjs(args);
        // The lookup uses this object's runtime class and getMethod, so the target must be public
        // and take exactly the converted parameter types. Any lookup or invocation failure yields
        // null instead of an exception.
        ReflectionUtil.Result result = ReflectionUtil.exeMethod(this, methodName, args, methodParametTypes);
        if (result.isSuccess()) {
            CNLog.d("exe handler method success:" + methodName);
            return result.getObjResult();
        } else {
            CNLog.d("exe handler method error:" + methodName);
            return null;
        }

    }

    /**
     * Entries with no local counterpart keep their original type; with the default
     * convertToLocalClass nothing changes.
     */
    private Class<?>[] dealRemoteClassToLocalClass(Class<?>[] parametTypes) {
        if (parametTypes == null) {
            parametTypes = new Class[0];
        }
        for (int i = 0, len = parametTypes.length; i < len; i++) {
            Class<?> localCls = this.convertToLocalClass(parametTypes[i]);
            if (localCls != null) {
                parametTypes[i] = localCls;
            }
        }
        return parametTypes;
    }

    private Object[] dealRemoteObjsToLocalObjs(Object[] objs) {
        if (objs == null) {
            objs = new Object[0];
        }
        for (int i = 0, len = objs.length; i < len; i++) {
            Object remoteObj = objs[i];
            if (remoteObj == null) {
                continue;
            }
            Class<?> remoteCls = remoteObj.getClass();
            Class<?> localCls = convertToLocalClass(remoteCls);
            if (localCls == null) {
                continue;
            }
            // Copies the value by serializing it to JSON and parsing that text as the local class.
            String remoteJson = JSON.toJSONString(remoteObj);
            Object localObj = JSON.parseObject(remoteJson, localCls);
            objs[i] = localObj;
        }
        return objs;
    }

    /**
     * Hook for subclasses; returning null means no conversion for that type.
     */
    protected Class<?> convertToLocalClass(Class<?> remoteCls) {
        return null;
    }

    public void setClsName(String clsName) {
        this.clsName = clsName;
        if (!StringUtils.isBlank(this.clsName)) {
            ReflectionUtil.Result tempResult = ReflectionUtil.getClassByName(this.clsName);
            if (tempResult.isSuccess()) {
                proxyClass = tempResult.getClsResult();
            }
            // A blank name skips both steps and leaves proxyClass and proxyObject null; a failed
            // step likewise leaves its field null.
            tempResult = ReflectionUtil.createInterfaceProxyInstance(this.getClsName(), this);
            if (tempResult.isSuccess()) {
                proxyObject = tempResult.getObjResult();
            }
        }
    }

    public String getClsName() {
        return clsName;
    }

    public Class<?> getProxyClass() {
        return proxyClass;
    }

    public Object getProxyObject() {
        return proxyObject;
    }
}
