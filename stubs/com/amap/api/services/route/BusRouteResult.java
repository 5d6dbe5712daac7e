// Stand-in for the AMap search SDK's BusRouteResult: the start, target and paths of a route search.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class BusRouteResult {
    private final LatLonPoint startPos;
    private final LatLonPoint targetPos;

    BusRouteResult(LatLonPoint startPos, LatLonPoint targetPos) {
        this.startPos = startPos;
        this.targetPos = targetPos;
    }

    public LatLonPoint getStartPos() { return startPos; }

    public LatLonPoint getTargetPos() { return targetPos; }
}
