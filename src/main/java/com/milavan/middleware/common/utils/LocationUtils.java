package com.milavan.middleware.common.utils;

import com.amap.api.location.AMapLocation;

public class LocationUtils {

    /**
     * The failure text of a location fix; null for no fix or a successful one.
     */
    public static String getGisErrorInfo(AMapLocation location) {
        if (location == null || location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            return null;
        }
        return location.getErrorInfo();
    }
}
