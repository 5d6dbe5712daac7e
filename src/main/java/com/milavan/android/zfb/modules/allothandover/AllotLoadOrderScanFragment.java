/*
 * Lists the allot handover load orders for the current shipper and lets the user open one.
 * loadData and refreshData fetch the list with DoAllotHandoverLoadOrderRequest. onMtopSuccess then
 * stores the response in mResponse, fills the grid adapter and writes weight, volume, batch and
 * box figures into the bottom message layout. The toolbar search view filters and scrolls the grid
 * on each text change, and on an input action an exact, case-insensitive load order code match
 * opens AllotLoadBatchScanFragment, as does tapping a grid item. mResponse is the shared state
 * every search reads, so nothing matches until the first response arrives.
 */
package com.milavan.android.zfb.modules.allothandover;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.milavan.android.log.CNLog;
import com.milavan.android.zfb.R;
import com.milavan.android.zfb.modules.allothandover.adapter.AllotHandoverAdapter;
import com.milavan.android.zfb.modules.allothandover.mtop.AllotHandoverDataManager;
import com.milavan.android.zfb.modules.allothandover.mtop.request.DoAllotHandoverLoadOrderRequest;
import com.milavan.android.zfb.modules.allothandover.mtop.response.DoAllotHandoverLoadOrderResponse;
import com.milavan.android.zfb.modules.view.ScanBottomMessageLayout;
import com.milavan.android.zfb.reverse.base.adapter.FrameGridRecyclerAdapter;
import com.milavan.android.zfb.reverse.base.fragment.ZFBBaseScanFragment;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;
import com.milavan.android.zfb.reverse.base.view.EnumViewState;
import com.milavan.android.zfb.reverse.base.view.ScanEditText;
import com.milavan.middleware.common.utils.StringUtils;

import java.util.List;

/**
 * @desc 调拨交接-扫描装车单fragment
 */

public class AllotLoadOrderScanFragment extends ZFBBaseScanFragment {

    /**
     * Created once and kept across view re-creation, since initView only builds it when it is
     * null.
     */
    private AllotHandoverAdapter mRecyclerAdapter;
    private RecyclerView mRecyclerView;
    private ScanBottomMessageLayout mBottomView;

    /**
     * Last load order response; searches, the grid and the bottom figures all read from it.
     */
    private DoAllotHandoverLoadOrderResponse mResponse;

    /**
     * Every text change only filters and scrolls; the input action also tries an exact match and
     * opens its detail.
     */
    private ScanEditText.OnTextChangedAndActionListener mOnSearchListener = new ScanEditText.OnTextChangedAndActionListener() {
        @Override
        public void onInputFinished(ScanEditText scanEditText, String text) {
            searchCarNumber(scanEditText, text, true);
        }

        @Override
        public void onTextChanged(ScanEditText scanEditText, String text) {
            searchCarNumber(scanEditText, text, false);
        }
    };

