/*
 * Shows a map of postmen, work groups and the station, with a draggable bottom sheet that lists
 * postmen. loadData sends the distribution request, and onHandlerResult copies the reply into
 * mPostmanList and mGroupList. refreshView then fills the sheet and calls initMarker, which places
 * the markers and writes each postman's marker id back onto its list item so list rows and markers
 * can find each other. Tapping a marker sets mCurrentGroup or mCurrentPostman (at most one at a
 * time), and updateData re-filters the list; tapping a row opens that postman's marker window. The
 * sheet's EXIT, CLOSED and OPENED states decide which icons and backgrounds show, and the MapView
 * lifecycle is forwarded from the fragment's lifecycle methods.
 */
package com.milavan.ntms.app.zpb.fragment.movingsite.view;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.mtop.MtopImpl;
import com.milavan.middleware.common.utils.Dlog;
import com.milavan.middleware.common.utils.ScreenUtils;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.fragment.AliQinMobileFragment;
import com.milavan.ntms.app.zpb.fragment.dispatch.overlayer.BasePoiOverlay;
import com.milavan.ntms.app.zpb.fragment.dispatch.sign.XAbsSignFragment;
import com.milavan.ntms.app.zpb.fragment.movingsite.MapPostmanAdapter;
import com.milavan.ntms.app.zpb.fragment.movingsite.OnMapMarkerItemListener;
import com.milavan.ntms.app.zpb.fragment.movingsite.PostmanPoiOverlay;
import com.milavan.ntms.app.zpb.model.WayItemGroup;
import com.milavan.ntms.app.zpb.mtop.request.DoFedbackRequest;
import com.milavan.ntms.app.zpb.mtop.request.PostmanGetdistributeRequest;
import com.milavan.ntms.app.zpb.mtop.response.DoFedbackResponse;
import com.milavan.ntms.app.zpb.mtop.response.PostmanGetdistributeResponse;
import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;
import com.milavan.umbra.activity.UmbraActivity;
import com.milavan.wireless.sdk.map.LocationManager;
import com.milavan.wireless.sdk.uikit.CNToast;
import com.milavan.wireless.sdk.uikit.shortcut.FragmentRootLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@UTPages(name = "Page_TMS_Postman_Monitor")
public class MovingSitePoiFragmentV2 extends XAbsSignFragment {

    /**
     * Request code passed to MtopImpl.requestMtop; onHandlerResult uses it to recognise the
     * distribution reply.
     */
    public final static int WHAT_REQUEST_DISTRIBUTE = 0x1001;

    private final static int LEVEL_GROUP = 15;

    private static final String TAG = "MovingSitePoiFragment";

    /**
     * Compared directly with MotionEvent coordinates, so the threshold is in pixels, not dp.
     */
    private static final int FLING_MIN_DISTANCE = 10;// 移动最小距离
    /**
     * Length in milliseconds of the height animation run by animHeightToView.
     */
    private static final long ANIMA_DURATION = 200;

    /**
     * Set only when the back view is clicked, just before popBackStack.
     */
    private boolean mIsClose = false;

    private View mBackView;
    /**
     * 地图
     */
    private MapView mMapView;
    private AMap mAMap;

    /**
     * Makes requestLocation show the busy indicator only for its first request; the location
     * callback clears it.
     */
    private boolean mIsFirstRequestLocation = true;

    /**
     * 底部view
     */
    private MapScrollLayout mBottomLayout;
    private ImageView mRefreshIV;
    private ImageView mBottomBackIV;
    private TextView mBottomTitleTV;
    private ListView mPostmanLV;

    private RelativeLayout mGroupLayout;
    private TextView mGroupPickTV;
    private TextView mGroupUnpickTV;
    private TextView mGroupSendTV;
    private TextView mGroupUnsendTV;
    private TextView mGroupPostmanTV;

