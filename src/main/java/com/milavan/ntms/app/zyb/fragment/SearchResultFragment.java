/*
 * Shows search hits (shops, orders, waybills) as one list grouped by parent, lets the user select
 * a pending order, and then sign, reject or detain it from three bottom buttons. newInstance
 * stores the keyword and hits in the arguments. initView reads them back, flattens them with
 * convertList, binds the adapter and listeners in initList, and prefetches reject reasons with
 * requestReason. The adapter's current item index is the shared selection state: row taps toggle
 * it, updateBottomStatus enables or disables the bar from it, and each action reads the selected
 * order through getCurrentVaildOrderItem. Sign and reject can first check that the device is
 * within 1000 m of the order's shop. Results come back through onFragmentResult or the EventBus
 * handler, which update the order, clear the selection and refresh the list.
 */
package com.milavan.ntms.app.zyb.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.base.HeaderFragment;
import com.milavan.middleware.common.cache.ReasonCache;
import com.milavan.middleware.common.frame.FrameAdapter;
import com.milavan.middleware.common.mtop.MtopImpl;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.activity.StartAction;
import com.milavan.ntms.app.zyb.adapter.DeliverGoodsItemAdapter;
import com.milavan.ntms.app.zyb.dialog.ChoiceFromBottomDialogFragment;
import com.milavan.ntms.app.zyb.fragment.scan.UnTakeGoodsFragment;
import com.milavan.ntms.app.zyb.fragment.sign.DetainedFragment;
import com.milavan.ntms.app.zyb.fragment.sign.RejectReceiveFragment;
import com.milavan.ntms.app.zyb.fragment.sign.SignScanFragment;
import com.milavan.ntms.app.zyb.mtop.request.QueryRefuseCauseRequest;
import com.milavan.ntms.app.zyb.mtop.response.QueryRefuseCauseResponse;
import com.milavan.ntms.app.zyb.mtop.result.OrderItem;
import com.milavan.ntms.app.zyb.mtop.result.ShopItem;
import com.milavan.ntms.app.zyb.mtop.result.WaybillItem;
import com.milavan.umbra.common.bridge.pool.AsynEventException;
import com.milavan.wireless.sdk.map.LocationManager;
import com.milavan.wireless.sdk.uikit.dialog.TwoBtnFromBottomDialogFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc: 搜索结果页面
 */
public class SearchResultFragment extends HeaderFragment {
    /**
     * 搜索关键词
     */
    private static final String KEY_SEARCH_KEY = "key_search_key";

    /**
     * 搜索结果
     */
    private static final String KEY_SEARCH_RESULT = "key_search_result";
    /**
     * 获取拒绝签收原因
     */
    private static final int WHAT_10001 = 65537;
    /**
     * 数据Adapter
     */
    private DeliverGoodsItemAdapter mAdapter;
    /**
     * 数据列表
     */
    private ListView mListView;
    /**
     * Bottom bar buttons routed by mOnViewClickListener; updateBottomStatus enables all three
     * together, only while isCanSign holds.
     */
    private View mDetainedBottomView;
    private View mLeftBottomView;
    private View mRightBottomView;
    /**
     * Overlay over the bottom bar, made visible whenever the buttons are disabled.
     */
    private View mBottomCoverView;
    /**
     * 搜索数据
     */
    private ArrayList<? extends Parcelable> mSearchData;
    /**
     * 转换的数据
     */
    private List<Object> mConvertList;
    /**
     * Read from the arguments in initView and shown as the header title; stays null when no
     * arguments were given.
     */
    private String mSearchKey;
    /**
     * Set true by rejectOrder so that reasons arriving later in onHandlerResult open the reject
     * page at once; cleared on a request error or when the reasons are unusable.
     */
    private boolean showReject;
    /**
     * 是否在电子围栏内
     */
    protected boolean inElectricFence;
    /**
     * 订单详情点击监听
     */
    private FrameAdapter.OnSubItemClickListener mOnOrderDetailClickListener = new FrameAdapter.OnSubItemClickListener() {
        @Override
        public void onSubItemClick(FrameAdapter frameAdapter, View view,
                                   int location, long itemId, View v, int subLocation) {
            // Opens the untaken-goods page for the tapped row, passing the order and its sub-type.
            OrderItem item = (OrderItem) frameAdapter.getItem(location);
            UnTakeGoodsFragment fragment = UnTakeGoodsFragment.newInstance(item, item.getOrderSubType());
            showFragment(fragment, true, true);
        }
    };

