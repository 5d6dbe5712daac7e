package com.milavan.android.weex.module;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the "amap" module: map geometry that needs no map view.
 */
public class WXMapModule extends WXModule {

    private static final double EARTH_RADIUS_M = 6378137.0;

    /**
     * Distance in metres between two positions given as "[lng, lat]" arrays; the callback gets
     * {result: "success", data: {distance}} or {result: "fail"} for unreadable positions.
     */
    @JSMethod
    public void getLineDistance(String posA, String posB, JSCallback callback) {
        Map<String, Object> result = new HashMap<>();
        try {
            com.alibaba.fastjson.JSONArray a = JSONObject.parseArray(posA);
            com.alibaba.fastjson.JSONArray b = JSONObject.parseArray(posB);
            double distance = distance(a.getDoubleValue(1), a.getDoubleValue(0), b.getDoubleValue(1), b.getDoubleValue(0));
            Map<String, Object> data = new HashMap<>();
            data.put("distance", distance);
            result.put("result", "success");
            result.put("data", data);
        } catch (Exception e) {
            result.put("result", "fail");
        }
        if (callback != null) {
            callback.invoke(result);
        }
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double rLat1 = Math.toRadians(lat1);
        double rLat2 = Math.toRadians(lat2);
        double dLat = rLat2 - rLat1;
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(rLat1) * Math.cos(rLat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
