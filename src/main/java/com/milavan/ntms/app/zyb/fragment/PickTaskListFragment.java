/*
 * Shows the pickup tasks of one trunk load order as a header of counts plus two swipeable pages of
 * order rows, unpicked first and picked second. loadTakeList sends a request tagged
 * WHAT_PICK_TASK, and onHandlerResult stores the response in the DataManager singleton.
 * updateAdapter then redraws everything from that stored data. A row's pick button opens
 * PickTaskOrderFragment for a result. onFragmentResult finds the matching stored item, sets its
 * status and redraws. The code needs findView to run before initView, registerView and
 * updateAdapter, because those use the views it looks up.
 */
package com.milavan.ntms.app.zyb.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.mtop.MtopImpl;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.common.utils.TimeUtil;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.activity.StartAction;
import com.milavan.ntms.app.zyb.adapter.FramePagerAdapter;
import com.milavan.ntms.app.zyb.manager.DataManager;
import com.milavan.ntms.app.zyb.mtop.request.trunk.GetTrunkLoadtaskRequest;
import com.milavan.ntms.app.zyb.mtop.response.trunk.TrunkLoadtaskResponse;
import com.milavan.ntms.app.zyb.mtop.result.trunk.TrunkLoadData;
import com.milavan.ntms.app.zyb.mtop.result.trunk.TrunkOrderItem;
import com.milavan.ntms.app.zyb.mtop.result.trunk.TrunkStoreItem;
import com.milavan.ntms.app.zyb.widget.RefreshRecyclerView;
import com.milavan.umbra.adapter.helper.RVItemHolder;
import com.milavan.umbra.common.bridge.pool.AsynEventException;
import com.milavan.wireless.sdk.uikit.recycleview.RecycleViewHelper;

import java.util.LinkedList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

public class PickTaskListFragment extends XZYBFragment {

    /**
     * Request code passed to showFragmentForResult and checked in onFragmentResult, so only
     * results from the pick screen update an order.
     */
    public static final int REQ_PICK = 1000;
    /**
     * Tags the load request so onError and onHandlerResult handle only this request and pass any
     * other code to super.
     */
    private static final int WHAT_PICK_TASK = 65536;

    /**
     * Name and count pair for one summary row; one instance each is built for the site, order and
     * box rows.
     */
    private static class ItemView {
        TextView tv_name;
        TextView tv_count;

        View rootView;

        ItemView(View view) {
            rootView = view;
            initView(rootView);
        }

        void initView(View view) {
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_count = (TextView) view.findViewById(R.id.tv_count);
        }
    }


    private TextView tvLoadOrderCode;
    private TextView tvRequirePickupTime;
    private ItemView ivSiteCount;
    private ItemView ivOrderCount;
    private ItemView ivBoxCount;

    private SwipeRefreshLayout swipeRefreshLayout;
    private AppBarLayout appBarLayout;
    private TabLayout titleTabView;
    private ViewPager viewPagerView;
    private FramePagerAdapter contentAdapter;

    private RefreshRecyclerView unPickedRecyclerView;
    private RecycleViewHelperImpl unPickedHelper;
    private RefreshRecyclerView pickedRecyclerView;
    private RecycleViewHelperImpl pickedHelper;
    private LinearLayout ll_empty;
    private CoordinatorLayout main_content;

    /**
     * Index 0 labels the unpicked page and index 1 the picked page, the same order setupViewPager
     * adds them; updateAdapter later replaces these labels with counted text.
     */
    private int[] tabTitleRessIds = {R.string.picktask_tab_title_ready, R.string.picktask_tab_title_done};

    /**
     * Stays true until the first load result or error; only an error that arrives while it is
     * still true shows the empty view.
     */
    private boolean fristIn = true;
    public PickTaskListFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The page layout is inflated into mRootLayout and attached there, so the view returned is
        // the one built by initDefaultHeader.
        View view = initDefaultHeader(inflater, container);
        inflater.inflate(R.layout.fragment_pick_task_list, mRootLayout);
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void findView(View fragmentView, Bundle savedInstanceState) {
        super.findView(fragmentView, savedInstanceState);
        initTopInfoViews(fragmentView);
        swipeRefreshLayout = (SwipeRefreshLayout) fragmentView.findViewById(R.id.swipeRefreshLayout);
        appBarLayout = (AppBarLayout) fragmentView.findViewById(R.id.appbar_layout);
        titleTabView = (TabLayout) fragmentView.findViewById(R.id.fragment_trunk_tab);
        viewPagerView = (ViewPager) fragmentView.findViewById(R.id.fragment_trunk_pager);
        ll_empty = (LinearLayout) fragmentView.findViewById(R.id.ll_empty);
        main_content = (CoordinatorLayout) fragmentView.findViewById(R.id.main_content);
    }

