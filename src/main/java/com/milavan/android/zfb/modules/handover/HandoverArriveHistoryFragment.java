/*
 * Shows the load orders that have already arrived at the selected warehouse as a paged list that
 * grows as the user scrolls. Each request asks for status "200" at the warehouse's shipper code.
 * Each successful page is appended to mResponseList, and updateView rebuilds the adapter from all
 * stored pages rather than adding rows one page at a time. mIsLoadding and the size of the last
 * page decide whether another request may go out, and a page shorter than mPageSize ends paging.
 * Tapping a load order opens the vehicle detail screen.
 */
package com.milavan.android.zfb.modules.handover;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.modules.handover.adapter.HandoverLoadedOrderAdapter;
import com.milavan.android.zfb.modules.handover.mtop.request.HandoverQueryLoadtaskRequestV2;
import com.milavan.android.zfb.modules.handover.mtop.response.HandoverQueryLoadtaskResponseV2;
import com.milavan.android.zfb.reverse.base.adapter.FrameGridRecyclerAdapter;
import com.milavan.android.zfb.reverse.base.fragment.ZFBBaseScanFragment;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;
import com.milavan.android.zfb.reverse.base.view.ScanEditText;

import java.util.LinkedList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * 到达车辆历史页面滑动列表(分页加载历史已到达车辆)
 */
public class HandoverArriveHistoryFragment extends ZFBBaseScanFragment {
    /**
     * Bundle key under which the tapped LoadOrderItem is passed to the detail fragment.
     */
    public static final String KEY_LOADORDER = "key_loadorder";

    private View mVehicleParentView;
    private TextView mVehicleTitleView;
    private ImageView mVehicleImageView;
    private RecyclerView mRecyclerView;
    private HandoverLoadedOrderAdapter mRecyclerAdapter;