    private FrameGridRecyclerAdapter.OnItemClickListener mOnItemClickListener = new FrameGridRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(FrameGridRecyclerAdapter adapter, View view, int position, long id) {
            // Items of other types are ignored; only load order items open the detail screen.
            Object obj = adapter.getItem(position);
            if (obj instanceof DoAllotHandoverLoadOrderResponse.LoadOrderItem){
                DoAllotHandoverLoadOrderResponse.LoadOrderItem item = (DoAllotHandoverLoadOrderResponse.LoadOrderItem) obj;
                gotoDetail(item);
            }
        }
    };

    @Override
    protected void findView(View contentView, Bundle savedInstanceState) {
        super.findView(contentView, savedInstanceState);
        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.app_zfb_allot_handover_recycler);
        mBottomView = (ScanBottomMessageLayout) contentView.findViewById(R.id.app_zfb_allot_handover_message);
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        super.initView(contentView, savedInstanceState);

        getBottomParentView().setVisibility(View.GONE);
        // Passing null fills the bottom view with zero placeholders until the first response
        // arrives.
        setSuccessText(null);

        if (getToolbarWrap() != null){
            getToolbarWrap().setSearchState(true);
            getToolbarWrap().getSearchView().requestFocus();
        }
        // Focus goes to the search view but the soft keyboard is closed, so scanner input lands in
        // the search field without the keyboard covering the grid.
        closeSoftInput();

        updateTitle();

        // 设置重量体积的文字
        mBottomView.getLeftTitleView().setText(R.string.apk_zfb_app_zfb_scan_allot_handover_weight_title);
        mBottomView.getRightTitleView().setText(R.string.apk_zfb_app_zfb_scan_allot_handover_volume_title);

        // The adapter supplies its own layout manager; searchCarNumber later casts it to
        // GridLayoutManager to scroll.
        if (mRecyclerAdapter == null){
            mRecyclerAdapter = new AllotHandoverAdapter(getContext());
        }
        mRecyclerView.setLayoutManager(mRecyclerAdapter.getLayoutManager());
        mRecyclerView.setAdapter(mRecyclerAdapter);
    }

    private void updateTitle(){
        setTitleMessage(R.string.apk_zfb_app_zfb_scan_allot_handover_vehicle_title);
    }

    @Override
    protected void registerView(View contentView, Bundle savedInstanceState) {
        super.registerView(contentView, savedInstanceState);
        // Uses mRecyclerAdapter created in initView, so initView must run before registerView.
        mRecyclerAdapter.setOnItemClickListener(mOnItemClickListener);

        if (getToolbarWrap() != null){
            getToolbarWrap().getSearchView().setOnTextChangedAndActionListener(mOnSearchListener);
        }
    }

    /**
     * The detail screen gets the load order under "loadorder" and the permission code under
     * "key_permission".
     */
    private void gotoDetail(DoAllotHandoverLoadOrderResponse.LoadOrderItem item){
        Bundle bundle = new Bundle();
        bundle.putParcelable("loadorder", item);
        bundle.putString("key_permission", getPermission().getCode());
        showFragment(AllotLoadBatchScanFragment.class, true, true, bundle);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.apk_zfb_layout_zfb_scan_allot_handover;
    }

    @Override
    protected void onRequestSubmit(String text) {

    }

    @Override
    protected void onClearSubmit() {

    }

    private DoAllotHandoverLoadOrderRequest getLoadVehicleRequest(){
        // Returns null without a permission; otherwise only the shipper code from
        // AllotHandoverDataManager is added, and only when warehouse info exists.
        if (getPermission() == null){
            return null;
        }

        DoAllotHandoverLoadOrderRequest req = new DoAllotHandoverLoadOrderRequest(getPermission().getCode());
        if (AllotHandoverDataManager.getInstance().getWareInfo() != null){
            req.setShipperCode(AllotHandoverDataManager.getInstance().getWareInfo().getShipperCode());
        }
        return req;
    }

    @Override
    public void onMtopSuccess(BaseMtopResponse data, BaseMtopRequest request, Object tag) {
        super.onMtopSuccess(data, request, tag);

        if (!isValidView()) {
            return;
        }

        updateTitle();
        // 更新界面
        if (data instanceof DoAllotHandoverLoadOrderResponse){
            mResponse = (DoAllotHandoverLoadOrderResponse) data;
            updateView();
            setSuccessViewState(mResponse);
            setSuccessText(mResponse);
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        requestMtop(getLoadVehicleRequest());
    }

    @Override
    protected void refreshData() {
        super.refreshData();
        // The previous mResponse is re-applied right after the request is sent; a null mResponse
        // shows zero placeholders, and the new result updates the view again through
        // onMtopSuccess.
        requestMtop(getLoadVehicleRequest());

        setSuccessViewState(mResponse);
        setSuccessText(mResponse);
    }

    private void updateView(){
        // An empty or missing list clears the grid, so stale orders never remain after a response
        // with no load orders.
        if (mResponse != null && mResponse.getData().getLoadOrderList().size() > 0){
            mRecyclerAdapter.clear();
            mRecyclerAdapter.addItems(mResponse.getData().getLoadOrderList());
        } else {
            mRecyclerAdapter.clear();
        }
        mRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void setSuccessText(BaseMtopResponse response) {
        super.setSuccessText(response);
        // For example, weight 120 of 500, volume 3 of 10, 2 of 5 batches and 8 remaining boxes
        // show "120/500KG", "3/10F", "2/5" in the vehicle format and "8" in the box format; null
        // shows zeros everywhere.
        if (response == null){
            mBottomView.getLeftMessageView().setText("0/0KG");
            mBottomView.getRightMessageView().setText("0/0F");

            mBottomView.getLeftBottomMessageView().setText(String.format(getString(R.string.apk_zfb_app_zfb_scan_allot_handover_left_vehicle_format), "0/0"));
            mBottomView.getRightBottomMessageView().setText(String.format(getString(R.string.apk_zfb_app_zfb_scan_allot_handover_left_box_format), "0/0"));
        } else if (response instanceof DoAllotHandoverLoadOrderResponse){
            DoAllotHandoverLoadOrderResponse.Data data = (DoAllotHandoverLoadOrderResponse.Data) response.getData();
            mBottomView.getLeftMessageView().setText(data.getWeight()+"/"+data.getTotalWeight()+"KG");
            mBottomView.getRightMessageView().setText(data.getVolume()+"/"+data.getTotalVolume()+"F");

            mBottomView.getLeftBottomMessageView().setText(String.format(getString(R.string.apk_zfb_app_zfb_scan_allot_handover_left_vehicle_format), data.getRemainBatch()+"/"+data.getTotalBatch()));
            mBottomView.getRightBottomMessageView().setText(String.format(getString(R.string.apk_zfb_app_zfb_scan_allot_handover_left_box_format), data.getRemainBox()+""));
        }
    }

    @Override
    protected void setSuccessViewState(BaseMtopResponse response) {
        super.setSuccessViewState(response);
        // Keeps the bottom layout in the same success, warn or error state as the base view.
        mBottomView.setViewState(EnumViewState.Success);
    }

    @Override
    protected void setWarnViewState(String code, String message) {
        super.setWarnViewState(code, message);
        mBottomView.setViewState(EnumViewState.Warn);
    }

    @Override
    protected void setErrorViewState(String code, String message) {
        super.setErrorViewState(code, message);
        mBottomView.setViewState(EnumViewState.Error);
    }

    @Override
    protected boolean isContentScroll() {
        return false;
    }

    /**
     * 是否是精确搜索
     * @param text
     * @return
     */
    private boolean isFullOrder(String text){
        // True only when some load order code equals the text ignoring case, e.g. "ld002" matches
        // "LD002" but "002" does not; with no list loaded it is false.
        if (mRecyclerAdapter != null && mResponse != null && mResponse.getData().getLoadOrderList().size() > 0){
            int findIndex = searchList(text, mResponse.getData().getLoadOrderList(), true);
            boolean isFull = findIndex > -1;
            if (isFull){
                return true;
            }
            return false;
        }
        return false;
    }

    private DoAllotHandoverLoadOrderResponse.LoadOrderItem getFullOrderItem(String text){
        // Repeats the exact search from isFullOrder and returns the matched item, or null when
        // nothing matches or no list is loaded.
        if (mRecyclerAdapter != null && mResponse != null && mResponse.getData().getLoadOrderList().size() > 0){
            int findIndex = searchList(text, mResponse.getData().getLoadOrderList(), true);
            boolean isFull = findIndex > -1;
            if (isFull){
                return mResponse.getData().getLoadOrderList().get(findIndex);
            }
            return null;
        }
        return null;
    }

    private void searchCarNumber(View view, String text, boolean isAction) {
        if (mRecyclerAdapter != null && mResponse != null && mResponse.getData().getLoadOrderList().size() > 0){
            // The key is passed to the adapter, and the scroll target is the first code containing
            // the text. That target is an index into mResponse's list and is used only when it is
            // below the adapter's item count.
            mRecyclerAdapter.searchKey(text);
            int findIndex = searchList(text, mResponse.getData().getLoadOrderList(), false);
            CNLog.d("search index:" + findIndex);
            if (findIndex > -1 && findIndex < mRecyclerAdapter.getItemCount()){
                GridLayoutManager layoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
                layoutManager.scrollToPositionWithOffset(findIndex, 0);
                mRecyclerAdapter.notifyDataSetChanged();
            } else {
                mRecyclerAdapter.notifyDataSetChanged();
            }
        }

        // 选择精确匹配
        if (isAction && isFullOrder(text)){
            gotoDetail(getFullOrderItem(text));
        } else if (isAction) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getToolbarWrap() != null){
                        getToolbarWrap().getSearchView().selectAll();
                        getToolbarWrap().getSearchView().requestFocus();
                    }
                }
            }, 1);
        }
    }

    /**
     *
     * @param keyword  查找
     * @param arrayList 在该数组中进行查找
     * @param isMust  是否精确查找
     * @return   如果在该数组中找到index就返回，没有就返回-1
     */
    private int searchList(String keyword, List<DoAllotHandoverLoadOrderResponse.LoadOrderItem> arrayList, boolean isMust){
        // A null list or a blank keyword gives -1 without scanning.
        if (arrayList == null) return -1;

        if (StringUtils.isBlank(keyword)) return -1;

        // Locks the list while scanning and rechecks its size at each step, so a list that shrinks
        // ends the loop without an out-of-range get.
        synchronized (arrayList){
            int count = arrayList.size();
            DoAllotHandoverLoadOrderResponse.LoadOrderItem info;
            for (int i = 0; i < count; i++){
                if (arrayList.size() > i){
                    info = arrayList.get(i);
                    if (info == null) continue;

                    // Partial mode uses a case-sensitive contains and exact mode uses
                    // equalsIgnoreCase. For example, with codes "LD001" and "LD002", partial "002"
                    // gives 1, exact "ld002" gives 1 and exact "002" gives -1. Null items and
                    // blank codes are skipped.
                    if (!isMust && !StringUtils.isBlank(info.getLoadOrderCode()) && info.getLoadOrderCode().contains(keyword)){
                        return i;
                    } else if (isMust && !StringUtils.isBlank(info.getLoadOrderCode()) && info.getLoadOrderCode().equalsIgnoreCase(keyword)){
                        return i;
                    }
                }

            }

            return -1;
        }
    }

}
