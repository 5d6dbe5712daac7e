/*
 * Shows one waybill's delivery target on an AMap map, plans a car, walk or cycle route from the
 * courier's first location fix to it, and offers buttons to recenter, open turn-by-turn navigation
 * and phone the receiver. The waybill arrives as a parcel extra, and onCreate finds the views,
 * fills them, then wires the listeners and the map's location layer, in that order. onResume
 * registers a one-shot location listener whose first fix is pushed to the map and starts
 * calculateDriveRoute. The result of that plan arrives later in the AMapNaviListener callbacks,
 * which draw the route and set mIsNaviCompeleted. That flag, mCurrentLocation and mNaviStyle are
 * the shared state that the navigation and style buttons read, and a busy dialog tracked by
 * mShowBusy covers each planning run.
 */
package com.milavan.ntms.app.zpb.activity.map;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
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
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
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
import com.milavan.middleware.common.base.holder.SearchViewHolder;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.fragment.AliQinMobileFragment;
import com.milavan.ntms.app.zpb.mtop.request.GetSecretMobileRequest;
import com.milavan.ntms.app.zpb.mtop.response.GetSecretMobileResponse;
import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;
import com.milavan.umbra.activity.UmbraActivity;
import com.milavan.umbra.common.bridge.pool.AsynEventException;
import com.milavan.wireless.sdk.map.LocationManager;
import com.milavan.wireless.sdk.uikit.dialog.BaseDialogFragment;
import com.milavan.wireless.sdk.uikit.dialog.ProgressDialogFragment;
import com.milavan.wireless.sdk.uikit.shortcut.IShortcutKey;
import com.milavan.wireless.sdk.uikit.shortcut.ShortcutHelper;

import java.util.LinkedList;
import java.util.List;

/**
 * 地图页
 */
