// Stand-in for the Alibaba common library's proxy registry: the last proxy registered is the one used.
package com.alibaba.android.common;

public class ServiceProxyFactory {

    private static ServiceProxyBase proxy;

    public static synchronized void registerProxy(ServiceProxyBase serviceProxy) {
        proxy = serviceProxy;
    }

    public static synchronized ServiceProxyBase getProxy() {
        return proxy;
    }
}
