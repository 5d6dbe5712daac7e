// Stand-in for the AMap navigation SDK's RouteOverlayOptions: how a route overlay line is drawn.
package com.amap.api.navi.model;

public class RouteOverlayOptions {
    private float lineWidth;

    public void setLineWidth(float lineWidth) { this.lineWidth = lineWidth; }
}
