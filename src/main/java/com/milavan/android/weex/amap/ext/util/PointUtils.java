package com.milavan.android.weex.amap.ext.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class PointUtils {

    /**
     * Points of a page's [{lat, lng}, …] array; entries without both coordinates are skipped and
     * a null array gives an empty list.
     */
    public static List<LatLonPoint> buildLatLonPointList(JSONArray points) {
        List<LatLonPoint> result = new ArrayList<>();
        if (points == null) {
            return result;
        }
        for (int i = 0; i < points.size(); i++) {
            JSONObject point = points.getJSONObject(i);
            if (point == null || !point.containsKey("lat") || !point.containsKey("lng")) {
                continue;
            }
            result.add(new LatLonPoint(point.getDoubleValue("lat"), point.getDoubleValue("lng")));
        }
        return result;
    }
}