    /**
     * 门店详情点击监听
     */
    private FrameAdapter.OnSubItemClickListener mOnShopDetailListener = new FrameAdapter.OnSubItemClickListener() {
        @Override
        public void onSubItemClick(FrameAdapter frameAdapter, View view,
                                   int location, long itemId, View v, int subLocation) {
            // The list mixes parent rows, shops and orders, so only a ShopItem row opens the shop
            // detail page.
            if (frameAdapter.getItem(location) instanceof ShopItem) {
                LoadShopDetailFragment fragment = LoadShopDetailFragment.newInstance((ShopItem) frameAdapter.getItem(location));
                showFragment(fragment, true, true);
            }
        }
    };

    /**
     * 导航点击监听
     */
    private FrameAdapter.OnSubItemClickListener mOnNaviClickListener = new FrameAdapter.OnSubItemClickListener() {
        @Override
        public void onSubItemClick(FrameAdapter frameAdapter, View view,
                                   int location, long itemId, View v, int subLocation) {
            // Navigation starts only for a non-null ShopItem row; other rows are ignored.
            Object shop = frameAdapter.getItem(location);
            if (shop == null) {
                return;
            }
            if (shop instanceof ShopItem) {
                StartAction.startOtherNavi(SearchResultFragment.this, (ShopItem) shop);
            }
        }
    };

    /**
     * 打电话点击监听
     */
    private FrameAdapter.OnSubItemClickListener mOnPhoneClickListener = new FrameAdapter.OnSubItemClickListener() {

        @Override
        public void onSubItemClick(FrameAdapter frameAdapter, View view,
                                   int location, long itemId, View v, int subLocation) {
            // ACTION_DIAL only opens the dialer with the shop contact number filled in; the user
            // still places the call.
            Uri uri = Uri.parse("tel:" + ((ShopItem) frameAdapter.getItem(location)).getToContactPhone());
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            startActivity(intent);
        }
    };

    /**
     * 订单签收点击监听
     */
    private FrameAdapter.OnSubItemClickListener mOnOrderSignClickListener = new FrameAdapter.OnSubItemClickListener() {
        @Override
        public void onSubItemClick(FrameAdapter frameAdapter, View view,
                                   int location, long itemId, View v, int subLocation) {
            // Ignores rows that are not orders, e.g. the shop or parent rows convertList inserts.
            Object obj = frameAdapter.getItem(location);
            if (obj == null || !(obj instanceof OrderItem)) {
                return;
            }

            OrderItem order = (OrderItem) obj;
            // The shop's parent supplies the schedule center code for the signed-detail page, so
            // orders without both levels are skipped.
            if (order.getParent() == null || order.getParent().getParent() == null) {
                return;
            }

            // A finished order opens its signed detail page. Otherwise the tap toggles selection:
            // with row 3 selected, tapping 3 sets -1 (nothing selected), while tapping 5 moves the
            // selection to 5.
            if (order.isSendFinish()) {
                SignedOrderDetailFragment fragment = SignedOrderDetailFragment.newInstance(order.getParent().getParent().getScheduleCenterCode(), order.getOrderCode(), order.getTransOrderCode());
                showFragment(fragment, true, true);
            } else {
                if (mAdapter.getCurrentItemIndex() == (location)) {
                    mAdapter.setCurrentItemIndex(-1);
                } else {
                    mAdapter.setCurrentItemIndex(location);
                }
                // Redraws rows so the check mark follows the new index, then re-evaluates the
                // bottom buttons for the new selection.
                mAdapter.notifyDataSetChanged();
                updateBottomStatus();
            }
        }
    };

