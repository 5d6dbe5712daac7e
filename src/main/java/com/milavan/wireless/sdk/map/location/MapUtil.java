package com.milavan.wireless.sdk.map.location;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

/**
 * Map helpers: straight-line distances, marker options, and launching an installed navigation
 * app (AMap, Baidu or Tencent) towards a point. Coordinates are passed longitude first (startNavi
 * takes latitude first, as its callers pass them), and are GCJ-02 (what AMap uses).
 */
public class MapUtil {

    public static final String PACKAGE_AUTO_MAP = "com.autonavi.minimap";
    public static final String PACKAGE_BAIDU_MAP = "com.baidu.BaiduMap";
    public static final String PACKAGE_TENCENT_MAP = "com.tencent.map";

    /** Straight-line distance in whole metres between two points. */
    public static int calcDistance(double lon1, double lat1, double lon2, double lat2) {
        return (int) AMapUtils.calculateLineDistance(new LatLng(lat1, lon1), new LatLng(lat2, lon2));
    }

    public static MarkerOptions getMarkerOption(Context context, double lon, double lat, String title, String snippet) {
        return new MarkerOptions()
                .position(new LatLng(lat, lon))
                .title(title)
                .snippet(snippet)
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE));
    }

    public static MarkerOptions getMarkerOption(Context context, double lon, double lat, int iconId, String title,
                                                String snippet) {
        return new MarkerOptions()
                .position(new LatLng(lat, lon))
                .title(title)
                .snippet(snippet)
                .icon(BitmapDescriptorFactory.fromResource(iconId));
    }

    public static boolean isInstalledAutoMap(Context context) {
        return isInstalled(context, PACKAGE_AUTO_MAP);
    }

    public static boolean isInstalledBaiduMap(Context context) {
        return isInstalled(context, PACKAGE_BAIDU_MAP);
    }

    public static boolean isInstalledTencentMap(Context context) {
        return isInstalled(context, PACKAGE_TENCENT_MAP);
    }

    /** Whether packageName is one of the three navigation apps and is installed. */
    public static boolean isInstalledNaviMap(Context context, String packageName) {
        if (!PACKAGE_AUTO_MAP.equals(packageName) && !PACKAGE_BAIDU_MAP.equals(packageName)
                && !PACKAGE_TENCENT_MAP.equals(packageName)) {
            return false;
        }
        return isInstalled(context, packageName);
    }

    private static boolean isInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts the navigation app packageName with a driving route to (lat, lng), named name.
     * Returns false when the package is not one of the three apps or cannot be started.
     */
    public static boolean startNavi(Context context, String packageName, String name, double lat, double lng) {
        if (context == null) {
            return false;
        }
        String poiName = name == null ? "" : Uri.encode(name);
        Uri uri;
        if (PACKAGE_AUTO_MAP.equals(packageName)) {
            uri = Uri.parse("androidamap://navi?sourceApplication=" + context.getPackageName() + "&poiname=" + poiName
                    + "&lat=" + lat + "&lon=" + lng + "&dev=0&style=2");
        } else if (PACKAGE_BAIDU_MAP.equals(packageName)) {
            uri = Uri.parse("baidumap://map/direction?destination=name:" + poiName + "|latlng:" + lat + "," + lng
                    + "&coord_type=gcj02&mode=driving");
        } else if (PACKAGE_TENCENT_MAP.equals(packageName)) {
            uri = Uri.parse("qqmap://map/routeplan?type=drive&to=" + poiName + "&tocoord=" + lat + "," + lng
                    + "&referer=" + context.getPackageName());
        } else {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
