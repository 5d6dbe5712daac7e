/*
 * Map screen built on AMap that shows a start and an end point passed in the query of an
 * ACTION_VIEW intent URI. onCreate finds the views, parses the URI and draws a marker for each
 * point, then installs this activity as the map's location source. While it is resumed, it listens
 * to LocationManager. The first successful fix is pushed to the map's location layer, and the
 * camera then frames the start point, the end point and the user's position. A custom action bar
 * title and a locate button that recentres on the last fix complete the screen.
 */
package com.milavan.ntms.app.zyb.weex.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.weex.util.WeexMapUtil;
import com.milavan.wireless.sdk.map.LocationManager;

/**
 * only support Gaode map
 */
public class WeexMapActivity extends AppCompatActivity implements LocationSource {
    /**
     * Query parameter names that are read from the incoming URI in onInitViews.
     */
    public static final String KEY_LONLAT = "lonlat";
    public static final String KEY_NAME = "name";
    public static final String KEY_STARTLOCATION = "startLocation";
    public static final String KEY_ENDLOCATION = "endLocation";
    public static final String KEY_STARTADDRESS = "startAddress";
    public static final String KEY_ENDADDRESS = "endAddress";
    public static final int REQ_NAVI = 10001;
    private FrameLayout mRootView;


    private Toolbar mToolbar; // 顶部ActionBar
    private AMap mAMap;
    private MapView mMapView;

    /**
     * Supplied by AMap through activate; fixes passed to it let the map draw its location dot.
     */
    private LocationSource.OnLocationChangedListener mListener;

    /**
     * Holds the latest successful fix and stays null until the first one arrives; both the locate
     * button and the camera bounds read it.
     */
    private AMapLocation mCurrentLocation = null;

    private View mLocationView;
    private String mName;
    private String mStartAddress;
    private String mEndAddress;
    /**
     * Set to true when the lonlat parameter is present with any value, even an empty one.
     */
    private boolean mIsLonlat = false;
    private boolean mIsNavi = true;
    /**
     * Coordinates stay at 0 when unset, and every check treats a value of zero or below as absent.
     */
    private double mStartLon = 0;
    private double mStartLat = 0;
    private double mLon = 0;
    private double mLat = 0;

    private TitleViewWrapper mTitleViewWrapper;