    /**
     * 订单名称点击监听
     */
    private FrameAdapter.OnSubItemClickListener mOnOrderSignDetailClickListener = new FrameAdapter.OnSubItemClickListener() {
        @Override
        public void onSubItemClick(FrameAdapter frameAdapter, View view,
                                   int location, long itemId, View v, int subLocation) {
            Object obj = frameAdapter.getItem(location);
            if (obj == null || !(obj instanceof OrderItem)) {
                return;
            }

            OrderItem order = (OrderItem) obj;
            if (order.getParent() == null || order.getParent().getParent() == null) {
                return;
            }

            // Same toggle and detail rules as the check-box listener, reached by tapping the order
            // name instead.
            if (!order.isSendFinish()) {
                if (mAdapter.getCurrentItemIndex() == (location)) {
                    mAdapter.setCurrentItemIndex(-1);
                } else {
                    mAdapter.setCurrentItemIndex(location);
                }
                mAdapter.notifyDataSetChanged();
                updateBottomStatus();
            } else {//已经完成签收时，进入已签收订单详情页面
                SignedOrderDetailFragment fragment = SignedOrderDetailFragment.newInstance(order.getParent().getParent().getScheduleCenterCode(), order.getOrderCode(), order.getTransOrderCode());
                showFragment(fragment, true, true);
            }

        }
    };

