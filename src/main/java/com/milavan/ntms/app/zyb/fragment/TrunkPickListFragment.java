/*
 * Shows the trunk orders of the shared load data in two tabs: orders still to pick up and orders
 * already picked up. Each tab is a SmoothListView page in a ViewPager, kept in step with a
 * LinearListView tab strip. loadData sends an async mtop request, and the listener stores the
 * response in the DataManager singleton before calling updateData. updateData rebuilds both
 * adapters from that shared data and writes the order counts into the tab titles. A pickup started
 * from a row opens TrunkPickOrderFragment for a result, and a successful return changes the shared
 * data and redraws without a new request.
 */
package com.milavan.ntms.app.zyb.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.frame.FrameAdapter;
import com.milavan.middleware.common.frame.FramePagerAdapter;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.activity.StartAction;
import com.milavan.ntms.app.zyb.adapter.TrunkTabAdapter;
import com.milavan.ntms.app.zyb.adapter.TrunkTakeAdapter;
import com.milavan.ntms.app.zyb.manager.DataManager;
import com.milavan.ntms.app.zyb.mtop.MtopHelper;
import com.milavan.ntms.app.zyb.mtop.request.trunk.GetTrunkLoadtaskRequest;
import com.milavan.ntms.app.zyb.mtop.response.trunk.TrunkLoadtaskResponse;
import com.milavan.ntms.app.zyb.mtop.result.trunk.TrunkLoadData;
import com.milavan.ntms.app.zyb.mtop.result.trunk.TrunkOrderItem;
import com.milavan.ntms.app.zyb.mtop.result.trunk.TrunkStoreItem;
import com.milavan.wireless.sdk.uikit.LinearListView;
import com.milavan.wireless.sdk.uikit.SmoothListView.SmoothListView;

import java.util.LinkedList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

public class TrunkPickListFragment extends XZYBFragment {
    /**
     * Request code passed to showFragmentForResult by the pick handler and matched again in
     * onFragmentResult.
     */
    public static final int REQ_PICK = 1000;

    private LinearListView titleListView;
    private TrunkTabAdapter tabAdapter;
    private ViewPager viewPagerView;
    private FramePagerAdapter contentAdapter;
    private SmoothListView takeListView;
    private TrunkTakeAdapter takeListAdapter;
    private SmoothListView doneListView;
    private TrunkTakeAdapter doneListAdapter;