    private View.OnClickListener mOnLocationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {


            // Before the first fix arrives, the locate button does nothing.
            if (mCurrentLocation == null) {
                return;
            }
            CameraUpdate cu =
                    CameraUpdateFactory.changeLatLng(new LatLng(mCurrentLocation.getLatitude(),
                            mCurrentLocation.getLongitude()));
            mAMap.animateCamera(cu);
        }

    };

    private LocationManager.onLocationListener mOnLocationListener = new LocationManager.onLocationListener() {
        @Override
        public void onLocationChanged(boolean isSuccess, AMapLocation location) {
            if (isSuccess) {
                // Unregisters after the first success, so each resume yields at most one fix,
                // because onResume registers again.
                LocationManager.getInstance().unRegisterLocationListener(mOnLocationListener);

                mCurrentLocation = location;
                if (mListener != null && isSuccess) {
                    mListener.onLocationChanged(location);
                }

                // Without a positive end point, the camera is not moved.
                if (!isValidGeometry()) {
                    return;
                }
            }


            // This is also reached on a failed fix, and in that case the bounds use any fix kept
            // from earlier.
            LatLng start = null;
            LatLng end = null;
            if (mStartLon > 0 && mStartLat > 0) {
                start = new LatLng(mStartLat, mStartLon);
            }

            if (mLat > 0 && mLon > 0) {
                end = new LatLng(mLat, mLon);
            }
            if (start == null || end == null) {
                return;
            }
            LatLngBounds.Builder b = null;
            LatLngBounds bounds = null;
            // Including the current position keeps the user, the start and the end all in view.
            if (mCurrentLocation == null) {
                b = new LatLngBounds.Builder().include(start).include(end);
            } else {
                LatLng currentLocation = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
                b = new LatLngBounds.Builder().include(start).include(end).include(currentLocation);
            }
            bounds = b.build();
            // The bounds are applied with 48 pixels of padding around them.
            mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 48));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weex_simple_map);
        // onFindViews must run first because the later steps use mAMap, mToolbar and
        // mLocationView.
        init(savedInstanceState);
    }

    private void init(Bundle bundle) {
        onFindViews(bundle);
        onInitViews();
        onRegisterViews();
    }

    private void onFindViews(Bundle bundle) {
        mMapView = (MapView) findViewById(R.id.mapview);
        // Passes the saved state to the map view, whose lifecycle is mirrored in onResume, onPause
        // and onDestroy.
        mMapView.onCreate(bundle);
        mAMap = mMapView.getMap();
        mLocationView = findViewById(R.id.activity_map_location_id);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
    }

    private void onInitViews() {
        Intent intent = getIntent();
        // Only ACTION_VIEW intents are parsed, so for any other intent every coordinate stays 0
        // and no marker is drawn.
        if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri == null) {
                //TODO 经纬度错误，重置经纬度

            } else {
                mName = uri.getQueryParameter(KEY_NAME);
                mStartAddress = uri.getQueryParameter(KEY_STARTADDRESS);
                mEndAddress = uri.getQueryParameter(KEY_ENDADDRESS);
                String strStart = uri.getQueryParameter(KEY_STARTLOCATION);
                String strEnd = uri.getQueryParameter(KEY_ENDLOCATION);
                String isLonlat = uri.getQueryParameter(KEY_LONLAT);
                if (isLonlat == null) {
                    mIsLonlat = false;
                } else {
                    mIsLonlat = true;
                }

                if (WeexMapUtil.isValidGeometry(strStart)) {
                    // Element 0 becomes the latitude and element 1 the longitude, and a result
                    // that is not exactly two long is ignored.
                    double lonlat[] = WeexMapUtil.getLonAndLat(strStart, true);
                    if (lonlat != null && lonlat.length == 2) {
                        mStartLon = lonlat[1];
                        mStartLat = lonlat[0];
                    }

                    // With lonlat present, the pair is swapped, so a result of {a, b} gives
                    // longitude a and latitude b instead of longitude b and latitude a.
                    if (mIsLonlat) {
                        double swap = mStartLon;
                        mStartLon = mStartLat;
                        mStartLat = swap;
                    }

                }
                if (WeexMapUtil.isValidGeometry(strEnd)) {
                    double lonlat[] = WeexMapUtil.getLonAndLat(strEnd, true);
                    if (lonlat != null && lonlat.length == 2) {
                        mLon = lonlat[1];
                        mLat = lonlat[0];
                    }

                    if (mIsLonlat) {
                        double swap = mLon;
                        mLon = mLat;
                        mLat = swap;
                    }

                }
            }

        }


        mRootView = (FrameLayout) findViewById(R.id.map_root);


        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar is not null here because setSupportActionBar was given the toolbar
        // just above.
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setTitle("");

        initTitleView();


        // This must follow the parsing, because addMarks reads the coordinates it set.
        addMarks();

    }

    private void addMarks() {
        MarkerOptions markerOption = null;
        LatLng start = null;
        LatLng end = null;
        if (mStartLon > 0 && mStartLat > 0) {
            start = new LatLng(mStartLat, mStartLon);
            // The default azure icon is replaced on the next line by the car bitmap, and the
            // marker is draggable.
            markerOption = new MarkerOptions()
                    .icon(BitmapDescriptorFactory
                            .defaultMarker(BitmapDescriptorFactory.HUE_AZURE))
                    .position(start)
                    .draggable(true);
            markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.car)));
            mAMap.addMarker(markerOption);
        }

        if (mLat > 0 && mLon > 0) {
            end = new LatLng(mLat, mLon);
            markerOption = new MarkerOptions()
                    .icon(BitmapDescriptorFactory
                            .defaultMarker(BitmapDescriptorFactory.HUE_AZURE))
                    .position(end)
                    .draggable(true);
            markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.end)));
            mAMap.addMarker(markerOption);
        }

        if (start == null || end == null) {
            return;
        }

    }

    private void initTitleView() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        // The custom title layout is inflated here, and TitleViewWrapper then looks up its child
        // views inside it.
        actionBar.setCustomView(R.layout.layout_custom_title);
        mTitleViewWrapper = new TitleViewWrapper(actionBar.getCustomView());
        mTitleViewWrapper.setVisibility(View.VISIBLE);
        actionBar.setHomeAsUpIndicator(R.drawable.icon_back_arrow);
        mTitleViewWrapper.showTitle(true, "地图展示");

    }


    private void onRegisterViews() {
        mLocationView.setOnClickListener(mOnLocationClickListener);
        setUpMap();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 设置一些aMap的属性
     */
    private void setUpMap() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // 自定义定位蓝点图标
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.location_marker));
        // 自定义精度范围的圆形边框颜色
        myLocationStyle.strokeColor(Color.BLACK);
        // 设置圆形的填充颜色
        myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
        // 自定义精度范围的圆形边框宽度
        myLocationStyle.strokeWidth(1.0f);
        // 将自定义的 myLocationStyle 对象添加到地图上
        mAMap.setMyLocationStyle(myLocationStyle);
        // Setting the location source makes AMap call activate with its listener. The built-in
        // button is hidden, and mLocationView takes its place.
        mAMap.setLocationSource(this);// 设置定位监听
        mAMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        mAMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false

    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // Kept so that fixes from LocationManager can be forwarded to the map's location layer.
        mListener = listener;
    }

    @Override
    public void deactivate() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity, and the event still goes on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        // Registered on each resume and unregistered in onPause or after the first successful fix.
        LocationManager.getInstance().registerLocationListener(this, mOnLocationListener);
    }

    /**
     * Only the end point is checked here; the start point is tested separately where it is used.
     */
    private boolean isValidGeometry() {
        if (mLon <= 0 || mLat <= 0) {
            return false;
        }
        return true;
    }

    @Override
    public void onPause() {
        // Location updates stop before the map view pauses.
        LocationManager.getInstance().unRegisterLocationListener(mOnLocationListener);
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Wraps the custom action bar view: it shows the normal title layout, hides the search layout,
     * and makes the back view call the activity's onBackPressed.
     */
    public class TitleViewWrapper {

        private View mRootView;
        private TextView mTitleView;
        private View mBackView;

        public TitleViewWrapper(View view) {
            mRootView = view;
            View normalLayout = mRootView.findViewById(R.id.ll_normal);
            normalLayout.setVisibility(View.VISIBLE);
            mTitleView = (TextView) mRootView.findViewById(R.id.tv_title);
            mBackView = mRootView.findViewById(R.id.rl_back_container);
            mTitleView.setVisibility(View.VISIBLE);
            mBackView.setVisibility(View.VISIBLE);
            mBackView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();

                }
            });

            View searchLayout = view.findViewById(R.id.ll_search);
            searchLayout.setVisibility(View.GONE);

        }

        public View getRootView() {
            return mRootView;
        }

        public void setVisibility(int visibility) {

            mRootView.setVisibility(visibility);

        }

        public void showBackButton(boolean show) {
            int visiblity = show ? View.VISIBLE : View.GONE;
            mBackView.setVisibility(visiblity);

        }

        public void showTitle(boolean show) {
            showTitle(show, null);
        }

        public void showTitle(boolean show, CharSequence title){
            mTitleView.setVisibility(show ? View.VISIBLE : View.GONE);
            // A null title changes only the visibility and keeps the current text.
            if (title != null) {
                mTitleView.setText(title);
            }
        }
    }

}
