/*
 * Holds process-wide feature switches and intervals as public mutable fields, reached through
 * getInstance. getInstance builds one instance lazily and, when Config.isZfb() returns true,
 * overwrites the defaults through configParamsForZfb before publishing it. The nested Locus and
 * WorkDetail objects group the location and work-detail switches and are created together with the
 * instance, so the override step can write into them directly. Callers read the fields, and may
 * change them, after getInstance returns.
 */
package com.milavan.middleware.config;

import com.milavan.middleware.common.config.Config;

public class MiddlewareConfig {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully configured object:
     * other threads either see null and take the lock, or see the finished instance.
     */
    private static volatile MiddlewareConfig config;
    public boolean skipTopics =false;//支付宝跳过
    public int refreshTopicsInterval = 2000; //支付宝要设置为2小时 7200000
    public Locus locus = new Locus();
    public boolean getLocationParamRequest = true;//支付宝不请求
    public boolean homeLocationTrack = true;//支付宝不请求
    public WorkDetail workDetail = new WorkDetail();
    public boolean fragmentSlideAnimation = false;
    public boolean useOrangeJSONObjectCache = false;
    public boolean useKeyPermissionCheckType = false;
    public String tlogLevel="VERBOSE"; //支付宝要设置为WARN
    public boolean workDetailAdapterImprove = true;

    public static class Locus {
        public int trackInterval = 10;
        public int reportInterval = 60;
        public boolean openLocation = true;//支付宝关闭定位
        public boolean openNotificationKeepAlive = true;//支付宝关闭
        public boolean needLocationTrack = true;//支付宝关闭
    }

    public static class WorkDetail {
        public boolean getUserDataRequest = true;//支付宝不请求
        public boolean getCompensationHintCountRequest = true;
        public boolean fillDataWorkAdapterDelay = false;
    }

    public static MiddlewareConfig getInstance() {
        if (config != null) {
            return config;
        }
        synchronized (MiddlewareConfig.class) {
            if (config != null) {
                return config;
            }
            // Builds and configures a local object before assigning the static field, so no thread
            // can observe the plain defaults before the zfb overrides are applied.
            MiddlewareConfig created = new MiddlewareConfig();
            if (Config.isZfb()) {
                configParamsForZfb(created);
            }
            config = created;
        }
        return config;
    }

    /**
     * Mutates the given instance in place and runs only inside the lock during first construction.
     * Some assignments, such as fillDataWorkAdapterDelay and fragmentSlideAnimation, set the same
     * value as the default. Locus trackInterval goes from 10 to 36000.
     */
    private static void configParamsForZfb(MiddlewareConfig config) {
        config.skipTopics = true;
        config.refreshTopicsInterval = 7200000;
        config.locus.trackInterval = 36000;
        config.locus.reportInterval = 36000;
        config.locus.openLocation = false;
        config.locus.openNotificationKeepAlive = false;
        config.locus.needLocationTrack = false;
        config.homeLocationTrack = false;
        config.getLocationParamRequest = false;
        config.workDetail.getUserDataRequest = false;
        config.workDetail.getCompensationHintCountRequest = false;
        config.workDetail.fillDataWorkAdapterDelay = false;
        config.fragmentSlideAnimation = false;
        config.tlogLevel="WARN";
        config.useOrangeJSONObjectCache = true;
        config.useKeyPermissionCheckType = true;
    }

}
