/*
 * Shows the waybills of a loading task, of one shop within it, or of a single order, depending on
 * which arguments the fragment was created with. Each of the three newInstance factories puts a
 * different set of keys into the Bundle, and onCreate copies whichever keys are present into
 * fields. findView then picks a list adapter by order subtype, and initView fills that adapter and
 * writes a count or detail title. Subtypes 0 and 1 hand waybill items straight to the adapter.
 * Subtype 3 goes through setAdapter, which flattens waybills into waybill-code header rows
 * followed by their SKU rows.
 */
package com.milavan.ntms.app.zyb.fragment.scan;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.milavan.middleware.common.base.HeaderFragment;
import com.milavan.middleware.common.frame.FrameCompositeAdapter;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.adapter.load.QzcUnTakeloadAdapter;
import com.milavan.ntms.app.zyb.adapter.load.UnTakeloadAdapter;
import com.milavan.ntms.app.zyb.manager.DataManager;
import com.milavan.ntms.app.zyb.mtop.result.OrderItem;
import com.milavan.ntms.app.zyb.mtop.result.ShopItem;
import com.milavan.ntms.app.zyb.mtop.result.SkuItem;
import com.milavan.ntms.app.zyb.mtop.result.TaskData;
import com.milavan.ntms.app.zyb.mtop.result.WaybillItem;

import java.util.LinkedList;
import java.util.List;

/**
 * 未上货
 */
public class UnTakeGoodsFragment extends HeaderFragment {
    /**
     * The factories and onCreate share these argument keys, and a key missing from the Bundle
     * leaves its field at the Java default.
     */
    public static final String KEY_TASK_DATA = "key_task_data";
    public static final String KEY_ORDER_SUBTYPE = "key_order_subtype";
    public static final String KEY_SHOP_ITEM = "key_shop_item";
    public static final String KEY_SHOP_UNLOAD = "key_shop_unload";
    public static final String KEY_ORDER_ITEM = "key_order_item";
    private ListView mListView;
    private TextView mTitleView;

    private TaskData mTaskData;
    private FrameCompositeAdapter mListAdapter;
    private ShopItem mShopeItem;
    private OrderItem mOrderItem;
    private int orderSubType;

    /**
     * On the shop-item paths, true lists unpicked waybills and false lists picked ones; no other
     * path reads this flag.
     */
    private boolean mIsShowUnLoad;

