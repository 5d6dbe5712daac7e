/*
 * Shows a map for one destination read from a VIEW intent's URI, finds the device location, plans
 * a driving route to the destination and can hand off to turn-by-turn navigation. onCreate finds
 * views, reads the URI parameters, sets up the toolbar and map, then wires the click listeners.
 * onResume asks LocationManager for a fix until a route exists. The first successful fix
 * unregisters the listener, moves the map's location layer and calls calculateDriveRoute. The
 * navigator's success callback then draws the route, shows its length and sets mIsNaviCompeleted.
 * The navi button opens NaviActivity only once that flag is true.
 */
package com.milavan.ntms.app.zyb.weex.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.RouteOverLay;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.activity.map.NaviActivity;
import com.milavan.ntms.app.zyb.activity.map.NaviManager;
import com.milavan.ntms.app.zyb.weex.util.WeexMapUtil;
import com.milavan.wireless.sdk.map.LocationManager;

import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

/**
 * 地图信息界面
 */
public class WeexNaviActivity extends AppCompatActivity implements LocationSource {

    /**
     * Query parameter names read from the launch URI in initParams.
     */
    public static final String KEY_NAME = "name";
    public static final String KEY_STARTADDRESS = "startAddress";
    public static final String KEY_ENDADDRESS = "endAddress";
    public static final String KEY_STARTLOCATION = "startLocation";
    public static final String KEY_ENDLOCATION = "endLocation";
    /**
     * Only the presence of this parameter matters; its value is never read.
     */
    public static final String KEY_LONLAT = "lonlat";

    /**
     * Request code for the NaviActivity launch; onActivityResult only forwards to super and does
     * not check it.
     */
    public static final int REQ_NAVI = 10001;

    private AMap mAMap;
    private MapView mMapView;

    private TextView mAddressView;
    private View mNaviView;
    private View mLocationView;
    private RouteOverLay mRouteOverLay;
    private AMapNavi aMapNavi;

    private FrameLayout mRootView;

    /**
     * Supplied by the map through activate; location fixes from LocationManager are pushed into it
     * so the map's location layer moves.
     */
    private LocationSource.OnLocationChangedListener mListener;

    /**
     * Null until the first successful fix; the location button, navi button and route calculation
     * all refuse to act while it is null.
     */
    private AMapLocation mCurrentLocation = null;

    private boolean mIsLonlat = false;
    /**
     * Stay 0.0 when the URI gives no valid location, and isValidGeometry treats 0 as missing.
     */
    private double mStartLon = 0.0d;
    private double mStartLat = 0.0d;
    private double mLon = 0.0d;
    private double mLat = 0.0d;

    private String mName;
    private String mStartAddress;
    private String mEndAddress;


    private TitleViewWrapper mTitleViewWrapper;
    private Toolbar mToolbar;

