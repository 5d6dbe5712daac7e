// Stand-in for the AMap 3D map SDK's CameraUpdate: a change applied to the camera position (one that
// fits bounds takes the map view's size).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Change {
        CameraPosition apply(CameraPosition from);
    }

    interface Fit {
        CameraPosition apply(CameraPosition from, int width, int height);
    }

    final Fit change;

    CameraUpdate(Change change) { this.change = (from, width, height) -> change.apply(from); }

    CameraUpdate(Fit fit) { this.change = fit; }
}