public class MapActivity extends UmbraActivity<Object, Object> implements
        LocationSource {

    private MapView mMapView;
    private AMap mAMap;
    private TextView mNameView;
    private TextView mAddressView;
    private View mLocationView;
    private View mPhoneView;
    private View mNaviView;
    private LocationSource.OnLocationChangedListener mListener;
    private Toolbar mToolbar;
    private WayBillItem mWayBillItem;

    /**
     * The three style buttons each have a container, an icon and a label; setNaviStyle sets the
     * selected state on all nine views.
     */
    private View mNaviCarParentView;
    private ImageView mNaviCarImageView;
    private View mNaviCarNameView;
    private View mNaviWalkParentView;
    private ImageView mNaviWalkImageView;
    private View mNaviWalkNameView;
    private View mNaviCycleParentView;
    private ImageView mNaviCycleImageView;
    private View mNaviCycleNameView;

    private SearchViewHolder mTitleViewWrapper;
    /**
     * Request code passed with the secret-number lookup; onError and onHandlerResult act only on
     * callbacks carrying this value.
     */
    private static final int WHAT_GET_ALI_MOBILE = Integer.MAX_VALUE;
    /**
     * Request code used when the navigation button starts NaviActivity.
     */
    public static final int REQ_NAVI = 10001;
    /**
     * Stays null until the first successful location fix; the navigation button and route planning
     * both stop early while it is null.
     */
    private AMapLocation mCurrentLocation = null;
    private RouteOverLay mRouteOverLay;
    private MarkerOptions mTargetMarker;
    private Marker mTargetMarkerView;
    /**
     * Intent extra key under which callers pass the WayBillItem parcel; without it the page shows
     * no name, address or marker, and planning takes its no-waybill branch.
     */
    public static final String KEY_WAYBILLITEM = "key_waybillitem";
    // 是否规划完成
    private boolean mIsNaviCompeleted = false;
    private AMapNavi aMapNavi;
    /**
     * Starts as car, matching the setNaviStyle(NAVI_TYPE_CAR) call in onInitViews;
     * calculateDriveRoute reads it to choose which kind of route to plan.
     */
    private int mNaviStyle = NAVI_TYPE_CAR;
    private static final int NAVI_TYPE_CAR = 1001; // 驾车导航
    private static final int NAVI_TYPE_CYCLE = 1002; //骑行导航
    private static final int NAVI_TYPE_WALK = 1003; //步行导航

    /**
     * One listener serves the three style buttons: tapping the style already chosen does nothing,
     * otherwise the style is stored before replanning, because calculateDriveRoute reads
     * mNaviStyle.
     */
    private View.OnClickListener mOnClickNaviStyleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v == mNaviCarParentView) {
                if (isNaviCar()) {
                    return;
                }

                setNaviStyle(NAVI_TYPE_CAR);
                calculateDriveRoute();

            } else if (v == mNaviWalkParentView) {
                if (isNaviWalk()) {
                    return;
                }

                setNaviStyle(NAVI_TYPE_WALK);
                calculateDriveRoute();
            } else if (v == mNaviCycleParentView) {
                if (isNaviCycle()) {
                    return;
                }

                setNaviStyle(NAVI_TYPE_CYCLE);
                calculateDriveRoute();
            }

        }
    };

    private IShortcutKey mRootView;

    /**
     * Turns an Enter key release into a tap on the phone button and consumes it; key-down events
     * and other keys fall through with false. mOnPhoneClickListener is declared further down,
     * which works because it is read only when a key arrives, after construction has set it.
     */
    private ShortcutHelper.OnInterruptShortcutListener mOnInterruptShortcutListener = new ShortcutHelper.OnInterruptShortcutListener() {
        @Override
        public boolean onInterrupt(KeyEvent keyEvent) {
            if (keyEvent != null && KeyEvent.KEYCODE_ENTER == keyEvent.getKeyCode()) {
                if (mPhoneView != null && keyEvent.getAction() == KeyEvent.ACTION_UP && mOnPhoneClickListener != null) {
                    mOnPhoneClickListener.onClick(mPhoneView);
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * Moves the camera centre to the last fix with changeLatLng, which leaves the zoom level
     * alone; with no fix yet the tap is ignored.
     */
    private View.OnClickListener mOnLocationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mCurrentLocation != null) {
                if (null != mAMap) {
                    CameraUpdate update = CameraUpdateFactory.changeLatLng(new LatLng(mCurrentLocation.getLatitude(),
                            mCurrentLocation.getLongitude()));
                    mAMap.animateCamera(update);
                }

            }
        }
    };

    /**
     * The checks run in a fixed order, each ending with its own toast: waybill present, waybill
     * coordinates, a location fix, then a planned route. Only when all pass is NaviActivity
     * started with the start and end points, the planned flag (always true at that point) and
     * REQ_NAVI.
     */
    private View.OnClickListener mOnNaviClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mWayBillItem == null) {
                return;
            }

            if (!mWayBillItem.isValidGeometry()) {
                Toast.makeText(MapActivity.this, "地址信息无经纬度,无法导航.", Toast.LENGTH_SHORT).show();
                return;
            }

            if (mCurrentLocation == null) {
                Toast.makeText(MapActivity.this, "尚未定位成功,无法导航.", Toast.LENGTH_SHORT).show();
                return;
            }

            if (!mIsNaviCompeleted) {
                Toast.makeText(MapActivity.this, "计算路线失败,无法导航.", Toast.LENGTH_SHORT).show();
                return;
            }

            Intent intent = new Intent();
            intent.setClass(MapActivity.this, NaviActivity.class);
            NaviLatLng endPoint = new NaviLatLng(mWayBillItem.getLatitude(), mWayBillItem.getLongitude());
            intent.putExtra(NaviActivity.KEY_ENDPOINT, endPoint);

            NaviLatLng startPoint = new NaviLatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
            intent.putExtra(NaviActivity.KEY_STARTPOINT, startPoint);

            intent.putExtra(NaviActivity.KEY_NAVI_COMPELETED, mIsNaviCompeleted);
            startActivityForResult(intent, REQ_NAVI);
        }
    };

    /**
     * Asks AliQinMobileFragment for a secret number, passing WHAT_GET_ALI_MOBILE and this
     * activity; the dialing then happens in onHandlerResult or onError when they receive that
     * code.
     */
    private View.OnClickListener mOnPhoneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mWayBillItem == null) {
                return;
            }

            AliQinMobileFragment.callStaticSecretMobile(WHAT_GET_ALI_MOBILE, MapActivity.this,
                    mWayBillItem, MapActivity.this);

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        init(savedInstanceState);
    }

    /**
     * The order matters: onInitViews needs the views found first, and onRegisterViews uses
     * mRootView, which onInitViews looks up.
     */
    private void init(Bundle savedInstanceState) {
        onFindViews(savedInstanceState);
        onInitViews();
        onRegisterViews();
    }

    private void onFindViews(Bundle savedInstanceState) {
        mMapView = (MapView) findViewById(R.id.mapview);
        // The MapView gets its lifecycle onCreate with the saved state before getMap is used;
        // onResume, onPause and onDestroy forward the rest of the lifecycle to it.
        mMapView.onCreate(savedInstanceState);

        mAMap = mMapView.getMap();
        mLocationView = findViewById(R.id.activity_map_location_id);
        mNameView = (TextView) findViewById(R.id.activity_map_name_id);
        mAddressView = (TextView) findViewById(R.id.activity_map_address_id);
        mNaviView = findViewById(R.id.activity_map_navi_id);
        mPhoneView = findViewById(R.id.activity_map_phone_id);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);

        mNaviCarParentView = findViewById(R.id.appzpb_navi_car_parent);
        mNaviCarImageView = (ImageView) findViewById(R.id.appzpb_navi_car_img);
        mNaviCarNameView = findViewById(R.id.appzpb_navi_car_name);

        mNaviWalkParentView = findViewById(R.id.appzpb_navi_walk_parent);
        mNaviWalkImageView = (ImageView) findViewById(R.id.appzpb_navi_walk_img);
        mNaviWalkNameView = findViewById(R.id.appzpb_navi_walk_name);

        mNaviCycleParentView = findViewById(R.id.appzpb_navi_cycle_parent);
        mNaviCycleImageView = (ImageView) findViewById(R.id.appzpb_navi_cycle_img);
        mNaviCycleNameView = findViewById(R.id.appzpb_navi_cycle_name);
    }

    /**
     * Marks exactly one of the three button groups as selected so the chosen mode shows. A value
     * other than the three constants is still stored but leaves every selected state unchanged.
     */
    private void setNaviStyle(int style) {
        mNaviStyle = style;
        if (mNaviStyle == NAVI_TYPE_CAR) {
            mNaviCarParentView.setSelected(true);
            mNaviCarImageView.setSelected(true);
            mNaviCarNameView.setSelected(true);

            mNaviWalkParentView.setSelected(false);
            mNaviWalkImageView.setSelected(false);
            mNaviWalkNameView.setSelected(false);

            mNaviCycleParentView.setSelected(false);
            mNaviCycleImageView.setSelected(false);
            mNaviCycleNameView.setSelected(false);
        } else if (mNaviStyle == NAVI_TYPE_WALK) {
            mNaviCarParentView.setSelected(false);
            mNaviCarImageView.setSelected(false);
            mNaviCarNameView.setSelected(false);

            mNaviWalkParentView.setSelected(true);
            mNaviWalkImageView.setSelected(true);
            mNaviWalkNameView.setSelected(true);

            mNaviCycleParentView.setSelected(false);
            mNaviCycleImageView.setSelected(false);
            mNaviCycleNameView.setSelected(false);
        } else if (mNaviStyle == NAVI_TYPE_CYCLE) {
            mNaviCarParentView.setSelected(false);
            mNaviCarImageView.setSelected(false);
            mNaviCarNameView.setSelected(false);

            mNaviWalkParentView.setSelected(false);
            mNaviWalkImageView.setSelected(false);
            mNaviWalkNameView.setSelected(false);

            mNaviCycleParentView.setSelected(true);
            mNaviCycleImageView.setSelected(true);
            mNaviCycleNameView.setSelected(true);
        }
    }

    private boolean isNaviCar() {
        return mNaviStyle == NAVI_TYPE_CAR;
    }

    private boolean isNaviWalk() {
        return mNaviStyle == NAVI_TYPE_WALK;
    }

    private boolean isNaviCycle() {
        return mNaviStyle == NAVI_TYPE_CYCLE;
    }

    /**
     * The waybill is read from the intent once; without it the name and address stay as laid out,
     * and addTargetMarker adds nothing.
     */
    private void onInitViews() {
        if (getIntent() != null) {
            if (getIntent().getParcelableExtra(KEY_WAYBILLITEM) != null) {
                mWayBillItem = getIntent().getParcelableExtra(KEY_WAYBILLITEM);
            }
        }

        if (mWayBillItem != null) {
            mNameView.setText(mWayBillItem.getReceiverName());
            mAddressView.setText(mWayBillItem.getDisplayAddress());
        }

        // The root layout must implement IShortcutKey or this cast throws; dispatchKeyEvent and
        // onRegisterViews both rely on it.
        mRootView = (IShortcutKey) findViewById(R.id.map_root);

        setSupportActionBar(mToolbar);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setTitle("");

        // The overlay starts with no path; onCalculateRouteSuccess fills it and
        // onCalculateRouteFailure removes it from the map.
        mRouteOverLay = new RouteOverLay(mAMap, null, this);

        initTitleView();
        addTargetMarker();

        // Marks the car group selected to match the initial mNaviStyle without starting a plan,
        // which waits for the first location fix.
        setNaviStyle(NAVI_TYPE_CAR);
    }

    /**
     * 添加目标marker.
     */
    private void addTargetMarker() {
        // Drops a default marker at the waybill coordinates only when they are valid and the map
        // exists; the added Marker is kept so delTargetMarket can hide it once a route is drawn.
        if (mWayBillItem != null && mWayBillItem.isValidGeometry()) {
            if (mAMap != null) {
                mTargetMarker = new MarkerOptions();
                LatLng pos = new LatLng(mWayBillItem.getLatitude(), mWayBillItem.getLongitude());
                mTargetMarker.position(pos);
                mTargetMarkerView = mAMap.addMarker(mTargetMarker);
            }
        }
    }

    /**
     * 隐藏目标marker.
     */
    private void delTargetMarket() {
        // Hides rather than removes: the options flag only affects markers added from those
        // options later, while the Marker already on the map is hidden directly.
        if (mTargetMarker != null) {
            mTargetMarker.visible(false);
        }
        if (mTargetMarkerView != null) {
            mTargetMarkerView.setVisible(false);
        }

    }

    /**
     * 初始化规划对象.
     */
    private void initNavi() {
        // Reuses the current navigator while NaviManager reports it valid; otherwise it fetches
        // one and registers mOnNaviListener, removing it first so the same listener is not added
        // twice to an instance that already holds it.
        if (!NaviManager.isValidMapNavi(aMapNavi)) {
            aMapNavi = NaviManager.getMapNavi(getApplicationContext());
            aMapNavi.removeAMapNaviListener(mOnNaviListener);
            aMapNavi.addAMapNaviListener(mOnNaviListener);
            aMapNavi.setEmulatorNaviSpeed(150);
        }
    }

    /**
     * 销毁规划对象.
     */
    private void unInitNavi() {
        // Hands the navigator to NaviManager for teardown; it is called after a refused plan and
        // in onDestroy.
        NaviManager.destoryMapNavi(aMapNavi);
    }

    /**
     * 初始化标题相关.
     */
    private void initTitleView() {
        // Replaces the toolbar title with a custom header: its search group is hidden, its icon is
        // set to R.drawable.global_back_w and finishes the activity when tapped, and its title
        // text and colour are set.
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(R.layout.search_layout_head);
        mTitleViewWrapper = new SearchViewHolder(actionBar.getCustomView());
        mTitleViewWrapper.mSearchGroup.setVisibility(View.GONE);
        mTitleViewWrapper.mIconView.setImageResource(R.drawable.global_back_w);
        mTitleViewWrapper.mIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mTitleViewWrapper.mTitleView.setText("位置");
        mTitleViewWrapper.mTitleView.setTextColor(getResources().getColor(R.color.C0));
    }

    private void onRegisterViews() {
        mLocationView.setOnClickListener(mOnLocationClickListener);
        mNaviView.setOnClickListener(mOnNaviClickListener);
        mPhoneView.setOnClickListener(mOnPhoneClickListener);
        mNaviCarParentView.setOnClickListener(mOnClickNaviStyleListener);
        mNaviWalkParentView.setOnClickListener(mOnClickNaviStyleListener);
        mNaviCycleParentView.setOnClickListener(mOnClickNaviStyleListener);

        // The Enter interception is attached to the same root view that dispatchKeyEvent consults
        // first.
        mRootView.setOnInterruptShortcutListener(mOnInterruptShortcutListener);
        setUpMap();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // The root view gets the first chance at every key event; when it reports the event
        // handled, the normal activity dispatch is skipped.
        if (mRootView.dispatchCustomKeyShortcutEvent(keyEvent)) {
            return true;
        }

        return super.dispatchKeyEvent(keyEvent);
    }

    @Override
    public void onError(Object request, int what, String message,
                        AsynEventException asynEventException) {
        // A failed secret-number lookup falls back to dialing the receiver's own mobile number.
        if (what == WHAT_GET_ALI_MOBILE) {
            if (mWayBillItem == null) {
                return;
            }

            AliQinMobileFragment.callMobile(mWayBillItem.getReceiverMobile());
        }

    }

    @Override
    public void onHandlerResult(Object request, int what, Object result) {
        // Dials the returned secret number, or the receiver's mobile when the response has no data
        // or an empty number. The call happens only when the request's upPackageId equals this
        // waybill's number, so a reply for another parcel dials nothing. A non-empty secret number
        // is also stored on the waybill with setAliPhone.
        if (what == WHAT_GET_ALI_MOBILE) {
            if (mWayBillItem == null) {
                return;
            }
            // Both casts expect this callback code to carry only a GetSecretMobileResponse and a
            // GetSecretMobileRequest; any other type here throws ClassCastException.
            GetSecretMobileResponse getSecretMobileResponse = (GetSecretMobileResponse) result;
            String secretMobile = "";
            if (getSecretMobileResponse != null && getSecretMobileResponse.getData() != null) {

                secretMobile = getSecretMobileResponse.getData().secretMobile;

            }
            GetSecretMobileRequest getSecretMobileRequest = (GetSecretMobileRequest) request;
            if (mWayBillItem.getWaybillNo().equals(getSecretMobileRequest.upPackageId)) {
                if (!TextUtils.isEmpty(secretMobile)) {
                    mWayBillItem.setAliPhone(secretMobile);
                }
                AliQinMobileFragment.callMobile(TextUtils.isEmpty(secretMobile) ? mWayBillItem.getReceiverMobile()
                        : secretMobile);

            }
        }

    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));// 设置小蓝点的图标
        myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));// 设置圆形的填充颜色
        myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细

        if (null != mAMap) {
            mAMap.setMyLocationStyle(myLocationStyle);
            // This activity is the location source, so fixes reach the map only through mListener
            // from mOnLocationListener; enabling the layer below makes the map hand that listener
            // to activate.
            mAMap.setLocationSource(this);
            mAMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
            mAMap.setMyLocationEnabled(true); // 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        }

    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // Keeps the map's listener so that onLocationChanged can push the first fix onto the
        // my-location layer; deactivate does not clear it.
        mListener = listener;
    }

    @Override
    public void deactivate() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity, and super.onKeyDown still runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();

        // Once a route is planned no new fix is requested, so leaving the page and returning keeps
        // the existing route and start point.
        if (!mIsNaviCompeleted) {
            // 注册定位
            LocationManager.getInstance().registerLocationListener(this, mOnLocationListener);
        }
    }

    @Override
    public void onPause() {
        // 反注册定位
        LocationManager.getInstance().unRegisterLocationListener(mOnLocationListener);
        // Because the listener is removed on every pause, a fix still pending is dropped; the next
        // onResume asks again if no route exists yet.
        mMapView.onPause();
        super.onPause();

    }

    @Override
    public void onDestroy() {
        unInitNavi();
        mMapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Field initialisers run at construction, so this listener exists before onResume first
     * registers it.
     */
    private LocationManager.onLocationListener mOnLocationListener = new LocationManager.onLocationListener() {
        @Override
        public void onLocationChanged(boolean success, AMapLocation amapLocation) {
            // Only successful fixes count; a failure leaves the listener registered to wait for
            // the next report.
            if (success) {

                // Unregistering at once makes the listener one-shot: only the first fix per
                // registration sets mCurrentLocation and starts planning.
                LocationManager.getInstance().unRegisterLocationListener(mOnLocationListener);

                mCurrentLocation = amapLocation;

                if (mListener != null && success) {
                    mListener.onLocationChanged(amapLocation);
                }

                // Planning starts only when the waybill has coordinates, so a waybill without them
                // shows just the location dot, with no toast.
                if (mWayBillItem != null && mWayBillItem.isValidGeometry()) {
                    calculateDriveRoute();
                }
            }

        }
    };

    /**
     * Plans a route for whichever style mNaviStyle holds, not only driving, from mCurrentLocation
     * to the waybill coordinates. The boolean each calculate call returns is handled here, while
     * the route itself is delivered later through onCalculateRouteSuccess or
     * onCalculateRouteFailure. For example, with walk selected, calculateWalkRoute gets the single
     * start and end points.
     */
    private void calculateDriveRoute() {
        // The busy dialog goes up before any check. On success it is hidden by
        // onCalculateRouteSuccess, and on failure by onCalculateRouteFailure or, where no plan
        // starts, here.
        showBusy(true);
        if (mWayBillItem != null && mWayBillItem.isValidGeometry()) {
            // A valid waybill with no fix yet stops here and marks no plan; this happens when a
            // style button is tapped before locating finishes.
            if (mCurrentLocation == null) {
                mIsNaviCompeleted = false;
                Toast.makeText(MapActivity.this, "定位失败", Toast.LENGTH_SHORT).show();
                showBusy(false);
                return;
            }

            // Lists are built for calculateDriveRoute, which takes start and end lists; the walk
            // and ride calls take only their first elements.
            List<NaviLatLng> startList = new LinkedList<NaviLatLng>();
            List<NaviLatLng> endList = new LinkedList<NaviLatLng>();
            NaviLatLng startPoint = new NaviLatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
            NaviLatLng endPoint = new NaviLatLng(mWayBillItem.getLatitude(), mWayBillItem.getLongitude());
            startList.add(startPoint);
            endList.add(endPoint);
            // Obtains a navigator with mOnNaviListener registered before any plan is requested, so
            // the result callbacks have a receiver.
            initNavi();
            boolean isCalculateSuccess = false;
            if (isNaviCar()) {
                isCalculateSuccess = aMapNavi.calculateDriveRoute(startList, endList, null, 0);
            } else if (isNaviWalk()) {
                isCalculateSuccess = aMapNavi.calculateWalkRoute(startList.get(0), endList.get(0));
            } else if (isNaviCycle()) {
                isCalculateSuccess = aMapNavi.calculateRideRoute(startList.get(0), endList.get(0));
            }


            // When the request is refused, the flag is cleared, the navigator released and the
            // busy dialog hidden here.
            if (!isCalculateSuccess) {
                mIsNaviCompeleted = false;
                unInitNavi();
                showBusy(false);
            }
        } else {
            // There is no waybill or it has no coordinates, so there is nothing to plan.
            mIsNaviCompeleted = false;
            Toast.makeText(MapActivity.this, "运单没有位置信息", Toast.LENGTH_SHORT).show();
            showBusy(false);
        }
    }

    /**
     * Only the two route-planning callbacks do any work; every navigation-time callback is left
     * empty, so this page reacts only to planning results.
     */
    private AMapNaviListener mOnNaviListener = new AMapNaviListener() {
        @Override
        public void onArriveDestination() {

        }

        @Override
        public void onStartNavi(int i) {

        }

        @Override
        public void onCalculateRouteSuccess(int[] ints) {
            // The dialog is hidden first, so it closes even when no path is returned; in that case
            // mIsNaviCompeleted keeps its previous value.
            showBusy(false);
            AMapNaviPath naviPath = aMapNavi.getNaviPath();
            if (naviPath == null) {
                return;
            }

            // The route is drawn, the camera is fitted to it, and the plain target marker is then
            // hidden.
            mRouteOverLay.setAMapNaviPath(naviPath);
            mRouteOverLay.addToMap();
            mRouteOverLay.zoomToSpan();
            delTargetMarket();
            mIsNaviCompeleted = true;
        }

        @Override
        public void onCalculateRouteFailure(int errorInfo) {
            // Clears the flag and any route drawn earlier, so a failed replan after a style change
            // leaves no stale route on the map.
            mIsNaviCompeleted = false;
            if (mRouteOverLay != null) {
                mRouteOverLay.removeFromMap();
            }
            Toast.makeText(MapActivity.this, "路径规划出错" + errorInfo, Toast.LENGTH_SHORT).show();
            showBusy(false);
        }

        @Override
        public void onReCalculateRouteForYaw() {

        }

        @Override
        public void onReCalculateRouteForTrafficJam() {

        }

        @Override
        public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

        }

        @Override
        public void onGetNavigationText(int i, String s) {

        }

        @Override
        public void onGetNavigationText(String s) {

        }

        @Override
        public void onEndEmulatorNavi() {

        }

        @Override
        public void onInitNaviFailure() {

        }

        @Override
        public void onInitNaviSuccess() {

        }

        @Override
        public void onNaviInfoUpdate(NaviInfo naviInfo) {

        }

        @Override
        public void onTrafficStatusUpdate() {

        }

        @Override
        public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

        }

        @Override
        public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

        }

        @Override
        public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

        }

        @Override
        public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

        }

        @Override
        public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

        }

        @Override
        public void showCross(AMapNaviCross aMapNaviCross) {

        }

        @Override
        public void hideCross() {

        }

        @Override
        public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

        }

        @Override
        public void hideLaneInfo() {

        }

        @Override
        public void notifyParallelRoad(int i) {

        }

        @Override
        public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

        }

        @Override
        public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {

        }

        @Override
        public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

        }

        @Override
        public void showModeCross(AMapModelCross aMapModelCross) {

        }

        @Override
        public void hideModeCross() {

        }

        @Override
        public void onPlayRing(int i) {

        }

        @Override
        public void onGpsOpenStatus(boolean b) {

        }

        @Override
        public void onArrivedWayPoint(int i) {

        }
    };

    /**
     * Shows or hides the busy dialog, making it cancelable by the user when shown.
     */
    public boolean showBusy(boolean bShow) {
        return showBusy(bShow, true);
    }

    /**
     * 显示／隐藏繁忙状态
     *
     * @param bShow
     * @return 是否有效;当bShow=false时, 如果已经隐藏, 则无效;当bShow=true时, 如果已经显示, 则无效;
     * true表示有效
     */
    public boolean showBusy(boolean bShow, boolean bCancel) {
        // A request that matches the current state returns true without touching the dialog; for
        // example, two showBusy(true) calls in a row show one dialog, and the second call just
        // returns true.
        if (isShowBusy() == bShow) {
            return true;
        }
        /** 控制重复显示问题 */
        setShowBusy(bShow);

        boolean bRet = true;

        DialogFragment dialogFragment = getLoadingDialogFragment();
        if (dialogFragment == null) {
            setShowBusy(false);
            // 当要显示时, 无效
            bRet = !bShow;
            return bRet;
        }

        if (bShow) {
            // Cancelability is set on each show, so showBusy(true, false) yields a dialog the user
            // cannot dismiss; it is shown with an empty tag.
            dialogFragment.setCancelable(bCancel);
            dialogFragment.show(getSupportFragmentManager(), "");

        } else {
            // Hiding goes through closeLoadingDialogFragment, which returns true in every case.
            bRet = closeLoadingDialogFragment();
        }

        return bRet;
    }

    /**
     * 设置是否正在显示等待对话框
     *
     * @param bShowBusy
     */
    public void setShowBusy(boolean bShowBusy) {
        mShowBusy = bShowBusy;
    }

    protected boolean isShowBusy() {
        return mShowBusy;
    }

    /**
     * Mirrors whether the busy dialog is meant to be visible; showBusy sets it and the dismiss
     * listener clears it.
     */
    private boolean mShowBusy;

    /**
     * Created lazily by getLoadingDialogFragment and nulled by closeLoadingDialogFragment, so each
     * show after a hide builds a new fragment.
     */
    protected DialogFragment mProgressDialogFragment;

    /**
     * Dismisses only while the fragment is attached to a fragment manager, logs and swallows any
     * exception from dismiss, then drops the reference; it returns true every time, including when
     * nothing was showing.
     */
    protected synchronized boolean closeLoadingDialogFragment() {
        if (mProgressDialogFragment == null) {
            return true;
        }

        try {
            if (mProgressDialogFragment.getFragmentManager() != null) {
                mProgressDialogFragment.dismiss();
            }
        } catch (Exception e) {
            Log.w("dialog", "dismiss:" + e.getMessage());
        }
        mProgressDialogFragment = null;
        return true;
    }

    /**
     * Lazily builds a ProgressDialogFragment wired to mOnDismissListener and reuses it until
     * closeLoadingDialogFragment clears it; both methods synchronize on the activity.
     */
    protected synchronized DialogFragment getLoadingDialogFragment() {
        if (mProgressDialogFragment == null) {
            ProgressDialogFragment pdf = new ProgressDialogFragment();
            pdf.setOnDismissListener(mOnDismissListener);
            mProgressDialogFragment = pdf;
        }

        return mProgressDialogFragment;
    }

    /**
     * Clears mShowBusy whenever the dialog reports dismissal, such as a user cancel, so the next
     * showBusy(true) is not swallowed as a repeat. mProgressDialogFragment is not cleared here, so
     * that next show reuses the same fragment.
     */
    private BaseDialogFragment.OnDismissListener mOnDismissListener = new BaseDialogFragment.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            setShowBusy(false);
            onLoadingDlgDismiss(dialogInterface);
        }
    };

    /**
     * 在等待对话框结束或被取消时调用
     *
     * @param dialogInterface
     */
    protected void onLoadingDlgDismiss(DialogInterface dialogInterface) {

    }

    /**
     * Left empty, so starting a secret-number lookup shows no loading indicator of its own.
     */
    @Override
    public void onLoading(Object request, int what) {

    }
}
