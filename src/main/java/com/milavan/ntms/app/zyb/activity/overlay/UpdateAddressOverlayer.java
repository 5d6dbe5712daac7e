/*
 * Shows one marker for a shop on an AMap and lets the user move it. The position is currentLatLng
 * when that is set, otherwise the shop's own latitude and longitude. The constructor registers a
 * camera listener that forwards each camera target, with the current marker, to an optional
 * OnCameraChangeListener. start() enables long presses: each press stores the pressed point and
 * redraws the marker. stop() removes that handler but leaves the marker on the map. The camera
 * recenters only while no user point is set.
 */
package com.milavan.ntms.app.zyb.activity.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.milavan.ntms.app.zyb.mtop.result.ShopItem;
import com.milavan.wireless.sdk.map.location.MapUtil;

public class UpdateAddressOverlayer {

	private MapView mapView;
	private AMap map;
	private ShopItem shopItem;
	private Marker mMarker;
	private MarkerOptions mMarkerItem;
	/**
	 * Guards start and stop so the long-press listener is set or cleared once per transition.
	 */
	private boolean isStart = false;
	private boolean isUpdate = false;
	private LatLng currentLatLng;
	private OnCameraChangeListener onCameraChangeListener;

	public UpdateAddressOverlayer(MapView mapView, AMap map, ShopItem shopItem) {
		this.mapView = mapView;
		this.map = map;
		this.shopItem = shopItem;
		registerListener();
	}

	public Marker getmMarker() {
		return mMarker;
	}

	private void registerListener() {
		map.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
			@Override
			public void onCameraChangeFinish(CameraPosition cameraPosition) {
			}

			@Override
			public void onCameraChange(CameraPosition cameraPosition) {
				if (onCameraChangeListener != null) {
					// The callback receives longitude before latitude, the reverse of LatLng's
					// field order.
					onCameraChangeListener.onCameraChange(mMarker, cameraPosition.target.longitude, cameraPosition.target.latitude);
				}
			}
		});
	}

	public void setOnCameraChangeListener(OnCameraChangeListener onCameraChangeListener) {
		this.onCameraChangeListener = onCameraChangeListener;
	}

	public boolean isStart() {
		return isStart;
	}

	public void start() {
		if(isStart()){
			return;
		}
		isStart = true;
		map.setOnMapLongClickListener(new AMap.OnMapLongClickListener() {
			@Override
			public void onMapLongClick(LatLng latLng) {
				updateCurrentLatLng(latLng);
				// currentLatLng is non-null by now, so this redraw does not move the camera.
				updateMarker();
			}
		});
		// Draws the marker right away, at the shop position unless a point was stored earlier.
		updateMarker();
	}

	public void stop() {
		if(!isStart()){
			return;
		}
		isStart = false;
		map.setOnMapLongClickListener(null);
	}

	public void updateCurrentLatLng(LatLng currentLatLng) {
		this.currentLatLng = currentLatLng;
	}

	public void updateMarker() {
		double lat, lon;
		// Falls back to the shop's coordinates until the user has picked a point.
		if (currentLatLng == null) {
			lat = shopItem.getLat();
			lon = shopItem.getLon();
		} else {
			lat = currentLatLng.latitude;
			lon = currentLatLng.longitude;
		}
		updateMarker(mapView.getContext(), shopItem.getToName(), shopItem.getToAddress(), lat, lon);
		// Recenters only on the shop's own position, so the camera stays where the user
		// long-pressed.
		if (currentLatLng == null) {
			moveToCurrent();
		}
	}

	public void moveToCurrent() {
		double lat, lon;
		if (currentLatLng == null) {
			lat = shopItem.getLat();
			lon = shopItem.getLon();
		} else {
			lat = currentLatLng.latitude;
			lon = currentLatLng.longitude;
		}
		moveToLatLon(lat, lon);
	}

	public LatLng getCurrentLatLng() {
		return currentLatLng;
	}

	private void updateMarker(Context context, String name, String address, double lat, double lon) {
		// Removes the previous marker first, so at most one marker from this overlay is on the
		// map.
		if (mMarkerItem != null && mMarker != null) {
			mMarker.remove();
			mMarker = null;
			mMarkerItem = null;
		}
		// MapUtil.getMarkerOption takes longitude before latitude, the reverse of this method's
		// parameters.
		mMarkerItem = MapUtil.getMarkerOption(context, lon, lat, name, address);
		mMarker = map.addMarker(mMarkerItem);
	}

	private void moveToLatLon(double lat, double lon) {
		map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat, lon)));
	}

	/**
	 * Listener for camera moves; it receives the marker currently shown, which may be null before
	 * start().
	 */
	public interface OnCameraChangeListener {
		void onCameraChange(Marker marker, double lon, double lat);
	}
}