    /**
     * Set true only by onCalculateRouteSuccess and false on each failure path in
     * calculateDriveRoute; it gates the navi button and stops onResume from asking for a new
     * location.
     */
    private boolean mIsNaviCompeleted = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weex_navi);
        init(savedInstanceState);
    }

    private void init(Bundle savedInstanceState) {
        onFindViews(savedInstanceState);
        onInitViews();
        onRegisterViews();
    }

    private void onFindViews(Bundle savedInstanceState) {
        // MapView must get onCreate with the saved state before getMap is used; the rest of the
        // lifecycle is forwarded in onResume, onPause and onDestroy.
        mMapView = (MapView) findViewById(R.id.mapview);
        mMapView.onCreate(savedInstanceState);
        mAMap = mMapView.getMap();

        mLocationView = findViewById(R.id.activity_map_location_id);
        mAddressView = (TextView) findViewById(R.id.activity_map_address_id);
        mNaviView = findViewById(R.id.activity_map_navi_id);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
    }

    private void onInitViews() {
        // Parameters are read before any map work so the destination fields are set by the time a
        // location fix triggers route planning.
        initParams();

        mRootView = (FrameLayout) findViewById(R.id.map_root);
        // The overlay is created without a path; onCalculateRouteSuccess sets the path and adds it
        // to the map.
        mRouteOverLay = new RouteOverLay(mAMap, null, WeexNaviActivity.this);

        setSupportActionBar(mToolbar);
        initTitleView();
        showActionBar();

    }

    /**
     * Leaves every coordinate at 0.0 unless the activity was started with ACTION_VIEW and a data
     * URI, so in any other launch no route is ever planned.
     */
    private void initParams() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        if (!Intent.ACTION_VIEW.equals(intent.getAction())) {
            return;
        }

        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }

        String name = uri.getQueryParameter(KEY_NAME);
        String startAddress = uri.getQueryParameter(KEY_STARTADDRESS);
        String endAddress = uri.getQueryParameter(KEY_ENDADDRESS);
        String startLocation = uri.getQueryParameter(KEY_STARTLOCATION);
        String endLocation = uri.getQueryParameter(KEY_ENDLOCATION);
        String lonlat = uri.getQueryParameter(KEY_LONLAT);
        // Any lonlat parameter, even one with an empty value, makes getQueryParameter return
        // non-null and turns on the swap below.
        if (lonlat != null) {
            mIsLonlat = true;
        } else {
            mIsLonlat = false;
        }

        mName = name;
        mStartAddress = startAddress;
        mEndAddress = endAddress;

        double[] location = null;
        // Results are applied only when the helper returns exactly two values. For a result {a, b}
        // this sets mStartLat = a and mStartLon = b, and the swap below gives mStartLat = b and
        // mStartLon = a.
        if (WeexMapUtil.isValidGeometry(startLocation)) {
            location = WeexMapUtil.getLonAndLat(startLocation, true);
            if (location != null && location.length == 2) {
                mStartLon = location[1];
                mStartLat = location[0];
            }

            //经度纬度已经转换，这里需要反转下
            if (mIsLonlat) {
                double swap = mStartLat;
                mStartLat = mStartLon;
                mStartLon = swap;
            }
        }
        // Same steps as for the start location. The result fills mLat and mLon, which are the only
        // coordinates used for routing and navigation.
        if (WeexMapUtil.isValidGeometry(endLocation)) {
            location = WeexMapUtil.getLonAndLat(endLocation, true);
            if (location != null && location.length == 2) {
                mLon = location[1];
                mLat = location[0];
            }

            //经度纬度已经转换，这里需要反转下
            if (mIsLonlat) {
                double swap = mLat;
                mLat = mLon;
                mLon = swap;
            }
        }
    }

    public void showActionBar() {
        (getSupportActionBar()).show();
    }

    /**
     * Gets a navigator from NaviManager only when the current one is not valid. The listener is
     * removed before it is added, so reusing a navigator does not register mOnNaviListener twice.
     */
    private void initNavi() {
        if (!NaviManager.isValidMapNavi(aMapNavi)) {
            aMapNavi = NaviManager.getMapNavi(getApplicationContext());
            aMapNavi.removeAMapNaviListener(mOnNaviListener);
            aMapNavi.addAMapNaviListener(mOnNaviListener);
            aMapNavi.setEmulatorNaviSpeed(150);
        }
    }

    private void unInitNavi() {
        NaviManager.destoryMapNavi(aMapNavi);
    }

    /**
     * Replaces the toolbar's title, home and up display with layout_custom_title, wrapped by
     * TitleViewWrapper, and sets its title text.
     */
    private void initTitleView() {
        setSupportActionBar(mToolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setTitle("");
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(R.layout.layout_custom_title);
        mTitleViewWrapper = new TitleViewWrapper(actionBar.getCustomView());
        mTitleViewWrapper.setVisibility(View.VISIBLE);
        actionBar.setHomeAsUpIndicator(R.drawable.icon_back_arrow);
        mTitleViewWrapper.showTitle(true, "地图展示");
    }

    private void onRegisterViews() {
        mLocationView.setOnClickListener(mOnLocationClickListener);
        mNaviView.setOnClickListener(mOnNaviClickListener);

        setUpMap();
    }

    private View.OnClickListener mOnLocationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Does nothing until a fix has arrived; otherwise it recenters the camera on the last
            // fix without changing the zoom.
            if (mCurrentLocation == null) {
                return;
            }

            CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()));
            mAMap.animateCamera(cameraUpdate);

        }
    };

    private View.OnClickListener mOnNaviClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The checks run in this order, so the user sees the first missing requirement:
            // destination coordinates, then a location fix, then a planned route.
            if (!isValidGeometry()) {
                Toast.makeText(WeexNaviActivity.this, "地址信息无经纬度,无法导航.", Toast.LENGTH_SHORT).show();
                return;
            }

            if (mCurrentLocation == null) {
                Toast.makeText(WeexNaviActivity.this, "尚未定位成功,无法导航.", Toast.LENGTH_SHORT).show();
                return;
            }

            if (!mIsNaviCompeleted) {
                Toast.makeText(WeexNaviActivity.this, "计算路线失败,无法导航.", Toast.LENGTH_SHORT).show();
                return;
            }

            Intent intent = new Intent();
            intent.setClass(WeexNaviActivity.this, NaviActivity.class);
            // The start point is the current fix rather than the URI's start location, and the
            // completed flag sent along is always true here.
            NaviLatLng endLatLng = new NaviLatLng(mLat, mLon);
            intent.putExtra(NaviActivity.KEY_ENDPOINT, endLatLng);
            NaviLatLng startLatLng = new NaviLatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
            intent.putExtra(NaviActivity.KEY_STARTPOINT, startLatLng);
            intent.putExtra(NaviActivity.KEY_NAVI_COMPELETED, mIsNaviCompeleted);
            startActivityForResult(intent, REQ_NAVI);
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The location layer gets its data through this activity as LocationSource, so only fixes
     * pushed into mListener move the blue dot. The built-in locate button is hidden in favour of
     * mLocationView.
     */
    private void setUpMap() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));// 设置小蓝点的图标
        myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));// 设置圆形的填充颜色
        myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
        mAMap.setMyLocationStyle(myLocationStyle);
        mAMap.setLocationSource(this);// 设置定位监听
        mAMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        mAMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
    }

    /**
     * 激活定位时回调，保存位置变化监听
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        mListener = listener;
    }

    @Override
    public void deactivate() {

    }

    /**
     * Finishes the activity on back and still passes the event to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        // After a route exists, returning to the screen does not ask for a new location. If
        // planning failed or never ran, the listener is registered again.
        if (!mIsNaviCompeleted) {
            LocationManager.getInstance().registerLocationListener(this, mOnLocationListener);
        }
    }

    /**
     * Checks only the destination. Any value at or below zero counts as missing, so a default of
     * 0.0 blocks routing and navigation.
     */
    private boolean isValidGeometry() {
        if (mLon <= 0 || mLat <= 0) {
            return false;
        }

        return true;
    }

    private LocationManager.onLocationListener mOnLocationListener = new LocationManager.onLocationListener() {

        @Override
        public void onLocationChanged(boolean success, AMapLocation aMapLocation) {
            // Failed fixes are ignored and the listener stays registered until one succeeds.
            if (success) {
                // Only one successful fix is used per registration, so the route is planned from
                // that point and not replanned as the device moves.
                LocationManager.getInstance().unRegisterLocationListener(mOnLocationListener);

                mCurrentLocation = aMapLocation;

                if (mListener != null && success) {
                    mListener.onLocationChanged(aMapLocation);
                }

                if (!isValidGeometry()) {
                    return;
                }

                calculateDriveRoute();
            }

        }
    };

    private AMapNaviListener mOnNaviListener = new AMapNaviListener() {

        @Override
        public void updateCameraInfo(AMapNaviCameraInfo[] cameraInfos) {
        }

        @Override
        public void onServiceAreaUpdate(AMapServiceAreaInfo[] amapServiceAreaInfos) {
        }

        @Override
        public void onGpsOpenStatus(boolean enabled) {

        }

        @Override
        public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

        }

        @Override
        public void updateAimlessModeCongestionInfo(
                AimLessModeCongestionInfo aimLessModeCongestionInfo) {

        }

        @Override
        public void updateAimlessModeStatistics(
                AimLessModeStat aimLessModeStat) {

        }

        @Override
        public void showModeCross(AMapModelCross aMapModelCross) {

        }

        @Override
        public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] laneBackgroundInfo,
                                 byte[] laneRecommendedInfo) {

        }

        @Override
        public void showCross(AMapNaviCross aMapNaviCross) {

        }

        @Override
        public void onTrafficStatusUpdate() {

        }

        @Override
        public void onStartNavi(int type) {

        }

        @Override
        public void onReCalculateRouteForYaw() {

        }

        @Override
        public void onReCalculateRouteForTrafficJam() {

        }

        @Override
        public void onPlayRing(int type) {

        }

        @Override
        public void onNaviInfoUpdate(NaviInfo naviinfo) {

        }

        @Override
        public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

        }

        @Override
        public void onInitNaviSuccess() {

        }

        @Override
        public void onInitNaviFailure() {

        }

        @Override
        public void onGetNavigationText(int type, String text) {

        }

        @Override
        public void onGetNavigationText(String text) {

        }

        @Override
        public void onEndEmulatorNavi() {

        }

        @Override
        public void onCalculateRouteSuccess(int[] ids) {
            // Leaves the flag false and draws nothing when the navigator has no path.
            AMapNaviPath path = aMapNavi.getNaviPath();
            if (path == null) {
                return;
            }

            // The distance text is set in a posted runnable, which checks the path again and skips
            // the update if the activity is finishing by the time it runs.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (aMapNavi != null && aMapNavi.getNaviPath() != null && !isFinishing()) {
                        mAddressView.setText(getDisplayLength(aMapNavi.getNaviPath()));
                    }
                }
            });

            mRouteOverLay.setAMapNaviPath(path);
            mRouteOverLay.addToMap();
            mRouteOverLay.zoomToSpan();

            // Set after the overlay is drawn; from here on the navi button works and onResume no
            // longer requests locations.
            mIsNaviCompeleted = true;
        }

        @Override
        public void onCalculateRouteFailure(int errorInfo) {
            // Shows the error code from the navigator. mIsNaviCompeleted is not changed here.
            Toast.makeText(WeexNaviActivity.this, "路径规划出错" + errorInfo, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onArrivedWayPoint(int wayId) {

        }

        @Override
        public void onArriveDestination() {

        }

        @Override
        public void notifyParallelRoad(int parallelRoadType) {

        }

        @Override
        public void hideModeCross() {

        }

        @Override
        public void hideLaneInfo() {

        }

        @Override
        public void hideCross() {

        }

        @Override
        public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo info) {

        }

        @Override
        public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] infos) {

        }

        @Override
        public void OnUpdateTrafficFacility(TrafficFacilityInfo info) {

        }

    };

    @Override
    public void onPause() {
        // Unregistering here, with re-registration in onResume, keeps location updates from
        // reaching a paused activity.
        LocationManager.getInstance().unRegisterLocationListener(mOnLocationListener);
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The navigator is released through NaviManager before the map view is destroyed.
        unInitNavi();
        mMapView.onDestroy();
        super.onDestroy();
    }

    /**
     * 计算驾车导航路线
     */
    private void calculateDriveRoute() {
        // Both failure branches clear mIsNaviCompeleted so the navi button reports a failed route.
        if (!isValidGeometry()) {
            mIsNaviCompeleted = false;
            Toast.makeText(this, "运单没有位置信息", Toast.LENGTH_SHORT).show();
            return;
        }

        if (mCurrentLocation == null) {
            mIsNaviCompeleted = false;
            Toast.makeText(this, "定位失败", Toast.LENGTH_SHORT).show();
            return;
        }

        // Each list holds one point: the current fix as the start and the URI destination as the
        // end.
        List<NaviLatLng> mStartPoints = new LinkedList<NaviLatLng>();
        List<NaviLatLng> mEndPoints = new LinkedList<NaviLatLng>();

        NaviLatLng startNaviLatLng = new NaviLatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
        NaviLatLng endNaviLatLng = new NaviLatLng(mLat, mLon);
        mStartPoints.add(startNaviLatLng);
        mEndPoints.add(endNaviLatLng);

        // The navigator is created or reused only once the inputs have passed the checks above.
        initNavi();
        // Plans with no waypoints and strategy 0. A true return only means the request started;
        // the outcome arrives through onCalculateRouteSuccess or onCalculateRouteFailure.
        boolean res = aMapNavi.calculateDriveRoute(mStartPoints, mEndPoints, null, 0);
        if (!res) {
            // When the request cannot start, the navigator is released at once and the next call
            // to initNavi gets a new one.
            mIsNaviCompeleted = false;
            unInitNavi();
        }
    }

    /**
     * Formats the path's total length in metres with grouping and no decimals, for example 12345
     * gives "总距离:12,345米". A null path gives an empty string.
     */
    public String getDisplayLength(AMapNaviPath path) {
        String content = "";
        if (path != null) {
            int length = path.getAllLength();

            content = "总距离:" + new DecimalFormat("###,##0").format(length) + "米";
        }

        return content;
    }

    /**
     * Wraps the custom action bar view. It shows the normal title row, hides the search row and
     * makes the back area call the activity's onBackPressed.
     */
    public class TitleViewWrapper {
        private View mRootView;

        private TextView mTitleView; // 标题
        private View mBackView;// 返回按钮

        public TitleViewWrapper(View root) {
            mRootView = root;
            // Sets a white background on the custom title view.
            mRootView.setBackgroundResource(R.color.white);

            mRootView.findViewById(R.id.ll_normal).setVisibility(View.VISIBLE); // 根layout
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

            mRootView.findViewById(R.id.ll_search).setVisibility(View.GONE); // 搜索布局
        }

        public View getRootView() {
            return mRootView;
        }

        public void setVisibility(int visibility) {
            mRootView.setVisibility(visibility);
        }

        /**
         * GONE rather than INVISIBLE, so a hidden back button takes no space in the title layout.
         */
        public void showBackButton(boolean state) {
            mBackView.setVisibility(state ? View.VISIBLE : View.GONE);
        }

        public void showTitle(boolean state) {
            showTitle(state, null);
        }

        /**
         * A null title changes only visibility and keeps the text already shown, which is how the
         * one-argument overload behaves.
         */
        public void showTitle(boolean state, CharSequence title) {
            mTitleView.setVisibility(state ? View.VISIBLE : View.GONE);
            if (title != null) {
                mTitleView.setText(title);
            }
        }
    }
}
