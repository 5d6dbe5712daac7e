/*
 * Holds fully qualified class-name strings in ServiceInstance. ServiceInterface declares no
 * members.
 */
package com.milavan.bgx.ware;

public class ServiceConstants {

    public static class ServiceInterface {
    }

    public static class ServiceInstance {
        public static final String STORAGE_SERVICE_INSTANCE = "com.ali.user.mobile.service.impl.SecurityGuardWrapper";
        public static final String USER_TRACE_INSTANCE = "com.ali.user.mobile.UserTraceImpl";
    }

}
