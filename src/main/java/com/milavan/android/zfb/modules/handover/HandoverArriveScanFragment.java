/*
 * Lists the load orders not yet arrived at the selected warehouse, fetched in a single request for
 * up to 2000 rows. It lets the user find an order by typing or scanning into the toolbar search
 * box. mResponse holds the latest response, and updateView copies its rows into the adapter.
 * searchCarNumber scrolls to the first row whose load order code or driver license contains the
 * text. When input is finished and the text equals one of those fields (ignoring case), that order
 * opens in an unbind scan screen chosen by device type. The toolbar's right view opens the arrived
 * history list.
 */
package com.milavan.android.zfb.modules.handover;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.android.log.CNLog;
import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.modules.handover.adapter.HandoverLoadOrderAdapter;
import com.milavan.android.zfb.modules.handover.mtop.request.HandoverQueryLoadtaskRequestV2;
import com.milavan.android.zfb.modules.handover.mtop.response.HandoverQueryLoadtaskResponseV2;
import com.milavan.android.zfb.reverse.base.adapter.FrameGridRecyclerAdapter;
import com.milavan.android.zfb.reverse.base.fragment.ZFBBaseScanFragment;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;
import com.milavan.android.zfb.reverse.base.view.ScanEditText;
import com.milavan.android.zfb.utils.DebugLog;
import com.milavan.android.zfb.utils.SettingUtil;
import com.milavan.middleware.common.utils.StringUtils;

import java.util.List;

/**
 * 到达车辆扫描页面：
 * <p>
 * 扫描框支持输入查询，模糊包含查询条件(查询的内容：车辆编号，配载单号)；
 * <p>
 * 右上角进入已到达车辆列表页面
 */
public class HandoverArriveScanFragment extends ZFBBaseScanFragment {
    /**
     * Bundle key under which the chosen LoadOrderItem is passed to the next fragment.
     */
    public static final String KEY_LOADORDER = "key_loadorder";

    private View mVehicleParentView;
    private TextView mVehicleTitleView;
    private ImageView mVehicleImageView;
    private RecyclerView mRecyclerView;
    private HandoverLoadOrderAdapter mRecyclerAdapter;

    /**
     * Replaced on every successful response and null until the first one arrives. Every search
     * runs against its result list.
     */
    private HandoverQueryLoadtaskResponseV2 mResponse;

