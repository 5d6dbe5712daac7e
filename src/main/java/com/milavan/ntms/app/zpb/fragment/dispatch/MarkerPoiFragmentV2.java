/*
 * Shows the delivery areas and customer buildings loaded in the per-industry SendDataManager as
 * two marker overlays on a map, and lets the courier act on them. Camera zoom switches between an
 * area-level overlay and a building-level overlay. Tapping a building marker stores it in
 * mCurrentBuildingGroupItem, and every bottom panel, button and navigation action reads that one
 * selection. A single-customer building opens a panel with detain, reject and sign buttons and an
 * expandable waybill list. A building with several customers opens a list of those customers. Sign
 * and detain flows run in child fragments, and data changes from the detail screen rebuild the
 * bottom area list.
 */
package com.milavan.ntms.app.zpb.fragment.dispatch;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.config.UTUtils;
import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.middleware.common.frame.HorizontalListWrapper;
import com.milavan.middleware.common.utils.Dlog;
import com.milavan.middleware.common.utils.ScreenUtils;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.activity.DetailActivity;
import com.milavan.ntms.app.zpb.activity.StartAction;
import com.milavan.ntms.app.zpb.adapter.manager.SendDataManager;
import com.milavan.ntms.app.zpb.adapter.sign.MarkerMapAreaAdapter;
import com.milavan.ntms.app.zpb.fragment.dispatch.adapter.DispatchMapAdapter;
import com.milavan.ntms.app.zpb.fragment.dispatch.overlayer.BasePoiOverlay;
import com.milavan.ntms.app.zpb.fragment.dispatch.overlayer.MarkerGroupPoiOverlay;
import com.milavan.ntms.app.zpb.fragment.dispatch.overlayer.MarkerItemPoiOverlay;
import com.milavan.ntms.app.zpb.fragment.dispatch.sign.XAbsSignFragment;
import com.milavan.ntms.app.zpb.fragment.dispatch.sign.batch.BatchDetainFragment;
import com.milavan.ntms.app.zpb.fragment.dispatch.sign.batch.BatchSignFragment;
import com.milavan.ntms.app.zpb.fragment.helper.ItemChildHolder;
import com.milavan.ntms.app.zpb.model.WayBuildingGroup;
import com.milavan.ntms.app.zpb.model.WayItemGroup;
import com.milavan.ntms.app.zpb.mtop.request.DoFedbackRequest;
import com.milavan.ntms.app.zpb.mtop.response.DoFedbackResponse;
import com.milavan.ntms.app.zpb.mtop.result.WayBillGroupItemV2;
import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;
import com.milavan.umbra.activity.UmbraActivity;
import com.milavan.wireless.sdk.map.LocationManager;
import com.milavan.wireless.sdk.uikit.shortcut.FragmentRootLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@UTPages(name = "Page_TMS_SendTaskMap")
public class MarkerPoiFragmentV2 extends XAbsSignFragment {

    /**
     * Log tag used for the map view lifecycle messages.
     */
    private static final String TAG = "MarkerPoiFragmentV2";

    /**
     * Request code passed to the detail screen; onActivityResult refreshes the area list only for
     * results carrying this code.
     */
    public static final int MSG_FRAGMENT_REQUEST_DETAIL = 20001;

    /**
     * Zoom threshold: below 13 the area overlay is shown, and at 13 or above the per-building
     * overlay is shown.
     */
    private static final int LEVEL_GROUP = 13;//地图层级

    private AMap mAMap;//地图控制负载类
    private MapView mMapView;

    /**
     * Set once the back button in the layout is tapped, so that onBackPressed skips closing panels
     * and hands straight to the base class.
     */
    private boolean mIsClose = false;

    //local location
    private AMapLocation currentLocation = null;
    /**
     * True until the first location callback arrives; the busy indicator is shown and hidden only
     * around that first request.
     */
    private boolean     mIsFirstRequestLocation = true;
    /**
     * Kept so onDestroy can unregister a location request whose callback never fired.
     */
    private LocationManager.onLocationListener mLocationListener;
    //task list components
    private HorizontalScrollView mBottomListViewParent;
    private LinearLayout mBottomListView;
    /**
     * Binds the horizontal strip of area entries to mMarkerMapAreaAdapter and reports taps on it
     * through onItemClickListener.
     */
    private HorizontalListWrapper mBottomListWrapper;

    //markers
    private View mBackView;
    /**
     * Holds one marker per non-empty dispatch area; its argument is the WayBillGroupItemV2.
     */
    private MarkerGroupPoiOverlay mGroupPoiOverlay;//区域的点
    /**
     * Holds one marker per non-empty building; its argument is the WayBuildingGroup, which the
     * marker listener casts back.
     */
    private MarkerItemPoiOverlay mItemPoiOverlay;//某一个customer的点

    /**
     * Tapping this toggles the waybill list of the single-customer panel by changing its height.
     */
    private View mWaybillSmoothView;//控制订单列表的显示/关闭

    /**
     * Panel for a building with one customer; it is hidden as INVISIBLE, not GONE.
     */
    private View mMarkerOperatorParentView;
    //operator view components
    private LayoutInflater mInflater;
    private Drawable mDivider;//订单列表的分割线
    private View mWaybillBackView;//关闭面板
    private TextView mWaybillGroupNameView;//所属的排单区域名称，例如1、2、3  客户区域名称
    private TextView mWaybillNameView;//客户名称
    private TextView mWaybillAddressView;//客户地址
    private View mWaybillPhoneView;  //拨打电话

