/*
 * Draws delivery markers on an AMap map and keeps at most one of them highlighted. The base
 * overlayer builds each marker through getMarkerOptions and getBitmapDescriptor, and the
 * constructor installs a click handler on the map. A tap on a marker of this overlay runs
 * openInWindow: it puts the previous marker back to its normal icon, gives the tapped one a
 * clicked icon and reports it to the OnMapMarkerItemListener with true. A tap on any other marker
 * runs closeInWindow, which reports false. The shared field showInWindowMarker holds the
 * highlighted marker between these calls.
 */
package com.milavan.ntms.app.zpb.fragment.movingsite;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.milavan.ntms.app.zpb.mtop.response.PostmanGetdistributeResponse;

public class PostmanPoiOverlay extends BaseMarkerPoiOverlayer {

    /**
     * The one highlighted marker, or null when none is. The openInWindow overloads and
     * closeInWindow read it to restore the old icon, and isShowInWindowMarker reports whether it
     * is set.
     */
    private Marker showInWindowMarker;
    /**
     * May be null; every notification checks for it first.
     */
    private OnMapMarkerItemListener markerItemListener;

    /**
     * Installed only by the constructor, and only when the map is not null; membership is decided
     * by the base class's isContainsMarker.
     */
    private AMap.OnMarkerClickListener onMarkerClickListener = new AMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            // Returning true in both branches consumes every marker click on this map, so AMap's
            // default reaction to a marker tap never runs. A tap on a marker outside this overlay
            // clears the current highlight and tells the listener.
            if (isContainsMarker(marker)) {
                openInWindow(marker);
                return true;
            } else {
                closeInWindow();
            }
            return true;
        }
    };

    private AMap.InfoWindowAdapter infoWindowAdapter = new AMap.InfoWindowAdapter() {

        @Override
        public View getInfoWindow(Marker marker) {
            // Both adapter callbacks delegate to getInfoWindowView, which returns null for every
            // marker.
            return getInfoWindowView(marker);
        }

        @Override
        public View getInfoContents(Marker marker) {
            return getInfoWindowView(marker);
        }
    };

    @Override
    protected BitmapDescriptor getBitmapDescriptor(int position) {
        // Returns null when the position has no item or the item carries no arg, so such a
        // position gets no custom icon from here.
        BasePoiOverlay.PoiItemWithArg poiItem = getPoiItem(position);
        if (poiItem == null || poiItem.getArg() == null ) {
            return null;
        }
        return getNormalBitmapDescriptor(poiItem.getArg(), getTitle(position), getSnippet(position));

    }

    /**
     * 获取地图上常态图标描述对象
     * **/
    private BitmapDescriptor getNormalBitmapDescriptor(Object arg, String title, String snippet) {
        // The arg's runtime type picks the look: a WorkGroupDeliveryDetail gets the station layout
        // with name and count, a LatLng gets the same layout with the location icon and with the
        // count and line hidden, and a PostmanDeliveryDetail gets the postman layout; any other
        // type gives null. Each call inflates a fresh view and renders it to a bitmap.
        if (arg == null) {
            return  null;
        }
        if (arg instanceof PostmanGetdistributeResponse.DataBean.WorkGroupDeliveryDetail) {
            View markerView = View.inflate(context, R.layout.ms_map_station_poi_layout, null);
            TextView markerNameTV = markerView.findViewById(R.id.ms_map_station_marker_name_tv);
            TextView markerNumTV = markerView.findViewById(R.id.ms_map_station_marker_num_tv);
            ImageView iconIV = markerView.findViewById(R.id.ms_map_station_icon_iv);
            View poiLine = markerView.findViewById(R.id.ms_map_station_poi_line);
            markerNameTV.setText(title);
            markerNumTV.setText(snippet);
            return BitmapDescriptorFactory.fromView(markerView);
        } else if (arg instanceof LatLng) {
            View markerView = View.inflate(context, R.layout.ms_map_station_poi_layout, null);
            TextView markerNameTV = markerView.findViewById(R.id.ms_map_station_marker_name_tv);
            TextView markerNumTV = markerView.findViewById(R.id.ms_map_station_marker_num_tv);
            ImageView iconIV = markerView.findViewById(R.id.ms_map_station_icon_iv);
            View markerLine = markerView.findViewById(R.id.ms_map_station_poi_line);
            markerNameTV.setText(title);
            markerNumTV.setText(snippet);
            iconIV.setImageResource(R.drawable.ms_map_loc_station_icon);
            markerNumTV.setVisibility(View.GONE);
            markerLine.setVisibility(View.GONE);
            return BitmapDescriptorFactory.fromView(markerView);
        } else if (arg instanceof PostmanGetdistributeResponse.DataBean.PostmanDeliveryDetail) {
            View markerView = View.inflate(context, R.layout.ms_map_postman_poi_layout, null);
            TextView markerNameTV = markerView.findViewById(R.id.ms_map_postman_marker_name_tv);
            TextView markerNumTV = markerView.findViewById(R.id.ms_map_postman_marker_num_tv);
            markerNameTV.setText(title);
            markerNumTV.setText(snippet);
            return BitmapDescriptorFactory.fromView(markerView);
        }
        return null;
    }

    /**
     * 获取地图上点击图标描述对象
     * **/
    protected BitmapDescriptor getClickedBitmapDescriptor(Marker marker) {
        // Mirrors getNormalBitmapDescriptor with the clicked layouts, but takes the type from
        // marker.getObject() and the text from the marker's title and snippet; the two methods
        // must keep the same three type branches so a marker can switch back and forth.
        if (marker == null || marker.getObject() == null ) {
            return null;
        }
        if (marker.getObject() instanceof PostmanGetdistributeResponse.DataBean.WorkGroupDeliveryDetail) {
            View markerView = View.inflate(context, R.layout.ms_map_station_poi_layout_clicked, null);
            TextView markerNameTV = markerView.findViewById(R.id.ms_map_station_marker_name_clicked_tv);
            TextView markerNumTV = markerView.findViewById(R.id.ms_map_station_marker_num_clicked_tv);
            ImageView iconIV = markerView.findViewById(R.id.ms_map_station_icon_clicked_iv);
            markerNameTV.setText(marker.getTitle());
            markerNumTV.setText(marker.getSnippet());
            iconIV.setImageResource(R.drawable.ms_map_station_icon_clicked);
            return BitmapDescriptorFactory.fromView(markerView);
        } else if (marker.getObject() instanceof LatLng) {
            View markerView = View.inflate(context, R.layout.ms_map_station_poi_layout_clicked, null);
            TextView markerNameTV = markerView.findViewById(R.id.ms_map_station_marker_name_clicked_tv);
            TextView markerNumTV = markerView.findViewById(R.id.ms_map_station_marker_num_clicked_tv);
            ImageView iconIV = markerView.findViewById(R.id.ms_map_station_icon_clicked_iv);
            View markerLine = markerView.findViewById(R.id.ms_map_station_poi_clicked_line);
            markerNameTV.setText(marker.getTitle());
            markerNumTV.setText(marker.getSnippet());
            iconIV.setImageResource(R.drawable.ms_map_loc_station_icon_clicked);
            markerNumTV.setVisibility(View.GONE);
            markerLine.setVisibility(View.GONE);
            return BitmapDescriptorFactory.fromView(markerView);
        } else if (marker.getObject() instanceof PostmanGetdistributeResponse.DataBean.PostmanDeliveryDetail) {
            View markerView = View.inflate(context, R.layout.ms_map_postman_poi_layout_clicked, null);
            TextView markerNameTV = markerView.findViewById(R.id.ms_map_postman_marker_name_clicked_tv);
            TextView markerNumTV = markerView.findViewById(R.id.ms_map_postman_marker_num_clicked_tv);
            markerNameTV.setText(marker.getTitle());
            markerNumTV.setText(marker.getSnippet());
            return BitmapDescriptorFactory.fromView(markerView);
        }
        return  null;
    }


    private View getInfoWindowView(Marker marker) {
        return null;
    }


    /**
     * super still receives the map when it is null; only the click handler is skipped then.
     */
    public PostmanPoiOverlay(Context context, AMap map) {
        super(context, map);
        if (map == null) {
            return ;
        }
        map.setOnMarkerClickListener(onMarkerClickListener);
    }

    public boolean isShowInWindowMarker() {
        return showInWindowMarker != null;
    }

    /**
     * 打开信息窗，并通知监听
     * @param marker
     */
    public void openInWindow(Marker marker) {
        // The previous marker is reset before the field is replaced, otherwise two markers would
        // show the clicked icon. Tapping the same marker twice resets it and sets it clicked
        // again, and the listener is notified both times.
        if (this.showInWindowMarker != null){
            this.showInWindowMarker.setIcon(getNormalBitmapDescriptor(this.showInWindowMarker.getObject(),
                    this.showInWindowMarker.getTitle(), this.showInWindowMarker.getSnippet()));
        }
        this.showInWindowMarker = marker;
        this.showInWindowMarker.setIcon(getClickedBitmapDescriptor(marker));
        // getPoiIndex must find the marker among this overlay's items; the returned item is used
        // below without a null check.
        BasePoiOverlay.PoiItemWithArg poiItemWithArg = getPoiItem(getPoiIndex(marker));
        if (getMarkerItemListener() != null) {
            // In this overload the camera only moves when a listener is set.
            moveToPoint(poiItemWithArg.getLatLonPoint().getLatitude(), poiItemWithArg.getLatLonPoint().getLongitude());
            getMarkerItemListener().onClickMarker(true, poiItemWithArg);
        }

        // Raises the marker above overlapping markers so the clicked icon is not hidden.
        marker.setToTop();
    }
    /**
     *   打开信息窗，并通知监听
     * @param marker
     */
    public void openInWindow(boolean isNotSearch, Marker marker) {
        if (this.showInWindowMarker != null){
            this.showInWindowMarker.setIcon(getNormalBitmapDescriptor(this.showInWindowMarker.getObject(),
                    this.showInWindowMarker.getTitle(), this.showInWindowMarker.getSnippet()));
        }
        this.showInWindowMarker = marker;
        this.showInWindowMarker.setIcon(getClickedBitmapDescriptor(marker));
        BasePoiOverlay.PoiItemWithArg poiItemWithArg = getPoiItem(getPoiIndex(marker));
        moveToPoint(poiItemWithArg.getLatLonPoint().getLatitude(), poiItemWithArg.getLatLonPoint().getLongitude());
        marker.setToTop();
        if (getMarkerItemListener() != null && isNotSearch) {
            getMarkerItemListener().onClickMarker(true, poiItemWithArg);
        }
    }

    public void closeInWindow(){
        // Does nothing when no marker is highlighted, so repeated calls or taps on foreign markers
        // send no extra events.
        if (this.showInWindowMarker != null){
            this.showInWindowMarker.setIcon(getNormalBitmapDescriptor(this.showInWindowMarker.getObject(),
                    this.showInWindowMarker.getTitle(), this.showInWindowMarker.getSnippet()));
            // The item is looked up before the field is cleared, because getPoiIndex needs the
            // marker; the listener then receives false with that item.
            BasePoiOverlay.PoiItemWithArg poiItemWithArg = getPoiItem(getPoiIndex(this.showInWindowMarker));
            this.showInWindowMarker = null;
            if (getMarkerItemListener() != null) {
                getMarkerItemListener().onClickMarker(false, poiItemWithArg);
            }
        }
    }

    @Override
    protected MarkerOptions getMarkerOptions(int position) {
        // Starts from the base class options so position, title and object stay as the base sets
        // them, then adds a vertical info window offset of 32 dp converted to pixels for the
        // current screen.
        MarkerOptions options = super.getMarkerOptions(position);
        // 单位是像素
        options.setInfoWindowOffset(0, ScreenUtils.dpToPxInt(context, 32.0F));
        return options;
    }

    /**
     * 设置地图上的每一个点击事件监听对象
     * @param markerItemListener
     */
    public void setMarkerItemListener(OnMapMarkerItemListener markerItemListener) {
        // Passing null stops all notifications and, for openInWindow(Marker), also stops the
        // camera move.
        this.markerItemListener = markerItemListener;
    }

    /**
     * 获取地图上的每一个点击事件监听对象
     * @return
     */
    public OnMapMarkerItemListener getMarkerItemListener() {
        return markerItemListener;
    }

}
