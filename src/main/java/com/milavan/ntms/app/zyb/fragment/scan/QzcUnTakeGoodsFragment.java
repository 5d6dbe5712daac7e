/*
 * Shows a list of waybills still to scan, or already scanned, each followed by its SKU lines,
 * either for a whole task or for one shop in it. The factories put the task data, an optional shop
 * item and an unload flag into the arguments. onCreate reads them back, findView builds the
 * adapter, and initView picks the source list and fills the adapter. The adapter receives a mixed
 * list: waybill-code strings that act as group headers, and SkuItem rows.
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
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.adapter.load.QzcUnTakeloadAdapter;
import com.milavan.ntms.app.zyb.manager.DataManager;
import com.milavan.ntms.app.zyb.mtop.result.ShopItem;
import com.milavan.ntms.app.zyb.mtop.result.SkuItem;
import com.milavan.ntms.app.zyb.mtop.result.TaskData;
import com.milavan.ntms.app.zyb.mtop.result.WaybillItem;

import java.util.LinkedList;
import java.util.List;

public class QzcUnTakeGoodsFragment extends HeaderFragment {

    public static final String KEY_TASK_DATA = "key_task_data";
    public static final String KEY_SHOP_ITEM = "key_shop_item";
    public static final String KEY_SHOP_UNLOAD = "key_shop_unload";
    private TaskData mTaskData;

    private ShopItem mShopeItem;
    /**
     * Read only when a shop item was passed; it then defaults to true when the flag is missing,
     * which gives the unscanned list.
     */
    private boolean mIsShowUnLoad;
    private TextView mTitleView;
    private ListView mListView;
    private QzcUnTakeloadAdapter mListAdapter;

    public static QzcUnTakeGoodsFragment newInstance(
            TaskData taskdata) {

        QzcUnTakeGoodsFragment fragment = new QzcUnTakeGoodsFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_TASK_DATA, taskdata);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static QzcUnTakeGoodsFragment newInstance(
            TaskData taskdata, ShopItem item, boolean isUnLoad) {

        QzcUnTakeGoodsFragment fragment = new QzcUnTakeGoodsFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_TASK_DATA, taskdata);
        bundle.putParcelable(KEY_SHOP_ITEM, item);
        bundle.putBoolean(KEY_SHOP_UNLOAD, isUnLoad);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing key leaves the field null, and initView then shows nothing.
        if (getArguments() != null && getArguments().containsKey(KEY_TASK_DATA)) {
            mTaskData = getArguments().getParcelable(KEY_TASK_DATA);
        }

        if (getArguments() != null && getArguments().containsKey(KEY_SHOP_ITEM)) {
            mShopeItem = getArguments().getParcelable(KEY_SHOP_ITEM);

            if (getArguments().containsKey(KEY_SHOP_UNLOAD)) {
                mIsShowUnLoad = getArguments().getBoolean(KEY_SHOP_UNLOAD);
            } else {
                mIsShowUnLoad = true;
            }
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = initDefaultHeader(inflater, container);
        // The content layout goes into the header's root layout, and the header view is returned
        // as the fragment's view.
        inflater.inflate(R.layout.fragment_untakegoods, mRootLayout);
        return view;
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);

        mTitleView = (TextView) view.findViewById(R.id.untakegoods_title_num_id);
        mListView = (ListView) view.findViewById(R.id.untakegoods_list_id);

        // The adapter is created once per view and released when the view is destroyed, so a
        // recreated view starts from an empty list.
        if (mListAdapter == null) {
            mListAdapter = new QzcUnTakeloadAdapter(getContext());
        }

        mListView.setAdapter(mListAdapter);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);

        // There are three cases: a shop with a valid task shows that shop's unscanned or scanned
        // waybills, and a valid task alone shows the task's unscanned ones. Otherwise the list
        // stays empty and the title keeps its text from the layout.
        if (mShopeItem != null && mTaskData != null && DataManager.validTaskData(mTaskData)) {

            if (mIsShowUnLoad) {
                // The argument 3 is passed as is to the shop's list getters, and also to the
                // task's getter below.
                List<WaybillItem> unloadItems = mShopeItem.getUnPickedWaybillList(3);
                mTitleView.setText(getString(R.string.truck_load_order_scan_wait_num, unloadItems.size()));
                setAdapter(unloadItems);
            } else {
                List<WaybillItem> waybillItems = mShopeItem.getPickedWaybillList(3);
                mTitleView.setText(getString(R.string.truck_load_order_scan_done_num, waybillItems.size()));

                setAdapter(waybillItems);
            }
        } else if (mTaskData != null && DataManager.validTaskData(mTaskData)) {
            List<WaybillItem> unloadItems = mTaskData.getDefaultResult().getUnPickedWaybillList(3);
            mTitleView.setText(getString(R.string.truck_load_order_scan_wait_num, unloadItems.size()));

            setAdapter(unloadItems);
        }

        // The header's search box and title are hidden in every case.
        mTitleHolder.mSearchGroup.setVisibility(View.GONE);
        mTitleHolder.mTitleView.setVisibility(View.GONE);

    }

    /**
     * Flattens the waybills into one list. A waybill code is added for the first waybill and
     * whenever its parent's trans order code differs from the previous waybill's, and every SKU of
     * the waybill follows. Example: waybills A and B under parent T1 and C under T2 give "A", A's
     * SKUs, B's SKUs, "C", C's SKUs.
     */
    private void setAdapter(List<WaybillItem> waybillItems) {
        List<Object> data = new LinkedList<>();

        int size = waybillItems.size();

        for (int i = 0; i < size; i++) {
            WaybillItem item = waybillItems.get(i);
            if (item != null) {
                if (i == 0) {
                    data.add(item.getWaybillCode());
                } else {
                    WaybillItem preItem = waybillItems.get(i - 1);

                    // When either waybill lacks a parent, no code is added, so its SKUs run on
                    // under the previous header.
                    if (item.getParent() != null && preItem.getParent() != null) {

                        if (!item.getParent().getTransOrderCode().equals(preItem
                                .getParent().getTransOrderCode())) {
                            data.add(item.getWaybillCode());
                        }
                    }


                }


                List<SkuItem> skuItems = item.getOrderDetailList();
                // A waybill without a SKU list contributes at most its code.
                if (skuItems != null) {

                    for (SkuItem skuitem : skuItems) {
                        data.add(skuitem);
                    }
                }

            }
        }

        // Items are appended, not replaced; since the adapter is new for each view, the list holds
        // only this build's data.
        mListAdapter.addItems(data);
        mListAdapter.notifyDataSetChanged();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped so that the next findView creates a fresh adapter.
        mListAdapter = null;
    }

    @Override
    protected void refreshData(View view, Bundle savedInstanceState) {
        super.refreshData(view, savedInstanceState);
        // Reads the adapter directly, so it must only run while the view exists.
        mListAdapter.notifyDataSetChanged();
    }
}
