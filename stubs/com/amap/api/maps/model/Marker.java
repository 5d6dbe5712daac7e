// Stand-in for the AMap 3D map SDK's Marker: a point kept in the map's marker list; one placed by pixels
// stays at that point of the screen, its position the map's point under it (through the map's projection).
package com.amap.api.maps.model;

import android.graphics.Point;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.animation.Animation;

import java.util.List;

public final class Marker {
    private final AMap map;
    private final List<Marker> owner;
    private LatLng position;
    private Point pixels;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;
    private Object object;
    private boolean infoWindowShown;
    private boolean visible;
    private float zIndex;
    private float anchorU, anchorV;
    private Animation animation;

    public Marker(AMap map, List<Marker> owner, MarkerOptions options) {
        this.map = map;
        this.owner = owner;
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
        this.icon = options.icon;
        this.visible = options.visible;
        this.zIndex = options.zIndex;
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
    }

    public LatLng getPosition() { return pixels == null ? position : map.getProjection().fromScreenLocation(pixels); }

    public void setPosition(LatLng position) { this.position = position; pixels = null; }

    public void setPositionByPixels(int x, int y) { pixels = new Point(x, y); }

    public void setAnchor(float u, float v) { anchorU = u; anchorV = v; }

    public float getAnchorU() { return anchorU; }

    public float getAnchorV() { return anchorV; }

    public boolean isVisible() { return visible; }

    public void setVisible(boolean visible) { this.visible = visible; }

    public float getZIndex() { return zIndex; }

    public String getTitle() { return title; }

    public String getSnippet() { return snippet; }

    public void setIcon(BitmapDescriptor icon) { this.icon = icon; }

    public java.util.ArrayList<BitmapDescriptor> getIcons() {
        java.util.ArrayList<BitmapDescriptor> icons = new java.util.ArrayList<>();
        if (icon != null) icons.add(icon);
        return icons;
    }

    public Object getObject() { return object; }

    public void setObject(Object object) { this.object = object; }

    /**
     * Only records a flag; no info window is drawn, unlike the SDK.
     */
    public void showInfoWindow() { infoWindowShown = true; }

    public void hideInfoWindow() { infoWindowShown = false; }

    public void setToTop() {
        if (owner != null && owner.remove(this)) owner.add(this);
    }

    public void setAnimation(Animation animation) { this.animation = animation; }

    public boolean startAnimation() {
        if (animation == null) return false;
        // The animation finishes inside this call, listener callbacks included, whereas the SDK
        // animates over the set duration.
        animation.runOn(this);
        return true;
    }

    public void remove() {
        if (owner != null) owner.remove(this);
    }
}