    /**
     * Page number of the next request. It starts at 0 and is set to the answered page plus one on
     * success, so a failed request leaves it unchanged and the same page is asked for again.
     */
    private int mPageIndex = 0;
    private int mPageSize = 10;
    /**
     * True from the moment a page request is sent until its success or error callback. While set,
     * requestLoadVehicle sends nothing and updateView shows the loading row.
     */
    private boolean mIsLoadding = false;
    /**
     * One entry per successful page, in the order the pages arrived. Only the last entry decides
     * whether more pages exist.
     */
    private List<HandoverQueryLoadtaskResponseV2> mResponseList = new LinkedList<>();
    private FrameGridRecyclerAdapter.OnItemClickListener onItemClickListener = new FrameGridRecyclerAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(FrameGridRecyclerAdapter adapter, View view, int position, long id) {
            // Only LoadOrderItem rows open the detail screen; any other item the adapter returns
            // at that position is ignored.
            if (adapter.getItem(position) instanceof HandoverQueryLoadtaskResponseV2.LoadOrderItem) {
                Bundle bundle = new Bundle();
                bundle.putString("key_permission", getPermission().getCode());
                bundle.putParcelable(KEY_LOADORDER,
                        ((HandoverQueryLoadtaskResponseV2.LoadOrderItem) adapter.getItem(position)));
                showFragment(HandoverVehicleDetailFragment.class, true, true, bundle);
            }
        }
    };

    private HandoverLoadedOrderAdapter.OnLoaddingListener mOnLoadingListener = new HandoverLoadedOrderAdapter.OnLoaddingListener() {

        @Override
        public void onLoad(HandoverLoadedOrderAdapter adapter) {
            // The adapter calls this when it wants more rows. Rebuilding right after the request
            // lets the trailing row reflect mIsLoadding, which is true only if a request was
            // actually sent.
            requestLoadVehicle(mPageIndex);
            updateView();
        }
    };
    /**
     * Opens the depart history screen, passing on this screen's permission code.
     */
    private View.OnClickListener mOnHistoryListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("key_permission", getPermission().getCode());
            showFragment(HandoverDepartHistoryFragment.class, true, true, bundle);
        }
    };
    /**
     * Both callbacks are empty, so text typed into the toolbar search box does not filter this
     * list.
     */
    private ScanEditText.OnTextChangedAndActionListener mOnSearchListener = new ScanEditText.OnTextChangedAndActionListener() {

        @Override
        public void onTextChanged(ScanEditText v, String text) {
        }

        @Override
        public void onInputFinished(ScanEditText v, String text) {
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
        // The bottom panel and the vehicle header are hidden, leaving only the list.
        getBottomParentView().setVisibility(View.GONE);
        mVehicleParentView.setVisibility(View.GONE);
        updateTitle();

        if (getToolbarWrap() != null) {
            getToolbarWrap().setSearchState(false);
            getToolbarWrap().getTitleView().setText("");
            getToolbarWrap().getRightView().setVisibility(View.GONE);
            getToolbarWrap().getSearchView().setOnTextChangedAndActionListener(mOnSearchListener);
        }
        // The adapter is created once per fragment instance and is attached to each newly created
        // RecyclerView.
        if (mRecyclerAdapter == null) {
            mRecyclerAdapter = new HandoverLoadedOrderAdapter(getContext());
        }
        mRecyclerView.setLayoutManager(mRecyclerAdapter.getLayoutManager());
        mRecyclerView.setAdapter(mRecyclerAdapter);
    }

    private void updateTitle() {
        setTitleMessage("到达车辆");
    }

    @Override
    protected void registerView(View rootView, Bundle savedInstanceState) {
        super.registerView(rootView, savedInstanceState);

        if (getToolbarWrap() != null) {
            getToolbarWrap().getRightView().setOnClickListener(mOnHistoryListener);
        }
        // Relies on mRecyclerAdapter having been created in initView.
        mRecyclerAdapter.setOnItemClickListener(onItemClickListener);
        mRecyclerAdapter.setOnLoaddingListener(mOnLoadingListener);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // On a fresh fragment mPageIndex is 0. If this runs again, it asks for the stored next
        // page, and requestLoadVehicle sends nothing once paging has ended.
        requestLoadVehicle(mPageIndex);
    }

    @Override
    protected void refreshData() {
        super.refreshData();
        // Redraws from the pages already held, without a new request. The status views use the
        // most recent page, or null when no page has arrived yet.
        BaseMtopResponse response = null;
        if (mResponseList.size() > 0) {
            response = mResponseList.get(mResponseList.size() - 1);
        }
        updateView();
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
     * 请求已到达车辆列表(分页)
     */
    private void requestLoadVehicle(int pageIndex) {
        // Blocks a second request while one is pending; the flag is cleared when it succeeds or
        // fails.
        if (mIsLoadding) {
            return;
        }
        // Paging ends once the last page came back short. For example, with mPageSize 10 a last
        // page of 7 rows stops further requests, while a full page of 10 allows another.
        if (isLoadedCompeleted()) {
            return;
        }
        // Set before the request goes out, and cleared only in onMtopSuccess or onMtopError.
        mIsLoadding = true;
        HandoverQueryLoadtaskRequestV2 query = getLoadVehicleRequest(pageIndex);
        requestMtop(query);
    }

    /*
     * 构造已到达车辆查询请求
     */
    private HandoverQueryLoadtaskRequestV2 getLoadVehicleRequest(int pageIndex) {
        HandoverQueryLoadtaskRequestV2 query = new HandoverQueryLoadtaskRequestV2(getPermission().getCode());
        query.setCurrentPage(pageIndex);
        query.setPageSize(mPageSize);
        query.setUnSealStatus("200");//已到达
        // Expects LoginManager to have a selected warehouse, since getShipperCode is called on it
        // directly.
        query.setStopPointCode(LoginManager.getSelectWareHouse().getShipperCode());
        query.setDistCenterId(-1L);//全部
        return query;
    }

    @Override
    public void onMtopSuccess(BaseMtopResponse response, BaseMtopRequest request, Object userData) {
        super.onMtopSuccess(response, request, userData);
        // Cleared before the view check, so a page dropped while the view is gone can be asked
        // for again once the view is back.
        mIsLoadding = false;
        if (!isValidView()) {
            return;
        }
        updateTitle();
        if (response instanceof HandoverQueryLoadtaskResponseV2) {
            HandoverQueryLoadtaskResponseV2 responses = (HandoverQueryLoadtaskResponseV2) response;
            // The new page is appended, then the whole list is rebuilt from every stored page.
            mResponseList.add(responses);
            updateView();
            /* base文案处理 */
            setSuccessViewState(responses);
            setSuccessText(responses);
            // The next page number is taken from the request that was answered, not from
            // mPageIndex. For example, a response to page 2 sets mPageIndex to 3. Responses of any
            // other type leave it unchanged.
            mPageIndex = ((HandoverQueryLoadtaskRequestV2) request).getCurrentPage() + 1;
        }
    }

    @Override
    public void onMtopError(MtopResponse mtopResponse, BaseMtopRequest request, Throwable e, Object userData) {
        super.onMtopError(mtopResponse, request, e, userData);
        // Clearing the flag lets the adapter's next load callback retry the same mPageIndex.
        mIsLoadding = false;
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
        // Rebuilds from scratch: the adapter is cleared and every stored page is re-added in
        // order. Non-null entries are expected to have a non-null data and result list.
        mRecyclerAdapter.clear();
        HandoverQueryLoadtaskResponseV2 value = null;
        final int size = mResponseList.size();
        for (int i = 0; i < size; ++i) {
            value = mResponseList.get(i);
            if (value != null) {
                if (value.getData().getResult().size() != 0) {
                    mRecyclerAdapter.addItems(value.getData().getResult());
                }
            }
        }
        // After the loop, value holds the last stored page, or null when the list is empty. For
        // example, pages of 10, 10 and 4 rows hide the trailing loading row because 4 < 10. Pages
        // of 10 and 10 keep it shown, which invites the adapter to load again.
        if (value == null) {
            // 没有数据
            mRecyclerAdapter.showMoreItem(0, false);
        } else if (mIsLoadding) {
            // 加载状态
            mRecyclerAdapter.showMoreItem(0, true);
        } else if (value != null && value.getData().getResult().size() == mPageSize) {
            // 结束-->显示正在加载
            mRecyclerAdapter.showMoreItem(0, true);
        } else if (value != null && value.getData().getResult().size() < mPageSize) {
            // 结束-->不显示正在加载
            mRecyclerAdapter.showMoreItem(0, false);
        }
        // A full data-set notification, since every row was replaced.
        mRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * An empty list means nothing has loaded yet, so paging is not complete. A last page of
     * exactly mPageSize rows leads to one more request; if that page comes back with 0 rows,
     * paging ends because 0 < mPageSize.
     */
    protected boolean isLoadedCompeleted() {
        if (mResponseList.size() == 0) {
            return false;
        }
        HandoverQueryLoadtaskResponseV2 value = null;
        value = mResponseList.get(mResponseList.size() - 1);
        if (value != null && value.getData().getResult().size() < mPageSize) {
            return true;
        }
        return false;
    }
}
