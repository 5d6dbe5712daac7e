// Stand-in for the AMap search SDK's RideRouteResult: the start, target and paths of a route search.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class RideRouteResult {
    private final LatLonPoint startPos;
    private final LatLonPoint targetPos;

    RideRouteResult(LatLonPoint startPos, LatLonPoint targetPos) {
        this.startPos = startPos;
        this.targetPos = targetPos;
    }

    public LatLonPoint getStartPos() { return startPos; }

    public LatLonPoint getTargetPos() { return targetPos; }
}
