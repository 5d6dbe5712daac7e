// Stand-in for the AMap 3D map SDK's AMap: the map model behind a MapView (camera, markers, listeners); draws nothing.
// A tap on a marker's icon goes to the marker click listener (else to the map click listener); with the
// location layer on and no LocationSource of the app's, the map locates as the SDK does by itself, here
// through the app's location service (the same fixes as its pages get).
package com.amap.api.maps;

import android.location.Location;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    private final View view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0f, 0f);
    private boolean myLocationEnabled;
    private MyLocationStyle myLocationStyle;
    private LocationSource locationSource;
    private OnCameraChangeListener onCameraChangeListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMapClickListener onMapClickListener;
    private OnMapLongClickListener onMapLongClickListener;
    private OnMapTouchListener onMapTouchListener;
    private OnMapLoadedListener onMapLoadedListener;
    private OnMyLocationChangeListener onMyLocationChangeListener;
    private InfoWindowAdapter infoWindowAdapter;
    private com.milavan.wireless.sdk.map.LocationManager.onLocationListener ownLocating;

    AMap(View view) { this.view = view; }

    public UiSettings getUiSettings() { return uiSettings; }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, markers, options);
        markers.add(marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) { return new Circle(options); }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(polylines, options);
        polylines.add(polyline);
        return polyline;
    }

    public CameraPosition getCameraPosition() { return camera; }

    public Projection getProjection() { return new Projection(camera, view.getWidth(), view.getHeight()); }

    public void moveCamera(CameraUpdate update) {
        camera = update.change.apply(camera, view.getWidth(), view.getHeight());
        if (onCameraChangeListener != null) {
            onCameraChangeListener.onCameraChange(camera);
            onCameraChangeListener.onCameraChangeFinish(camera);
        }
    }

    /**
     * Moves the camera at once, as moveCamera does, where the real AMap animates the move.
     */
    public void animateCamera(CameraUpdate update) { moveCamera(update); }

    /**
     * The camera jumps at once and onFinish is called straight away. durationMs is ignored and
     * onCancel is never called, whereas the real AMap animates over the duration and reports
     * onCancel when the move is interrupted.
     */
    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) callback.onFinish();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (locationSource == null) {
            locateByItself(enabled);
        } else {
            if (enabled) {
                locationSource.activate(location -> {
                    if (onMyLocationChangeListener != null) onMyLocationChangeListener.onMyLocationChange(location);
                });
            } else {
                locationSource.deactivate();
            }
        }
    }

    /**
     * The style is only kept and nothing here reads it, while the real AMap draws its my-location
     * marker with it.
     */
    public void setMyLocationStyle(MyLocationStyle style) { myLocationStyle = style; }

    public void setLocationSource(LocationSource source) { locationSource = source; }

    public void setOnCameraChangeListener(OnCameraChangeListener l) { onCameraChangeListener = l; }

    public void setOnMarkerClickListener(OnMarkerClickListener l) { onMarkerClickListener = l; }

    public void setOnMapClickListener(OnMapClickListener l) { onMapClickListener = l; }

    /**
     * The listener is kept but never called, since this class has no long-press path; the real
     * AMap calls it on a long press on the map.
     */
    public void setOnMapLongClickListener(OnMapLongClickListener l) { onMapLongClickListener = l; }

    public void setOnMapTouchListener(OnMapTouchListener l) { onMapTouchListener = l; }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener l) { onMyLocationChangeListener = l; }

    /**
     * The adapter is kept but this class never reads it; the real AMap builds marker info windows
     * with it.
     */
    public void setInfoWindowAdapter(InfoWindowAdapter adapter) { infoWindowAdapter = adapter; }

    private void locateByItself(boolean on) {
        com.milavan.wireless.sdk.map.LocationManager locations = com.milavan.wireless.sdk.map.LocationManager.getInstance();
        if (on && ownLocating == null) {
            ownLocating = (isSuccess, location) -> {
                if (isSuccess && location != null && onMyLocationChangeListener != null) {
                    onMyLocationChangeListener.onMyLocationChange(location);
                }
            };
            locations.registerLocationListener(view.getContext(), ownLocating);
        } else if (!on && ownLocating != null) {
            locations.unRegisterLocationListener(ownLocating);
            ownLocating = null;
        }
    }

    /** The map view is destroyed: its own locating stops. */
    void destroy() {
        if (locationSource == null) locateByItself(false);
    }

    /** A touch on the map view goes to the touch listener. */
    void touch(MotionEvent event) {
        if (onMapTouchListener != null) onMapTouchListener.onTouch(event);
    }

    /**
     * A tap on the map view at (x, y): on a marker's icon (the topmost there), the marker click listener
     * gets that marker (if it does not take it, its info window opens); elsewhere the map click listener
     * gets the point there.
     */
    void click(float x, float y) {
        Marker hit = markerAt(x, y);
        if (hit != null) {
            if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(hit)) hit.showInfoWindow();
            return;
        }
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(getProjection().fromScreenLocation(new android.graphics.Point((int) x, (int) y)));
        }
    }

    private Marker markerAt(float x, float y) {
        Projection projection = getProjection();
        float pin = 40 * view.getResources().getDisplayMetrics().density;
        Marker hit = null;
        for (Marker marker : markers) {
            if (!marker.isVisible() || marker.getPosition() == null) continue;
            BitmapDescriptor icon = marker.getIcons().isEmpty() ? null : marker.getIcons().get(0);
            float w = icon != null && icon.getWidth() > 0 ? icon.getWidth() : pin;
            float h = icon != null && icon.getHeight() > 0 ? icon.getHeight() : pin;
            android.graphics.Point at = projection.toScreenLocation(marker.getPosition());
            float left = at.x - marker.getAnchorU() * w, top = at.y - marker.getAnchorV() * h;
            if (x >= left && x <= left + w && y >= top && y <= top + h
                    && (hit == null || marker.getZIndex() >= hit.getZIndex())) {
                hit = marker;
            }
        }
        return hit;
    }

    /** The map is "loaded" once it is attached: the listener is told on the view's message queue. */
    public void setOnMapLoadedListener(final OnMapLoadedListener l) {
        onMapLoadedListener = l;
        if (l != null) view.post(l::onMapLoaded);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }
}
