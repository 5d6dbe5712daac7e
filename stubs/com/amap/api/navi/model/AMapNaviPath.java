// Stand-in for the AMap navigation SDK's AMapNaviPath: a calculated route, here straight from point to point
// through the start points, the way points and the end points.
package com.amap.api.navi.model;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNaviPath {
    private int[] wayPointIndex = new int[0];
    private int allLength;

    /** The route through the points in order; its way points' places in it; its length along the straight legs. */
    public AMapNaviPath(List<NaviLatLng> from, List<NaviLatLng> way, List<NaviLatLng> to) {
        List<NaviLatLng> points = new ArrayList<>();
        if (from != null) points.addAll(from);
        if (way != null) {
            wayPointIndex = new int[way.size()];
            for (int i = 0; i < way.size(); i++) wayPointIndex[i] = points.size() + i;
            points.addAll(way);
        }
        points.addAll(to);
        float metres = 0;
        for (int i = 1; i < points.size(); i++) {
            metres += AMapUtils.calculateLineDistance(latLng(points.get(i - 1)), latLng(points.get(i)));
        }
        allLength = Math.round(metres);
    }

    private static LatLng latLng(NaviLatLng p) { return new LatLng(p.getLatitude(), p.getLongitude()); }

    /** Length of the path in metres. */
    public int getAllLength() { return allLength; }

    public int[] getWayPointIndex() { return wayPointIndex; }
}
