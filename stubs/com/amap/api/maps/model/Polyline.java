// Stand-in for the AMap 3D map SDK's Polyline: a line kept in the map's polyline list until removed.
package com.amap.api.maps.model;

import java.util.List;

public final class Polyline {
    private final List<Polyline> owner;
    private final PolylineOptions options;

    public Polyline(List<Polyline> owner, PolylineOptions options) {
        this.owner = owner;
        this.options = options;
    }

    public List<LatLng> getPoints() { return options.points; }

    public int getColor() { return options.color; }

    public void remove() { owner.remove(this); }
}
