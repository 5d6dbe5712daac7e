// Stand-in for the AMap navigation SDK's RouteOverLay: a route drawn on a map; with no renderer it only
// keeps its path, bitmaps and options.
package com.amap.api.navi.view;

import android.content.Context;
import android.graphics.Bitmap;

import com.amap.api.maps.AMap;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.RouteOverlayOptions;

public class RouteOverLay {
    private final AMap map;
    private AMapNaviPath path;
    private RouteOverlayOptions options;
    private Bitmap startBitmap, endBitmap, wayBitmap;

    public RouteOverLay(AMap map, AMapNaviPath path, Context context) {
        this.map = map;
        this.path = path;
    }

    public void setAMapNaviPath(AMapNaviPath path) { this.path = path; }

    public RouteOverlayOptions getRouteOverlayOptions() { return options; }

    public void setRouteOverlayOptions(RouteOverlayOptions options) { this.options = options; }

    public void setStartPointBitmap(Bitmap bitmap) { startBitmap = bitmap; }

    public void setEndPointBitmap(Bitmap bitmap) { endBitmap = bitmap; }

    public void setWayPointBitmap(Bitmap bitmap) { wayBitmap = bitmap; }

    public void addToMap() { }

    public void addToMap(int[] colors, int[] wayPointIndex) { }

    public void removeFromMap() { }

    public void zoomToSpan() { }
}