    /**
     * Kept as fields so updateData can rename the two tabs with fresh counts after every rebuild.
     */
    private TrunkTabAdapter.TrunkTitleItem pickTitleItem;
    private TrunkTabAdapter.TrunkTitleItem doneTitleItem;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = initDefaultHeader(inflater, container);
        // The page layout goes into mRootLayout, while the view returned by initDefaultHeader is
        // what the fragment hands back.
        inflater.inflate(R.layout.fragment_trunk_pick_list, mRootLayout);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);
        viewPagerView = (ViewPager) view.findViewById(R.id.fragment_trunk_pager);
        titleListView = (LinearListView) view.findViewById(R.id.fragment_trunk_type_id);
        // Both helpers need the pager and tab strip found above. The list views they create are
        // what getTakeListView and getDoneListView return, which are null until this has run.
        initTitleViews();
        initContentPagers();
    }

    // 初始化页面标题栏
    private void initTitleViews() {
        tabAdapter = new TrunkTabAdapter(getContext());
        pickTitleItem = new TrunkTabAdapter.TrunkTitleItem();
        doneTitleItem = new TrunkTabAdapter.TrunkTitleItem();
        pickTitleItem.setName("待揽收(0)");
        doneTitleItem.setName("已完成(0)");
        tabAdapter.addItem(pickTitleItem);
        tabAdapter.addItem(doneTitleItem);

        titleListView.setAdapter(tabAdapter);

        // Index 0 highlights the first tab, matching the ViewPager's initial page 0.
        tabAdapter.setCurrentItemIndex(0);
        tabAdapter.notifyDataSetChanged();
    }

    // 初始化页面内容（ViewPager）
    private void initContentPagers() {
        // Existing list views are reused, so the adapter-null checks in initView skip lists that
        // already have adapters.
        if (takeListView == null)
            takeListView = createSmoothListView();
        if (doneListView == null)
            doneListView = createSmoothListView();

        // The insertion order fixes the page indexes: 0 is the take list and 1 is the done list.
        // These match tab positions 0 and 1, which the title and page listeners use
        // interchangeably.
        List<View> list = new LinkedList<View>();
        list.add(takeListView);
        list.add(doneListView);
        contentAdapter = new FramePagerAdapter(list);
        viewPagerView.setAdapter(contentAdapter);
    }
    private SmoothListView createSmoothListView() {
        SmoothListView t = new SmoothListView(getContext());
        t.setDivider(null);
        t.setDividerHeight(0);
        return t;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        // Only the take list keeps pull-to-refresh, wired to smoothListViewListener in
        // registerView. Load-more is switched off on both lists.
        if (getTakeListView().getAdapter() == null) {
            getTakeListView().setAdapter(getTakeListAdapter());
            getTakeListAdapter().notifyDataSetChanged();
            getTakeListView().setLoadMoreEnable(false);
            getTakeListView().stopLoadMore();
        }
        if (getDoneListView().getAdapter() == null) {
            getDoneListView().setAdapter(getDoneListAdapter());
            getDoneListAdapter().notifyDataSetChanged();
            getDoneListView().setLoadMoreEnable(false);
            getDoneListView().stopLoadMore();
            getDoneListView().setRefreshEnable(false);
            getDoneListView().stopRefresh();
        }
    }

    @Override
    protected void registerView(View view, Bundle savedInstanceState) {
        super.registerView(view, savedInstanceState);
        getTakeListView().setSmoothListViewListener(smoothListViewListener);
        // The same handlers are registered on both adapters, so pick, phone and navigation work in
        // either tab. Each handler reads the row through the adapter it is called with.
        getTakeListAdapter().setOnSubItemClickListener(R.id.item_trunk_order_pick, onPickSubItemClickListener);
        getTakeListAdapter().setOnSubItemClickListener(R.id.item_trunk_order_phone, onPhoneSubItemClickListener);
        getTakeListAdapter().setOnSubItemClickListener(R.id.item_trunk_order_navi, onNaviSubItemClickListener);
        getDoneListAdapter().setOnSubItemClickListener(R.id.item_trunk_order_pick, onPickSubItemClickListener);
        getDoneListAdapter().setOnSubItemClickListener(R.id.item_trunk_order_phone, onPhoneSubItemClickListener);
        getDoneListAdapter().setOnSubItemClickListener(R.id.item_trunk_order_navi, onNaviSubItemClickListener);
        titleListView.setOnItemClickListener(mTitleListener);
        viewPagerView.addOnPageChangeListener(mPageChangeListener);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (requestCode == REQ_PICK) {
            if (data instanceof TrunkOrderItem) {
                // The returned item serves only as a lookup key, and the change is applied to the
                // entry held in DataManager. That entry is what updateData reads, so nothing
                // changes on screen if no match is found.
                TrunkOrderItem orderItem = DataManager.getInstance().getTrunkLoadData().getOrderItemByOrderItem((TrunkOrderItem) data);
                if (orderItem != null) {
                    orderItem.setStatus(400);
                    // Redraws from the locally changed data without sending a new request.
                    updateData();
                }
            }
        }
    }

    @Override
    protected void loadData(View view, Bundle savedInstanceState) {
        super.loadData(view, savedInstanceState);
        loadTakeList();
    }

    private void loadTakeList() {
        GetTrunkLoadtaskRequest t = getLoadRequest();
        // The request is also passed as the callback parameter, which onResult ignores.
        MtopHelper.asynRequestMtop(t, mtopResultListener, t);
    }

    /**
     * Each store with orders in a list contributes its store row followed by those orders.
     * Example: store A has 2 unpicked and 1 picked order, and store B has 0 unpicked and 3 picked.
     * The take list is A, a1, a2 and the done list is A, a3, B, b1, b2, b3, so the tab counts are
     * 2 and 4.
     */
    private void updateData() {
        TrunkLoadData data = DataManager.getInstance().getTrunkLoadData();
        int pickCount = 0;
        int doneCount = 0;
        // With null data or an empty result, both lists are cleared and both counts stay 0.
        if (data != null && data.getResult().size() != 0) {
            getTakeListAdapter().clear();
            int len = data.getResult().size();
            for (int i = 0; i < len; i++)
            {
                TrunkStoreItem store = data.getResult().get(i);
                // A store with no orders in this list is skipped, so a store row never appears
                // alone.
                if (store != null && store.getUnPickedOrderList().size() != 0) {
                    getTakeListAdapter().addItem(store);
                    getTakeListAdapter().addItems(store.getUnPickedOrderList());
                    pickCount += store.getUnPickedOrderList().size();
                }
            }

            getDoneListAdapter().clear();
            len = data.getResult().size();
            for (int i = 0; i < len; i++)
            {
                TrunkStoreItem store = data.getResult().get(i);
                if (store != null && store.getPickedOrderList().size() != 0) {
                    getDoneListAdapter().addItem(store);
                    getDoneListAdapter().addItems(store.getPickedOrderList());
                    doneCount += store.getPickedOrderList().size();
                }
            }
        } else {
            getTakeListAdapter().clear();
            getDoneListAdapter().clear();
        }

        // The adapters are notified only after both have been rebuilt, in every branch.
        getTakeListAdapter().notifyDataSetChanged();
        getDoneListAdapter().notifyDataSetChanged();

        pickTitleItem.setName("待揽收(" + pickCount + ")");
        doneTitleItem.setName("已完成(" + doneCount + ")");
        // Needed because only the title item objects were changed, and the tab strip must redraw
        // to show the new counts.
        tabAdapter.refreshDataViews();
    }

    private GetTrunkLoadtaskRequest getLoadRequest() {
        return new GetTrunkLoadtaskRequest(PermissionManager.getDefaultPermission());
    }

    @Override
    protected void refreshData(View view, Bundle savedInstanceState) {
        super.refreshData(view, savedInstanceState);
        // Redraws from whatever DataManager already holds, with no network call.
        updateData();
    }

    @Override
    public boolean checkPermission() {
        return true;
    }

    private LinearListView.OnItemClickListener mTitleListener = new LinearListView.OnItemClickListener() {
        @Override
        public void onItemClick(LinearListView parent, View view, int position, long id) {
            // The tab is highlighted before the pager moves. The resulting page change calls
            // onPageSelected, which sets the same index again.
            tabAdapter.setCurrentItemIndex(position);
            tabAdapter.refreshDataViews();
            viewPagerView.setCurrentItem(position, true);
        }
    };

    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the tab highlight in step when the user swipes the pager directly.
            tabAdapter.setCurrentItemIndex(position);
            tabAdapter.refreshDataViews();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private FrameAdapter.OnSubItemClickListener onPickSubItemClickListener = new FrameAdapter.OnSubItemClickListener() {
        @Override
        public void onSubItemClick(FrameAdapter adapter, View view, int position, long id, View subView, int subPosition) {
            // The tapped row must be an order, because store rows share the same adapter and are a
            // different type.
            TrunkOrderItem orderItem = (TrunkOrderItem) adapter.getItem(position);
            // The order's parent store is passed too, since the pickup form reads the schedule
            // center id and load order code from it.
            TrunkPickOrderFragment fragment = TrunkPickOrderFragment.newInstance(orderItem, orderItem.getParent());
            showFragmentForResult(fragment, true, true, REQ_PICK);
        }
    };

    private FrameAdapter.OnSubItemClickListener onPhoneSubItemClickListener = new FrameAdapter.OnSubItemClickListener() {
        @Override
        public void onSubItemClick(FrameAdapter adapter, View view, int position, long id, View subView, int subPosition) {
            // ACTION_DIAL opens the dialer with the sender's number filled in, but it does not
            // place the call.
            Uri uri = Uri.parse("tel:" + ((TrunkOrderItem) adapter.getItem(position)).getFromContactPhone());
            Intent it = new Intent(Intent.ACTION_DIAL, uri);
            startActivity(it);
        }
    };

    private FrameAdapter.OnSubItemClickListener onNaviSubItemClickListener = new FrameAdapter.OnSubItemClickListener() {
        @Override
        public void onSubItemClick(FrameAdapter adapter, View view, int position, long id, View subView, int subPosition) {
            TrunkOrderItem item = ((TrunkOrderItem) adapter.getItem(position));
            // Hands the sender's name and coordinates to StartAction to start external navigation.
            StartAction.startOtherNavi(getActivity(), item.getFromName(), item.getLat(), item.getLon());
        }
    };

    private SmoothListView.ISmoothListViewListener smoothListViewListener = new SmoothListView.ISmoothListViewListener() {
        @Override
        public void onRefresh() {
            // A pull-to-refresh resends the same load request. doOnCompleted then stops the
            // refresh spinner.
            loadTakeList();
        }

        @Override
        public void onLoadMore() {
        }
    };

    public SmoothListView getTakeListView() {
        return takeListView;
    }

    public TrunkTakeAdapter getTakeListAdapter() {
        // Created lazily so initView and registerView get the same adapter instance whichever of
        // them runs first.
        if (takeListAdapter == null)
            takeListAdapter = new TrunkTakeAdapter(getContext());
        return takeListAdapter;
    }

    public SmoothListView getDoneListView() {
        return doneListView;
    }

    public TrunkTakeAdapter getDoneListAdapter() {
        if (doneListAdapter == null)
            doneListAdapter = new TrunkTakeAdapter(getContext());
        return doneListAdapter;
    }

    private MtopHelper.OnMtopResultListener<TrunkLoadtaskResponse>
            mtopResultListener = new MtopHelper.OnMtopResultListener<TrunkLoadtaskResponse>() {
        @Override
        public void doOnFirst() {
            // The busy indicator shown here is hidden again in doOnCompleted.
            showBusy(true, true);
        }

        @Override
        public void doOnCompleted() {
            showBusy(false);
            getTakeListView().stopRefresh();
        }

        @Override
        public void doOnError() {
        }

        @Override
        public void onResult(TrunkLoadtaskResponse mtopBaseReturn, Object param) {
            // For a null response the previously stored data is kept, and the lists are redrawn
            // from it anyway.
            if (mtopBaseReturn != null) {
                mtopBaseReturn.getData().updateRelation();
                DataManager.getInstance().setTrunkLoadData(mtopBaseReturn.getData());
            }
            updateData();
        }

        @Override
        public void onError(MtopResponse mtopResponse, String errorMsg) {
        }

        @Override
        public Class<TrunkLoadtaskResponse> getGenericClass() {
            return TrunkLoadtaskResponse.class;
        }
    };
}
