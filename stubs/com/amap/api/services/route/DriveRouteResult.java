// Stand-in for the AMap search SDK's DriveRouteResult: the start, target and paths of a route search.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class DriveRouteResult {
    private final LatLonPoint startPos;
    private final LatLonPoint targetPos;
    private final List<DrivePath> paths = new ArrayList<>();

    DriveRouteResult(LatLonPoint startPos, LatLonPoint targetPos) {
        this.startPos = startPos;
        this.targetPos = targetPos;
    }

    public LatLonPoint getStartPos() { return startPos; }

    public LatLonPoint getTargetPos() { return targetPos; }

    public List<DrivePath> getPaths() { return paths; }
}
