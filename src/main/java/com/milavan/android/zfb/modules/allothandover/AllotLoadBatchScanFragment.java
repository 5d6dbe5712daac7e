/*
 * Shows the batches of one load order fetched from the backend, lets the operator find a batch by
 * its code, and starts a handover for the chosen batch. parseArguments stores the load order,
 * initView builds the adapter and resets the counters, and loadData or refreshData request the
 * batch list. onMtopSuccess stores that list, refills the grid and bottom counters, and after a
 * handover succeeds it requests the list again. A click or an exact search match opens a box-count
 * dialog when the data reports loadType100; otherwise it opens a choice between handing over by
 * pallet and by box. mCurrentItem carries the selected batch from the dialog to the request
 * builder.
 */
package com.milavan.android.zfb.modules.allothandover;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.milavan.android.log.CNLog;
import com.milavan.android.zfb.R;
import com.milavan.android.zfb.dialog.InputDialogFragment;
import com.milavan.android.zfb.modules.allothandover.adapter.AllotHandoverAdapter;
import com.milavan.android.zfb.modules.allothandover.mtop.AllotHandoverDataManager;
import com.milavan.android.zfb.modules.allothandover.mtop.request.DoAllotHandoverLoadBatchRequest;
import com.milavan.android.zfb.modules.allothandover.mtop.request.DoAllotHandoverRequest;
import com.milavan.android.zfb.modules.allothandover.mtop.response.DoAllotHandoverLoadBatchResponse;
import com.milavan.android.zfb.modules.allothandover.mtop.response.DoAllotHandoverLoadOrderResponse;
import com.milavan.android.zfb.modules.allothandover.mtop.response.DoAllotHandoverResponse;
import com.milavan.android.zfb.modules.common.ChooseItem;
import com.milavan.android.zfb.modules.dialog.ChooseDialogFragment;
import com.milavan.android.zfb.modules.dialog.ConfirmZFBDialogFragment;
import com.milavan.android.zfb.modules.view.ScanBottomMessageLayout;
import com.milavan.android.zfb.reverse.base.adapter.FrameGridRecyclerAdapter;
import com.milavan.android.zfb.reverse.base.fragment.ZFBBaseScanFragment;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;
import com.milavan.android.zfb.reverse.base.view.EnumViewState;
import com.milavan.android.zfb.reverse.base.view.ScanEditText;
import com.milavan.android.zfb.utils.DebugLog;
import com.milavan.middleware.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 调拨装车
 */

public class AllotLoadBatchScanFragment extends ZFBBaseScanFragment {
    /**
     * Bottom panel that holds the weight, volume and remaining counters; the view-state overrides
     * below also switch its state.
     */
    private ScanBottomMessageLayout mBottomView;
    private TextView mOrderView;
    private RecyclerView mRecyclerView;

    /**
     * Created in initView only when null, so a recreated view keeps the same adapter and its
     * items.
     */
    private AllotHandoverAdapter mRecyclerAdapter;
    /**
     * Load order from the arguments; its code goes into every request, and both request builders
     * read it without a null check.
     */
    private DoAllotHandoverLoadOrderResponse.LoadOrderItem mLoadOrderItem;
    /**
     * Data of the last batch-list response; null until the first success, and it drives the grid,
     * the search and the loadType100 branch.
     */
    private DoAllotHandoverLoadBatchResponse.Data mData;
    private DoAllotHandoverLoadBatchResponse mResponse;

    public static final String KEY_LOADORDER = "loadorder";

    /**
     * Selects the cancelled/delivered box count over weight in the left counter, and makes that
     * counter open the detail screen.
     */
    private boolean isUnScanStyle = false;

    private static final int DIALOG_TYPE_100 = 100;
    /**
     * Batch that a pending dialog acts on; each dialog sets it before showing, and
     * getHandoverRequest reads it when the operator confirms.
     */
    private DoAllotHandoverLoadBatchResponse.LoadBatchItem mCurrentItem;

