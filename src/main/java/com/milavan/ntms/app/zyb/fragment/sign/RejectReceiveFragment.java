/*
 * Shows one order's items as a rejection checklist, keeps the user's picks and their reasons, and
 * on confirm turns them into RejectReceiveParams for the reject-sign scan page. Orders whose sub
 * type is 3 are handled per goods item, each with a sign count; all other orders are handled per
 * waybill package, and the flag isQzcOrder picks which list pair every method reads. onCreate
 * reads the arguments from newInstance and presets default reasons, then initView wires the
 * OrderInfoView callbacks that add to or remove from the reject list. In DD mode each pick, or
 * select-all, opens DDRejectReasonFragment, and onFragmentResult and onViewCreated then write back
 * or undo that pick through curSelectInfo.
 */
package com.milavan.ntms.app.zyb.fragment.sign;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.milavan.middleware.common.base.HeaderFragment;
import com.milavan.middleware.common.cache.ReasonCache;
import com.milavan.middleware.common.utils.LogUtil;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.fragment.scan.RejectScanFragment;
import com.milavan.ntms.app.zyb.mtop.result.OrderItem;
import com.milavan.ntms.app.zyb.mtop.result.RejectSkuItem;
import com.milavan.ntms.app.zyb.mtop.result.ShopItem;
import com.milavan.ntms.app.zyb.mtop.result.SkuItem;
import com.milavan.ntms.app.zyb.mtop.result.WaybillItem;
import com.milavan.ntms.app.zyb.widget.OrderInfoView;
import com.milavan.wireless.sdk.uikit.CNToast;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *
 * 拒收签收清单界面
 */
public class RejectReceiveFragment extends HeaderFragment {

    /**
     * Request code for RejectScanFragment, opened from the header button in goods mode; its
     * RESULT_OK data is a list of SkuItem that gets merged into the reject list.
     */
    public static final int REQ_REJECT = 30001;
    /**
     * Request code for RejectSignScanFragment; its OK result is passed up to this page's own
     * caller.
     */
    public static final int REQ_REJECT_SCAN = 30002;

    /**
     * 拒收签收请求参数
     */
    public static final String KEY_SCHEDULE_CENTER_CODE = "key_schedule_center_code";
    public static final String KEY_LOAD_ORDER_CODE = "key_load_order_code";
    public static final String KEY_REJECT_CAUSES = "key_reject_causes";

    /**
     * Read from KEY_INELECTRICFENCE and copied unchanged into the built params.
     */
    private boolean inElectricFence;

    WaybillItem selectedWayBillItem;
    SkuItem selectedSkuItem;
    /**
     * Overwritten by every successful buildRejectReceiveParams: 700 when every source item is
     * rejected in full, 800 for a partial rejection.
     */
    private int signMethod = 700;

    private boolean mock = false;
    /**
     * True when the order sub type is 3; then srcSkuItems and mRejectSkuList are used, and
     * mRejectList stays null because onCreate never creates it in this mode.
     */
    private boolean isQzcOrder;

    /**
     * Reason choices in tag order: a tag position reported by OrderInfoView indexes this list, and
     * entry 0 is the default reason outside DD mode.
     */
    private ArrayList<ReasonCache.IReason> rejectCauses;

    private String scheduleCenterCode;
    private String loadOrderCode;

    /**
     * Waybills picked for rejection, in pick order; created only for non-goods orders, and
     * compared by size with srcWaybillItems to tell full from partial rejection.
     */
    private List<WaybillItem> mRejectList;
    /**
     * Goods picked for rejection; created only in goods mode, and after a scan result it also
     * decides the order of srcSkuItems.
     */
    private List<SkuItem> mRejectSkuList;
    private OrderInfoView mOrderInfoView;

    private List<WaybillItem> srcWaybillItems;
    /**
     * Goods of the first waybill only; replaced with a reordered copy after each scan result.
     */
    private ArrayList<SkuItem> srcSkuItems;


    private ShopItem mShopItem;
    private OrderItem mOrderItem;

