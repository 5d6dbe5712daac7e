/*
 * Shows single POIs as markers with one shared custom info window and reports opening, closing and
 * navigation taps to an optional listener. The constructor installs this overlay's info window
 * adapter, marker click listener and map click listener on the map. A click on a marker that
 * isContainsMarker accepts opens its window, and any other marker click or map click closes the
 * open one. showInWindowMarker is the state that opening, closing and the navigation button share.
 * The info window view is built once, then refreshed for each marker with its title and its
 * distance from the current location.
 */
package com.milavan.ntms.app.zpb.fragment.dispatch.overlayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.milavan.middleware.common.utils.ScreenUtils;
import com.milavan.ntms.app.zpb.R;
import com.milavan.wireless.sdk.map.location.MapUtil;

/**
 * 高德地图的Marker点用于单个的覆盖物
 */
public class MarkerItemPoiOverlay extends BaseMarkerPoiOverlayer {

    /**
     * Marker whose info window is open, or null; set by openInWindow and cleared by closeInWindow.
     */
    private Marker showInWindowMarker;

    /**
     * Info window views, built lazily on the first getInfoWindowView call and reused for every
     * marker.
     */
    private View infoWindowLayout;
    private TextView title;
    private TextView snippet;
    private View naviView;

    //marker监听
    public static interface OnMarkerItemListener {
        /**
         * 导航通知
         */
        void onClickNavi(PoiItemWithArg data);

        /**
         * 点击标记
         */
        void onClickMarker(boolean isOpen, PoiItemWithArg data);
    }

    private OnMarkerItemListener markerItemListener;

    public void setMarkerItemListener(OnMarkerItemListener markerItemListener) {
        this.markerItemListener = markerItemListener;
    }

    public OnMarkerItemListener getMarkerItemListener() {
        return markerItemListener;
    }

    public MarkerItemPoiOverlay(Context context, AMap amap) {
        super(context, amap);
        // With a null map no listeners are registered, so this overlay never reacts to clicks.
        if (amap == null)
            return;
        amap.setInfoWindowAdapter(infoWindowAdapter);//自定义InfoWindow
        amap.setOnMarkerClickListener(onMarkerClickListener);//点击Marker
        amap.setOnMapClickListener(new AMap.OnMapClickListener() {//地图点击监听，隐藏InfoWindow
            @Override
            public void onMapClick(LatLng latLng) {
                closeInWindow();
            }
        });

    }

    private AMap.OnMarkerClickListener onMarkerClickListener = new AMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            if (isContainsMarker(marker)) {
                openInWindow(marker);
            } else {
                closeInWindow();
            }
            // Returning true consumes the click, so AMap does not run its default marker handling;
            // windows open only through openInWindow.
            return true;
        }
    };

    private AMap.InfoWindowAdapter infoWindowAdapter = new AMap.InfoWindowAdapter() {

        //自定义窗口布局
        @Override
        public View getInfoWindow(Marker marker) {
            // Both callbacks return the same view; since getInfoWindow returns it, the whole
            // window frame is custom.
            return getInfoWindowView(marker);
        }

        //自定义窗口内容
        @Override
        public View getInfoContents(Marker marker) {
            return getInfoWindowView(marker);
        }
    };

    public void openInWindow(Marker marker) {
        showInWindowMarker = marker;
        showInWindowMarker.showInfoWindow();

        //open
        PoiItemWithArg item = getPoiItem(getPoiIndex(marker));
        if (getMarkerItemListener() != null) {
            // The camera re-centres on the POI at zoom 15 only when a listener is set.
            moveToPoint(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude());
            getMarkerItemListener().onClickMarker(true, item);
        }
    }

    public void closeInWindow() {
        if (showInWindowMarker != null) {
            //close
            PoiItemWithArg item = getPoiItem(getPoiIndex(showInWindowMarker));
            if (getMarkerItemListener() != null) {
                getMarkerItemListener().onClickMarker(false, item);
            }
            showInWindowMarker.hideInfoWindow();
            showInWindowMarker = null;
        }
    }

    /**
     * 获取覆盖物的图标
     */
    @Override
    protected BitmapDescriptor getBitmapDescriptor(int index) {
        View markerView = View.inflate(context, R.layout.layout_map_poi_item, null);
        TextView num = (TextView) markerView.findViewById(R.id.zpb_map_poi_num);
        num.setText(getSnippet(index));
        TextView mark_name = (TextView) markerView.findViewById(R.id.zpb_map_poi_name);
        mark_name.setText(getTitle(index));
        return BitmapDescriptorFactory.fromView(markerView);
    }

    /**
     * 获取markeroption对象，返回的marker是为了实现地图上marker点的位置和图形。
     */
    @Override
    protected MarkerOptions getMarkerOptions(int index) {
        MarkerOptions options = super.getMarkerOptions(index);
        // Moves the info window by 32 dp, converted to pixels for this screen.
        options.setInfoWindowOffset(0, ScreenUtils.dpToPxInt(context, 32));
        return options;
    }

    private View getInfoWindowView(Marker marker) {
        // Built only once; later calls skip to refreshing the texts.
        if (infoWindowLayout == null) {
            infoWindowLayout = LayoutInflater.from(context).inflate(R.layout.layout_map_poi_inwindow, null);
            // Color 0 makes the root background transparent.
            infoWindowLayout.setBackgroundColor(0);
            title = (TextView) infoWindowLayout.findViewById(R.id.zpb_map_poi_name);
            snippet = (TextView) infoWindowLayout.findViewById(R.id.zpb_map_poi_distance);
            naviView = infoWindowLayout.findViewById(R.id.zpb_map_poi_navi);

            // Taps on the background and title do nothing; only naviView reports an action.
            infoWindowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //单屏蔽事件
                }
            });
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //单名称屏蔽事件
                }
            });
            naviView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the currently open marker rather than the view's tag, so a tap when no
                    // window is open does nothing.
                    if (showInWindowMarker != null) {
                        //开始导航
                        PoiItemWithArg item = getPoiItem(getPoiIndex(showInWindowMarker));
                        if (getMarkerItemListener() != null) {
                            getMarkerItemListener().onClickNavi(item);
                        }
                    }
                }
            });

        }

        //set info
        infoWindowLayout.setTag(marker);
        // Shows the marker's title, which getTitle set when addToMap built the marker.
        if (title != null) {
            title.setText( marker.getTitle());
        }

        // Position is read by rebuilding the MarkerOptions for the marker's index. calcDistance
        // takes longitude before latitude, and the text labels its result as meters. Without a
        // current location the failure text is shown instead.
        if (getCurrentLocation() != null && getMarkerOptions(getPoiIndex(marker)).getPosition() != null) {
            LatLng poiLatLng = getMarkerOptions(getPoiIndex(marker)).getPosition();
            int distance = MapUtil.calcDistance(getCurrentLocation().getLongitude(), getCurrentLocation().getLatitude(), poiLatLng.longitude, poiLatLng.latitude);
            snippet.setText("距离" + distance + "米");
        } else {
            snippet.setText("计算距离失败");
        }

        return infoWindowLayout;
    }
}
