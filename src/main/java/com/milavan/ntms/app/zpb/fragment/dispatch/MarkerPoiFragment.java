/*
 * Shows pending delivery sections on a map as numbered flag markers and, once the device location
 * arrives, either centres the camera or requests a driving route through the marker points.
 * addTargetMarker builds the sections from SendDataManager and stores each section's title and
 * waybills on its marker. A marker tap redraws its flag as selected and slides up a bottom panel
 * listing that section; a map touch or the back key hides the panel and restores the flag.
 * getRenderBitmap draws every flag into one shared bitmap, so each caller passes it to
 * BitmapDescriptorFactory.fromBitmap before the next draw.
 */
package com.milavan.ntms.app.zpb.fragment.dispatch;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.activity.DetailActivity;
import com.milavan.ntms.app.zpb.adapter.manager.SendDataManager;
import com.milavan.ntms.app.zpb.fragment.AliQinMobileFragment;
import com.milavan.ntms.app.zpb.fragment.helper.RouteSearchImpl;
import com.milavan.ntms.app.zpb.model.WayItemGroup;
import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;
import com.milavan.umbra.adapter.helper.RVItemHolder;
import com.milavan.umbra.common.util.DensityUtil;
import com.milavan.umbra.common.util.Duo;
import com.milavan.wireless.sdk.map.LocationManager;
import com.milavan.wireless.sdk.map.overlay.DrivingRouteOverlay;
import com.milavan.wireless.sdk.uikit.recycleview.DividerItemDecoration;
import com.milavan.wireless.sdk.uikit.recycleview.RecycleViewHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@UTPages(name = "Page_TMS_SendTaskMap")
public class MarkerPoiFragment extends AliQinMobileFragment
        implements RouteSearch.OnRouteSearchListener {

    private MapView mMapView;

    private AMap mAMap;

    private LocationManager.onLocationListener mLocationListener;

    private Bitmap mNormalFlagBitmap;
    /**
     * Target of mRenderNum; every call to getRenderBitmap overwrites it and returns this same
     * object.
     */
    private Bitmap mRendarBitmap;
    private Bitmap mPressedFlagBitmap;

    private Canvas mRenderNum;

    private Paint mPaint;

    /**
     * Marker whose flag is currently drawn as selected, or null when none is; its object holds the
     * section used to redraw the count when it is deselected.
     */
    private Marker mPreMarker;

    private TextView mNameView;
    private TextView mSelectorTitleView;

    /**
     * Defaults to 1 and is replaced in onCreate when the arguments carry "key_industry_type"; it
     * also picks the SendDataManager instance and is passed to the detail screen.
     */
    private int industryType = 1;

    private ViewGroup mViewGroup;

    private RecycleHelperImpl mRecycleHelper;

    private TranslateAnimation mHiddenAction;
    private TranslateAnimation mShowenAction;

    private ViewGroup mSelectorContentGroup;

    /**
     * Text colour for the count on a selected flag; unselected flags use white.
     */
    private int mBlueLark;

    /**
     * The industry type travels in the arguments under the same key that onCreate reads.
     */
    public static MarkerPoiFragment newInstance(int industryType) {
        MarkerPoiFragment fragment = new MarkerPoiFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key_industry_type", industryType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("key_industry_type")) {
            industryType = bundle.getInt("key_industry_type", 1);
        }
        // The normal flag is decoded mutable; the pressed flag uses default options and is only
        // ever drawn from.
        BitmapFactory.Options mOptions = new BitmapFactory.Options();
        mOptions.inMutable = true;
        mNormalFlagBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.appxmap_pos_flag_normal,
                mOptions);
        mPressedFlagBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.appxmap_pos_flag_checked);
        // The render bitmap is created from the normal flag, so it has the normal flag's size, and
        // getRenderBitmap positions its text from that size.
        mRendarBitmap = Bitmap.createBitmap(mNormalFlagBitmap);

        mBlueLark = getContext().getResources().getColor(R.color.blue_dark);

        mRenderNum = new Canvas(mRendarBitmap);
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(DensityUtil.sp2px(getContext(), 14));
        mPaint.setFakeBoldText(true);

        initBottomAnimation();
    }

    @Override
    public PermissionManager.PermissionDef getPermission() {
        return PermissionManager.PermissionDef.PAGE_NO_PERMISSION;
    }

    public int getIndustryType() {
        return industryType;
    }

    /**
     * The show animation slides the panel up from one own height below its place to its place; the
     * hide animation does the reverse; both take 200 ms.
     */
    private void initBottomAnimation() {
        mShowenAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.f
        );
        mShowenAction.setDuration(200);

        mHiddenAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.f
        );
        mHiddenAction.setDuration(200);
    }

    /**
     * Paints the chosen base flag over the previous render, then writes the count centred
     * horizontally with its baseline 4 dp below the vertical middle. The paint colour is set only
     * after the flag is drawn, so the flag draw uses whatever colour was left from the last call.
     * For example, a selected marker with 12 waybills gets the pressed flag with "12" in
     * mBlueLark.
     */
    private Bitmap getRenderBitmap(boolean isSelector, int count) {
        mRenderNum.drawBitmap(isSelector ? mPressedFlagBitmap : mNormalFlagBitmap, 0, 0, mPaint);
        mPaint.setColor(isSelector ? mBlueLark : Color.WHITE);
        mRenderNum.drawText(String.valueOf(count), mNormalFlagBitmap.getWidth() / 2, mNormalFlagBitmap.getHeight() / 2 + DensityUtil.dip2px(getContext(), 4), mPaint);
        return mRendarBitmap;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class builds the header view, and the marker layout is inflated into
        // mRootLayout under it.
        View view = initDefaultHeader(inflater, container);
        inflater.inflate(R.layout.appzpb_dispatch_map_markers, mRootLayout);
        return view;
    }

    @Override
    protected void initView(View fragmentRootView, Bundle savedInstanceState) {
        super.initView(fragmentRootView, savedInstanceState);

        mTitleHolder.mSearchGroup.setVisibility(View.GONE);
        mTitleHolder.mTitleView.setText(R.string.appzpb_dispatching_map_marker_title);

        mMapView = (MapView) fragmentRootView.findViewById(R.id.appzpb_markers_mapview);
        mMapView.onCreate(savedInstanceState);
        mAMap = mMapView.getMap();
        mNameView = (TextView) fragmentRootView.findViewById(R.id.appzpb_dispatch_markers_bottom);
        mViewGroup = (ViewGroup) fragmentRootView.findViewById(R.id.appzpb_dispatch_markers_content);
        mSelectorTitleView = (TextView) fragmentRootView.findViewById(R.id.appzpb_map_markers_title_selector);
        mSelectorContentGroup = (ViewGroup) fragmentRootView.findViewById(R.id.appzpb_map_markers_content);
        // The section markers are added at once, before any location is known, so markList already
        // holds their positions when the location callback uses it.
        final List<LatLng> markList = addTargetMarker();
        mMapView.post(new Runnable() {
            @Override
            public void run() {

                showBusy(true, false);
                // The listener is kept in a field so that onDestroy can unregister it if no
                // location has arrived by then.
                LocationManager.getInstance().registerLocationListener(getContext(), mLocationListener = new LocationManager.onLocationListener() {
                    @Override
                    public void onLocationChanged(boolean isSuccess, AMapLocation location) {
                        // Only the first callback is used: the listener unregisters itself before
                        // looking at the result.
                        LocationManager.getInstance().unRegisterLocationListener(this);
                        if (!isSuccess || location == null) {
                            showBusy(false);
                            return;
                        }
                        LatLng mLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                        mAMap.addMarker(new MarkerOptions().position(mLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.appxmap_curi_position)));
                        final int markerCount = markList.size();
                        // With no section markers the camera moves to the device position, and
                        // with one marker it moves to that marker; no route is requested in either
                        // case.
                        if (markerCount <= 1) {
                            showBusy(false);
                            LatLng target = markerCount == 0 ? mLatLng : markList.get(0);
                            mAMap.animateCamera(CameraUpdateFactory
                                    .newLatLngZoom(target, 50));
                            return;
                        }
                        // With two or more markers the busy state stays on until
                        // onDriveRouteSearched clears it.
                        LatLng mFrom = markList.get(0);
                        LatLng mTo = markList.get(markList.size() - 1);
                        calculateDistaceByKDLatlngEntry(mFrom, mTo, markList);
                    }
                });

            }
        });

        // Any touch on the map closes the bottom panel.
        mAMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                hideBottomView();
            }
        });
    }

    /**
     * Returns true only when the panel was visible and has been hidden, so onBackPressed can use
     * the result to consume the key. The selected flag is redrawn unselected with its section's
     * count before mPreMarker is cleared.
     */
    private boolean hideBottomView() {
        if (mViewGroup.getVisibility() == View.VISIBLE) {
            if (mPreMarker != null) {
                Duo<String, List<WayBillItem>> object = (Duo) mPreMarker.getObject();
                mPreMarker.setIcon(BitmapDescriptorFactory.fromBitmap(getRenderBitmap(false, object.m2.size())));
                mPreMarker = null;
            }
            mViewGroup.startAnimation(mHiddenAction);
            mViewGroup.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * Converts the first and last marker points into the from/to pair and every marker point, both
     * ends included, into LatLonPoints, then hands them to RouteSearchImpl with this fragment as
     * the listener.
     */
    private void calculateDistaceByKDLatlngEntry(LatLng formPoint, LatLng toPoint, List<LatLng> list) {
        LatLonPoint latLonPoint = new LatLonPoint(formPoint.latitude, formPoint.longitude);
        LatLonPoint latLonPoint1 = new LatLonPoint(toPoint.latitude, toPoint.longitude);
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(latLonPoint, latLonPoint1);
        List<LatLonPoint> targetList = new ArrayList<>();
        for (int index = 0, len = list.size(); index < len; index++) {
            LatLng point = list.get(index);
            targetList.add(new LatLonPoint(point.latitude, point.longitude));
        }
        RouteSearchImpl.getInstance().start(fromAndTo, targetList, this);
    }

    /**
     * Groups with a non-empty title open a new section and are not added to it; the untitled
     * groups after them fill it. Groups before the first titled group are skipped, and a section
     * is closed when the next title arrives or the list ends. For example, titled A, untitled
     * groups of 2 and 1 items, titled B, then an untitled group of 3 items give two sections of 3
     * waybills each and a total count of 6. A closed section with at least one group gets a marker
     * only if its first item has a location.
     */
    private List<LatLng> addTargetMarker() {
        final List<LatLng> list = new LinkedList<>();
        List<WayItemGroup> sendTitlePairList = SendDataManager.getInstance(getIndustryType()).getSortedGroupResult();
        Iterator<WayItemGroup> titlePairIterator = sendTitlePairList.iterator();
        List<WayItemGroup> itemList = null;
        String mLastTitle = null;
        int totalCount = 0;
        final List<Duo<String, List<WayBillItem>>> mList = new ArrayList<>();
        while (titlePairIterator.hasNext()) {
            WayItemGroup sendTitlePair = titlePairIterator.next();
            // Only untitled groups add to totalCount, so the count shown in mNameView covers
            // waybills in sections and leaves out the items of titled groups.
            if (TextUtils.isEmpty(sendTitlePair.mTitle)) {
                if (itemList != null) {
                    itemList.add(sendTitlePair);
                    totalCount += sendTitlePair.mItems.size();
                }

            } else {
                if (itemList != null && itemList.size() > 0) {
                    Duo<String, List<WayBillItem>> duo = new Duo<>(mLastTitle, getWayBillItems(itemList));
                    mList.add(duo);
                    double[] location = itemList.get(0).mItems.get(0).getLatLon();
                    if (location != null) {
                        MarkerOptions markOptions = new MarkerOptions();
                        // getLatLon is read with index 1 as latitude and index 0 as longitude.
                        LatLng target = new LatLng(location[1], location[0]);
                        list.add(target);
                        markOptions.position(target)
                                .title(mLastTitle)
                                .icon(BitmapDescriptorFactory.fromBitmap(getRenderBitmap(false, duo.m2.size())));
                        Marker marker =
                                mAMap.addMarker(markOptions);
                        marker.setObject(duo);
                    }
                }

                mLastTitle = sendTitlePair.mTitle;
                itemList = new ArrayList<>();
            }
        }
        // Closes the last section, which has no following title to trigger it; the steps are the
        // same as in the loop.
        if (itemList != null && itemList.size() > 0) {
            Duo<String, List<WayBillItem>> duo = new Duo<>(mLastTitle, getWayBillItems(itemList));
            mList.add(duo);
            double[] location = itemList.get(0).mItems.get(0).getLatLon();
            if (location != null) {
                MarkerOptions markOptions = new MarkerOptions();
                LatLng target = new LatLng(location[1], location[0]);
                list.add(target);
                markOptions.position(target)
                        .title(mLastTitle)
                        .icon(BitmapDescriptorFactory.fromBitmap(getRenderBitmap(false, duo.m2.size())));
                Marker marker =
                        mAMap.addMarker(markOptions);
                marker.setObject(duo);
            }
        }

        // Always returns true, so the map does not apply its own marker-click handling. The
        // device-location marker carries no object and is ignored. A second tap on the selected
        // marker does nothing, because its section object is the same instance.
        mAMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                Duo<String, List<WayBillItem>> pre = null;
                if (mPreMarker != null) {
                    pre = (Duo) mPreMarker.getObject();
                }
                Duo<String, List<WayBillItem>> current = (Duo) marker.getObject();
                if (current == null) {
                    return true;
                }
                if (pre != null && pre == current) {
                    return true;
                }
                List<WayBillItem> mList = current.m2;
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(getRenderBitmap(true, mList.size())));
                // The new marker is drawn selected before the old one is redrawn unselected; each
                // descriptor is built immediately, so reusing the shared bitmap does not mix them
                // up.
                if (mPreMarker != null && pre != null) {
                    mPreMarker.setIcon(BitmapDescriptorFactory.fromBitmap(getRenderBitmap(false, pre.m2.size())));
                }
                mPreMarker = marker;

                mSelectorTitleView.setText(getString(R.string.appzpb_dispating_count, current.m1, String.valueOf(mList.size())));

                initRecycle(mList);
                return true;
            }
        });

        mNameView.setText(getString(R.string.send_send_wait_count, String.valueOf(totalCount)));
        return list;
    }


    @Override
    public boolean onBackPressed() {
        if (hideBottomView()) {
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * Joins the items of the given groups in their given order into one new list.
     */
    private List<WayBillItem> getWayBillItems(List<WayItemGroup> list) {
        List<WayBillItem> mArrayList = new ArrayList<>();
        for (int index = 0, len = list.size(); index < len; index++) {
            WayItemGroup sendItemTitlePair = list.get(index);
            mArrayList.addAll(sendItemTitlePair.mItems);
        }
        return mArrayList;
    }

    /**
     * More than 2 waybills get a fixed height of 240 dp so the list scrolls inside the panel; 2 or
     * fewer wrap their content.
     */
    private void initRecycle(List<WayBillItem> list) {

        // Views are cleared first because the same RecyclerView is added again on every call after
        // the first, and it must not still have a parent.
        mSelectorContentGroup.removeAllViews();

        RecyclerView.LayoutParams params;

        if (list.size() > 2) {
            params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(), 240));
        } else {
            params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        }
        // The helper and its RecyclerView are made on the first selection and reused afterwards,
        // with the contents replaced.
        if (mRecycleHelper != null) {
            mRecycleHelper.setParam(params);
            mRecycleHelper.replace(list);
        } else {
            RecyclerView mRecyclerView = new RecyclerView(getContext());
            mRecyclerView.setLayoutParams(params);
            mRecycleHelper = new RecycleHelperImpl(getActivity());
            mRecycleHelper.init(mRecyclerView);
            mRecycleHelper.addAll(list);
        }
        mSelectorContentGroup.addView(mRecycleHelper.getRecycleView());

        mViewGroup.startAnimation(mShowenAction);
        mViewGroup.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Covers the case where the fragment closes before the first location callback has
        // unregistered the listener.
        if (mLocationListener != null) {
            LocationManager.getInstance().unRegisterLocationListener(mLocationListener);
        }
        if (mMapView != null) {
            mMapView.onDestroy();
        }

        // All three flag bitmaps are recycled and set to null here, so getRenderBitmap must not
        // run after onDestroy.
        if (mNormalFlagBitmap != null && !mNormalFlagBitmap.isRecycled()) {
            mNormalFlagBitmap.recycle();
            mNormalFlagBitmap = null;
        }

        if (mPressedFlagBitmap != null && !mPressedFlagBitmap.isRecycled()) {
            mPressedFlagBitmap.recycle();
            mPressedFlagBitmap = null;
        }

        if (mRendarBitmap != null && !mRendarBitmap.isRecycled()) {
            mRendarBitmap.recycle();
            mRendarBitmap = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int rCode) {

    }

    /**
     * Draws only the first returned driving path, with node markers and traffic colouring turned
     * off, and zooms the camera to fit it.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    DrivePath drivePath = result.getPaths().get(0);
                    DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
                            getContext(), mAMap, drivePath,
                            result.getStartPos(),
                            result.getTargetPos(), null);
                    drivingRouteOverlay.setNodeIconVisibility(false);//设置节点marker是否显示
                    drivingRouteOverlay.setIsColorfulline(false);//是否用颜色展示交通拥堵情况
                    drivingRouteOverlay.removeFromMap();
                    drivingRouteOverlay.addToMap();
                    drivingRouteOverlay.zoomToSpan();
                }
            }
        }
        // The busy state is cleared on every result code, including failures, so the spinner
        // started in initView always ends; posting runs it on the map view's UI thread.
        mMapView.post(new Runnable() {
            @Override
            public void run() {

                showBusy(false);
            }
        });
    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int rCode) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int rCode) {

    }

    /**
     * Bottom-panel list: each row shows the receiver name, the address and the end of the waybill
     * number; tapping a row opens the waybill detail and the call button starts a call.
     */
    class RecycleHelperImpl extends RecycleViewHelper<WayBillItem> {

        public RecycleHelperImpl(Activity activity) {
            super(activity);
        }

        @Override
        public int onBindViewId(int viewType) {
            return R.layout.appzpb_dispatch_map_item;
        }

        private RecyclerView getRecycleView() {
            return mRecyclerView;
        }

        @Override
        protected RecyclerView.ItemDecoration getDivider() {
            return new DividerItemDecoration(mActivity, 1)
                    .setDivider(R.drawable.v_divider_a3white);
        }

        private void setParam(RecyclerView.LayoutParams params) {
            mRecyclerView.setLayoutParams(params);
        }

        @Override
        public void onItemClick(ViewGroup parent, View view, int position, long id) {
            // Rows whose holder or data is missing are ignored.
            RVItemHolder itemHolder = (RVItemHolder) view.getTag();
            if (itemHolder == null || itemHolder.getData() == null) {
                return;
            }
            WayBillItem mItem = (WayBillItem) itemHolder.getData();
            DetailActivity.startDetailActivity(getContext(), mItem, getIndustryType());
        }

        @Override
        public void onBindView(RVItemHolder holder, int position) {
            final WayBillItem data = (WayBillItem) holder.getData();
            holder.setText(R.id.appzpb_dispatch_map_item_orderid, data.getReceiverName());
            holder.setText(R.id.appzpb_dispatch_map_item_name, data.getReceiveAddress());
            String code = data.getWaybillNo();
            // Keeps the last six characters of numbers longer than six, for example "1234567890"
            // becomes "567890"; shorter numbers are shown whole.
            String shortCode = code.length() > 6 ? code.substring(code.length() - 6) : code;
            holder.setText(R.id.appzpb_dispatch_map_item_address, getContext().getString(R.string.dispatch_child_order_end6, shortCode));
            holder.setOnClickListener(R.id.appzpb_dispatch_map_item_call, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The call is recorded on the item before callAliqinMobile is invoked.
                    data.addCalled();
                    callAliqinMobile(data);
                }
            });
        }

        private void replace(List<WayBillItem> mList) {
            mBaseAdapter.replace(mList);
        }

        private void addAll(List<WayBillItem> mList) {
            mBaseAdapter.addAll(mList);
        }
    }


    @Override
    protected boolean useNewUI() {
        return true;
    }
}
