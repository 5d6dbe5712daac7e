/*
 * Base for map screens that lay a tools layout over a map and feed the map's location layer from a
 * shared location manager. onCreate sets the content view and runs four hooks in order: find
 * views, init views, register listeners, then load data. Subclasses override them and call super
 * first, so mMapView and mMap exist before they are used. The MapView follows the activity's
 * resume, pause and destroy. A location listener is registered on each resume and removed after
 * the first successful fix or on pause. Helpers build vehicle markers with text drawn on the icon.
 */
package com.milavan.ntms.app.zyb.activity.alimap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.activity.MapPoint;
import com.milavan.umbra.common.util.DensityUtil;
import com.milavan.wireless.sdk.map.LocationManager;

public abstract class BaseAliMapActivity extends AppCompatActivity implements LocationSource {
    protected MapView mMapView;
    protected AMap mMap;
    protected RelativeLayout mMapCoverParentView;
    /**
     * Set by the map through activate once this activity is its location source; it receives each
     * successful fix.
     */
    private OnLocationChangedListener mListener;

    /**
     * Layout inflated over the map; a value of 0 or less means no tools layout is added.
     */
    protected abstract int getToolsParentViewId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_ali_map);
        init(savedInstanceState);
    }

    private void init(Bundle savedInstanceState) {
        onFindViews(savedInstanceState);
        onInitViews(savedInstanceState);
        onRegisterViews(savedInstanceState);
        loadData(savedInstanceState);
    }

    protected void onFindViews(Bundle savedInstanceState) {
        mMapView = (MapView) findViewById(R.id.mapview);
        mMapCoverParentView = (RelativeLayout) findViewById(R.id.mapview_cover);
        if (getToolsParentViewId() > 0) {
            initChildLayout();
        }
    }

    protected void initChildLayout() {
        // Inflated without a parent, then added to the cover view filling it in both directions.
        View view = LayoutInflater.from(this).inflate(getToolsParentViewId(), null);
        mMapCoverParentView.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    protected void onInitViews(Bundle savedInstanceState) {
        initMap(savedInstanceState);
        setUpMap();
    }

    protected void onRegisterViews(Bundle savedInstanceState) {
        mMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return false;
            }
        });
    }

    protected void loadData(Bundle savedInstanceState) {
    }

    protected void initMap(Bundle bundle) {
        // The MapView gets onCreate with the saved state before getMap is called.
        mMapView.onCreate(bundle);
        mMap = mMapView.getMap();
        mMap.getUiSettings().setZoomControlsEnabled(false);
    }

    private void setUpMap() {
        //设置定位资源.
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.location_marker));
        myLocationStyle.strokeColor(Color.BLACK);
        myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
        myLocationStyle.strokeWidth(1.0f);
        mMap.setMyLocationStyle(myLocationStyle);
        // Makes this activity the map's location source, so the map calls activate and fixes are
        // pushed through mListener.
        mMap.setLocationSource(this);
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        mMap.setMyLocationEnabled(true);
    }

    /**
     * Returns null for a null point. Otherwise the marker shows the point's name drawn on the
     * vehicle icon, with the title and the shop name as snippet.
     */
    protected Marker addMarker(MapPoint item) {
        if (item == null) {
            return null;
        }
        MarkerOptions markerOption =
                getMarkerOption(this, item.getLon(), item.getLat(), item.getName(), item.getTitle(), item.getShopName());
        return mMap.addMarker(markerOption);
    }

    protected MarkerOptions getMarkerOption(
            Context context,
            double lon,
            double lat,
            String number,
            String title,
            String snippet) {
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(new LatLng(lat, lon));
        markerOption.title(title).snippet(snippet);
        markerOption.draggable(true);
        // Bitmaps from decodeResource are immutable by default, so a mutable ARGB_8888 copy is
        // made for drawNumber's Canvas to draw on.
        markerOption.icon(
                BitmapDescriptorFactory.fromBitmap(
                        drawNumber(BitmapFactory
                                .decodeResource(context.getResources(),
                                        R.drawable.icon_map_vihicle).copy(
                                Bitmap.Config.ARGB_8888, true), number)));
        markerOption.setFlat(true);
        return markerOption;
    }

    /**
     * Draws the text centred horizontally in 14dp type and returns the same bitmap; a null bitmap
     * is returned as is. For example, a 100px icon and 30px-wide text put x at (100 − 30) / 2 =
     * 35. y is (height − font bottom) / 2, raised by 2dp.
     */
    protected Bitmap drawNumber(Bitmap bitmap, String sequenceNumber) {
        if (bitmap == null) {
            return bitmap;
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(R.color.textcolornew9));
        paint.setTextSize(DensityUtil.dip2px(this, 14));
        Paint.FontMetrics fm = paint.getFontMetrics();
        float textWidth = paint.measureText(sequenceNumber + "");
        int base = DensityUtil.dip2px(this, 2);
        canvas.drawText(sequenceNumber + "", (canvas.getWidth() - textWidth)/ 2, (canvas.getHeight() - fm.bottom) / 2 - base, paint);
        return bitmap;
    }

    /**
     * Hook for subclasses, called after each successful fix; empty here.
     */
    protected void updateMyLocation(AMapLocation aMapLocation) {

    }

    private LocationManager.onLocationListener mOnLocationListener = new LocationManager.onLocationListener() {

        @Override
        public void onLocationChanged(boolean isSuccess, AMapLocation location) {
            if (isSuccess) {
                // Unregisters on the first success, so each resume delivers at most one fix.
                LocationManager.getInstance().unRegisterLocationListener(mOnLocationListener);

                if (mListener != null && isSuccess) {
                    mListener.onLocationChanged(location);
                }

                if (isSuccess) {
                    updateMyLocation(location);
                }
            }
        }


    };

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        // Registers again on every resume, because the listener removes itself after a success and
        // onPause removes it as well.
        LocationManager.getInstance().registerLocationListener(this, mOnLocationListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        LocationManager.getInstance().unRegisterLocationListener(mOnLocationListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }


    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // Only stores the map's listener; fixes come from the LocationManager registration made in
        // onResume.
        mListener = onLocationChangedListener;

    }

    @Override
    public void deactivate() {

    }

}
