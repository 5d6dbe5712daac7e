package com.milavan.bgx.ware;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Service instances by the interface they are registered under. A later registration under the
 * same interface replaces the earlier one.
 */
public class ServiceContainer {

    private static final ServiceContainer INSTANCE = new ServiceContainer();

    private final Map<Class<?>, Object> services = new ConcurrentHashMap<Class<?>, Object>();

    private ServiceContainer() {
    }

    public static ServiceContainer getInstance() {
        return INSTANCE;
    }

    public <T> void registerService(Class<T> serviceClass, T service) {
        if (serviceClass == null) {
            return;
        }
        if (service == null) {
            services.remove(serviceClass);
        } else {
            services.put(serviceClass, service);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> serviceClass) {
        if (serviceClass == null) {
            return null;
        }
        return (T) services.get(serviceClass);
    }
}
