// Stand-in for the AMap 3D map SDK's Projection: Web-Mercator screen <-> LatLng around the camera target.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class Projection {
    private final CameraPosition camera;
    private final int width, height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    private double scale() { return 256 * Math.pow(2, camera.zoom); }

    private static double x(double lng) { return (lng + 180) / 360; }

    private static double y(double lat) {
        double s = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    /**
     * Tilt and bearing are ignored, so points map as on a flat, north-up map; the SDK's projection
     * follows the camera's rotation and tilt.
     */
    public Point toScreenLocation(LatLng p) {
        double s = scale();
        int px = (int) Math.round(width / 2.0 + (x(p.longitude) - x(camera.target.longitude)) * s);
        int py = (int) Math.round(height / 2.0 + (y(p.latitude) - y(camera.target.latitude)) * s);
        return new Point(px, py);
    }

    public LatLng fromScreenLocation(Point p) {
        double s = scale();
        double mx = x(camera.target.longitude) + (p.x - width / 2.0) / s;
        double my = y(camera.target.latitude) + (p.y - height / 2.0) / s;
        double lng = mx * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
        return new LatLng(lat, lng);
    }
}
