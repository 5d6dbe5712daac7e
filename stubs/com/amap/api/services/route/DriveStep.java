// Stand-in for the AMap search SDK's DriveStep: one step of a driving path, with the points it runs through.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class DriveStep {
    private List<LatLonPoint> polyline = new ArrayList<>();

    public List<LatLonPoint> getPolyline() { return polyline; }

    public void setPolyline(List<LatLonPoint> polyline) { this.polyline = polyline; }
}
