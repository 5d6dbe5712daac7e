package com.milavan.wireless.hybrid.service.manager;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The services the hybrid containers call, registered as interface name to implementation class
 * name; an implementation is made (public no-argument constructor) the first time it is asked for.
 */
public final class CNHybridServiceManager {

    private static final CNHybridServiceManager sInstance = new CNHybridServiceManager();

    private final Map<String, String> mClassNames = new ConcurrentHashMap<>();
    private final Map<String, Object> mInstances = new ConcurrentHashMap<>();
    private Context mContext;

    public static CNHybridServiceManager getInstance() {
        return sInstance;
    }

    public void attachApplicationContext(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
    }

    public void registerService(String serviceName, String implClassName) {
        mClassNames.put(serviceName, implClassName);
        mInstances.remove(serviceName);
    }

    /** The implementation registered for the service, or null (none, or it cannot be made). */
    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> service) {
        String name = service.getName();
        Object impl = mInstances.get(name);
        if (impl == null) {
            String className = mClassNames.get(name);
            if (className == null) {
                return null;
            }
            try {
                impl = Class.forName(className).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                return null;
            }
            mInstances.put(name, impl);
        }
        return service.isInstance(impl) ? (T) impl : null;
    }
}
