// Stand-in for the AMap 3D map SDK's MyLocationStyle: how the "my location" dot is shown.
package com.amap.api.maps.model;

/**
 * The setters here only store their values and nothing reads them back, unlike the SDK class,
 * which offers getters.
 */
public final class MyLocationStyle {
    public static final int LOCATION_TYPE_SHOW = 0;
    public static final int LOCATION_TYPE_LOCATE = 1;
    public static final int LOCATION_TYPE_FOLLOW = 2;
    public static final int LOCATION_TYPE_MAP_ROTATE = 3;
    public static final int LOCATION_TYPE_LOCATION_ROTATE = 4;

    private BitmapDescriptor icon;
    private int type = LOCATION_TYPE_LOCATION_ROTATE;
    private int strokeColor, radiusFillColor;
    private float strokeWidth;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) { this.icon = icon; return this; }

    public MyLocationStyle myLocationType(int type) { this.type = type; return this; }

    public MyLocationStyle strokeColor(int color) { strokeColor = color; return this; }

    public MyLocationStyle radiusFillColor(int color) { radiusFillColor = color; return this; }

    public MyLocationStyle strokeWidth(float width) { strokeWidth = width; return this; }
}
