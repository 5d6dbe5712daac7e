/*
 * Manages station markers on an AMap map and their info windows. The constructor installs an
 * info-window adapter, a marker click listener and a map click listener. Clicking one of this
 * overlay's markers opens its window, while clicking a foreign marker or empty map closes the open
 * one. showInWindowMarker holds the marker whose window was last opened. The registered listener
 * gets true with the marker's POI item on open and false on close, and opening also moves the map
 * to that item. Both the marker icon and the info window inflate the same station layout.
 */
package com.milavan.ntms.app.zpb.fragment.movingsite;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.milavan.middleware.common.utils.ScreenUtils;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.fragment.dispatch.overlayer.BaseMarkerPoiOverlayer;
import com.milavan.ntms.app.zpb.fragment.dispatch.overlayer.BasePoiOverlay;

public class MovingStationPoiOverlay extends BaseMarkerPoiOverlayer {
    /**
     * Inflated once on first use and then shared by every info window.
     */
    private View infoWindowLayout;
    /**
     * Null when no window is open; isShowInWindowMarker and closeInWindow rely on that.
     */
    private Marker showInWindowMarker;
    private ImageView icon;
    private AMap.OnMarkerClickListener onMarkerClickListener = new AMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            // Both branches return true, so every marker click counts as handled here; a click on
            // a marker this overlay does not own just closes any open window.
            if (isContainsMarker(marker)) {
                openInWindow(marker);
                return true;
            } else {
                closeInWindow();
                return true;
            }
        }
    };
    /**
     * Both callbacks return the same shared view, tagged with the marker being shown.
     */
    private AMap.InfoWindowAdapter infoWindowAdapter = new AMap.InfoWindowAdapter() {
        @Override
        public View getInfoWindow(Marker marker) {
            return getInfoWindowView(marker);
        }

        @Override
        public View getInfoContents(Marker marker) {
            return getInfoWindowView(marker);
        }
    };
    private OnMapMarkerItemListener markerItemListener;

    public MovingStationPoiOverlay(Context context, AMap amap) {
        super(context, amap);

        // With a null map the overlay is built but none of the click or window hooks are
        // installed.
        if (amap == null) {
            return;
        }

        amap.setInfoWindowAdapter(infoWindowAdapter);
        amap.setOnMarkerClickListener(onMarkerClickListener);
        // Tapping empty map closes the open window, which also sends false to the listener.
        amap.setOnMapClickListener(new AMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng latLng) {
                closeInWindow();
            }
        });
    }

    public boolean isShowInWindowMarker() {
        return showInWindowMarker != null;
    }

    /**
     * The marker must be non-null and belong to this overlay so getPoiIndex can find its item; the
     * map moves only when a listener is registered.
     */
    public void openInWindow(Marker marker) {
        showInWindowMarker = marker;
        showInWindowMarker.showInfoWindow();
        BasePoiOverlay.PoiItemWithArg item = getPoiItem(getPoiIndex(marker));
        if (getMarkerItemListener() != null) {
            moveToPoint(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude());
            getMarkerItemListener().onClickMarker(true, item);
        }
    }

    /**
     * Does nothing when no window is open. The listener is called before the window is hidden and
     * the field cleared, while the marker can still be resolved to its item.
     */
    public void closeInWindow() {
        if (showInWindowMarker != null) {
            BasePoiOverlay.PoiItemWithArg item = getPoiItem(getPoiIndex(showInWindowMarker));
            if (getMarkerItemListener() != null) {
                getMarkerItemListener().onClickMarker(false, item);
            }
            showInWindowMarker.hideInfoWindow();
            showInWindowMarker = null;
        }
    }

    @Override
    protected BitmapDescriptor getBitmapDescriptor(int i) {
        // The index is ignored, so every marker gets the same freshly inflated station layout as
        // its icon.
        View markerView = View.inflate(context, R.layout.ms_map_station_poi_layout, null);
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(markerView);
        return bitmapDescriptor;
    }

    @Override
    protected MarkerOptions getMarkerOptions(int index) {
        MarkerOptions markerOptions = super.getMarkerOptions(index);
        // The info window is shifted by 32dp converted to pixels for the screen density, e.g. 64
        // px at density 2.
        markerOptions.setInfoWindowOffset(0, ScreenUtils.dpToPxInt(context, 32.0F));
        return markerOptions;
    }

    private View getInfoWindowView(Marker marker) {
        // Lazy inflation with a transparent background; the icon view is looked up only on this
        // first pass.
        if (infoWindowLayout == null) {
            infoWindowLayout = LayoutInflater.from(context).inflate(R.layout.ms_map_station_poi_layout, null);
            infoWindowLayout.setBackgroundColor(Color.TRANSPARENT);
            icon = (ImageView) infoWindowLayout.findViewById(R.id.ms_map_station_icon_iv);
        }

        // The tag records which marker the shared view is currently drawn for.
        infoWindowLayout.setTag(marker);
        return infoWindowLayout;
    }

    public void setMarkerItemListener(OnMapMarkerItemListener markerItemListener) {
        this.markerItemListener = markerItemListener;
    }

    public OnMapMarkerItemListener getMarkerItemListener() {
        return markerItemListener;
    }
}