    /**
     * Footer buttons: cancel leaves without a result, while confirm validates the picks and opens
     * the scan-sign page.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.b_cancel) {
                finishReport();
            } else if (id == R.id.b_confirm) {
                toRejectScanPage();
            }
        }
    };

    public static final String KEY_ORDER = "key_order";
    public static final String KEY_SHOP = "key_shop";
    public static final String KEY_INELECTRICFENCE = "key_inelectricfence";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The header layout supplies mRootLayout, so the page layout can only be inflated after
        // initDefaultHeader; it is attached into that root and the header view is returned.
        View view = initDefaultHeader(inflater, container);
        inflater.inflate(R.layout.fragment_reject_receive, mRootLayout);
        return view;
    }

    /**
     * Packs every input into the arguments Bundle so onCreate can read it back even after the
     * fragment is recreated; this is why the causes must be an ArrayList of Parcelables.
     */
    public static RejectReceiveFragment newInstance(ShopItem shopItem, OrderItem orderItem, String scheduleCenterCode, String loadOrderCode,
                                                    ArrayList<ReasonCache.IReason> rejectCauses, boolean inElectricFence) {
        RejectReceiveFragment fragment = new RejectReceiveFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_ORDER, orderItem);
        bundle.putParcelable(KEY_SHOP, shopItem);
        bundle.putString(KEY_SCHEDULE_CENTER_CODE, scheduleCenterCode);
        bundle.putString(KEY_LOAD_ORDER_CODE, loadOrderCode);
        bundle.putParcelableArrayList(KEY_REJECT_CAUSES, rejectCauses);
        bundle.putBoolean(KEY_INELECTRICFENCE, inElectricFence);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Causes are read first because the default reason computed below depends on them.
            if (bundle.containsKey(KEY_REJECT_CAUSES)) {
                rejectCauses = getArguments().getParcelableArrayList(KEY_REJECT_CAUSES);
            }
            if (bundle.containsKey(KEY_ORDER)) {
                mOrderItem = getArguments().getParcelable(KEY_ORDER);
                String defaultReason = "";
                // The default is the first cause's text, but null in DD mode so no item gets a
                // preset reason there; with no causes list it stays an empty, non-null string.
                if (rejectCauses != null && rejectCauses.get(0) != null) {
                    defaultReason = isDDMode() ? null : rejectCauses.get(0).getReasonText();
                }
                if (mOrderItem != null) {
                    srcWaybillItems = mOrderItem.getWaybillList();
                    // Sub type 3 switches the whole page to goods mode.
                    isQzcOrder = mOrderItem.getOrderSubType() == 3;
                    if (isQzcOrder) {
                        //按货品拒收
                        mRejectSkuList = new ArrayList<>();
                        if (srcWaybillItems.get(0) != null) {
                            // Only the first waybill's goods are offered; the cast needs
                            // getOrderDetailList to return an ArrayList at run time, or it throws
                            // ClassCastException.
                            srcSkuItems = (ArrayList<SkuItem>) srcWaybillItems.get(0).getOrderDetailList();
                        }
                        if (srcSkuItems != null) {
                            for (SkuItem item : srcSkuItems) {
                                // Every good starts fully signed (sign count equals item count),
                                // so nothing counts as rejected until it is picked.
                                item.setSignNum(item.getItemNum());
                                if (defaultReason != null) {
                                    // Tag 0 matches defaultReason, which came from rejectCauses
                                    // entry 0.
                                    item.setSelectTagPosition(0);
                                    item.setRefuseCause(defaultReason);
                                }
                            }
                        }
                    } else {
                        //普通面单
                        mRejectList = new ArrayList<>();
                        if (defaultReason != null) {
                            // Outside DD mode every package is preset to the first reason, even
                            // though none is picked yet.
                            for (WaybillItem item : srcWaybillItems) {
                                if (defaultReason != null) {
                                    item.setSelectTagPosition(0);
                                    item.setRefuseCause(defaultReason);
                                }
                            }
                        }
                    }
                }
            }
            if (bundle.containsKey(KEY_SHOP)) {
                mShopItem = getArguments().getParcelable(KEY_SHOP);
            }
            if (bundle.containsKey(KEY_SCHEDULE_CENTER_CODE)) {
                scheduleCenterCode = getArguments().getString(KEY_SCHEDULE_CENTER_CODE);
            }
            if (bundle.containsKey(KEY_LOAD_ORDER_CODE)) {
                loadOrderCode = getArguments().getString(KEY_LOAD_ORDER_CODE);
            }
            if (bundle.containsKey(KEY_INELECTRICFENCE)) {
                inElectricFence = getArguments().getBoolean(KEY_INELECTRICFENCE);
            }
        }
    }

    /**
     * Request code of the DD reason dialog opened by select-all; the per-item dialog uses 100.
     */
    public static final int PAGE_TYPE = 101;

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        // Without an order there is nothing to show and later reads of mOrderItem would fail, so
        // the page is hidden and no listeners are set.
        if (mOrderItem == null) {
            rootView.setVisibility(View.GONE);
            return;
        }
        mTitleHolder.mSearchGroup.setVisibility(View.GONE);
        mTitleHolder.mTitleView.setText(R.string.rejection_title);
        mOrderInfoView = (OrderInfoView) rootView.findViewById(R.id.oiv_order);
        mOrderInfoView.setOrderNumber(mOrderItem.getOrderCode());
        // Sets the select-all label from the current pick counts.
        refreshSelectAllButton();
        if (isQzcOrder) {
            mOrderInfoView.setSkuList(srcSkuItems);
            // Goods mode passes no order item to the package list, unlike waybill mode below.
            mOrderInfoView.setPackageList(true, rejectCauses, isDDMode(), null);
            // The goods reject list is empty right after onCreate, so this only draws picks when
            // initView runs again with a kept list.
            if (mRejectSkuList != null && mRejectSkuList.size() > 0) {
                mOrderInfoView.setSelectSkus(mRejectSkuList, isDDMode());
            }

            mTitleHolder.mRightView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rejectscan_orange_24dp, 0, 0, 0);
            mTitleHolder.mRightView.setVisibility(View.VISIBLE);
            mTitleHolder.mRightView.setText(R.string.rejection_search);
            mTitleHolder.mRightView.setTextColor(getResources().getColor(R.color.colornew1));
            mTitleHolder.mRightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The scanner gets the full goods list; its pick returns under REQ_REJECT and
                    // is merged in onFragmentResult.
                    showFragmentForResult(RejectScanFragment.newInstance(srcSkuItems),
                            true, false, REQ_REJECT);
                }
            });
        } else {
            mOrderInfoView.setWaybillList(srcWaybillItems);
            mOrderInfoView.setPackageList(false, rejectCauses, isDDMode(), mOrderItem);
            mOrderInfoView.setSelectPackages(mRejectList, isDDMode());
            mTitleHolder.mRightView.setVisibility(View.GONE);
        }
        mOrderInfoView.setOnPackageSelectedChangeListener(new OrderInfoView.OnPackageSelectedChangeListener() {
            @Override
            public void onSelectChanged(View sourceView) {
                // The row reports its old state, so the new state is its inverse: clicking a
                // selected row deselects it.
                boolean isSelect = !sourceView.isSelected();
                onPackageSelected(sourceView, isSelect);
            }
        });
        mOrderInfoView.setOnTagSelectedChangeListener(new OrderInfoView.OnTagSelectedChangeListener() {
            @Override
            public void onTagSelectChanged(View sourceView, int position) {
                // A reason tag change only updates an item already in the reject list; a row not
                // picked, where indexOf gives -1, is ignored. The tag position indexes
                // rejectCauses directly.
                if (isQzcOrder) {
                    if (sourceView.getTag() instanceof SkuItem) {
                        SkuItem skuItem = (SkuItem) sourceView.getTag();
                        int i = mRejectSkuList.indexOf(skuItem);
                        if (i != -1) {
                            mRejectSkuList.get(i).setSelectTagPosition(position);
                            mRejectSkuList.get(i).setRefuseCause(rejectCauses.get(position).getReasonText());
                        }
                    }
                } else {
                    if (sourceView.getTag() instanceof WaybillItem) {
                        WaybillItem waybillItem = (WaybillItem) sourceView.getTag();
                        int i = mRejectList.indexOf(waybillItem);
                        if (i != -1) {
                            mRejectList.get(i).setSelectTagPosition(position);
                            mRejectList.get(i).setRefuseCause(rejectCauses.get(position).getReasonText());
                        }
                    }
                }
            }
        });
        mOrderInfoView.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAll();
            }
        });
        rootView.findViewById(R.id.b_cancel).setOnClickListener(mOnClickListener);
        rootView.findViewById(R.id.b_confirm).setOnClickListener(mOnClickListener);
    }

    /**
     * 按当前拒收列表刷新界面选中状态
     */
    private void refreshSelectState() {
        // An empty goods list skips the call, so the view's goods selection is left as it is;
        // waybill mode always passes its list.
        if (isQzcOrder) {
            if (mRejectSkuList != null && mRejectSkuList.size() > 0) {
                mOrderInfoView.setSelectSkus(mRejectSkuList, isDDMode());
            }
        } else {
            mOrderInfoView.setSelectPackages(mRejectList, isDDMode());
        }
    }

    /**
     * Pick awaiting a DD reason: its item, its index in the reject list and the order group type.
     * Case 100 of onFragmentResult clears it after copying the reason, and in DD mode
     * onViewCreated removes its item from the reject list if it is still set.
     */
    private OrderInfoParam curSelectInfo = null;

    /**
     * Adds or removes the row's item, held in the row's view tag, from the active reject list,
     * shows or hides the row's reason tags and count, and in DD mode opens the reason dialog for a
     * new pick under request 100.
     */
    public void onPackageSelected(View sourceView, boolean isSelect) {
        if (!(sourceView instanceof RelativeLayout)) {
            return;
        }
        RelativeLayout orderInfoView = (RelativeLayout) sourceView;
        View tagView = orderInfoView.findViewById(R.id.tag_layout);
        // A fresh param is built on every click; on deselect its items stay null, so onViewCreated
        // then has nothing to remove.
        curSelectInfo = new OrderInfoParam(mOrderItem == null ? null : mOrderItem.getOrderGroupType());
        if (isQzcOrder) {
            //按货品拒收
            SkuItem skuItem = (SkuItem) orderInfoView.getTag();
            View countView = orderInfoView.findViewById(R.id.reject_count_view);
            if (isSelect) {
                if (!mRejectSkuList.contains(skuItem)) {
                    // A fully signed good must reject at least one unit: item count 5 with sign
                    // count 5 becomes sign count 4 when picked, while a count already lowered is
                    // kept.
                    if (skuItem.getItemNum() == skuItem.getSignNum()) {
                        skuItem.setSignNum(skuItem.getItemNum() - 1);
                    }
                    mRejectSkuList.add(skuItem);
                }
                // DD mode hides the inline count and tags because the reason comes from the
                // dialog; dataIndex is taken after the add so it points at this entry.
                if (isDDMode()) {
                    countView.setVisibility(View.INVISIBLE);
                    tagView.setVisibility(View.GONE);
                    curSelectInfo.skuItem = skuItem;
                    curSelectInfo.dataIndex = mRejectSkuList.indexOf(skuItem);
                } else {
                    countView.setVisibility(View.VISIBLE);
                    tagView.setVisibility(View.VISIBLE);
                }
            } else {
                // Removing an item not in the list leaves it unchanged, so a repeated deselect
                // does nothing.
                mRejectSkuList.remove(skuItem);
                countView.setVisibility(View.INVISIBLE);
                tagView.setVisibility(View.GONE);
            }
        } else {
            //普通面单
            WaybillItem waybillItem = (WaybillItem) orderInfoView.getTag();
            if (isSelect) {
                // contains keeps the same package from being added twice when its row is selected
                // again.
                if (!mRejectList.contains(waybillItem)) {
                    mRejectList.add(waybillItem);
                }
                if (isDDMode()) {
                    tagView.setVisibility(View.GONE);
                    curSelectInfo.waybillItem = waybillItem;
                    curSelectInfo.dataIndex = mRejectList.indexOf(waybillItem);
                } else {
                    tagView.setVisibility(View.VISIBLE);
                }
            } else {
                mRejectList.remove(waybillItem);
                tagView.setVisibility(View.GONE);
            }
        }
        orderInfoView.setSelected(isSelect);
        refreshSelectAllButton();
        // The dialog opens only for a new pick; its result returns under request 100.
        if (isSelect && isDDMode()) {
            showFragmentForResult(DDRejectReasonFragment.newInstance(curSelectInfo), true, true, 100);
        }
    }


    /**
     * Recomputed on each call from mOrderItem, so it always follows the order passed in the
     * arguments.
     */
    private boolean isDDMode() {
        return OrderItem.isDJDDOrder(mOrderItem);
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Object data) {
        super.onFragmentResult(requestCode, resultCode, data);
        LogUtil.d("requestCode" + requestCode);
        switch (requestCode) {
            case REQ_REJECT: {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // Scan results not delivered as a List are ignored.
                        if (data instanceof List) {
                            for (SkuItem item : (List<SkuItem>) data) {
                                // Removing before adding moves a re-scanned good to the end of the
                                // reject list instead of listing it twice.
                                if (mRejectSkuList.contains(item)) {
                                    mRejectSkuList.remove(item);
                                }
                                mRejectSkuList.add(item);
                            }

                            // 拒收的货品排在原列表前面
                            ArrayList<SkuItem> tmpSrcSku = new ArrayList<>();
                            // Example: source A, B, C with nothing picked and the scan returning C
                            // gives reject list C and source order C, A, B.
                            tmpSrcSku.addAll(mRejectSkuList);
                            for (SkuItem item : srcSkuItems) {
                                if (!tmpSrcSku.contains(item)) {
                                    tmpSrcSku.add(item);
                                }
                            }
                            srcSkuItems = tmpSrcSku;
                            // initView has drawn the new view already: draw the rows and choice again.
                            mOrderInfoView.setSkuList(srcSkuItems);
                            mOrderInfoView.setPackageList(true, rejectCauses, isDDMode(), null);
                            refreshSelectState();
                            refreshSelectAllButton();
                        }
                    }
                }
            }
            break;
            case REQ_REJECT_SCAN: {
                // The scan-sign result is handed on under RESULT_OK, and this page then leaves the
                // back stack; a back-out leaves this page as it was.
                if (resultCode != Activity.RESULT_OK) {
                    break;
                }
                this.setResult(Activity.RESULT_OK, data);
                this.getFragmentManager().popBackStack();
            }
            break;

            /**
             * 代表dd模式下打开的选择选择弹窗
             */
            case 100: {
                // This is the reason picked for one item in DD mode. It is copied onto the
                // reject-list entry at the index stored when the item was selected, and the
                // pending selection is then cleared. Back without 确定 brings no reason:
                // onViewCreated drops the package.
                if (resultCode != Activity.RESULT_OK) {
                    break;
                }
                OrderInfoParam orderInfoParam = (OrderInfoParam) data;
                if (isQzcOrder) {
                    // dataIndex was taken when the item was picked; the reason is read from the
                    // item inside the returned param, not from the list entry.
                    mRejectSkuList.get(orderInfoParam.dataIndex).setRefuseCause(orderInfoParam.skuItem.getRefuseCause());
                } else {
                    mRejectList.get(orderInfoParam.dataIndex).setRefuseCause(orderInfoParam.waybillItem.getRefuseCause());
                }
                curSelectInfo = null;
            }
            break;
            case PAGE_TYPE: {
                if (resultCode != Activity.RESULT_OK) {
                    break;
                }
                OrderInfoParam orderInfoParam = (OrderInfoParam) data;
                if (isQzcOrder) {
                    // An empty reason from the select-all dialog drops every pick; otherwise the
                    // single reason is copied onto every picked item.
                    if (TextUtils.isEmpty(orderInfoParam.skuItem.getRefuseCause())) {
                        mRejectSkuList.clear();
                    } else {
                        for (SkuItem skuItem : mRejectSkuList) {
                            skuItem.setRefuseCause(orderInfoParam.skuItem.getRefuseCause());
                        }
                    }
                } else {
                    if (TextUtils.isEmpty(orderInfoParam.waybillItem.getRefuseCause())) {
                        mRejectList.clear();
                    } else {
                        for (WaybillItem waybillItem : mRejectList) {
                            waybillItem.setRefuseCause(orderInfoParam.waybillItem.getRefuseCause());
                        }
                    }
                }
                // initView has drawn the new view already: draw the choice again.
                refreshSelectState();
            }
            break;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, but only DD mode does any work here.
        if (isDDMode()) {
            if (mRejectSkuList != null && !mRejectSkuList.isEmpty()) {
                // A select-all whose first item still has no reason counts as unconfirmed and is
                // dropped: 3 of 3 goods picked with an empty reason on the first clears the list.
                if (srcSkuItems.size() == mRejectSkuList.size() && TextUtils.isEmpty(mRejectSkuList.get(0).getRefuseCause())) {
                    mRejectSkuList.clear();
                }
            }
            if (mRejectList != null && !mRejectList.isEmpty()) {
                if (srcWaybillItems.size() == mRejectList.size() && TextUtils.isEmpty(mRejectList.get(0).getRefuseCause())) {
                    LogUtil.d("dd no refuseCause:" + mRejectList.get(0).getRefuseCause());
                    mRejectList.clear();
                }
            }
            refreshSelectAllButton();
            // A pick still held here did not get its reason back through case 100, so its entry is
            // removed by the stored index; the size check skips an index the list no longer holds.
            if (curSelectInfo != null) {
                if (curSelectInfo.skuItem != null) {
                    if (mRejectSkuList.size() > curSelectInfo.dataIndex) {
                        mRejectSkuList.remove(curSelectInfo.dataIndex);
                    }
                } else if (curSelectInfo.waybillItem != null) {
                    if (mRejectList.size() > curSelectInfo.dataIndex) {
                        mRejectList.remove(curSelectInfo.dataIndex);
                    }
                }
                refreshSelectState();
                curSelectInfo = null;
            }
        }
    }

    /**
     * Label rule: none or some picked shows the reject-all text, all picked shows the cancel text.
     * With 4 packages and 2 picked the label reads reject-all, so the next press selects all 4.
     */
    private void refreshSelectAllButton() {
        // Returns early until onCreate has loaded the order and, in goods mode, its goods.
        if (mOrderItem == null || srcWaybillItems == null) {
            return;
        }
        if (isQzcOrder && srcSkuItems == null) {
            return;
        }
        int src = 0;
        int target = 0;

        if (isQzcOrder) {
            src = srcSkuItems.size();
            target = mRejectSkuList.size();
        } else {
            src = srcWaybillItems.size();
            target = mRejectList.size();
        }
        if (target == 0) {
            mOrderInfoView.setAppearance(OrderInfoView.Appearance.BUTTON_STATUS, getString(R.string.receive_reject_all));
            return;
        }
        if (src == target) {
            mOrderInfoView.setAppearance(OrderInfoView.Appearance.BUTTON_STATUS, getString(R.string.receive_reject_cancel_all));
            return;
        }
        mOrderInfoView.setAppearance(OrderInfoView.Appearance.BUTTON_STATUS, getString(R.string.receive_reject_all));
    }


    private void selectAll() {
        // The button's current label carries the state: the reject-all text means select
        // everything, while any other text means clear the picks.
        boolean allItemsSelected = getString(R.string.receive_reject_all).equalsIgnoreCase(mOrderInfoView.getStatusText().toString());
        WaybillItem waybillItem = null;

        SkuItem skuItem = null;
        OrderInfoParam orderInfoParam = new OrderInfoParam(mOrderItem == null ? null : mOrderItem.getOrderGroupType());
        if (allItemsSelected) {
            if (isQzcOrder) {
                mRejectSkuList.clear();
                for (SkuItem item : srcSkuItems) {
                    // Rejecting all means signing none, so each sign count drops to 0.
                    item.setSignNum(0);
                    // Outside DD mode each good gets the first reason; in DD mode reasons are left
                    // for the dialog to set.
                    if (rejectCauses != null && rejectCauses.get(0) != null && !isDDMode()) {
                        item.setRefuseCause(rejectCauses.get(0).getReasonText());
                    }
                    mRejectSkuList.add(item);
                }
                skuItem = mRejectSkuList.isEmpty() ? null : mRejectSkuList.get(0);
            } else {
                mRejectList.clear();
                for (WaybillItem item : srcWaybillItems) {
                    if (rejectCauses != null && rejectCauses.get(0) != null && !isDDMode()) {
                        item.setRefuseCause(rejectCauses.get(0).getReasonText());
                    } else if (!isDDMode()) {
                        item.setRefuseCause("");
                    }
                    mRejectList.add(item);
                }
                waybillItem = mRejectList.isEmpty() ? null : mRejectList.get(0);
            }
            // The dialog gets the first picked item at index 0; the reason it returns is then
            // spread to all picks in the PAGE_TYPE case.
            orderInfoParam.skuItem = skuItem;
            orderInfoParam.waybillItem = waybillItem;
            orderInfoParam.dataIndex = 0;
        } else {
            if (isQzcOrder) {
                mRejectSkuList.clear();
            } else {
                mRejectList.clear();
            }
        }
        mOrderInfoView.setAllPackageSelecte(allItemsSelected, OrderItem.isDJDDOrder(mOrderItem));
        refreshSelectAllButton();
        if (isDDMode() && allItemsSelected) {
            showFragmentForResult(DDRejectReasonFragment.newInstance(orderInfoParam), true, true, PAGE_TYPE);
        }
    }


    private List<WaybillItem> getRejectList() {
        return mRejectList;
    }

    public List<SkuItem> getRejectSkuList() {
        return mRejectSkuList;
    }


    /**
     * Leaves the page without setting a result.
     */
    private void finishReport() {
        popBackStack();
    }


    private void toRejectScanPage() {
        // Both shop and order go into the params, so a toast stops the flow if either is missing.
        if (mShopItem == null || mOrderItem == null) {
            CNToast.showShort(getActivity(), R.string.receive_error_no_data);
            return;
        }
        RejectReceiveParams params = buildRejectReceiveParams();
        // A null params means a validation toast has already been shown.
        if (params == null) {
            return;
        }
        // Set only for a partial waybill rejection where an unpicked package still has vasStatus
        // 1.
        if (params.isHaveUnConfirmedPlusPackage) {
            showInfoToast("请先完成增值服务才能继续操作");
            return;
        }
        // The second argument is true outside DD mode; the scan page's result comes back under
        // REQ_REJECT_SCAN.
        showFragmentForResult(RejectSignScanFragment.newInstance(params, !isDDMode()), true, true, REQ_REJECT_SCAN);
    }

    /**
     * 构建拒收参数并校验，校验不通过时返回 null
     */
    @Nullable
    private RejectReceiveParams buildRejectReceiveParams() {
        RejectReceiveParams params = new RejectReceiveParams();
        params.shopItem = mShopItem;
        params.orderItem = mOrderItem;

        String rejectPkgs;
        String rejectWaybillList;
        // Filled only in waybill mode, mapping waybill code to reason; in goods mode it stays
        // empty and serialises to an empty JSON object.
        Map<String, String> wbCode2RejectCodeCache = new HashMap<>();
        if (isQzcOrder) {
            List<SkuItem> skuItemList = getRejectSkuList();
            if (skuItemList == null || skuItemList.size() < 1) {
                CNToast.showShort(getActivity(), R.string.receive_select_reject_sku);
                return null;
            }
            List<RejectSkuItem> rejectSkuItemList = new ArrayList<>();
            for (SkuItem item : skuItemList) {
                // A single unit can only be rejected by signing none, so its sign count is forced
                // to 0 before the check below.
                if (item.getItemNum() == 1) {
                    item.setSignNum(0);
                }
                // A picked good that would still sign every unit rejects nothing, so the whole
                // build fails with a toast; goods earlier in the loop may already have had their
                // sign count changed.
                if (item.getSignNum() == item.getItemNum()) {
                    CNToast.showShort(getActivity(), R.string.receive_reject_num_error);
                    return null;
                }
                RejectSkuItem rejectSkuItem = new RejectSkuItem();
                rejectSkuItem.setItemId(item.getItemId());
                rejectSkuItem.setItemName(item.getItemName());
                rejectSkuItem.setItemUnit(item.getItemUnit());
                // Counts are sent as strings.
                rejectSkuItem.setSignNum(item.getSignNum() + "");
                rejectSkuItem.setItemNum(item.getItemNum() + "");
                rejectSkuItem.setRefuseCause(item.getRefuseCause());
                rejectSkuItemList.add(rejectSkuItem);
            }
            // rejectPkgs holds a JSON array in goods mode but a comma-separated list in waybill
            // mode.
            rejectPkgs = new Gson().toJson(rejectSkuItemList);
            // 700 only when every good is picked and every picked good signs 0 units: 3 of 3
            // picked with sign counts 0, 0, 1 gives 800, and 2 of 3 picked always gives 800.
            if (skuItemList.size() >= srcSkuItems.size()) {
                for (SkuItem item : skuItemList) {
                    if (item.getSignNum() != 0) {
                        signMethod = 800;
                        break;
                    }
                    signMethod = 700;
                }
            } else {
                signMethod = 800;
            }
        } else {
            StringBuilder allPkgBuilder = new StringBuilder();
            List<WaybillItem> list = getRejectList();
            if (list == null || list.size() < 1) {
                CNToast.showShort(getActivity(), R.string.receive_select_reject_package);
                return null;
            }
            for (WaybillItem item : list) {
                // Codes are joined with commas and the trailing comma is cut below: A and B give
                // A,B.
                allPkgBuilder.append(item.getWaybillCode()).append(",");
                // A duplicate waybill code keeps the reason of its last entry.
                wbCode2RejectCodeCache.put(item.getWaybillCode(), item.getRefuseCause());
            }
            if (list.size() > 0) {
                allPkgBuilder.deleteCharAt(allPkgBuilder.toString().length() - 1);
            }
            rejectPkgs = allPkgBuilder.toString();
            // Equal sizes mean full rejection (700); any other count is partial (800).
            signMethod = getRejectList().size() != srcWaybillItems.size()
                    ? 800
                    : 700;
            if (signMethod == 800) {
                // 部分拒收时，未选中的包裹中若有未完成的增值服务，则不允许继续
                boolean isHaveUnConfirmedPlusPakage = false;
                // Each source package is looked up among the picks by waybill code, comparing
                // codes rather than objects.
                for (WaybillItem srcItem : srcWaybillItems) {
                    boolean isSelected = false;
                    Iterator<WaybillItem> iterator = getRejectList().iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().getWaybillCode().equals(srcItem.getWaybillCode())) {
                            isSelected = true;
                            break;
                        }
                    }
                    if (!isSelected) {
                        // The first unpicked package with vasStatus 1 is enough to block, so the
                        // loop stops there.
                        if (!TextUtils.isEmpty(srcItem.vasStatus) && "1".equals(srcItem.vasStatus)) {
                            isHaveUnConfirmedPlusPakage = true;
                            break;
                        }
                    }

                }
                params.isHaveUnConfirmedPlusPackage = isHaveUnConfirmedPlusPakage;
            }

        }
        params.signMethodNum = signMethod;
        params.rejectPkgs = rejectPkgs;
        // With String keys the map still becomes a plain JSON object of code to reason.
        rejectWaybillList = new GsonBuilder().enableComplexMapKeySerialization().create().toJson(wbCode2RejectCodeCache);
        params.rejectWaybillList = rejectWaybillList;
        params.scheduleCenterCode = scheduleCenterCode;
        params.loadOrderCode = loadOrderCode;
        params.refuseCause = "100";
        params.qzcOrder = isQzcOrder;
        params.inElectricFence = inElectricFence;
        return params;
    }

    /**
     * Carries one pending pick to DDRejectReasonFragment and back: at most one of waybillItem and
     * skuItem is set, matching the page mode, and dataIndex is its position in the reject list.
     */
    public static class OrderInfoParam implements Parcelable {
        public WaybillItem waybillItem;
        public SkuItem skuItem;

        public int dataIndex;
        public String orderGroupType;

        public OrderInfoParam(String orderGroupType) {
            this.orderGroupType = orderGroupType;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Field order here must match the read order in the Parcel constructor; changing one
            // without the other mixes up the fields.
            dest.writeParcelable(this.waybillItem, flags);
            dest.writeParcelable(this.skuItem, flags);
            dest.writeInt(this.dataIndex);
            dest.writeString(this.orderGroupType);
        }

        protected OrderInfoParam(Parcel in) {
            // The item types' class loaders are needed to rebuild the nested Parcelables.
            this.waybillItem = in.readParcelable(WaybillItem.class.getClassLoader());
            this.skuItem = in.readParcelable(SkuItem.class.getClassLoader());
            this.dataIndex = in.readInt();
            this.orderGroupType = in.readString();
        }

        public static final Creator<OrderInfoParam> CREATOR = new Creator<OrderInfoParam>() {
            @Override
            public OrderInfoParam createFromParcel(Parcel source) {
                return new OrderInfoParam(source);
            }

            @Override
            public OrderInfoParam[] newArray(int size) {
                return new OrderInfoParam[size];
            }
        };
    }

}