    /**
     * Its layout height doubles as the open/closed flag of the waybill list: zero means closed.
     */
    private FrameLayout mWaybillListViewParentView;//订单列表

    private TextView mWaybillDetainedView;//滞留
    private TextView mWaybillRejectionView;//拒签
    private TextView mWaybillSignView;//签收

    /**
     * Panel for a building holding several customers; only one of this and the single-customer
     * panel is shown at a time.
     */
    private View mMarkerGroupOperatorParentView;//服务区域的中  点击之后 区域底部弹出框，服务区域马
    private View mWaygroupBackView;//收起服务区 底部框
    private TextView mWaygroupGroupNameView;//客户区域名字
    private View mWaygroupSmoothView;//底部按钮
    private ListView mWaygroupListView;//底部弹出 包含客户以及详情
    private DispatchMapAdapter mWaygroupListAdapter;

    //排单类
    private MarkerMapAreaAdapter mMarkerMapAreaAdapter;

    //当前
    private WayBuildingGroup mCurrentBuildingGroupItem;//地图maker  会显示客户名字 和 包裹数量
    /**
     * Selected area index saved in onPause and restored in refreshData; -1 until a pause has been
     * recorded.
     */
    private int currentGroupItemIndex = -1;

    /**
     * Camera position saved in onPause so refreshData can move the map back to it.
     */
    private CameraPosition position = null;

    // 地图上的点击动作
    private MarkerItemPoiOverlay.OnMarkerItemListener onMarkerBuildingItemListener =
            new MarkerItemPoiOverlay.OnMarkerItemListener() {

                // Selecting a marker sets the current building and opens the matching panel;
                // deselecting clears it and hides both panels.
                @Override//是否选中
                public void onClickMarker(boolean isSelect, BasePoiOverlay.PoiItemWithArg item) {

                    if (isSelect) {//选中
                        mCurrentBuildingGroupItem = (WayBuildingGroup) item.getArg();

                        showBottomOperatorView();//显示marker之后的 订单列表  以及详情
                    } else {//取消
                        mCurrentBuildingGroupItem = null;

                        hideBottomOperatorView();
                    }
                }

                // Navigation first makes the tapped building current, because startNavi reads the
                // default item of that selection.
                @Override
                public void onClickNavi(BasePoiOverlay.PoiItemWithArg item) {//点击弹出框进行客户位置导航
                    mCurrentBuildingGroupItem = (WayBuildingGroup) item.getArg();

                    startNavi();
                }
            };

    // 底部op动作
    private DispatchMapAdapter.OnDispatchingItemClickListener onDispatchingItemClickListener =
            new DispatchMapAdapter.OnDispatchingItemClickListener() {

                @Override
                public void onClickDetail(WayBillItem item) {//明细

                    goSendDetail(item);
                    UTUtils.controlEvent(mUTAnnotation, "item_click");
                }

                @Override
                public void onClickPhone(WayBillItem item) {//电话

                    callAliqinMobile(item);
                }

                // Signs with no waybills show a note, one waybill goes through the single-sign
                // path, and two or more go through the batch path; each uses request code 10003.
                @Override
                public void onClickSign(List<WayBillItem> items) {//签收

                    if (items == null || items.size() == 0) {
                        showInfoToast(R.string.appzpb_sign_nobill_note);
                        return;
                    }

                    if (items.size() == 1) {

                        doSingleSignAction(items.get(0), 10003);
                    } else {

                        doBatchSignAction(items, 10003);
                    }
                }

                // Opens the batch detain fragment with the method, title and request code chosen
                // by the list adapter.
                @Override
                public void onClickDetain(int method, String title, WayItemGroup item, int requestCode) {

                    showFragmentForResult(BatchDetainFragment.instantiate(getContext(), method, title, item, getIndustryType()),
                            true, true, requestCode);
                }

                // Opens the batch sign fragment for the whole customer group, using the codes
                // supplied by the adapter.
                @Override
                public void onClickSign(int method, String title, WayItemGroup item,
                                        int requestCode) {

                    showFragmentForResult(BatchSignFragment.instantiate(getContext(), method, title, item, true, getIndustryType(), null),
                            true, true, requestCode);
                }
            };

    /**
     * Re-evaluates the overlay on every camera change and again when the change finishes, so
     * crossing the zoom threshold swaps overlays while the map is still moving.
     */
    private AMap.OnCameraChangeListener onCameraChangeListener = new AMap.OnCameraChangeListener() {

        @Override
        public void onCameraChange(CameraPosition position) {

            updateMarkerLayer(position.zoom);
        }

        @Override
        public void onCameraChangeFinish(CameraPosition position) {

        	updateMarkerLayer(position.zoom);
        }
    };