    /**
     * Compares the clicked view by identity against the three bottom buttons; any other view does
     * nothing.
     */
    private View.OnClickListener mOnViewClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mDetainedBottomView == v) {
                detainedOrder();
            } else if (mLeftBottomView == v) {
                dealRejectOrderClick();
            } else if (mRightBottomView == v) {
                dealSignOrderClick();
            }
        }
    };

        /**
     * 是否可以签收订单
     */
    private boolean isCanSign() {
        // Index -1 means nothing is selected, so the bounds check fails and signing is refused. A
        // selected order row allows signing unless its status is 600, 700 or 800; for example,
        // status 500 gives true.
        if (mAdapter.getCurrentItemIndex() >= 0
                && mAdapter.getCurrentItemIndex() < mAdapter.getCount()) {
            Object object = mAdapter.getItem(mAdapter.getCurrentItemIndex());
            if (object == null) {
                return false;
            } else if (!(object instanceof OrderItem)) {
                return false;
            }

            OrderItem order = (OrderItem) object;
            if (order.getOrderStatus() == 700
                    || order.getOrderStatus() == 600
                    || order.getOrderStatus() == 800) {
                return false;
            }
        } else {
            return false;
        }

        return true;
    }
    /**
     * 更新底部按钮状态
     */
    private void updateBottomStatus() {
        // Returns early when isActivateView reports false, so the bottom views are left untouched
        // then.
        if (!isActivateView()) {
            return;
        }

        // Both branches set enabled and selected the same way on all three buttons, toggle the
        // cover, and recolour only the right button.
        if (isCanSign()) {
            mBottomCoverView.setVisibility(View.INVISIBLE);
            mDetainedBottomView.setEnabled(true);
            mLeftBottomView.setEnabled(true);
            mRightBottomView.setEnabled(true);
            mDetainedBottomView.setSelected(true);
            mLeftBottomView.setSelected(true);
            mRightBottomView.setSelected(true);
            mRightBottomView.setBackgroundResource(R.color.colornew1);
        } else {
            mBottomCoverView.setVisibility(View.VISIBLE);
            mDetainedBottomView.setEnabled(false);
            mLeftBottomView.setEnabled(false);
            mRightBottomView.setEnabled(false);
            mDetainedBottomView.setSelected(false);
            mLeftBottomView.setSelected(false);
            mRightBottomView.setSelected(false);
            mRightBottomView.setBackgroundResource(R.color.textcolornew4);
        }

    }
    /**
     * Keyword and hits travel in the arguments bundle and are read back in initView.
     */
    public static SearchResultFragment newInstance(String searchKey, ArrayList<Parcelable> searchData) {
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle args = new Bundle();
        args.putString(KEY_SEARCH_KEY, searchKey);
        args.putParcelableArrayList(KEY_SEARCH_RESULT, searchData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onEventMainThread receives OrderItem
        // events for the fragment's whole life.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The header layout is the returned root; the search result content is inflated into
        // mRootLayout inside it.
        View v = initDefaultHeader(inflater, container);
        inflater.inflate(R.layout.appzyb_fragment_search_result, mRootLayout);
        return v;
    }

    @Override
    protected void findView(View v, Bundle savedInstanceState) {
        mListView = (ListView) v.findViewById(R.id.lv_data);
        mDetainedBottomView = v.findViewById(R.id.layout_trans_bottom_detained);
        mLeftBottomView = v.findViewById(R.id.layout_trans_bottom_left);
        mRightBottomView = v.findViewById(R.id.layout_trans_bottom_right);
        mBottomCoverView = v.findViewById(R.id.layout_trans_bottom_cover_id);
    }

    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        super.initView(v, savedInstanceState);

        // Without arguments both lists start empty and the title stays empty.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mSearchKey = bundle.getString(KEY_SEARCH_KEY);
            mSearchData = bundle.getParcelableArrayList(KEY_SEARCH_RESULT);
            mConvertList = convertList((List<? extends Parcelable>) mSearchData);
        } else {
            mSearchData = new ArrayList<>();
            mConvertList = new ArrayList<>();
        }

        // Hides the header's search group and shows the keyword as the title.
        mTitleHolder.mSearchGroup.setVisibility(View.GONE);
        mTitleHolder.mTitleView.setText(mSearchKey);

        // The adapter and listeners are bound first; the reason prefetch does not depend on the
        // list.
        initList();
        requestReason();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // No row is selected at this point, so the bar starts disabled with the cover shown.
        updateBottomStatus();
    }

    private void initList() {
        // An existing adapter is reused and only refilled with the converted list.
        if (mAdapter == null) {
            mAdapter = new DeliverGoodsItemAdapter(getContext());
        }
        mAdapter.updateItems(mConvertList);

        mListView.setAdapter(mAdapter);

        // Each sub-view id inside a row gets its own handler; the adapter dispatches taps by id.
        mAdapter.setOnSubItemClickListener(R.id.item_trans_shop_navi, mOnNaviClickListener);
        mAdapter.setOnSubItemClickListener(R.id.item_trans_shop_phone, mOnPhoneClickListener);
        mAdapter.setOnSubItemClickListener(R.id.item_trans_order_waybill_number, mOnOrderDetailClickListener);
        mAdapter.setOnSubItemClickListener(R.id.item_trans_order_check, mOnOrderSignClickListener);
        mAdapter.setOnSubItemClickListener(R.id.item_trans_order_name, mOnOrderSignDetailClickListener);
        mAdapter.setOnSubItemClickListener(R.id.item_trans_shop_info_parent_id, mOnShopDetailListener);

        mDetainedBottomView.setOnClickListener(mOnViewClickListener);
        mLeftBottomView.setOnClickListener(mOnViewClickListener);
        mRightBottomView.setOnClickListener(mOnViewClickListener);
    }

    /**
     * 重新组织数据
     *
     * @param srcList 搜索结果
     * @return 按门店、订单层级组织的列表
     */
    private List<Object> convertList(List<? extends Parcelable> srcList) {
        // Flattens hits into rows ordered shop's parent, shop, orders. A ShopItem brings all its
        // orders. An OrderItem, or the order of a WaybillItem, goes right after its shop if that
        // shop is already listed, otherwise parent, shop and order are appended. Example: hits [A,
        // B], both orders of shop S whose parent is P, give [P, S, A] and then [P, S, B, A].
        ArrayList<Object> list = new ArrayList<>();
        if (srcList == null) {
            return list;
        }

        for (Object obj : srcList) {
            if (obj instanceof ShopItem) {
                ShopItem shop = (ShopItem) obj;
                // Membership uses the items' equals, so a shop already added is not added again
                // with its orders.
                if (!list.contains(shop)) {
                    list.add(shop.getParent());
                    list.add(shop);
                    list.addAll(shop.getOrderList());
                }
            } else if (obj instanceof OrderItem) {
                OrderItem order = (OrderItem) obj;
                // Orders without a shop have no row to hang under and are dropped.
                if (order.getParent() == null) {
                    continue;
                }
                ShopItem shop = order.getParent();
                // An order already added, for example through its shop, is not listed twice.
                if (list.contains(order)) {
                    continue;
                }
                if (list.contains(shop)) {
                    int index = list.indexOf(shop);
                    list.add(index + 1, order);
                } else {
                    list.add(shop.getParent());
                    list.add(shop);
                    list.add(order);
                }
            } else if (obj instanceof WaybillItem) {
                WaybillItem waybill = (WaybillItem) obj;
                // A waybill needs both its order and that order's shop; otherwise it is skipped.
                if (waybill.getParent() == null
                        || waybill.getParent().getParent() == null) {
                    continue;
                }
                OrderItem order = waybill.getParent();
                ShopItem shop = order.getParent();
                // Several waybills of one order collapse into a single order row.
                if (list.contains(order)) {
                    continue;
                }
                if (list.contains(shop)) {
                    int index = list.indexOf(shop);
                    list.add(index + 1, order);
                } else {
                    list.add(shop.getParent());
                    list.add(shop);
                    list.add(order);
                }
            }
        }

        return list;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes every menu item so this page shows no options menu.
        menu.clear();//不需要menu
    }

    @Override
    public void onError(Object handler, int id, String message, AsynEventException e) {
        // A failed reason request cancels any pending automatic opening of the reject page.
        if (WHAT_10001 == id) {
            showReject = false;
        }
    }

    @Override
    public void onHandlerResult(Object handler, int id, Object result) {
        // Reasons are cached under 104 only when there are more than one. A list of one or zero
        // entries leaves the cache empty and clears showReject, so the next reject press requests
        // the reasons again.
        if (WHAT_10001 == id) {
            //退单原因列表
            if (result == null || !(result instanceof QueryRefuseCauseResponse)) {
                // A result of the wrong type returns without touching showReject.
                return;
            }
            QueryRefuseCauseResponse response = (QueryRefuseCauseResponse) result;
            if (response.getData() == null
                    || response.getData().getReasons() == null) {
                showReject = false;
                return;
            }

            ArrayList list = new ArrayList<>(
                    response.getData().getReasons());
            if (list.size() > 1) {
                ReasonCache.putReasonList(104,
                        list);
                // Opens the reject page now if the user pressed reject while the cache was still
                // empty.
                if (showReject) {
                    showRejectRectiveFragment();
                }
            } else {
                showReject = false;
            }
        } else {
            // Results for other request ids go to the base class.
            super.onHandlerResult(handler, id, result);
        }
    }

    /**
     * 当底部拒收时候判断是否要求在电子围栏内
     */
    private void dealRejectOrderClick() {
        // Nothing happens without a selected order row.
        if (getCurrentVaildOrderItem() == null) {
            return;
        }
        // A boolean resource decides whether the location check runs at all.
        boolean check_local = getResources().getBoolean(R.bool.sign_distance_affirm);
        if (!check_local) {
            rejectOrder();
        } else {
            // The busy indicator stays until the first location callback, and the listener
            // unregisters itself there, so it handles one fix only.
            showBusy(true);
            LocationManager.getInstance().registerLocationListener(getContext(), new LocationManager.onLocationListener() {
                @Override
                public void onLocationChanged(boolean isSuccess, AMapLocation aMapLocation) {
                    LocationManager.getInstance().unRegisterLocationListener(this);
                    showBusy(false);
                    // If no location fix is obtained, the order is treated as outside the fence
                    // but the reject still goes ahead.
                    if (!isSuccess) {
                        inElectricFence = false;
                        rejectOrder();
                        return;
                    }
                    // Within 1000 m counts as inside the fence; isOverOneKM also returns false
                    // when the shop has no valid position, so that case counts as inside too.
                    inElectricFence = !isOverOneKM(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    if (inElectricFence) {
                        rejectOrder();
                        return;
                    }
                    // A dialog already found under the looked-up tag is dismissed first. OK on the
                    // new dialog continues through mOnRejectDialogListener, and cancel leaves the
                    // order as it is.
                    ChoiceFromBottomDialogFragment dialog = (ChoiceFromBottomDialogFragment) getFragmentManager().findFragmentByTag(TwoBtnFromBottomDialogFragment.TAG);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    dialog = ChoiceFromBottomDialogFragment.newInstance();
                    dialog.setTitle("当前位置距离门店超过一公里，是否继续拒收？");
                    dialog.setOnChoiceClicklistener(mOnRejectDialogListener);
                    dialog.show(getFragmentManager(), ChoiceFromBottomDialogFragment.TAG);
                }
            });
        }
    }

    /**
     * 拒收订单
     */
    private void rejectOrder() {
        // The flag is set before showing so that, if the reasons must be fetched first,
        // onHandlerResult can open the page when they arrive.
        showReject = true;
        showRejectRectiveFragment();
    }

    /**
     * 显示拒收页面
     */
    private void showRejectRectiveFragment() {
        // Needs the order, its shop and the shop's parent, whose schedule center and load order
        // codes go to the reject page. With an empty cache it only requests the reasons; otherwise
        // it opens RejectReceiveFragment with request code 10002 and the current inElectricFence
        // value.
        OrderItem order = getCurrentVaildOrderItem();
        if (order == null || order.getParent() == null
                || order.getParent().getParent() == null) {
            return;
        }
        List<ReasonCache.IReason> reasons = ReasonCache.getReasonList(104);
        if (reasons == null || reasons.size() < 1) {
            requestReason();
        } else {
            ArrayList list = new ArrayList<>(reasons);
            showFragmentForResult(
                    RejectReceiveFragment.newInstance(order.getParent(), order,
                            order.getParent().getParent().getScheduleCenterCode(), order.getParent().getParent().getLoadOrderCode(), list, inElectricFence),
                    true, true, 10002);
        }
    }

    /**
     * 请求拒收原因
     */
    private void requestReason() {
        // Requests from the server only when the cache under 104 is empty; a filled cache makes
        // this a no-op.
        List<ReasonCache.IReason> list = ReasonCache.getReasonList(104);
        if (list == null || list.size() < 1) {
            MtopImpl.requestMtop(WHAT_10001,
                    new QueryRefuseCauseRequest(PermissionManager.getDefaultPermission()), this);
        }
    }

    /**
     * 底部签收的处理逻辑
     */
    private void dealSignOrderClick() {
        // Mirrors the reject flow, except a failed location fix signs directly and inElectricFence
        // is not changed.
        if (getCurrentVaildOrderItem() == null) {
            return;
        }
        boolean check_local = getResources().getBoolean(R.bool.sign_distance_affirm);
        if (!check_local) {
            signOrder();
        } else {
            showBusy(true);
            LocationManager.getInstance().registerLocationListener(getContext(), new LocationManager.onLocationListener() {
                @Override
                public void onLocationChanged(boolean isSuccess, AMapLocation aMapLocation) {
                    LocationManager.getInstance().unRegisterLocationListener(this);
                    showBusy(false);
                    if (!isSuccess) {
                        signOrder();
                        return;
                    }
                    // Beyond 1000 m the user must confirm before signing; otherwise the scan page
                    // opens directly.
                    if (isOverOneKM(aMapLocation.getLatitude(), aMapLocation.getLongitude())) {
                        ChoiceFromBottomDialogFragment dialog = (ChoiceFromBottomDialogFragment) getFragmentManager().findFragmentByTag(TwoBtnFromBottomDialogFragment.TAG);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        dialog = ChoiceFromBottomDialogFragment.newInstance();
                        dialog.setTitle("当前位置距离门店超过一公里，是否继续签收？");
                        dialog.setOnChoiceClicklistener(mOnSignDialogListener);
                        dialog.show(getFragmentManager(), ChoiceFromBottomDialogFragment.TAG);
                    } else {
                        signOrder();
                    }
                }
            });
        }
    }

    /**
     * 签收订单
     */
    private void signOrder() {
        // Opens the sign scan page with request code 1000; its result is applied in
        // onFragmentResult.
        OrderItem item = getCurrentVaildOrderItem();
        if (item == null) {
            return;
        }
        showFragmentForResult(SignScanFragment.newInstance(item), true, false,
                1000);
    }

    /**
     * 位置是否距离门店超过一公里
     *
     * @param lat 当前纬度
     * @param lon 当前经度
     * @return 超过一公里返回true
     */
    private boolean isOverOneKM(double lat, double lon) {
        // Returns false when there is no selected order, no shop, or no valid shop position, so
        // these cases count as near the shop.
        OrderItem orderItem = getCurrentVaildOrderItem();
        if (orderItem == null || orderItem.getParent() == null) {
            return false;
        }

        ShopItem shop = orderItem.getParent();
        if (!shop.isValidGeometry()) {
            return false;
        }
        // The comparison is strict, so exactly 1000 m still counts as within one kilometre.
        return calculatePointDistance(lat, lon, shop.getLat(),
                shop.getLon()) > 1000;
    }

    /**
     * 地理位置的长度
     *
     * @param startLat 起点纬度
     * @param startLon 起点经度
     * @param endLat   终点纬度
     * @param endLon   终点经度
     * @return 两点距离（米）
     */
    private int calculatePointDistance(double startLat, double startLon,
                                       double endLat, double endLon) {
        // AMapUtils returns a float distance in metres, and the cast truncates it: 1000.9 becomes
        // 1000, which isOverOneKM treats as not over.
        return (int) AMapUtils.calculateLineDistance(new LatLng(startLat, startLon),
                new LatLng(endLat, endLon));
    }


    /**
     * 获取当前选中的订单
     */
    private OrderItem getCurrentVaildOrderItem() {
        // Same bounds check as isCanSign but without the status filter, so an order in status 600,
        // 700 or 800 is still returned if it is selected.
        if (mAdapter.getCurrentItemIndex() >= 0
                && mAdapter.getCurrentItemIndex() < mAdapter.getCount()) {
            Object object = mAdapter.getItem(mAdapter.getCurrentItemIndex());
            if (!(object instanceof OrderItem)) {
                return null;
            }
            return (OrderItem) object;
        }
        return null;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        // Cancelled or failed child pages go to the base class and leave the selection as it was.
        if (Activity.RESULT_OK != resultCode) {
            super.onFragmentResult(requestCode, resultCode, data);
            return;
        }
        // Code 1000 (sign) and 10002 (reject) return the new order status as an Integer; 10003
        // (detain) marks the order delayed. Each case stamps the shop's arrive time with the
        // current time.
        if (requestCode == 1000) {
            OrderItem order = getCurrentVaildOrderItem();
            // An early return here also skips clearing the selection below.
            if (order == null || order.getParent() == null) {
                return;
            }
            order.setOrderStatus((Integer) data);
            order.getParent().setArriveTime(System.currentTimeMillis());

        } else if (requestCode == 10002) {
            OrderItem order = getCurrentVaildOrderItem();
            if (order == null || order.getParent() == null) {
                return;
            }
            order.setOrderStatus((Integer) data);
            order.getParent().setArriveTime(System.currentTimeMillis());

        }else if (10003 == requestCode){
            OrderItem order = getCurrentVaildOrderItem();
            if (order == null || order.getParent() == null) {
                return;
            }
            order.setIsDelay();
            order.getParent().setArriveTime(System.currentTimeMillis());
        }
        // After any OK result the selection is cleared, which redraws the rows and disables the
        // bottom bar again.
        mAdapter.setCurrentItemIndex(-1);
        mAdapter.notifyDataSetChanged();
        updateBottomStatus();
    }

    /**
     * 滞留订单
     */
    private void detainedOrder() {
        // Needs the order, its shop and the shop's parent for the codes passed to the detain page,
        // which reports back with request code 10003.
        OrderItem orderItem = getCurrentVaildOrderItem();
        if (orderItem == null || orderItem.getParent() == null || orderItem.getParent().getParent() == null) {
            return;
        }
        showFragmentForResult(DetainedFragment.newInstance(orderItem.getParent(), orderItem, orderItem.getParent().getParent().getScheduleCenterCode(), orderItem.getParent().getParent().getLoadOrderCode()), true, true, 10003);
    }

    /**
     * OK re-runs rejectOrder without checking the location again; cancel does nothing.
     */
    private ChoiceFromBottomDialogFragment.OnChoiceClicklistener mOnRejectDialogListener = new ChoiceFromBottomDialogFragment.OnChoiceClicklistener() {
        @Override
        public void onClickOk() {
            rejectOrder();
        }

        @Override
        public void onClickCancel() {

        }
    };

    /**
     * OK opens the scan page despite the distance; cancel leaves the selection unchanged.
     */
    private ChoiceFromBottomDialogFragment.OnChoiceClicklistener mOnSignDialogListener = new ChoiceFromBottomDialogFragment.OnChoiceClicklistener() {
        @Override
        public void onClickOk() {
            signOrder();
        }

        @Override
        public void onClickCancel() {

        }
    };


    /**
     * EventBus calls this on the main thread for each posted OrderItem. It applies only when the
     * order code matches the selected order, copying the status into that order, stamping its
     * shop's arrive time, and clearing the selection.
     */
    public void onEventMainThread(OrderItem orderItem) {
        if (orderItem == null) {
            return;
        }
        OrderItem tempOrder = getCurrentVaildOrderItem();
        if (tempOrder == null) {
            return;
        }
        if (!orderItem.getOrderCode().equals(tempOrder.getOrderCode())) {
            return;
        }

        tempOrder.setOrderStatus(orderItem.getOrderStatus());
        tempOrder.getParent().setArriveTime(System.currentTimeMillis());
        mAdapter.setCurrentItemIndex(-1);
        mAdapter.notifyDataSetChanged();
        updateBottomStatus();
    }


}
