// Stand-in for the AMap 3D map SDK's CameraUpdate: a change applied to the camera position.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Change {
        CameraPosition apply(CameraPosition from);
    }

    final Change change;

    CameraUpdate(Change change) { this.change = change; }
}