    /**
     * Fills each summary row with its label and a count of "0", so the header shows zeros until
     * data arrives.
     */
    private void initTopInfoViews(View fragmentView) {
        tvLoadOrderCode = (TextView) fragmentView.findViewById(R.id.tv_load_order_code);
        tvRequirePickupTime = (TextView) fragmentView.findViewById(R.id.tv_require_pickup_time);

        ivSiteCount = new ItemView(fragmentView.findViewById(R.id.item_site_count));
        ivSiteCount.tv_name.setText(getString(R.string.picktask_site));

        ivOrderCount = new ItemView(fragmentView.findViewById(R.id.item_order_count));
        ivOrderCount.tv_name.setText(getString(R.string.picktask_order_count));

        ivBoxCount = new ItemView(fragmentView.findViewById(R.id.item_box_count));
        ivBoxCount.tv_name.setText(getString(R.string.picktask_box_count));

        ivSiteCount.tv_count.setText("0");
        ivOrderCount.tv_count.setText("0");
        ivBoxCount.tv_count.setText("0");

    }

    /**
     * The recycler views are created only when still null, so a repeat call keeps them, but both
     * helpers are rebuilt and rebound each call.
     */
    private void setupViewPager() {
        if (unPickedRecyclerView == null) {
            unPickedRecyclerView = new RefreshRecyclerView(getContext());
            // Pull-to-refresh is done by the outer SwipeRefreshLayout, so each page's own refresh
            // is turned off.
            unPickedRecyclerView.setRefreshEnabled(false);
        }
        if (pickedRecyclerView == null) {
            pickedRecyclerView = new RefreshRecyclerView(getContext());
            pickedRecyclerView.setRefreshEnabled(false);
        }
        unPickedHelper = new RecycleViewHelperImpl(getActivity());
        unPickedHelper.init(unPickedRecyclerView.getmRecyclerView());
        pickedHelper = new RecycleViewHelperImpl(getActivity());
        pickedHelper.init(pickedRecyclerView.getmRecyclerView());

        // List order sets page index: 0 is unpicked and 1 is picked, matching the tab indexes used
        // in initView and updateAdapter.
        List<View> views = new LinkedList<>();
        views.add(unPickedRecyclerView);
        views.add(pickedRecyclerView);
        contentAdapter = new FramePagerAdapter(views);
        viewPagerView.setAdapter(contentAdapter);

        // Creates one tab per adapter page, so it must run before any getTabAt call, which returns
        // null for a tab that doesn't exist yet.
        titleTabView.setupWithViewPager(viewPagerView);
    }


    @Override
    protected void initView(View fragmentView, Bundle savedInstanceState) {
        super.initView(fragmentView, savedInstanceState);
        mTitleHolder.mSearchGroup.setVisibility(View.GONE);
        mTitleHolder.mTitleView.setText(R.string.appzyb_picktask_title);

        setupViewPager();
        // Assumes exactly two pages; a third tab would keep whatever title the adapter gives it.
        titleTabView.getTabAt(0).setText(tabTitleRessIds[0]);
        titleTabView.getTabAt(1).setText(tabTitleRessIds[1]);
    }

