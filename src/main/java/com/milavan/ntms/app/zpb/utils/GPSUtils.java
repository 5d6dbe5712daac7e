/*
 * Reads fields from an AMapLocation fix for reporting, and converts coordinates between numbers
 * and "longitude,latitude" text. An error code of 0 marks a successful fix: the error-code getter
 * returns null for it, and the extra-info map is built only for it. distance gives the
 * great-circle distance in meters between two longitude/latitude pairs.
 */
package com.milavan.ntms.app.zpb.utils;

import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.utils.LocationUtils;

import java.util.HashMap;
import java.util.Map;

public class GPSUtils {
    public static String getGisErrorCode(AMapLocation location){
        if (location==null){
            return null;
        }
        if (location.getErrorCode()==0){
            return null;
        }
        // A non-zero code is returned as its decimal text, e.g. 12 gives "12".
        return location.getErrorCode()+"";
    }

    public static String getGisErrorInfo(AMapLocation location){
        if (location==null){
            return null;
        }
        return LocationUtils.getGisErrorInfo(location);
    }

    public static Map<String,String> getExtendMap(AMapLocation location){
        if (location==null){
            return null;
        }
        if (location.getErrorCode()==0){
            Map<String,String> maps = new HashMap<>();
            // Values are stored as strings, e.g. an accuracy of 30.0 becomes "30.0".
            maps.put("accuracy",location.getAccuracy()+"");
            maps.put("locationType",location.getLocationType()+"");
            return maps;
        }
        return null;
    }

    /**
     * 将gis转换成文本 86.00,-72.1
     * @param location
     * @return
     */
    public static String getGis(AMapLocation location){
        if (location==null){
            return "";
        }
        // Longitude comes first, the same order getLngLatFromText reads.
        return location.getLongitude()+","+location.getLatitude();
    }

    /**
     * 计算两点地球间的距离
     *
     * @param lon1 B点经度
     * @param lat1 B点纬度
     * @param lon2 C点经度
     * @param lat2 C点纬度
     * @return 米
     */
    public static double distance(double lon1, double lat1, double lon2, double lat2) {
        double radLat1 = (lat1 * Math.PI / 180.0);
        double radLat2 = (lat2 * Math.PI / 180.0);
        double radLon1 = (lon1 * Math.PI / 180);
        double radLon2 = (lon2 * Math.PI / 180);

        // Haversine formula on a sphere with the 6378137 m equatorial radius; x and y are half the
        // longitude and latitude differences in radians. Two points on the equator one degree of
        // longitude apart give 2·asin(sin 0.5°) ≈ 0.017453 rad, about 111,319 m.
        double x = (radLon1 - radLon2) / 2d;
        double y = (radLat1 - radLat2) / 2d;

        double a = Math.sin(y);
        double b = Math.sin(x);

        double sqrt = Math.sqrt(a * a + Math.cos(radLat1) * Math.cos(radLat2) * b * b);
        double result = 2 * Math.asin(sqrt);

        return result * 6378137.0;
    }

    /**
     * 将文本转换成经纬度，"86.00,72.1" -> [86.00, 72.1]
     * @param gisStr
     * @return
     */
    public static double[] getLngLatFromText(String gisStr) {
        if (TextUtils.isEmpty(gisStr)) {
            return null;
        }
        try {
            // Exactly two comma-separated parts are needed: "86.00,72.1" gives [86.00, 72.1].
            // "1,2,3" or a non-numeric part returns null, and the parse error is logged.
            String[] lngLat = gisStr.split(",");
            if (lngLat == null || lngLat.length != 2) {
                return null;
            }
            double lng = Double.parseDouble(lngLat[0]);
            double lat = Double.parseDouble(lngLat[1]);
            return new double[]{lng, lat};
        } catch (Throwable e) {
            CNLog.e("GPSUtils", e);
        }
        return null;
    }
}
