// Stand-in for the AMap 3D map SDK's UiSettings: switches for the map's controls and gestures.
package com.amap.api.maps;

public final class UiSettings {
    private boolean zoomControls = true, zoomGestures = true, scrollGestures = true, myLocationButton, compass;
    private int zoomPosition;

    /**
     * Only stores the flag; no control is shown or hidden, unlike the SDK.
     */
    public void setZoomControlsEnabled(boolean b) { zoomControls = b; }

    public void setZoomGesturesEnabled(boolean b) { zoomGestures = b; }

    public void setScrollGesturesEnabled(boolean b) { scrollGestures = b; }

    public void setAllGesturesEnabled(boolean b) { zoomGestures = b; scrollGestures = b; }

    public void setZoomPosition(int position) { zoomPosition = position; }

    public void setMyLocationButtonEnabled(boolean b) { myLocationButton = b; }

    public void setCompassEnabled(boolean b) { compass = b; }
}