    @Override
    protected void registerView(View fragmentView, Bundle savedInstanceState) {
        super.registerView(fragmentView, savedInstanceState);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTakeList();
            }
        });
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // An offset of 0 means the app bar is fully expanded; any negative offset means it
                // is partly collapsed, and then pull-to-refresh is disabled so a downward drag
                // scrolls the bar back instead.
                if (verticalOffset >= 0) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void loadData(View fragmentView, Bundle savedInstanceState) {
        super.loadData(fragmentView, savedInstanceState);
        loadTakeList();
    }

    public void loadTakeList() {
        // Passes this fragment as the callback; replies come back through onHandlerResult or
        // onError with WHAT_PICK_TASK as what.
        MtopImpl.requestMtop(WHAT_PICK_TASK, getLoadRequest(), this);
    }

    private GetTrunkLoadtaskRequest getLoadRequest() {
        // A new request is built on each load, carrying the default permission from
        // PermissionManager.
        return new GetTrunkLoadtaskRequest(PermissionManager.getDefaultPermission());
    }

    @Override
    public void onError(Object data, int what, String result, AsynEventException e) {
        if (what != WHAT_PICK_TASK) {
            super.onError(data, what, result, e);
            return;
        }
        // Stops the refresh spinner on failure, whether the load came from a pull or from
        // loadData.
        swipeRefreshLayout.setRefreshing(false);
        if(fristIn){
            ll_empty.setVisibility(View.VISIBLE);
            fristIn = false;
        }
        // Only an MtopException carries a server response; its message is toasted when not empty,
        // and other errors show no toast.
        if(e != null && e instanceof MtopMgr.MtopException){
            MtopResponse mtopResponse = ((MtopMgr.MtopException) e).getMtopResponse();
            if(!TextUtils.isEmpty(mtopResponse.getRetMsg())){
                showInfoToast(mtopResponse.getRetMsg());
            }
        }
    }

    @Override
    protected void refreshData(View fragmentView, Bundle savedInstanceState) {
        super.refreshData(fragmentView, savedInstanceState);
        // Redraws from the data already held by DataManager without sending a new request.
        updateAdapter();
    }

    @Override
    public void onLoading(Object data, int what) {
        showBusy(true, true);
        super.onLoading(data, what);
    }

    @Override
    public void beforeHandlerMessage(Object data, int what) {
        super.beforeHandlerMessage(data, what);
        // Clears the pull spinner before the result handlers run.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onHandlerResult(Object data, int what, Object result) {
        if (what != WHAT_PICK_TASK) {
            super.onHandlerResult(data, what, result);
            return;
        }
        // Ends the first-load state, so a later failed refresh no longer forces the empty view.
        if(fristIn) {
            fristIn = false;
        }
        // A null response leaves the previously stored data in DataManager, so updateAdapter
        // redraws the old data.
        TrunkLoadtaskResponse response = (TrunkLoadtaskResponse) result;
        if (response != null) {
            TrunkLoadData trunkLoadData = response.getData();
            // Runs before the data is stored, so every later read from DataManager, including the
            // lookup in onFragmentResult, sees the data as it is after this call.
            trunkLoadData.updateRelation();
            DataManager.getInstance().setTrunkLoadData(trunkLoadData);
        }
        updateAdapter();
    }


    /**
     * Uses only the first store item of the result and ignores any other entries. A null or empty
     * result clears both pages and swaps the content for the empty view. A null first item returns
     * early and leaves the screen as it was.
     */
    public void updateAdapter() {
        TrunkLoadData trunkLoadData = DataManager.getInstance().getTrunkLoadData();
        if (trunkLoadData != null && trunkLoadData.getResult() != null && trunkLoadData.getResult().size() != 0) {
            TrunkStoreItem trunkStoreItem = trunkLoadData.getResult().get(0);
            if (trunkStoreItem == null) {
                return;
            }
            tvLoadOrderCode.setText(trunkStoreItem.getLoadOrderCode());
            tvRequirePickupTime.setText(TimeUtil.getFormated("yyyy/MM/dd HH:mm", trunkStoreItem.getRequirePickupTime()));
            int siteCount = trunkStoreItem.getSiteCount();
            int orderCount = trunkStoreItem.getOrderCount();
            int boxCount = trunkStoreItem.getBoxCount();
            // Counts start at 0 so an empty list still yields a label; e.g. 3 unpicked and 5
            // picked orders give tab labels ending in (3) and (5).
            int unPickedCount = 0;
            int pickedCount = 0;
            // Clearing before the size check means an empty list leaves the page blank instead of
            // showing rows from the last load.
            unPickedHelper.clear();
            if (trunkStoreItem.getUnPickedOrderList().size() != 0) {
                unPickedHelper.replace(trunkStoreItem.getUnPickedOrderList());
                unPickedCount = trunkStoreItem.getUnPickedOrderList().size();
            }
            pickedHelper.clear();
            // The picked page is filled from getSortPickedOrderList, not from a plain picked list.
            if (trunkStoreItem.getSortPickedOrderList().size() != 0) {
                pickedHelper.replace(trunkStoreItem.getSortPickedOrderList());
                pickedCount = trunkStoreItem.getSortPickedOrderList().size();
            }
            ivSiteCount.tv_count.setText("" + siteCount);
            ivOrderCount.tv_count.setText("" + orderCount);
            ivBoxCount.tv_count.setText("" + boxCount);
            titleTabView.getTabAt(0).setText("未完成订单(" + unPickedCount + ")");
            titleTabView.getTabAt(1).setText("已完成订单(" + pickedCount + ")");

            // INVISIBLE keeps the empty view's layout space while it is hidden.
            ll_empty.setVisibility(View.INVISIBLE);
            main_content.setVisibility(View.VISIBLE);
        } else {
            unPickedHelper.clear();
            pickedHelper.clear();
            ll_empty.setVisibility(View.VISIBLE);
            main_content.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public PermissionManager.PermissionDef getPermission() {
        return PermissionManager.PermissionDef.PAGE_ZYB_SUPPLIER_RECV;
    }

    /**
     * One instance serves each page; every row uses the same layout, whatever its index.
     */
    private class RecycleViewHelperImpl extends RecycleViewHelper<TrunkOrderItem> {

        public RecycleViewHelperImpl(Activity activity) {
            super(activity);
        }

        @Override
        public int onBindViewId(int index) {
            return R.layout.layout_item_trunktake_order;
        }

        @Override
        public void onBindView(RVItemHolder holder, int position) {
            // Each row's data is cast to TrunkOrderItem and held final so the click listeners
            // below act on this row's item.
            final TrunkOrderItem item = (TrunkOrderItem) holder.getData();
            holder.setText(R.id.item_trunk_order_code, "揽收单号 " + item.getBusinessOrderCode());
            holder.setText(R.id.item_trunk_order_address, "地址：" + item.getFromAddress());
            holder.setText(R.id.item_trunk_order_link_name, "联系人：" + item.getFromContactName());
            TextView tvTakeBtn = (TextView) holder.findViewById(R.id.item_trunk_order_pick);
            TextView nameView = (TextView) holder.findViewById(R.id.item_trunk_order_name);
            // A carried row shows its actual package count and a disabled, unselected button; any
            // other row shows its planned count and an enabled, selected button.
            if (item.isCarried()) {// 已按揽收
                nameView.setText(item.getFromName() + "(" + item.getPackageNum() + "箱" + ")");
                tvTakeBtn.setText("已揽收");
                tvTakeBtn.setSelected(false);
                tvTakeBtn.setEnabled(false);
            } else {// 去按揽收
                nameView.setText(item.getFromName() + "(" + item.getPlanPackageNum() + "箱" + ")");
                tvTakeBtn.setText("揽收");
                tvTakeBtn.setSelected(true);
                tvTakeBtn.setEnabled(true);
            }
            holder.setOnClickListener(R.id.item_trunk_order_phone, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the contact's number filled in; the user
                    // still has to place the call.
                    Uri uri = Uri.parse("tel:" + item.getFromContactPhone());
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(intent);
                }
            });

            holder.setOnClickListener(R.id.item_trunk_order_navi, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Navigation to this row's order starts from this fragment.
                    StartAction.startNavi(PickTaskListFragment.this, item);
                }
            });
            holder.setOnClickListener(R.id.item_trunk_order_pick, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A carried row's button is also disabled, so a tap here does nothing.
                    if (item.isCarried()) {

                    } else {
                        // Passes the item and its parent; the pick screen's result returns through
                        // onFragmentResult with REQ_PICK.
                        PickTaskOrderFragment fragment = PickTaskOrderFragment.newInstance(item, item.getParent());
                        showFragmentForResult(fragment, true, true, REQ_PICK);
                    }
                }
            });
        }

        @Override
        public void onItemClick(ViewGroup view, View itemView, int position, long id) {
        }

        /**
         * clear and replace act on the helper's own adapter, so each page's list is changed on its
         * own.
         */
        private void clear() {
            mBaseAdapter.clear();
        }

        private void replace(List<TrunkOrderItem> readyTaskDatas) {
            mBaseAdapter.replace(readyTaskDatas);
        }

    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Results with another request code, or whose data isn't a TrunkOrderItem, leave the
        // screen unchanged.
        if (requestCode == REQ_PICK && data instanceof TrunkOrderItem) {
            TrunkOrderItem trunkOrderItem = (TrunkOrderItem) data;
            // The returned item is looked up in the stored data, so the status change lands on the
            // item that updateAdapter reads; if no match is found nothing changes. This relies on
            // DataManager already holding load data.
            trunkOrderItem = DataManager.getInstance().getTrunkLoadData().getOrderItemByOrderItem(trunkOrderItem);
            if (trunkOrderItem != null) {
                // After the status is set to 400, updateAdapter rebuilds both pages, their tab
                // counts and the header from the stored data.
                trunkOrderItem.setStatus(400);
                updateAdapter();
            }
        }
    }
}