    /**
     * Task-level entry: with no shop item, initView lists the unpicked waybills of the task's
     * default result.
     */
    public static UnTakeGoodsFragment newInstance(TaskData taskData, int orderSubType) {
        UnTakeGoodsFragment fragment = new UnTakeGoodsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_TASK_DATA, taskData);
        bundle.putInt(KEY_ORDER_SUBTYPE, orderSubType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Order-detail entry: no task data is stored, so initView takes the mOrderItem branch and
     * titles the list with the order-detail string.
     */
    public static UnTakeGoodsFragment newInstance(OrderItem orderItem, int orderSubType) {
        UnTakeGoodsFragment fragment = new UnTakeGoodsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_ORDER_ITEM, orderItem);
        bundle.putInt(KEY_ORDER_SUBTYPE, orderSubType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Shop-level entry and the only factory that sets KEY_SHOP_UNLOAD, so it alone can request the
     * picked (already loaded) list by passing false.
     */
    public static UnTakeGoodsFragment newInstance(TaskData taskData, ShopItem shopItem, boolean showUnLoadedList, int orderSubType) {
        UnTakeGoodsFragment fragment = new UnTakeGoodsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_TASK_DATA, taskData);
        bundle.putParcelable(KEY_SHOP_ITEM, shopItem);
        bundle.putBoolean(KEY_SHOP_UNLOAD, showUnLoadedList);
        bundle.putInt(KEY_ORDER_SUBTYPE, orderSubType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments at all, every field keeps its Java default: orderSubType is 0 and
        // mIsShowUnLoad is false.
        if (getArguments() != null) {
            if (getArguments().containsKey(KEY_TASK_DATA)) {
                this.mTaskData = getArguments().getParcelable(KEY_TASK_DATA);
            }
            if (getArguments().containsKey(KEY_ORDER_SUBTYPE)) {
                this.orderSubType = getArguments().getInt(KEY_ORDER_SUBTYPE);
            }
            if (getArguments().containsKey(KEY_SHOP_ITEM)) {
                this.mShopeItem = getArguments().getParcelable(KEY_SHOP_ITEM);
            }
            if (getArguments().containsKey(KEY_ORDER_ITEM)) {
                this.mOrderItem = getArguments().getParcelable(KEY_ORDER_ITEM);
            }
            if (getArguments().containsKey(KEY_SHOP_UNLOAD)) {
                this.mIsShowUnLoad = getArguments().getBoolean(KEY_SHOP_UNLOAD);
            } else {
                // An absent key defaults to showing the unpicked list.
                this.mIsShowUnLoad = true;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The header frame is built first, then the page layout is inflated into mRootLayout
        // rather than container; the returned view is the header frame.
        View view = initDefaultHeader(inflater, container);
        inflater.inflate(R.layout.fragment_untakegoods, mRootLayout);
        return view;
    }

    @Override
    protected void findView(View root, Bundle savedInstanceState) {
        super.findView(root, savedInstanceState);
        this.mTitleView = (TextView) root.findViewById(R.id.untakegoods_title_num_id);
        this.mListView = (ListView) root.findViewById(R.id.untakegoods_list_id);
        // Subtype 3 uses the Qzc adapter and subtypes 0 and 1 use UnTakeloadAdapter. Any other
        // value leaves mListAdapter null. The adapter is dropped in onDestroyView, so a rebuilt
        // view gets a fresh one.
        if (orderSubType == 3) {
            if (mListAdapter == null) {
                mListAdapter = new QzcUnTakeloadAdapter(getContext());
            }
        } else if (orderSubType == 1 || orderSubType == 0) {
            if (mListAdapter == null) {
                mListAdapter = new UnTakeloadAdapter(getContext());
            }
        }
        this.mListView.setAdapter(mListAdapter);
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        super.initView(root, savedInstanceState);
        // Branch order sets precedence: a shop item with valid task data wins, then valid task
        // data alone, and an order item is used only when mTaskData is null.
        if (orderSubType == 1 || orderSubType == 0) {
            if (mShopeItem != null && mTaskData != null && DataManager.validTaskData(mTaskData)) {
                if (mIsShowUnLoad) {
                    List<WaybillItem> list = mShopeItem.getUnPickedWaybillList(orderSubType);
                    // The title count is the list size; for example, 4 unpicked waybills fill the
                    // wait_num format with 4.
                    this.mTitleView.setText(getString(R.string.truck_load_waybill_scan_wait_num, list.size()));
                    this.mListAdapter.addItems(list);
                } else {
                    List<WaybillItem> list = mShopeItem.getPickedWaybillList(orderSubType);
                    this.mTitleView.setText(getString(R.string.truck_load_waybill_scan_done_num, list.size()));
                    this.mListAdapter.addItems(list);
                }
            } else if (mTaskData != null && DataManager.validTaskData(mTaskData)) {
                List<WaybillItem> list = mTaskData.getDefaultResult().getUnPickedWaybillList(orderSubType);
                this.mTitleView.setText(getString(R.string.truck_load_waybill_scan_wait_num, list.size()));
                this.mListAdapter.addItems(list);
            } else if (mTaskData == null && mOrderItem != null) {
                List<WaybillItem> list = mOrderItem.getWaybillList();
                this.mTitleView.setText(R.string.receive_order_detail);
                this.mListAdapter.addItems(list);
            }
        } else if (orderSubType == 3) {
            if (mShopeItem != null && mTaskData != null && DataManager.validTaskData(mTaskData)) {
                if (mIsShowUnLoad) {
                    List<WaybillItem> list = mShopeItem.getUnPickedWaybillList(orderSubType);
                    this.mTitleView.setText(getString(R.string.truck_load_order_scan_wait_num, list.size()));
                    setAdapter(list);
                } else {
                    List<WaybillItem> list = mShopeItem.getPickedWaybillList(orderSubType);
                    this.mTitleView.setText(getString(R.string.truck_load_order_scan_done_num, list.size()));
                    setAdapter(list);
                }
            } else if (mTaskData != null && DataManager.validTaskData(mTaskData)) {
                List<WaybillItem> list = mTaskData.getDefaultResult().getUnPickedWaybillList(orderSubType);
                this.mTitleView.setText(getString(R.string.truck_load_order_scan_wait_num, list.size()));
                setAdapter(list);
            } else if (mTaskData == null && mOrderItem != null) {
                List<WaybillItem> waybillList = mOrderItem.getWaybillList();
                // For subtype 3 only the order's first waybill is shown, and the title is set only
                // when that entry is non-null.
                List<WaybillItem> list = new LinkedList<>();
                if (waybillList.get(0) != null) {
                    list.add(waybillList.get(0));
                    this.mTitleView.setText(R.string.receive_order_detail);
                    setAdapter(list);
                }
            }
        }
        // The header's search box and title are hidden, leaving this fragment's own title view to
        // carry the count.
        this.mTitleHolder.mSearchGroup.setVisibility(View.GONE);
        this.mTitleHolder.mTitleView.setVisibility(View.GONE);
    }

    /**
     * Each waybill contributes a code row only when it starts a new transport order, then one row
     * per SKU. For example, waybills A and B under order T1 and C under T2 give A's code, A's
     * SKUs, B's SKUs, C's code, C's SKUs. A waybill after the first gets no code row when its
     * parent or the previous one's is null.
     */
    private void setAdapter(List<WaybillItem> list) {
        List<Object> dataList = new LinkedList<>();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            WaybillItem waybillItem = list.get(i);
            if (waybillItem != null) {
                if (i == 0) {
                    dataList.add(waybillItem.getWaybillCode());
                } else {
                    WaybillItem lastWaybillItem = list.get(i - 1);
                    if (waybillItem.getParent() != null && lastWaybillItem.getParent() != null &&
                            !waybillItem.getParent().getTransOrderCode().equals(lastWaybillItem.getParent().getTransOrderCode())) {
                        dataList.add(waybillItem.getWaybillCode());
                    }
                }
                List<SkuItem> skuItems = waybillItem.getOrderDetailList();
                if (skuItems != null) {
                    for (SkuItem item : skuItems) {
                        dataList.add(item);
                    }
                }
            }
        }
        mListAdapter.addItems(dataList);
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is released with the view; refreshData dereferences it, so it depends on
        // findView having created one for the current view.
        mListAdapter = null;
    }

    @Override
    protected void refreshData(View root, Bundle savedInstanceState) {
        super.refreshData(root, savedInstanceState);
        this.mListAdapter.notifyDataSetChanged();
    }
}
