// Stand-in for the AMap search SDK's WalkRouteResult: the start, target and paths of a route search.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class WalkRouteResult {
    private final LatLonPoint startPos;
    private final LatLonPoint targetPos;

    WalkRouteResult(LatLonPoint startPos, LatLonPoint targetPos) {
        this.startPos = startPos;
        this.targetPos = targetPos;
    }

    public LatLonPoint getStartPos() { return startPos; }

    public LatLonPoint getTargetPos() { return targetPos; }
}
