// Stand-in for the AMap 3D map SDK's CameraUpdateFactory: builds camera changes.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {}

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate(from -> new CameraPosition(target, zoom, from.tilt, from.bearing));
    }

    public static CameraUpdate changeLatLng(final LatLng target) {
        return new CameraUpdate(from -> new CameraPosition(target, from.zoom, from.tilt, from.bearing));
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate(from -> new CameraPosition(from.target, zoom, from.tilt, from.bearing));
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate(from -> position);
    }

    /**
     * Centres on the bounds, zoomed in as far as they fit in the map view inside the padding (zoom 3 to
     * 20); with no view size to fit, or bounds of one point, the zoom stays.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate((CameraUpdate.Fit) (from, width, height) -> {
            if (bounds == null) return from;
            LatLng centre = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                    (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
            double spanX = Math.abs(x(bounds.northeast.longitude) - x(bounds.southwest.longitude)) * 256;
            double spanY = Math.abs(y(bounds.northeast.latitude) - y(bounds.southwest.latitude)) * 256;
            float zoom = from.zoom;
            if (width > 2 * padding && height > 2 * padding && (spanX > 0 || spanY > 0)) {
                double fitX = spanX > 0 ? Math.log((width - 2 * padding) / spanX) / Math.log(2) : Double.MAX_VALUE;
                double fitY = spanY > 0 ? Math.log((height - 2 * padding) / spanY) / Math.log(2) : Double.MAX_VALUE;
                zoom = (float) Math.max(3, Math.min(20, Math.min(fitX, fitY)));
            }
            return new CameraPosition(centre, zoom, from.tilt, from.bearing);
        });
    }

    private static double x(double lng) { return (lng + 180) / 360; }

    private static double y(double lat) {
        double s = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }
}
