// Stand-in for the AMap 3D map SDK's Circle: a circle added to the map.
package com.amap.api.maps.model;

public final class Circle {
    private final CircleOptions options;

    public Circle(CircleOptions options) { this.options = options; }

    public void remove() { }
}