    @Override
    protected void parseArguments(Bundle arguments) {
        super.parseArguments(arguments);
        // The load order is copied only when the key is present, so without it mLoadOrderItem
        // keeps its earlier value.
        if (arguments != null && arguments.containsKey(KEY_LOADORDER)) {
            mLoadOrderItem = arguments.getParcelable(KEY_LOADORDER);
        }
    }

    @Override
    protected void findView(View fragmentRootView, Bundle savedInstanceState) {
        super.findView(fragmentRootView, savedInstanceState);
        mRecyclerView = (RecyclerView) fragmentRootView.findViewById(R.id.app_zfb_allot_handover_recycler);
        mBottomView = (ScanBottomMessageLayout) fragmentRootView.findViewById(R.id.app_zfb_allot_handover_message);
        mOrderView = (TextView) fragmentRootView.findViewById(R.id.app_zfb_allot_handover_name);
    }

    /**
     * Opens the detail screen with the same load order and permission code; it is attached only
     * when isUnScanStyle is true.
     */
    private View.OnClickListener mOnClickUnScanListView = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putParcelable(KEY_LOADORDER, mLoadOrderItem);
            bundle.putString("key_permission", getPermission().getCode());
            showFragment(AllotLoadBatchScanDetailFragment.class, true, true, bundle);
        }
    };

    @Override
    protected void registerView(View fragmentRootView, Bundle savedInstanceState) {
        super.registerView(fragmentRootView, savedInstanceState);

        // The adapter is used without a null check here, so this relies on initView having created
        // it first.
        mRecyclerAdapter.setOnItemClickListener(mOnItemClickListener);

        if (getToolbarWrap() != null) {
            getToolbarWrap().getSearchView().setOnTextChangedAndActionListener(mOnSearchListener);
        }

        if (isUnScanStyle) {
            mBottomView.getLeftTitleView().setOnClickListener(mOnClickUnScanListView);
            mBottomView.getLeftMessageView().setOnClickListener(mOnClickUnScanListView);
        }
    }

    /**
     * Typing only filters and scrolls the grid; finishing input passes complete=true, which can
     * also open a dialog for an exact match.
     */
    private ScanEditText.OnTextChangedAndActionListener mOnSearchListener = new ScanEditText.OnTextChangedAndActionListener() {
        @Override
        public void onInputFinished(ScanEditText scanEditText, String s) {
            searchCarNumber(s, true);
        }

        @Override
        public void onTextChanged(ScanEditText scanEditText, String s) {
            searchCarNumber(s, false);
        }
    };

    private FrameGridRecyclerAdapter.OnItemClickListener mOnItemClickListener = new FrameGridRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(FrameGridRecyclerAdapter adapter, View view, int position, long id) {
            // Items that are not batch entries are ignored, so a click on them does nothing.
            Object item = adapter.getItem(position);
            if (item instanceof DoAllotHandoverLoadBatchResponse.LoadBatchItem) {
                DoAllotHandoverLoadBatchResponse.LoadBatchItem temp = (DoAllotHandoverLoadBatchResponse.LoadBatchItem) item;
                if (mData != null && mData.loadType100()) {
                    showInputDlg(temp);
                } else {
                    gotoDetail(temp);
                }
            }
        }
    };

    /**
     * Returns null without a dialog when the activity is gone or finishing. Any dialog already
     * under the same tag is dismissed first, so only one is shown.
     */
    protected InputDialogFragment showInputDlg(DoAllotHandoverLoadBatchResponse.LoadBatchItem item) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return null;
        }

        mCurrentItem = item;

        FragmentManager fm = getFragmentManager();
        InputDialogFragment inputDialogFragment = (InputDialogFragment) fm.findFragmentByTag("InputDialogFragment");
        if (inputDialogFragment != null) {
            inputDialogFragment.dismiss();
        }
        final InputDialogFragment finalFragment = InputDialogFragment.newInstance(DIALOG_TYPE_100);
        finalFragment.setOnConfirmClickListener(new ConfirmZFBDialogFragment.OnConfirmClickListener() {
            @Override
            public void onClickYes(int type) {
                // A null or zero box count shows a toast and leaves the dialog open; for example,
                // entering 0 never sends a request.
                Integer boxNum = finalFragment.getBoxNum();
                if (boxNum != null && boxNum != 0) {
                    // Handover type 3 is sent with an empty box code and the entered box count.
                    DoAllotHandoverRequest request = getHandoverRequest("", 3);
                    request.setBoxNum(finalFragment.getBoxNum());
                    requestMtop(request);
                    finalFragment.dismiss();
                } else {
                    AllotLoadBatchScanFragment.this.showToast("请输入正确箱数");
                }
            }

            @Override
            public void onClickNo(int type) {
            }
        });
        // If show throws, the error is only logged and the dialog object is still returned.
        try {
            finalFragment.show(fm, "InputDialogFragment");
        } catch (Exception e) {
            DebugLog.d(e.toString());
        }
        return finalFragment;
    }

    /**
     * Offers two handover types for the batch; the choice decides whether a request is sent here
     * or a box scan screen opens.
     */
    private void gotoDetail(DoAllotHandoverLoadBatchResponse.LoadBatchItem item) {
        mCurrentItem = item;

        FragmentManager fm = getFragmentManager();
        ChooseDialogFragment chooseDialogFragment = (ChooseDialogFragment) fm
                .findFragmentByTag(ChooseDialogFragment.TAG);
        if (chooseDialogFragment != null) {
            chooseDialogFragment.dismiss();
        }
        chooseDialogFragment = ChooseDialogFragment.newInstance("选择交接类型", "托盘号" + mCurrentItem.getBatchCode(), getChooseItems(), "取消",
                "确认", 9922);
        chooseDialogFragment.setOnConfirmClickListener(new ChooseDialogFragment.OnConfirmClickListener() {

            @Override
            public void onClickYes(ChooseItem chooseItem, int type) {
                // The id is one of the strings set in getChooseItems, so parseInt yields 1 or 2.
                int handoverType = Integer.parseInt(chooseItem.getId());
                if (handoverType == 1) { // 按托盘交接
                    // By pallet: the batch code is passed as the box code and the request is sent
                    // at once.
                    requestHandover(mCurrentItem.getBatchCode(), handoverType);
                } else {
                    // By box: the scan screen gets the load order, the batch, the permission and
                    // the chosen type, and builds its own requests.
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("key_order", mLoadOrderItem);
                    bundle.putParcelable("key_batch", mCurrentItem);
                    bundle.putString("key_permission", getPermission().getCode());
                    bundle.putInt("key_type", handoverType);
                    showFragment(AllotLoadBoxScanFragment.class, true, true, bundle);
                }
            }

            @Override
            public void onClickNo(int type) {
            }
        });
        chooseDialogFragment.show(fm, ChooseDialogFragment.TAG);
    }

    private void requestHandover(String boxCode, int type) {
        requestMtop(getHandoverRequest(boxCode, type));
    }

    /**
     * Shipper code is added only when warehouse info is present. Load order and batch come from
     * the fields, so mCurrentItem must already be set. The box code is applied only when
     * request.isBox() reports true, so other types ignore the boxCode argument.
     */
    private DoAllotHandoverRequest getHandoverRequest(String boxCode, int type) {
        DoAllotHandoverRequest request = new DoAllotHandoverRequest(getPermission().getCode());
        if (AllotHandoverDataManager.getInstance().getWareInfo() != null) {
            request.setShipperCode(AllotHandoverDataManager.getInstance().getWareInfo().getShipperCode());
        }
        request.setLoadOrderCode(mLoadOrderItem.getLoadOrderCode());
        request.setBatchCode(mCurrentItem.getBatchCode());
        request.setHandoverType(type);
        if (request.isBox()) {
            request.setBoxCode(boxCode);
        }
        return request;
    }

    /**
     * Returns the by-box option first, then the by-pallet option; onClickYes parses the id strings
     * "2" and "1".
     */
    private ArrayList<ChooseItem> getChooseItems() {
        ArrayList<ChooseItem> items = new ArrayList<>();

        ChooseItem cn = new ChooseItem();
        cn.setName("按箱交接");
        cn.setId("2");
        items.add(cn);

        ChooseItem en = new ChooseItem();
        en.setName("按托盘交接");
        en.setId("1");
        items.add(en);
        return items;
    }

    @Override
    protected void initView(View fragmentRootView, Bundle savedInstanceState) {
        super.initView(fragmentRootView, savedInstanceState);

        // Hides the base class's own bottom area, since mBottomView shows the counters on this
        // screen.
        getBottomParentView().setVisibility(View.GONE);
        mOrderView.setVisibility(View.VISIBLE);
        // Passing null fills every counter with zero placeholders until the first response
        // arrives.
        setSuccessText(null);

        if (getToolbarWrap() != null) {
            getToolbarWrap().setSearchState(true);
            getToolbarWrap().getSearchView().requestFocus();
        }
        // Called after requestFocus, so the search field keeps focus while the soft keyboard stays
        // closed.
        closeSoftInput();

        if (isUnScanStyle) {
            mBottomView.getLeftTitleView().setText(R.string.apk_zfb_app_zfb_scan_allot_handover_sanned_canceled);
        } else {
            mBottomView.getLeftTitleView().setText(R.string.apk_zfb_app_zfb_scan_allot_handover_weight_title);
        }

        mBottomView.getRightTitleView().setText(R.string.apk_zfb_app_zfb_scan_allot_handover_volume_title);

        mOrderView.setText(getOrderText());

        if (mRecyclerAdapter == null) {
            mRecyclerAdapter = new AllotHandoverAdapter(getContext());
        }
        // The layout manager comes from the adapter; searchCarNumber casts it to
        // GridLayoutManager.
        mRecyclerView.setLayoutManager(mRecyclerAdapter.getLayoutManager());
        mRecyclerView.setAdapter(mRecyclerAdapter);

        updateTitle();
    }

    private void updateTitle() {
        setTitleMessage(R.string.apk_zfb_app_zfb_scan_allot_handover_stock_title);
    }

    /**
     * Example: with load order code L1 the text is "派车单 L1"; with no load order the code part
     * becomes "空".
     */
    private String getOrderText() {
        String order = "派车单 ";
        if (mLoadOrderItem == null) {
            order += "空";
        } else {
            order += mLoadOrderItem.getLoadOrderCode();
        }
        return order;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.apk_zfb_layout_zfb_scan_allot_handover;
    }

    @Override
    protected boolean isContentScroll() {
        return false;
    }

    @Override
    protected void onRequestSubmit(String input) {
    }

    @Override
    protected void onClearSubmit() {
    }

    /**
     * The first load and a refresh both request the batch list, and the result arrives in
     * onMtopSuccess.
     */
    @Override
    protected void loadData() {
        super.loadData();
        requestMtop(getLoadBatchRequest());
    }

    @Override
    protected void refreshData() {
        super.refreshData();
        requestMtop(getLoadBatchRequest());
    }

    /**
     * Fills the grid first, then updates the counters and the panel state from the same stored
     * response.
     */
    private void updateView() {
        updateAdapter();

        setSuccessText(mResponse);
        setSuccessViewState(mResponse);
    }

    /**
     * The adapter is always cleared and is refilled only for a non-empty list, so an empty or
     * missing result leaves the grid empty.
     */
    private void updateAdapter() {
        if (mData != null && mData.getBatchList().size() > 0) {
            mRecyclerAdapter.clear();
            mRecyclerAdapter.addItems(mData.getBatchList());
        } else {
            mRecyclerAdapter.clear();
        }
        mRecyclerAdapter.notifyDataSetChanged();
    }

    private DoAllotHandoverLoadBatchRequest getLoadBatchRequest() {
        DoAllotHandoverLoadBatchRequest request = new DoAllotHandoverLoadBatchRequest(getPermission().getCode());
        if (AllotHandoverDataManager.getInstance().getWareInfo() != null) {
            request.setShipperCode(AllotHandoverDataManager.getInstance().getWareInfo().getShipperCode());
        }
        request.setLoadOrderCode(mLoadOrderItem.getLoadOrderCode());
        return request;
    }

    @Override
    public void onMtopSuccess(final BaseMtopResponse response, BaseMtopRequest request, Object tag) {
        super.onMtopSuccess(response, request, tag);

        // Stops before touching any view once the fragment's view is no longer valid.
        if (!isValidView()) {
            return;
        }

        updateTitle();
        if (response instanceof DoAllotHandoverLoadBatchResponse) {
            DoAllotHandoverLoadBatchResponse res = (DoAllotHandoverLoadBatchResponse) response;
            // Replaces the stored data and response, which later searches and clicks read.
            mData = res.getData();
            mResponse = res;
            updateView();
        }
        // After a successful handover the panel shows success and the batch list is requested
        // again, so the grid and counters show the new totals.
        if (response instanceof DoAllotHandoverResponse) {
            setSuccessViewState(response);
            requestMtop(getLoadBatchRequest());

            setTitleMessage(R.string.apk_zfb_app_zfb_scan_allot_handover_stock_title);
        }
    }

    /**
     * Null input writes zero placeholders such as "0/0KG". For a batch-list response with weight
     * 120 and total weight 500, the left counter reads "120/500KG". Remaining batches are shown
     * against the total, but the box line shows only the remaining count. Other response types
     * leave this panel unchanged.
     */
    @Override
    protected void setSuccessText(BaseMtopResponse response) {
        super.setSuccessText(response);
        if (response == null) {
            if (isUnScanStyle) {
                mBottomView.getLeftMessageView().setText("0/0");
            } else {
                mBottomView.getLeftMessageView().setText("0/0KG");
            }
            mBottomView.getRightMessageView().setText("0/0M³");
            mBottomView.getLeftBottomMessageView().setText(
                    String.format(getString(R.string.apk_zfb_app_zfb_scan_allot_handover_left_vehicle_format), "0/0"));
            mBottomView.getRightBottomMessageView()
                    .setText(String.format(getString(R.string.apk_zfb_app_zfb_scan_allot_handover_left_box_format), "0/0"));
        } else if (response instanceof DoAllotHandoverLoadBatchResponse) {
            DoAllotHandoverLoadBatchResponse.Data data = (DoAllotHandoverLoadBatchResponse.Data) response.getData();
            if (isUnScanStyle) {
                mBottomView.getLeftMessageView().setText(data.getCancelBox() + "/" + data.getDeliveryBox());
            } else {
                mBottomView.getLeftMessageView().setText(data.getWeight() + "/" + data.getTotalWeight() + "KG");
            }
            mBottomView.getRightMessageView().setText(data.getVolume() + "/" + data.getTotalVolume() + "M³");
            mBottomView.getLeftBottomMessageView()
                    .setText(String.format(getString(R.string.apk_zfb_app_zfb_scan_allot_handover_left_vehicle_format),
                            data.getRemainBatch() + "/" + data.getTotalBatch()));
            mBottomView.getRightBottomMessageView()
                    .setText(String.format(getString(R.string.apk_zfb_app_zfb_scan_allot_handover_left_box_format),
                            data.getRemainBox() + ""));
        }
    }

    /**
     * These three overrides copy the base class's success, warn and error state onto the bottom
     * panel.
     */
    @Override
    protected void setSuccessViewState(BaseMtopResponse response) {
        super.setSuccessViewState(response);
        mBottomView.setViewState(EnumViewState.Success);
    }

    @Override
    protected void setWarnViewState(String errorCode, String warnMessage) {
        super.setWarnViewState(errorCode, warnMessage);
        mBottomView.setViewState(EnumViewState.Warn);
    }

    @Override
    protected void setErrorViewState(String errorCode, String errorMessage) {
        super.setErrorViewState(errorCode, errorMessage);
        mBottomView.setViewState(EnumViewState.Error);
    }

    /**
     * True only when a batch code equals the input, ignoring case; it is false while no data is
     * loaded.
     */
    private boolean isFullOrder(String input) {
        if (mRecyclerAdapter == null || mData == null || mData.getBatchList().size() <= 0) {
            return false;
        }
        int index = searchList(input, mData.getBatchList(), true);
        return index > -1;
    }

    /**
     * Uses the same exact search as isFullOrder and returns the first match, or null when nothing
     * is loaded or nothing matches.
     */
    private DoAllotHandoverLoadBatchResponse.LoadBatchItem getFullOrderItem(String input) {
        if (mRecyclerAdapter == null || mData == null || mData.getBatchList().size() <= 0) {
            return null;
        }
        int index = searchList(input, mData.getBatchList(), true);

        if (index > -1) {
            return mData.getBatchList().get(index);
        }
        return null;
    }

    /**
     * Example: with codes B100 and B200, typing "20" finds index 1 by substring and scrolls the
     * grid there. Finishing input with "b200" is an exact match ignoring case, so the dialog opens
     * for B200. A finished input with no exact match selects all the text after a short delay, so
     * the next entry replaces it.
     */
    private void searchCarNumber(String s, boolean complete) {
        if (mRecyclerAdapter != null && mData != null && mData.getBatchList().size() > 0) {
            mRecyclerAdapter.searchKey(s);

            int index = searchList(s, mData.getBatchList(), false);

            CNLog.d("search index:" + index);

            // The index comes from mData's list, so it is checked against the adapter's item count
            // before scrolling.
            if (index > -1 && index < mRecyclerAdapter.getItemCount()) {
                ((GridLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(index, 0);
                mRecyclerAdapter.notifyDataSetChanged();
            } else {
                mRecyclerAdapter.notifyDataSetChanged();
            }
        }

        if (complete && isFullOrder(s)) {
            DoAllotHandoverLoadBatchResponse.LoadBatchItem item = getFullOrderItem(s);
            if (mData != null && mData.loadType100()) {
                showInputDlg(item);
            } else {
                gotoDetail(item);
            }
        } else if (complete && getToolbarWrap() != null) {
            getToolbarWrap().getSearchView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The toolbar is checked again because the fragment may lose it before the
                    // delayed task runs.
                    if (getToolbarWrap() != null) {
                        getToolbarWrap().getSearchView().selectAll();
                        getToolbarWrap().getSearchView().requestFocus();
                    }
                }
            }, 1);
        }
    }

    /**
     * Returns the index of the first matching batch, or -1 when the list is null, the search is
     * blank or nothing matches. Substring matching is case-sensitive, while full matching ignores
     * case. Null items and blank codes are skipped.
     */
    private int searchList(String search, List<DoAllotHandoverLoadBatchResponse.LoadBatchItem> items, boolean isFull) {
        if (items == null) {
            return -1;
        }

        if (StringUtils.isBlank(search)) {
            return -1;
        }

        synchronized (items) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                // The size is checked again on each pass, so a list that shrinks during the loop
                // does not cause an out-of-range get.
                if (items.size() > i) {
                    DoAllotHandoverLoadBatchResponse.LoadBatchItem item = items.get(i);
                    if (item != null) {
                        // 模糊搜索
                        if (!isFull && !StringUtils.isBlank(item.getBatchCode()) && item.getBatchCode().contains(search)) {
                            return i;
                        }
                        // 完整搜索
                        if (isFull && !StringUtils.isBlank(item.getBatchCode()) && item.getBatchCode().equalsIgnoreCase(search)) {
                            return i;
                        }
                    }
                }
            }
        }
        return -1;
    }
}
