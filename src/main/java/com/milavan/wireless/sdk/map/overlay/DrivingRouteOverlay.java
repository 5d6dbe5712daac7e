/*
 * Draws one driving route from a route search result onto an AMap map and removes it again. The
 * constructor converts the start and end points to map coordinates and keeps the path and through
 * points. addToMap builds a single polyline through the start point, every step's points and the
 * end point, then adds markers. It records every added object in mMarkers or mPolylines so that
 * removeFromMap can take them all off. zoomToSpan fits the camera to the start, the end and every
 * step point. The two setters affect only a later addToMap call.
 */
package com.milavan.wireless.sdk.map.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a driving route on the map: start and end markers, a marker at each through point, a
 * marker at each step's start (the node icons, optional) and the route line.
 */
public class DrivingRouteOverlay {

    /**
     * The line uses ROUTE_COLOR when mIsColorfulline is false and JAM_COLOR when it is true.
     */
    private static final int ROUTE_COLOR = Color.parseColor("#1A8CFF");
    private static final int JAM_COLOR = Color.parseColor("#FF5A36");
    private static final float ROUTE_WIDTH = 18f;
    /**
     * Pixel padding kept around the route bounds when zoomToSpan frames the camera.
     */
    private static final int SPAN_PADDING = 100;

    private final Context mContext;
    private final AMap mAMap;
    private final DrivePath mDrivePath;
    private final LatLng mStartPoint;
    private final LatLng mEndPoint;
    private final List<LatLonPoint> mThroughPoints;
    /**
     * These two lists own everything this overlay put on the map. removeFromMap relies on them,
     * and an object missing from them would stay on the map.
     */
    private final List<Marker> mMarkers = new ArrayList<>();
    private final List<Polyline> mPolylines = new ArrayList<>();
    /**
     * Both flags default to true: node markers shown and the line drawn in JAM_COLOR.
     */
    private boolean mNodeIconVisible = true;
    private boolean mIsColorfulline = true;

    public DrivingRouteOverlay(Context context, AMap amap, DrivePath path, LatLonPoint start, LatLonPoint end,
                               List<LatLonPoint> throughPointList) {
        mContext = context;
        mAMap = amap;
        mDrivePath = path;
        mStartPoint = toLatLng(start);
        mEndPoint = toLatLng(end);
        mThroughPoints = throughPointList;
    }

    private static LatLng toLatLng(LatLonPoint point) {
        // A null point maps to null. addMarker skips null positions, and addToMap checks start and
        // end before adding them to the line.
        return point == null ? null : new LatLng(point.getLatitude(), point.getLongitude());
    }

    public void setNodeIconVisibility(boolean visible) {
        mNodeIconVisible = visible;
    }

    /** Whether the line is drawn in the traffic colour instead of the plain route colour. */
    public void setIsColorfulline(boolean colorful) {
        mIsColorfulline = colorful;
    }

    public void addToMap() {
        // Without a map or a path, nothing is drawn and nothing is recorded.
        if (mAMap == null || mDrivePath == null) {
            return;
        }
        PolylineOptions line = new PolylineOptions().width(ROUTE_WIDTH)
                .color(mIsColorfulline ? JAM_COLOR : ROUTE_COLOR);
        // The start and end points bracket the step points, so the line runs from the start marker
        // through the steps to the end marker.
        if (mStartPoint != null) {
            line.add(mStartPoint);
        }
        for (DriveStep step : mDrivePath.getSteps()) {
            List<LatLonPoint> points = step.getPolyline();
            // A step with no points adds neither a node marker nor line points.
            if (points == null || points.isEmpty()) {
                continue;
            }
            if (mNodeIconVisible) {
                // One azure marker goes at the first point of each nonempty step. For example, a
                // path with three steps, one of them empty, gets two node markers.
                addMarker(toLatLng(points.get(0)), BitmapDescriptorFactory.HUE_AZURE);
            }
            for (LatLonPoint point : points) {
                line.add(toLatLng(point));
            }
        }
        if (mEndPoint != null) {
            line.add(mEndPoint);
        }
        // The whole route is a single polyline, so it has one colour throughout.
        mPolylines.add(mAMap.addPolyline(line));
        if (mThroughPoints != null) {
            for (LatLonPoint point : mThroughPoints) {
                addMarker(toLatLng(point), BitmapDescriptorFactory.HUE_AZURE);
            }
        }
        // The start marker is green and the end marker red. A null start or end simply adds no
        // marker.
        addMarker(mStartPoint, BitmapDescriptorFactory.HUE_GREEN);
        addMarker(mEndPoint, BitmapDescriptorFactory.HUE_RED);
    }

    private void addMarker(LatLng position, float hue) {
        if (position != null) {
            mMarkers.add(mAMap.addMarker(new MarkerOptions().position(position)
                    .icon(BitmapDescriptorFactory.defaultMarker(hue))));
        }
    }

    /**
     * Removing and then clearing makes a second call harmless and allows addToMap to draw again.
     * Calling addToMap twice without this draws the route twice, with both copies tracked.
     */
    public void removeFromMap() {
        for (Marker marker : mMarkers) {
            marker.remove();
        }
        mMarkers.clear();
        for (Polyline polyline : mPolylines) {
            polyline.remove();
        }
        mPolylines.clear();
    }

    /** Moves the camera to show the whole route. */
    public void zoomToSpan() {
        // Both endpoints are required to form the bounds; without them the camera does not move.
        if (mAMap == null || mStartPoint == null || mEndPoint == null) {
            return;
        }
        LatLngBounds.Builder builder = LatLngBounds.builder().include(mStartPoint).include(mEndPoint);
        if (mDrivePath != null) {
            for (DriveStep step : mDrivePath.getSteps()) {
                for (LatLonPoint point : step.getPolyline()) {
                    builder.include(toLatLng(point));
                }
            }
        }
        // newLatLngBounds fits every included point inside the view with SPAN_PADDING pixels to
        // spare, and the camera animates to that view.
        mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), SPAN_PADDING));
    }
}