    /**
     * Tapping an area in the bottom strip marks it current and zooms the building overlay to fit
     * that area's buildings; entries of other types only change the highlight.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            mMarkerMapAreaAdapter.setCurrentItemIndex(position);
            mMarkerMapAreaAdapter.refreshDataViews();

            Object tag = mMarkerMapAreaAdapter.getItem(position);

            if (tag instanceof WayBillGroupItemV2) {

                WayBillGroupItemV2 group = (WayBillGroupItemV2) tag;

                mItemPoiOverlay.zoomToSpan(group.getDispatchingBuildingGroupList());
            }
        }
    };

    /**
     * Creates the fragment with the industry type stored under "key_industry_type" in its
     * arguments.
     */
    public static MarkerPoiFragmentV2 newInstance(int method) {
        MarkerPoiFragmentV2 instance = new MarkerPoiFragmentV2();

        Bundle args = new Bundle();
        args.putInt("key_industry_type", method);
        instance.setArguments(args);

        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // initDefaultHeader assigns mRootLayout, so it must run before the map layout is inflated
        // into it.
        View header = initDefaultHeader(inflater, container);

        inflater.inflate(R.layout.appzpb_dispatch_map_markers_v2, mRootLayout);

        return header;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view needs the host's resume and pause calls forwarded to it.
        mMapView.onResume();
        Dlog.d(TAG, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
        Dlog.d(TAG, "onPause");

        // Saves the camera and the selected area so refreshData can restore both after the data is
        // reloaded.
        position = mAMap.getCameraPosition();
        currentGroupItemIndex = mMarkerMapAreaAdapter.getCurrentItemIndex();
    }

    @Override
    protected void refreshData(View contentView, Bundle savedInstanceState) {
        super.refreshData(contentView, savedInstanceState);
        //数据更新后，刷新视图
        if (position != null) {
            // The camera is moved only when a position has been saved by an earlier pause.
            mAMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
        }
        mMarkerMapAreaAdapter.setCurrentItemIndex(currentGroupItemIndex);
        mMarkerMapAreaAdapter.refreshDataViews();
    }

    @Override
    protected void findView(View contentView, Bundle savedInstanceState) {
        super.findView(contentView, savedInstanceState);

        // Divider placed between rows of the single-customer waybill list.
        mDivider = getContext().getResources().getDrawable(R.drawable.v_divider);
        mInflater = LayoutInflater.from(getContext());

        mBackView = contentView.findViewById(R.id.zpb_map_back);//返回
        mMapView = (MapView) contentView.findViewById(R.id.appzpb_markers_mapview);//地图
        // The AMap controller is taken from the view here, so both overlays below are bound to
        // this map.
        mAMap = mMapView.getMap();//获取地图控制负载类

        mBottomListViewParent = (HorizontalScrollView) contentView.findViewById(R.id.zpb_map_bottom_list_parent);//点下面
        mBottomListView = (LinearLayout) contentView.findViewById(R.id.zpb_map_bottom_list);
        mBottomListWrapper = new HorizontalListWrapper(getContext(), contentView,
                mBottomListViewParent, mBottomListView);//地图点标注列表

        mGroupPoiOverlay = new MarkerGroupPoiOverlay(getContext(), mAMap);//区域的点
        mItemPoiOverlay = new MarkerItemPoiOverlay(getContext(), mAMap);//客户点

        /** 客户地点标注*/
        mMarkerOperatorParentView = contentView.findViewById(R.id.zpb_map_bottom_waybill_parent);//点击了地图上的订单后，底部弹出框 针对某一个客户
        mWaybillBackView = contentView.findViewById(R.id.zpb_map_bottom_waybill_back);

        mWaybillSmoothView = contentView.findViewById(R.id.zpb_map_bottom_waybill_holder);//收起订单列表 或 展开订单列表

        mWaybillGroupNameView = (TextView) contentView.findViewById(R.id.zpb_map_bottom_waybill_group_name);//客户组名称
        mWaybillNameView = (TextView) contentView.findViewById(R.id.zpb_map_bottom_waybill_name);//客户名字
        mWaybillAddressView = (TextView) contentView.findViewById(R.id.zpb_map_bottom_waybill_address);//客户地址
        mWaybillPhoneView = contentView.findViewById(R.id.zpb_map_bottom_waybill_phone);//电话

        mWaybillListViewParentView = (FrameLayout) contentView.findViewById(R.id.zpb_map_bottom_waybill_listview);//客户的订单列表

        mWaybillDetainedView = (TextView) contentView.findViewById(R.id.appzpb_dispatch_item_ex_detain);//客户详情底部 操作按钮-滞留
        mWaybillRejectionView = (TextView) contentView.findViewById(R.id.appzpb_dispatch_item_ex_reject);//客户详情底部 操作按钮-拒收
        mWaybillSignView = (TextView) contentView.findViewById(R.id.appzpb_dispatch_item_ex_sign);//客户详情底部 操作按钮-签收

        /**地图区域标注*/
        mMarkerGroupOperatorParentView = contentView.findViewById(R.id.zpb_map_bottom_waygroup_parent);//点击客户咋弹出框点击之后 列表详情
        mWaygroupBackView = contentView.findViewById(R.id.zpb_map_bottom_waygroup_back);

        mWaygroupSmoothView = contentView.findViewById(R.id.zpb_map_bottom_waygroup_holder);//控制 订单列表展开和 收起

        mWaygroupGroupNameView = (TextView) contentView.findViewById(R.id.zpb_map_bottom_waygroup_group_name);//当前选择 服务区域名称
        mWaygroupListView = (ListView) contentView.findViewById(R.id.zpb_map_bottom_waygroup_listview);//服务区域下客户 订单列表
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        super.initView(contentView, savedInstanceState);

        // The map view's lifecycle starts here with the saved state; the later resume, pause and
        // destroy calls depend on it.
        mMapView.onCreate(savedInstanceState);//创建地图

        mMarkerMapAreaAdapter = new MarkerMapAreaAdapter(getContext());

        mBottomListWrapper.setAdapter(mMarkerMapAreaAdapter);

        // Both overlays keep a 60 dp margin when fitting markers on screen.
        mGroupPoiOverlay.setMapPadding(ScreenUtils.dpToPxInt(getContext(), 60));
        mItemPoiOverlay.setMapPadding(ScreenUtils.dpToPxInt(getContext(), 60));

        // The sign button is put in its selected, enabled and pressed states so it starts
        // highlighted.
        mWaybillSignView.setSelected(true);
        mWaybillSignView.setEnabled(true);
        mWaybillSignView.setPressed(true);

        // Location is requested first; area entries and markers are then built from the data
        // already held by the data manager.
        startLocation();
        updateWaygroupData();
        initMarkers();

        // Both panels start hidden because no building is selected yet.
        hideBottomOperatorView();
    }

    @Override
    protected void registerView(View contentView, Bundle savedInstanceState) {
        super.registerView(contentView, savedInstanceState);

        // Camera events drive updateMarkerLayer, which swaps the area and building overlays.
        mAMap.setOnCameraChangeListener(onCameraChangeListener);//地图的大小变化

        mBottomListWrapper.setOnItemClickListener(onItemClickListener);//地图点标注列表点击事件

        mBackView.setOnClickListener(mOnClickListener);//返回
        mItemPoiOverlay.setMarkerItemListener(onMarkerBuildingItemListener);//地图点击以及 导航

        mWaybillBackView.setOnClickListener(mOnClickListener);//客户详情底部 返回
        mWaybillPhoneView.setOnClickListener(mOnClickListener);//客户详情底部 拨打电话
        mWaybillSmoothView.setOnClickListener(mOnClickListener);//客户详情底部 操作按钮展开订单列表

        mWaybillDetainedView.setOnClickListener(mOnClickListener);//操作按钮-滞留
        mWaybillRejectionView.setOnClickListener(mOnClickListener);//操作按钮-拒收
        mWaybillSignView.setOnClickListener(mOnClickListener);//操作按钮-签收

        mWaygroupBackView.setOnClickListener(mOnClickListener);//收起服务区 底部框
        mWaygroupSmoothView.setOnClickListener(mOnClickListener);//点客户下的 详情 控制收起展开
    }

    @Override
    public void onDestroy() {
        // Removes the location listener in case its one-shot callback never arrived.
        if (mLocationListener != null) {
            LocationManager.getInstance().unRegisterLocationListener(mLocationListener);
        }
        // The map view is destroyed before the base class tears down the fragment.
        mMapView.onDestroy();
        super.onDestroy();
    }

    /**
     * One handler serves every button on the map page and compares the clicked view against each
     * field in turn.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (v == mBackView) {
                mIsClose = true;

                // If this is the only fragment in the manager, the host activity is finished;
                // otherwise only this fragment is popped.
                if (getFragmentManager() != null
                        && getFragmentManager().getFragments() != null
                        && getFragmentManager().getFragments().size() == 1) {
                    try {
                        getActivity().finish();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                } else {

                    popBackStack();
                }
            }

            // Both panel back buttons close the building marker's info window without clearing the
            // selection here.
            if (v == mWaybillBackView) {

                mItemPoiOverlay.closeInWindow();
            }

            if (v == mWaygroupBackView) {

                mItemPoiOverlay.closeInWindow();
            }

            if (v == mWaybillPhoneView) {

                if (isEmptyUser()) {
                    return;
                }

                // Calls the first waybill of the selected customer.
                callAliqinMobile(getDefaultItem().mItems.get(0));
            }

            if (v == mWaybillSmoothView) {//订单列表点击事件

                // Tapping the header collapses an open list; a closed list is expanded only for a
                // single-customer building.
                if (isShowBottomWaybillListView()) {
                    hideBottomWaybillListView();
                } else {
                    if (isSingleUser()) {
                        showBottomWaybillListView(getDefaultItem());
                    }
                }
            }

            if (v == mWaygroupSmoothView) {

            }

            // Detain, reject and sign on the single-customer panel all act on the default customer
            // of the current building and do nothing with no selection.
            if (v == mWaybillDetainedView) {

                if (isEmptyUser()) {
                    return;
                }
                startDetained(getDefaultItem());
            }

            if (v == mWaybillRejectionView) {

                if (isEmptyUser()) {
                    return;
                }

                startRejection(getDefaultItem());
            }

            if (v == mWaybillSignView) {

                if (isEmptyUser()) {
                    return;
                }
                startSign(getDefaultItem());
            }
        }
    };

    private RouteSearch.OnRouteSearchListener onRouteSearchListener = new RouteSearch.OnRouteSearchListener() {

        @Override
        public void onBusRouteSearched(BusRouteResult result, int errorCode) {
        }

        @Override
        public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        }

        @Override
        public void onRideRouteSearched(RideRouteResult result, int errorCode) {
        }

        @Override
        public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
        }
    };

    /**
     * Returns the data manager for this fragment's industry type; it is the source of all area and
     * building data.
     */
    protected SendDataManager getSendDataManager() {
        return SendDataManager.getInstance(getIndustryType());
    }

    /**
     * Starts navigation to the first waybill of the selected building's default customer.
     */
    private void startNavi() {

        if (isEmptyUser()) {
            return;
        }

        StartAction.startNavi(getActivity(), getDefaultItem().mItems.get(0));
    }

    /**
     * True when either bottom panel is visible; onBackPressed uses this to decide whether back
     * only closes panels.
     */
    private boolean isShowBottomOperatorView() {

        return isShowWaybillOperatorView() || isShowWaygroupOperatorView();
    }

    private void hideBottomOperatorView() {

        hideWaybillOperatorView();
        hideWaygroupOperatorView();
    }

    /**
     * Picks the panel by building kind: a single customer gets the waybill panel and several
     * customers get the group list.
     */
    private void showBottomOperatorView() {
        if (isEmptyUser()) {
            return;
        }
        if (isSingleUser()) {

            showWaybillOperatorView();
        }

        if (isGroupUser()) {

            showWaygroupOperatorView();
        }
    }

    private boolean isShowWaybillOperatorView() {

        return mMarkerOperatorParentView.getVisibility() == View.VISIBLE;
    }

    /**
     * Fills the single-customer panel from the selected building's default customer and its area,
     * then shows it with the waybill list collapsed. It returns without showing anything if the
     * customer or its area cannot be found.
     */
    private void showWaybillOperatorView() {
        if (!isSingleUser()) {
            return;
        }
        hideWaygroupOperatorView();

        WayItemGroup item = getDefaultItem();
        if (item == null) {
            return;
        }
        WayBillGroupItemV2 group = getSendDataManager().getGroupItemByItemGroup(item);
        if (group == null) {
            return;
        }

        mWaybillGroupNameView.setText(group.getName());
        mWaybillNameView.setText(item.mName);
        mWaybillAddressView.setText(item.mAddress);
        mWaybillDetainedView.setText(R.string.send_detail_detained);

        // Waybill types 1 to 3 pick the reject and sign labels; any other type keeps the labels
        // from the previous selection.
        switch (item.mWaybillType) {

            case 1:

                mWaybillRejectionView.setText(R.string.send_detail_rejection);
                mWaybillSignView.setText(R.string.send_detail_sign);

                break;
            case 2:

                mWaybillRejectionView.setText(R.string.send_detail_callback_rejection);
                mWaybillSignView.setText(R.string.send_detail_callback_sign);

                break;
            case 3:

                mWaybillRejectionView.setText(R.string.send_detail_rejection);
                mWaybillSignView.setText(R.string.send_detail_replace_sign);

                break;
        }

        if (mMarkerOperatorParentView.getVisibility() != View.VISIBLE) {
            mMarkerOperatorParentView.setVisibility(View.VISIBLE);
        }

        // Collapsing the list on each show keeps rows from a previously selected customer out of
        // view.
        hideBottomWaybillListView();
    }

    private void hideWaybillOperatorView() {

        if (mMarkerOperatorParentView.getVisibility() == View.VISIBLE) {
            mMarkerOperatorParentView.setVisibility(View.INVISIBLE);
        }
    }

    private boolean isShowWaygroupOperatorView() {

        return mMarkerGroupOperatorParentView.getVisibility() == View.VISIBLE;
    }

    private void hideWaygroupOperatorView() {

        if (mMarkerGroupOperatorParentView.getVisibility() == View.VISIBLE) {
            mMarkerGroupOperatorParentView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the multi-customer panel titled "<area name>(<waybill count>单)" and builds a new list
     * adapter over the building's customers on every call.
     */
    private void showWaygroupOperatorView() {

        hideWaybillOperatorView();
        if (isEmptyUser()) {
            return;
        }

        mWaygroupGroupNameView.setText(mCurrentBuildingGroupItem.getParent().getName() +
                "("+mCurrentBuildingGroupItem.getWaybillCount()+"单)");

        mWaygroupListAdapter = new DispatchMapAdapter(this, mWaygroupListView, mUTAnnotation, getContext(), getIndustryType());

        mWaygroupListAdapter.addAll(getGroupList());
        mWaygroupListView.setAdapter(mWaygroupListAdapter);

        mWaygroupListAdapter.setOnDispatchingItemClickListener(onDispatchingItemClickListener);

        mWaygroupListAdapter.notifyDataSetChanged();
        if (mMarkerGroupOperatorParentView.getVisibility()
                != View.VISIBLE) {

            mMarkerGroupOperatorParentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches only when the overlay needed for the zoom is not on the map yet, so repeated camera
     * events do no extra work. For example, zoom 12.5 brings in the area overlay and removes the
     * building overlay, closing its info window; zoom 14 does the reverse.
     */
    private void updateMarkerLayer(float level) {

        if (level < LEVEL_GROUP) {
            if (!mGroupPoiOverlay.isShowInMap()) {
	            mGroupPoiOverlay.addToMap();
	            mItemPoiOverlay.removeFromMap();
	            mItemPoiOverlay.closeInWindow();
            }
        } else {
            if (!mItemPoiOverlay.isShowInMap()) {
	            mItemPoiOverlay.addToMap();
	            mGroupPoiOverlay.removeFromMap();
            }
        }
    }

    /**
     * Builds both overlays from the dispatch result; it does nothing when no result is loaded.
     */
    private void initMarkers() {


        if (getSendDataManager().getSendGroupResultV2() == null) {
            return;
        }

        Iterator<WayBillGroupItemV2> groups = getSendDataManager().getSendGroupResultV2()
                .getDispatchResult().iterator();

        int index = 0;
        WayBillGroupItemV2 group;
        BasePoiOverlay.PoiItemWithArg item;
        List<BasePoiOverlay.PoiItemWithArg> items = new LinkedList<>();
        List<BasePoiOverlay.PoiItemWithArg> buildings = new LinkedList<>();

        while (groups.hasNext()) {

            // The counter advances before the skip check, so skipped areas still use a number; if
            // the first area is empty, the next one is labelled "2", matching its position in the
            // result.
            index++;
            group = groups.next();

            if (group == null || group.getDispatchingGroupList().size() == 0) {
                continue;
            }

            String title = group.getName();
            String index_str = "" + index;
            String num = "" + group.getDispatchingWaybillItemCount();
            LatLonPoint point = new LatLonPoint(group.getAreaDataDO().getAreaPoint().getLat(),
                    group.getAreaDataDO().getAreaPoint().getLon());

            item = new BasePoiOverlay.PoiItemWithArg(index_str, point, title, num);
            item.setArg(group);
            items.add(item);
            // Buildings are gathered from every non-empty area into a single building overlay.
            buildings.addAll(getWayBuildingMarkerItem(group));

        }

        mGroupPoiOverlay.addPoiList(items);
        mItemPoiOverlay.addPoiList(buildings);

        // The building overlay is added first, and the zoom check then replaces it with the area
        // overlay if the map is zoomed out below the threshold.
        mItemPoiOverlay.addToMap();
        updateMarkerLayer(mAMap.getCameraPosition().zoom);//地图缩放
    }

    /**
     * Turns an area's buildings into markers labelled with their 1-based position in the list,
     * with the waybill count as the number. It returns an empty list for a null area or one with
     * no buildings.
     */
    private List<BasePoiOverlay.PoiItemWithArg> getWayBuildingMarkerItem(WayBillGroupItemV2 group) {

        List<BasePoiOverlay.PoiItemWithArg> items = new LinkedList<>();

        if (group == null
                || group.getDispatchingBuildingGroupList() == null
                || group.getDispatchingBuildingGroupList().size() == 0) {
            return items;
        }

        BasePoiOverlay.PoiItemWithArg item;
        WayBuildingGroup building;
        int index = 0;
        int total = group.getDispatchingBuildingGroupList().size();

        while (index < total) {

            building =  group.getDispatchingBuildingGroupList().get(index);

            // Null or empty buildings are skipped but keep their position, so with three buildings
            // where the second is empty the labels are "1" and "3".
            if (building == null || building.isEmpty()) {
                index += 1;
                continue;
            }

            // Multi-customer buildings are titled "<first customer>等<customer count>人"; single
            // ones show only the customer name.
            if (building.isGroup()) {
                String title = building.getDefaultItem().mName + "等" + building.getItems().size() + "人";
                String index_str = "" +(index + 1);
                String num = "" + building.getWaybillCount();
                LatLonPoint point = new LatLonPoint(building.getLat(), building.getLon());

                item = new BasePoiOverlay.PoiItemWithArg(index_str, point, title, num);
                item.setArg(building);
                items.add(item);
            } else {
                String title = building.getDefaultItem().mName;
                String index_str = "" +(index + 1);
                String num = "" + building.getWaybillCount();
                LatLonPoint point = new LatLonPoint(building.getLat(), building.getLon());

                item = new BasePoiOverlay.PoiItemWithArg(index_str, point, title, num);
                item.setArg(building);
                items.add(item);
            }

            index += 1;
        }

        return items;
    }

    /**
     * Appends each area that has dispatching groups to the bottom strip adapter, skipping null or
     * empty ones, then refreshes it once.
     */
    private void updateWaygroupData() {

        if (getSendDataManager().getSendGroupResultV2() == null) {
            return;
        }

        List<WayBillGroupItemV2> result =
                getSendDataManager().getSendGroupResultV2().getDispatchResult();

        if (result == null || result.size() <= 0) {
            return;
        }

        int index = 0;
        int total = result.size();
        WayBillGroupItemV2 group;

        while (index < total) {

            group = result.get(index);
            index += 1;

            if (group == null || group.getDispatchingGroupList() == null || group.getDispatchingGroupList().size() == 0) {
                continue;
            }

            mMarkerMapAreaAdapter.addItem(group);
        }

        mMarkerMapAreaAdapter.notifyDataSetChanged();
    }




    @Override
    protected View initDefaultHeader(LayoutInflater inflater, @Nullable ViewGroup container) {

        // The container layout is inflated without attaching, because onCreateView returns it as
        // the fragment's root.
        View header = inflater.inflate(com.milavan.middleware.common.R.layout.app_container, container, false);
        initTitleView(header);

        return header;
    }

    /**
     * 查找页面根容器
     *
     * @param contentView
     */
    private void initTitleView(View contentView) {

        // Looks up the fragment root container, which onCreateView then fills with the map layout.
        UmbraActivity activity = (UmbraActivity) getActivity();

        mRootLayout = (FragmentRootLayout) findElementById(contentView, com.milavan.middleware.common.R.id.appcommon_container);
    }

    private void startLocation() {

        // Posted to the map view so the request runs on a later pass of the UI thread rather than
        // inside initView.
        mMapView.post(new Runnable() {

            @Override
            public void run() {

                requestLocation();
            }
        });
    }

    private void requestLocation() {

        if (mIsFirstRequestLocation) {

            showBusy(true, true);
        }

        // The listener unregisters itself on its first callback, so each call yields at most one
        // location fix.
        LocationManager.getInstance().registerLocationListener(getContext(), mLocationListener = new LocationManager.onLocationListener() {

            @Override
            public void onLocationChanged(boolean isSuccess, AMapLocation location) {

                //取消定位请求
                LocationManager.getInstance().unRegisterLocationListener(this);

                if (mIsFirstRequestLocation) {
                    showBusy(false);
                }

                mIsFirstRequestLocation = false;

                // A failed or empty fix leaves the previous location and markers unchanged.
                if (!isSuccess || location == null) {
                    return;
                }
                currentLocation = location;//当前位置定位

                LatLng position = new LatLng(location.getLatitude(), location.getLongitude());//纬度 经度

                // Each successful fix adds a new position marker; earlier markers are not removed
                // here.
                mAMap.addMarker(new MarkerOptions()
                        .position(position)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.appxmap_curi_position)));

                // Both overlays receive the fix as their current location.
                mGroupPoiOverlay.setCurrentLocation(currentLocation);
                mItemPoiOverlay.setCurrentLocation(currentLocation);
            }
        });
    }

    @Override
    public PermissionManager.PermissionDef getPermission() {
        return PermissionManager.PermissionDef.PAGE_NO_PERMISSION;
    }



    /**
     * 客户详情底部 订单列表
     * @param item
     */
    private void showBottomWaybillListView(WayItemGroup item) {

        // Builds the single-customer waybill list. Rows reuse views cached from the previous call:
        // the container's tag holds the last row layout, and that layout's tag holds the list of
        // row views.
        FrameLayout parent = mWaybillListViewParentView;
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        layout.setDividerDrawable(mDivider);

        List<WayBillItem> items = item.mItems;
        LinearLayout oldLayout;
        List<View> views;

        // 复用上一次列表中的条目视图
        if (parent.getTag() != null) {
            oldLayout = (LinearLayout) parent.getTag();
            // Old rows are detached from their former layout so they can be added to the new one,
            // since an Android view can have only one parent.
            oldLayout.removeAllViews();
        } else {
            oldLayout = null;
        }

        if (oldLayout != null && oldLayout.getTag() != null) {
            views = (List<View>) oldLayout.getTag();
        } else {
            views = new ArrayList<>();
        }



        parent.removeAllViews();

        int visibleHeight = 0;
        int totalHeight = 0;
        int total = items.size();
        int other = views.size();
        ItemChildHolder holder;

        for (int index = 0; index < total; index++) {
            // Cached views are expected to carry their holder as tag; an index beyond the cache or
            // a missing holder creates a new row.
            if (index < other) {
                holder = (ItemChildHolder) views.get(index).getTag();
            } else {
                holder = null;
            }

            if (holder == null) {
                holder = new ItemChildHolder(mInflater, layout, getIndustryType()) {

                    @Override
                    protected void onItemClick(View view, WayBillItem item) {

                        goSendDetail(item);
                        UTUtils.controlEvent(mUTAnnotation, "item_click");
                    }
                };
                views.add(holder.root);
            }

            layout.addView(holder.root);
            holder.invalidate(items.get(index));
            // Each row is measured at the container's exact width with unspecified height so its
            // natural height can be summed.
            holder.root.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            totalHeight += holder.root.getMeasuredHeight();

            // 最多直接显示前三条，其余滚动查看
            if (index < 3) {

                visibleHeight = totalHeight;
            }
        }

        // Stores the row cache on the new layout so the next call can reuse the rows.
        layout.setTag(views);

        mWaybillListViewParentView.getLayoutParams().height = visibleHeight;
        mWaybillListViewParentView.requestLayout();

        if (visibleHeight < totalHeight) {

            ScrollView scrollView = new ScrollView(getContext());

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            parent.addView(scrollView, params);

            scrollView.addView(layout, new LinearLayout.LayoutParams(params));
        } else {
            mWaybillListViewParentView.addView(layout);
        }

        // Records the current layout on the container so the next call can find its rows.
        mWaybillListViewParentView.setTag(layout);
    }

    protected void goSendDetail(WayBillItem item) {

        // Opens the waybill detail screen; its result comes back through onActivityResult under
        // MSG_FRAGMENT_REQUEST_DETAIL.
        DetailActivity.startDetailActivity(this, item, MSG_FRAGMENT_REQUEST_DETAIL, getIndustryType());
    }


    private void hideBottomWaybillListView() {

        // A height of zero both hides the list and marks it as closed for
        // isShowBottomWaybillListView.
        mWaybillListViewParentView.getLayoutParams().height = 0;
        mWaybillListViewParentView.requestLayout();
    }

    private boolean isShowBottomWaybillListView() {

        return mWaybillListViewParentView.getLayoutParams().height != 0;
    }


    /**
     * Opens the batch detain fragment for the selected customer with method code 400 and request
     * code 4097.
     */
    private void startDetained(WayItemGroup item) {

        if (item == null) {
            return;
        }

        showFragmentForResult(BatchDetainFragment.instantiate(getContext(),
                400,
                BatchDetainFragment.class.getName(), item, getIndustryType()),
                true, true, 4097);
    }

    private void startRejection(WayItemGroup item) {

        if (item == null) {
            return;
        }

        // Types 1 and 3 open the reject flow with method code 420 and type 2 with 520; the waybill
        // type is the request code, and any other type opens nothing.
        switch (item.mWaybillType) {

            case 1: {

                showFragmentForResult(BatchDetainFragment.instantiate(getContext(),
                        420,
                        BatchDetainFragment.class.getName(), item, getIndustryType()),
                        true, true, item.mWaybillType);
                break;
            }
            case 2: {

                showFragmentForResult(BatchDetainFragment.instantiate(getContext(),
                        520,
                        BatchDetainFragment.class.getName(), item, getIndustryType()),
                        true, true, item.mWaybillType);
                break;
            }
            case 3: {

                showFragmentForResult(BatchDetainFragment.instantiate(getContext(),
                        420,
                        BatchDetainFragment.class.getName(), item, getIndustryType()),
                        true, true, item.mWaybillType);
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Rebuilds the area strip only after a detail result and only when the data manager
        // reports a change. A new adapter keeps the selected index and is refilled from the
        // current data.
        if (requestCode == MSG_FRAGMENT_REQUEST_DETAIL
                && getSendDataManager().isChanged()) {

            MarkerMapAreaAdapter adapter = new MarkerMapAreaAdapter(getContext());
            adapter.setCurrentItemIndex(mMarkerMapAreaAdapter.getCurrentItemIndex());
            mMarkerMapAreaAdapter = adapter;
            mBottomListWrapper.setAdapter(mMarkerMapAreaAdapter);
            updateWaygroupData();
        }
    }

    /**
     * Type 1 signs the whole customer group in the batch sign fragment. Types 2 and 3 sign only
     * the waybills marked as selected, one through the single path and several through the batch
     * path, with a note when none are selected.
     */
    private void startSign(WayItemGroup item) {

        if (item == null) {
            return;
        }

        UTUtils.controlEvent(mUTAnnotation, "sign_click");

        switch (item.mWaybillType) {

            case 1: {
                showFragmentForResult(BatchSignFragment.instantiate(getContext(), 410, BatchSignFragment.class.getName(),
                        item, true, getIndustryType(), null), true, true, item.mWaybillType);
                break;
            }
            case 2:
            case 3: {

                List<WayBillItem> items = findSelectedWayBills(item);

                if (items == null || items.size() == 0) {
                    showInfoToast(R.string.appzpb_sign_nobill_note);
                    return;
                }

                if (items.size() == 1) {

                    doSingleSignAction(items.get(0), 10003);
                } else {

                    doBatchSignAction(items, 10003);
                }

                break;
            }
        }
    }

    /**
     * Returns the selected waybills of the group in their original order; the list is empty when
     * none are selected.
     */
    protected ArrayList<WayBillItem> findSelectedWayBills(WayItemGroup items) {

        Iterator<WayBillItem> iterator = items.mItems.iterator();
        ArrayList<WayBillItem> selected = new ArrayList<>();
        WayBillItem item;

        while (iterator.hasNext()) {

            item = iterator.next();

            if (item.isSelected()) {
                selected.add(item);
            }
        }

        return selected;
    }

    @Override
    public boolean onBackPressed() {

        // After the back button in the layout has been used, back is handed to the base class
        // without closing panels.
        if (mIsClose) {

            return super.onBackPressed();
        }

        // An open panel is closed, together with the marker's info window, and the event is
        // consumed, so a second back press is needed to leave.
        if (isShowBottomOperatorView()) {

            hideBottomOperatorView();
            mItemPoiOverlay.closeInWindow();

            return true;
        }

        return super.onBackPressed();
    }

    @Override
    public void doSubmitSuccess(DoFedbackRequest request, DoFedbackResponse response) {

        // A successful feedback submission only plays the success cue here.
        playSuccess();
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, final Object data) {
        super.onFragmentResult(requestCode, resultCode, data);
        Dlog.e("OnFragmentResult", requestCode + ":" + resultCode);
    }


    /**
     * 是否是单人
     * @return
     */
    private boolean isSingleUser() {
        // True only for a non-null selection that reports itself as single.
        if (mCurrentBuildingGroupItem == null) {
            return false;
        }
        if (mCurrentBuildingGroupItem.isSingle()) {
            return true;
        }
        return false;
    }

    /**
     * 是否为空
     * @return
     */
    private boolean isEmptyUser() {
        // A missing selection counts as empty, which is why actions guarded by this check never
        // read a null building.
        if (mCurrentBuildingGroupItem == null) {
            return true;
        }
        if (mCurrentBuildingGroupItem.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * 是否多人
     * @return
     */
    private boolean isGroupUser() {
        if (mCurrentBuildingGroupItem == null) {
            return false;
        }
        if (mCurrentBuildingGroupItem.isGroup()) {
            return true;
        }
        return false;
    }



    /**
     * Returns the building's default customer, or null when nothing is selected or the building is
     * neither single nor multi-customer.
     */
    public WayItemGroup getDefaultItem() {

        if (!isSingleUser() && !isGroupUser()) {
            return null;
        }
        return mCurrentBuildingGroupItem.getDefaultItem();
    }


    /**
     * Returns every customer of the selected building, or null under the same conditions as
     * getDefaultItem.
     */
    public List<WayItemGroup> getGroupList() {

        if (!isGroupUser() && !isSingleUser()) {
            return null;
        }
        return mCurrentBuildingGroupItem.getItems();
    }

    @Override
    protected boolean useNewUI() {
        return true;
    }
}
