package com.milavan.bgx.ware;

import android.util.Log;

/**
 * Looks a service up by its interface: first among the instances registered in ServiceContainer
 * (the login modules register IAccountService and IUserService there), then in the bean config
 * given to initFactory (an AbstractBeanConfig subclass mapping interface names to class names),
 * whose class is created once and registered into ServiceContainer.
 */
public class ServiceFactory {

    private static final String TAG = "ServiceFactory";

    private static AbstractBeanConfig sBeanConfig;

    public static synchronized void initFactory(String beanConfigClassName) {
        try {
            sBeanConfig = (AbstractBeanConfig) Class.forName(beanConfigClassName).newInstance();
        } catch (Exception e) {
            Log.e(TAG, "initFactory " + beanConfigClassName, e);
        }
    }

    public static <T> T getService(Class<T> serviceClass) {
        T service = ServiceContainer.getInstance().getService(serviceClass);
        if (service != null || serviceClass == null) {
            return service;
        }
        synchronized (ServiceFactory.class) {
            service = ServiceContainer.getInstance().getService(serviceClass);
            if (service != null || sBeanConfig == null) {
                return service;
            }
            String className = sBeanConfig.getBeanClassName(serviceClass.getName());
            if (className == null) {
                return null;
            }
            try {
                service = serviceClass.cast(Class.forName(className).newInstance());
                ServiceContainer.getInstance().registerService(serviceClass, service);
            } catch (Exception e) {
                Log.e(TAG, "getService " + serviceClass.getName(), e);
            }
            return service;
        }
    }
}
