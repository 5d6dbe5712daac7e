/*
 * Shows an AMap map inside a fragment, styles its blue-dot location layer, and drops numbered
 * vehicle markers built from MapPoint values. The fragment is its own LocationSource: when the map
 * activates, it hands over a listener, which the private one-shot LocationManager listener feeds
 * with the first good fix after each resume. That fix also goes to the overridable
 * updateMyLocation hook. The MapView lifecycle is forwarded from the fragment callbacks, and
 * subclasses may lay a tools layout over the map by returning a layout id.
 */
package com.milavan.ntms.app.zyb.fragment.alimap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.milavan.middleware.common.base.MFragment;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.activity.MapPoint;
import com.milavan.umbra.common.util.DensityUtil;
import com.milavan.wireless.sdk.map.LocationManager;

public abstract class BaseAliMapFragment extends MFragment implements LocationSource {

    /**
     * Gets create, resume, pause and destroy calls from this fragment's lifecycle; mMap is read
     * from it.
     */
    protected MapView mMapView;
    /**
     * Overlay container above the map; gets the subclass layout when getToolsParentViewId is
     * positive.
     */
    protected RelativeLayout mMapCoverParentView;
    /**
     * Null until initMap runs, so registerView, setUpMap and addMarker depend on initMap having
     * run first.
     */
    protected AMap mMap;
    /**
     * Listener the map supplies through activate; it stays null until the map activates this
     * source.
     */
    private OnLocationChangedListener mListener;
    // One-shot listener: unregisters itself after the first successful fix
    private LocationManager.onLocationListener mOnLocationListener = new LocationManager.onLocationListener() {
        @Override
        public void onLocationChanged(boolean success, AMapLocation amapLocation) {
            if (success) {
                LocationManager.getInstance().unRegisterLocationListener(mOnLocationListener);
                if (mListener != null && success) {
                    mListener.onLocationChanged(amapLocation);
                }
                if (success) {
                    updateMyLocation(amapLocation);
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout params come from the container the
        // fragment system attaches it to.
        return inflater.inflate(R.layout.activity_base_ali_map, null, false);
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);
        mMapView = (MapView) view.findViewById(R.id.mapview);
        mMapCoverParentView = (RelativeLayout) view.findViewById(R.id.mapview_cover);
        // A zero or negative id means the subclass has no overlay, and nothing is inflated.
        if (getToolsParentViewId() > 0) {
            initChildLayout();
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        initMap(savedInstanceState);
        setUpMap();
    }

    @Override
    protected void registerView(View view, Bundle savedInstanceState) {
        super.registerView(view, savedInstanceState);
        // Returning false does not consume the click, so the map's default marker handling still
        // runs.
        mMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return false;
            }
        });
    }

    @Override
    protected void loadData(View view, Bundle savedInstanceState) {
        super.loadData(view, savedInstanceState);
    }

    @Override
    protected void refreshData(View view, Bundle savedInstanceState) {
        super.refreshData(view, savedInstanceState);
    }

    protected void initChildLayout() {
        View rootView = LayoutInflater.from(getContext()).inflate(getToolsParentViewId(), null);
        // -1 is MATCH_PARENT, so the overlay fills the cover container in both directions.
        mMapCoverParentView.addView(rootView, -1, -1);
    }

    protected void initMap(Bundle savedInstanceState) {
        // The MapView must receive onCreate with the saved state before its map is fetched.
        mMapView.onCreate(savedInstanceState);
        mMap = mMapView.getMap();
        UiSettings uiSettings = mMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
    }

    /**
     * Empty hook that subclasses override; it runs after the map listener, once per successful
     * fix.
     */
    protected void updateMyLocation(AMapLocation amapLocation) {

    }

    private void setUpMap() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));
        myLocationStyle.strokeColor(Color.BLACK);
        myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
        myLocationStyle.strokeWidth(1.0f);
        mMap.setMyLocationStyle(myLocationStyle);
        mMap.setLocationSource(this);
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        // Registering this as the location source makes the map call activate, which supplies
        // mListener.
        mMap.setMyLocationEnabled(true);
    }

    /**
     * Layout resource for the overlay; return 0 or less to skip it.
     */
    protected abstract int getToolsParentViewId();

    protected Marker addMarker(MapPoint point) {
        if (point == null) {
            return null;
        }
        // The point's name becomes the number drawn on the icon, its title the info title and its
        // shop name the snippet.
        MarkerOptions markerOption = getMarkerOption(getContext(), point.getLon(), point.getLat(), point.getName(), point.getTitle(), point.getShopName());
        return mMap.addMarker(markerOption);
    }

    protected MarkerOptions getMarkerOption(Context context, double lon, double lat, String orderNo, String orderInfo, String shopName) {
        MarkerOptions markerOptions = new MarkerOptions();
        // LatLng takes latitude first, so the lon and lat arguments are swapped into that order
        // here.
        markerOptions.position(new LatLng(lat, lon));
        markerOptions.title(orderInfo).snippet(shopName);
        markerOptions.draggable(true);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_map_vihicle);
        // Decoded resource bitmaps are immutable and a Canvas needs a mutable bitmap, so a mutable
        // ARGB_8888 copy is drawn on.
        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap bgView = drawNumber(bitmap, orderNo);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bgView));
        markerOptions.setFlat(true);
        return markerOptions;
    }

    protected Bitmap drawNumber(Bitmap bitmap, String orderNo) {
        if (bitmap == null) {
            // A null bitmap is returned unchanged and no text is drawn.
            return bitmap;
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(R.color.textcolornew9));
        paint.setTextSize(DensityUtil.dip2px(getContext(), 14));
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Concatenating with an empty string turns a null orderNo into the text "null" rather than
        // throwing.
        float textLength = paint.measureText(orderNo + "");
        // Example: width 100, text 40 gives x = 30; height 80, fontMetrics.bottom 4 and gap 2 px
        // give baseline y = (80 - 4) / 2 - 2 = 36.
        int gap = DensityUtil.dip2px(getContext(), 2);
        // Center the text horizontally, slightly above the vertical middle
        canvas.drawText(orderNo + "", (canvas.getWidth() - textLength) / 2, (canvas.getHeight() - fontMetrics.bottom) / 2 - gap, paint);
        return bitmap;
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        // Each resume registers again, so the first good fix after every resume is forwarded.
        LocationManager.getInstance().registerLocationListener(getContext(), mOnLocationListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
        // Unregistering here stops fixes while paused, even if none arrived since the last resume.
        LocationManager.getInstance().unRegisterLocationListener(mOnLocationListener);
    }

    @Override
    public void onDestroyView() {
        // The map is destroyed before the superclass tears the view down.
        mMapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        // Kept so the one-shot listener can push fixes into the map's location layer.
        mListener = listener;
    }

    @Override
    public void deactivate() {

    }
}