    private ImageView mFlingIcon;
    /**
     * Forwards the zoom level to updateMarkerLayer both while the camera moves and once it
     * settles.
     */
    private AMap.OnCameraChangeListener onCameraChangeListener = new AMap.OnCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
            updateMarkerLayer(cameraPosition.zoom);
        }

        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
            updateMarkerLayer(cameraPosition.zoom);
        }
    };
    /***
     * 动画效果
     */
    private MapScrollLayout.OnScrollChangedListener mOnScrollChangedListener = new MapScrollLayout.OnScrollChangedListener() {
        @Override
        public void onScrollProgressChanged(float currentProgress) {
            if (mFlingIcon == null || mRefreshIV == null) {
                return;
            }

            // Progress outside the animated range (negative, or exactly 1.0) resets the refresh
            // icon to full opacity and the first arrow, skipping the fade logic below.
            if (currentProgress < 0 || currentProgress == 1.0) {
                mRefreshIV.setImageAlpha(255);
                mFlingIcon.setImageResource(R.drawable.ms_map_bottom_arrow);
                return;
            }
            // Maps progress to an alpha from 0 to 255; for example, 0.4 gives 102, which is below
            // 120, so the refresh icon is hidden, while 0.6 gives 153 and shows it.
            float alpha = currentProgress * 255;
            if (alpha > 255)
                alpha = 255;
            else if (alpha < 0)
                alpha = 0;
            mRefreshIV.setImageAlpha((int) alpha);
            if (alpha < 120) {
                mRefreshIV.setVisibility(View.GONE);
            } else {
                mRefreshIV.setVisibility(View.VISIBLE);
            }
            // Only a progress of exactly 0 gives alpha 0, and that is the only case that swaps in
            // the second arrow drawable.
            if (alpha == 0) {
                mFlingIcon.setImageResource(R.drawable.ms_map_bottom_arrow_2);
            } else {
                mFlingIcon.setImageResource(R.drawable.ms_map_bottom_arrow);
            }
        }

        @Override
        public void onChildScroll(int top) {
        }

        @Override
        public void onScrollFinished(MapScrollLayout.Status currentStatus) {
            // The EXIT and OPENED resting states use the sheet background drawable; any other
            // state, such as CLOSED, gets a plain white background.
            if (currentStatus.equals(MapScrollLayout.Status.EXIT) || currentStatus.equals(MapScrollLayout.Status.OPENED)) {
                mBottomInnerLayout.setBackgroundResource(R.drawable.ms_map_bottom_bg);
            } else {
                mBottomInnerLayout.setBackgroundResource(R.color.white);
            }
        }
    };
    /**
     * Camera position saved in onPause and restored in refreshData, so the map returns to where
     * the user left it.
     */
    private CameraPosition position = null;
    private View mBottomInnerLayout;
    /**
     * Work groups from the last reply; initMarker gives them the first marker ids, starting at
     * "1".
     */
    private List<PostmanGetdistributeResponse.DataBean.WorkGroupDeliveryDetail> mGroupList =
            new ArrayList<>();
    /**
     * Postmen from the last reply; the sheet list shows this list when no group is selected, and
     * updateData reorders it in place.
     */
    private List<PostmanGetdistributeResponse.DataBean.PostmanDeliveryDetail> mPostmanList =
            new ArrayList<>();
    private PostmanPoiOverlay mPostmanPoiOverlay;
    private PostmanGetdistributeResponse.DataBean mData;

    /**
     * mPosX and mPosY hold the ACTION_DOWN point; mCurPosX and mCurPosY follow the latest
     * ACTION_MOVE point, and flingTouchListener compares the two pairs on ACTION_UP.
     */
    private float mPosX;
    private float mPosY;
    private float mCurPosX;
    private float mCurPosY;
    /**
     * Set from marker taps in onPostmanMarkerItemListener; at most one of mCurrentGroup and
     * mCurrentPostman is non-null, and a station tap or a refresh clears both.
     */
    private PostmanGetdistributeResponse.DataBean.WorkGroupDeliveryDetail mCurrentGroup = null;
    private PostmanGetdistributeResponse.DataBean.PostmanDeliveryDetail mCurrentPostman = null;
    private MapPostmanAdapter mPostmanAdapter;
    /**
     * Marker id given to the station in initMarker; setStationTop uses it to find the station
     * marker and open its window.
     */
    private String mStationPoiId = null;

    private View.OnTouchListener flingTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                // The current point starts equal to the down point, so a tap with no ACTION_MOVE
                // gives a delta of 0 and is not consumed.
                case MotionEvent.ACTION_DOWN:
                    mPosX = event.getX();
                    mPosY = event.getY();
                    mCurPosX = mPosX;
                    mCurPosY = mPosY;
                    break;
                case MotionEvent.ACTION_MOVE:
                    mCurPosX = event.getX();
                    mCurPosY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    // A downward drag of more than FLING_MIN_DISTANCE pixels collapses the sheet.
                    // An upward drag past the threshold is consumed with no action, and anything
                    // shorter returns false so the view still gets the event.
                    if (mCurPosY - mPosY > 0
                            && (Math.abs(mCurPosY - mPosY) > FLING_MIN_DISTANCE)) {
                        // 向下滑动
                        hideHalfLayout();
                    } else if (mCurPosY - mPosY < 0
                            && (Math.abs(mCurPosY - mPosY) > FLING_MIN_DISTANCE)) {
                        // 向上滑动
                    } else {
                        return false;
                    }
                    break;
            }
            return true;
        }
    };

    private GestureDetector.OnGestureListener listViewGestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // 向下滑动且列表已在顶部时收起
            if (e2.getY() - e1.getY() > FLING_MIN_DISTANCE && !mPostmanLV.canScrollVertically(-1)) {
                hideHalfLayout();
            }
            // Returns false so the ListView still handles the fling itself.
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }
    };

    GestureDetector listViewGesture = new GestureDetector(getActivity(), listViewGestureListener);

    /**
     * Passes list touches to the gesture detector; its onFling is the only callback that acts.
     */
    private View.OnTouchListener listViewOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return listViewGesture.onTouchEvent(event);
        }
    };

    /**
     * Stores industryType under "key_industry_type" in the fragment arguments.
     */
    public static MovingSitePoiFragmentV2 newInstance(int industryType) {
        MovingSitePoiFragmentV2 fragmentV2 = new MovingSitePoiFragmentV2();

        Bundle bundle = new Bundle();
        bundle.putInt("key_industry_type", industryType);
        fragmentV2.setArguments(bundle);

        return fragmentV2;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        // initDefaultHeader must run first because it sets mRootLayout, which the content layout
        // is inflated into; the header root, not the content, is returned as the fragment view.
        View headerView = initDefaultHeader(inflater, container);
        inflater.inflate(R.layout.appzpb_movingsite_map_v2, mRootLayout);
        return headerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards resume to the MapView, which needs its host's lifecycle events.
        mMapView.onResume();
        Dlog.d(TAG, "onResume");
    }

    @Override
    protected boolean useNewUI() {
        return true;
    }

    @Override
    public void onHandlerResult(Object request, int what, Object result) {
        super.onHandlerResult(request, what, result);
        showBusy(false);
        // Other request codes are left to the superclass; the busy indicator is cleared for every
        // result.
        if (what == WHAT_REQUEST_DISTRIBUTE) {
            PostmanGetdistributeResponse response = (PostmanGetdistributeResponse) result;
            // A missing response or payload returns early and leaves the previous lists, mData and
            // markers in place.
            if (response == null || response.getData() == null || response.getData().data == null) {
                return;
            }
            // Both lists are cleared before refilling so that a refresh replaces the data instead
            // of adding to it; null or empty reply lists leave them empty.
            mPostmanList.clear();
            mGroupList.clear();

            /**
             * 更新数据源
             */
            mData = response.getData().data;

            /**
             * 更新列表
             */
            if (mData.postmanDeliveryDetails != null && !mData.postmanDeliveryDetails.isEmpty()) {
                mPostmanList.addAll(mData.postmanDeliveryDetails);
            }
            if (mData.workGroupDeliveryDetails != null && !mData.workGroupDeliveryDetails.isEmpty
                    ()) {
                mGroupList.addAll(mData.workGroupDeliveryDetails);
            }
            // refreshView also calls initMarker, so markers are rebuilt from the lists filled
            // above.
            refreshView();
        }
    }

    @Override
    protected void loadData(View rootView, Bundle savedInstanceState) {
        super.loadData(rootView, savedInstanceState);
        requsetData();
    }

    private void requsetData() {
        // Shows the busy indicator until onHandlerResult hides it.
        showBusy(true, true);
        PostmanGetdistributeRequest request = new PostmanGetdistributeRequest();
        request.setSession(UserManager.getSession());
        MtopImpl.requestMtop(WHAT_REQUEST_DISTRIBUTE, request, this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
        Dlog.d(TAG, "onPause");
        // mAMap is read here after the MapView pauses; refreshData moves the camera back to this
        // position.
        position = mAMap.getCameraPosition();//保存地图上一次滑动的位置
    }

    //刷新已有数据
    public void refreshView() {
        // Returns early until a reply has set mData, so nothing is drawn before the first
        // response.
        if (mData == null) {
            return;
        }
        if (mPostmanLV.getVisibility() == View.GONE) {
            mPostmanLV.setVisibility(View.VISIBLE);
        }

        // This title is overwritten by both branches below; the group branch uses the group name
        // and the other branch uses the reply's postman count.
        if (mPostmanList != null && !mPostmanList.isEmpty()) {
            mBottomTitleTV.setText(mPostmanList.size() + "个小件员");
        }

        if (mCurrentGroup != null) {
            mGroupLayout.setVisibility(View.VISIBLE);
            mBottomTitleTV.setText(mCurrentGroup.name);
            // The group's counts are passed as they are to setText, so they need to be text or a
            // string resource id.
            mGroupPickTV.setText(mCurrentGroup.pickedCount);
            mGroupUnpickTV.setText(mCurrentGroup.unpickCount);
            mGroupSendTV.setText(mCurrentGroup.sendedCount);
            mGroupUnsendTV.setText(mCurrentGroup.unsendCount);

            /**
             * 显示包含小件员数量
             */
            if (mCurrentGroup.postmanDeliveryDetailVOs != null && !mCurrentGroup
                    .postmanDeliveryDetailVOs.isEmpty()) {
                // In this branch the adapter shows the group's own detail objects, which do not
                // get the poiId that initMarker writes onto mPostmanList items.
                mGroupPostmanTV.setText("该小组" + mCurrentGroup.postmanDeliveryDetailVOs.size() +
                        "个小件员");
                mPostmanAdapter.setList(mCurrentGroup.postmanDeliveryDetailVOs);
            } else {
                mGroupPostmanTV.setText("该小组0个小件员");
                mPostmanAdapter.setList(null);
            }
        } else {
            mGroupLayout.setVisibility(View.GONE);

            /**
             * 显示包含小件员数量
             */
            if (mData.postmanDeliveryDetails != null && mData.postmanDeliveryDetails.size() > 0) {
                mBottomTitleTV.setText(mData.postmanDeliveryDetails.size() + "个小件员");
                // The adapter shares mPostmanList by reference, and later reordering in updateData
                // acts on the same list.
                mPostmanAdapter.setList(mPostmanList);
            } else {
                mBottomTitleTV.setText("0个小件员");
                mPostmanAdapter.setList(null);
            }
        }
        initMarker();
    }


    @Override
    protected void refreshData(View rootView, Bundle savedInstanceState) {
        super.refreshData(rootView, savedInstanceState);
        // Nothing happens until onPause has saved a position, so the first display keeps the
        // camera initMarker set.
        if (position != null) {
            mAMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));//定位上一次滑动的位置
        }
    }

    @Override
    protected void findView(View rootView, Bundle savedInstanceState) {
        super.findView(rootView, savedInstanceState);
        mBackView = rootView.findViewById(R.id.zpb_map_back);

        mMapView = (MapView) rootView.findViewById(R.id.appzpb_markers_mapview);
        // The map is taken from the MapView here; findView must run before registerView, which
        // installs the map listeners.
        mAMap = mMapView.getMap();

        mBottomLayout = (MapScrollLayout) rootView.findViewById(R.id.ms_map_bottom_rl);
        mBottomInnerLayout = rootView.findViewById(R.id.ms_map_bottom_inner_rl);
        // The sheet can open to half the screen height plus 60 dp; for example, a 1920-pixel-high
        // screen at density 3 gives 960 + 180 = 1140 pixels.
        mBottomLayout.setMaxOffset((ScreenUtils.getH(getActivity()) / 2) + ScreenUtils
                .dpToPxInt(getContext(), 60));
        mBottomLayout.setOnScrollChangedListener(mOnScrollChangedListener);
        // The sheet starts in the EXIT state until the user taps the title or fling icon, or a
        // marker.
        mBottomLayout.setToExit();

        mRefreshIV = (ImageView) rootView.findViewById(R.id.ms_map_refresh_iv);
        mBottomBackIV = (ImageView) rootView.findViewById(R.id.ms_map_bottom_back);
        mBottomTitleTV = (TextView) rootView.findViewById(R.id.ms_map_bottom_tv);
        mPostmanLV = (ListView) rootView.findViewById(R.id.ms_map_bottom_lv);

        mGroupLayout = (RelativeLayout) rootView.findViewById(R.id.ms_map_group_rl);
        mGroupUnpickTV = (TextView) rootView.findViewById(R.id.ms_group_unpicked_num);
        mGroupPickTV = (TextView) rootView.findViewById(R.id.ms_group_picked_num);
        mGroupUnsendTV = (TextView) rootView.findViewById(R.id.ms_group_unsend_num);
        mGroupSendTV = (TextView) rootView.findViewById(R.id.ms_group_send_num);
        mGroupPostmanTV = (TextView) rootView.findViewById(R.id.ms_map_group_postman_tv);

        mFlingIcon = (ImageView) rootView.findViewById(R.id.ms_map_bottom_line_view);

        mPostmanPoiOverlay = new PostmanPoiOverlay(getContext(), mAMap);
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        // The MapView needs onCreate with the saved state before it is used. onResume, onPause and
        // onDestroy forward the rest of its lifecycle.
        mMapView.onCreate(savedInstanceState);

        // The adapter is created here, and registerView sets its call listener, so initView must
        // run before registerView.
        mPostmanAdapter = new MapPostmanAdapter();
        mPostmanLV.setAdapter(mPostmanAdapter);

        // Passes a 60 dp padding to the overlay.
        mPostmanPoiOverlay.setMapPadding(ScreenUtils.dpToPxInt(getContext(), 60));
    }

    @Override
    protected void registerView(View rootView, Bundle savedInstanceState) {
        super.registerView(rootView, savedInstanceState);

        mAMap.setOnCameraChangeListener(onCameraChangeListener);
        mAMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (mBottomLayout.getCurrentStatus().equals(MapScrollLayout.Status.OPENED)) {
                    hideHalfLayout();
                }
            }

        });
        mAMap.getUiSettings().setZoomControlsEnabled(false);
        mBackView.setOnClickListener(mOnClickListener);

        mBottomTitleTV.setOnClickListener(mOnClickListener);
        mBottomBackIV.setOnClickListener(mOnClickListener);

        mFlingIcon.setOnClickListener(mOnClickListener);
        mRefreshIV.setOnClickListener(mOnClickListener);

        mPostmanPoiOverlay.setMarkerItemListener(onPostmanMarkerItemListener);

        mPostmanLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only when the sheet is within 100 pixels of full screen height does a row tap
                // reset the icons and open a CLOSED sheet.
                if (Math.abs(mBottomLayout.getMeasuredHeight() - ScreenUtils.getH
                        (getActivity())) < 100) {
                    if (mBottomBackIV.getVisibility() == View.VISIBLE) {
                        mBottomBackIV.setVisibility(View.GONE);
                    }

                    if (mFlingIcon.getVisibility() == View.GONE) {
                        mFlingIcon.setVisibility(View.VISIBLE);
                    }
                    if (mBottomLayout.getCurrentStatus().equals(MapScrollLayout.Status.CLOSED)) {
                        mBottomLayout.scrollToOpen();
                    }
                }

                // With a group selected, indices refer to the adapter's list, which holds the
                // group's postmen instead of mPostmanList.
                if (mCurrentGroup != null) {
                    if (position < 0 || position >= mPostmanAdapter.getCount() ||
                            mPostmanAdapter.getItem(position) == null) {
                        CNToast.showShort(getActivity(), "该小件员暂无位置信息");
                        return;
                    }
                    String postmanId = ((PostmanGetdistributeResponse.DataBean
                            .PostmanDeliveryDetail) mPostmanAdapter.getItem(position)).poiId;

                    // The tapped item is marked selected and moved to the front of the adapter
                    // list before the marker lookup, so it moves even if the lookup then fails
                    // with the toast.
                    PostmanGetdistributeResponse.DataBean.PostmanDeliveryDetail mDeliveryDetail =
                            (PostmanGetdistributeResponse.DataBean.PostmanDeliveryDetail)
                                    mPostmanAdapter.getItem
                                            (position);
                    if (mDeliveryDetail != null) {
                        mDeliveryDetail.isSelect = true;
                    }
                    if (mPostmanAdapter.getList() != null) {
                        mPostmanAdapter.getList().remove(mDeliveryDetail);
                        mPostmanAdapter.getList().add(0, mDeliveryDetail);
                    }
                    if (TextUtils.isEmpty(postmanId)) {
                        CNToast.showShort(getActivity(), "该小件员暂无位置信息");
                        return;
                    }
                    // Finds the marker through the poiId that initMarker gave the item; an item
                    // without a usable location has no poi item, so the checks below show the
                    // no-location toast.
                    int index = mPostmanPoiOverlay.getPoiItemIndexByPoiId(postmanId);
                    if (index < 0) {
                        CNToast.showShort(getActivity(), "该小件员暂无位置信息");
                        return;
                    }
                    Marker marker = mPostmanPoiOverlay.getMarker(index);
                    if (marker == null) {
                        CNToast.showShort(getActivity(), "该小件员暂无位置信息");
                        return;
                    }
                    // Redraws the list in its new order and scrolls to the moved row at the top
                    // before opening its marker window.
                    mPostmanAdapter.notifyDataSetChanged();
                    mPostmanLV.smoothScrollToPosition(0);
                    mPostmanPoiOverlay.openInWindow(false, marker);


                } else {
                    // Checks bounds against mPostmanList but reads the item from the adapter,
                    // which relies on the adapter showing mPostmanList when no group is selected.
                    if (position < 0 || position >= mPostmanList.size() || mPostmanList.get
                            (position) == null) {
                        CNToast.showShort(getActivity(), "该小件员暂无位置信息");
                        return;
                    }

                    String postmanId = ((PostmanGetdistributeResponse.DataBean
                            .PostmanDeliveryDetail) mPostmanAdapter.getItem
                            (position)).poiId;
                    // The row is marked selected before the poiId check, so it stays marked even
                    // when the toast is shown.
                    mPostmanList.get(position).isSelect = true;
                    if (TextUtils.isEmpty(postmanId)) {
                        CNToast.showShort(getActivity(), "该小件员暂无位置信息");
                        return;
                    }
                    int index = mPostmanPoiOverlay.getPoiItemIndexByPoiId(postmanId);
                    if (index < 0) {
                        CNToast.showShort(getActivity(), "该小件员暂无位置信息");
                        return;
                    }
                    Marker marker = mPostmanPoiOverlay.getMarker(index);
                    if (marker == null) {
                        CNToast.showShort(getActivity(), "该小件员暂无位置信息");
                        return;
                    }
                    mPostmanPoiOverlay.openInWindow(marker);
                }
            }
        });

        mPostmanAdapter.setCallTelListener(new MapPostmanAdapter.CallTelListener() {
            @Override
            public void callTel(PostmanGetdistributeResponse.DataBean.PostmanDeliveryDetail
                                        postmanDeliveryDetail) {
                // Rows with no details or an empty phone number are ignored, so no call is
                // started.
                if (postmanDeliveryDetail == null ||
                        TextUtils.isEmpty(postmanDeliveryDetail.phone)) {
                    return;
                }
                AliQinMobileFragment.callMobile(postmanDeliveryDetail.phone);
            }
        });

    }

    @Override
    public void onDestroy() {
        // The MapView is destroyed before the superclass; the null check covers a fragment
        // destroyed before findView ran.
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        super.onDestroy();

    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == mBackView) {
                mIsClose = true;
                popBackStack();
            }

            // From EXIT the sheet opens to half height, and from CLOSED it goes to EXIT; an OPENED
            // sheet is left as it is.
            if (view == mBottomTitleTV || view == mFlingIcon) {
                if (mBottomLayout.getCurrentStatus().equals(MapScrollLayout.Status.EXIT)) {
                    showHalfLayout();
                } else if (mBottomLayout.getCurrentStatus().equals(MapScrollLayout.Status.CLOSED)) {
                    mBottomLayout.scrollToExit();
                }
            }
            if (view == mRefreshIV) {
                // Clears the selection before requesting, so the reply is shown as the full
                // postman list in refreshView.
                mCurrentGroup = null;
                mCurrentPostman = null;
                requsetData();
            }
        }
    };

    /**
     * True only when the group panel or list is visible and the sheet height equals exactly half
     * the screen height, using integer division.
     */
    private boolean isHalfViewShow() {
        if ((mGroupLayout.getVisibility() == View.VISIBLE
                || mPostmanLV.getVisibility() == View.VISIBLE) && mBottomLayout.getHeight() ==
                ScreenUtils.getH(getActivity()) / 2) {
            return true;
        }
        return false;
    }

    private void showHalfLayout() {
        // The group panel shows only while a group is selected.
        if (mCurrentGroup != null) {
            mGroupLayout.setVisibility(View.VISIBLE);
        } else {
            mGroupLayout.setVisibility(View.GONE);
        }
        if (mBottomBackIV.getVisibility() == View.VISIBLE) {
            mBottomBackIV.setVisibility(View.GONE);
        }

        if (mFlingIcon.getVisibility() == View.GONE) {
            mFlingIcon.setVisibility(View.VISIBLE);
        }

        // scrollToOpen is skipped when already OPENED, so repeated marker taps do not restart the
        // scroll.
        if (!mBottomLayout.getCurrentStatus().equals(MapScrollLayout.Status.OPENED)) {
            mBottomLayout.scrollToOpen();
        }
    }

    /**
     * Shows the group panel to match the selection, hides the fling icon and then animates the
     * sheet to full screen height.
     */
    private void showAllLayout() {
        if (mCurrentGroup != null) {
            mGroupLayout.setVisibility(View.VISIBLE);
        } else {
            mGroupLayout.setVisibility(View.GONE);
        }
        if (mBottomBackIV.getVisibility() == View.GONE) {

        }
        if (mFlingIcon.getVisibility() == View.VISIBLE) {
            mFlingIcon.setVisibility(View.GONE);
        }
        showAllLayoutAnima();
    }

    /**
     * Resets the icons to their collapsed look and sends the sheet to EXIT unless it is already
     * there.
     */
    private void hideHalfLayout() {
        if (mBottomBackIV.getVisibility() == View.VISIBLE) {
            mBottomBackIV.setVisibility(View.GONE);
        }

        if (mFlingIcon.getVisibility() == View.GONE) {
            mFlingIcon.setVisibility(View.VISIBLE);
        }
        if (!mBottomLayout.getCurrentStatus().equals(MapScrollLayout.Status.EXIT)) {
            mBottomLayout.scrollToExit();
        }
    }

    private void hideHalfLayoutAnima() {
    }

    private void showHalfLayoutAnima() {
        if (mBottomLayout.getMeasuredHeight() != ScreenUtils.getH(getActivity()) / 2 && Math
                .abs(mBottomLayout.getMeasuredHeight() - ScreenUtils.getH(getActivity())) < 100) {
        }
    }

    /**
     * Skips the animation when the measured height already equals the screen height.
     */
    private void showAllLayoutAnima() {
        if (mBottomLayout.getMeasuredHeight() == ScreenUtils.getH(getActivity())) {
            return;
        }
        animHeightToView(mBottomLayout, mBottomLayout.getMeasuredHeight(), ScreenUtils.getH
                (getActivity()));
    }

    /**
     * Animates the view's layout height from startHeight to toHeight over ANIMA_DURATION ms; each
     * frame writes the height into the same LayoutParams object and asks the root view for a new
     * layout.
     */
    private void animHeightToView(final View view, final int startHeight, final int toHeight) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startHeight, toHeight);
        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
                view.getRootView().requestLayout();
            }
        });
        valueAnimator.setDuration(ANIMA_DURATION);
        valueAnimator.start();
    }

    /**
     * Rebuilds the sheet for the current selection. A group shows its counts and its postmen, a
     * postman is moved to the top and marked, and with no selection every postman is shown
     * unmarked.
     */
    private void updateData() {
        if (mCurrentGroup != null) {
            mBottomTitleTV.setText(mCurrentGroup.name);
            mGroupSendTV.setText(mCurrentGroup.sendedCount);
            mGroupUnsendTV.setText(mCurrentGroup.unsendCount);
            mGroupUnpickTV.setText(mCurrentGroup.unpickCount);
            mGroupPickTV.setText(mCurrentGroup.pickedCount);
            // Label with the group's postman count, using 0 when the group's list is null or
            // empty.
            mGroupPostmanTV.setText(mCurrentGroup.postmanDeliveryDetailVOs == null || mCurrentGroup
                    .postmanDeliveryDetailVOs.size() == 0 ? "该小组0个小件员" : "该小组" +
                    mCurrentGroup.postmanDeliveryDetailVOs.size() + "个小件员");


            // Matching group entries to mPostmanList by userId makes the list hold mPostmanList
            // objects, which carry the poiId that the row-click marker lookup needs.
            if (mCurrentGroup.postmanDeliveryDetailVOs != null && !mCurrentGroup
                    .postmanDeliveryDetailVOs.isEmpty() && mPostmanList != null && !mPostmanList
                    .isEmpty()) {
                List<PostmanGetdistributeResponse.DataBean.PostmanDeliveryDetail> list = new
                        ArrayList<>();
                // The result follows the group's order, and each matching postman is added once
                // per match; for example, group [u2, u1] against postmen [u1, u2, u3] gives [u2,
                // u1]. Entries with an empty userId never match.
                for (int i = 0; i < mCurrentGroup.postmanDeliveryDetailVOs.size(); i++) {
                    for (int j = 0; j < mPostmanList.size(); j++) {
                        if (!TextUtils.isEmpty(mPostmanList.get(j).userId) && !TextUtils.isEmpty(
                                mCurrentGroup.postmanDeliveryDetailVOs.get(i).userId) && mPostmanList
                                .get(j).userId.equals(
                                        mCurrentGroup.postmanDeliveryDetailVOs.get(i).userId)) {
                            mPostmanList.get(j).isSelect = false;
                            list.add(mPostmanList.get(j));
                        }
                    }
                }

                mPostmanAdapter.setList(list);
            } else {
                // When either list is empty, the group's own entries are shown without matching.
                mPostmanAdapter.setList(mCurrentGroup.postmanDeliveryDetailVOs);
            }
        } else if (mCurrentPostman != null) {
            if (mPostmanList == null || mPostmanList.size() <= 0) {

            } else {
                // The title count is taken before the postman is removed and put back at the
                // front.
                mBottomTitleTV.setText(mPostmanList.size() + "个小件员作业");
                mPostmanList.remove(mCurrentPostman);
                mCurrentPostman.isSelect = true;
                mPostmanList.add(0, mCurrentPostman);

                // Starts at 1 because index 0 now holds the selected postman, whose flag was just
                // set.
                for (int i = 1; i < mPostmanList.size(); i++) {
                    mPostmanList.get(i).isSelect = false;
                }
                mPostmanAdapter.setList(mPostmanList);
                mPostmanLV.smoothScrollToPosition(0);
            }
        } else {
            if (mPostmanList != null && mPostmanList.size() > 0) {
                mBottomTitleTV.setText(mPostmanList.size() + "个小件员作业");
                for (int i = 0; i < mPostmanList.size(); i++) {
                    mPostmanList.get(i).isSelect = false;
                }
            }
            mPostmanAdapter.setList(mPostmanList);
            // Jumps to the top without animation, unlike the smooth scroll used for a selected
            // postman.
            mPostmanLV.setSelection(0);
        }
    }

    private void initMarker() {
        // Returns only when both lists are empty, so a reply with only groups or only postmen
        // still draws markers.
        if ((mPostmanList == null || mPostmanList.size() == 0) && (mGroupList == null || mGroupList
                .size() == 0)) {
            return;
        }
        Iterator<PostmanGetdistributeResponse.DataBean.PostmanDeliveryDetail> iterator =
                mPostmanList.iterator();

        LatLng stationLng = null;

        // One counter numbers all markers in order: groups, then the station, then postmen. For
        // example, 2 groups, a station and 3 postmen give ids "1" and "2", then "3", then "4" to
        // "6".
        int index = 0;
        List<BasePoiOverlay.PoiItemWithArg> poiItemWithArgs = new LinkedList<>();
        Iterator<PostmanGetdistributeResponse.DataBean.WorkGroupDeliveryDetail> groupIterator =
                mGroupList.iterator();
        while (groupIterator.hasNext()) {
            // The counter moves on even for null groups or groups without a location, so the ids
            // can skip numbers.
            index++;
            PostmanGetdistributeResponse.DataBean.WorkGroupDeliveryDetail mDeliveryDetail =
                    groupIterator.next();
            if (mDeliveryDetail == null) {
                continue;
            }
            String title = mDeliveryDetail.name;
            String poiId = index + "";
            String snippet = mDeliveryDetail.unsendCount + "";
            if (!TextUtils.isEmpty(mDeliveryDetail.gis)) {
                // gis is read as "longitude,latitude": the second part becomes the latitude, so
                // "120.1,30.2" gives latitude 30.2 and longitude 120.1. Strings that do not split
                // into exactly two parts are skipped.
                String[] locations = mDeliveryDetail.gis.split(",");
                if (locations == null || locations.length != 2) {

                } else {
                    LatLonPoint latLonPoint = new LatLonPoint(Double.parseDouble(locations[1]),
                            Double.parseDouble(locations[0]));
                    BasePoiOverlay.PoiItemWithArg poiItem = new BasePoiOverlay.PoiItemWithArg
                            (poiId, latLonPoint, title, snippet);
                    poiItem.setArg(mDeliveryDetail);
                    poiItemWithArgs.add(poiItem);
                }
            }
        }

        if (!TextUtils.isEmpty(mData.gis)) {
            String[] locations = mData.gis.split(",");
            if (locations == null || locations.length != 2) {

            } else {
                // The station takes an id only when its location parses, so without it the postmen
                // continue straight after the groups.
                index++;
                stationLng = new LatLng(Double.parseDouble(locations[1]), Double.parseDouble
                        (locations[0]));

                String title = UserManager.getDefaultDistCenter().getName();
                mStationPoiId = index + "";
                LatLonPoint latLonPoint = new LatLonPoint(Double.parseDouble(locations[1]),
                        Double.parseDouble(locations[0]));
                BasePoiOverlay.PoiItemWithArg poiItem = new BasePoiOverlay.PoiItemWithArg
                        (mStationPoiId, latLonPoint, title, null);
                // A LatLng argument marks this item as the station for
                // onPostmanMarkerItemListener, which separates it from group and postman arguments
                // by type.
                poiItem.setArg(stationLng);
                poiItemWithArgs.add(poiItem);
            }
        }

        while (iterator.hasNext()) {
            index++;
            PostmanGetdistributeResponse.DataBean.PostmanDeliveryDetail mDeliveryDetail =
                    iterator.next();
            if (mDeliveryDetail == null) {
                continue;
            }

            String title = mDeliveryDetail.userName;
            String poiId = index + "";
            // The id is written onto the list item before the location check, so a postman without
            // a location still has a poiId but no poi item to match it.
            mDeliveryDetail.poiId = "" + poiId;
            String snippet = mDeliveryDetail.unsendCount + "";
            if (TextUtils.isEmpty(mDeliveryDetail.gis)) {
                continue;
            }
            String[] locations = mDeliveryDetail.gis.split(",");
            if (locations == null || locations.length != 2) {

            } else {
                LatLonPoint latLonPoint = new LatLonPoint(Double.parseDouble(locations[1]),
                        Double.parseDouble(locations[0]));
                BasePoiOverlay.PoiItemWithArg poiItem = new BasePoiOverlay.PoiItemWithArg
                        (poiId, latLonPoint, title, snippet);
                poiItem.setArg(mDeliveryDetail);
                poiItemWithArgs.add(poiItem);
            }
        }

        mPostmanPoiOverlay.addPoiList(poiItemWithArgs);
        mPostmanPoiOverlay.addToMap();
        if (stationLng != null) {
            // After markers are added, the camera centres on the station at zoom 15 whenever the
            // station location parsed.
            mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(stationLng, 15));
        }

        // Runs after addToMap so the station marker exists when setStationTop looks it up.
        setStationTop();
    }

    /**
     * Opens the info window of the station marker from the last initMarker call, returning quietly
     * if the id, poi item or marker cannot be found.
     */
    private void setStationTop() {

        if (TextUtils.isEmpty(mStationPoiId)) {
            return;
        }
        int index = mPostmanPoiOverlay.getPoiItemIndexByPoiId(mStationPoiId);
        if (index < 0) {
            return;
        }
        Marker marker = mPostmanPoiOverlay.getMarker(index);
        if (marker == null) {
            return;
        }
        mPostmanPoiOverlay.openInWindow(false, marker);
    }

    private void updateMarkerLayer(float zoomLevel) {
    }

    @Override
    protected View initDefaultHeader(LayoutInflater inflater, @Nullable ViewGroup rootView) {
        // Inflated without attaching; onCreateView returns this root as the fragment view.
        View headerRootView = inflater.inflate(com.milavan.middleware.common.R.layout.app_container, rootView, false);
        initTitleView(headerRootView);
        return headerRootView;
    }

    private void initTitleView(View headerRootView) {
        UmbraActivity activity = (UmbraActivity) getActivity();
        // Sets the container that onCreateView inflates the map layout into.
        mRootLayout = (FragmentRootLayout) findElementById(headerRootView, com.milavan.middleware.common.R.id
                .appcommon_container);
    }

    private void startLocation() {
        // Posted to the MapView so the request runs on the UI thread after the current work.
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

        LocationManager.getInstance().registerLocationListener(getContext(), new
                LocationManager.onLocationListener() {
                    @Override
                    public void onLocationChanged(boolean isSucc, AMapLocation amapLocation) {
                        // The listener removes itself on its first callback, so each
                        // requestLocation gets one update.
                        LocationManager.getInstance().unRegisterLocationListener(this);
                        if (mIsFirstRequestLocation) {
                            showBusy(false);
                        }
                        mIsFirstRequestLocation = false;
                        if (isSucc && amapLocation != null) {
                            LatLng cur = new LatLng(amapLocation.getLatitude(), amapLocation
                                    .getLongitude());
                        }
                    }
                });
    }

    @Override
    public PermissionManager.PermissionDef getPermission() {
        return PermissionManager.PermissionDef.PAGE_NO_PERMISSION;
    }

    /**
     * Returns the group's items whose isSelected is true, in list order, or an empty list when
     * none are selected.
     */
    protected ArrayList<WayBillItem> findSelectedWayBills(WayItemGroup group) {
        Iterator<WayBillItem> iter = group.mItems.iterator();
        ArrayList<WayBillItem> waybills = new ArrayList<>();
        while (iter.hasNext()) {
            WayBillItem item = iter.next();
            if (item.isSelected()) {
                waybills.add(item);
            }
        }

        return waybills;
    }

    private OnMapMarkerItemListener onPostmanMarkerItemListener = new OnMapMarkerItemListener() {
        @Override
        public void onClickMarker(boolean opened, BasePoiOverlay.PoiItemWithArg item) {
            // The argument type set in initMarker tells which marker was tapped: a postman detail
            // selects that postman, a LatLng is the station and clears both selections, and
            // anything else is treated as a work group.
            if (opened) {
                if (item.getArg() instanceof
                        PostmanGetdistributeResponse.DataBean.PostmanDeliveryDetail) {
                    mCurrentPostman = (PostmanGetdistributeResponse.DataBean
                            .PostmanDeliveryDetail) item.getArg();
                    mCurrentGroup = null;
                } else if (item.getArg() instanceof LatLng) {
                    mCurrentPostman = null;
                    mCurrentGroup = null;
                } else {
                    mCurrentGroup = (PostmanGetdistributeResponse.DataBean
                            .WorkGroupDeliveryDetail) item.getArg();
                    mCurrentPostman = null;
                }
                showHalfLayout();
                // updateData runs after the sheet opens and rebuilds the list for the new
                // selection.
                updateData();
            } else {
                hideHalfLayout();
            }
        }
    };

    private OnMapMarkerItemListener onStationMarkerItemListener = new OnMapMarkerItemListener() {
        @Override
        public void onClickMarker(boolean opened, BasePoiOverlay.PoiItemWithArg item) {

        }
    };

    @Override
    public void doSubmitSuccess(DoFedbackRequest request, DoFedbackResponse response) {

    }

    @Override
    public boolean onBackPressed() {
        // An OPENED or CLOSED sheet is collapsed to EXIT and the back press is consumed; only from
        // EXIT does back reach the superclass.
        if (mBottomLayout.getCurrentStatus().equals(MapScrollLayout.Status.OPENED) || mBottomLayout
                .getCurrentStatus().equals(MapScrollLayout.Status.CLOSED)) {
            hideHalfLayout();
            return true;
        } else if (mIsClose) {
            return super.onBackPressed();
        } else {
            return super.onBackPressed();
        }
    }
}