    private FrameGridRecyclerAdapter.OnItemClickListener onItemClickListener = new FrameGridRecyclerAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(FrameGridRecyclerAdapter adapter, View view, int position, long id) {
            // If the item at that position is not a LoadOrderItem, the ClassCastException is
            // logged and the tap does nothing. Any exception from gotoDetail is handled the same
            // way.
            try {
                gotoDetail((HandoverQueryLoadtaskResponseV2.LoadOrderItem) adapter.getItem(position));
            } catch (Exception exception) {
                DebugLog.d(exception.toString());
            }
        }
    };
    /**
     * The row's detail part opens the vehicle detail screen, while a tap on the row itself goes
     * through gotoDetail to an unbind scan screen.
     */
    private HandoverLoadOrderAdapter.OnSubItemClickListener onSubItemClickListener = new HandoverLoadOrderAdapter.OnSubItemClickListener() {

        @Override
        public void onItemDetailClick(FrameGridRecyclerAdapter adapter, View view, int position, long id) {
            Bundle bundle = new Bundle();
            bundle.putString("key_permission", getPermission().getCode());
            bundle.putParcelable(KEY_LOADORDER,
                    ((HandoverQueryLoadtaskResponseV2.LoadOrderItem) adapter.getItem(position)));
            showFragment(HandoverVehicleDetailFragment.class, true, true, bundle);
        }
    };
    private View.OnClickListener mOnHistoryListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("key_permission", getPermission().getCode());
            showFragment(HandoverArriveHistoryFragment.class, true, true, bundle);
        }
    };
    /**
     * Every text change runs a contains-search that only marks and scrolls. Finishing input runs
     * the same search and then also tries an exact match.
     */
    private ScanEditText.OnTextChangedAndActionListener mOnSearchListener = new ScanEditText.OnTextChangedAndActionListener() {

        @Override
        public void onTextChanged(ScanEditText v, String text) {
            searchCarNumber(v, text, false);
        }

        @Override
        public void onInputFinished(ScanEditText v, String text) {
            searchCarNumber(v, text, true);
        }
    };

    @Override
    protected int getContentLayoutId() {
        return R.layout.apk_zfb_layout_zfb_scan_handover;
    }

    @Override
    protected void findView(View rootView, Bundle savedInstanceState) {
        super.findView(rootView, savedInstanceState);
        mVehicleParentView = rootView.findViewById(R.id.app_zfb_handover_car_parent);
        mVehicleTitleView = (TextView) rootView.findViewById(R.id.app_zfb_handover_car_name);
        mVehicleImageView = (ImageView) rootView.findViewById(R.id.app_zfb_handover_car_image);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.app_zfb_handover_recycler);
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        getBottomParentView().setVisibility(View.GONE);
        mVehicleParentView.setVisibility(View.GONE);
        updateTitle();

        if (getToolbarWrap() != null) {
            // Search is switched on here. The right view is shown and labelled as the entry to the
            // arrived history list.
            getToolbarWrap().setSearchState(true);
            getToolbarWrap().getRightView().setVisibility(View.VISIBLE);
            getToolbarWrap().getRightView().setText("已到达");
            getToolbarWrap().getSearchView().setOnTextChangedAndActionListener(mOnSearchListener);
        }
        if (mRecyclerAdapter == null) {
            mRecyclerAdapter = new HandoverLoadOrderAdapter(getContext());
        }
        mRecyclerView.setLayoutManager(mRecyclerAdapter.getLayoutManager());
        mRecyclerView.setAdapter(mRecyclerAdapter);
    }

    private void updateTitle() {
        setTitleMessage("扫装车单到达确认");
    }

    @Override
    protected void registerView(View rootView, Bundle savedInstanceState) {
        super.registerView(rootView, savedInstanceState);

        if (getToolbarWrap() != null) {
            getToolbarWrap().getRightView().setOnClickListener(mOnHistoryListener);
        }
        mRecyclerAdapter.setOnItemClickListener(onItemClickListener);
        mRecyclerAdapter.setOnSubItemClickListener(onSubItemClickListener);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Always asks for the whole not-arrived list again; this screen has no paging.
        requestMtop(getLoadVehicleRequest());
    }

    @Override
    protected void refreshData() {
        super.refreshData();
        requestMtop(getLoadVehicleRequest());
        // The status views are set from the previous response (null before the first success)
        // while the new request is pending. onMtopSuccess sets them again when it answers.
        BaseMtopResponse response = mResponse;
        setSuccessViewState(response);
        setSuccessText(response);
    }

    @Override
    protected boolean isContentScroll() {
        return false;
    }

    @Override
    protected void onRequestSubmit(String text) {
    }

    @Override
    protected void onClearSubmit() {

    }

    /*
     * 构造未到达车辆查询请求
     */
    private HandoverQueryLoadtaskRequestV2 getLoadVehicleRequest() {
        HandoverQueryLoadtaskRequestV2 query = new HandoverQueryLoadtaskRequestV2(getPermission().getCode());
        // A single page 0 of size 2000, so at most that many orders are listed and searched.
        query.setCurrentPage(0);
        query.setPageSize(2000);
        query.setUnSealStatus("100");//未到达
        query.setStopPointCode(LoginManager.getSelectWareHouse().getShipperCode());
        query.setDistCenterId(-1L);//全部
        return query;
    }

    @Override
    public void onMtopSuccess(BaseMtopResponse response, BaseMtopRequest request, Object userData) {
        super.onMtopSuccess(response, request, userData);
        // If the view is gone, the response is dropped and mResponse keeps the older data.
        if (!isValidView()) {
            return;
        }
        updateTitle();
        if (response instanceof HandoverQueryLoadtaskResponseV2) {
            HandoverQueryLoadtaskResponseV2 responses = (HandoverQueryLoadtaskResponseV2) response;
            mResponse = responses;
            updateView();
            /* base文案处理 */
            setSuccessViewState(responses);
            setSuccessText(responses);
        }
    }

    @Override
    protected void setSuccessText(BaseMtopResponse response) {
        super.setSuccessText(response);
    }

    @Override
    protected void setSuccessViewState(BaseMtopResponse response) {
        super.setSuccessViewState(response);
    }

    @Override
    protected void setWarnViewState(String cnMsg, String enMsg) {
        super.setWarnViewState(cnMsg, enMsg);
    }

    @Override
    protected void setErrorViewState(String cnMsg, String enMsg) {
        super.setErrorViewState(cnMsg, enMsg);
    }

    /* RecyclerView */
    private void updateView() {
        // The adapter is cleared in both branches, so a null or empty response leaves an empty
        // list.
        if (mResponse != null && mResponse.getData().getResult().size() > 0) {
            mRecyclerAdapter.clear();
            mRecyclerAdapter.addItems(mResponse.getData().getResult());
        } else {
            mRecyclerAdapter.clear();
        }
        mRecyclerAdapter.notifyDataSetChanged();
    }

    private void searchCarNumber(View v, String text, boolean isInput) {
        if (mRecyclerAdapter != null && mResponse != null && mResponse.getData().getResult().size() > 0) {
            // The key is handed to the adapter for every search, even when no row matches.
            mRecyclerAdapter.searchKey(text);
            // The index into the result list is used directly as the scroll position. The bounds
            // check skips scrolling when the index is past the adapter's item count.
            int index = searchList(text, mResponse.getData().getResult(), false);
            CNLog.d("search index:" + index);
            if (index > -1 && index < mRecyclerAdapter.getItemCount()) {
                // The cast relies on the layout manager that initView took from the adapter being
                // a GridLayoutManager.
                GridLayoutManager manager = (GridLayoutManager) mRecyclerView.getLayoutManager();
                // An offset of 0 places the matching row at the top of the visible area.
                manager.scrollToPositionWithOffset(index, 0);
                mRecyclerAdapter.notifyDataSetChanged();
            } else {
                mRecyclerAdapter.notifyDataSetChanged();
            }
        }
        // An exact match wins only on finished input. For example, input "ab12" matches code
        // "AB12" ignoring case. getFullOrderItem repeats the same exact search, so it returns that
        // same row.
        if (isInput && isFullOrder(text)) {
            HandoverQueryLoadtaskResponseV2.LoadOrderItem item = getFullOrderItem(text);
            gotoDetail(item);
        } else if (isInput) {
            // Without an exact match, posting the call runs it after the current input callback
            // returns. Selecting all the search text then lets the next scan replace it.
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getToolbarWrap() != null) {
                        getToolbarWrap().getSearchView().selectAll();
                        getToolbarWrap().getSearchView().requestFocus();
                    }
                }
            }, 1);
        }
    }

    /**
     * Both branches pass the same bundle. Only the target screen differs: one for PDA devices, the
     * other for devices without a PDA model.
     */
    private void gotoDetail(HandoverQueryLoadtaskResponseV2.LoadOrderItem item) {
        //判断是否是PDA设备
        if (SettingUtil.isPdaModel()) {
            Bundle bundle = new Bundle();
            bundle.putString("key_permission", getPermission().getCode());
            bundle.putParcelable(KEY_LOADORDER, item);
            showFragment(HandoverArriveUnBindScanFragment.class, true, true, bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("key_permission", getPermission().getCode());
            bundle.putParcelable(KEY_LOADORDER, item);
            showFragment(HandoverArriveUnbindCameraScanFragment.class, true, true, bundle);
        }
    }

    /**
     * False when nothing has loaded yet or the list is empty, so finished input then only
     * re-selects the search text.
     */
    private boolean isFullOrder(String text) {
        if (mRecyclerAdapter != null && mResponse != null && mResponse.getData().getResult().size() > 0) {
            int index = searchList(text, mResponse.getData().getResult(), true);
            return index > -1;
        }
        return false;
    }

    /**
     * Returns null when no row matches exactly or no data has loaded.
     */
    private HandoverQueryLoadtaskResponseV2.LoadOrderItem getFullOrderItem(String text) {
        if (mRecyclerAdapter != null && mResponse != null && mResponse.getData().getResult().size() > 0) {
            int index = searchList(text, mResponse.getData().getResult(), true);

            return index > -1 ? mResponse.getData().getResult().get(index) : null;
        }
        return null;
    }

    /*
     * 查询配载单/车编号
     */
    private int searchList(String searchKey, List<HandoverQueryLoadtaskResponseV2.LoadOrderItem> listData, boolean isFull) {
        if (listData == null) {
            return -1;
        }
        if (StringUtils.isBlank(searchKey)) {
            return -1;
        }
        // The list itself is the lock. The size re-check inside the loop skips indexes past the
        // current size if the list shrinks during the scan.
        synchronized (listData) {
            final int size = listData.size();
            for (int i = 0; i < size; i++) {
                if (listData.size() > i) {
                    HandoverQueryLoadtaskResponseV2.LoadOrderItem value = listData.get(i);
                    if (value != null) {
                        /* 包含 */
                        if (!isFull && !StringUtils.isBlank(value.getLoadOrderCode()) && value.getLoadOrderCode().contains(searchKey)) {
                            return i;
                        }
                        if (!isFull && !StringUtils.isBlank(value.getDriverLicense()) && value.getDriverLicense().contains(searchKey)) {
                            return i;
                        }
                        /* 一致 */
                        if (isFull && !StringUtils.isBlank(value.getLoadOrderCode()) && value.getLoadOrderCode().equalsIgnoreCase(searchKey)) {
                            return i;
                        }
                        if (isFull && !StringUtils.isBlank(value.getDriverLicense()) && value.getDriverLicense().equalsIgnoreCase(searchKey)) {
                            return i;
                        }
                    }
                }
            }
        }
        return -1;
    }

}
