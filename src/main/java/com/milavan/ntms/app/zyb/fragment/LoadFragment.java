/*
 * Shows the current loading task as a list made of one store header, its destination shops and a
 * trailing spacer, and drives the depart workflow from a bottom button. loadData and
 * pull-to-refresh call requestLoadList, whose listener stores the returned task in the DataManager
 * singleton; showResult then rebuilds the adapter and updateViewState sets the bottom button from
 * the task status. The bottom button, row taps and sub-item taps lead to scan screens, shop
 * details, or a confirm dialog that ends in requestDoDepart. mRequest and mDoDepartRequest each
 * block a second request of their kind while one is pending, and are cleared in that request's
 * doOnCompleted and doOnError callbacks.
 */
package com.milavan.ntms.app.zyb.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.common.frame.FrameAdapter;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.activity.MapPoint;
import com.milavan.ntms.app.zyb.activity.alimap.AliMapActivity;
import com.milavan.ntms.app.zyb.adapter.LoadShopAdapter;
import com.milavan.ntms.app.zyb.adapter.PlaceHolderAdapter;
import com.milavan.ntms.app.zyb.fragment.scan.NTakeGoodsScanFragment;
import com.milavan.ntms.app.zyb.fragment.scan.ScUnTakeGoodsFragment;
import com.milavan.ntms.app.zyb.manager.DataManager;
import com.milavan.ntms.app.zyb.mtop.MtopHelper;
import com.milavan.ntms.app.zyb.mtop.request.DoDepartRequest;
import com.milavan.ntms.app.zyb.mtop.request.GetLoadtaskRequest;
import com.milavan.ntms.app.zyb.mtop.response.DoStatusResponse;
import com.milavan.ntms.app.zyb.mtop.response.TaskResponse;
import com.milavan.ntms.app.zyb.mtop.result.ShopItem;
import com.milavan.ntms.app.zyb.mtop.result.StoreItem;
import com.milavan.ntms.app.zyb.mtop.result.TaskData;
import com.milavan.ntms.app.zyb.weex.util.WeexMapUtil;
import com.milavan.wireless.sdk.uikit.SmoothListView.SmoothListView;
import com.milavan.wireless.sdk.uikit.dialog.ConfirmDialogFragment;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Subclasses can change the adapter, add a cover layout and react to load failures through the
 * protected hooks below, while the task itself always comes from DataManager.
 */
public class LoadFragment extends XZYBFragment {

    /**
     * Created only when null, so an existing adapter and the listeners set in createLoadAdapter
     * are reused if the view is recreated while this fragment instance lives.
     */
    protected LoadShopAdapter mAdapter;
    private SmoothListView mListView;

    private View mEmptyView;
    private View mBottomParentView;
    private TextView mBottomNameView;

