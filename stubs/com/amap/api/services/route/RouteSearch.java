// Stand-in for the AMap search SDK's RouteSearch: with no routing service every search answers with no
// paths, through its listener on the main looper.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class RouteSearch {
    private OnRouteSearchListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    public RouteSearch(Context context) { }

    public void setRouteSearchListener(OnRouteSearchListener listener) { this.listener = listener; }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        final OnRouteSearchListener l = listener;
        final FromAndTo ft = query.fromAndTo;
        if (l != null) main.post(() -> l.onDriveRouteSearched(new DriveRouteResult(ft.from, ft.to), AMapException.CODE_AMAP_SUCCESS));
    }

    public void calculateWalkRouteAsyn(WalkRouteQuery query) {
        final OnRouteSearchListener l = listener;
        final FromAndTo ft = query.fromAndTo;
        if (l != null) main.post(() -> l.onWalkRouteSearched(new WalkRouteResult(ft.from, ft.to), AMapException.CODE_AMAP_SUCCESS));
    }

    public void calculateRideRouteAsyn(RideRouteQuery query) {
        final OnRouteSearchListener l = listener;
        final FromAndTo ft = query.fromAndTo;
        if (l != null) main.post(() -> l.onRideRouteSearched(new RideRouteResult(ft.from, ft.to), AMapException.CODE_AMAP_SUCCESS));
    }

    public void calculateBusRouteAsyn(BusRouteQuery query) {
        final OnRouteSearchListener l = listener;
        final FromAndTo ft = query.fromAndTo;
        if (l != null) main.post(() -> l.onBusRouteSearched(new BusRouteResult(ft.from, ft.to), AMapException.CODE_AMAP_SUCCESS));
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        final LatLonPoint from;
        final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    /**
     * Mode, passed-by points, avoid polygons and avoid road are stored but never read here, while
     * the SDK plans the drive route with them.
     */
    public static class DriveRouteQuery {
        final FromAndTo fromAndTo;
        private final int mode;
        private final List<LatLonPoint> passedByPoints;
        private final List<List<LatLonPoint>> avoidPolygons;
        private final String avoidRoad;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.passedByPoints = passedByPoints;
            this.avoidPolygons = avoidPolygons;
            this.avoidRoad = avoidRoad;
        }
    }

    public static class WalkRouteQuery {
        final FromAndTo fromAndTo;

        public WalkRouteQuery(FromAndTo fromAndTo) { this.fromAndTo = fromAndTo; }
    }

    public static class RideRouteQuery {
        final FromAndTo fromAndTo;

        public RideRouteQuery(FromAndTo fromAndTo) { this.fromAndTo = fromAndTo; }
    }

    /**
     * Mode, city and night flag are kept but unused here, while the SDK's bus planning depends on
     * them.
     */
    public static class BusRouteQuery {
        final FromAndTo fromAndTo;
        private final int mode;
        private final String city;
        private final int nightFlag;

        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.city = city;
            this.nightFlag = nightFlag;
        }
    }
}
