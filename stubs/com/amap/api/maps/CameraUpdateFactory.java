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

    /** Centres on the bounds; with no view size to fit, the zoom stays. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, int padding) {
        return new CameraUpdate(from -> bounds == null ? from : new CameraPosition(
                new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                        (bounds.southwest.longitude + bounds.northeast.longitude) / 2), from.zoom, from.tilt, from.bearing));
    }
}