    private RelativeLayout mCoverParentView;
    /**
     * Stays null unless getCoverLayoutResId returns a positive layout id.
     */
    private View mCoverContentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initDefaultHeader returns the root view; the screen layout is then inflated and attached
        // into mRootLayout under the header.
        View view = initDefaultHeader(inflater, container);
        inflater.inflate(R.layout.fragment_load, mRootLayout);
        return view;
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);
        setHeaderView();
        mListView = (SmoothListView) view.findViewById(R.id.fragment_truckloading_list_id);

        mBottomNameView = (TextView) view.findViewById(R.id.fragment_truckloading_operatorname_id);
        mBottomParentView = view.findViewById(R.id.fragment_truckloading_bottom_parent_id);
        mCoverParentView = (RelativeLayout) view.findViewById(R.id.fragment_load_cover);

        if (mAdapter == null) {
            mAdapter = createLoadAdapter();
        }
        mListView.setAdapter(mAdapter);

        mEmptyView = view.findViewById(R.id.fragment_load_empty);

        // The default id is 0, so no cover is added; a subclass returning a positive id gets that
        // layout stretched over the cover container.
        int coverResId = getCoverLayoutResId();
        if (coverResId > 0) {
            // Inflated without attaching so addView can apply explicit MATCH_PARENT parameters in
            // both directions.
            View coverView = LayoutInflater.from(getContext()).inflate(coverResId, mCoverParentView, false);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mCoverParentView.addView(coverView, lp);
            mCoverContentView = coverView;
        }
    }

    private void setHeaderView() {
        mTitleHolder.mSearchGroup.setVisibility(View.GONE);
        mTitleHolder.mTitleView.setText(title);

        mTitleHolder.mRightView.setVisibility(View.VISIBLE);
        mTitleHolder.mRightView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_pin_drop_black_24dp, 0, 0, 0);
        mTitleHolder.mRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), AliMapActivity.class);
                // Points are attached only when at least one exists; otherwise the map screen
                // opens with no point extra at all.
                ArrayList<MapPoint> mapPoints = getUnSignShopList();
                if (mapPoints != null && mapPoints.size() != 0) {
                    intent.putParcelableArrayListExtra("ali_poi_point", mapPoints);
                }
                startActivity(intent);
            }
        });
    }

    /**
     * Never returns null: it returns an empty list when there is no task data or no default store
     * item, otherwise one point per non-null destination shop.
     */
    public ArrayList<MapPoint> getUnSignShopList() {
        ArrayList<MapPoint> mapPoints = new ArrayList<>();
        StoreItem storeItem = null;
        if (getLoadTaskData() != null) {
            storeItem = getLoadTaskData().getDefaultResult();
        }
        if (storeItem != null) {
            List<MapPoint> storeShopPoints = getPointsByStoreItem(storeItem);
            if (storeShopPoints != null && storeShopPoints.size() != 0) {
                mapPoints.addAll(storeShopPoints);
            }
        }
        return mapPoints;
    }

    /**
     * Each non-null shop becomes one point; shops whose coordinate string fails isValidGeometry
     * are placed at 0,0 rather than skipped, so the point count matches the non-null shop count.
     */
    private List<MapPoint> getPointsByStoreItem(StoreItem storeItem) {
        List<MapPoint> mapPoints = new LinkedList<>();
        if (storeItem == null || storeItem.getToList() == null || storeItem.getToList().size() == 0) {
            return mapPoints;
        }
        List<ShopItem> shopItems = storeItem.getToList();
        int size = shopItems.size();
        for (int index = 0; index < size; index++) {
            ShopItem shopItem = shopItems.get(index);
            if (shopItem == null) {
                continue;
            }
            MapPoint point = new MapPoint();
            if (WeexMapUtil.isValidGeometry(shopItem.getToLonLat())) {
                // Index 0 of the returned array is used as longitude and index 1 as latitude.
                double[] lonAndLat = WeexMapUtil.getLonAndLat(shopItem.getToLonLat(), true);
                point.setLon(lonAndLat[0]);
                point.setLat(lonAndLat[1]);
            } else {
                point.setLon(0);
                point.setLat(0);
            }
            // Title and shop name carry Chinese label prefixes for contact person and shop; the
            // name field carries only the waybill count as text, e.g. a count of 3 becomes "3".
            point.setTitle("联系人：" + shopItem.getToContactName());
                point.setShopName("店铺：" + shopItem.getToName());
            point.setName("" + shopItem.getWaybillCount());
            mapPoints.add(point);
        }
        return mapPoints;
    }


    /**
     * Both row areas open the same scan fragment; the boolean passed to it is true for the
     * unpicked area and false for the picked area, which is the only difference between the two
     * listeners.
     */
    protected LoadShopAdapter createLoadAdapter() {
        LoadShopAdapter adapter = new LoadShopAdapter(getContext());
        adapter.setOnSubItemClickListener(R.id.item_order_waybill_parent, mOnUnPickOnItemListener);
        adapter.setOnSubItemClickListener(R.id.item_order_waybill_success_parent, mOnPickOnItemListener);
        return adapter;
    }

    protected int getCoverLayoutResId() {
        return 0;
    }

    protected View getCoverLayoutView() {
        return mCoverContentView;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        // Refresh only, with no paging; onLoadMore below is empty to match.
        mListView.setLoadMoreEnable(false);
        mListView.setRefreshEnable(true);
        mListView.stopLoadMore();
    }

    @Override
    protected void registerView(View view, Bundle savedInstanceState) {
        super.registerView(view, savedInstanceState);
        mListView.setOnItemClickListener(mOnItemClickListener);
        mBottomNameView.setOnClickListener(mOnClickDirectSend);
        // Registered here instead of in createLoadAdapter, so a subclass overriding
        // createLoadAdapter still gets the direct-depart handler.
        mAdapter.setOnSubItemClickListener(R.id.item_store_direct_start, mOnDirectDepartListener);
        mListView.setSmoothListViewListener(mOnSmoothListener);
    }


    private FrameAdapter.OnSubItemClickListener mOnUnPickOnItemListener = new FrameAdapter.OnSubItemClickListener() {

        @Override
        public void onSubItemClick(FrameAdapter adapter, View parent, int groupPosition, long id,
                                   View view, int position) {
            // The adapter also holds the store header and the spacer item, so only ShopItem
            // entries open the scan screen.
            Object tag = adapter.getItem(groupPosition);
            if (tag != null && tag instanceof ShopItem) {
                ShopItem shopItem = (ShopItem) tag;
                ScUnTakeGoodsFragment fragment = ScUnTakeGoodsFragment.newInstance(getLoadTaskData(), shopItem, true);
                showFragment(fragment, true, true);
            }
        }
    };

    private FrameAdapter.OnSubItemClickListener mOnPickOnItemListener = new FrameAdapter.OnSubItemClickListener() {

        @Override
        public void onSubItemClick(FrameAdapter adapter, View parent, int groupPosition, long id,
                                   View view, int position) {
            Object tag = adapter.getItem(groupPosition);
            if (tag != null && tag instanceof ShopItem) {
                ShopItem shopItem = (ShopItem) tag;
                ScUnTakeGoodsFragment fragment = ScUnTakeGoodsFragment.newInstance(getLoadTaskData(), shopItem, false);
                showFragment(fragment, true, true);
            }
        }
    };

    private SmoothListView.ISmoothListViewListener mOnSmoothListener = new SmoothListView.ISmoothListViewListener() {
        @Override
        public void onRefresh() {
            // If a list request is already pending this call sends nothing, and the pending
            // request's callbacks stop the refresh spinner.
            requestLoadList(null);
        }

        @Override
        public void onLoadMore() {
        }
    };

    private FrameAdapter.OnSubItemClickListener mOnDirectDepartListener = new FrameAdapter.OnSubItemClickListener() {
        @Override
        public void onSubItemClick(FrameAdapter adapter, View parent, int groupPosition, long id,
                                   View view, int position) {
            // Goes through a confirm dialog whose yes button sends a depart request.
            startDirectTrans();
        }
    };

    private View.OnClickListener  mOnClickDirectSend = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onClickBottomOperater();
        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (parent == mListView) {
                // Only shop rows open details; the store header and the spacer row do nothing on
                // tap.
                if (mListView.getItemAtPosition(position) instanceof ShopItem) {
                    LoadShopDetailFragment loadShopDetailFragment = LoadShopDetailFragment
                            .newInstance((ShopItem)mListView.getItemAtPosition(position));
                    showFragment(loadShopDetailFragment, true,true);
                }
            }
        }
    };


    /**
     * Chooses the action by task status: on the way asks to confirm cancelling; waiting to depart
     * sends the depart request at once with no dialog; waiting to load opens the scan screen. Any
     * other status, or no valid task, does nothing.
     */
    protected void onClickBottomOperater() {
        if (validLoadTask()) {
            if (getDefaultLoadTask().isOnTheWay()) {
                stopTrans();
            } else if (getDefaultLoadTask().isWaitToWay()) {
                requestDoDepart(true);
            } else if (getDefaultLoadTask().isWaitToLoad()) {
                NTakeGoodsScanFragment scanFragment = NTakeGoodsScanFragment.newInstance(getLoadTaskData());
                showFragment(scanFragment, true, true);
            }
        }
    }


    protected boolean validLoadTask() {
        return DataManager.getInstance().validLoadTask();
    }

    /**
     * Assumes getLoadTask is non-null, so callers check validLoadTask first, as
     * onClickBottomOperater, updateViewState and showResult do.
     */
    protected StoreItem getDefaultLoadTask() {
        return DataManager.getInstance().getLoadTask().getDefaultResult();
    }

    /**
     * Writes to the shared singleton, so the task stays available to other screens that read
     * DataManager.
     */
    protected void setLoadTask(TaskData taskData) {
        DataManager.getInstance().setLoadTask(taskData);
    }


    protected TaskData getLoadTaskData() {
        return DataManager.getInstance().getLoadTask();
    }


    protected MtopHelper.OnMtopResultListener<TaskResponse> mtopResultListener = new MtopHelper.OnMtopResultListener<TaskResponse>() {

        @Override
        public Class<TaskResponse> getGenericClass() {
            return TaskResponse.class;
        }

        @Override
        public void onResult(TaskResponse result, Object source) {
            // The returned data is stored as is; if it is not a valid task, showResult shows the
            // empty view.
            setLoadTask(result.getData());
            showResult();
            mListView.stopRefresh();
        }

        @Override
        public void onError(MtopResponse mtopResponse, String errorMsg) {
            // A failed load clears the stored task so the list empties and the bottom bar hides
            // before the subclass hook runs.
            setLoadTask(null);
            showResult();
            onLoadTaskError();
            mListView.stopRefresh();
        }

        @Override
        public void doOnCompleted() {
            showBusy(false);
            // Clearing the guard here is what lets the next requestLoadList call send again.
            mRequest = null;
        }

        @Override
        public void doOnError() {
            showBusy(false);
            mRequest = null;
        }

        @Override
        public void doOnFirst() {
        }
    };

    private MtopHelper.OnMtopResultListener<DoStatusResponse> mTopDodepartResultListener = new MtopHelper.OnMtopResultListener<DoStatusResponse>() {

        @Override
        public Class<DoStatusResponse> getGenericClass() {
            return DoStatusResponse.class;
        }

        @Override
        public void onResult(DoStatusResponse result, Object source) {
            // The source is the third argument given to asynRequestMtop in requestDoDepart, which
            // is the request itself, so this cast matches what was sent.
            DoDepartRequest request = (DoDepartRequest) source;
            if (request.isDepart()) {
                Toast.makeText(getContext(), "确认发车成功", Toast.LENGTH_SHORT).show();
                // On depart the status is changed locally to 300 without reloading; on cancel it
                // is set to 200 and the whole list is also requested again.
                getDefaultLoadTask().setLoadOrderStatus(300);
            } else {
                Toast.makeText(getContext(), "取消发车成功", Toast.LENGTH_SHORT).show();
                getDefaultLoadTask().setLoadOrderStatus(200);
                requestLoadList(null);
            }
            mAdapter.notifyDataSetChanged();
            updateViewState();
        }

        @Override
        public void onError(MtopResponse mtopResponse, String errorMsg) {
            // Only a toast is shown; the busy state and request guard are reset by doOnError or
            // doOnCompleted.
            Toast.makeText(getContext(), "失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void doOnCompleted() {
            showBusy(false);
            mDoDepartRequest = null;
        }

        @Override
        public void doOnError() {
            showBusy(false);
            mDoDepartRequest = null;
        }

        @Override
        public void doOnFirst() {
        }
    };

    private ConfirmDialogFragment.OnConfirmClickListener mOnStopTransListener = new ConfirmDialogFragment.OnConfirmClickListener() {
        @Override
        public void onClickYes() {
            // Yes sends a cancel request (isDepart false); no just closes the dialog.
            requestDoDepart(false);
        }

        @Override
        public void onClickNo() {
        }
    };

    private ConfirmDialogFragment.OnConfirmClickListener mOnStartTransListener = new ConfirmDialogFragment.OnConfirmClickListener() {
        @Override
        public void onClickYes() {
            requestDoDepart(true);
        }

        @Override
        public void onClickNo() {
        }
    };


    /**
     * Empty by default; called after a failed load has already cleared the task and refreshed the
     * views.
     */
    protected void onLoadTaskError() {
    }


    /**
     * Only one depart or cancel request can be pending; taps while one is in flight are dropped
     * without feedback.
     */
    private void requestDoDepart(boolean isDepart) {
        if (mDoDepartRequest != null) {
            return;
        }
        showBusyDelay(true);
        mDoDepartRequest = makeDoDepartRequest(isDepart);
        MtopHelper.asynRequestMtop(mDoDepartRequest, mTopDodepartResultListener, mDoDepartRequest);
    }

    private DoDepartRequest mDoDepartRequest;

    /**
     * Reads the codes from the default store item, so it must only run while a valid load task
     * exists.
     */
    protected DoDepartRequest makeDoDepartRequest(boolean isDepart) {
        DoDepartRequest request = new DoDepartRequest(PermissionManager.getDefaultPermission());
        request.setScheduleCenterCode(getDefaultLoadTask().getScheduleCenterCode());
        request.setLoadOrderCode(getDefaultLoadTask().getLoadOrderCode());
        request.setDepart(isDepart);
        return request;
    }


    @Override
    protected void loadData(View view, Bundle savedInstanceState) {
        super.loadData(view, savedInstanceState);
        // The first load always asks the server instead of showing whatever task DataManager
        // already holds.
        requestLoadList(null);
    }


    @Override
    protected void refreshData(View view, Bundle savedInstanceState) {
        super.refreshData(view, savedInstanceState);
        // Redraws from the task already in DataManager without a network request.
        mAdapter.notifyDataSetChanged();
        updateViewState();
    }

    /**
     * If the task is valid but none of the three status checks match, the button keeps its
     * previous text and selection. INVISIBLE keeps the bar's space in the layout.
     */
    protected void updateViewState() {
        if (validLoadTask()) {
            mBottomParentView.setVisibility(View.VISIBLE);
            if (getDefaultLoadTask().isOnTheWay()) {
                mBottomNameView.setText("取消发车");
                mBottomNameView.setSelected(false);
            } else if (getDefaultLoadTask().isWaitToWay()) {
                mBottomNameView.setText("确认发车");
                mBottomNameView.setSelected(true);
            } else if (getDefaultLoadTask().isWaitToLoad()) {
                mBottomNameView.setText("扫码装车");
                mBottomNameView.setSelected(true);
            }
        } else {
            mBottomParentView.setVisibility(View.INVISIBLE);
        }
    }


    protected BaseRequest mRequest;

    /**
     * The api argument is not read; every call builds the same GetLoadtaskRequest.
     */
    protected void requestLoadList(String api) {
        if (mRequest != null) {
            return;
        }
        showBusy(true);
        mRequest = new GetLoadtaskRequest(PermissionManager.getDefaultPermission());
        MtopHelper.asynRequestMtop(mRequest, mtopResultListener, mRequest);
    }


    protected void showResult() {
        // Without a valid task the adapter is emptied and the empty view shown, and
        // updateViewState hides the bottom bar.
        if (!validLoadTask()) {
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
            mEmptyView.setVisibility(View.VISIBLE);
            updateViewState();
            return;
        }
        mAdapter.clear();
        mEmptyView.setVisibility(View.INVISIBLE);
        StoreItem taskData = getDefaultLoadTask();
        // updateRelation runs before the shop list is read, so the rows are built from the updated
        // store item.
        taskData.updateRelation();
        List list = new LinkedList<>();
        list.add(taskData);
        // Assumes getToList is non-null for a valid task; an empty list leaves just the header and
        // the spacer.
        if (taskData.getToList().size() > 0) {
            list.addAll(taskData.getToList());
        }
        // A transparent spacer of height 56 is always added as the last list item.
        PlaceHolderAdapter.PlaceHolderItem item = new PlaceHolderAdapter.PlaceHolderItem();
        item.setHeight(56);
        item.setBackgroupColor(Color.TRANSPARENT);
        list.add(item);
        mAdapter.addItems(list);
        mAdapter.notifyDataSetChanged();
        updateViewState();
    }

    @Override
    public boolean checkPermission() {
        // Always passes, so this screen never blocks on a permission check.
        return true;
    }



    private void startDirectTrans() {
        // The message asks the user to confirm departing directly without scanning and checking
        // the order packages.
        startTrans("确认直接发车，不再扫描核对订单包裹吗？");
    }

    private void startTrans(String messsage) {
        // Any dialog already shown under this tag is dismissed first, so at most one confirm
        // dialog from this screen is visible.
        ConfirmDialogFragment fragment = (ConfirmDialogFragment) getFragmentManager().findFragmentByTag("ConfirmDialogFragment");
        if (fragment != null) {
            fragment.dismiss();
        }
        fragment = ConfirmDialogFragment.newInstance(messsage);
        fragment.setOnConfirmClickListener(mOnStartTransListener);
        fragment.show(getFragmentManager(), "ConfirmDialogFragment");
    }

    private void stopTrans() {
        ConfirmDialogFragment fragment = (ConfirmDialogFragment) getFragmentManager().findFragmentByTag("ConfirmDialogFragment");
        if (fragment != null) {
            fragment.dismiss();
        }
        // Same single-dialog rule as startTrans, but yes here leads to a cancel request rather
        // than a depart.
        fragment = ConfirmDialogFragment.newInstance("确定取消发车");
        fragment.setOnConfirmClickListener(mOnStopTransListener);
        fragment.show(getFragmentManager(), "ConfirmDialogFragment");
    }
}
